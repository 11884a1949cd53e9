/*
 * Stand-in for the outside service RechargeValidationCancellation (cancels the payment validation
 * of a failed recharge), which can't be had here. It records each cancelled payment once.
 */
package ve.com.digitel.stubs;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.jws.WebService;

import ve.com.digitel.rechargevalidationcancellation.services.CustomerOrder;
import ve.com.digitel.rechargevalidationcancellation.services.FunctionalMessage;
import ve.com.digitel.rechargevalidationcancellation.services.RechargeValidationCancellationRequest;
import ve.com.digitel.rechargevalidationcancellation.services.RechargeValidationCancellationResponse;
import ve.com.digitel.rechargevalidationcancellation.services.RechargeValidationCancellationServicesPortType;

@WebService(serviceName = "RechargeValidationCancellationServices", portName = "RechargeValidationCancellationServicesPortTypePort",
		targetNamespace = "http://services.rechargevalidationcancellation.digitel.com.ve/",
		endpointInterface = "ve.com.digitel.rechargevalidationcancellation.services.RechargeValidationCancellationServicesPortType",
		wsdlLocation = "wsdl/RechargeValidationCancellation.wsdl")
public class RechargeValidationCancellationStub implements RechargeValidationCancellationServicesPortType {

	/** Failure each cancelled payment was sent with, by payment id */
	public final Map<String, String> cancelled = Collections.synchronizedMap(new HashMap<String, String>());

	private final String successCode;

	public RechargeValidationCancellationStub(String successCode) {
		this.successCode = successCode;
	}

	@Override
	public RechargeValidationCancellationResponse execute(RechargeValidationCancellationRequest request) {
		CustomerOrder order = request.getCustomerOrder();
		// The beneficiary account, with the payment, comes first.
		String paymentId = order.getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
				.getCustomerAccount().getPayment().get(0).getId();
		String failure = order.getFunctionalMessage() != null
				? "functional " + order.getFunctionalMessage().getCode() + " " + order.getFunctionalMessage().getCauseMessage()
				: "error " + (order.getErrorMessage() == null ? null : order.getErrorMessage().getCode());
		FunctionalMessage message = new FunctionalMessage();
		if (cancelled.putIfAbsent(paymentId, failure) == null) {
			message.setCode(successCode);
			message.setMessage("Validation of payment " + paymentId + " cancelled");
		} else {
			message.setCode("REJECTED");
			message.setMessage("Cancellation refused");
			message.setCauseCode("CANCELLED");
			message.setCauseMessage("payment " + paymentId + " is already cancelled");
		}
		System.out.println("RechargeValidationCancellation: " + message.getCode() + " " + message.getMessage() + " (" + failure + ")");
		RechargeValidationCancellationResponse response = new RechargeValidationCancellationResponse();
		response.setCustomerOrder(new CustomerOrder());
		response.getCustomerOrder().setId(order.getId());
		response.getCustomerOrder().setFunctionalMessage(message);
		return response;
	}
}

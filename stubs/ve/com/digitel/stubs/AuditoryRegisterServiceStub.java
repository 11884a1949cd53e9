/*
 * Stand-in for the outside service AuditoryRegisterService (the audit record of each recharge),
 * which can't be had here. It keeps one record per call.
 */
package ve.com.digitel.stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.jws.WebService;

import ve.com.digitel.auditoryregisterservice.services.AuditoryRegisterRequest;
import ve.com.digitel.auditoryregisterservice.services.AuditoryRegisterResponse;
import ve.com.digitel.auditoryregisterservice.services.AuditoryRegisterServiceImplPortType;
import ve.com.digitel.auditoryregisterservice.services.CustomerAccount;
import ve.com.digitel.auditoryregisterservice.services.CustomerOrder;
import ve.com.digitel.auditoryregisterservice.services.FunctionalMessage;
import ve.com.digitel.auditoryregisterservice.services.Payment;

@WebService(serviceName = "AuditoryRegisterServiceServices", portName = "AuditoryRegisterServiceImplPortTypePort",
		targetNamespace = "http://services.auditoryregisterservice.digitel.com.ve/",
		endpointInterface = "ve.com.digitel.auditoryregisterservice.services.AuditoryRegisterServiceImplPortType",
		wsdlLocation = "wsdl/AuditoryRegisterService.wsdl")
public class AuditoryRegisterServiceStub implements AuditoryRegisterServiceImplPortType {

	/** Audit records kept */
	public final List<String> records = Collections.synchronizedList(new ArrayList<String>());

	private final String successCode;

	public AuditoryRegisterServiceStub(String successCode) {
		this.successCode = successCode;
	}

	@Override
	public AuditoryRegisterResponse executeAuditoryRegister(AuditoryRegisterRequest request) {
		CustomerOrder order = request.getCustomerOrder();
		// The affiliate account comes first, the beneficiary (the GSM) with the payment second.
		CustomerAccount account = order.getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(1).getCustomerAccount();
		Payment payment = account.getPayment().get(0);
		FunctionalMessage message = new FunctionalMessage();
		if (payment.getConfirmationNumber() == null) {
			message.setCode("REJECTED");
			message.setMessage("Audit record refused");
			message.setCauseCode("CONFIRMATION_NUMBER");
			message.setCauseMessage("payment " + payment.getId() + " has no confirmation number");
		} else {
			records.add("order=" + order.getId() + " purchaseOrder=" + order.getPurchaseOrderNumber() + " status="
					+ order.getCustomerOrderStatus() + " gsm=" + account.getId() + " payment=" + payment.getId()
					+ " confirmation=" + payment.getConfirmationNumber());
			message.setCode(successCode);
			message.setMessage("Audit record " + records.size() + " kept");
		}
		System.out.println("AuditoryRegisterService: " + message.getCode() + " " + message.getMessage()
				+ (message.getCauseMessage() == null ? "" : ": " + message.getCauseMessage()));
		AuditoryRegisterResponse response = new AuditoryRegisterResponse();
		response.setCustomerOrder(new CustomerOrder());
		response.getCustomerOrder().setId(order.getId());
		response.getCustomerOrder().setFunctionalMessage(message);
		return response;
	}
}

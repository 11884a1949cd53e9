/*
 * Stand-in for the outside service SolicitudeRechargeFacade (the mobile-balance recharge), which
 * can't be had here. It keeps a balance per GSM and adds each recharged amount to it.
 */
package ve.com.digitel.stubs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jws.WebService;

import ve.com.digitel.solicituderechargefacade.services.CustomerAccount;
import ve.com.digitel.solicituderechargefacade.services.CustomerOrder;
import ve.com.digitel.solicituderechargefacade.services.FunctionalMessage;
import ve.com.digitel.solicituderechargefacade.services.SolicitudeRechargeFacadeImplPortType;
import ve.com.digitel.solicituderechargefacade.services.SolicitudeRechargeFacadeRequest;
import ve.com.digitel.solicituderechargefacade.services.SolicitudeRechargeFacadeResponse;

@WebService(serviceName = "SolicitudeRechargeFacadeServices", portName = "SolicitudeRechargeFacadeImplPortTypePort",
		targetNamespace = "http://services.solicituderechargefacade.digitel.com.ve/",
		endpointInterface = "ve.com.digitel.solicituderechargefacade.services.SolicitudeRechargeFacadeImplPortType",
		wsdlLocation = "wsdl/SolicitudeRechargeFacade.wsdl")
public class SolicitudeRechargeFacadeStub implements SolicitudeRechargeFacadeImplPortType {

	/** Balance of each GSM */
	public final Map<String, Double> balances = new ConcurrentHashMap<String, Double>();

	private final String successCode;

	public SolicitudeRechargeFacadeStub(String successCode) {
		this.successCode = successCode;
	}

	@Override
	public SolicitudeRechargeFacadeResponse solicitudeRecharge(SolicitudeRechargeFacadeRequest request) {
		// The beneficiary account is the only role the recharge request carries.
		CustomerAccount account = request.getCustomerOrder().getCustomerOrderItem().get(0)
				.getCustomerAccountInteractionRole().get(0).getCustomerAccount();
		String gsm = account.getId();
		Double amount = account.getPayment().get(0).getAmount();
		FunctionalMessage message = new FunctionalMessage();
		if (gsm == null || gsm.trim().isEmpty()) {
			reject(message, "GSM", "the GSM to recharge is missing");
		} else if (amount == null || amount <= 0) {
			reject(message, "AMOUNT", "the amount " + amount + " is not above zero");
		} else {
			message.setCode(successCode);
			message.setMessage("GSM " + gsm + " recharged, new balance " + balances.merge(gsm, amount, Double::sum));
		}
		System.out.println("SolicitudeRechargeFacade: " + message.getCode() + " " + message.getMessage()
				+ (message.getCauseMessage() == null ? "" : ": " + message.getCauseMessage()));
		SolicitudeRechargeFacadeResponse response = new SolicitudeRechargeFacadeResponse();
		response.setCustomerOrder(new CustomerOrder());
		response.getCustomerOrder().setId(request.getCustomerOrder().getId());
		response.getCustomerOrder().setFunctionalMessage(message);
		return response;
	}

	private static void reject(FunctionalMessage message, String causeCode, String causeMessage) {
		message.setCode("REJECTED");
		message.setMessage("Recharge refused");
		message.setCauseCode(causeCode);
		message.setCauseMessage(causeMessage);
	}
}

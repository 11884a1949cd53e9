/*
 * Stand-in for the outside service PMPostAuthorizationValidation (payment post-authorization
 * validation), which can't be had here. It checks the card of the request for real.
 */
package ve.com.digitel.stubs;

import javax.jws.WebService;

import ve.com.digitel.pmpostauthorizationvalidation.services.CardPM;
import ve.com.digitel.pmpostauthorizationvalidation.services.CustomerOrder;
import ve.com.digitel.pmpostauthorizationvalidation.services.FunctionalMessage;
import ve.com.digitel.pmpostauthorizationvalidation.services.PMPostAuthorizationValidationImplPortType;
import ve.com.digitel.pmpostauthorizationvalidation.services.PmPostAuthorizationValidationRequest;
import ve.com.digitel.pmpostauthorizationvalidation.services.PmPostAuthorizationValidationResponse;

@WebService(serviceName = "PMPostAuthorizationValidationServices", portName = "PMPostAuthorizationValidationImplPortTypePort",
		targetNamespace = "http://services.pmpostauthorizationvalidation.digitel.com.ve/",
		endpointInterface = "ve.com.digitel.pmpostauthorizationvalidation.services.PMPostAuthorizationValidationImplPortType",
		wsdlLocation = "wsdl/PMPostAuthorizationValidation.wsdl")
public class PMPostAuthorizationValidationStub implements PMPostAuthorizationValidationImplPortType {

	private final String successCode;

	public PMPostAuthorizationValidationStub(String successCode) {
		this.successCode = successCode;
	}

	@Override
	public PmPostAuthorizationValidationResponse executePMPostAuthorizationValidation(PmPostAuthorizationValidationRequest request) {
		CardPM card = request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
				.getCustomerAccount().getPayment().get(0).getCardPM();
		String number = card.getCardNumber() == null ? "" : card.getCardNumber();
		FunctionalMessage message = new FunctionalMessage();
		if (!number.matches("\\d{12,19}")) {
			reject(message, "CARD_NUMBER", "card number must have 12 to 19 digits");
		} else if (!passesLuhn(number)) {
			reject(message, "LUHN", "card number fails the Luhn check");
		} else if (card.getIdCardHolderName() == null || card.getIdCardHolderName().trim().isEmpty()) {
			reject(message, "CARD_HOLDER", "card holder id missing");
		} else {
			message.setCode(successCode);
			message.setMessage("Payment card validated");
		}
		System.out.println("PMPostAuthorizationValidation: order " + request.getCustomerOrder().getId() + " -> "
				+ message.getCode() + " " + message.getMessage());
		PmPostAuthorizationValidationResponse response = new PmPostAuthorizationValidationResponse();
		response.setCustomerOrder(new CustomerOrder());
		response.getCustomerOrder().setId(request.getCustomerOrder().getId());
		response.getCustomerOrder().setFunctionalMessage(message);
		return response;
	}

	private static void reject(FunctionalMessage message, String causeCode, String causeMessage) {
		message.setCode("REJECTED");
		message.setMessage("Payment card rejected");
		message.setCauseCode(causeCode);
		message.setCauseMessage(causeMessage);
	}

	/** Luhn: from the right, every second digit is doubled (less 9 past 9); the sum ends in 0. */
	private static boolean passesLuhn(String number) {
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = number.charAt(number.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}
}

/*
 * Stand-in for the outside service NotificationSenderService (the e-mail notification of a
 * recharge), which can't be had here. It builds one message per address and prints it as sent.
 */
package ve.com.digitel.stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.jws.WebService;

import ve.com.digitel.notificationsender.services.CustomerAccount;
import ve.com.digitel.notificationsender.services.CustomerOrder;
import ve.com.digitel.notificationsender.services.CustomerOrderItem;
import ve.com.digitel.notificationsender.services.EmailContact;
import ve.com.digitel.notificationsender.services.FunctionalMessage;
import ve.com.digitel.notificationsender.services.NotificationSenderRequest;
import ve.com.digitel.notificationsender.services.NotificationSenderResponseACK;
import ve.com.digitel.notificationsender.services.NotificationSenderServiceImplPortType;
import ve.com.digitel.notificationsender.services.Payment;

@WebService(serviceName = "NotificationSenderService", portName = "NotificationSenderServiceImplPortTypePort",
		targetNamespace = "http://services.notificationsender.digitel.com.ve/",
		endpointInterface = "ve.com.digitel.notificationsender.services.NotificationSenderServiceImplPortType",
		wsdlLocation = "wsdl/NotificationSenderService.wsdl")
public class NotificationSenderServiceStub implements NotificationSenderServiceImplPortType {

	/** Messages sent */
	public final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

	private final String successCode;

	public NotificationSenderServiceStub(String successCode) {
		this.successCode = successCode;
	}

	@Override
	public NotificationSenderResponseACK executeNotificationSenderService(NotificationSenderRequest request) {
		CustomerOrderItem item = request.getCustomerOrder().getCustomerOrderItem().get(0);
		// The affiliate account comes first, the beneficiary (the GSM) with the payment second.
		CustomerAccount account = item.getCustomerAccountInteractionRole().get(1).getCustomerAccount();
		Payment payment = account.getPayment().get(0);
		String card = payment.getCardPM().getCardNumber();
		List<String> messages = new ArrayList<String>();
		String invalid = null;
		if (item.getPartyInteractionRole() != null) {
			for (EmailContact contact : item.getPartyInteractionRole().getPartyRole().get(0).getEmailContact()) {
				String address = contact.getEMailAddress();
				if (address == null || address.indexOf('@') < 0) {
					invalid = address;
					break;
				}
				messages.add("To " + address + ": GSM " + account.getId() + " recharged with " + payment.getAmount()
						+ ", card ending " + card.substring(Math.max(0, card.length() - 4)));
			}
		}
		FunctionalMessage message = new FunctionalMessage();
		if (invalid == null) {
			sent.addAll(messages);
			messages.forEach(text -> System.out.println("NotificationSenderService: sent " + text));
			message.setCode(successCode);
			message.setMessage(messages.size() + " notifications sent");
		} else {
			message.setCode("REJECTED");
			message.setMessage("Notification refused");
			message.setCauseCode("EMAIL");
			message.setCauseMessage("invalid e-mail address " + invalid);
			System.out.println("NotificationSenderService: " + message.getCode() + " " + message.getCauseMessage());
		}
		NotificationSenderResponseACK response = new NotificationSenderResponseACK();
		response.setCustomerOrder(new CustomerOrder());
		response.getCustomerOrder().setId(request.getCustomerOrder().getId());
		response.getCustomerOrder().setFunctionalMessage(message);
		return response;
	}
}

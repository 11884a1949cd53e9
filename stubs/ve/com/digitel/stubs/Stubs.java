/*
 * Starts the stand-ins of the five outside services on this machine, at the addresses that the
 * service's settings point its proxies at, and answering the success codes of those settings.
 */
package ve.com.digitel.stubs;

import java.io.IOException;

import javax.xml.ws.Endpoint;

import ve.com.digitel.util.AppProperties;

public final class Stubs {

	private static Stubs running = null;

	public final PMPostAuthorizationValidationStub validation;
	public final SolicitudeRechargeFacadeStub recharge;
	public final RechargeValidationCancellationStub cancellation;
	public final AuditoryRegisterServiceStub audit;
	public final NotificationSenderServiceStub notification;

	private final AppProperties settings;

	private Stubs() throws IOException {
		settings = new AppProperties("rechargesolicitude.properties");
		validation = publish("pMPostAuthorizationValidation", new PMPostAuthorizationValidationStub(code("pMPostAuthorizationValidation")));
		recharge = publish("solicitudeRechargeFacade", new SolicitudeRechargeFacadeStub(code("solicitudeRechargeFacade")));
		cancellation = publish("rechargeValidationCancellation", new RechargeValidationCancellationStub(code("rechargeValidationCancellation")));
		audit = publish("auditoryRegister", new AuditoryRegisterServiceStub(code("auditoryRegister")));
		notification = publish("notificationSender", new NotificationSenderServiceStub(code("notificationSender")));
	}

	/** Starts the five stand-ins once and returns them. */
	public static synchronized Stubs start() throws IOException {
		if (running == null) {
			running = new Stubs();
		}
		return running;
	}

	private String code(String service) {
		return settings.getProperty(service + ".successful.code");
	}

	private <T> T publish(String service, T stub) {
		String address = settings.getProperty(service + ".endPoint").replace("?wsdl", "");
		Endpoint.publish(address, stub);
		System.out.println(stub.getClass().getSimpleName() + " listening at " + address);
		return stub;
	}

	public static void main(String[] args) throws IOException {
		start();
	}
}

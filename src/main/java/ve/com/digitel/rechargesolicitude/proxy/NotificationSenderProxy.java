/*
 * Sends notification requests to the remote notification sender web service. makeInicializer
 * creates the JAX-WS service and port from the inherited endpoint and QName settings and applies
 * the timeout. callService hands each request to that port and returns its acknowledgement.
 */
package ve.com.digitel.rechargesolicitude.proxy;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;

import ve.com.digitel.notificationsender.services.NotificationSenderRequest;
import ve.com.digitel.notificationsender.services.NotificationSenderResponseACK;
import ve.com.digitel.notificationsender.services.NotificationSenderService;
import ve.com.digitel.notificationsender.services.NotificationSenderServiceImplPortType;
import ve.com.digitel.util.AbstractProxy;

/**
 * Invoca al servicio "NotificationSenderService"
 * 
 *
 */
public class NotificationSenderProxy extends AbstractProxy<NotificationSenderRequest, NotificationSenderResponseACK> {
	/**
	 * port type del servicio
	 */
	private NotificationSenderServiceImplPortType portType;

	@Override
	protected NotificationSenderResponseACK callService(NotificationSenderRequest request) {
		// Uses the port stored by makeInicializer; before that call the port is null.
		return portType.executeNotificationSenderService(request);
	}

	@Override
	protected void makeInicializer() throws Exception {
		NotificationSenderService service;
		// new URL throws MalformedURLException on a bad endpoint, and it propagates out through
		// the throws clause.
		service = new NotificationSenderService(new URL(getEndPoint()), new QName(getNamespaceURI(), getLocalPart()));
		portType = service.getNotificationSenderServiceImplPortTypePort();
		((BindingProvider) portType).getRequestContext().put("com.sun.xml.ws.request.timeout", getTimeOut());
	}

}

/*
 * Calls the remote recharge solicitude facade web service through a JAX-WS port. makeInicializer
 * turns the inherited endpoint, namespace and local part into a service and port and puts the
 * timeout into the port's request context. callService sends each request through the
 * solicitudeRecharge operation.
 */
package ve.com.digitel.rechargesolicitude.proxy;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;

import ve.com.digitel.solicituderechargefacade.services.SolicitudeRechargeFacadeImplPortType;
import ve.com.digitel.solicituderechargefacade.services.SolicitudeRechargeFacadeRequest;
import ve.com.digitel.solicituderechargefacade.services.SolicitudeRechargeFacadeResponse;
import ve.com.digitel.solicituderechargefacade.services.SolicitudeRechargeFacadeServices;
import ve.com.digitel.util.AbstractProxy;

/**
 * Proxy para consumo del SolicitudeRechargeFacade 
 *
 */
public class SolicitudeRechargeFacadeProxy extends AbstractProxy<SolicitudeRechargeFacadeRequest, SolicitudeRechargeFacadeResponse> {

	/**
	 * port type del servicio
	 */
	private SolicitudeRechargeFacadeImplPortType portType;
	
	@Override
	protected SolicitudeRechargeFacadeResponse callService(SolicitudeRechargeFacadeRequest request) {
		return portType.solicitudeRecharge(request);
	}

	@Override
	protected void makeInicializer() throws Exception {
		SolicitudeRechargeFacadeServices service;
		
		// An endpoint string that is not a valid URL raises MalformedURLException, which leaves
		// portType unassigned.
		service = new SolicitudeRechargeFacadeServices(new URL(getEndPoint()), new QName(getNamespaceURI(), getLocalPart()));
		
		portType = service.getSolicitudeRechargeFacadeImplPortTypePort();
		
		((BindingProvider)portType).getRequestContext().put("com.sun.xml.ws.request.timeout", getTimeOut());
	}

}

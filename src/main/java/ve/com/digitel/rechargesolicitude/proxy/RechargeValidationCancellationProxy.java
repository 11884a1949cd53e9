/*
 * Invokes the remote recharge validation cancellation web service, and makeInicializer must run
 * before callService. makeInicializer builds the JAX-WS service from the endpoint URL and the
 * namespace and local-part QName, stores the port and sets the JAX-WS request timeout property on
 * it. callService then passes each request to the port's execute operation and returns the reply
 * unchanged.
 */
package ve.com.digitel.rechargesolicitude.proxy;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;

import ve.com.digitel.rechargevalidationcancellation.services.RechargeValidationCancellationRequest;
import ve.com.digitel.rechargevalidationcancellation.services.RechargeValidationCancellationResponse;
import ve.com.digitel.rechargevalidationcancellation.services.RechargeValidationCancellationServices;
import ve.com.digitel.rechargevalidationcancellation.services.RechargeValidationCancellationServicesPortType;
import ve.com.digitel.util.AbstractProxy;

/**
 * Invoca al servicio "RechargeValidationCancellation"
 * 
 *
 */
public class RechargeValidationCancellationProxy extends AbstractProxy<RechargeValidationCancellationRequest, RechargeValidationCancellationResponse>{

	/**
	 * port type del servicio
	 */
	private RechargeValidationCancellationServicesPortType portType;
	
	@Override
	protected RechargeValidationCancellationResponse callService(RechargeValidationCancellationRequest request) {
		// No fault or timeout from the remote call is caught here, so any of them reaches the
		// caller.
		return portType.execute(request);
	}

	@Override
	protected void makeInicializer() throws Exception {
		RechargeValidationCancellationServices service;
		
		service = new RechargeValidationCancellationServices(new URL(getEndPoint()), new QName(getNamespaceURI(), getLocalPart()));
		
		portType = service.getRechargeValidationCancellationServicesPortTypePort();
		
		((BindingProvider)portType).getRequestContext().put("com.sun.xml.ws.request.timeout", getTimeOut());
	}
}

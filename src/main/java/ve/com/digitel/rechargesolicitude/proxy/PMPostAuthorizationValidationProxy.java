/*
 * Forwards post-authorization validation requests to a remote web service and returns its
 * response. makeInicializer creates the port once from the inherited endpoint, namespace and local
 * part and sets the request timeout on its request context. callService reuses that port for every
 * request.
 */
package ve.com.digitel.rechargesolicitude.proxy;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;

import ve.com.digitel.pmpostauthorizationvalidation.services.PMPostAuthorizationValidationImplPortType;
import ve.com.digitel.pmpostauthorizationvalidation.services.PMPostAuthorizationValidationServices;
import ve.com.digitel.pmpostauthorizationvalidation.services.PmPostAuthorizationValidationRequest;
import ve.com.digitel.pmpostauthorizationvalidation.services.PmPostAuthorizationValidationResponse;
import ve.com.digitel.util.AbstractProxy;

/**
 * PM - PMPostAuthorizationValidation Habilita Servicio Web PMPostAuthorizationValidation
 * 
 *
 */
public class PMPostAuthorizationValidationProxy extends AbstractProxy<PmPostAuthorizationValidationRequest, PmPostAuthorizationValidationResponse> {
	
	/**
	 * Set only by makeInicializer; it stays null until then.
	 */
	private PMPostAuthorizationValidationImplPortType portType;
	
	@Override
	protected PmPostAuthorizationValidationResponse callService(PmPostAuthorizationValidationRequest request) {
		return portType.executePMPostAuthorizationValidation(request);
	}

	@Override
	protected void makeInicializer() throws Exception {
		PMPostAuthorizationValidationServices service;
		
		// The QName must match the service name declared in the WSDL, or JAX-WS service creation
		// fails.
		service = new PMPostAuthorizationValidationServices(new URL(getEndPoint()), new QName(getNamespaceURI(), getLocalPart()));
		
		portType = service.getPMPostAuthorizationValidationImplPortTypePort();
		
		((BindingProvider)portType).getRequestContext().put("com.sun.xml.ws.request.timeout", getTimeOut());

	}

	
}

/*
 * Calls the remote auditory register web service through a JAX-WS port. makeInicializer builds the
 * service from the endpoint, namespace and local part supplied by AbstractProxy, keeps the port
 * and sets its request timeout. callService then forwards each request to that port, so
 * initialization must happen first.
 */
package ve.com.digitel.rechargesolicitude.proxy;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;

import ve.com.digitel.auditoryregisterservice.services.AuditoryRegisterRequest;
import ve.com.digitel.auditoryregisterservice.services.AuditoryRegisterResponse;
import ve.com.digitel.auditoryregisterservice.services.AuditoryRegisterServiceImplPortType;
import ve.com.digitel.auditoryregisterservice.services.AuditoryRegisterServiceServices;
import ve.com.digitel.util.AbstractProxy;

/**
 * Servicio que llama al servicio AuditoryRegisterService    
 *
 */
public class AuditoryRegisterProxy extends AbstractProxy<AuditoryRegisterRequest, AuditoryRegisterResponse> {

	/**
	 * port type del servicio
	 */
	private AuditoryRegisterServiceImplPortType portType;
	
	@Override
	protected AuditoryRegisterResponse callService(AuditoryRegisterRequest request) {
		// portType is null until makeInicializer runs, so a call before it throws
		// NullPointerException.
		return portType.executeAuditoryRegister(request);
	}

	@Override
	protected void makeInicializer() throws Exception {
		AuditoryRegisterServiceServices service;
		
		service = new AuditoryRegisterServiceServices(new URL(getEndPoint()), new QName(getNamespaceURI(), getLocalPart()));
		
		portType = service.getAuditoryRegisterServiceImplPortTypePort();
		
		((BindingProvider)portType).getRequestContext().put("com.sun.xml.ws.request.timeout", getTimeOut());
	}

}

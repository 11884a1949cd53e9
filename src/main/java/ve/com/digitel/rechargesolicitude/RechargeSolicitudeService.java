package ve.com.digitel.rechargesolicitude;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import org.apache.log4j.Logger;

import ve.com.digitel.bssint.log.BSSIntLogger;
import ve.com.digitel.rechargesolicitude.business.RechargeSolicitudeBusiness;
import ve.com.digitel.rechargesolicitude.to.request.RechargeSolicitudeRequest;
import ve.com.digitel.rechargesolicitude.to.response.RechargeSolicitudeResponse;
import ve.com.digitel.util.AppObjectFactory;
import ve.com.digitel.util.AppProperties;

/**
 * Servicio Web RechargeSolicitude: recibe la solicitud de recarga y la entrega al negocio.
 */
@WebService(serviceName = "RechargeSolicitudeService")
public class RechargeSolicitudeService {

	private static Logger logger = BSSIntLogger.getBSSIntLogger(RechargeSolicitudeService.class);

	/**
	 * Ejecuta la solicitud de recarga
	 * @param request solicitud
	 * @return respuesta del negocio
	 */
	@WebResult(name = "response")
	public RechargeSolicitudeResponse execute(@WebParam(name = "request") RechargeSolicitudeRequest request) {
		return ((RechargeSolicitudeBusiness) AppObjectFactory.getInstance().getObjeto("business")).execute(request);
	}

	/**
	 * Publica el servicio en la direccion service.address de las propiedades
	 * @param args no se usan
	 */
	public static void main(String[] args) {
		AppProperties properties = (AppProperties) AppObjectFactory.getInstance().getObjeto("appProperties");
		Endpoint.publish(properties.getProperty("service.address"), new RechargeSolicitudeService());
		logger.info("RechargeSolicitude publicado en " + properties.getProperty("service.address"));
	}
}

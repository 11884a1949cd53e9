package ve.com.digitel.util;

/**
 * Base de los proxies de los servicios externos. El primer llamado (o el siguiente a una
 * inicializacion fallida) inicializa el proxy antes de invocar el servicio.
 *
 * @param <Q> tipo de la solicitud
 * @param <R> tipo de la respuesta
 */
public abstract class AbstractProxy<Q, R> {

	/** URL del WSDL del servicio */
	private String endPoint;

	/** Namespace del servicio */
	private String namespaceURI;

	/** Nombre local del servicio */
	private String localPart;

	/** Tiempo maximo de espera, en milisegundos */
	private Integer timeOut;

	private boolean initialized = false;

	/**
	 * Crea el cliente del servicio
	 * @throws Exception
	 */
	protected abstract void makeInicializer() throws Exception;

	/**
	 * Invoca al servicio
	 * @param request solicitud
	 * @return respuesta del servicio
	 */
	protected abstract R callService(Q request);

	/**
	 * Inicializa el proxy si hace falta e invoca al servicio
	 * @param request solicitud
	 * @return respuesta del servicio
	 * @throws Exception si la inicializacion falla
	 */
	public R execute(Q request) throws Exception {
		if (!initialized) {
			makeInicializer();
			initialized = true;
		}
		return callService(request);
	}

	public String getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}

	public void setNamespaceURI(String namespaceURI) {
		this.namespaceURI = namespaceURI;
	}

	public String getLocalPart() {
		return localPart;
	}

	public void setLocalPart(String localPart) {
		this.localPart = localPart;
	}

	public Integer getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(Integer timeOut) {
		this.timeOut = timeOut;
	}
}

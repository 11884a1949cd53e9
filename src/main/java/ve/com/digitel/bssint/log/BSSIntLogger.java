package ve.com.digitel.bssint.log;

import org.apache.log4j.Logger;

/**
 * Entrega el Logger de log4j de cada clase de la aplicacion.
 */
public final class BSSIntLogger {

	private BSSIntLogger() {
	}

	/**
	 * Retorna el Logger de la clase
	 * @param clazz clase que registra en el log
	 * @return Logger
	 */
	public static Logger getBSSIntLogger(Class<?> clazz) {
		return Logger.getLogger(clazz);
	}
}

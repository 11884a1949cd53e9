package ve.com.digitel.rechargesolicitude.exceptions;

import java.util.Map;

import org.apache.log4j.Logger;

import ve.com.digitel.bssint.log.BSSIntLogger;
import ve.com.digitel.rechargesolicitude.delegator.key.Key;

/**
 * Manejador de errores de los delegadores: registra la falla con el codigo y la descripcion que el
 * llamador dejo en el contexto, y completa la traza cuando el llamador no tiene una.
 */
public class ErrorHandler implements IErrorHandler<Map<Key, Object>> {

	private static final long serialVersionUID = -2905436981217314427L;

	private static Logger logger = BSSIntLogger.getBSSIntLogger(ErrorHandler.class);

	@Override
	public void handler(Throwable err, Map<Key, Object> msg) {
		// An exception with no message leaves the caller's trace null.
		if (msg.get(Key.EXCEPTION_TRACE) == null) {
			msg.put(Key.EXCEPTION_TRACE, err.toString());
		}
		logger.error(new StringBuilder().append(msg.get(Key.EXCEPTION_CODE)).append("|")
				.append(msg.get(Key.EXCEPTION_DESCRIPTION)).toString(), err);
	}
}

package ve.com.digitel.rechargesolicitude.exceptions;

import java.io.Serializable;

/**
 * Para cada tipo de excepcion, si es necesaria la implementacion de esta interface
 * para tratar el error y busque el codigo que coincida con la excepcion.
 * Si la Excepcion es CustomException debe retornar el codigo que se cargo. 
 *
 */
public interface IErrorHandler<T> extends Serializable {
	String ERROR_HANDLER = "errorHandler";
	
	/**
	 * The handler gets the failure together with the message object it should fill.
	 */
	void handler(Throwable err, T msg);
}

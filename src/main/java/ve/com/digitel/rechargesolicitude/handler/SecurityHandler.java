/*
 * JAX-RPC message handler that lets every request, response and fault through untouched: each
 * handle method returns true so the handler chain goes on, init and destroy do nothing, and
 * getHeaders declares no headers.
 */
package ve.com.digitel.rechargesolicitude.handler;

import javax.xml.namespace.QName;

import javax.xml.rpc.handler.Handler;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;

public class SecurityHandler implements Handler {

	public SecurityHandler() {
		
	}

	public void init(HandlerInfo handlerInfo) {
	}

	public void destroy() {
	}

	public QName[] getHeaders() {
		return null;
	}

	public boolean handleRequest(MessageContext context) {
		return true;
	}

	@Override
	public boolean handleResponse(MessageContext context) {

		return true;
	}

	@Override
	public boolean handleFault(MessageContext context) {

		return true;
	}

}

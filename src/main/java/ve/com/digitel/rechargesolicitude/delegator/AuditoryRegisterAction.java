/*
 * Builds an audit-register request from recharge values held in a shared context map, sends it
 * through an injected proxy, and writes the outcome back into the same map. doExecute reads order,
 * item, account, payment and card values by Key and nests them as one order item with two account
 * roles, the second holding one payment with one card. When debug is on it logs the request with
 * card data masked. It then calls the proxy and uses the response's error or functional message to
 * set Key.DECISION and the exception keys. Thrown exceptions set the same keys and are passed to
 * the injected error handler. The proxy, error handler and properties must all be set before
 * doExecute runs, because each is used without a null check.
 */
package ve.com.digitel.rechargesolicitude.delegator;

import com.thoughtworks.xstream.XStream;

import java.util.Map;

import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

import ve.com.digitel.auditoryregisterservice.services.AuditoryRegisterRequest;
import ve.com.digitel.auditoryregisterservice.services.AuditoryRegisterResponse;
import ve.com.digitel.auditoryregisterservice.services.CardPM;
import ve.com.digitel.auditoryregisterservice.services.CustomerAccount;
import ve.com.digitel.auditoryregisterservice.services.CustomerAccountInteractionRole;
import ve.com.digitel.auditoryregisterservice.services.CustomerOrder;
import ve.com.digitel.auditoryregisterservice.services.CustomerOrderItem;
import ve.com.digitel.auditoryregisterservice.services.Payment;
import ve.com.digitel.bssint.log.BSSIntLogger;
import ve.com.digitel.rechargesolicitude.delegator.key.Key;
import ve.com.digitel.rechargesolicitude.delegator.rules.AbstractAction;
import ve.com.digitel.rechargesolicitude.exceptions.IErrorHandler;
import ve.com.digitel.rechargesolicitude.proxy.AuditoryRegisterProxy;
import ve.com.digitel.util.AppObjectFactory;
import ve.com.digitel.util.AppProperties;
import ve.com.digitel.util.AppPropertiesUser;

/**
 * Runs as an action whose doExecute reads from and writes to the context map passed to it.
 */
public class AuditoryRegisterAction extends AbstractAction implements
				AppPropertiesUser {

	/**
	 * 
	 * @param name
	 */
	public AuditoryRegisterAction(String name) {
		super(name);
	}

	/**
	 * logger.
	 */
	private static Logger logger = BSSIntLogger.getBSSIntLogger(AuditoryRegisterAction.class);

	/**
	 * errorHandler.
	 */
	private IErrorHandler<Map<Key, Object>> errorHandler;

	/**
	 * Set by the autowired setter. If it is missing, the call in doExecute throws
	 * NullPointerException, and the generic catch reports that as an execution failure.
	 */
	private AuditoryRegisterProxy proxy = null;

	/**
	 * proxy.
	 */
	@Autowired
	public void setAuditoryRegisterProxy(AuditoryRegisterProxy proxy) {
		this.proxy = proxy;
	}

	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 4487341145028948403L;

	/**
	 * errorHandler.
	 */
	@Autowired
	public void setErrorHandler(IErrorHandler<Map<Key, Object>> errorHandler) {
		this.errorHandler = errorHandler;
	}

	/**
	 * properties.
	 */
	private AppProperties properties;

	/**
	 * get properties.
	 */
	@Override
	public AppProperties getProperties() {
		return properties;
	}

	/**
	 * set properties.
	 */
	@Override
	public void setProperties(AppProperties properties) {
		this.properties = properties;
	}

	/**
	 * init.
	 */
	public void init() {
		// The try only guards the debug log: any exception is logged and swallowed, so init never
		// fails.
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("Inicializado : ").append(
						this.getClass().getSimpleName()).toString());
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * doExecute.
	 */
	@Override
	protected void doExecute(Map<Key, Object> context) {
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("Iniciando invocacion del Delegador: ")
				.append(this.getClass().getSimpleName()).toString());
		}
		try {
			// Each get(0) or get(1) depends on the add just before it. That order puts the
			// affiliate role (account id from USER_ID) at index 0 and the beneficiary role
			// (account id from GSM) at index 1. Context values are cast directly, so a value of
			// another type throws ClassCastException and ends in the generic catch. A missing key
			// leaves that field null.
			AuditoryRegisterRequest request = new AuditoryRegisterRequest();
			/** CustomerOrder **/
			request.setCustomerOrder(new CustomerOrder());
			request.getCustomerOrder().setId((String) context.get(Key.ID_CUSTOMER_ORDER));
			request.getCustomerOrder().setPurchaseOrderNumber((String) context.get(Key.ID_PURCHASE));
			// The order status is not taken from the context; it is always the configured
			// "auditoryRegister.statusEndTransaction" value.
			request.getCustomerOrder().setCustomerOrderStatus(this.properties.getProperty("auditoryRegister.statusEndTransaction"));
			/** Customer order - Item **/
			request.getCustomerOrder().getCustomerOrderItem().add(new CustomerOrderItem());
			request.getCustomerOrder().getCustomerOrderItem().get(0).setId((String) context.get(Key.ID_ITEM));
			/** Customer order - Item - CustomerAccount 1 **/
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().add(new CustomerAccountInteractionRole());
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0).setInteractionRole(this.properties.getProperty("affiliate"));
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0).setCustomerAccount(new CustomerAccount());
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0).getCustomerAccount().setId((String) context.get(Key.USER_ID));
			/** Customer order - Item - CustomerAccount 2**/
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().add(new CustomerAccountInteractionRole());
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(1).setInteractionRole(this.properties.getProperty("beneficiary"));
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(1).setCustomerAccount(new CustomerAccount());
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(1).getCustomerAccount().setId((String) context.get(Key.GSM));
			/** Customer order - Item - CustomerAccount 2 - payment **/
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(1).getCustomerAccount().getPayment().add(new Payment());
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(1).getCustomerAccount().getPayment().get(0).setId((String) context.get(Key.PAYMENT_ID));
			// Unlike the other context values, CONFIRMATION_NUMBER must hold a Long (or be
			// absent), because it is cast to Long rather than String.
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(1).getCustomerAccount().getPayment().get(0).setConfirmationNumber((Long)context.get(Key.CONFIRMATION_NUMBER));
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(1).getCustomerAccount().getPayment().get(0).setCardPM(new CardPM());
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(1).getCustomerAccount().getPayment().get(0).getCardPM().setId((String)context.get(Key.CARD_PM_ID));
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(1).getCustomerAccount().getPayment().get(0).getCardPM().setCardNumber((String) context.get(Key.CLIENT_CARD));
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(1).getCustomerAccount().getPayment().get(0).getCardPM().setIdCardHolderName((String) context.get(Key.CLIENT_ID));
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(1).getCustomerAccount().getPayment().get(0).getCardPM().setPaymentMethodType((String) context.get(Key.PAYMENT_METHOD_TYPE));
			if (logger.isDebugEnabled()) {
				// The XStream instance is fetched from the object factory on each call, and only
				// when debug is enabled, so runs without debug skip serialization entirely.
				XStream xStream = (XStream) AppObjectFactory.getInstance().getObjeto("xStream");
				// This collapses the XML to one line. It removes line-separator characters, then
				// every whitespace character other than a space, then space runs between tags. For
				// example, "<a>\n  <b>" becomes "<a>  <b>" and then "<a><b>". The card number and the
				// card holder id are masked.
				logger.debug(xStream.toXML(request).
							replaceAll("["+ System.getProperty("line.separator") + "]","").
							replaceAll("[\\s&&[^ ]]", "").
							replaceAll(">[ ]+<", "><").
							replaceAll("<(cardNumber|idCardHolderName)>[^<]*<", "<$1>****<"));
			}
			AuditoryRegisterResponse response = this.proxy.execute(request);
			// The response is collapsed the same way as the request, but it is not masked.
			if (logger.isDebugEnabled()) {
				XStream xStream = (XStream) AppObjectFactory.getInstance().getObjeto("xStream");
				logger.debug(xStream.toXML(response).
								replaceAll("["+ System.getProperty("line.separator") + "]","").
								replaceAll("[\\s&&[^ ]]", "").
								replaceAll(">[ ]+<", "><"));
			}
			logger.info("Se invoco el servicio de auditoria");
			// The code and message come from the error message when there is one, otherwise from
			// the functional message. If both are null, the functional branch throws
			// NullPointerException, which the generic catch turns into an execution failure.
			String codError = response.getCustomerOrder().getErrorMessage() != null? response.getCustomerOrder().getErrorMessage().getCode():response.getCustomerOrder().getFunctionalMessage().getCode();
			String msgError = response.getCustomerOrder().getErrorMessage() != null? response.getCustomerOrder().getErrorMessage().getMessage():response.getCustomerOrder().getFunctionalMessage().getMessage();
			// Only the error message has a trace, so the trace is empty for a functional result.
			String traceError = response.getCustomerOrder().getErrorMessage() != null?response.getCustomerOrder().getErrorMessage().getTrace():"";
			// The cause code and message come only from the functional message, and become empty
			// strings when that message or the field itself is null.
			String codCauseError = response.getCustomerOrder().getFunctionalMessage() != null?response.getCustomerOrder().getFunctionalMessage().getCauseCode() != null?
								   response.getCustomerOrder().getFunctionalMessage().getCauseCode():"":"";
			String msgCauseError = response.getCustomerOrder().getFunctionalMessage() != null?response.getCustomerOrder().getFunctionalMessage().getCauseMessage() != null?
								   response.getCustomerOrder().getFunctionalMessage().getCauseMessage():"":"";
			// EXCEPTION is true when the response has no error message, meaning the result is
			// functional. It is false when the service returned an error message. The branch below
			// depends on this value.
			context.put(Key.EXCEPTION,response.getCustomerOrder().getErrorMessage() != null?false:true);
			// The code is compared, ignoring case, with the configured success code. On a match
			// this method writes no DECISION or exception keys. A null code throws
			// NullPointerException here, which is handled by the generic catch.
			if (!codError.equalsIgnoreCase(this.properties.getProperty("auditoryRegister.successful.code"))) {
				context.put(Key.DECISION, false);
				// A functional non-success result reports the update-transaction failure along
				// with the service's cause code and message. A service error message instead
				// reports an execution failure with a combined trace. For example, code "E1",
				// message "timeout" and trace "" give "(code=E1)-(message=timeout)-(trace=)".
				if((Boolean) context.get(Key.EXCEPTION)){
					context.put(Key.EXCEPTION_CODE,this.properties.getProperty("failure.updateTransaction.code"));
					context.put(Key.EXCEPTION_DESCRIPTION,this.properties.getProperty("failure.updateTransaction.message"));
					context.put(Key.EXCEPTION_CAUSE_CODE, codCauseError);
					context.put(Key.EXCEPTION_CAUSE_MESSAGE, msgCauseError);
				}else{
					context.put(Key.EXCEPTION_CODE,this.properties.getProperty("failure.execution.code"));
					context.put(Key.EXCEPTION_DESCRIPTION,this.properties.getProperty("failure.execution.message"));
					context.put(Key.EXCEPTION_TRACE,new StringBuilder().append("(code=").append(codError).append(")").
							append("-(message=").
							append(msgError).append(")").
							append("-(trace=").
							append(traceError).append(")").
							toString());
				}
			}
		} catch (WebServiceException e) {
			// This catch must come before the generic Exception catch, since WebServiceException
			// is a subclass of it. Communication failures get their own configured code and
			// message, and the exception text is used as the trace.
			context.put(Key.DECISION, false);
			context.put(Key.EXCEPTION, false);
			context.put(Key.EXCEPTION_CODE,
					this.properties.getProperty("failure.communication.code"));
			context.put(
					Key.EXCEPTION_DESCRIPTION,
					this.properties
							.getProperty("failure.communication.message"));
			context.put(Key.EXCEPTION_TRACE, e.getMessage());
			errorHandler.handler(e, context);
		} catch (Exception e) {
			// This catch covers everything else, including a null response part, a bad cast or a
			// missing proxy, and reports all of them as an execution failure.
			context.put(Key.DECISION, false);
			context.put(Key.EXCEPTION, false);
			context.put(Key.EXCEPTION_CODE,this.properties.getProperty("failure.execution.code"));
			context.put(Key.EXCEPTION_DESCRIPTION,this.properties.getProperty("failure.execution.message"));
			context.put(Key.EXCEPTION_TRACE, e.getMessage());
			errorHandler.handler(e, context);
		}
		// This debug log is reached after the try completes, or after either catch returns without
		// throwing.
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("Finalizando ejecucion del Delegador: ").
					append(this.getClass().getSimpleName()).toString());
		}
	}

}

/*
 * Builds a recharge validation cancellation request from the shared context map, sends it through
 * the injected proxy and writes the outcome back into the same map. Spring injects the proxy and
 * the error handler, and the properties setter supplies the role names, the success code and the
 * failure codes. All three must be set before doExecute runs, because both the normal path and the
 * catch blocks use them. doExecute reads order, payment, card, party-role and earlier-error values
 * from the context, logs the request and response as one-line XML at debug level, then sets
 * Key.EXCEPTION and the error keys from the response. Communication failures and any other
 * exception are turned into configured failure codes in the context and passed to the error
 * handler.
 */
package ve.com.digitel.rechargesolicitude.delegator;

import com.thoughtworks.xstream.XStream;

import java.util.Calendar;
import java.util.Map;

import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

import ve.com.digitel.bssint.log.BSSIntLogger;
import ve.com.digitel.rechargesolicitude.delegator.key.Key;
import ve.com.digitel.rechargesolicitude.delegator.rules.AbstractAction;
import ve.com.digitel.rechargesolicitude.exceptions.IErrorHandler;
import ve.com.digitel.rechargesolicitude.proxy.RechargeValidationCancellationProxy;
import ve.com.digitel.rechargevalidationcancellation.services.CardPM;
import ve.com.digitel.rechargevalidationcancellation.services.CustomerAccount;
import ve.com.digitel.rechargevalidationcancellation.services.CustomerAccountInteractionRole;
import ve.com.digitel.rechargevalidationcancellation.services.CustomerOrder;
import ve.com.digitel.rechargevalidationcancellation.services.CustomerOrderItem;
import ve.com.digitel.rechargevalidationcancellation.services.ErrorMessage;
import ve.com.digitel.rechargevalidationcancellation.services.FunctionalMessage;
import ve.com.digitel.rechargevalidationcancellation.services.PartyInteractionRole;
import ve.com.digitel.rechargevalidationcancellation.services.PartyRole;
import ve.com.digitel.rechargevalidationcancellation.services.Payment;
import ve.com.digitel.rechargevalidationcancellation.services.RechargeValidationCancellationRequest;
import ve.com.digitel.rechargevalidationcancellation.services.RechargeValidationCancellationResponse;
import ve.com.digitel.util.AppObjectFactory;
import ve.com.digitel.util.AppProperties;
import ve.com.digitel.util.AppPropertiesUser;
import ve.com.digitel.util.Utils;

/**
 * Clase que se encarga de invocar al proxy para llamar al servicio
 * RechargeValidationCancellationService
 * 
 */
public class RechargeValidationCancellationAction extends AbstractAction
		implements AppPropertiesUser {

	/** La propiedad properties. */
	private AppProperties properties;

	/** Logger de la clase */
	private static Logger logger = BSSIntLogger
			.getBSSIntLogger(RechargeValidationCancellationAction.class);

	/** proxy de envio */
	private RechargeValidationCancellationProxy proxy = null;

	/** manejador de errores */
	private IErrorHandler<Map<Key, Object>> errorHandler;

	/**
	 * UID de la clase
	 */
	private static final long serialVersionUID = 6006015377594872365L;

	/**
	 * Constructor por defecto
	 * 
	 * @param name
	 *            Nombre de la clase
	 */
	public RechargeValidationCancellationAction(String name) {
		super(name);
	}

	/**
	 * Anotacion para setear via anotacion el componente desde el spring
	 * 
	 * @param proxy
	 *            es el proxy que llama al servicio RechargeValidationCancellation
	 */
	@Autowired
	public void setRechargeValidationCancellationProxy(
			RechargeValidationCancellationProxy proxy) {
		// The stored proxy is called once per doExecute; a null proxy makes that call throw
		// NullPointerException, which the generic catch reports as an execution failure.
		this.proxy = proxy;
	}

	/**
	 * Anotacion para setear via anotacion el componente desde el spring
	 * 
	 * @param errorHandler
	 */
	@Autowired
	public void setErrorHandler(IErrorHandler<Map<Key, Object>> errorHandler) {
		// The handler is called only from the two catch blocks, after the failure keys are
		// written, so it can read them from the context it receives.
		this.errorHandler = errorHandler;
	}

	/**
	 * Inicializador del objeto, registra su inicializacion en el log
	 */
	public void init() {
		// Logs only at debug level, and any exception raised while logging is caught and logged as
		// an error instead of escaping init.
		try {
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("Inicializado : ").append(
						this.getClass().getSimpleName()).toString());
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ve.com.digitel.util.AppPropertiesUser#getProperties()
	 */
	@Override
	public AppProperties getProperties() {
		return properties;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ve.com.digitel.util.AppPropertiesUser#setProperties(ve.com.digitel.util
	 * .AppProperties)
	 */
	@Override
	public void setProperties(AppProperties properties) {
		// Source of every configured value doExecute reads: the beneficiary and affiliate role
		// names, the success code and the failure codes and messages.
		this.properties = properties;
	}

	/**
	 * Ejecuta la operación de cancelacion de la validacion de recarga
	 * 
	 * @param context
	 *            Almacena clave valor
	 */
	@Override
	protected void doExecute(Map<Key, Object> context) {
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("Iniciando invocacion : ").append(
					this.getClass().getSimpleName()).toString());
		}
		try {
			// The request is a fixed tree with one CustomerOrder holding one CustomerOrderItem.
			// Each add must come before the get(0) or get(1) that reads it, since those indexes
			// depend on insertion order.
			RechargeValidationCancellationRequest request = new RechargeValidationCancellationRequest();
			request.setCustomerOrder(new CustomerOrder());
			request.getCustomerOrder().setId(
					(String) context.get(Key.ID_CUSTOMER_ORDER));
			request.getCustomerOrder().setPurchaseOrderNumber(
					(String) context.get(Key.ID_PURCHASE));
			request.getCustomerOrder().setCustomerOrderType(
					(String) context.get(Key.FUNCTIONALITY));
			request.getCustomerOrder().getCustomerOrderItem()
					.add(new CustomerOrderItem());
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.setId((String) context.get(Key.ID_ITEM));
			// Role at index 0 is the beneficiary: the GSM account, its single payment and the card
			// used to pay.
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole()
					.add(new CustomerAccountInteractionRole());
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(0)
					.setCustomerAccount(new CustomerAccount());
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().setId((String) context.get(Key.GSM));
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(0)
					.setInteractionRole(properties.getProperty("beneficiary"));
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getPayment().add(new Payment());
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getPayment().get(0)
					.setId((String) context.get(Key.PAYMENT_ID));
			// These casts require CONFIRMATION_NUMBER to hold a Long, PAYMENT_AMOUNT a Double and
			// PAYMENT_DATE a Calendar; any other type throws ClassCastException, which the generic
			// catch reports as an execution failure.
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getPayment().get(0)
					.setConfirmationNumber((Long) context.get(Key.CONFIRMATION_NUMBER));
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getPayment().get(0)
					.setAmount((Double) context.get(Key.PAYMENT_AMOUNT));
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getPayment().get(0)
					.setPaymentDate(Utils.toXMLGregorianCalendar((Calendar) context.get(Key.PAYMENT_DATE)));
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getPayment().get(0)
					.setCardPM(new CardPM());
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getPayment().get(0)
					.getCardPM().setId((String) context.get(Key.CARD_PM_ID));
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getPayment().get(0)
					.getCardPM().setCardNumber((String) context.get(Key.CLIENT_CARD));
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getPayment().get(0)
					.getCardPM().setPaymentMethodType((String) context.get(Key.PAYMENT_METHOD_TYPE));
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getPayment().get(0)
					.getCardPM().setIdCardHolderName((String) context.get(Key.CLIENT_ID));
			// Role at index 1 is the affiliate, identified by USER_ID; when USER_ID is absent its
			// account id is left null.
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole()
					.add(new CustomerAccountInteractionRole());
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(1)
					.setCustomerAccount(new CustomerAccount());
			request.getCustomerOrder()
					.getCustomerOrderItem()
					.get(0)
					.getCustomerAccountInteractionRole()
					.get(1)
					.getCustomerAccount()
					.setId((context.get(Key.USER_ID) != null) ? (String) context.get(Key.USER_ID): null);
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(1)
					.setInteractionRole(properties.getProperty("affiliate"));
			request.getCustomerOrder().setPartyInteractionRole(
					new PartyInteractionRole());
			// Party roles are appended in a fixed order, CANAL_RVC, TERMINAL_RVC, COMERCIO_RVC and
			// then INSTITUCION_RVC, each cast to PartyRole from the context.
			request.getCustomerOrder().getPartyInteractionRole().getPartyRole()
					.add((PartyRole) context.get(Key.CANAL_RVC));
			request.getCustomerOrder().getPartyInteractionRole().getPartyRole()
					.add((PartyRole) context.get(Key.TERMINAL_RVC));
			request.getCustomerOrder().getPartyInteractionRole().getPartyRole()
					.add((PartyRole) context.get(Key.COMERCIO_RVC));
			request.getCustomerOrder().getPartyInteractionRole().getPartyRole()
					.add((PartyRole) context.get(Key.INSTITUCION_RVC));
			// Key.EXCEPTION must be present, since unboxing a missing value throws
			// NullPointerException. When it is true, the earlier outcome is sent as a
			// FunctionalMessage with cause code and message. When it is false, the outcome is sent
			// as an ErrorMessage with a trace, and both branches reuse EXCEPTION_CODE and
			// EXCEPTION_DESCRIPTION.
			if ((Boolean) context.get(Key.EXCEPTION)) {
				request.getCustomerOrder().setFunctionalMessage(new FunctionalMessage());
				request.getCustomerOrder().getFunctionalMessage().setCode((String) context.get(Key.EXCEPTION_CODE));
				request.getCustomerOrder().getFunctionalMessage().setMessage((String) context.get(Key.EXCEPTION_DESCRIPTION));
				request.getCustomerOrder().getFunctionalMessage().setCauseCode((String) context.get(Key.EXCEPTION_CAUSE_CODE));
				request.getCustomerOrder().getFunctionalMessage().setCauseMessage((String) context.get(Key.EXCEPTION_CAUSE_MESSAGE));
			}else{
				request.getCustomerOrder().setErrorMessage(new ErrorMessage());
				request.getCustomerOrder().getErrorMessage().setCode((String) context.get(Key.EXCEPTION_CODE));
				request.getCustomerOrder().getErrorMessage().setMessage((String) context.get(Key.EXCEPTION_DESCRIPTION));
				request.getCustomerOrder().getErrorMessage().setTrace((String) context.get(Key.EXCEPTION_TRACE));
			}
			if (logger.isDebugEnabled()) {
				XStream xStream = (XStream) AppObjectFactory.getInstance()
						.getObjeto("xStream");
				// This collapses the XML to one line. Line separator characters and all whitespace
				// other than spaces are removed, then runs of spaces between tags. For example
				// "<a>\n  <b>x</b>\n</a>" becomes "<a><b>x</b></a>", and spaces inside text values
				// stay. The card number and the card holder id are masked.
				logger.debug(xStream.toXML(request)
						.replaceAll("["
								+ System.getProperty("line.separator") + "]", "")
						.replaceAll("[\\s&&[^ ]]", "")
						.replaceAll(">[ ]+<", "><")
						.replaceAll("<(cardNumber|idCardHolderName)>[^<]*<", "<$1>****<"));
			}
			// This is the only call to the remote service; a WebServiceException thrown here goes
			// to the communication-failure catch, while other exceptions go to the generic one.
			RechargeValidationCancellationResponse response = proxy.execute(request);
			// Code and message come from the ErrorMessage when the response has one, otherwise
			// from the FunctionalMessage. A null response or order, or an order with neither
			// message, throws NullPointerException at the code lookup. The generic catch then
			// reports an execution failure.
			final String codError;
			final String msgError;
			final String traceError;
			final String codCauseError;
			final String msgCauseError;
			logger.info("Invocando al servicio RechargeValidationCancellation ");
			/**
			 * Evaluo la respuesta obtenida del proxy.
			 */
			codError = (response.getCustomerOrder().getErrorMessage() != null) ? response.getCustomerOrder().getErrorMessage().getCode() : 
				response.getCustomerOrder().getFunctionalMessage().getCode();
			msgError = (response.getCustomerOrder().getErrorMessage() != null) ? response.getCustomerOrder().getErrorMessage().getMessage() : 
				response.getCustomerOrder().getFunctionalMessage().getMessage();
			// The trace falls back to an empty string when the response carries no ErrorMessage.
			traceError = (response.getCustomerOrder().getErrorMessage() != null) ? response.getCustomerOrder().getErrorMessage().getTrace() : "";
			// Each cause value falls back to an empty string when the FunctionalMessage or that
			// field is null, so neither cause value stored in the context later is ever null.
			codCauseError = (response.getCustomerOrder().getFunctionalMessage() != null) ? (response.getCustomerOrder().getFunctionalMessage().getCauseCode() != null) ? 
				response.getCustomerOrder().getFunctionalMessage().getCauseCode() : "" : "" ;
			msgCauseError = (response.getCustomerOrder().getFunctionalMessage() != null) ? (response.getCustomerOrder().getFunctionalMessage().getCauseMessage() != null) ? 
				response.getCustomerOrder().getFunctionalMessage().getCauseMessage() : "" : "" ;
			// The response log uses the same one-line collapse as the request log but masks no
			// fields.
			if (logger.isDebugEnabled()) {
				XStream xStream = (XStream) AppObjectFactory.getInstance()
						.getObjeto("xStream");
				logger.debug(xStream
						.toXML(response)
						.replaceAll(
								"[" + System.getProperty("line.separator")
										+ "]", "")
						.replaceAll("[\\s&&[^ ]]", "")
						.replaceAll(">[ ]+<", "><"));
			}
			// Key.EXCEPTION is overwritten from the response: true when it carries no ErrorMessage
			// and false when it does. For example, a response with only a FunctionalMessage whose
			// code differs from the success code leaves it true and takes the else-if branch
			// below.
			context.put(Key.EXCEPTION, (response.getCustomerOrder().getErrorMessage() == null) ? true : false);
			// A code equal to the configured success code, ignoring case, sets EXCEPTION true even
			// when an ErrorMessage was present. A null codError throws NullPointerException here,
			// and the generic catch reports it.
			if (codError.equalsIgnoreCase(properties.getProperty("rechargeValidationCancellation.successful.code"))) {
				context.put(Key.EXCEPTION, true);
			} else if ((Boolean) context.get(Key.EXCEPTION)) {
				// Functional rejection: the configured cancellation failure code and message
				// replace the received ones, and the received cause code and message are kept.
				context.put(Key.EXCEPTION_CODE, properties.getProperty("failure.cancelValidationRecharge.code"));
				context.put(Key.EXCEPTION_DESCRIPTION, properties.getProperty("failure.cancelValidationRecharge.message"));
				context.put(Key.EXCEPTION_CAUSE_CODE, codCauseError);
				context.put(Key.EXCEPTION_CAUSE_MESSAGE, msgCauseError);
				logger.error(context.get(Key.EXCEPTION_CODE) + "|" + context.get(Key.EXCEPTION_DESCRIPTION));
			} else {
				// Error response: the configured execution failure code and message are stored,
				// and the received values go into the trace. For example, code E1, message m and
				// trace t give (code=E1)-(message=m)-(trace=t).
				context.put(Key.EXCEPTION_CODE, properties.getProperty("failure.execution.code"));
				context.put(Key.EXCEPTION_DESCRIPTION, properties.getProperty("failure.execution.message"));
				context.put(Key.EXCEPTION_TRACE, "(code=" + codError + ")-" + "(message=" + msgError + ")-" + "(trace=" + traceError + ")");
				logger.error(context.get(Key.EXCEPTION_CODE) + "|" + context.get(Key.EXCEPTION_DESCRIPTION));
			}
		} catch (WebServiceException e) {
				// Communication failure: EXCEPTION is set false, and the exception message becomes
				// the trace before the handler runs.
				context.put(Key.EXCEPTION, false);
				context.put(Key.EXCEPTION_CODE,	properties.getProperty("failure.communication.code"));
				context.put(Key.EXCEPTION_DESCRIPTION, properties.getProperty("failure.communication.message"));
				context.put(Key.EXCEPTION_TRACE, e.getMessage());
				errorHandler.handler(e, context);
		} catch (Exception e) {
			logger.error("Ocurrio un error en RechargeValidationCancellationAction", e);
			// Any other exception, including the casts and null lookups above, is stored as an
			// execution failure with EXCEPTION false.
			context.put(Key.EXCEPTION, false);
			context.put(Key.EXCEPTION_CODE, properties.getProperty("failure.execution.code"));
			context.put(Key.EXCEPTION_DESCRIPTION, properties.getProperty("failure.execution.message"));
			context.put(Key.EXCEPTION_TRACE, e.getMessage());
			errorHandler.handler(e, context);
		}
		// Runs after the normal path and after either catch, since neither catch rethrows.
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("Finalizando ejecucion del Delegador: ").append(this.getClass().getSimpleName()).toString());
		}
	}
}

/*
 * Builds a recharge request from values in the shared context map, sends it through the injected
 * proxy, and turns the reply or any failure into a boolean decision plus exception keys written
 * back into that same map. makeDecision reads the order, item, GSM, payment and card keys and four
 * party roles, and writes EXCEPTION and the related code, description, cause and trace keys. The
 * properties, proxy and error handler are used without null checks, so all three must be set
 * before makeDecision runs. The request and response are logged as compacted XML only when debug
 * logging is on.
 */
package ve.com.digitel.rechargesolicitude.delegator;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Map;

import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

import ve.com.digitel.bssint.log.BSSIntLogger;
import ve.com.digitel.rechargesolicitude.delegator.key.Key;
import ve.com.digitel.rechargesolicitude.delegator.rules.AbstractRule;
import ve.com.digitel.rechargesolicitude.exceptions.IErrorHandler;
import ve.com.digitel.rechargesolicitude.proxy.SolicitudeRechargeFacadeProxy;
import ve.com.digitel.solicituderechargefacade.services.CardPM;
import ve.com.digitel.solicituderechargefacade.services.CustomerAccount;
import ve.com.digitel.solicituderechargefacade.services.CustomerAccountInteractionRole;
import ve.com.digitel.solicituderechargefacade.services.CustomerOrder;
import ve.com.digitel.solicituderechargefacade.services.CustomerOrderItem;
import ve.com.digitel.solicituderechargefacade.services.PartyInteractionRole;
import ve.com.digitel.solicituderechargefacade.services.PartyRole;
import ve.com.digitel.solicituderechargefacade.services.Payment;
import ve.com.digitel.solicituderechargefacade.services.SolicitudeRechargeFacadeRequest;
import ve.com.digitel.solicituderechargefacade.services.SolicitudeRechargeFacadeResponse;
import ve.com.digitel.util.AppObjectFactory;
import ve.com.digitel.util.AppProperties;
import ve.com.digitel.util.AppPropertiesUser;
import ve.com.digitel.util.Utils;

public class SolicitudeRechargeFacadeDelegator extends AbstractRule implements
		AppPropertiesUser, Serializable {

	private static final long serialVersionUID = -2711899537698358607L;

	/**
	 * Supplies the beneficiary interaction role, the success code and each failure code and
	 * message pair; it stays null until setProperties is called.
	 */
	private AppProperties properties;

	/** Logueador */
	private static Logger logger = BSSIntLogger
			.getBSSIntLogger(SolicitudeRechargeFacadeDelegator.class);

	/**
	 * Called only from the catch blocks, after the context already holds the exception keys, so
	 * the handler can read them.
	 */
	private IErrorHandler<Map<Key, Object>> errorHandler;

	/**
	 * If this is never injected, the execute call throws a NullPointerException, which the generic
	 * catch records as an execution failure.
	 */
	private SolicitudeRechargeFacadeProxy proxy = null;

	public SolicitudeRechargeFacadeDelegator(String name) {
		super(name);
	}

	@Override
	public AppProperties getProperties() {
		return properties;
	}

	@Override
	public void setProperties(AppProperties properties) {
		this.properties = properties;
	}

	public SolicitudeRechargeFacadeProxy getSolicitudeRechargeFacadeProxy() {
		return proxy;
	}

	public IErrorHandler<Map<Key, Object>> getErrorHandler() {
		return errorHandler;
	}

	@Autowired
	public void setSolicitudeRechargeFacadeProxy(
			SolicitudeRechargeFacadeProxy proxy) {
		this.proxy = proxy;
	}

	@Autowired
	public void setErrorHandler(IErrorHandler<Map<Key, Object>> errorHandler) {
		this.errorHandler = errorHandler;
	}

	/**
	 * Only writes a debug line; it builds no state that makeDecision relies on.
	 */
	public void init() {
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("Inicializado : ").append(
					this.getClass().getSimpleName()).toString());
		}
	}

	@Override
	protected boolean makeDecision(Map<Key, Object> context) {
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("Iniciando invocacion del Delegador: ")
					.append(this.getClass().getSimpleName()).toString());
		}

		// Every path through the try and catch blocks assigns this before the return, so the
		// unboxing at the end does not meet null unless the error handler itself throws.
		Boolean decision = null;

		try {
			// The request holds exactly one order item, account role, payment and card, each
			// appended to its list and then read back at index 0, so every add must come before
			// its get(0).
			SolicitudeRechargeFacadeRequest request = new SolicitudeRechargeFacadeRequest();
			request.setCustomerOrder(new CustomerOrder());
			request.getCustomerOrder().setId(
					(String) context.get(Key.ID_CUSTOMER_ORDER));
			request.getCustomerOrder().setPurchaseOrderNumber(
					(String) context.get(Key.ID_PURCHASE));
			request.getCustomerOrder().getCustomerOrderItem()
					.add(new CustomerOrderItem());
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.setId((String) context.get(Key.ID_ITEM));
			request.getCustomerOrder()
					.getCustomerOrderItem().get(0).getCustomerAccountInteractionRole()
					.add(new CustomerAccountInteractionRole());
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
					.setInteractionRole(
							properties.getProperty("beneficiary"));
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
					.setCustomerAccount(new CustomerAccount());
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount()
					.setId((String) context.get(Key.GSM));
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getPayment()
					.add(new Payment());
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getPayment().get(0)
					.setId((String) context.get(Key.PAYMENT_ID));
			// PAYMENT_AMOUNT must hold a Double and PAYMENT_DATE a Calendar; any other type throws
			// a ClassCastException that ends in the generic catch.
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getPayment().get(0)
					.setAmount((Double) context.get(Key.PAYMENT_AMOUNT));
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getPayment().get(0)
					.setPaymentDate(Utils.toXMLGregorianCalendar((Calendar) context.get(Key.PAYMENT_DATE)));
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getCardPM().add(new CardPM());
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getCardPM().get(0)
					.setId((String) context.get(Key.CARD_PM_ID));
			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getCardPM().get(0)
					.setPaymentMethodType((String) context.get(Key.PAYMENT_METHOD_TYPE));
			// The four party roles are added in a fixed order: CANAL_SRF, TERMINAL_SRF,
			// COMERCIO_SRF, then INSTITUCION_SRF.
			request.getCustomerOrder().setPartyInteractionRole(new PartyInteractionRole());
			request.getCustomerOrder().getPartyInteractionRole().getPartyRole().add((PartyRole)context.get(Key.CANAL_SRF));
			request.getCustomerOrder().getPartyInteractionRole().getPartyRole().add((PartyRole)context.get(Key.TERMINAL_SRF));
			request.getCustomerOrder().getPartyInteractionRole().getPartyRole().add((PartyRole)context.get(Key.COMERCIO_SRF));
			request.getCustomerOrder().getPartyInteractionRole().getPartyRole().add((PartyRole)context.get(Key.INSTITUCION_SRF));

			XStream xStream = (XStream) AppObjectFactory.getInstance()
					.getObjeto("xStream");
			// Compacta el XML en una sola linea para el log
			if (logger.isDebugEnabled()) {
				// The first replace deletes each line separator character, the second deletes
				// whitespace other than plain spaces, and the third deletes spaces between tags,
				// so "<a>\n  <b>" becomes "<a>  <b>" and then "<a><b>".
				logger.debug(xStream
						.toXML(request)
						.replaceAll(
								"["
										+ System.getProperty("line.separator")
										+ "]", "").replaceAll("[\\s&&[^ ]]", "")
						.replaceAll(">[ ]+<", "><"));
			}

			// A WebServiceException thrown here skips all response handling and goes to the
			// communication failure catch.
			SolicitudeRechargeFacadeResponse response = proxy.execute(request);

			logger.info("Se invoco al servicio \t"
					+ "SolicitudeRechargeFacade");

			if (logger.isDebugEnabled()) {
				logger.debug(xStream
						.toXML(response)
						.replaceAll(
								"["
										+ System.getProperty("line.separator")
										+ "]", "").replaceAll("[\\s&&[^ ]]", "")
						.replaceAll(">[ ]+<", "><"));
			}
			
			// Code and message come from ErrorMessage when it is present and otherwise from
			// FunctionalMessage; if both are null this throws a NullPointerException, handled as
			// an execution failure.
			String codError = response.getCustomerOrder().getErrorMessage() != null ? response.getCustomerOrder().getErrorMessage().getCode() : response.getCustomerOrder().getFunctionalMessage().getCode();
			String msgError = response.getCustomerOrder().getErrorMessage() != null ? response.getCustomerOrder().getErrorMessage().getMessage() : response.getCustomerOrder().getFunctionalMessage().getMessage();
			// Trace, cause code and cause message fall back to empty strings, so the context never
			// receives null for them from these lines.
			String traceError = response.getCustomerOrder().getErrorMessage() != null ? response.getCustomerOrder().getErrorMessage().getTrace() : "";
			String codCauseError = response.getCustomerOrder().getFunctionalMessage() != null ? (response.getCustomerOrder().getFunctionalMessage().getCauseCode() != null ? response.getCustomerOrder().getFunctionalMessage().getCauseCode() : "") : "";
			String msgCauseError = response.getCustomerOrder().getFunctionalMessage() != null ? (response.getCustomerOrder().getFunctionalMessage().getCauseMessage() != null ? response.getCustomerOrder().getFunctionalMessage().getCauseMessage() : "") : "";
			
			// EXCEPTION is true when the reply has no ErrorMessage, meaning a functional outcome,
			// and false when it has one; both catch blocks also set it to false.
			context.put(Key.EXCEPTION, response.getCustomerOrder().getErrorMessage() != null ? false : true);
			// If the success property is missing, equalsIgnoreCase(null) returns false and every
			// reply counts as a failure.
			if (codError.equalsIgnoreCase(properties.getProperty("solicitudeRechargeFacade.successful.code"))) {
				decision = true;
			} else {
				decision = false;
				// A functional rejection reports the recharge request failure codes together with
				// the cause code and message taken from the reply.
				if ((Boolean)context.get(Key.EXCEPTION)){
					context.put(Key.EXCEPTION_CODE,
							properties
									.getProperty("failure.rechargeRequest.code"));
					context.put(Key.EXCEPTION_DESCRIPTION,
							properties
									.getProperty("failure.rechargeRequest.message"));
					context.put(Key.EXCEPTION_CAUSE_CODE,codCauseError);
					context.put(Key.EXCEPTION_CAUSE_MESSAGE,msgCauseError);
				}else {
					// An ErrorMessage reply reports an execution failure; with code E1, message
					// boom and trace t the trace key becomes "(code=E1)-(message=boom)-(trace=t)".
					context.put(Key.EXCEPTION_CODE,
							properties
									.getProperty("failure.execution.code"));
					context.put(Key.EXCEPTION_DESCRIPTION,
							properties
									.getProperty("failure.execution.message"));
					context.put(Key.EXCEPTION_TRACE, "(code="+codError+")-(message="+msgError+")-(trace="+traceError+")");
				}
			}
		} catch (WebServiceException e) {
			// Communication failures use their own code and message pair, and the exception
			// message becomes the trace.
			context.put(Key.EXCEPTION, false);
			context.put(Key.EXCEPTION_CODE,
					properties.getProperty("failure.communication.code"));
			context.put(Key.EXCEPTION_DESCRIPTION,
					properties.getProperty("failure.communication.message"));
			context.put(Key.EXCEPTION_TRACE, e.getMessage());
			errorHandler.handler(e, context);
			decision = false;
		} catch (Exception e) {
			// Covers every other failure, including the cast and null errors noted above, with the
			// execution failure codes.
			context.put(Key.EXCEPTION, false);
			context.put(Key.EXCEPTION_CODE,
					properties.getProperty("failure.execution.code"));
			context.put(Key.EXCEPTION_DESCRIPTION,
					properties.getProperty("failure.execution.message"));
			context.put(Key.EXCEPTION_TRACE, e.getMessage());
			errorHandler.handler(e, context);
			decision = false;
		}

		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("Finalizando ejecucion del Delegador: ")
					.append(this.getClass().getSimpleName()).toString());
		}
		// True only when the reply's code matches the configured success code.
		return decision;
	}
}

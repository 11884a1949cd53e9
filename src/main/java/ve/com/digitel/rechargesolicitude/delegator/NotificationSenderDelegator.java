package ve.com.digitel.rechargesolicitude.delegator;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

import ve.com.digitel.bssint.log.BSSIntLogger;
import ve.com.digitel.notificationsender.services.CardPM;
import ve.com.digitel.notificationsender.services.CustomerAccount;
import ve.com.digitel.notificationsender.services.CustomerAccountInteractionRole;
import ve.com.digitel.notificationsender.services.CustomerOrder;
import ve.com.digitel.notificationsender.services.CustomerOrderItem;
import ve.com.digitel.notificationsender.services.FunctionalMessage;
import ve.com.digitel.notificationsender.services.NotificationSenderRequest;
import ve.com.digitel.notificationsender.services.NotificationSenderResponseACK;
import ve.com.digitel.notificationsender.services.PartyInteractionRole;
import ve.com.digitel.notificationsender.services.Payment;
import ve.com.digitel.rechargesolicitude.delegator.key.Key;
import ve.com.digitel.rechargesolicitude.delegator.rules.AbstractRule;
import ve.com.digitel.rechargesolicitude.exceptions.IErrorHandler;
import ve.com.digitel.rechargesolicitude.proxy.NotificationSenderProxy;
import ve.com.digitel.rechargesolicitude.to.request.RechargeSolicitudeRequest;
import ve.com.digitel.util.AppObjectFactory;
import ve.com.digitel.util.AppProperties;
import ve.com.digitel.util.AppPropertiesUser;
import ve.com.digitel.util.Utils;

/**
 * Comportamiento de componente del Servicio de RechargeSolicitude de la
 * regla de NotificationSender
 * 
 */
public class NotificationSenderDelegator extends AbstractRule implements
		AppPropertiesUser, Serializable {

	/** Atributo asociado a la constante serialVersionUID **/
	private static final long serialVersionUID = 4490571559913246157L;

	/** Atributo que representa la instancia de las propiedades **/
	private AppProperties properties;

	/** Atributo asociado al Logger para esta clase. **/
	private static Logger logger = BSSIntLogger
			.getBSSIntLogger(NotificationSenderDelegator.class);

	/** Atributo manejador generico de errores del componente **/
	private IErrorHandler<Map<Key, Object>> errorHandler;

	/** Atributo asociado al Proxy de NotificationSender **/
	private NotificationSenderProxy proxy = null;

	/**
	 * Constructor que recibe el nombre del componente
	 * 
	 * @param name
	 *            String nombre del componente
	 * 
	 */
	public NotificationSenderDelegator(String name) {
		super(name);
	}

	/**
	 * Obtiene el valor del Atributo properties
	 * 
	 * @return the properties AppProperties retorna el atributo properties
	 * 
	 */
	@Override
	public AppProperties getProperties() {
		return properties;
	}

	/**
	 * Establece el valor del Atributo properties
	 * 
	 * @param properties the properties modifica el atributo properties
	 * 
	 */
	@Override
	public void setProperties(AppProperties properties) {
		// Must be set before makeDecision. Every code and message, including those read in the
		// catch blocks, comes from these properties.
		this.properties = properties;
	}

	/**
	 * Permite obtener una instancia de la clase asociada al Proxy de
	 * NotificationSender
	 * 
	 * @return NotificationSenderProxy retorna una instancia de NotificationSenderProxy
	 *         establecido anteriormente.
	 * 
	 */
	public NotificationSenderProxy getNotificationSenderProxy() {
		return proxy;
	}

	/**
	 * Permite obtener un manejador de errores del componente
	 * 
	 * @return IErrorHandler<Map<Key, Object>>interfaz que define el manejo de
	 *         errores pre-establecido
	 */
	public IErrorHandler<Map<Key, Object>> getErrorHandler() {
		return errorHandler;
	}

	/**
	 * Inyecta mediante Spring un objeto implementador de la interfaz
	 * NotificationSenderProxy
	 * 
	 * @param proxy
	 *            objeto implementador de la interfaz NotificationSenderProxy
	 *            manejador de envio de mensajes de solicitud al servicio
	 */
	@Autowired
	public void setNotificationSenderProxy(NotificationSenderProxy proxy) {
		this.proxy = proxy;
	}

	/**
	 * Inyecta mediante Spring un objeto implementador de la interfaz
	 * IErrorHandler
	 * 
	 * @param errorHandler
	 *            objeto implementador de la interfaz IErrorHandler manejador
	 *            generico de errores
	 */
	@Autowired
	public void setErrorHandler(IErrorHandler<Map<Key, Object>> errorHandler) {
		this.errorHandler = errorHandler;
	}

	public void init() {
		if (logger.isDebugEnabled())
			logger.debug(new StringBuilder("Inicializado : ").append(
					getClass().getSimpleName()).toString());
	}

	/**
	 * Permite ejecutar la invocacion a NotificationSender
	 * 
	 * @param context
	 *            Map<Key, Object> Datos para realizar la invocacion
	 * @return boolean de acuerdo al resultado de la invocacion
	 */
	@Override
	protected boolean makeDecision(Map<Key, Object> context) {
		if (logger.isDebugEnabled())
			logger.debug(new StringBuilder("Iniciando invocacion del Delegador: ")
					.append(getClass().getSimpleName()).toString());

		// Stays false unless the success branch sets it, so any failure or caught exception
		// returns false.
		Boolean decision = false;
		// The incoming request supplies only the email contacts copied below. A null request or
		// one with no order item throws inside the try and is reported through the generic
		// execution-failure branch.
		RechargeSolicitudeRequest req = (RechargeSolicitudeRequest) context.get(Key.REQUEST);
		try {

			NotificationSenderRequest request = new NotificationSenderRequest();

			request.setCustomerOrder(new CustomerOrder());

			request.getCustomerOrder().setId(
					(String) context.get(Key.ID_CUSTOMER_ORDER));

			request.getCustomerOrder().setOrderItemNumber(
					(BigDecimal) context.get(Key.ORDER_ITEM_NUMBER));

			request.getCustomerOrder().setPurchaseOrderNumber(
					((String) context.get(Key.ID_PURCHASE)));

			request.getCustomerOrder().setCustomerOrderType(
					(String) context.get(Key.FUNCTIONALITY));

			// Uses the context's interaction date when the key is present, otherwise the current
			// time.
			request.getCustomerOrder().setInteractionDate(
					(context.containsKey(Key.INTERACTION_DATE)) ? Utils
							.toXMLGregorianCalendar((Calendar) context
									.get(Key.INTERACTION_DATE)) : Utils
							.toXMLGregorianCalendar(Calendar.getInstance()));

			// The single order item must be added before any get(0) below, because the list starts
			// empty.
			request.getCustomerOrder().getCustomerOrderItem()
					.add(new CustomerOrderItem());
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.setId((String) context.get(Key.ID_ITEM));
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.setAction(properties.getProperty("action"));
			// Role order is fixed. Index 0 is the affiliate with USER_ID and index 1 is the
			// beneficiary with GSM, and later code addresses them by these indexes.
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole()
					.add(new CustomerAccountInteractionRole());
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(0)
					.setInteractionRole(properties.getProperty("affiliate"));
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(0)
					.setCustomerAccount(new CustomerAccount());
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount()
					.setId((String) context.get(Key.USER_ID));
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole()
					.add(new CustomerAccountInteractionRole());
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(1)
					.setInteractionRole(properties.getProperty("beneficiary"));
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(1)
					.setCustomerAccount(new CustomerAccount());
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(1)
					.getCustomerAccount()
					.setId((String) context.get(Key.GSM));
			/** :::::::::: Payment :::::::::: **/
			Payment payment = new Payment();
			payment.setId((String) context.get(Key.PAYMENT_ID));
			payment.setAmount((Double) context.get(Key.PAYMENT_AMOUNT));
			payment.setCardPM(new CardPM());
			payment.getCardPM().setPaymentMethodType(((String) context.get(Key.PAYMENT_METHOD_TYPE)));
			payment.getCardPM().setCardNumber(((String) context.get(Key.CLIENT_CARD)));

			// The payment is attached to the beneficiary account at index 1, not to the affiliate.
			request.getCustomerOrder().getCustomerOrderItem().get(0)
					.getCustomerAccountInteractionRole().get(1)
					.getCustomerAccount().getPayment()
					.add(payment);

			if (logger.isDebugEnabled()) {
				XStream xStream = (XStream) AppObjectFactory.getInstance()
						.getObjeto("xStream");

				xStream.toXML(request)
						.replaceAll(
								new StringBuilder("[")
										.append(System
												.getProperty("line.separator"))
										.append("]").toString(), "")
						.replaceAll("[\\s&&[^ ]]", "")
						.replaceAll(">[ ]+<", "><");
			}

			/***
			 * Se costruyen los datos para el servicio de NotificationSender
			 */
            if( (req.getCustomerOrder().getCustomerOrderItem().get(0).getPartyInteractionRole()!=null)    &&
                ( req.getCustomerOrder().getCustomerOrderItem().get(0).getPartyInteractionRole().getPartyRole().size()>0)  &&
                (req.getCustomerOrder().getCustomerOrderItem().get(0).getPartyInteractionRole().getPartyRole().get(0).getEmailContact().size()>0)
                ){

            	// Reached only when the incoming first item has a party role with at least one
            	// email. Otherwise the outgoing request carries no PartyInteractionRole. Only the
            	// emails of the first party role are copied.
            	request.getCustomerOrder().getCustomerOrderItem().get(0).setPartyInteractionRole(new  PartyInteractionRole());

            	request.getCustomerOrder().getCustomerOrderItem().get(0).getPartyInteractionRole().getPartyRole().add (new ve.com.digitel.notificationsender.services.PartyRole());

            	request.getCustomerOrder().getCustomerOrderItem().get(0).getPartyInteractionRole().getPartyRole().get(0).setName(properties.getProperty("email"));

                for(int i=0; i<req.getCustomerOrder().getCustomerOrderItem().get(0).getPartyInteractionRole().getPartyRole().get(0).getEmailContact().size(); i++){

                	String email=req.getCustomerOrder().getCustomerOrderItem().get(0).getPartyInteractionRole().getPartyRole().get(0).getEmailContact().get(i).getEMailAddress();

                	// The outgoing email list starts empty and gains exactly one entry per pass,
                	// so get(i) is always the element just added.
                	request.getCustomerOrder().getCustomerOrderItem().get(0).getPartyInteractionRole().getPartyRole().get(0).getEmailContact().add(new  ve.com.digitel.notificationsender.services.EmailContact());

                	request.getCustomerOrder().getCustomerOrderItem().get(0).getPartyInteractionRole().getPartyRole().get(0).getEmailContact().get(i).setEMailAddress(email);
                } //end for
            }

			// The outgoing functional message always carries the configured success code and
			// message.
			request.getCustomerOrder().setFunctionalMessage(
					new FunctionalMessage());

			request.getCustomerOrder().getFunctionalMessage()
					.setCode(properties.getProperty("successful.code"));

			request.getCustomerOrder().getFunctionalMessage()
					.setMessage(properties.getProperty("successful.message"));

			XStream xStream = (XStream) AppObjectFactory.getInstance()
					.getObjeto("xStream");

			if (logger.isDebugEnabled()) {
				// Flattens the XML onto one line. It strips the characters of the platform line
				// separator, then every other whitespace except a plain space, then the spaces
				// between tags. For example "<a>\n  <b/>" becomes "<a>  <b/>" and then "<a><b/>".
				// The card number is masked.
				logger.debug(xStream
						.toXML(request)
						.replaceAll(
								new StringBuilder("[")
										.append(System
												.getProperty("line.separator"))
										.append("]").toString(), "")
						.replaceAll("[\\s&&[^ ]]", "")
						.replaceAll(">[ ]+<", "><")
						.replaceAll("<cardNumber>[^<]*<", "<cardNumber>****<"));
			}

			/**
			 * Se invoca al servicio
			 */
			NotificationSenderResponseACK response = proxy.execute(request);
			logger.info("Se invoco al servicio NotificationSender");

			/****
			 * Se capturan las variables para el manejo de errores si los
			 * hubiera y se colocan las variables que no son exceptiones
			 */

			String codError = (response.getCustomerOrder().getErrorMessage() != null) ? response
					.getCustomerOrder().getErrorMessage().getCode() : response
					.getCustomerOrder().getFunctionalMessage().getCode();

			String msgError = (response.getCustomerOrder().getErrorMessage() != null) ? response
					.getCustomerOrder().getErrorMessage().getMessage() : response
					.getCustomerOrder().getFunctionalMessage().getMessage();

			// Empty when the service returned no error message.
			String traceError = (response.getCustomerOrder().getErrorMessage() != null) ? response
					.getCustomerOrder().getErrorMessage().getTrace() : "";

			// Each missing level, the functional message or its cause, yields "" rather than null.
			String codCauseError = (response.getCustomerOrder()
					.getFunctionalMessage() != null) ? (response
					.getCustomerOrder().getFunctionalMessage().getCauseCode() != null) ? response
					.getCustomerOrder().getFunctionalMessage().getCauseCode()
					: "" : "";

			String msgCauseError = (response.getCustomerOrder()
					.getFunctionalMessage() != null) ? (response
					.getCustomerOrder().getFunctionalMessage()
					.getCauseMessage() != null) ? response.getCustomerOrder()
					.getFunctionalMessage().getCauseMessage() : "" : "";

			// True means the service answered without an error message, that is, a functional
			// result. False marks a technical error, and the catch blocks set it false as well.
			context.put(
					Key.EXCEPTION,
					((response.getCustomerOrder().getErrorMessage() != null) ? false
							: true));

			/*****
			 * Se evaluan los resultados de los codigos de acuerdo a los
			 * parametros establecidos para realizar el manejo de excepciones
			 */

			if (codError.equalsIgnoreCase(properties
					.getProperty("notificationSender.successful.code"))) {

				// An existing DECISION entry in the context keeps the result false even when the
				// service reports success.
				if (!context.containsKey(Key.DECISION)) {
					decision = true;
				}
				/*****
				 * Si el NotificationSender falla
				 */
			} else {

				decision = false;

				// A functional response with a non-success code maps to the send-notification
				// failure and passes on the cause fields. A technical error maps to the execution
				// failure with a composed trace.
				if ((Boolean) context.get(Key.EXCEPTION)) {

					context.put(Key.EXCEPTION_CODE,
							properties.getProperty("failure.sendNotification.code"));
					context.put(
							Key.EXCEPTION_DESCRIPTION,
							properties
									.getProperty("failure.sendNotification.message"));

					context.put(Key.EXCEPTION_CAUSE_CODE, codCauseError);
					context.put(Key.EXCEPTION_CAUSE_MESSAGE, msgCauseError);
				} else {
					context.put(Key.EXCEPTION_CODE,
							properties.getProperty("failure.execution.code"));
					context.put(Key.EXCEPTION_DESCRIPTION,
							properties.getProperty("failure.execution.message"));

					// For example, code E01, message Timeout and trace x give
					// "(code=E01)-(message=Timeout)-(trace=x)".
					context.put(Key.EXCEPTION_TRACE, new StringBuilder()
							.append("(code=").append(codError).append(")-")
							.append("(message=").append(msgError).append(")-")
							.append("(trace=").append(traceError).append(")")
							.toString());
				}
			}

			/*****
			 * Se realiza el manejo de excepciones que puedan suceder por parte
			 * de las caidas del servicio
			 */
		} catch (WebServiceException e) {

			context.put(Key.EXCEPTION, false);

			context.put(Key.EXCEPTION_CODE,
					properties.getProperty("failure.communication.code"));
			context.put(Key.EXCEPTION_DESCRIPTION,
					properties.getProperty("failure.communication.message"));

			// The message may be null, so the trace entry can be null.
			context.put(Key.EXCEPTION_TRACE, e.getMessage());

			// The handler is called after the exception keys are in the context, so it sees the
			// code, description and trace.
			errorHandler.handler(e, context);

			decision = false;

		} catch (Exception e) {

			context.put(Key.EXCEPTION, false);

			context.put(Key.EXCEPTION_CODE,
					properties.getProperty("failure.execution.code"));
			context.put(Key.EXCEPTION_DESCRIPTION,
					properties.getProperty("failure.execution.message"));

			context.put(Key.EXCEPTION_TRACE, e.getMessage());

			errorHandler.handler(e, context);

			decision = false;
		}

		if (logger.isDebugEnabled())
			logger.debug(new StringBuilder("Finalizando ejecucion del Delegador: ")
					.append(getClass().getSimpleName()).toString());

		/**
		 * Se retorna la decision de la regla
		 */
		return decision;
	}
}

/*
 * Validates a recharge's payment card against a remote post-authorization service, as one rule of
 * a decision chain. makeDecision copies order, account, card and channel values from the shared
 * context map into a nested request and sends it through the injected proxy. It returns true only
 * when the reply's code equals the configured success code. On any other outcome it writes a
 * failure code, description and cause or trace into the same context. It also sets Key.EXCEPTION,
 * which ProcessFailuresDelegator reads to choose a functional message (true) or an error message
 * (false). Properties, proxy and error handler must be set before makeDecision runs.
 */
package ve.com.digitel.rechargesolicitude.delegator;

import com.thoughtworks.xstream.XStream;

import java.util.Map;

import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

import ve.com.digitel.bssint.log.BSSIntLogger;
import ve.com.digitel.pmpostauthorizationvalidation.services.CardPM;
import ve.com.digitel.pmpostauthorizationvalidation.services.CustomerAccount;
import ve.com.digitel.pmpostauthorizationvalidation.services.CustomerAccountInteractionRole;
import ve.com.digitel.pmpostauthorizationvalidation.services.CustomerOrder;
import ve.com.digitel.pmpostauthorizationvalidation.services.CustomerOrderItem;
import ve.com.digitel.pmpostauthorizationvalidation.services.Party;
import ve.com.digitel.pmpostauthorizationvalidation.services.PartyInteractionRole;
import ve.com.digitel.pmpostauthorizationvalidation.services.PartyRole;
import ve.com.digitel.pmpostauthorizationvalidation.services.Payment;
import ve.com.digitel.pmpostauthorizationvalidation.services.PmPostAuthorizationValidationRequest;
import ve.com.digitel.pmpostauthorizationvalidation.services.PmPostAuthorizationValidationResponse;
import ve.com.digitel.rechargesolicitude.delegator.key.Key;
import ve.com.digitel.rechargesolicitude.delegator.rules.AbstractRule;
import ve.com.digitel.rechargesolicitude.exceptions.IErrorHandler;
import ve.com.digitel.rechargesolicitude.proxy.PMPostAuthorizationValidationProxy;
import ve.com.digitel.util.AppObjectFactory;
import ve.com.digitel.util.AppProperties;
import ve.com.digitel.util.AppPropertiesUser;

/***
 * Clase Delegataria para Validacion PMPostAuthorization
 */
public class PMPostAuthorizationValidationDelegator extends AbstractRule implements AppPropertiesUser {

	private static final long serialVersionUID = 2389106724410347896L;

	/**
	 * Supplies the channel name, the success code and every failure code and message written into
	 * the context; a missing key makes getProperty hand back whatever the AppProperties
	 * implementation returns for it.
	 */
	private AppProperties properties;

	private static Logger logger = BSSIntLogger.getBSSIntLogger(PMPostAuthorizationValidationDelegator.class);

	/**
	 * Receives each exception caught in makeDecision, together with the context, only after the
	 * failure keys have already been written.
	 */
	private IErrorHandler<Map<Key, Object>> errorHandler;

	/**
	 * Performs the remote call; if it was never injected, the call throws a NullPointerException
	 * that the generic catch turns into an execution failure.
	 */
	private PMPostAuthorizationValidationProxy proxy = null;
	
	/**
	 * Constructor
	 * @param name
	 */
	public PMPostAuthorizationValidationDelegator(String name) {
		super(name);
	}

	/***
	 * Retorna el objeto properties
	 */
	@Override
	public AppProperties getProperties() {
		return this.properties;
	}

	/**
	 * Asigna el valor AppProperties
	 */
	@Override
	public void setProperties(AppProperties properties) {
		this.properties = properties;
	}
	
	/**
	 * Retorna el proxy de Validacion PMPostAuthorization
	 * @return
	 */
	public PMPostAuthorizationValidationProxy getPMPostAuthorizationValidationProxy() {
		return this.proxy;
	}
	
	/**
	 * Retorna el manejador de errores
	 * @return
	 */
	public IErrorHandler<Map<Key, Object>> getErrorHandler() {
		return this.errorHandler;
	}

	/***
	 * Establece el valor del proxy de Validacion PMPostAuthorization
	 * @param pmPostAuthorizationValidationProxy
	 */
	@Autowired
	public void setPMPostAuthorizationValidationProxy(PMPostAuthorizationValidationProxy pmPostAuthorizationValidationProxy) {
		this.proxy = pmPostAuthorizationValidationProxy;
	}
	
	/***
	 * Establece el valor del manejador de errores
	 * @param errorHandler
	 */
	@Autowired
	public void setErrorHandler(IErrorHandler<Map<Key, Object>> errorHandler) {
		this.errorHandler = errorHandler;
	}

	/**
	 * Only logs that the bean was initialised; it sets up no state.
	 */
	public void init() {
		if (logger.isDebugEnabled())
			logger.debug(new StringBuilder("Inicializado : ").append(this.getClass().getSimpleName()).toString());
	}

	/**
	 * Always leaves Key.EXCEPTION set in the context, on success, on rejection and on a thrown
	 * exception, so a following step can read it without a null check.
	 */
	@Override
	protected boolean makeDecision(Map<Key, Object> context) {

		if (logger.isDebugEnabled())
			logger.debug(
					new StringBuilder("Iniciando invocacion del Delegador: ").append(this.getClass().getSimpleName())
							.toString());

		// Assigned on every path through the try and both catches, so the unboxing on return never
		// meets null.
		Boolean decision = null;
		try {
			// Each context value is cast to String; a non-String value throws ClassCastException,
			// which the generic catch reports as an execution failure.
			PmPostAuthorizationValidationRequest request = new PmPostAuthorizationValidationRequest();
			request.setCustomerOrder(new CustomerOrder());
			request.getCustomerOrder().setId((String) context.get(Key.ID_CUSTOMER_ORDER));
			request.getCustomerOrder().setPurchaseOrderNumber((String) context.get(Key.ID_PURCHASE));
			request.getCustomerOrder().setCustomerOrderType((String) context.get(Key.FUNCTIONALITY));

			// Exactly one item, one account role, one payment and one card are added in turn, so
			// each get(0) below addresses the element just created; reordering these adds would
			// make get(0) fail on an empty list.
			request.getCustomerOrder().getCustomerOrderItem().add(new CustomerOrderItem());

			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole()
					.add(new CustomerAccountInteractionRole());

			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
					.setInteractionRole((String) context.get(Key.BENEFICIARY));

			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
					.setCustomerAccount(new CustomerAccount());

			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().setId((String) context.get(Key.USER_ID));

			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getPayment().add(new Payment());

			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getPayment().get(0)
					.setCardPM(new CardPM());

			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getPayment().get(0).getCardPM().setIdCardHolderName(
							(String) context.get(Key.CLIENT_ID));

			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getPayment().get(0).getCardPM().setPaymentMethodType(
							(String) context.get(Key.PAYMENT_METHOD_TYPE));

			request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(0)
					.getCustomerAccount().getPayment().get(0).getCardPM().setCardNumber(
							(String) context.get(Key.CLIENT_CARD));

			/**
			 * Estableciendo la informacion del canal
			 */
			PartyRole partyRole = new PartyRole();
			// The party id is fixed at 1; the role name and the interaction role both come from
			// the "channel" property, while the party name comes from Key.CHANNEL_WEB.
			partyRole.setParty(new Party());
			partyRole.setName(properties.getProperty("channel"));
			partyRole.getParty().setPartyId(1);
			partyRole.getParty().setName((String) context.get(Key.CHANNEL_WEB));

			request.getCustomerOrder().setPartyInteractionRole(new PartyInteractionRole());
			request.getCustomerOrder().getPartyInteractionRole().getPartyRole().add(partyRole);
			request.getCustomerOrder().getPartyInteractionRole().setInteractionRole(properties.getProperty("channel"));

			// Squeezes the XML onto one log line: it drops line separator characters, then every
			// whitespace except spaces, then spaces between tags. For example "<a>\n  <b>" becomes
			// "<a><b>". The card number and the card holder id are masked.
			if (logger.isDebugEnabled()) {
				// The XStream serializer is fetched from the object factory on each debug log and
				// used only to render the request as XML text.
				XStream xStream = (XStream) AppObjectFactory.getInstance().getObjeto("xStream");
				logger.debug(xStream.toXML(request)
						.replaceAll(new StringBuilder("[").append(System.getProperty("line.separator")).append("]")
								.toString(), "")
						.replaceAll("[\\s&&[^ ]]", "").replaceAll(">[ ]+<", "><")
						.replaceAll("<(cardNumber|idCardHolderName)>[^<]*<", "<$1>****<"));
			}

			// A WebServiceException from this call skips all response handling and lands in the
			// first catch as a communication failure.
			PmPostAuthorizationValidationResponse response = this.proxy.execute(request);
			logger.info("Invocando al servicio PmPostAuthorizationValidation");

			// The reply is squeezed onto one line the same way as the request, but without masking
			// any fields.
			if (logger.isDebugEnabled()) {
				XStream xStream = (XStream) AppObjectFactory.getInstance().getObjeto("xStream");
				logger.debug(xStream.toXML(response)
						.replaceAll(new StringBuilder("[").append(System.getProperty("line.separator")).append("]")
								.toString(), "")
						.replaceAll("[\\s&&[^ ]]", "").replaceAll(">[ ]+<", "><"));
			}

			// Code and message come from the error message when present, otherwise from the
			// functional message; if both are null, the dereference throws and the generic catch
			// records an execution failure.
			String codError = (response.getCustomerOrder().getErrorMessage() != null)
					? response.getCustomerOrder().getErrorMessage().getCode()
					: response.getCustomerOrder().getFunctionalMessage().getCode();
			String msgError = (response.getCustomerOrder().getErrorMessage() != null)
					? response.getCustomerOrder().getErrorMessage().getMessage()
					: response.getCustomerOrder().getFunctionalMessage().getMessage();
			// The trace exists only on the error message, so a functional reply yields an empty
			// trace.
			String traceError = (response.getCustomerOrder().getErrorMessage() != null)
					? response.getCustomerOrder().getErrorMessage().getTrace() : "";
			// Cause code and cause message fall back to an empty string when the functional
			// message or the field is null; the cause code is only used in the debug log.
			String codCauseError = (response.getCustomerOrder().getFunctionalMessage() != null)
					? ((response.getCustomerOrder().getFunctionalMessage().getCauseCode() != null)
							? response.getCustomerOrder().getFunctionalMessage().getCauseCode() : "")
					: "";
			String msgCauseError = (response.getCustomerOrder().getFunctionalMessage() != null)
					? ((response.getCustomerOrder().getFunctionalMessage().getCauseMessage() != null)
							? response.getCustomerOrder().getFunctionalMessage().getCauseMessage() : "")
					: "";
			
			// True means the service answered with a functional message (a business result); false
			// means it returned a technical error message.
			context.put(Key.EXCEPTION, (response.getCustomerOrder().getErrorMessage() != null) ? false : true );

			// The match ignores case, so a reply code "ok" equals a configured "OK"; a missing
			// property compares as not equal and the decision is false.
			if (codError.equalsIgnoreCase(
					properties
							.getProperty(
									"pMPostAuthorizationValidation.successful.code"))) {
				decision = true;
			} else {
				decision = false;

				// Functional rejection: the configured post-authorization failure code is
				// reported. The service's own code and message become the cause code and the
				// description.
				if ((Boolean)context.get(Key.EXCEPTION)) {
					context.put(Key.EXCEPTION_CODE,
							properties
									.getProperty(
											"failure.postAuthorization.validation.code"));
					context.put(Key.EXCEPTION_DESCRIPTION, msgError);
					context.put(Key.EXCEPTION_CAUSE_CODE, codError);
					context.put(Key.EXCEPTION_CAUSE_MESSAGE, msgCauseError);

					if (logger.isDebugEnabled())
						logger.debug(new StringBuilder("Error en el PmPostAuthorizationValidation(code=").append(codError)
								.append(")-(message=").append(msgError).append(")-(causeCod=")
								.append(codCauseError).append(")-(causeMessage=").append(msgCauseError)
								.append(")").toString());

				} else {
					// Technical error: generic execution code and message are reported. The
					// service details are packed into the trace, e.g. code E1, message Timeout and
					// no trace give "(code=E1)-(message=Timeout)-(trace=)".
					context.put(Key.EXCEPTION_CODE,
							properties.getProperty("failure.execution.code"));
					context.put(Key.EXCEPTION_DESCRIPTION,
							properties.getProperty("failure.execution.message"));
					context.put(Key.EXCEPTION_TRACE,
							new StringBuilder("(code=").append(codError).append(")-(message=").append(msgError)
									.append(")-(trace=").append(traceError).append(")").toString());
				}

			}
		} catch (WebServiceException e) {
			
			// Marked as a technical error so the following step builds an ErrorMessage with the
			// communication code and the exception text as trace.
			context.put(Key.EXCEPTION, false);
			context.put(Key.EXCEPTION_CODE, properties.getProperty("failure.communication.code"));
			context.put(Key.EXCEPTION_DESCRIPTION, properties.getProperty("failure.communication.message"));
			context.put(Key.EXCEPTION_TRACE, e.getMessage());
			this.errorHandler.handler(e, context);
			decision = false;
			
		} catch (Exception e) {
			
			// Catches everything else raised above, such as a cast failure or a null reply
			// section, and reports it as an execution failure.
			context.put(Key.EXCEPTION, false);
			context.put(Key.EXCEPTION_CODE, properties.getProperty("failure.execution.code"));
			context.put(Key.EXCEPTION_DESCRIPTION, properties.getProperty("failure.execution.message"));
			context.put(Key.EXCEPTION_TRACE, e.getMessage());
			this.errorHandler.handler(e, context);
			decision = false;
			
		}

		if (logger.isDebugEnabled())
			logger.debug(
					new StringBuilder("Finalizando ejecucion del Delegador: ").append(this.getClass().getSimpleName())
							.toString());

		return decision;
	}

}

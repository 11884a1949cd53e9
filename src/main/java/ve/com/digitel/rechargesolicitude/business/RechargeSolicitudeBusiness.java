/*
 * Turns a recharge request into a context map keyed by Key, hands the map to an injected rule
 * component, and returns whatever response that component leaves in it. execute reads the customer
 * order, its first item, the party role that matches the configured channel, and each account role
 * tagged as the configured affiliate or beneficiary, copying ids, payment data and card data into
 * the map. Both the properties and the rule component are dereferenced in execute, so both must be
 * set before it runs.
 */
package ve.com.digitel.rechargesolicitude.business;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import ve.com.digitel.bssint.log.BSSIntLogger;
import ve.com.digitel.canonicalbusinessinteractionobjects.to.CustomerAccountInteractionRole;
import ve.com.digitel.canonicalbusinessinteractionobjects.to.PartyRole;
import ve.com.digitel.canonicalbusinessinteractionobjects.to.Payment;
import ve.com.digitel.rechargesolicitude.delegator.key.Key;
import ve.com.digitel.rechargesolicitude.delegator.rules.AbstractComponent;
import ve.com.digitel.rechargesolicitude.to.request.RechargeSolicitudeRequest;
import ve.com.digitel.rechargesolicitude.to.response.RechargeSolicitudeResponse;
import ve.com.digitel.util.AppProperties;
import ve.com.digitel.util.AppPropertiesUser;

/**
 * Clase que implementa la logica de negocio RechargeSolicitude.
 */
@Service("business")
public class RechargeSolicitudeBusiness implements Serializable, AppPropertiesUser {

	/**
	 * SerialVersionUID.
	 */
	private static final long serialVersionUID = 7189007686373394884L;
	
	/**
	 * Logger.
	 */
	private static Logger logger = BSSIntLogger.getBSSIntLogger(RechargeSolicitudeBusiness.class);
	
	/**
	 * Abstract Component.
	 */
	private AbstractComponent businessRules = null;
	
	/**
	 * Application Properties.
	 */
	private AppProperties properties;
	

	@Override
	public AppProperties getProperties() {
		return properties;
	}

	@Override
	public void setProperties(AppProperties properties) {
		this.properties = properties;
	}
	
	/**
	 * Metodo que asigna la clase abstracta de reglas de negocio.
	 * 
	 * @param businessRules
	 */
	@Resource(name = "pMPostAuthorizationValidationDelegator")
	public void setBusinessRules(AbstractComponent businessRules) {
		this.businessRules = businessRules;
	}

	/**
	 * Initialize Business.
	 */
	public void init() {
		if (logger.isDebugEnabled()) {
			logger.debug("Inicializando : " + this.getClass().getName());
		}
	}

	/**
	 * Execute Business.
	 */
	public RechargeSolicitudeResponse execute(RechargeSolicitudeRequest request) {

		// A new map is built for each call, so separate executions share no context. HashMap
		// accepts null values, so a missing id is stored as a null entry rather than skipped.
		Map<Key, Object> context = new HashMap<Key, Object>();
		context.put(Key.REQUEST, request);
		context.put(Key.ID_CUSTOMER_ORDER, request.getCustomerOrder().getId());
		context.put(Key.ID_PURCHASE, request.getCustomerOrder().getPurchaseOrderNumber());
		context.put(Key.ORDER_ITEM_NUMBER, request.getCustomerOrder().getOrderItemNumber());
		context.put(Key.FUNCTIONALITY, request.getCustomerOrder().getCustomerOrderType());
		// The date is added only when present, so the rules see no INTERACTION_DATE key rather
		// than a null value.
		if (request.getCustomerOrder().getInteractionDate() != null ) {
			context.put(Key.INTERACTION_DATE, request.getCustomerOrder().getInteractionDate());
		}
		// Only the first order item is read, here and in the loop below. An empty item list throws
		// IndexOutOfBoundsException.
		context.put(Key.ID_ITEM, request.getCustomerOrder().getCustomerOrderItem().get(0).getId());

		for (PartyRole partyRole : request.getCustomerOrder().getPartyInteractionRole().getPartyRole()) {
			// Party names are matched case-insensitively against the channel property, and only
			// the first match is kept. If none matches, CHANNEL_WEB stays absent.
			if (partyRole.getName().equalsIgnoreCase(properties.getProperty("channel"))) {
				context.put(Key.CHANNEL_WEB, partyRole.getParty().getName());
				break;
			}

		}
		Iterator<CustomerAccountInteractionRole> iter = request.getCustomerOrder().
				getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().iterator();
		
		while (iter.hasNext() ) {
			CustomerAccountInteractionRole customerAccountInteractionRole = iter.next();
			
			// Roles are compared case-sensitively, unlike the channel match above. Roles other
			// than affiliate and beneficiary are ignored. If several entries carry the same role,
			// the later ones overwrite the earlier values in the map.
			if(customerAccountInteractionRole.getInteractionRole().equals(properties.getProperty("affiliate"))){
				context.put(Key.USER_ID, customerAccountInteractionRole.getCustomerAccount().getId());
			} else if (customerAccountInteractionRole.getInteractionRole().
					equals(properties.getProperty("beneficiary"))) {
				// Only the beneficiary account's first payment is used, and that payment's CardPM
				// supplies the card id, card number, holder identification and method type.
				Payment payment = customerAccountInteractionRole.getCustomerAccount().getPayment().get(0);
				context.put(Key.GSM, customerAccountInteractionRole.getCustomerAccount().getId());
				context.put(Key.PAYMENT_ID, payment.getId());
				context.put(Key.PAYMENT_AMOUNT, payment.getAmount());
				context.put(Key.PAYMENT_DATE, payment.getPaymentDate());
				context.put(Key.CONFIRMATION_NUMBER, payment.getConfirmationNumber());
				context.put(Key.BENEFICIARY, customerAccountInteractionRole.getInteractionRole());
				context.put(Key.CARD_PM_ID, payment.getCardPM().getId());
				context.put(Key.CLIENT_CARD, payment.getCardPM().getCardNumber());
				context.put(Key.CLIENT_ID, payment.getCardPM().getIdCardHolderName());
				context.put(Key.PAYMENT_METHOD_TYPE, payment.getCardPM().getPaymentMethodType());
				
			}
			
		}
		
		logger.info(" Iniciado el negocio RechargeSolicitude");
		
		// Runs the rules synchronously on the filled context. Any response they produce is
		// expected under Key.RESPONSE.
		businessRules.execute(context);

		if (logger.isDebugEnabled()) {
			logger.debug("Finalizando ejecucion " + this.getClass().getSimpleName());
		}

		// Returns null if the rules stored nothing under Key.RESPONSE. The cast throws
		// ClassCastException if they stored another type.
		return (RechargeSolicitudeResponse) context.get(Key.RESPONSE);
	}
}

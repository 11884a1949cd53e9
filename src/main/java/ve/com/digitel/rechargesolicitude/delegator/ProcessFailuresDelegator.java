/*
 * Builds the final recharge response from the failure details that earlier rules left in the
 * shared context. The order id and purchase order number are echoed from the original request.
 * Key.EXCEPTION decides the shape: false produces an ErrorMessage with code, description and
 * trace, while true produces a FunctionalMessage with code, description and cause code and
 * message. The result is stored under Key.RESPONSE.
 */
package ve.com.digitel.rechargesolicitude.delegator;

import java.util.Map;

import ve.com.digitel.canonicalbusinessinteractionobjects.to.CustomerOrder;
import ve.com.digitel.canonicalbusinessinteractionobjects.to.ErrorMessage;
import ve.com.digitel.canonicalbusinessinteractionobjects.to.FunctionalMessage;
import ve.com.digitel.rechargesolicitude.delegator.key.Key;
import ve.com.digitel.rechargesolicitude.delegator.rules.AbstractAction;
import ve.com.digitel.rechargesolicitude.to.request.RechargeSolicitudeRequest;
import ve.com.digitel.rechargesolicitude.to.response.RechargeSolicitudeResponse;

/***
 * Clase Delegataria que procesa los errores en el proyecto rechargesolicitude
 */
public class ProcessFailuresDelegator extends AbstractAction {
	
	private static final long serialVersionUID = 5257340198926717367L;

	/***
	 * Constructor
	 * @param name
	 */
	public ProcessFailuresDelegator(String name) {
		super(name);
	}
	
	public void init() {
		if(logger.isDebugEnabled())
			logger.debug(new StringBuilder("Inicializado : ").append(this.getClass().getSimpleName()).toString());
	}

	/**
	 * Requires Key.REQUEST to hold a non-null request and Key.EXCEPTION to be set; a missing flag
	 * fails when it is unboxed.
	 */
	@Override
	protected void doExecute(Map<Key, Object> context) {
		
		RechargeSolicitudeResponse response = new RechargeSolicitudeResponse();
		RechargeSolicitudeRequest request = (RechargeSolicitudeRequest) context.get(Key.REQUEST);
		
		CustomerOrder customerOrder = new CustomerOrder();
		// Id and purchase order number are copied only when the request carries a customer order;
		// otherwise both stay null.
		customerOrder.setId((request.getCustomerOrder() != null) ? request.getCustomerOrder().getId() : null);
		customerOrder.setPurchaseOrderNumber((request.getCustomerOrder() != null) ? request.getCustomerOrder().getPurchaseOrderNumber() : null);
		
		// Keys not written by the earlier rule are read as null, so the corresponding message
		// fields are left unset.
		if( !(Boolean)context.get(Key.EXCEPTION) ) {
			if(logger.isDebugEnabled())
				logger.debug("Error response");
			
			customerOrder.setErrorMessage(new ErrorMessage());	
			customerOrder.getErrorMessage().setCode((String)context.get(Key.EXCEPTION_CODE));			
			customerOrder.getErrorMessage().setMessage((String)context.get(Key.EXCEPTION_DESCRIPTION));
			customerOrder.getErrorMessage().setTrace((String)context.get(Key.EXCEPTION_TRACE));
		} else {
			if(logger.isDebugEnabled())
				logger.debug("Functional response");
			
			customerOrder.setFunctionalMessage(new FunctionalMessage());	
			customerOrder.getFunctionalMessage().setCode((String)context.get(Key.EXCEPTION_CODE));			
			customerOrder.getFunctionalMessage().setMessage((String)context.get(Key.EXCEPTION_DESCRIPTION));
			customerOrder.getFunctionalMessage().setCauseCode((String)context.get(Key.EXCEPTION_CAUSE_CODE));
			customerOrder.getFunctionalMessage().setCauseMessage((String)context.get(Key.EXCEPTION_CAUSE_MESSAGE));
		}
			
		// Replaces any response already stored under Key.RESPONSE.
		response.setCustomerOrder(customerOrder);  
		context.put(Key.RESPONSE, response);		
	}

}

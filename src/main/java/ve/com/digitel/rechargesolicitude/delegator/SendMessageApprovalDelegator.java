/*
 * Builds a fixed success reply for a recharge solicitude and stores it in the shared context.
 * doExecute copies only the order id and the purchase order number from the request under
 * Key.REQUEST. It attaches a FunctionalMessage whose code and message come from the properties,
 * then puts the result under Key.RESPONSE.
 */
package ve.com.digitel.rechargesolicitude.delegator;

import java.util.Map;

import ve.com.digitel.canonicalbusinessinteractionobjects.to.CustomerOrder;
import ve.com.digitel.canonicalbusinessinteractionobjects.to.FunctionalMessage;
import ve.com.digitel.rechargesolicitude.delegator.key.Key;
import ve.com.digitel.rechargesolicitude.delegator.rules.AbstractAction;
import ve.com.digitel.rechargesolicitude.to.request.RechargeSolicitudeRequest;
import ve.com.digitel.rechargesolicitude.to.response.RechargeSolicitudeResponse;
import ve.com.digitel.util.AppProperties;
import ve.com.digitel.util.AppPropertiesUser;

public class SendMessageApprovalDelegator  extends AbstractAction implements AppPropertiesUser{

	/** UID de la clase */
	private static final long serialVersionUID = 7826072140534103607L;

	/**
	 * Propiedades de la aplicación
	 */
	private AppProperties properties;
	
	/**
	 * Constructor por defecto de la clase
	 */
	public SendMessageApprovalDelegator(String name) {
		super(name);
	}
	
	/*
	 * (non-Javadoc)
	 * @see ve.com.digitel.util.AppPropertiesUser#getProperties()
	 */
	@Override
	public AppProperties getProperties() {
		return properties;
	}
	
	/*
	 * (non-Javadoc)
	 * @see ve.com.digitel.util.AppPropertiesUser#setProperties(ve.com.digitel.util.AppProperties)
	 */
	@Override
	public void setProperties(AppProperties properties) {
		this.properties = properties;
	}

	/**
	 * Inicializador del objeto, registra su inicializacion en el log
	 */
	public void init() {
		// Logs at info level on every call, unlike the debug-only init of
		// RechargeValidationCancellationAction.
		logger.info(new StringBuilder("Inicializado : ").append(this.getClass().getSimpleName()).toString());
	}
	
	/**
	 * Ejecuta la funcionalidad
	 * 
	 * @param context Map que contiene el contexto de datos
	 */
	@Override
	protected void doExecute(Map<Key, Object> context) {
		final RechargeSolicitudeResponse response = new RechargeSolicitudeResponse();
		// Key.REQUEST must hold a RechargeSolicitudeRequest with a customer order; otherwise the
		// cast or the getter calls throw, and nothing in this method catches it.
		final RechargeSolicitudeRequest request = (RechargeSolicitudeRequest)context.get(Key.REQUEST);
		final CustomerOrder customerOrder = new CustomerOrder();
		customerOrder.setId(request.getCustomerOrder().getId());
		customerOrder.setPurchaseOrderNumber(request.getCustomerOrder().getPurchaseOrderNumber());
		customerOrder.setFunctionalMessage(new FunctionalMessage());
		// Properties must be set before this runs; the success code and message are always used,
		// without reading Key.EXCEPTION or any error key.
		customerOrder.getFunctionalMessage().setCode(properties.getProperty("successful.code"));
		customerOrder.getFunctionalMessage().setMessage(properties.getProperty("successful.message"));
		response.setCustomerOrder(customerOrder);
		// Any response already stored under Key.RESPONSE is replaced.
		context.put(Key.RESPONSE, response);
	}

}

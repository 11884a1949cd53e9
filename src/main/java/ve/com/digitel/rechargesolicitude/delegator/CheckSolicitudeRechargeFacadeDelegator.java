/*
 * Copies each party role from the recharge request into the facade service's PartyRole type. Each
 * copy is stored in the context under the channel, terminal, commerce or institution key whose
 * configured name matches the role name, ignoring case. makeDecision returns true once every role
 * has been processed. Any exception sets the exception keys, goes to the error handler, and makes
 * it return false. A role whose name matches no property is logged but not stored, and a later
 * role with the same name overwrites an earlier one under the same key.
 */
package ve.com.digitel.rechargesolicitude.delegator;

import java.io.Serializable;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import ve.com.digitel.rechargesolicitude.delegator.key.Key;
import ve.com.digitel.rechargesolicitude.delegator.rules.AbstractRule;
import ve.com.digitel.rechargesolicitude.exceptions.IErrorHandler;
import ve.com.digitel.rechargesolicitude.to.request.RechargeSolicitudeRequest;
import ve.com.digitel.solicituderechargefacade.services.Party;
import ve.com.digitel.solicituderechargefacade.services.PartyRole;
import ve.com.digitel.util.AppProperties;
import ve.com.digitel.util.AppPropertiesUser;

public class CheckSolicitudeRechargeFacadeDelegator extends AbstractRule 
												 implements AppPropertiesUser, Serializable {

	/**
	 * @UID.
	 */
	private static final long serialVersionUID = 3859926401671756214L;

	/**
	 * errorHandler.
	 */
    private IErrorHandler<Map<Key,Object>> errorHandler = null;
    
    /**
	 * errorHandler.
	 */
	@Autowired
	public void setErrorHandler(IErrorHandler<Map<Key,Object>> errorHandler) {
		this.errorHandler = errorHandler;
	}
	
	/**
	 * properties.
	 */
	private AppProperties properties;
	
	/**
	 * constructor.
	 * @param name
	 */
	public CheckSolicitudeRechargeFacadeDelegator(String name) {
		super(name);
	}

	/**
	 * get propertie.
	 */
	@Override
	public AppProperties getProperties(){
		return properties;
	}
	
	/**
	 * set propertie.
	 */
	@Override
	public void setProperties(AppProperties properties) {
		this.properties = properties;
	}

	/**
	 * init.
	 */
	public void init(){
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("Inicializado : ").
									append(this.getClass().getSimpleName()).
									toString());
		}
	}
	
	/**
	 * makeDecision: valida los party role.
	 */
	@Override
	protected boolean makeDecision(Map<Key, Object> context) {
		
		// Both the success path and the catch assign this before the return unboxes it, so the
		// return never sees null on those paths.
		Boolean decision = null;
				
		try {
			    // Context entry REQUEST must hold a RechargeSolicitudeRequest. A missing request,
			    // customer order, interaction role or role list throws here, and the method
			    // returns false.
			    RechargeSolicitudeRequest request = (RechargeSolicitudeRequest) context.get(Key.REQUEST);
			    //PTFs
			    for(int i=0; i< request.getCustomerOrder().getPartyInteractionRole().getPartyRole().size(); i++){
			    	PartyRole partyRole = getInstancePartyRole(request.getCustomerOrder().getPartyInteractionRole().getPartyRole().get(i));
			    	logger.info(new StringBuilder("Datos PTF: ").
			    							append(partyRole.getName()).
			    							toString());
				    // A null role name throws NullPointerException and fails the decision. A
				    // property that is not set makes equalsIgnoreCase return false, so that branch
				    // never matches. If two properties share a value, the earlier branch wins.
				    if(partyRole.getName().equalsIgnoreCase(this.properties.getProperty("channel.ptf"))){
				    	context.put(Key.CANAL_SRF, partyRole);
				    }else if(partyRole.getName().equalsIgnoreCase(this.properties.getProperty("terminal.ptf"))){
				    	context.put(Key.TERMINAL_SRF, partyRole);
				    }else if(partyRole.getName().equalsIgnoreCase(this.properties.getProperty("commerce.ptf"))){
				    	context.put(Key.COMERCIO_SRF, partyRole); 
				    }else if(partyRole.getName().equalsIgnoreCase(this.properties.getProperty("institution.ptf"))){
				    	context.put(Key.INSTITUCION_SRF, partyRole); 
				    }
			    }
				logger.info(" Validando request SolicitudeRechargeFacade");
				decision = true;

		} catch (Exception e) {
			 // Only the exception keys are written here. The false decision is returned to the
			 // caller rather than stored under Key.DECISION.
			 context.put(Key.EXCEPTION,false); 
			 context.put(Key.EXCEPTION_CODE,this.properties.getProperty("failure.execution.code"));
			 context.put(Key.EXCEPTION_DESCRIPTION,this.properties.getProperty("failure.execution.message"));
			 context.put(Key.EXCEPTION_TRACE, e.getMessage());
			 this.errorHandler.handler(e, context);
			 decision = false;
		} finally {
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("Finalizando ").
						                 append(this.getClass().getSimpleName()).
						                 toString());
			}
		}
		return decision;
	}

	/**
	 * obtain instancia of party role.
	 * @param partyRoleRemote
	 * @return
	 * @throws Exception
	 */
	private PartyRole getInstancePartyRole(
			ve.com.digitel.canonicalbusinessinteractionobjects.to.PartyRole partyRoleRemote) throws Exception {
		// Copies only the name and the party id. A new Party is always attached, so callers can
		// use getParty() without a null check. The id is copied only when the remote party and its
		// id are both non-null; otherwise the new Party keeps its default.
		PartyRole partyRole = new PartyRole();
		partyRole.setName(partyRoleRemote.getName());
		partyRole.setParty(new Party());
		
		if(partyRoleRemote.getParty() != null && partyRoleRemote.getParty().getPartyId() != null){
			partyRole.getParty().setPartyId(partyRoleRemote.getParty().getPartyId());
		}	
		
		return partyRole;
	}

	
	
}

package ve.com.digitel.rechargesolicitude.delegator.rules;

import java.util.Map;

import org.apache.log4j.Logger;

import ve.com.digitel.bssint.log.BSSIntLogger;
import ve.com.digitel.rechargesolicitude.delegator.key.Key;

/**
 *	Acion base para ejecutar metodos
 *
 */
public abstract class AbstractAction extends AbstractComponent {

	/**
	 *	Siguiente accion a ejecutar 
	 */
	private AbstractComponent nextStep = null;
	
	/**
	 *	Log base de las acciones
	 */
	protected Logger logger = BSSIntLogger.getBSSIntLogger(AbstractAction.class);

	public AbstractAction(String name) {
		super(name);
		
	}

	private static final long serialVersionUID = 780879459775470433L;

	/**
	 *	Metodo donde se ejecuta la accion
	 * @param context contexto con informacion previamente cargada durante el flujo
	 */
	protected abstract void doExecute(Map<Key, Object> context);
	
	/**
	 * Setea siguiente accion
	 * @param nextStep
	 */
	public void setNextStep(AbstractComponent nextStep){
		// Passing null makes this action the last step of the chain.
		this.nextStep = nextStep;
	}
	
	/**
	 * Retorna siguiente accion
	 * 
	 * @return AbstractComponent
	 */
	public AbstractComponent getNextStep(){
		return nextStep;
	}

	/**
	 * The action's own work runs first, so the next step sees what it put in the context; an
	 * exception stops the remaining steps.
	 */
	@Override
	public final void execute(Map<Key, Object> context)  {
		doExecute(context);
		if(nextStep != null){
			nextStep.execute(context);
		}
		
	}
}

package ve.com.digitel.rechargesolicitude.delegator.rules;

import java.util.Map;

import org.apache.log4j.Logger;

import ve.com.digitel.bssint.log.BSSIntLogger;
import ve.com.digitel.rechargesolicitude.delegator.key.Key;

/**
 *	Regla base: toma una decision y ejecuta el paso que le corresponde
 *
 */
public abstract class AbstractRule extends AbstractComponent {

	private static final long serialVersionUID = 5531402982174213917L;

	/**
	 *	Paso a ejecutar cuando la decision es verdadera
	 */
	private AbstractComponent trueStep = null;

	/**
	 *	Paso a ejecutar cuando la decision es falsa
	 */
	private AbstractComponent falseStep = null;

	/**
	 *	Log base de las reglas
	 */
	protected Logger logger = BSSIntLogger.getBSSIntLogger(AbstractRule.class);

	public AbstractRule(String name) {
		super(name);
	}

	/**
	 *	Metodo donde se toma la decision
	 * @param context contexto con informacion previamente cargada durante el flujo
	 * @return boolean
	 */
	protected abstract boolean makeDecision(Map<Key, Object> context);

	/**
	 * Setea el paso de la decision verdadera
	 * @param trueStep
	 */
	public void setTrueStep(AbstractComponent trueStep) {
		this.trueStep = trueStep;
	}

	/**
	 * Setea el paso de la decision falsa
	 * @param falseStep
	 */
	public void setFalseStep(AbstractComponent falseStep) {
		this.falseStep = falseStep;
	}

	/**
	 * Takes the decision, then runs the matching step when one is set.
	 */
	@Override
	public final void execute(Map<Key, Object> context) {
		AbstractComponent step = makeDecision(context) ? trueStep : falseStep;
		if (step != null) {
			step.execute(context);
		}
	}
}

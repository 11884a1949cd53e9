/*
 * Base for named, serializable steps that act on a shared context map keyed by Key.
 */
package ve.com.digitel.rechargesolicitude.delegator.rules;

import java.io.Serializable;
import java.util.Map;

import ve.com.digitel.rechargesolicitude.delegator.key.Key;

public abstract class AbstractComponent implements Serializable{
	protected String name = "";

	public AbstractComponent(String name) {
		// A null name becomes getClass().toString(), such as "class ...Foo"; any other name is
		// trimmed.
		this.name = name == null ? this.getClass().toString() : name.trim();
	}
	
	private static final long serialVersionUID = 780879439785460413L;

	public abstract void execute(Map<Key, Object> context);
}

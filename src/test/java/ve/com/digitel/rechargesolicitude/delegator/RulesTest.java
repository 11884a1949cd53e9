/*
 * Checks, through anonymous subclasses that write to a shared list, that a rule runs just the step
 * its decision picks and an action then runs its next step, that the error handler keeps the first
 * exception trace, and that the proxy passes a failed initialisation to the caller and retries it
 * on the next call, but not after a success. The helpers action and rule build these chains, and
 * each step writes to steps, so the list reads in the order of execution. JUnit 4 makes a new
 * instance for each test method, so steps starts empty in each test.
 */
package ve.com.digitel.rechargesolicitude.delegator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.WebServiceException;

import org.junit.Test;

import ve.com.digitel.rechargesolicitude.delegator.key.Key;
import ve.com.digitel.rechargesolicitude.delegator.rules.AbstractAction;
import ve.com.digitel.rechargesolicitude.delegator.rules.AbstractComponent;
import ve.com.digitel.rechargesolicitude.delegator.rules.AbstractRule;
import ve.com.digitel.rechargesolicitude.exceptions.ErrorHandler;
import ve.com.digitel.util.AbstractProxy;

/**
 * The rules and branches the jobs rest on that the job tests do not take.
 */
public class RulesTest {

	private final List<String> steps = new ArrayList<String>();

	private AbstractAction action(String name, AbstractComponent next) {
		AbstractAction action = new AbstractAction(name) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void doExecute(Map<Key, Object> context) {
				steps.add(this.name);
			}
		};
		action.setNextStep(next);
		return action;
	}

	private AbstractRule rule(boolean decision) {
		AbstractRule rule = new AbstractRule("rule") {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean makeDecision(Map<Key, Object> context) {
				steps.add("decided " + decision);
				return decision;
			}
		};
		// The true branch is a chain of two actions so the list can show an action handing on to
		// its next step; the false branch ends at once.
		rule.setTrueStep(action("true", action("after true", null)));
		rule.setFalseStep(action("false", null));
		return rule;
	}

	@Test
	public void rulesRunTheStepOfTheirDecisionAndActionsTheirNextStep() {
		rule(true).execute(new HashMap<Key, Object>());
		rule(false).execute(new HashMap<Key, Object>());
		AbstractRule withoutSteps = rule(true);
		withoutSteps.setTrueStep(null);
		withoutSteps.execute(new HashMap<Key, Object>());
		// The last entry, a lone "decided true", shows that a rule whose chosen step is null only
		// decides.
		assertEquals(List.of("decided true", "true", "after true", "decided false", "false", "decided true"), steps);
	}

	@Test
	public void errorHandlerFillsOnlyAnEmptyTrace() {
		Map<Key, Object> context = new HashMap<Key, Object>();
		new ErrorHandler().handler(new NullPointerException(), context);
		assertEquals("java.lang.NullPointerException", context.get(Key.EXCEPTION_TRACE));
		new ErrorHandler().handler(new IllegalStateException("other"), context);
		assertEquals("java.lang.NullPointerException", context.get(Key.EXCEPTION_TRACE));
	}

	@Test
	public void proxyInitialisesOnceAndAgainAfterAFailedInitialisation() throws Exception {
		AbstractProxy<String, String> proxy = new AbstractProxy<String, String>() {
			private int initialisations = 0;

			@Override
			protected void makeInicializer() {
				// Only the first call throws, so after one failure and one success the counter is
				// 2; "b2" and "c2" show that the third call did not initialise again.
				if (++initialisations == 1) {
					throw new WebServiceException("down");
				}
			}

			@Override
			protected String callService(String request) {
				return request + initialisations;
			}
		};
		try {
			proxy.execute("a");
			fail("the failed initialisation must reach the caller");
		} catch (WebServiceException e) {
			assertEquals("down", e.getMessage());
		}
		assertEquals("b2", proxy.execute("b"));
		assertEquals("c2", proxy.execute("c"));
	}
}

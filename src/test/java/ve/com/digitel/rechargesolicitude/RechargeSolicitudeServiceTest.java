/*
 * End-to-end tests that call RechargeSolicitudeService.execute in process, so the Spring context
 * is loaded through AppObjectFactory and its delegators reach the outside services started by
 * Stubs. Each test builds a fresh request with request(), sends it with send(), and checks the
 * reply's functional or error code against appProperties. They also check the state the stubs
 * record: balances, audit records, sent notifications and cancellations. Tests that swap a proxy
 * or change logging alter shared singletons, so they restore them in finally blocks; otherwise,
 * later tests would run against the altered beans.
 */
package ve.com.digitel.rechargesolicitude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

import ve.com.digitel.canonicalbusinessinteractionobjects.to.CardPM;
import ve.com.digitel.canonicalbusinessinteractionobjects.to.CustomerAccount;
import ve.com.digitel.canonicalbusinessinteractionobjects.to.CustomerAccountInteractionRole;
import ve.com.digitel.canonicalbusinessinteractionobjects.to.CustomerOrder;
import ve.com.digitel.canonicalbusinessinteractionobjects.to.CustomerOrderItem;
import ve.com.digitel.canonicalbusinessinteractionobjects.to.EmailContact;
import ve.com.digitel.canonicalbusinessinteractionobjects.to.Party;
import ve.com.digitel.canonicalbusinessinteractionobjects.to.PartyInteractionRole;
import ve.com.digitel.canonicalbusinessinteractionobjects.to.PartyRole;
import ve.com.digitel.canonicalbusinessinteractionobjects.to.Payment;
import ve.com.digitel.pmpostauthorizationvalidation.services.ErrorMessage;
import ve.com.digitel.pmpostauthorizationvalidation.services.PmPostAuthorizationValidationRequest;
import ve.com.digitel.pmpostauthorizationvalidation.services.PmPostAuthorizationValidationResponse;
import ve.com.digitel.rechargesolicitude.delegator.PMPostAuthorizationValidationDelegator;
import ve.com.digitel.rechargesolicitude.delegator.RechargeValidationCancellationAction;
import ve.com.digitel.rechargesolicitude.proxy.PMPostAuthorizationValidationProxy;
import ve.com.digitel.rechargesolicitude.proxy.RechargeValidationCancellationProxy;
import ve.com.digitel.rechargesolicitude.to.request.RechargeSolicitudeRequest;
import ve.com.digitel.rechargesolicitude.to.response.RechargeSolicitudeResponse;
import ve.com.digitel.rechargevalidationcancellation.services.RechargeValidationCancellationRequest;
import ve.com.digitel.rechargevalidationcancellation.services.RechargeValidationCancellationResponse;
import ve.com.digitel.stubs.Stubs;
import ve.com.digitel.util.AppObjectFactory;
import ve.com.digitel.util.AppProperties;

/**
 * One test a job, through the service class and the Spring context it loads, with the
 * stand-ins of the outside services running on this machine.
 */
public class RechargeSolicitudeServiceTest {

	/**
	 * Card used by every request expected to pass validation. The debug-log test checks that this
	 * number never appears in the log.
	 */
	private static final String CARD = "4111111111111111";

	/**
	 * Shared counter that gives each request its own suffix. GSMs, payment ids and order ids
	 * therefore never repeat across tests, and stub state keyed by them reflects only that
	 * request.
	 */
	private static final AtomicInteger SEQUENCE = new AtomicInteger();

	private static Stubs stubs;

	private static AppProperties settings;

	/**
	 * Starts the stubs before the Spring context is first built, so the services the context calls
	 * are already running. The properties bean is then kept to look up expected codes and
	 * messages.
	 */
	@BeforeClass
	public static void startStubs() throws Exception {
		stubs = Stubs.start();
		settings = (AppProperties) AppObjectFactory.getInstance().getObjeto("appProperties");
	}

	/** A request of its own GSM, order and payment, with the channel role and three more. */
	private static RechargeSolicitudeRequest request(String card, double amount, Long confirmation, String... emails) {
		// For example, the third request built gets n = "3", which gives payment PAY-3, GSM
		// 04120000003 and order ORD-3.
		String n = String.valueOf(SEQUENCE.incrementAndGet());
		Payment payment = new Payment();
		payment.setId("PAY-" + n);
		payment.setAmount(amount);
		payment.setConfirmationNumber(confirmation);
		// The value V123 must be absent from the debug log, according to
		// debugLogMasksTheCardNumberAndHolderId. The card number is the one argument the tests
		// vary.
		payment.setCardPM(new CardPM("CARD-" + n, null, null, "CREDIT", null, null, "V123", card, null));
		CustomerAccount beneficiary = new CustomerAccount();
		beneficiary.setId("0412000000" + n);
		beneficiary.getPayment().add(payment);
		CustomerAccount affiliate = new CustomerAccount();
		affiliate.setId("USER-" + n);
		CustomerOrderItem item = new CustomerOrderItem();
		item.setId("ITEM-" + n);
		// AFFILIATE must stay at index 0 and BENEFICIARY at index 1, because gsm() and paymentId()
		// read index 1, where the beneficiary account holds the payment.
		item.getCustomerAccountInteractionRole().add(new CustomerAccountInteractionRole("AFFILIATE", affiliate));
		item.getCustomerAccountInteractionRole().add(new CustomerAccountInteractionRole("BENEFICIARY", beneficiary));
		item.setPartyInteractionRole(new PartyInteractionRole());
		// The EMAIL role gets no party. The loop below adds each given address to the contacts of
		// this first role.
		item.getPartyInteractionRole().getPartyRole().add(role("EMAIL", null, null));
		for (String email : emails) {
			item.getPartyInteractionRole().getPartyRole().get(0).getEmailContact().add(new EmailContact(email));
		}
		RechargeSolicitudeRequest request = new RechargeSolicitudeRequest();
		request.setCustomerOrder(new CustomerOrder());
		request.getCustomerOrder().setId("ORD-" + n);
		request.getCustomerOrder().setPurchaseOrderNumber("PO-" + n);
		request.getCustomerOrder().getCustomerOrderItem().add(item);
		request.getCustomerOrder().setPartyInteractionRole(new PartyInteractionRole());
		// Order-level roles go in this order: CHANNEL, TERMINAL, COMMERCE, INSTITUTION.
		// partyRoleWithoutPartyStopsTheCancellation clears the party at index 1, the TERMINAL
		// role.
		request.getCustomerOrder().getPartyInteractionRole().getPartyRole().add(role("CHANNEL", 1, "WEB"));
		request.getCustomerOrder().getPartyInteractionRole().getPartyRole().add(role("TERMINAL", 2, null));
		request.getCustomerOrder().getPartyInteractionRole().getPartyRole().add(role("COMMERCE", 3, null));
		request.getCustomerOrder().getPartyInteractionRole().getPartyRole().add(role("INSTITUTION", 4, null));
		return request;
	}

	/**
	 * A Party is attached only when partyId is given, so role("EMAIL", null, null) yields a role
	 * whose getParty() is null.
	 */
	private static PartyRole role(String name, Integer partyId, String partyName) {
		PartyRole role = new PartyRole();
		role.setName(name);
		if (partyId != null) {
			role.setParty(new Party());
			role.getParty().setPartyId(partyId);
			role.getParty().setName(partyName);
		}
		return role;
	}

	/**
	 * Reads the BENEFICIARY account's id, which the stubs use as the key of the recharged balance.
	 */
	private static String gsm(RechargeSolicitudeRequest request) {
		return request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(1)
				.getCustomerAccount().getId();
	}

	private static String paymentId(RechargeSolicitudeRequest request) {
		return request.getCustomerOrder().getCustomerOrderItem().get(0).getCustomerAccountInteractionRole().get(1)
				.getCustomerAccount().getPayment().get(0).getId();
	}

	/**
	 * Calls the service object directly rather than a published endpoint. Every reply must echo
	 * the request's order id before the test inspects it further.
	 */
	private static CustomerOrder send(RechargeSolicitudeRequest request) {
		RechargeSolicitudeResponse response = new RechargeSolicitudeService().execute(request);
		assertEquals(request.getCustomerOrder().getId(), response.getCustomerOrder().getId());
		return response.getCustomerOrder();
	}

	/**
	 * The failure argument names a property prefix: for example, successful gives successful.code.
	 * The reply must carry that functional code and no error message.
	 */
	private static void assertFunctional(String failure, CustomerOrder reply) {
		assertNull(reply.getErrorMessage());
		assertEquals(settings.getProperty(failure + ".code"), reply.getFunctionalMessage().getCode());
	}

	@Test
	public void approvedRechargeRaisesTheBalanceAuditsAndNotifies() {
		// The audit count is read before sending and checked for exactly one more record
		// afterwards, since other tests in the run add records too. The new GSM has no earlier
		// balance, so the balance must equal the amount, 25.5.
		RechargeSolicitudeRequest request = request(CARD, 25.5, 77L, "a@example.com", "b@example.com");
		int records = stubs.audit.records.size();
		CustomerOrder reply = send(request);
		assertFunctional("successful", reply);
		assertEquals(settings.getProperty("successful.message"), reply.getFunctionalMessage().getMessage());
		assertEquals(Double.valueOf(25.5), stubs.recharge.balances.get(gsm(request)));
		assertEquals(records + 1, stubs.audit.records.size());
		assertTrue(stubs.audit.records.stream().anyMatch(r -> r.contains(request.getCustomerOrder().getId())));
		assertTrue(stubs.notification.sent.stream().anyMatch(m -> m.startsWith("To a@example.com: GSM " + gsm(request))));
		assertTrue(stubs.notification.sent.stream().anyMatch(m -> m.startsWith("To b@example.com: GSM " + gsm(request))));
	}

	@Test
	public void cardFailingLuhnIsRejectedAtValidation() {
		// This card number is expected to be rejected by the validation step, with the Luhn cause
		// text, leaving no balance for the new GSM.
		RechargeSolicitudeRequest request = request("4111111111111112", 10, 1L, "a@example.com");
		CustomerOrder reply = send(request);
		assertFunctional("failure.postAuthorization.validation", reply);
		assertEquals("card number fails the Luhn check", reply.getFunctionalMessage().getCauseMessage());
		assertNull(stubs.recharge.balances.get(gsm(request)));
	}

	@Test
	public void refusedRechargeCancelsTheValidation() {
		// An amount of 0 passes validation but is refused by the recharge. The validation is then
		// cancelled with a reason naming the amount, recorded under the payment id.
		RechargeSolicitudeRequest request = request(CARD, 0, 1L, "a@example.com");
		CustomerOrder reply = send(request);
		assertFunctional("failure.rechargeRequest", reply);
		assertEquals("the amount 0.0 is not above zero", reply.getFunctionalMessage().getCauseMessage());
		assertTrue(stubs.cancellation.cancelled.get(paymentId(request)).contains("amount 0.0"));
	}

	@Test
	public void cancellationAnswerWithoutMessageIsAnExecutionFailure() {
		// Replaces the proxy inside the Spring singleton with one whose reply order carries no
		// message at all, which the service must treat as an execution failure. The finally block
		// puts back the configured proxy, found under Spring's generated name: the class name plus
		// #0.
		RechargeValidationCancellationAction action = (RechargeValidationCancellationAction) AppObjectFactory
				.getInstance().getObjeto("rechargeValidationCancellationAction");
		action.setRechargeValidationCancellationProxy(new RechargeValidationCancellationProxy() {
			@Override
			protected void makeInicializer() {
			}

			@Override
			protected RechargeValidationCancellationResponse callService(RechargeValidationCancellationRequest request) {
				RechargeValidationCancellationResponse response = new RechargeValidationCancellationResponse();
				response.setCustomerOrder(new ve.com.digitel.rechargevalidationcancellation.services.CustomerOrder());
				return response;
			}
		});
		try {
			CustomerOrder reply = send(request(CARD, 0, 1L, "a@example.com"));
			assertNull(reply.getFunctionalMessage());
			assertEquals(settings.getProperty("failure.execution.code"), reply.getErrorMessage().getCode());
		} finally {
			action.setRechargeValidationCancellationProxy((RechargeValidationCancellationProxy) AppObjectFactory
					.getInstance().getObjeto(RechargeValidationCancellationProxy.class.getName() + "#0"));
		}
	}

	@Test
	public void debugLogMasksTheCardNumberAndHolderId() {
		// Captures every logger under the delegator package. Additivity is turned off so DEBUG
		// lines go only to this writer. The finally block resets the level to inherit, restores
		// additivity and removes the appender, so later tests log as before.
		Logger delegators = Logger.getLogger("ve.com.digitel.rechargesolicitude.delegator");
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		delegators.addAppender(appender);
		delegators.setAdditivity(false);
		delegators.setLevel(Level.DEBUG);
		try {
			// Two requests, one approved and one refused at recharge, so that both the normal path
			// and the cancellation path are logged.
			send(request(CARD, 5, 1L, "a@example.com"));
			send(request(CARD, 0, 1L, "a@example.com"));
		} finally {
			delegators.setLevel(null);
			delegators.setAdditivity(true);
			delegators.removeAppender(appender);
		}
		assertTrue(log.toString().contains("<cardNumber>****</cardNumber>"));
		assertFalse(log.toString().contains(CARD));
		assertFalse(log.toString().contains("V123"));
	}

	@Test
	public void auditRefusedWithoutConfirmationNumberAlthoughNotified() {
		// A null confirmation number lets the recharge through but makes the audit refuse it. The
		// notification for the GSM is still expected to be sent.
		RechargeSolicitudeRequest request = request(CARD, 5, null, "audit@example.com");
		CustomerOrder reply = send(request);
		assertFunctional("failure.updateTransaction", reply);
		assertTrue(reply.getFunctionalMessage().getCauseMessage().contains("no confirmation number"));
		assertTrue(stubs.notification.sent.stream().anyMatch(m -> m.contains(gsm(request))));
	}

	@Test
	public void notificationRefusedForAddressWithoutAt() {
		// An address with no @ sign is expected to make the notification step fail, with the full
		// address quoted in the cause.
		CustomerOrder reply = send(request(CARD, 5, 1L, "nobody.example.com"));
		assertFunctional("failure.sendNotification", reply);
		assertEquals("invalid e-mail address nobody.example.com", reply.getFunctionalMessage().getCauseMessage());
	}

	/** Sends a good request with the validation's proxy replaced by the one given. */
	private static CustomerOrder sendThrough(PMPostAuthorizationValidationProxy replacement) {
		// Copies the namespace and local part from the configured proxy, so the replacement
		// differs only in endpoint or behaviour. The configured proxy is restored in finally.
		PMPostAuthorizationValidationDelegator delegator = (PMPostAuthorizationValidationDelegator) AppObjectFactory
				.getInstance().getObjeto("pMPostAuthorizationValidationDelegator");
		PMPostAuthorizationValidationProxy proxy = delegator.getPMPostAuthorizationValidationProxy();
		replacement.setNamespaceURI(proxy.getNamespaceURI());
		replacement.setLocalPart(proxy.getLocalPart());
		delegator.setPMPostAuthorizationValidationProxy(replacement);
		try {
			return send(request(CARD, 5, 1L, "a@example.com"));
		} finally {
			delegator.setPMPostAuthorizationValidationProxy(proxy);
		}
	}

	@Test
	public void unreachableServiceIsACommunicationFailure() {
		PMPostAuthorizationValidationProxy closed = new PMPostAuthorizationValidationProxy();
		// Points at a local port expected to refuse connections, so the call cannot reach the
		// service. The reply should then carry the communication failure code and a trace.
		closed.setEndPoint("http://localhost:1/PMPostAuthorizationValidation?wsdl");
		CustomerOrder reply = sendThrough(closed);
		assertNull(reply.getFunctionalMessage());
		assertEquals(settings.getProperty("failure.communication.code"), reply.getErrorMessage().getCode());
		assertNotNull(reply.getErrorMessage().getTrace());
	}

	@Test
	public void serviceErrorMessageIsAnExecutionFailureWithItsTrace() {
		// Skips initialization and returns an error message as if from the service. The reply's
		// trace is expected to join its code, message and trace as
		// (code=E1)-(message=down)-(trace=t).
		CustomerOrder reply = sendThrough(new PMPostAuthorizationValidationProxy() {
			@Override
			protected void makeInicializer() {
			}

			@Override
			protected PmPostAuthorizationValidationResponse callService(PmPostAuthorizationValidationRequest request) {
				PmPostAuthorizationValidationResponse response = new PmPostAuthorizationValidationResponse();
				response.setCustomerOrder(new ve.com.digitel.pmpostauthorizationvalidation.services.CustomerOrder());
				response.getCustomerOrder().setErrorMessage(new ErrorMessage());
				response.getCustomerOrder().getErrorMessage().setCode("E1");
				response.getCustomerOrder().getErrorMessage().setMessage("down");
				response.getCustomerOrder().getErrorMessage().setTrace("t");
				return response;
			}
		});
		assertNull(reply.getFunctionalMessage());
		assertEquals(settings.getProperty("failure.execution.code"), reply.getErrorMessage().getCode());
		assertEquals("(code=E1)-(message=down)-(trace=t)", reply.getErrorMessage().getTrace());
	}

	@Test
	public void partyRoleWithoutPartyStopsTheCancellation() {
		RechargeSolicitudeRequest request = request(CARD, 0, 1L, "a@example.com");
		// Clears the TERMINAL role's party on a zero-amount request. The order then ends in an
		// execution failure, and no cancellation is recorded for its payment.
		request.getCustomerOrder().getPartyInteractionRole().getPartyRole().get(1).setParty(null);
		CustomerOrder reply = send(request);
		assertNull(reply.getFunctionalMessage());
		assertEquals(settings.getProperty("failure.execution.code"), reply.getErrorMessage().getCode());
		assertFalse(stubs.cancellation.cancelled.containsKey(paymentId(request)));
	}
}

/*
 * Serializable order line bound to XML by field: an id, the accounts involved together with their
 * roles, and the parties of the line, written in that order.
 */
package ve.com.digitel.canonicalbusinessinteractionobjects.to;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Item of a customer order
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "id", "customerAccountInteractionRole", "partyInteractionRole" })
public class CustomerOrderItem implements Serializable {

	private static final long serialVersionUID = -3720958657989204912L;

	/**
	 * Unique identifier of the item
	 */
	@XmlElement(required = false, nillable = false)
	private String id;

	/**
	 * Accounts that take part in the item
	 */
	@XmlElement(required = false, nillable = false)
	private List<CustomerAccountInteractionRole> customerAccountInteractionRole;

	/**
	 * Parties that take part in the item
	 */
	@XmlElement(required = false, nillable = false)
	private PartyInteractionRole partyInteractionRole;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	// Created on first use. Position matters to callers: the test puts the AFFILIATE account at
	// index 0 and the BENEFICIARY at index 1, and reads the GSM and the payment from index 1.
	public List<CustomerAccountInteractionRole> getCustomerAccountInteractionRole() {
		if (customerAccountInteractionRole == null) {
			customerAccountInteractionRole = new ArrayList<CustomerAccountInteractionRole>();
		}
		return customerAccountInteractionRole;
	}

	// May be null. The test fills it with an EMAIL role whose email contacts are the addresses
	// expected to receive notifications.
	public PartyInteractionRole getPartyInteractionRole() {
		return partyInteractionRole;
	}

	public void setPartyInteractionRole(PartyInteractionRole partyInteractionRole) {
		this.partyInteractionRole = partyInteractionRole;
	}
}

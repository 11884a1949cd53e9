/*
 * Serializable role record bound to XML by field: the role's name, the party that plays it, and
 * the email contacts tied to it.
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
 * Role a party plays in the interaction
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "name", "party", "emailContact" })
public class PartyRole implements Serializable {

	private static final long serialVersionUID = 3102228744887297882L;

	/**
	 * Name of the role
	 */
	@XmlElement(required = false, nillable = false)
	private String name;

	/**
	 * Party that plays the role
	 */
	@XmlElement(required = false, nillable = false)
	private Party party;

	/**
	 * Email contacts of the role
	 */
	@XmlElement(required = false, nillable = false)
	private List<EmailContact> emailContact;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// May be null; the test's EMAIL role has no party. A null party on the second order-level role
	// makes the order end in an execution failure before any cancellation is recorded.
	public Party getParty() {
		return party;
	}

	public void setParty(Party party) {
		this.party = party;
	}

	// Created on first use. The test adds each notification address here, on the item's first
	// role.
	public List<EmailContact> getEmailContact() {
		if (emailContact == null) {
			emailContact = new ArrayList<EmailContact>();
		}
		return emailContact;
	}
}

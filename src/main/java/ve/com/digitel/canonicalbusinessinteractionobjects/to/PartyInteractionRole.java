/*
 * Serializable wrapper bound to XML by field that holds the list of roles parties play in an order
 * or in an order item.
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
 * Parties that take part in an interaction
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "partyRole" })
public class PartyInteractionRole implements Serializable {

	private static final long serialVersionUID = -3026239342489546536L;

	/**
	 * Roles of the parties
	 */
	@XmlElement(required = false, nillable = false)
	private List<PartyRole> partyRole;

	// Created on first use with no setter, so roles are added to the returned list. Insertion
	// order is kept, and callers that pick roles by index depend on it.
	public List<PartyRole> getPartyRole() {
		if (partyRole == null) {
			partyRole = new ArrayList<PartyRole>();
		}
		return partyRole;
	}
}

/*
 * Serializable party record bound to XML by field: a numeric id and a name, in that order.
 */
package ve.com.digitel.canonicalbusinessinteractionobjects.to;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Party of the interaction
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "partyId", "name" })
public class Party implements Serializable {

	private static final long serialVersionUID = -172237242060633201L;

	/**
	 * Unique identifier of the party
	 */
	@XmlElement(required = false, nillable = false)
	private Integer partyId;

	/**
	 * Name of the party
	 */
	@XmlElement(required = false, nillable = false)
	private String name;

	// Integer rather than int, so an absent id stays null and its element is left out, instead of
	// being written as 0.
	public Integer getPartyId() {
		return partyId;
	}

	public void setPartyId(Integer partyId) {
		this.partyId = partyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

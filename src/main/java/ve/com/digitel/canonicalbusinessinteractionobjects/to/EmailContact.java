/*
 * Wraps one email address as a JAXB-bound, Serializable element, with the address marked required
 * and never written as nil.
 */
package ve.com.digitel.canonicalbusinessinteractionobjects.to;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "eMailAddress"})
public class EmailContact implements Serializable{

	private static final long serialVersionUID = 7220372439655430309L;

    /**
     * Full email address.
     */
	@XmlElement(required = true, nillable = false)
	private String eMailAddress;

	public EmailContact(){}
	
	public EmailContact(String eMailAddress) {
		super();
		this.eMailAddress = eMailAddress;
	}

	// The accessors are named EMailAddress, but with FIELD access the XML element name comes from
	// the field eMailAddress, not from these methods.
	public String getEMailAddress() {
		return eMailAddress;
	}

	public void setEMailAddress(String eMailAddress) {
		this.eMailAddress = eMailAddress;
	}
}

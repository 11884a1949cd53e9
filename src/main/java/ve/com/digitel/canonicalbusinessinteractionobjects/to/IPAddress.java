/*
 * Wraps a network number string for an IP address as a JAXB-bound, Serializable element. The field
 * is optional, so a null value simply leaves the networkNumber element out.
 */
package ve.com.digitel.canonicalbusinessinteractionobjects.to;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "networkNumber" })
public class IPAddress implements Serializable {

	private static final long serialVersionUID = -1712792934662622201L;
	
    /**
     * Network number of the IP address.
     */
	@XmlElement(required = false, nillable = false)
	private String networkNumber;
	
	// JAXB creates instances through this constructor before filling the field.
	public IPAddress(){}
	
	public IPAddress(String networkNumber) {
		super();
		this.networkNumber = networkNumber;
	}

	public String getNetworkNumber()
	{
		return this.networkNumber;
	}
	
	public void setNetworkNumber(String networkNumber)
	{
		this.networkNumber = networkNumber;
	}

}

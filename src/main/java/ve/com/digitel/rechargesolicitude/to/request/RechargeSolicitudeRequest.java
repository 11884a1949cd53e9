/*
 * Serializable request of the recharge web service, bound to XML by field, wrapping a single
 * customer order.
 */
package ve.com.digitel.rechargesolicitude.to.request;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ve.com.digitel.canonicalbusinessinteractionobjects.to.CustomerOrder;

/**
 * Solicitud de recarga de saldo
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "customerOrder" })
public class RechargeSolicitudeRequest implements Serializable {

	private static final long serialVersionUID = 1384270915562042391L;

	// required = true makes the element mandatory (minOccurs 1) in the schema JAXB derives, and
	// nillable = false means it cannot be sent as xsi:nil.
	@XmlElement(required = true, nillable = false)
	private CustomerOrder customerOrder;

	public CustomerOrder getCustomerOrder() {
		return customerOrder;
	}

	public void setCustomerOrder(CustomerOrder customerOrder) {
		this.customerOrder = customerOrder;
	}
}

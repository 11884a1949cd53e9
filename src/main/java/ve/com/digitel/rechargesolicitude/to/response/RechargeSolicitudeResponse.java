/*
 * Serializable reply of the recharge web service, bound to XML by field, wrapping the resulting
 * customer order.
 */
package ve.com.digitel.rechargesolicitude.to.response;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ve.com.digitel.canonicalbusinessinteractionobjects.to.CustomerOrder;

/**
 * Respuesta a la solicitud de recarga de saldo
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "customerOrder" })
public class RechargeSolicitudeResponse implements Serializable {

	private static final long serialVersionUID = -6127803365934820552L;

	// The tests expect this order to carry the request's order id, plus either a functional
	// message or an error message.
	@XmlElement(required = true, nillable = false)
	private CustomerOrder customerOrder;

	public CustomerOrder getCustomerOrder() {
		return customerOrder;
	}

	public void setCustomerOrder(CustomerOrder customerOrder) {
		this.customerOrder = customerOrder;
	}
}

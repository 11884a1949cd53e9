/*
 * Serializable account record bound to XML by field: an optional id and a list of payments,
 * written as elements in the order id, then payment.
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
 * Account of the customer
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "id", "payment" })
public class CustomerAccount implements Serializable {

	private static final long serialVersionUID = -2875293200062377941L;

	/**
	 * Unique identifier of the account
	 */
	@XmlElement(required = false, nillable = false)
	private String id;

	/**
	 * Payments of the account
	 */
	@XmlElement(required = false, nillable = false)
	private List<Payment> payment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	// Creates the list on first use, so callers add payments straight to the returned list, as the
	// test does. There is no setter, so this list is the only way to fill it, and later calls
	// return the same list.
	public List<Payment> getPayment() {
		if (payment == null) {
			payment = new ArrayList<Payment>();
		}
		return payment;
	}
}

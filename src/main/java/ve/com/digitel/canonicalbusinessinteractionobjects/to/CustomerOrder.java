/*
 * Serializable order record bound to XML by field, carrying identifiers, a type, a date, the
 * items, the order's parties and the outcome of processing. The recharge service's request and
 * response each wrap one of these. In replies, the tests expect one of errorMessage and
 * functionalMessage to be set and the other to be null: either a functional code from the
 * properties, or an execution or communication error code. The propOrder list must name every
 * mapped field exactly, since JAXB rejects a propOrder that omits or misnames a property.
 */
package ve.com.digitel.canonicalbusinessinteractionobjects.to;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Customer order of the interaction
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "id", "purchaseOrderNumber", "orderItemNumber", "customerOrderType", "interactionDate", "customerOrderItem", "partyInteractionRole", "errorMessage", "functionalMessage" })
public class CustomerOrder implements Serializable {

	private static final long serialVersionUID = 2671521945691753783L;

	/**
	 * Unique identifier of the order
	 */
	@XmlElement(required = false, nillable = false)
	private String id;

	/**
	 * Purchase order number
	 */
	@XmlElement(required = false, nillable = false)
	private String purchaseOrderNumber;

	/**
	 * Number of order items
	 */
	@XmlElement(required = false, nillable = false)
	private BigDecimal orderItemNumber;

	/**
	 * Type of order
	 */
	@XmlElement(required = false, nillable = false)
	private String customerOrderType;

	/**
	 * Date of the interaction
	 */
	@XmlElement(required = false, nillable = false)
	private Calendar interactionDate;

	/**
	 * Items of the order
	 */
	@XmlElement(required = false, nillable = false)
	private List<CustomerOrderItem> customerOrderItem;

	/**
	 * Parties that take part in the order
	 */
	@XmlElement(required = false, nillable = false)
	private PartyInteractionRole partyInteractionRole;

	/**
	 * Technical failure of the order
	 */
	@XmlElement(required = false, nillable = false)
	private ErrorMessage errorMessage;

	/**
	 * Functional outcome of the order
	 */
	@XmlElement(required = false, nillable = false)
	private FunctionalMessage functionalMessage;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPurchaseOrderNumber() {
		return purchaseOrderNumber;
	}

	public void setPurchaseOrderNumber(String purchaseOrderNumber) {
		this.purchaseOrderNumber = purchaseOrderNumber;
	}

	// BigDecimal maps to an xs:decimal element, and null leaves the element out, since nillable is
	// false.
	public BigDecimal getOrderItemNumber() {
		return orderItemNumber;
	}

	public void setOrderItemNumber(BigDecimal orderItemNumber) {
		this.orderItemNumber = orderItemNumber;
	}

	public String getCustomerOrderType() {
		return customerOrderType;
	}

	public void setCustomerOrderType(String customerOrderType) {
		this.customerOrderType = customerOrderType;
	}

	// Calendar maps to xs:dateTime; Utils.toXMLGregorianCalendar can turn such a value into an
	// XMLGregorianCalendar, keeping null as null.
	public Calendar getInteractionDate() {
		return interactionDate;
	}

	public void setInteractionDate(Calendar interactionDate) {
		this.interactionDate = interactionDate;
	}

	// Created on first use with no setter, so items are added to the returned list. The test adds
	// exactly one item and reads it back at index 0.
	public List<CustomerOrderItem> getCustomerOrderItem() {
		if (customerOrderItem == null) {
			customerOrderItem = new ArrayList<CustomerOrderItem>();
		}
		return customerOrderItem;
	}

	public PartyInteractionRole getPartyInteractionRole() {
		return partyInteractionRole;
	}

	public void setPartyInteractionRole(PartyInteractionRole partyInteractionRole) {
		this.partyInteractionRole = partyInteractionRole;
	}

	// Holds technical failures. The tests expect its code to match failure.execution.code or
	// failure.communication.code, with the functional message left null.
	public ErrorMessage getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(ErrorMessage errorMessage) {
		this.errorMessage = errorMessage;
	}

	// Holds business outcomes, including success. The tests compare its code with successful.code
	// or a failure.*.code property and expect no error message beside it.
	public FunctionalMessage getFunctionalMessage() {
		return functionalMessage;
	}

	public void setFunctionalMessage(FunctionalMessage functionalMessage) {
		this.functionalMessage = functionalMessage;
	}
}

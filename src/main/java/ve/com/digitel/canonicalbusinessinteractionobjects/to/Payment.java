/*
 * Serializable payment record bound to XML by field: id, amount, date, confirmation number and the
 * card used, in that element order.
 */
package ve.com.digitel.canonicalbusinessinteractionobjects.to;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Payment made with an instrument
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "id", "amount", "paymentDate", "confirmationNumber", "cardPM" })
public class Payment implements Serializable {

	private static final long serialVersionUID = -651203574895259915L;

	/**
	 * Unique identifier of the payment
	 */
	@XmlElement(required = false, nillable = false)
	private String id;

	/**
	 * Amount paid
	 */
	@XmlElement(required = false, nillable = false)
	private Double amount;

	/**
	 * Date of the payment
	 */
	@XmlElement(required = false, nillable = false)
	private Calendar paymentDate;

	/**
	 * Confirmation number of the payment
	 */
	@XmlElement(required = false, nillable = false)
	private Long confirmationNumber;

	/**
	 * Instrument of the payment
	 */
	@XmlElement(required = false, nillable = false)
	private CardPM cardPM;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	// Boxed Double, so null is possible. The tests expect an amount of 0 to pass validation but be
	// refused by the recharge, with cause text naming 0.0.
	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Calendar getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(Calendar paymentDate) {
		this.paymentDate = paymentDate;
	}

	// Boxed Long, so it may be absent. The tests expect a null value to make the audit fail with a
	// cause mentioning no confirmation number, while the notification is still sent.
	public Long getConfirmationNumber() {
		return confirmationNumber;
	}

	public void setConfirmationNumber(Long confirmationNumber) {
		this.confirmationNumber = confirmationNumber;
	}

	// Holds the card details. The debug-log test expects the card number carried here to show as
	// **** in delegator logs and never in clear.
	public CardPM getCardPM() {
		return cardPM;
	}

	public void setCardPM(CardPM cardPM) {
		this.cardPM = cardPM;
	}
}

/*
 * Plain data holder for a payment instrument such as a card, bound to XML by JAXB through its
 * fields rather than its accessors. Element names therefore follow the field names, in the order
 * fixed by propOrder. paymentMethodType, idCardHolderName and cardNumber are marked required in
 * the schema, and the other fields are optional. Because nillable is false, a null field is left
 * out of the XML instead of being written as nil. The recharge business code reads the id,
 * cardNumber, idCardHolderName and paymentMethodType of this object from a beneficiary's first
 * payment.
 */
package ve.com.digitel.canonicalbusinessinteractionobjects.to;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Information about the instrument related to this form
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "id", "name","description", "paymentMethodType", "cvv",
		"cardHolderName", "idCardHolderName", "cardNumber", "addresses"})
public class CardPM implements Serializable{

	// Fixed serialization version. Changing it makes previously serialized instances fail to
	// deserialize with an InvalidClassException.
	private static final long serialVersionUID = -1660743711152735780L;

	/**
	 * Unique identifier of the instrument
	*/
	@XmlElement(required = false, nillable = false)
	private String id;

	/**
	 * Name of the instrument
	 */
	@XmlElement(required = false, nillable = false)
	private String name;

	/**
	 * Description of the instrument
	 */
	@XmlElement(required = false, nillable = false)
	private String description;

	/**
	 * Type of payment method
	 */
	@XmlElement(required = true, nillable = false)
	private String paymentMethodType;
	
	
	/**
	 * Card verification code
	 */
	@XmlElement(required = false, nillable = false)
	private Integer cvv;

	/**
	 * Name of the card holder
	 */
	@XmlElement(required = false, nillable = false)
	private String cardHolderName;
	

	/**
	 * Identification number of the card holder
	 */
	@XmlElement(required = true, nillable = false)
	private String idCardHolderName;

	/**
	 * Card number
	 */
	@XmlElement(required = true, nillable = false)
	private String cardNumber;

	/**
	 * Address of instrument
	 */
	@XmlElement(required = false, nillable = false)
	private String addresses;
	
	
	// JAXB needs a no-argument constructor to create instances while unmarshalling, and the fields
	// stay null until they are set.
	public CardPM(){}

	// Parameters follow the same order as propOrder. cvv is boxed, so it may be null, which leaves
	// its element out of the XML.
	public CardPM(String id, String name, String description,
			String paymentMethodType, Integer cvv, String cardHolderName,
			String idCardHolderName, String cardNumber, String addresses) {
		super();
		this.id = id;
		this.name = name;
		this.description = description;
		this.paymentMethodType = paymentMethodType;
		this.cvv = cvv;
		this.cardHolderName = cardHolderName;
		this.idCardHolderName = idCardHolderName;
		this.cardNumber = cardNumber;
		this.addresses = addresses;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPaymentMethodType() {
		return paymentMethodType;
	}

	public void setPaymentMethodType(String paymentMethodType) {
		this.paymentMethodType = paymentMethodType;
	}

	public Integer getCvv() {
		return cvv;
	}

	public void setCvv(Integer cvv) {
		this.cvv = cvv;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	public String getIdCardHolderName() {
		return idCardHolderName;
	}

	public void setIdCardHolderName(String idCardHolderName) {
		this.idCardHolderName = idCardHolderName;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getAddresses() {
		return addresses;
	}

	public void setAddresses(String addresses) {
		this.addresses = addresses;
	}
	
}

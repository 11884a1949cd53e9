/*
 * Serializable record of a business outcome, bound to XML by field: the outcome's code and
 * message, plus the code and message of its cause.
 */
package ve.com.digitel.canonicalbusinessinteractionobjects.to;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Functional outcome
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "code", "message", "causeCode", "causeMessage" })
public class FunctionalMessage implements Serializable {

	private static final long serialVersionUID = -3470532647126757975L;

	/**
	 * Code of the outcome
	 */
	@XmlElement(required = false, nillable = false)
	private String code;

	/**
	 * Description of the outcome
	 */
	@XmlElement(required = false, nillable = false)
	private String message;

	/**
	 * Code of the cause
	 */
	@XmlElement(required = false, nillable = false)
	private String causeCode;

	/**
	 * Description of the cause
	 */
	@XmlElement(required = false, nillable = false)
	private String causeMessage;

	// The tests compare this with the property named after the outcome plus .code, for example
	// successful.code.
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCauseCode() {
		return causeCode;
	}

	public void setCauseCode(String causeCode) {
		this.causeCode = causeCode;
	}

	// Carries the downstream reason as text. For example, "the amount 0.0 is not above zero" comes
	// back when a recharge of zero is refused.
	public String getCauseMessage() {
		return causeMessage;
	}

	public void setCauseMessage(String causeMessage) {
		this.causeMessage = causeMessage;
	}
}

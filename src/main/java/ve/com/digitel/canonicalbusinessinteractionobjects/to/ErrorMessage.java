/*
 * Serializable record of a technical failure, bound to XML by field, with code, message and trace
 * written in that order.
 */
package ve.com.digitel.canonicalbusinessinteractionobjects.to;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Technical failure
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "code", "message", "trace" })
public class ErrorMessage implements Serializable {

	private static final long serialVersionUID = -3521289658049934810L;

	/**
	 * Code of the failure
	 */
	@XmlElement(required = false, nillable = false)
	private String code;

	/**
	 * Description of the failure
	 */
	@XmlElement(required = false, nillable = false)
	private String message;

	/**
	 * Trace of the failure
	 */
	@XmlElement(required = false, nillable = false)
	private String trace;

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

	// The trace is free text. For a failure reported by an outside service, the test expects the
	// form (code=E1)-(message=down)-(trace=t); for an unreachable service, it only expects the
	// trace to be set.
	public String getTrace() {
		return trace;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}
}

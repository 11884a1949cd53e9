/*
 * Pairs a customer account with the role string it plays in an interaction, serialized by JAXB
 * from its fields with interactionRole written before customerAccount. The account is marked
 * required and the role is optional. The recharge business code calls equals on the role of every
 * entry, so it expects a role to be present there.
 */
package ve.com.digitel.canonicalbusinessinteractionobjects.to;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"interactionRole", "customerAccount" })
public class CustomerAccountInteractionRole implements Serializable {

	private static final long serialVersionUID = -127647905634467291L;
	// Compared against the configured affiliate and beneficiary names to decide which data the
	// recharge context takes from the account.
	@XmlElement(required = false, nillable = false)
	private String interactionRole;
	
	@XmlElement(required = true, nillable = false)
	private CustomerAccount customerAccount;
	
	// No-argument constructor used by JAXB when unmarshalling.
	public CustomerAccountInteractionRole(){}
	
	public CustomerAccountInteractionRole(String interactionRole, CustomerAccount customerAccount) {
		super();
		this.interactionRole = interactionRole;
		this.customerAccount = customerAccount;
	}

	public String getInteractionRole() {
		return interactionRole;
	}

	public void setInteractionRole(String interactionRole) {
		this.interactionRole = interactionRole;
	}
	
	public CustomerAccount getCustomerAccount() {
		return customerAccount;
	}
	
	public void setCustomerAccount(CustomerAccount customerAccount) {
		this.customerAccount = customerAccount;
	}
	

}

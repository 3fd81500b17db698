package net.obbelor.entities;

/**
 * The mobile and e-mail bound to the account (BINDING_URL_POST query).
 */
public class BindingInfoEntity {
	private String mobile;
	private String email;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}

package com.ixtalor.sdws.pojo;

/**
 * The customer's phone and e-mail, from getPhoneAndEmail.
 */
public class PhoneBean {
	private String phone;
	private String email;

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}
}

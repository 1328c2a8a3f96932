/*
 * Checks a phone number as 1 followed by ten digits, and an e-mail by pattern; in both checks the
 * whole string must match.
 */
package com.ixtalor.sdws.utils;

/**
 * Checks the form fields.
 */
public class Verification {

	/** 11位手机号，以1开头 */
	public boolean Verification_phone(String phone) {
		return phone.matches("1\\d{10}");
	}

	/** 邮箱地址 */
	public boolean Verification_emal(String email) {
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}

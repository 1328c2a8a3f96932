package com.ixtalor.sdws.pojo;

/**
 * The customer using the app; the ID is null until sign-up gives one.
 */
public class CustomerBean {
	private String customerID;

	public String getCustomerID() {
		return customerID;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}
}

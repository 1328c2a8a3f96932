package com.ixtalor.sdws.pojo;

/**
 * The header of a server answer; code 100 means success.
 */
public class XMLHeaderBean {
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}

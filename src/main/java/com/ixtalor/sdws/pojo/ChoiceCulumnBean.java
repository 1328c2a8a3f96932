package com.ixtalor.sdws.pojo;

/**
 * 精选栏目: one content of the column list.
 */
public class ChoiceCulumnBean {
	private String columnID;
	private String columnName;
	private String imgURL;

	public String getColumnID() {
		return columnID;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getImgURL() {
		return imgURL;
	}
}

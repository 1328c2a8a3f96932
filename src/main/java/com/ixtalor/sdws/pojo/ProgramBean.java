package com.ixtalor.sdws.pojo;

/**
 * 节目: one content of a column's program list.
 */
public class ProgramBean {
	private String programId;
	private String programName;

	public String getProgramId() {
		return programId;
	}

	public String getProgramName() {
		return programName;
	}
}

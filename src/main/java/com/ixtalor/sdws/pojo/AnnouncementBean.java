package com.ixtalor.sdws.pojo;

/**
 * 公告: one content of the announcement list.
 */
public class AnnouncementBean {
	private String announcementID;
	private String title;
	private String beginTime;

	public String getAnnouncementID() {
		return announcementID;
	}

	public String getTitle() {
		return title;
	}

	public String getBeginTime() {
		return beginTime;
	}
}

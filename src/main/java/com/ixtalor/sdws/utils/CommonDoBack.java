/*
 * Reports a finished share to the server from any screen, sending the current customer's ID with
 * the platform, text, item id and type. The request runs on the shared pool, and its answer, even
 * fail, is ignored.
 */
package com.ixtalor.sdws.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CommonDoBack {

	/**
	 * Reports a finished share (platform "sina" or "weixin") to the server with the customer's ID.
	 */
	public static void customerShare(String platform, String content, String id, String type) {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "CustomerShare"));
		postData.add(new BasicNameValuePair("method", "add"));
		postData.add(new BasicNameValuePair("platform", platform));
		postData.add(new BasicNameValuePair("content", content));
		postData.add(new BasicNameValuePair("id", id));
		postData.add(new BasicNameValuePair("type", type));
		// Before sign-up the ID is null, which DoHttpRequest sends as an empty value.
		postData.add(new BasicNameValuePair("customerID", ApplicationHelper.getApplicationHelper().getCustomer().getCustomerID()));
		DoHttpRequest Request = new DoHttpRequest(1, "http://api.service.example/ajax/DealRequest.do", postData,
				new DoHttpRequest.CallbackListener() {
					@Override
					public void callBack(String result) {
					}
				});
		ThreadPoolUtils.execute(Request);
	}
}

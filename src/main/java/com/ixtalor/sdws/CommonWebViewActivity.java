/*
 * Shows a server page in a WebView, with a back button that closes the screen. init loads a page
 * only when the fromPage extra is Announcement: the announcement detail URL with the annouonID
 * extra appended. That URL goes through DoHttpRequest.serverUrl, so the sdws.server property can
 * redirect it.
 */
package com.ixtalor.sdws;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixtalor.sdws.utils.DoHttpRequest;

/**
 * Shows a web page of the server; from the announcement list ("fromPage" Announcement), the
 * announcement "annouonID".
 */
public class CommonWebViewActivity extends Activity implements View.OnClickListener {
	private ImageView common_webview_back;
	private WebView common_webview_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview);
		init();
	}

	public void init() {
		common_webview_back = (ImageView) findViewById(R.id.common_webview_back);
		common_webview_web = (WebView) findViewById(R.id.common_webview_web);
		common_webview_back.setOnClickListener(this);
		// Any other fromPage value, or none, leaves the WebView without a page.
		if ("Announcement".equals(getIntent().getStringExtra("fromPage"))) {
			common_webview_web.loadUrl(DoHttpRequest.serverUrl(
					"http://api.service.example/ajax/DealRequest.do?cls=Announcement&method=detail&announcementID="
							+ getIntent().getStringExtra("annouonID")));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_webview_back:
			finish();
			break;
		}
	}
}

/*
 * Shows the user agreement by loading a bundled HTML page from the app's assets into a WebView.
 * The activity is its own click listener, and the only click it handles, on the back image,
 * finishes it.
 */
package com.ixtalor.sdws;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

public class AgreementActivity extends Activity implements View.OnClickListener {
	// 后退按钮
	private ImageView registration_agreement_back;
	// 用户协议内容
	private WebView registration_agreement_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		init();
	}

	public void init() {
		
		registration_agreement_back = (ImageView) this
				.findViewById(R.id.registration_agreement_back);
		registration_agreement_web = (WebView) this
				.findViewById(R.id.registration_agreement_web);

		registration_agreement_back.setOnClickListener(this);
		// Makes the WebView able to receive focus.
		registration_agreement_web.setFocusable(true);
		// 加载网页内容
		registration_agreement_web.loadUrl("file:///android_asset/sdws/userFuwu.html");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击后退
		case R.id.registration_agreement_back:
			finish();
			break;
		}
	}
}

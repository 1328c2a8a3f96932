/*
 * Second screen of password recovery: it shows the phone number it was started with, checks the
 * entered SMS code and new password, then posts a reset request. onClick runs the checks in order
 * and calls resetPassword only when all of them pass. The request runs on the shared pool, and
 * ResetListener gets the answer on the main thread, closing the screen on success.
 */
package com.ixtalor.sdws;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalor.sdws.utils.DoHttpRequest;
import com.ixtalor.sdws.utils.ParseXMLTools;
import com.ixtalor.sdws.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Second step of password recovery: the SMS code sent to "phone" and a new password.
 */
public class ForgotPasswordSMSCodeActivity extends Activity implements View.OnClickListener {
	private ImageView forgotpassword_sms_back, forgotpassword_sms_send;
	private TextView forgotpassword_sms_phone;
	private EditText forgotpassword_sms_code, forgotpassword_sms_newpass;
	/**
	 * Every toast on this screen uses the long duration.
	 */
	private int SHOWTIME = Toast.LENGTH_LONG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password_sms_code);
		init();
	}

	public void init() {
		forgotpassword_sms_back = (ImageView) findViewById(R.id.forgotpassword_sms_back);
		forgotpassword_sms_send = (ImageView) findViewById(R.id.forgotpassword_sms_send);
		forgotpassword_sms_phone = (TextView) findViewById(R.id.forgotpassword_sms_phone);
		forgotpassword_sms_code = (EditText) findViewById(R.id.forgotpassword_sms_code);
		forgotpassword_sms_newpass = (EditText) findViewById(R.id.forgotpassword_sms_newpass);
		forgotpassword_sms_phone.setText(getIntent().getStringExtra("phone"));
		forgotpassword_sms_back.setOnClickListener(this);
		forgotpassword_sms_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgotpassword_sms_back:
			finish();
			break;
		case R.id.forgotpassword_sms_send:
			// The first failing check shows its toast and stops, so one tap produces at most one
			// message.
			if (forgotpassword_sms_code.getText().length() == 0) {
				Toast.makeText(this, R.string.registration_sms_codeempty, SHOWTIME).show();
			} else if (forgotpassword_sms_newpass.getText().length() == 0) {
				Toast.makeText(this, R.string.registration_setpass_pawd_tishi, SHOWTIME).show();
			} else if (forgotpassword_sms_newpass.getText().length() < 6 || forgotpassword_sms_newpass.getText().length() > 16) {
				Toast.makeText(this, R.string.registration_setpass_pawd_checkcode, SHOWTIME).show();
			} else {
				resetPassword();
			}
			break;
		}
	}

	public void resetPassword() {
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls", "Customer_findPassword"));
		postData.add(new BasicNameValuePair("method", "resetPassword"));
		// The phone extra is sent as the user name; it is also the number shown on screen.
		postData.add(new BasicNameValuePair("username", getIntent().getStringExtra("phone")));
		postData.add(new BasicNameValuePair("smsCode", forgotpassword_sms_code.getText().toString()));
		postData.add(new BasicNameValuePair("password", forgotpassword_sms_newpass.getText().toString()));
		DoHttpRequest Request = new DoHttpRequest(1, "https://mbp.portal.example/ajax/DealRequest.do", postData,
				new ResetListener());
		ThreadPoolUtils.execute(Request);
	}

	class ResetListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// Only code 100 counts as success; a network failure passes fail, whose map has no
			// code, so get returns null and the else branch runs.
			if ("100".equals(ParseXMLTools.getResultCode(result).get("code"))) {
				Toast.makeText(ForgotPasswordSMSCodeActivity.this, "密码已重置，请用新密码登录", SHOWTIME).show();
				// The screen closes only after a reset succeeds; on failure the user can retry
				// with the same fields.
				finish();
			} else {
				Toast.makeText(ForgotPasswordSMSCodeActivity.this, "密码重置失败，请重试", SHOWTIME).show();
			}
		}
	}
}

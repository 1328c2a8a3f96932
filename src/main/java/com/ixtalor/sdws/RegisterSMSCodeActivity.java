/*
 * Drives the SMS-code step of registration: it shows the phone number passed in as the "phoneNum"
 * extra, runs a 60-second countdown, lets the user ask for another code and submits the typed code
 * for checking. A Timer task posts what=1 ticks to mHandler, and the two HTTP callback classes
 * post what=2, 3 or 4 there too, so every view change after onCreate happens in handleMessage.
 * countdown and timer are shared by the click handler, the tick handler and the failure cases. A
 * successful check opens RegisterSetPassActivity and finishes this screen.
 */
package com.ixtalor.sdws;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalor.sdws.utils.ApplicationHelper;
import com.ixtalor.sdws.utils.DoHttpRequest;
import com.ixtalor.sdws.utils.ParseXMLTools;
import com.ixtalor.sdws.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

public class RegisterSMSCodeActivity extends Activity implements View.OnClickListener {

	private ImageView registration_sms_back;
	private ImageView register_sms_send;
	private TextView register_sms_account_edit;
	private EditText register_sms_code_edit;
	private TextView register_sms_countdown;  //倒计时
	private TextView register_sms_againsend;
	private LinearLayout register_sms_sending;   //发送中提示
	private LinearLayout register_sms_fail;        //发送失败提示，可重发短信
	/**
	 * Seconds left to show; handleMessage displays it and then decrements it, and a value below
	 * zero ends the countdown and shows the resend panel.
	 */
	private int countdown = 60;
	/**
	 * A new Timer is created on each resend, because a cancelled java.util.Timer cannot schedule
	 * further tasks.
	 */
	private Timer timer;
	private int SHOWTIME = Toast.LENGTH_LONG;
	private String phoneNUM;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_sms_code);
		init();
		timer = new Timer();
		// The first tick comes after 200 ms, then one comes each second; from 60 the label shows
		// 60s down to 0s over 61 ticks, and the 62nd tick sees -1 and stops.
		timer.schedule(new myTimerTask(), 200, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks once the activity is destroyed.
		timer.cancel();
	}
	
	public void init(){
		Intent intent = this.getIntent();
		phoneNUM = intent.getStringExtra("phoneNum");
		registration_sms_back = (ImageView) findViewById(R.id.registration_sms_back);
		register_sms_send = (ImageView) findViewById(R.id.register_sms_send);
		register_sms_account_edit = (TextView) findViewById(R.id.register_sms_account_edit);
		register_sms_code_edit = (EditText) findViewById(R.id.register_sms_code_edit);
		register_sms_countdown = (TextView) findViewById(R.id.register_sms_countdown);
		register_sms_againsend = (TextView) findViewById(R.id.register_sms_againsend);
		register_sms_sending = (LinearLayout) findViewById(R.id.register_sms_sending);
		register_sms_fail = (LinearLayout) findViewById(R.id.register_sms_fail);
		register_sms_againsend.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		registration_sms_back.setOnClickListener(this);
		// The initial value has no "s" suffix; the first tick 200 ms later replaces it with "60s".
		register_sms_countdown.setText(String.valueOf(countdown));
		register_sms_account_edit.setText(intent.getStringExtra("phoneNum"));
		register_sms_againsend.setOnClickListener(this);
		register_sms_send.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.registration_sms_back:
			RegisterSMSCodeActivity.this.finish();
			break;
		case R.id.register_sms_againsend:
			// Reset before scheduling so the new countdown starts again at 60 seconds; the sending
			// panel is shown and the failure panel hidden while it runs.
			countdown = 60;
			sendSMSCodeAgain();
			timer = new Timer();
			timer.schedule(new myTimerTask(), 400, 1000);
			register_sms_sending.setVisibility(View.VISIBLE);
			register_sms_fail.setVisibility(View.GONE);
			break;
		case R.id.register_sms_send:
			// An empty code is rejected with a toast and no request is sent.
			if(register_sms_code_edit.getText().toString().length()==0){
				Toast.makeText(this, R.string.registration_sms_codeempty, SHOWTIME).show();
				break;
			}else{
				//进入下一步...
				checkSMSCode();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Posts a resendSms request for the shown phone number through the thread pool; the reply
	 * arrives in sendSMSCodeAgainListener.
	 */
	public void sendSMSCodeAgain() {
		List<BasicNameValuePair> datalist = new ArrayList<BasicNameValuePair>();
		datalist.add(new BasicNameValuePair("cls", "Customer"));
		datalist.add(new BasicNameValuePair("method", "resendSms"));
		datalist.add(new BasicNameValuePair("username", register_sms_account_edit.getText().toString()));
		// When the helper holds no virtual ID, the string "0" is sent in its place.
		if (ApplicationHelper.getApplicationHelper().getVirtualID() != null) {
			datalist.add(new BasicNameValuePair("virtualID", ApplicationHelper.getApplicationHelper().getVirtualID()));
		} else {
			datalist.add(new BasicNameValuePair("virtualID", "0"));
		}
		datalist.add(new BasicNameValuePair("is_plus_pv", "false"));

		DoHttpRequest Request = new DoHttpRequest(
				1,
				"https://api.example/ajax/DealRequest.do",
				datalist,
				new sendSMSCodeAgainListener());
		ThreadPoolUtils.execute(Request);
	}
	
	/**
	 * Posts a checkSms request with the phone number and the typed code; unlike the resend request
	 * it sends is_plus_pv as true, and the reply goes to checkSMSCodeListener.
	 */
	public void checkSMSCode() {
		List<BasicNameValuePair> datalist = new ArrayList<BasicNameValuePair>();
		datalist.add(new BasicNameValuePair("cls", "Customer"));
		datalist.add(new BasicNameValuePair("method", "checkSms"));
		datalist.add(new BasicNameValuePair("username", register_sms_account_edit.getText().toString()));
		datalist.add(new BasicNameValuePair("smsCode", register_sms_code_edit.getText().toString()));
		if (ApplicationHelper.getApplicationHelper().getVirtualID() != null) {
			datalist.add(new BasicNameValuePair("virtualID", ApplicationHelper.getApplicationHelper().getVirtualID()));
		} else {
			datalist.add(new BasicNameValuePair("virtualID", "0"));
		}
		datalist.add(new BasicNameValuePair("is_plus_pv", "true"));

		DoHttpRequest Request = new DoHttpRequest(
				1,
				"https://api.example/ajax/DealRequest.do",
				datalist,
				new checkSMSCodeListener());
		ThreadPoolUtils.execute(Request);
	}

	/**
	 * Does no UI work itself; it only posts what=1 so the countdown update runs on the handler's
	 * thread.
	 */
	class myTimerTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * Created with the activity, so it handles messages on the thread that built the activity,
	 * where the views may be changed. Message codes: 1 is a countdown tick, 2 a successful resend,
	 * 3 a failed resend, 4 a failed code check.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (countdown < 0) {
					timer.cancel();
					countdown = 60;
					register_sms_sending.setVisibility(View.GONE);
					register_sms_fail.setVisibility(View.VISIBLE);
				} else {
					// The post-decrement shows the current value and then lowers it; with
					// countdown at 1 the label reads "1s", and the next tick shows "0s".
					register_sms_countdown.setText(String.valueOf(countdown--) + "s");
				}
				break;
			case 2:
				Toast.makeText(RegisterSMSCodeActivity.this, R.string.registration_sms_againsend_tishi,
						SHOWTIME).show();
				break;
			case 3:
				Toast.makeText(RegisterSMSCodeActivity.this, "短信未发送成功，请重试",
						SHOWTIME).show();
				// Setting countdown to 0 and cancelling the timer ends the wait at once, so the
				// user can resend straight away from the failure panel.
				countdown = 0;
				timer.cancel();
				register_sms_sending.setVisibility(View.GONE);
				register_sms_fail.setVisibility(View.VISIBLE);
				break;
			case 4:
				Toast.makeText(RegisterSMSCodeActivity.this, "短信码验证失败,请重试",
						SHOWTIME).show();
				countdown = 0;
				timer.cancel();
				register_sms_sending.setVisibility(View.GONE);
				register_sms_fail.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * A reply of "fail" is ignored; otherwise a parsed code of 100 posts what=2 and any other code
	 * posts what=3. A parse error is only printed, so the countdown keeps running.
	 */
	class sendSMSCodeAgainListener implements DoHttpRequest.CallbackListener{
		@Override
		public void callBack(String result) {
			if (!"fail".equals(result)) {
				try {
					Map resultCode = ParseXMLTools.getResultCode(result);
					String code = resultCode.get("code").toString();

					if (code != null) {
						int resultCode_send = Integer.parseInt(code);
						if (resultCode_send == 100) {
							Message message = new Message();
							message.what = 2;
							mHandler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = 3;
							mHandler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Code 100 moves on to the password step; any other code, or a parse error, posts what=4. A
	 * "fail" reply is ignored, which leaves the user on this screen.
	 */
	class checkSMSCodeListener implements DoHttpRequest.CallbackListener{
		@Override
		public void callBack(String result) {
			if (!"fail".equals(result)) {
				try {
					//解析请求状态码
					Map resultCode = ParseXMLTools.getResultCode(result);
					String code = resultCode.get("code").toString();
					if (code != null) {
						int resultCode_send = Integer.parseInt(code);
						if (resultCode_send == 100) {
							Intent intent = new Intent(RegisterSMSCodeActivity.this, RegisterSetPassActivity.class);
							// RegisterSetPassActivity reads this extra under the same key,
							// "phoneNUM".
							intent.putExtra("phoneNUM", phoneNUM);
							RegisterSMSCodeActivity.this.startActivity(intent);
							RegisterSMSCodeActivity.this.finish();
						}else{
							Message message = new Message();
							message.what = 4;
							mHandler.sendMessage(message);	
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(4);
				}
			}
		}
	}
	
	
}

/*
 * Collects the password and nickname for the last registration step and sends them with the phone
 * number received as the "phoneNUM" extra. onClick toggles an agreement flag, opens the agreement
 * screen, or checks the form in a fixed order before calling Register. Register posts a
 * completeRegister request through the thread pool, and RegisterListener handles the reply. On
 * success it stores the returned customer ID in the ApplicationHelper customer, finishes this
 * screen and finishes the login screen if LoginActivity.LoginInstance is set.
 */
package com.ixtalor.sdws;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalor.sdws.utils.ApplicationHelper;
import com.ixtalor.sdws.utils.DoHttpRequest;
import com.ixtalor.sdws.utils.ParseXMLTools;
import com.ixtalor.sdws.utils.PreventContinuousClick;
import com.ixtalor.sdws.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class RegisterSetPassActivity extends Activity implements View.OnClickListener {

	private ImageView registration_setprass_back;
	private  TextView registration_setpass_agreement;
	private EditText registration_setpass_pawd_edit;
	private EditText registration_setpass_confirm_edit;
	private EditText registration_setpass_nickname_edit;
	private ImageView register_setpass_read;
	private TextView register_setpass_readme;
	private ImageView registration_setpass_send;
	/**
	 * Agreement checkbox state, true at start; radiobtn2 is the image shown for true and radiobtn1
	 * the image for false.
	 */
	private boolean isread = true;
	private int  SHOWTIME = Toast.LENGTH_LONG;
	private String phoneNUM ;   //接受第二步电话号码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_set_pass);
		Intent intent = this.getIntent();
		// Read before init; Register sends this value as the username.
		phoneNUM = intent.getStringExtra("phoneNUM");
		init();
	}
	
	public void init(){
		registration_setprass_back = (ImageView) findViewById(R.id.registration_setprass_back);
		registration_setpass_agreement = (TextView) findViewById(R.id.registration_setpass_agreement);
		registration_setpass_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		registration_setpass_pawd_edit = (EditText) findViewById(R.id.registration_setpass_pawd_edit);
		registration_setpass_confirm_edit = (EditText) findViewById(R.id.registration_setpass_confirm_edit);
		registration_setpass_nickname_edit = (EditText) findViewById(R.id.registration_setpass_nickname_edit);
		register_setpass_read = (ImageView) findViewById(R.id.register_setpass_read);
		register_setpass_readme = (TextView) findViewById(R.id.register_setpass_readme);
		registration_setpass_send = (ImageView) findViewById(R.id.registration_setpass_send);
		
		registration_setprass_back.setOnClickListener(this);
		register_setpass_read.setOnClickListener(this);
		register_setpass_readme.setOnClickListener(this);
		registration_setpass_send.setOnClickListener(this);
		registration_setpass_agreement.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registration_setprass_back:
			RegisterSetPassActivity.this.finish();
			break;
		// The icon and its label text toggle the same flag, so a tap on either one flips it.
		case R.id.register_setpass_read:
			if(isread){
				isread = false;
				register_setpass_read.setImageResource(R.drawable.radiobtn1);
			}else{
				isread = true;
				register_setpass_read.setImageResource(R.drawable.radiobtn2);
			}
			break;
		case R.id.register_setpass_readme:
			if(isread){
				isread = false;
				register_setpass_read.setImageResource(R.drawable.radiobtn1);
			}else{
				isread = true;
				register_setpass_read.setImageResource(R.drawable.radiobtn2);
			}
			break;
		case R.id.registration_setpass_agreement:
			// Opening the agreement also marks it as read, so the box is checked when the user
			// comes back from AgreementActivity.
			if(!isread){
				isread = true;
				register_setpass_read.setImageResource(R.drawable.radiobtn2);
			}
			Intent intent = new Intent(this , AgreementActivity.class);
			this.startActivity(intent);
			break;
		case R.id.registration_setpass_send:
			// A tap that PreventContinuousClick judges a fast double click does nothing.
			if(PreventContinuousClick.isFastDoubleClick()){
				break;
			}
			// The checks stop at the first failure, each with its own toast: password present,
			// password length, confirmation match, nickname present, nickname length, then the
			// agreement flag.
			if(registration_setpass_pawd_edit.getText().length()==0){
				Toast.makeText(this, R.string.registration_setpass_pawd_tishi, SHOWTIME).show();
				break;
			}else{
				// The length must be 6 to 16 characters inclusive; a 5-character password is
				// rejected and a 16-character one passes.
				if(registration_setpass_pawd_edit.getText().length()<6||registration_setpass_pawd_edit.getText().length()>16){
					Toast.makeText(this, R.string.registration_setpass_pawd_checkcode, SHOWTIME).show();
					break;
				}
			}
			// Compares exact strings, so a confirmation that differs only in letter case or
			// trailing spaces fails.
			if(!registration_setpass_pawd_edit.getText().toString().equals(registration_setpass_confirm_edit.getText().toString())){
				Toast.makeText(this, R.string.registration_setpass_inconsistent, SHOWTIME).show();
				break;
			}
			if(registration_setpass_nickname_edit.getText().length()==0){
				Toast.makeText(this, R.string.registration_setpass_nickname_check_null, SHOWTIME).show();
				break;
			}else{
				// The nickname must be 2 to 10 characters inclusive; 1 or 11 characters, for
				// example, show the nickname toast.
				if(registration_setpass_nickname_edit.getText().length()<2||registration_setpass_nickname_edit.getText().length()>10){
					Toast.makeText(this, R.string.registration_setpass_nickname_check, SHOWTIME).show();
					break;
				}
			}
			if(!isread){
				Toast.makeText(this, R.string.registration_setpass_isreadme, SHOWTIME).show();
				break;
			}
			Register();    //开始注册了哈
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Sends the typed password and nickname with the stored phone number; virtualID falls back to
	 * "0" when the helper has none.
	 */
	public void Register() {
		List<BasicNameValuePair> datalist = new ArrayList<BasicNameValuePair>();
		datalist.add(new BasicNameValuePair("cls", "Customer"));
		datalist.add(new BasicNameValuePair("method", "completeRegister"));
		datalist.add(new BasicNameValuePair("username", phoneNUM));
		datalist.add(new BasicNameValuePair("password", registration_setpass_pawd_edit.getText().toString()));
		datalist.add(new BasicNameValuePair("customerName", registration_setpass_nickname_edit.getText().toString()));
	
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
				new RegisterListener());
		ThreadPoolUtils.execute(Request);
	}

	
	/**
	 * A "fail" reply is ignored. Code 100 counts as success only when the response also carries a
	 * customerID; with code 100 and no customerID nothing happens and the screen stays open. Any
	 * other code shows the failure toast and closes the screen, while a parse error shows the
	 * toast but leaves the screen open for another try.
	 */
	class RegisterListener implements DoHttpRequest.CallbackListener{

		@Override
		public void callBack(String result) {
			if (!"fail".equals(result)) {
				try {
					//解析请求状态码
					Map resultCode = ParseXMLTools.getResultCode(result);
					String code = resultCode.get("code").toString();
					if (code != null) {
						int resultCode_send = Integer.parseInt(code);
						if (resultCode_send == 100) {   //注册成功
							//用户id
							Map customerID = ParseXMLTools.getAppointParam(result, "customerID");
							if (customerID.get("customerID") != null) {
								// Parses the response a second time for the same parameter, then
								// stores its string form as the customer ID.
								ApplicationHelper.getApplicationHelper().getCustomer()
										.setCustomerID(ParseXMLTools
										.getAppointParam(result, "customerID")
										.get("customerID").toString());
								Toast toast = Toast.makeText(RegisterSetPassActivity.this, "注册成功", Toast.LENGTH_SHORT); 
								toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								toast.show();
								// Finishes before the login screen is closed as well; the null
								// check below lets this still work when no login instance is held.
								RegisterSetPassActivity.this.finish();
								//销毁掉登录界面
								if (LoginActivity.LoginInstance != null) {
									LoginActivity.LoginInstance.finish();
								}
							}
						}	else {                     //注册失败
							Toast.makeText(RegisterSetPassActivity.this, R.string.registration_setpass_failure, Toast.LENGTH_SHORT).show();
							RegisterSetPassActivity.this.finish();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(RegisterSetPassActivity.this, R.string.registration_setpass_failure, Toast.LENGTH_SHORT).show();
				}

			}
		}
	
	}
}

/*
 * First registration screen: it checks a phone number and an image captcha drawn by BPUtil, then
 * asks the server whether the number can be registered. checkPhoneNumber posts the request through
 * the thread pool, and checkPhoneNumberListener turns the reply into handler messages. Message 1
 * moves on to RegisterSMSCodeActivity with the number as the "phoneNum" extra, 2 reports the
 * number as taken and 3 reports any other failure. Cases 2 and 3 and a wrong captcha each draw a
 * new captcha, so the next attempt needs a new code.
 */
package com.ixtalor.sdws;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalor.sdws.utils.ApplicationHelper;
import com.ixtalor.sdws.utils.BPUtil;
import com.ixtalor.sdws.utils.DoHttpRequest;
import com.ixtalor.sdws.utils.ParseXMLTools;
import com.ixtalor.sdws.utils.PreventContinuousClick;
import com.ixtalor.sdws.utils.ThreadPoolUtils;
import com.ixtalor.sdws.utils.Verification;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class RegistrationActivity extends Activity implements View.OnClickListener{

	private ImageView registration_title_back;
	private ImageView registration_image;
	private TextView registration_change;
	private EditText registration_phonenum;
	private EditText registration_codenum;
	private ImageView registration_getCode;
	/**
	 * Draws the captcha image; its getCode result is compared with the typed text in onClick.
	 */
	private BPUtil bpCode;
	private int  SHOWTIME = Toast.LENGTH_LONG;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		init();
		 // Runs after init because the image view it draws into must already be looked up.
		 bpCode = new BPUtil();
		 registration_image.setImageBitmap(bpCode.createBitmap());
	}
	
	public void init(){
		registration_title_back = (ImageView) findViewById(R.id.registration_title_back);
		registration_image = (ImageView) findViewById(R.id.registration_image);
		registration_change = (TextView) findViewById(R.id.registration_change);
		registration_getCode = (ImageView) findViewById(R.id.registration_getCode);
		registration_phonenum = (EditText) findViewById(R.id.registration_phonenum);
		registration_codenum = (EditText) findViewById(R.id.registration_codenum);
		registration_change.setOnClickListener(this);
		registration_title_back.setOnClickListener(this);
		registration_getCode.setOnClickListener(this);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registration_title_back:
			RegistrationActivity.this.finish();
			break;
		case R.id.registration_change:
			// The change link draws a new captcha without any other check.
			registration_image.setImageBitmap(bpCode.createBitmap());
			break;
		case R.id.registration_getCode:
			// The checks run in order and stop at the first failure: fast double click, empty
			// phone, phone format from Verification, empty captcha, then captcha match.
			if(PreventContinuousClick.isFastDoubleClick()){
				break;
			}
			if(registration_phonenum.getText().toString().length()==0){
				Toast.makeText(this, R.string.registration_phone_tishi, SHOWTIME).show();
				break;
			}
			if(registration_phonenum.getText().toString().length()>0){
				//验证手机号是否正确
				Verification verf = new Verification();
				if(!verf.Verification_phone(registration_phonenum.getText().toString())){
					Toast.makeText(this, R.string.registration_checkphone, SHOWTIME).show();
					break;
				}
			}
			if(registration_codenum.getText().toString().length()==0){
				Toast.makeText(this, R.string.registration_code_tishi, SHOWTIME).show();
				break;
			}
			if(registration_codenum.getText().toString().length()>0){
				// Uses equals, so the typed text must match getCode exactly, including letter
				// case; on a mismatch a new image is drawn.
				if(!bpCode.getCode().equals(registration_codenum.getText().toString())){
					Toast.makeText(this, R.string.registration_checkcode, SHOWTIME).show();
					registration_image.setImageBitmap(bpCode.createBitmap());
					break;
				}
			}
			
			checkPhoneNumber();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Built with the activity, so the toasts and screen change below run on the thread that
	 * created it. Message 1 is a free number, 2 a number already registered, 3 any other failure.
	 */
	private Handler mHandler = new Handler(){
  		public void handleMessage(Message msg){
  			switch (msg.what) {
			case 1:
					Toast.makeText(RegistrationActivity.this, R.string.registration_sendcode, SHOWTIME).show();
					Intent intent = new Intent(RegistrationActivity.this,RegisterSMSCodeActivity.class);
					// Reads the number from the field again at this point; RegisterSMSCodeActivity
					// reads it under the key "phoneNum".
					intent.putExtra("phoneNum", registration_phonenum.getText().toString());
					RegistrationActivity.this.startActivity(intent);
					RegistrationActivity.this.finish();
				break;
			case 2:
				///手机号已存在，不可注册。
				Toast.makeText(RegistrationActivity.this, R.string.registration_220, SHOWTIME).show();
				registration_image.setImageBitmap(bpCode.createBitmap());
				break;
			case 3:
				Toast.makeText(RegistrationActivity.this, R.string.registration_other, SHOWTIME).show();
				registration_image.setImageBitmap(bpCode.createBitmap());
				break;
			default:
				break;
			}
  		}
  	};
    
    //先验证电话号码是否注册
    public void checkPhoneNumber() {
    	List<BasicNameValuePair> datalist = new ArrayList<BasicNameValuePair>();
    	// Uses class Customer_register with no method parameter, unlike the other registration
    	// requests; virtualID falls back to "0".
    	datalist.add(new BasicNameValuePair("cls", "Customer_register"));
    	datalist.add(new BasicNameValuePair("username", registration_phonenum.getText().toString()));
    	
    	if(ApplicationHelper.getApplicationHelper().getVirtualID()!=null){
    	  datalist.add(new BasicNameValuePair("virtualID", ApplicationHelper.getApplicationHelper().getVirtualID()));
    	}else{
    		 datalist.add(new BasicNameValuePair("virtualID", "0"));
    	}
    	  datalist.add(new BasicNameValuePair("is_plus_pv", "true"));

    	DoHttpRequest Request = new DoHttpRequest(
    			1, 
    			"https://api.example/ajax/DealRequest.do", 
    			datalist,
    			new checkPhoneNumberListener());
    	ThreadPoolUtils.execute(Request);
       
    }
    
	/**
	 * Code 100 posts 1 and code 220 posts 2; any other code, a parse error or a "fail" reply posts
	 * 3, so each reply gets a message and a new captcha unless it succeeds.
	 */
	class checkPhoneNumberListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			if (!"fail".equals(result)) {
				try {
					//解析请求状态码
					Map resultCode = ParseXMLTools.getResultCode(result);
					String code = resultCode.get("code").toString();

					if (code != null) {
						int resultCode_0 = Integer.parseInt(code);
						if (resultCode_0 == 100) {
							//验证通过
							Message message = new Message();
							message.what = 1;
							mHandler.sendMessage(message);
						}else if(resultCode_0==220){
							//电话号码已经注册，不可重复注册
							Message message = new Message();
						    message.what = 2;
							mHandler.sendMessage(message);
						}else{
							//请重试,需要更新验证码
							Message message = new Message();
							message.what = 3;
							mHandler.sendMessage(message);
						}
					
					}

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}

			} else {
				mHandler.sendEmptyMessage(3);
			}
		}
	}
	 

}

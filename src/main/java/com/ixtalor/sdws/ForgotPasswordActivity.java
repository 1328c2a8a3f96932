/*
 * Starts a password reset: the user enters a phone number and the text of a locally drawn image
 * code. Once both pass local checks, the number is posted to the server, which is asked to send an
 * SMS code. onCreate binds the views and draws the first image from a fresh BPUtil, whose getCode
 * is later compared with the typed text. On a code-100 reply the screen passes the phone number to
 * ForgotPasswordSMSCodeActivity and closes itself.
 */
package com.ixtalor.sdws;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import org.apache.http.message.BasicNameValuePair;

public class ForgotPasswordActivity extends Activity implements View.OnClickListener {
	private ImageView forgotpassword_title_back,forgotpassword_image,forgotpassword_getCode;
	private TextView forgotpassword_change;
	private EditText forgotpassword_phonenum,forgotpassword_codenum;
	/**
	 * Source of the image code; replaced together with the image on each tap of
	 * forgotpassword_change, so the check uses the newest BPUtil.
	 */
	private BPUtil bpCode;
	/**
	 * Duration used for every toast in this screen.
	 */
	private int SHOWTIME=Toast.LENGTH_LONG;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);
		init();
		bpCode = new BPUtil();
		forgotpassword_image.setImageBitmap(bpCode.createBitmap());
	}
	public void init(){
		forgotpassword_title_back = (ImageView)findViewById(R.id.forgotpassword_title_back);
		forgotpassword_image = (ImageView)findViewById(R.id.forgotpassword_image);
		forgotpassword_change = (TextView)findViewById(R.id.forgotpassword_change);
		forgotpassword_getCode = (ImageView)findViewById(R.id.forgotpassword_getCode);
		forgotpassword_phonenum =(EditText)findViewById(R.id.forgotpassword_phonenum);
		forgotpassword_codenum =(EditText)findViewById(R.id.forgotpassword_codenum);
		forgotpassword_change.setOnClickListener(this);
		forgotpassword_getCode.setOnClickListener(this);
		forgotpassword_title_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgotpassword_title_back:
			finish();
			break;
		case R.id.forgotpassword_change:
			bpCode = new BPUtil();
			forgotpassword_image.setImageBitmap(bpCode.createBitmap());
			break;
		case R.id.forgotpassword_getCode:
			// Repeat taps that PreventContinuousClick reports as too fast do nothing.
			if(!PreventContinuousClick.isFastDoubleClick()){
				if(forgotpassword_phonenum.getText().toString().length() == 0){
					Toast.makeText(this, R.string.registration_phone_tishi, SHOWTIME).show();
				}else{
					if(forgotpassword_phonenum.getText().toString().length() > 0){
						Verification verf=new Verification();
						if(!verf.Verification_phone(forgotpassword_phonenum.getText().toString())){
							Toast.makeText(this, R.string.registration_checkphone, SHOWTIME).show();
							return;
						}
					}
					// The comparison with bpCode.getCode() uses String.equals, so it is exact and
					// case-sensitive. On a mismatch the image is redrawn from the same BPUtil and
					// no request is sent.
					if(forgotpassword_codenum.getText().toString().length() == 0){
						Toast.makeText(this, R.string.registration_code_tishi, SHOWTIME).show();
						return;
					}else if(forgotpassword_codenum.getText().toString().length()>0 && !(bpCode.getCode().equals(forgotpassword_codenum.getText().toString()))){
						Toast.makeText(this, R.string.registration_checkcode, SHOWTIME).show();
						forgotpassword_image.setImageBitmap(bpCode.createBitmap());
					}else{
						getPass();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 获取密码
	 */
	public void getPass(){
		List<BasicNameValuePair> postData=new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls","Customer_findPassword"));
		postData.add(new BasicNameValuePair("method","register"));
		postData.add(new BasicNameValuePair("username",forgotpassword_phonenum.getText().toString()));
		// Sends the string 0 for virtualID when ApplicationHelper has none.
		if(ApplicationHelper.getApplicationHelper().getVirtualID() != null)
			postData.add(new BasicNameValuePair("virtualID",ApplicationHelper.getApplicationHelper().getVirtualID()));
		else
			postData.add(new BasicNameValuePair("virtualID","0"));
		postData.add(new BasicNameValuePair("is_plus_pv","true"));
		DoHttpRequest Request=new DoHttpRequest(1,"https://mbp.portal.example/ajax/DealRequest.do",postData,new getPassListener());
		ThreadPoolUtils.execute(Request);
	}
	class getPassListener implements DoHttpRequest.CallbackListener{
		@Override
		public void callBack(String result) {
			// A reply equal to fail is dropped without any toast.
			if(!"fail".equals(result)){
				try{
					// Code 100 means the SMS was sent and moves on. Code 200 shows the
					// too-many-requests message, and any other code shows the generic failure. A
					// missing code key or a non-numeric code lands in the catch, which also shows
					// the generic failure.
					String resultCode = ParseXMLTools.getResultCode(result).get("code").toString();
					if(resultCode!=null){
						if(Integer.parseInt(resultCode)==100){
							Toast.makeText(ForgotPasswordActivity.this, R.string.forgotpassword_code_send, SHOWTIME).show();
							// The phone number is passed as the phone extra. finish() removes this
							// screen, so pressing back on the SMS screen does not return here.
							Intent intent=new Intent(ForgotPasswordActivity.this,ForgotPasswordSMSCodeActivity.class);
							intent.putExtra("phone", forgotpassword_phonenum.getText().toString());
							startActivity(intent);
							finish();//完成当前的Activity
						}else if(Integer.parseInt(resultCode)==200){
							Toast.makeText(ForgotPasswordActivity.this, R.string.forgotpassword_code_sendfail_toomany, SHOWTIME).show();
						}else{
							Toast.makeText(ForgotPasswordActivity.this, R.string.forgotpassword_code_sendfail, SHOWTIME).show();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(ForgotPasswordActivity.this, R.string.forgotpassword_code_sendfail, SHOWTIME).show();
				}
			}
		}
	}
}

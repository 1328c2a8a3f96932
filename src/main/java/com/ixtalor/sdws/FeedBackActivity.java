/*
 * Collects a feedback message of up to 100 characters, a category and a phone number or email, and
 * posts them as form fields to the portal's request endpoint. On creation it binds the views and
 * routes every clickable view to the single onClick switch. It then asks the server for the
 * customer's stored phone and email so both fields can be prefilled. The text watcher keeps
 * currentNum and the counter label in step with the message, and onClick checks currentNum, the
 * contact fields and their formats before sendFeedBack runs. Requests run on ThreadPoolUtils, and
 * the submit reply is relayed through mHandler, which shows the outcome and closes the screen on
 * success.
 */
package com.ixtalor.sdws;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalor.sdws.pojo.EmptyContentsBean;
import com.ixtalor.sdws.pojo.PhoneBean;
import com.ixtalor.sdws.pojo.XMLHeaderBean;
import com.ixtalor.sdws.utils.ApplicationHelper;
import com.ixtalor.sdws.utils.DoHttpRequest;
import com.ixtalor.sdws.utils.ParseXMLTools;
import com.ixtalor.sdws.utils.ThreadPoolUtils;
import com.ixtalor.sdws.utils.Verification;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class FeedBackActivity extends Activity implements View.OnClickListener {
	/**
	 * The four feedbacktypeimage/ffeedbacktypetext pairs act as one radio group: clicking either
	 * member of pair n sets feedType to n, shows radiobtn2 on image n and shows radiobtn1 on the
	 * other three.
	 */
	private ImageView feed_back_title_back,feed_back_title_click,
	feedbacktypeimage1,feedbacktypeimage2,feedbacktypeimage3,feedbacktypeimage4;
	private TextView ffeedbacktypetext1,ffeedbacktypetext2,ffeedbacktypetext3,ffeedbacktypetext4;
	private EditText feedback_phone_con,feedback_con,feedback_emal_con;
	private TextView feedback_num;
	/** 1：新手逛逛；2：改进建议；3：内容反馈；4：其他问题*/
	private int feedType = 1; 
	/**
	 * Character limit for the feedback text, also used as the counter's denominator, e.g. 37/100.
	 */
	private int maxNum = 100;
	/**
	 * Holds the current feedback length. Submission treats 0 as "no content entered".
	 */
	private int currentNum = 0;
	/**
	 * Filled from the getPhoneAndEmail reply; only its first element is read, to prefill the
	 * contact fields.
	 */
	private List<PhoneBean> phoneList;
	/**
	 * Receives the beans parsed from the submit reply; only the reply's header code decides the
	 * outcome.
	 */
	private List<EmptyContentsBean> ectList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		init();
		// Runs after init because its callback writes into feedback_phone_con and
		// feedback_emal_con, which must already be bound; a reply that arrives late overwrites
		// anything the user has typed there meanwhile.
		getPhoneNum();
	}
	private void init() {
		feed_back_title_back = (ImageView)findViewById(R.id.feed_back_title_back);
		feed_back_title_click = (ImageView)findViewById(R.id.feed_back_title_click);
		feedbacktypeimage1 = (ImageView)findViewById(R.id.feedbacktypeimage1);
		ffeedbacktypetext1 = (TextView)findViewById(R.id.ffeedbacktypetext1);
		feedbacktypeimage2 = (ImageView)findViewById(R.id.feedbacktypeimage2);
		ffeedbacktypetext2 = (TextView)findViewById(R.id.ffeedbacktypetext2);
		feedbacktypeimage3 = (ImageView)findViewById(R.id.feedbacktypeimage3);
		ffeedbacktypetext3 = (TextView)findViewById(R.id.ffeedbacktypetext3);
		feedbacktypeimage4 = (ImageView)findViewById(R.id.feedbacktypeimage4);
		ffeedbacktypetext4 = (TextView)findViewById(R.id.ffeedbacktypetext4);
		feed_back_title_back.setOnClickListener(this);
		feed_back_title_click.setOnClickListener(this);
		feedbacktypeimage1.setOnClickListener(this);
		ffeedbacktypetext1.setOnClickListener(this);
		feedbacktypeimage2.setOnClickListener(this);
		ffeedbacktypetext2.setOnClickListener(this);
		feedbacktypeimage3.setOnClickListener(this);
		ffeedbacktypetext3.setOnClickListener(this);
		feedbacktypeimage4.setOnClickListener(this);
		ffeedbacktypetext4.setOnClickListener(this);
		feedback_num = (TextView)findViewById(R.id.feedback_num);
		feedback_con = (EditText)findViewById(R.id.feedback_con);
		feedback_con.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;  
			private int selectionEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Keeps the full current text so afterTextChanged can measure it.
				temp = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = feedback_con.getSelectionStart(); 
		        selectionEnd = feedback_con.getSelectionEnd();
		        // Example: with 100 characters present, typing one more makes temp 101 long. The
		        // character just before the cursor is deleted, the field is rewritten and the
		        // cursor is set to the selection start read before the deletion. currentNum and
		        // the counter keep their previous values in this branch.
		        if(temp.length() > maxNum){  
	                s.delete(selectionStart-1, selectionEnd);
	                int tempSelection = selectionStart;  
	                feedback_con.setText(s);
	                feedback_con.setSelection(tempSelection); 
	            }else{
	            	// currentNum is only updated while the length is within the limit, so it never
	            	// exceeds 100.
	            	currentNum = temp.length();
	            	feedback_num.setText(temp.length()+"/"+maxNum);
	            }
			}
		});
		feedback_phone_con = (EditText)findViewById(R.id.feedback_phone_con);
		feedback_emal_con = (EditText)findViewById(R.id.feedback_emal_con);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feed_back_title_back:
			finish();
			break;
		case R.id.feed_back_title_click://提交反馈
			// Checks run in this order: message, at least one contact, email format if given,
			// phone format if given. The first failure shows its toast and stops, so an empty
			// phone with a valid email still submits, with phone sent as an empty string.
			if(currentNum==0){
				Toast.makeText(this, R.string.feedbackprompt1, Toast.LENGTH_LONG).show();
			}else if(feedback_phone_con.length()==0 && feedback_emal_con.length()==0){
				Toast.makeText(this, R.string.feedbackprompt2, Toast.LENGTH_LONG).show();
			}else{
				if(feedback_emal_con.length()>0){
					Verification verf=new Verification();
					if(!verf.Verification_emal(feedback_emal_con.getText().toString())){
						Toast.makeText(this, R.string.feedbackprompt3, Toast.LENGTH_LONG).show();
						return;
					}
				}
				if(feedback_phone_con.length()>0){
					Verification verf=new Verification();
					if(!verf.Verification_phone(feedback_phone_con.getText().toString())){
						Toast.makeText(this, R.string.feedbackprompt4, Toast.LENGTH_LONG).show();
						return;
					}
				}
				sendFeedBack();
			}
			break;
		// Image and label cases for the same type are identical, so tapping either one selects
		// that type.
		case R.id.feedbacktypeimage1:
			feedType = 1;
			feedbacktypeimage2.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage3.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage4.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage1.setImageResource(R.drawable.radiobtn2);
			break;
		case R.id.ffeedbacktypetext1:
			feedType = 1;
			feedbacktypeimage2.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage3.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage4.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage1.setImageResource(R.drawable.radiobtn2);
			break;
		case R.id.feedbacktypeimage2:
			feedType = 2;
			feedbacktypeimage1.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage3.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage4.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage2.setImageResource(R.drawable.radiobtn2);
			break;
		case R.id.ffeedbacktypetext2:
			feedType = 2;
			feedbacktypeimage1.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage3.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage4.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage2.setImageResource(R.drawable.radiobtn2);
			break;
		case R.id.feedbacktypeimage3:
			feedType = 3;
			feedbacktypeimage1.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage2.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage4.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage3.setImageResource(R.drawable.radiobtn2);
			break;
		case R.id.ffeedbacktypetext3:
			feedType = 3;
			feedbacktypeimage1.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage2.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage4.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage3.setImageResource(R.drawable.radiobtn2);
			break;
		case R.id.feedbacktypeimage4:
			feedType = 4;
			feedbacktypeimage1.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage2.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage3.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage4.setImageResource(R.drawable.radiobtn2);
			break;
		case R.id.ffeedbacktypetext4:
			feedType = 4;
			feedbacktypeimage1.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage2.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage3.setImageResource(R.drawable.radiobtn1);
			feedbacktypeimage4.setImageResource(R.drawable.radiobtn2);
			break;
		default:
			break;
		}
	}
	/**
	 * 提交反馈意见
	 */
	public void sendFeedBack(){
		List<BasicNameValuePair> postData=new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls","Feedback_add"));
		// Maps feedType 1 to 4 to the server's type names; onClick only ever assigns values 1 to
		// 4.
		if(feedType==1)
			postData.add(new BasicNameValuePair("type","Newbie"));
		else if(feedType==2)
			postData.add(new BasicNameValuePair("type","Feedback"));
		else if(feedType==3)
			postData.add(new BasicNameValuePair("type","Content"));
		else if(feedType==4)
			postData.add(new BasicNameValuePair("type","Other"));
		postData.add(new BasicNameValuePair("content",feedback_con.getText().toString()));//内容
		postData.add(new BasicNameValuePair("phone",feedback_phone_con.getText().toString()));//手机
		postData.add(new BasicNameValuePair("email",feedback_emal_con.getText().toString()));//邮箱
		postData.add(new BasicNameValuePair("is_plus_pv","false"));
		// Requires ApplicationHelper to hold a customer, since getCustomer() is dereferenced
		// directly; getPhoneNum relies on the same.
		postData.add(new BasicNameValuePair("customerID",ApplicationHelper.getApplicationHelper().getCustomer().getCustomerID()));//客户ID
		// Build properties joined as name-value segments separated by pipes, e.g.
		// Product-<PRODUCT>|VERSION_CODES.BASE-1|system-<DISPLAY> and so on.
		postData.add(new BasicNameValuePair("deviceDesc", "Product-" + Build.PRODUCT + "|VERSION_CODES.BASE-" + Build.VERSION_CODES.BASE + "|system-" + Build.DISPLAY
				+ "|MODEL-" + Build.MODEL + "|BRAND-" + Build.BRAND + "|CPU_ABI-" + Build.CPU_ABI + "|SDK-" + Build.VERSION.SDK + "|VERSION.RELEASE-" + Build.VERSION.RELEASE));//设备描述
		// SendBackListener receives the reply text once ThreadPoolUtils has run the request.
		DoHttpRequest Request=new DoHttpRequest(1,"https://mbp.portal.example/ajax/DealRequest.do",postData,new SendBackListener());
		ThreadPoolUtils.execute(Request);
	}
	class SendBackListener implements DoHttpRequest.CallbackListener{
		@Override
		public void callBack(String result) {
			ectList = new ArrayList<EmptyContentsBean>();
			XMLHeaderBean xmlHeaderBean=new XMLHeaderBean();
			// TNTResolveXML fills xmlHeaderBean with the reply header as a side effect and returns
			// the body beans.
			ectList = ParseXMLTools.TNTResolveXML(xmlHeaderBean, EmptyContentsBean.class, result);
			// ParseXMLTools.resultSet is a static value set by the parse. no_code produces a
			// timeout toast, but the code check below still runs.
			if(ParseXMLTools.resultSet.equals("no_code")){
				Toast.makeText(FeedBackActivity.this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			try{
				String resultCode = xmlHeaderBean.getCode();
				// Code 100 sends what=1 (success), and any other numeric code sends what=0. A null
				// code sends nothing. A non-numeric code throws NumberFormatException, which is
				// caught and logged, so the user sees no result toast in either of these two
				// cases.
				if(resultCode!=null){
					if(Integer.parseInt(resultCode)==100){
						Message message = new Message();
						message.what = 1;
						mHandler.sendMessage(message);
					}else{
						Message message = new Message();
						message.what = 0;
						mHandler.sendMessage(message);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Created with the no-argument Handler constructor while the activity is being built, so the
	 * toasts and finish() below run on that thread's looper, whichever thread called
	 * SendBackListener.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(FeedBackActivity.this, "提交失败，请过会再试", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(FeedBackActivity.this, "您的反馈已经成功提交", Toast.LENGTH_LONG).show();
				// The screen closes only on success, so after a failure the typed text stays for
				// another attempt.
				finish();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 获取电话号码
	 */
	public void getPhoneNum(){
		// Asks the server for the customer's stored contact details; CallBackListener prefills the
		// form from the reply.
		List<BasicNameValuePair> postData=new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair("cls","Customer"));
		postData.add(new BasicNameValuePair("method","getPhoneAndEmail"));
		postData.add(new BasicNameValuePair("customerID",ApplicationHelper.getApplicationHelper().getCustomer().getCustomerID()));
		postData.add(new BasicNameValuePair("is_plus_pv","false"));
		DoHttpRequest Request=new DoHttpRequest(1,"https://mbp.portal.example/ajax/DealRequest.do",postData,new CallBackListener());
		ThreadPoolUtils.execute(Request);
	}
	class CallBackListener implements DoHttpRequest.CallbackListener{
		@Override
		public void callBack(String result) {
			phoneList = new ArrayList<PhoneBean>();
			XMLHeaderBean xmlHeaderBean=new XMLHeaderBean();
			phoneList = ParseXMLTools.TNTResolveXML(xmlHeaderBean, PhoneBean.class, result);
			if(ParseXMLTools.resultSet.equals("no_code")){
				Toast.makeText(FeedBackActivity.this, "服务器连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			// The fields are filled only when at least one bean came back and the header code is
			// 100. Values come from index 0, and any further beans are ignored.
			if(phoneList != null && phoneList.size()>0){
				try{
					String resultCode = xmlHeaderBean.getCode();
					if(resultCode!=null){
						if(Integer.parseInt(resultCode)==100){
							PhoneBean mPhoneBean = phoneList.get(0);
							feedback_phone_con.setText(mPhoneBean.getPhone());
							feedback_emal_con.setText(mPhoneBean.getEmail());
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
}

/*
 * Lets the user edit a share message about a video or live program and post it to Sina Weibo.
 * onCreate reads the share type, program id and name from the launching intent's extras, then
 * picks a share link and a default message. initLayout puts that message in the edit box, shows
 * its length and keeps the input at most MAX_LENGTH characters. Tapping share appends the link and
 * posts the text to statuses/update.json through AsyncWeiboRunner, with this activity as listener.
 * onComplete reports the share through CommonDoBack and closes the page; onError and onIOException
 * show a failure toast.
 */
package com.ixtalor.sdws.weibo;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalor.sdws.R;
import com.ixtalor.sdws.utils.CommonDoBack;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.Oauth2AccessTokenHeader;
import com.weibo.net.Utility;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.IOException;
import java.net.MalformedURLException;

public class SendSinaWeiboInVideoActivity extends Activity implements View.OnClickListener, AsyncWeiboRunner.RequestListener {
	
	private ImageButton CloseButton;
	private ImageButton ShareButton;
	private EditText content;
	private TextView length;
	private String fxType = null;
	private String shareContent = null;
	private String editContent = null;
	private String fxShareUrl = null;
	private String programName = null;
	private String programId = null;
	/** 新浪微博对象 */
	Weibo mWeibo;
	/** 字数限制 */
	final int MAX_LENGTH = 128;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.share_page);
		// getExtras() is null when the intent carries no extras, so the launcher must always
		// supply this bundle.
		fxType = getIntent().getExtras().getString("fxType");
		programId = getIntent().getExtras().getString("programId");
		programName = getIntent().getExtras().getString("programName");
		// Any fxType other than "video", null included, gets the live link and the generic message
		// with no program name.
		if(fxType!=null && fxType.equals("video")) {
			fxShareUrl = "http://share.example/sdws/jsp/weixin/video.jsp?pId="+programId+"&pt="+fxType;
			shareContent =  "我正在#山东卫视#观看“"+programName+"”，想与你分享。";
		}else{
			fxShareUrl = "http://share.example/sdws/jsp/weixin/liveVideo.jsp";
			shareContent = "我正在#山东卫视#观看直播节目，想与你分享。";
		}
		
		initLayout();
		// 创建微博实例
		mWeibo = Weibo.getInstance();
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.share_page_close:
				this.finish();
				break;
			case R.id.share_page_click:
				doVideoShareWork();
				break;
			default:
				break;
		}
	}
	
	private void initLayout() {
		CloseButton = (ImageButton) findViewById(R.id.share_page_close);
		ShareButton = (ImageButton) findViewById(R.id.share_page_click);
		length = (TextView) findViewById(R.id.input_count);
		content = (EditText) findViewById(R.id.share_page_content);
		CloseButton.setOnClickListener(this);
		ShareButton.setOnClickListener(this);
		content.setText(shareContent);
		editContent = content.getEditableText().toString();
		// Puts the cursor after the default text so typing continues it.
		content.setSelection(editContent.length());
		// "%2d" pads to at least two places: a length of 5 shows as " 5", and 128 shows as "128".
		length.setText(String.format("%2d", content.getEditableText().length()));
		
		content.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A paste that makes 130 characters is cut to the first 128. setText then fires
				// this watcher again with length 128, and that call takes the else branch and
				// updates the counter.
				if(content.getEditableText().length()> MAX_LENGTH) {
					editContent = content.getEditableText().toString();
					editContent = editContent.substring(0, MAX_LENGTH);
					Toast.makeText(SendSinaWeiboInVideoActivity.this, "分享内容最多输入"+MAX_LENGTH+"个字", Toast.LENGTH_LONG).show();
					content.setText(editContent);
					content.setSelection(editContent.length());
					return;
				} else {
					ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.share_page_edit);
					length.setTextColor(csl);
					length.setText(String.format("%2d", content.getEditableText().length()));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * 分享视频点播或直播
	 */
	private void doVideoShareWork() {
		// Only the typed text counts toward the limit; the link appended next is not counted, so
		// the posted status can be longer than MAX_LENGTH.
		if (content.getEditableText().length() == 0) {
			Toast.makeText(SendSinaWeiboInVideoActivity.this, "请输入分享内容",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// editContent now holds text plus link, and onComplete reports this combined string.
		editContent = content.getEditableText().toString()+fxShareUrl;
		// These exceptions are only printed, so the user sees no toast when posting fails here.
		try {
			// The app key goes in as "source". Empty lon and lat make update leave those
			// parameters out.
			update(mWeibo, Weibo.getAppKey(), editContent, "", "");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (WeiboException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 使用接口发微博
	 * 
	 * @param source
	 *            String 那个应用发的
	 * @param status
	 *            String 微博
	 * @param lon
	 *            String
	 * @param lat
	 *            String
	 * @return String
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws WeiboException
	 */
	private String update(Weibo weibo, String source, String status, String lon, String lat) throws MalformedURLException, IOException, WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("status", status);
		// TextUtils.isEmpty is true for both null and "", so either one omits the parameter.
		if(!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if(!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String rlt = "";
		String url = Weibo.SERVER + "statuses/update.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		Oauth2AccessTokenHeader header = new Oauth2AccessTokenHeader();
		Utility.setAuthorization(header);
		// The reply comes later through onComplete, onError or onIOException, so update always
		// returns "".
		weiboRunner.request(this, url, bundle, "POST", this);
		return rlt;
	}

	@Override
	public void onIOException(IOException e) {
		// IO failures are wrapped so that they show the same failure toast as API errors.
		onError(new WeiboException(e.getMessage()));
	}

	@Override
	public void onError(WeiboException e) {
		// runOnUiThread lets the toast show whichever thread the runner calls back on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(
						SendSinaWeiboInVideoActivity.this,
						"分享失败,请稍后重试", Toast.LENGTH_LONG)
						.show();

			}
		});
		e.getMessage();
	}

	@Override
	public void onComplete(String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SendSinaWeiboInVideoActivity.this, "分享成功", Toast.LENGTH_LONG).show();
				// Video shares report the program id; live shares report the fixed id "sdws".
				if("video".equals(fxType)) {
					CommonDoBack.customerShare("sina", editContent, programId, fxType);
				}else {
					CommonDoBack.customerShare("sina", editContent, "sdws", fxType);
				}
			}
		});
		// finish runs at once, so the queued Runnable may run after the activity has begun
		// closing; it still reads this instance's fields.
		finish();
	}
}

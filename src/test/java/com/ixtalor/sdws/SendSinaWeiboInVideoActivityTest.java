/*
 * Drives the Sina Weibo share screen with the SDK under stubs/sdk, whose posts reach the stub
 * server. The intent's fxType picks the prefilled text. A video share must post the text plus a
 * link and then be reported. A live share covers the 128-character cap, empty text and a refused
 * connection.
 */
package com.ixtalor.sdws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.sdws.weibo.SendSinaWeiboInVideoActivity;
import com.weibo.net.Weibo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendSinaWeiboInVideoActivityTest extends ServerSupport {

	private static SendSinaWeiboInVideoActivity open(String fxType) {
		Intent intent = new Intent().putExtra("fxType", fxType).putExtra("programId", "101").putExtra("programName", "新闻联播");
		return Robolectric.buildActivity(SendSinaWeiboInVideoActivity.class, intent).setup().get();
	}

	@Test
	public void videoShareIsPostedAndReported() {
		SendSinaWeiboInVideoActivity activity = open("video");
		String text = "我正在#山东卫视#观看“新闻联播”，想与你分享。";
		assertEquals(text, ((EditText) activity.findViewById(R.id.share_page_content)).getText().toString());
		click(activity, R.id.share_page_click);
		// The posted status is the text followed by a link that carries programId as pId and
		// fxType as pt.
		assertEquals("WEIBO " + text + "http://share.example/sdws/jsp/weixin/video.jsp?pId=101&pt=video",
				awaitPrinted("WEIBO "));
		awaitToast("分享成功");
		// Only the prefix is fixed; the customer ID and content that follow are not checked.
		assertTrue(awaitPrinted("SHARE sina ").startsWith("SHARE sina 101 video "));
		await(activity::isFinishing);
	}

	@Test
	public void liveTextLengthLimitEmptyTextAndFailedPost() {
		SendSinaWeiboInVideoActivity activity = open("live");
		EditText content = (EditText) activity.findViewById(R.id.share_page_content);
		assertEquals("我正在#山东卫视#观看直播节目，想与你分享。", content.getText().toString());
		// Setting 130 characters must bring a prompt, cut the text to 128 and show 128 as the
		// count.
		content.setText(new String(new char[130]).replace('\0', '字'));
		awaitToast("分享内容最多输入128个字");
		assertEquals(128, content.length());
		assertEquals("128", ((TextView) activity.findViewById(R.id.input_count)).getText().toString());
		content.setText("");
		click(activity, R.id.share_page_click);
		awaitToast("请输入分享内容");
		content.setText("直播");
		String weibo = Weibo.SERVER;
		// Port 1 refuses the connection, so the post ends in an I/O error. SERVER is static, so it
		// is restored for later tests to reach the stub server.
		Weibo.SERVER = "http://127.0.0.1:1/2/";
		try {
			click(activity, R.id.share_page_click);
			awaitToast("分享失败,请稍后重试");
		} finally {
			Weibo.SERVER = weibo;
		}
	}
}

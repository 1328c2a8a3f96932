/*
 * Drives the feedback screen under Robolectric against the stub server from ServerSupport. One
 * test fills the form from a registered customer's record and expects the submitted fields in the
 * server's output. The other walks the form checks one failure at a time, then the length counter.
 */
package com.ixtalor.sdws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.ixtalor.sdws.utils.ApplicationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest extends ServerSupport {

	@Test
	public void prefilledFeedbackReachesTheServer() throws Exception {
		// The customer's ID must be on the shared customer before the screen starts; the test then
		// waits until the phone field shows the registered number instead of reading it at once.
		ApplicationHelper.getApplicationHelper().getCustomer().setCustomerID(customer("13900000001"));
		FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
		TextView phone = (TextView) activity.findViewById(R.id.feedback_phone_con);
		await(() -> phone.getText().toString().equals("13900000001"));
		click(activity, R.id.ffeedbacktypetext3);
		enter(activity, R.id.feedback_con, "画面很清晰");
		click(activity, R.id.feed_back_title_click);
		// The server prints type, phone, email and content separated by spaces and writes a
		// missing value as empty, so the blank email leaves two spaces before the content.
		assertEquals("FEEDBACK Content 13900000001  画面很清晰", awaitPrinted("FEEDBACK Content"));
		awaitToast("您的反馈已经成功提交");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void formChecksAndCounter() {
		FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
		// Each submit is expected to stop at a single prompt, so the fields are fixed one at a
		// time in the order the prompts come.
		click(activity, R.id.feed_back_title_click);
		awaitToast(R.string.feedbackprompt1);
		enter(activity, R.id.feedback_con, "内容");
		click(activity, R.id.feed_back_title_click);
		awaitToast(R.string.feedbackprompt2);
		enter(activity, R.id.feedback_emal_con, "not-an-address");
		click(activity, R.id.feed_back_title_click);
		awaitToast(R.string.feedbackprompt3);
		enter(activity, R.id.feedback_emal_con, "a@b.cn");
		enter(activity, R.id.feedback_phone_con, "12345");
		click(activity, R.id.feed_back_title_click);
		awaitToast(R.string.feedbackprompt4);

		EditText content = (EditText) activity.findViewById(R.id.feedback_con);
		// This builds 100 copies of one character; inserting a 101st at the end must leave the
		// length at 100 and the counter at 100/100.
		content.setText(new String(new char[100]).replace('\0', '字'));
		content.setSelection(100);
		content.getText().insert(100, "多");
		assertEquals(100, content.length());
		assertEquals("100/100", ((TextView) activity.findViewById(R.id.feedback_num)).getText().toString());
	}
}

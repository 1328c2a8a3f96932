/*
 * Walks the two-screen password reset under Robolectric. The first screen takes a phone and a
 * captcha and asks the stub server to send a code; the second takes that code and a new password.
 * Codes are read from the server's "SMS <phone> <code>" lines. The tests also cover an unknown
 * number, the request limit and the second screen's field checks.
 */
package com.ixtalor.sdws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtalor.sdws.utils.BPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends ServerSupport {

	private static ForgotPasswordActivity requestCode(ForgotPasswordActivity activity, String phone) {
		enter(activity, R.id.forgotpassword_phonenum, phone);
		// The captcha is read from the screen's private bpCode field so that the check passes.
		enter(activity, R.id.forgotpassword_codenum, ((BPUtil) ReflectionHelpers.getField(activity, "bpCode")).getCode());
		click(activity, R.id.forgotpassword_getCode);
		return activity;
	}

	private static ForgotPasswordSMSCodeActivity smsStep(String phone) {
		ForgotPasswordActivity activity = requestCode(Robolectric.setupActivity(ForgotPasswordActivity.class), phone);
		// The first screen finishes once the server accepts the number, and the intent it starts
		// carries the phone to the code screen.
		await(activity::isFinishing);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(phone, intent.getStringExtra("phone"));
		return Robolectric.buildActivity(ForgotPasswordSMSCodeActivity.class, intent).setup().get();
	}

	@Test
	public void codeThenNewPasswordResetsIt() throws Exception {
		customer("13600000001");
		ForgotPasswordSMSCodeActivity activity = smsStep("13600000001");
		// The code is the third word of the server's line: "SMS 13600000001 482913" gives 482913.
		enter(activity, R.id.forgotpassword_sms_code, awaitPrinted("SMS 13600000001").split(" ")[2]);
		enter(activity, R.id.forgotpassword_sms_newpass, "newpass1");
		click(activity, R.id.forgotpassword_sms_send);
		awaitPrinted("PASSWORD 13600000001");
		await(activity::isFinishing);
	}

	@Test
	public void unknownNumberAndTooManyRequestsAreRefused() throws Exception {
		ForgotPasswordActivity activity = requestCode(Robolectric.setupActivity(ForgotPasswordActivity.class), "13600000009");
		awaitToast(R.string.forgotpassword_code_sendfail);
		customer("13600000002");
		// The server counts reset requests per number and refuses them from the fourth on. Three
		// accepted requests here therefore make the next one, sent from the first screen, get the
		// too-many prompt.
		for (int i = 0; i < 3; i++) {
			smsStep("13600000002");
		}
		requestCode(activity, "13600000002");
		awaitToast(R.string.forgotpassword_code_sendfail_toomany);
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void newPasswordStepChecksItsFields() throws Exception {
		customer("13600000003");
		ForgotPasswordSMSCodeActivity activity = smsStep("13600000003");
		click(activity, R.id.forgotpassword_sms_send);
		awaitToast(R.string.registration_sms_codeempty);
		// The server's codes run from 100000 to 999999, so 000000 never matches and the reset
		// fails.
		enter(activity, R.id.forgotpassword_sms_code, "000000");
		enter(activity, R.id.forgotpassword_sms_newpass, "12345");
		click(activity, R.id.forgotpassword_sms_send);
		awaitToast(R.string.registration_setpass_pawd_checkcode);
		enter(activity, R.id.forgotpassword_sms_newpass, "newpass1");
		click(activity, R.id.forgotpassword_sms_send);
		awaitToast("密码重置失败，请重试");
		assertTrue(!activity.isFinishing());
	}
}

/*
 * Walks registration's three screens under Robolectric against the stub server: phone and captcha,
 * then the SMS code, then password, confirmation and nickname. The helpers chain the screens by
 * taking each finished screen's started intent and building the next screen from it. SMS codes are
 * read from the server's output. The tests cover the full path to a customer ID and each screen's
 * refusals.
 */
package com.ixtalor.sdws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.sdws.utils.ApplicationHelper;
import com.ixtalor.sdws.utils.BPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends ServerSupport {

	/**
	 * Reads the code the screen drew from its private bpCode field.
	 */
	private static String captcha(RegistrationActivity activity) {
		return ((BPUtil) ReflectionHelpers.getField(activity, "bpCode")).getCode();
	}

	/**
	 * Opens a fresh registration screen and asks for a code; a failed check leaves the screen open
	 * for the caller to inspect.
	 */
	private static RegistrationActivity requestCode(String phone) {
		RegistrationActivity activity = Robolectric.setupActivity(RegistrationActivity.class);
		enter(activity, R.id.registration_phonenum, phone);
		enter(activity, R.id.registration_codenum, captcha(activity));
		click(activity, R.id.registration_getCode);
		return activity;
	}

	/**
	 * Waits for the first screen to finish after the server accepts the number; the phone travels
	 * to the next screen as the phoneNum extra.
	 */
	private static RegisterSMSCodeActivity smsStep(String phone) {
		RegistrationActivity registration = requestCode(phone);
		await(registration::isFinishing);
		Intent intent = shadowOf(registration).getNextStartedActivity();
		assertEquals(phone, intent.getStringExtra("phoneNum"));
		return Robolectric.buildActivity(RegisterSMSCodeActivity.class, intent).setup().get();
	}

	/**
	 * Enters the code the server printed for this phone, then builds the password screen from the
	 * intent the SMS screen started.
	 */
	private static RegisterSetPassActivity setPassStep(String phone) {
		RegisterSMSCodeActivity sms = smsStep(phone);
		enter(sms, R.id.register_sms_code_edit, awaitPrinted("SMS " + phone).split(" ")[2]);
		click(sms, R.id.register_sms_send);
		await(sms::isFinishing);
		return Robolectric.buildActivity(RegisterSetPassActivity.class, shadowOf(sms).getNextStartedActivity())
				.setup().get();
	}

	/**
	 * Each call refills all three fields and submits, so one call per case is enough.
	 */
	private static void passwordForm(RegisterSetPassActivity activity, String password, String confirm, String name) {
		enter(activity, R.id.registration_setpass_pawd_edit, password);
		enter(activity, R.id.registration_setpass_confirm_edit, confirm);
		enter(activity, R.id.registration_setpass_nickname_edit, name);
		click(activity, R.id.registration_setpass_send);
	}

	@Test
	public void threeStepsEndWithACustomerID() {
		// A login screen is opened first, and the test expects it to be finishing once
		// registration completes.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		RegisterSetPassActivity activity = setPassStep("13700000001");
		passwordForm(activity, "secret1", "secret1", "小明");
		await(activity::isFinishing);
		// The ID is taken from the app, since customers made by other tests move the server's
		// counter on from 1001.
		String id = ApplicationHelper.getApplicationHelper().getCustomer().getCustomerID();
		// The server prints the ID, phone and nickname of each new customer.
		assertEquals("CUSTOMER " + id + " 13700000001 小明", awaitPrinted("CUSTOMER " + id));
		assertTrue(login.isFinishing());
	}

	@Test
	public void firstStepRefusesBadPhoneWrongCaptchaAndTakenNumber() throws Exception {
		RegistrationActivity activity = requestCode("1370000");
		awaitToast(R.string.registration_checkphone);
		String before = captcha(activity);
		enter(activity, R.id.registration_phonenum, "13700000002");
		enter(activity, R.id.registration_codenum, "x");
		click(activity, R.id.registration_getCode);
		awaitToast(R.string.registration_checkcode);
		// A wrong captcha must also draw a new one.
		assertNotEquals(before, captcha(activity));

		// Registering the number on the server first makes the code request answer 220.
		customer("13700000003");
		activity = requestCode("13700000003");
		awaitToast(R.string.registration_220);
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void smsStepCountsDownResendsAndRefusesAWrongCode() {
		RegisterSMSCodeActivity activity = smsStep("13700000004");
		TextView countdown = (TextView) activity.findViewById(R.id.register_sms_countdown);
		await(() -> countdown.getText().toString().equals("60s"));
		click(activity, R.id.register_sms_send);
		awaitToast(R.string.registration_sms_codeempty);
		enter(activity, R.id.register_sms_code_edit, "000000");
		click(activity, R.id.register_sms_send);
		// The server's codes are six digits from 100000 up, so 000000 is refused.
		awaitToast("短信码验证失败,请重试");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.register_sms_fail).getVisibility());
		click(activity, R.id.register_sms_againsend);
		// Resending prints a fresh SMS line for the same phone; awaitPrinted removes that line
		// from the list.
		awaitPrinted("SMS 13700000004");
		awaitToast(R.string.registration_sms_againsend_tishi);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.register_sms_sending).getVisibility());
	}

	@Test
	public void passwordStepChecksTheFormAndBackCloses() {
		RegisterSetPassActivity activity = setPassStep("13700000005");
		passwordForm(activity, "12345", "12345", "小明");
		awaitToast(R.string.registration_setpass_pawd_checkcode);
		passwordForm(activity, "secret1", "secret2", "小明");
		awaitToast(R.string.registration_setpass_inconsistent);
		passwordForm(activity, "secret1", "secret1", "");
		awaitToast(R.string.registration_setpass_nickname_check_null);
		passwordForm(activity, "secret1", "secret1", "明");
		awaitToast(R.string.registration_setpass_nickname_check);
		// After the read box is clicked, an otherwise valid form is refused with the read-me
		// prompt.
		click(activity, R.id.register_setpass_read);
		passwordForm(activity, "secret1", "secret1", "小明");
		awaitToast(R.string.registration_setpass_isreadme);

		click(activity, R.id.registration_setpass_agreement);
		assertEquals(AgreementActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(activity, R.id.registration_setprass_back);
		assertTrue(activity.isFinishing());
	}
}

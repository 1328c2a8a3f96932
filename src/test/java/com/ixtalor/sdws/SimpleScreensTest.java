/*
 * Opens screens that make no server calls and checks that each back control finishes its screen.
 * It also checks that the agreement screen loads its page from the app's assets.
 */
package com.ixtalor.sdws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleScreensTest {

	/**
	 * Builds the screen, clicks the view with the given ID and expects the screen to be finishing.
	 */
	private static void backCloses(Class<? extends Activity> screen, int back) {
		Activity activity = Robolectric.setupActivity(screen);
		activity.findViewById(back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutAndErrorScreensCloseOnBack() {
		backCloses(AboutIntroductionActivity.class, R.id.about_us_title_introduction_back);
		backCloses(ErrorActivity.class, R.id.error_back);
	}

	@Test
	public void agreementShowsTheBundledPage() throws Exception {
		AgreementActivity activity = Robolectric.setupActivity(AgreementActivity.class);
		WebView web = (WebView) activity.findViewById(R.id.registration_agreement_web);
		assertEquals("file:///android_asset/sdws/userFuwu.html", shadowOf(web).getLastLoadedUrl());
		// The bundled page must exist and must not be empty.
		assertTrue(activity.getAssets().open("sdws/userFuwu.html").available() > 0);
		backCloses(AgreementActivity.class, R.id.registration_agreement_back);
	}
}

package com.ixtalor.sdws;

import android.app.Activity;
import android.os.Bundle;

/**
 * The login screen; sign-up closes it through LoginInstance once the customer is registered.
 */
public class LoginActivity extends Activity {
	/** The open login screen, or null */
	public static LoginActivity LoginInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginInstance = this;
	}

	@Override
	protected void onDestroy() {
		LoginInstance = null;
		super.onDestroy();
	}
}

/*
 * Shows a fixed introduction layout and does nothing else except close itself with finish when the
 * back image in its title bar is tapped.
 */
package com.ixtalor.sdws;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class AboutIntroductionActivity extends Activity {

	ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_introduction);
		back = (ImageView) findViewById(R.id.about_us_title_introduction_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}

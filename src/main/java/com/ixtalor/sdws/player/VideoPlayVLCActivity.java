/*
 * Stand-in for the on-demand player: no playback (libVLC, the renderer, is not on these
 * machines). It shows the program's name and keeps what the WeChat share reads.
 */
package com.ixtalor.sdws.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class VideoPlayVLCActivity extends Activity {
	/** The open player, or null */
	public static VideoPlayVLCActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		TextView name = new TextView(this);
		name.setText(getIntent().getStringExtra("programName"));
		setContentView(name);
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	public String getWxVideoPID() {
		return getIntent().getStringExtra("programId");
	}

	public String getWxVideoContent() {
		return "我正在#山东卫视#观看“" + getIntent().getStringExtra("programName") + "”，想与你分享。";
	}
}

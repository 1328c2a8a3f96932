/*
 * Stand-in for the live player: no playback (libVLC, the renderer, is not on these machines).
 * It shows the program's name and keeps what the WeChat share reads.
 */
package com.ixtalor.sdws.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LiveVideoVLCPlayActivity extends Activity {
	/** The open live player, or null */
	public static LiveVideoVLCPlayActivity livePlayerInstanse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		livePlayerInstanse = this;
		TextView name = new TextView(this);
		name.setText(getIntent().getStringExtra("programName"));
		setContentView(name);
	}

	@Override
	protected void onDestroy() {
		livePlayerInstanse = null;
		super.onDestroy();
	}

	public String getWxContent() {
		return "我正在#山东卫视#观看直播节目，想与你分享。";
	}
}

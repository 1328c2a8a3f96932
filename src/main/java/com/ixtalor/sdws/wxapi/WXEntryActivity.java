/*
 * Receives WeChat SDK callbacks after a share. onCreate creates and registers the API with one app
 * id, then hands the launching intent to handleIntent, which calls back onReq or onResp. onResp
 * turns errCode into a message, sets the open player back to landscape, reports the share through
 * CommonDoBack, and then closes with a toast.
 */
package com.ixtalor.sdws.wxapi;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.ixtalor.sdws.R;
import com.ixtalor.sdws.player.LiveVideoVLCPlayActivity;
import com.ixtalor.sdws.player.VideoPlayVLCActivity;
import com.ixtalor.sdws.utils.CommonDoBack;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		// The dispatch runs only at creation, so an intent delivered later to a running instance
		// is not handled.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp baseresp) {
		int result = 0;

		// Any code other than success, cancel or denial gets the unknown-error message.
		switch (baseresp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		// The player turns back for every errCode; the share is reported only for ERR_OK. The live
		// player is checked first, so if both players exist, only the live share is reported.
		if (LiveVideoVLCPlayActivity.livePlayerInstanse != null) {
			LiveVideoVLCPlayActivity.livePlayerInstanse.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (baseresp.errCode == BaseResp.ErrCode.ERR_OK) {
				CommonDoBack.customerShare("weixin",
						LiveVideoVLCPlayActivity.livePlayerInstanse
								.getWxContent(), "sdws", "liveVideo");
			}
		} else if (VideoPlayVLCActivity.instance != null) {
			VideoPlayVLCActivity.instance
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (baseresp.errCode == BaseResp.ErrCode.ERR_OK) {
				CommonDoBack.customerShare(
						"weixin",
						VideoPlayVLCActivity.instance.getWxVideoContent(),
						VideoPlayVLCActivity.instance.getWxVideoPID(), "video");
			}
		}

		finish();
		// The toast is shown after finish; it still uses this activity as its context.
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
}

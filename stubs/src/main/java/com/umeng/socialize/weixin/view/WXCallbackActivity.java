/*
 * Stand-in for the Umeng social SDK, written for this app: the activity WeChat calls back into.
 * With no WeChat SDK here there is no answer to handle, so it closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}

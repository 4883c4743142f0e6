/*
 * Declares an activity that adds nothing to WXCallbackActivity and inherits all of its behaviour.
 */
package com.telretra.badminton.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}

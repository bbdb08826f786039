/*
 * All behaviour comes from WechatHandlerActivity, and this subclass adds nothing of its own.
 */
package com.zenlanor.strategy.xyq.wxapi;

import com.zenlanor.platformsdk.share.wechat.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

}

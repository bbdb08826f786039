/*
 * Reads account details and changes them. Every change except findPassword goes to passport/modify
 * through withToken, so it needs this app's saved token. modify builds the shared uid, field,
 * value, sms, code list, and each public method only fixes the field, the SMS type and its what
 * pair. Lookups send username or sid with no token.
 */
package com.zenlanor.platformsdk.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Base64;

import com.zenlanor.platformsdk.bean.User;
import com.zenlanor.platformsdk.net.NetParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * 账号资料的查询与修改；修改类请求带本应用的登录令牌，失败时 obj 为服务器的提示
 */
public class UserInfoTask extends BaseTask {

	public UserInfoTask(Context context) {
		super(context);
	}

	/** username 为用户名或 uid：10001 User / 10002 */
	public void getUserInfo(String username, Handler handler) {
		request(false, "passport/userinfo", NetParam.build("username", username), 10001, 10002, new Parser() {
			@Override
			public Object parse(JSONObject json) {
				return User.parse(json);
			}
		}, handler);
	}

	public void modifyUserName(String uid, String username, Handler handler) {
		modify(uid, "username", username, null, null, 10007, 10008, handler);
	}

	public void modifyNickName(String uid, String nickName, Handler handler) {
		modify(uid, "nickname", nickName, null, null, 10009, 10010, handler);
	}

	public void bindMobile(String uid, String name, String mobile, String code, Handler handler) {
		modify(uid, "mobile", mobile, "bind", code, 10011, 10012, handler);
	}

	public void unbindMobile(String uid, String name, String mobile, String code, Handler handler) {
		// Unbinding sends an empty value for mobile together with the unbind SMS code.
		modify(uid, "mobile", "", "unbind", code, 10013, 10014, handler);
	}

	public void changePassword(String uid, String name, String password, String code, String mobile, Handler handler) {
		// The new password travels as value, together with a changepwd SMS code.
		modify(uid, "password", password, "changepwd", code, 10015, 10016, handler);
	}

	/** 凭找回密码短信验证码重设密码：10017 / 10018 */
	public void findPassword(String mobile, String code, String password, Handler handler) {
		request(true, "passport/findpwd", NetParam.build("mobile", mobile, "code", code, "password", password), 10017, 10018,
				null, handler);
	}

	/** 账号绑定的手机号：10019 String / 10020 */
	public void checkAccountBindMobile(String sid, String username, Handler handler) {
		request(false, "passport/boundmobile", NetParam.build("sid", sid, "username", username), 10019, 10020, new Parser() {
			@Override
			public Object parse(JSONObject json) throws JSONException {
				return json.getString("mobile");
			}
		}, handler);
	}

	/** 上传头像（PNG）：10021 / 10022 */
	public void changeUserIcon(Bitmap bitmap, Handler handler) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG at quality 100, then Base64 without line breaks, so the whole image travels as the
		// single value field.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		String icon = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		request(true, "passport/modify", withToken("field", "icon", "value", icon), 10021, 10022, null, handler);
	}

	/** 改账号的一项资料；sms 不为空时须带该类短信验证码 */
	void modify(String uid, String field, String value, String sms, String code, int ok, int fail, Handler handler) {
		// For plain edits such as nickname, sms and code arrive as null and are passed along as
		// they are.
		request(true, "passport/modify", withToken("uid", uid, "field", field, "value", value, "sms", sms, "code", code), ok,
				fail, null, handler);
	}
}

/*
 * Works through the saved passport tokens. checkValidAccount tries the tokens one request at a
 * time and stops at the first one the server accepts. It reports whether that token belongs to
 * this app or to another. autoLogin takes the first token from another app and exchanges it
 * through passport/ssologin for this app's own token, which is saved before success is reported.
 */
package com.zenlanor.platformsdk.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlanor.platformsdk.bean.Token;
import com.zenlanor.platformsdk.bean.User;
import com.zenlanor.platformsdk.net.NetParam;
import com.zenlanor.platformsdk.net.NetParse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class AutoLoginTask extends BaseTask {

	public AutoLoginTask(Context context) {
		super(context);
	}

	/**
	 * 校验保存的令牌：本应用的有效 10000 User，其他应用的有效 10001 User，都没有 10002 String
	 */
	public void checkValidAccount(Handler handler) {
		check(TokenManagerTask.getTokens(mContext), 0, handler);
	}

	private void check(final List<Token> tokens, final int index, final Handler handler) {
		// Reached when the list is empty or every token has failed; for example, two rejected
		// tokens end here with index 2.
		if (index >= tokens.size()) {
			dispatchMessage(10002, "请登录", handler);
			return;
		}
		final Token token = tokens.get(index);
		// Ownership is decided by the package name stored with the token, and it selects success
		// code 10000 or 10001.
		final boolean own = token.getPackageName().equals(mContext.getPackageName());
		request(false, "passport/authtoken", NetParam.build("ppinf", token.getPpinf17173(), "ppmdig", token.getPpmdig17173()),
				own ? 10000 : 10001, -1, new Parser() {
					@Override
					public Object parse(JSONObject json) {
						return User.parse(json);
					}
				}, new Handler() {
					@Override
					public void dispatchMessage(Message msg) {
						if (msg.what == -1) {
							check(tokens, index + 1, handler);
						} else {
							AutoLoginTask.this.dispatchMessage(msg.what, msg.obj, handler);
						}
					}
				});
	}

	/**
	 * 以其他应用登录的账号登录本应用：换取本应用自己的令牌，10003 / 10004 String
	 */
	public void autoLogin(Handler handler) {
		final String packageName = mContext.getPackageName();
		List<Token> tokens = TokenManagerTask.getTokens(mContext);
		Token other = null;
		for (Token token : tokens) {
			// Tokens are scanned in stored order and only the first one from another app is used;
			// if its exchange fails, no other token is tried.
			if (!token.getPackageName().equals(packageName)) {
				other = token;
				break;
			}
		}
		if (other == null) {
			dispatchMessage(10004, "请登录", handler);
			return;
		}
		// Captured before the request because parseLoginToken reads no username; it is copied into
		// the new token.
		final String username = other.getUsername();
		request(true, "passport/ssologin", NetParam.build("ppinf", other.getPpinf17173(), "ppmdig", other.getPpmdig17173()),
				10003, 10004, new Parser() {
					@Override
					public Object parse(JSONObject json) throws JSONException {
						Token token = NetParse.parseLoginToken(json);
						token.setUsername(username);
						token.setPackageName(packageName);
						// Saved with this app's package name, so later checkValidAccount calls
						// treat it as this app's own token; the caller learns of success only from
						// code 10003, since null is returned.
						new TokenManagerTask(mContext).saveToken(token);
						return null;
					}
				}, handler);
	}
}

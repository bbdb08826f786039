/*
 * Runs the passport's HTTP calls and turns each outcome into a Message for the caller's Handler.
 * Subclasses call request with a path, parameters, a pair of what codes and an optional Parser.
 * The anonymous JsonHttpResponseHandler sends a status of "1" under the ok code with the parsed
 * object, and every other outcome under the fail code with a String. withToken appends this app's
 * saved login token to any parameter list, which it reads through TokenManagerTask.
 */
package com.zenlanor.platformsdk.task;

import android.content.Context;
import android.os.Handler;

import com.zenlanor.platformsdk.bean.Token;
import com.zenlanor.platformsdk.http.JsonHttpResponseHandler;
import com.zenlanor.platformsdk.http.RequestParams;
import com.zenlanor.platformsdk.net.NetManager;
import com.zenlanor.platformsdk.net.NetParam;
import com.zenlanor.platformsdk.net.NetUrl;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通行证任务的基类：结果以 Message{what, obj} 交给调用方的 Handler
 */
public class BaseTask {

	protected Context mContext;

	public BaseTask(Context context) {
		mContext = context;
	}

	/**
	 * With a null handler the result is dropped without notice; obtainMessage fills in only what
	 * and obj.
	 */
	protected void dispatchMessage(int what, Object obj, Handler handler) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}

	/** 把成功响应的正文变成 msg.obj */
	protected interface Parser {
		Object parse(JSONObject json) throws JSONException;
	}

	/**
	 * 请求 path：响应 status 为 "1" 时以 ok 送出 parser 的结果（parser 为空时 obj 为空），否则以 fail 送出 msg
	 */
	protected void request(boolean post, String path, RequestParams params, final int ok, final int fail,
			final Parser parser, final Handler handler) {
		JsonHttpResponseHandler response = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
				// optString gives an empty string when status is missing, so a response without it
				// counts as a failure; the fallback text is used only when msg is absent.
				if (!"1".equals(json.optString("status"))) {
					dispatchMessage(fail, json.optString("msg", "请求失败"), handler);
					return;
				}
				// A parser that throws JSONException, for instance on a missing required key,
				// turns a successful response into a fail message with a fixed text.
				try {
					dispatchMessage(ok, parser == null ? null : parser.parse(json), handler);
				} catch (JSONException e) {
					dispatchMessage(fail, "数据异常", handler);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject json) {
				dispatchMessage(fail, "请求失败" + statusCode, handler);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String text, Throwable throwable) {
				dispatchMessage(fail, "请求失败" + statusCode, handler);
			}
		};
		NetManager manager = new NetManager(mContext);
		if (post) {
			manager.doPost(NetUrl.url(path), params, response);
		} else {
			manager.doGet(NetUrl.url(path), params, response);
		}
	}

	/** 通行证参数，另带本应用保存的登录令牌 */
	protected RequestParams withToken(String... keyValues) {
		Token token = TokenManagerTask.getToken(mContext, mContext.getPackageName());
		// Four extra slots: with keyValues ("type","bind","mobile",m) the array holds eight
		// entries, the last four being "ppinf", its value, "ppmdig", its value; with no saved
		// token both values are null.
		String[] all = new String[keyValues.length + 4];
		System.arraycopy(keyValues, 0, all, 0, keyValues.length);
		all[keyValues.length] = "ppinf";
		all[keyValues.length + 1] = token == null ? null : token.getPpinf17173();
		all[keyValues.length + 2] = "ppmdig";
		all[keyValues.length + 3] = token == null ? null : token.getPpmdig17173();
		return NetParam.build(all);
	}
}

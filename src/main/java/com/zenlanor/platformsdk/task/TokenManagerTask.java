/*
 * Keeps login tokens in one JSON file on external storage: an object keyed by package name, whose
 * rows hold username and the ppinf17173, ppmdig17173 and pprdig17173 values. Every read goes
 * through load and every write rewrites the whole object through store, so saveToken and clear
 * each read the file, change one key and write it back. refreshToken picks a token, preferring
 * this app's, trades its pprdig17173 for new values at passport/refreshtoken and saves the result
 * under this package.
 */
package com.zenlanor.platformsdk.task;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.zenlanor.platformsdk.bean.Token;
import com.zenlanor.platformsdk.net.NetParam;
import com.zenlanor.platformsdk.net.NetParse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 登录令牌按应用包名保存在外部存储的同一个文件里，同一通行证的其他应用由此得知已登录的账号
 */
public class TokenManagerTask extends BaseTask {

	private static final String TOKEN_FILE = "cyou/platformsdk/passport_token";

	public TokenManagerTask(Context context) {
		super(context);
	}

	public void saveToken(Token token) {
		try {
			// Saving replaces any row already stored for the same package name; rows of other
			// packages are written back unchanged.
			JSONObject all = load();
			JSONObject row = new JSONObject();
			row.put("username", token.getUsername());
			row.put("ppinf17173", token.getPpinf17173());
			row.put("ppmdig17173", token.getPpmdig17173());
			row.put("pprdig17173", token.getPprdig17173());
			all.put(token.getPackageName(), row);
			store(all);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 清除本应用的令牌，其他应用的登录不受影响 */
	public void clear() {
		JSONObject all = load();
		all.remove(mContext.getPackageName());
		store(all);
	}

	/**
	 * 用 pprdig 换一组新令牌，存为本应用的令牌：10000 Token / 10001 String。本应用没有令牌时用其他应用的
	 */
	public void refreshToken(final Handler handler) {
		final String packageName = mContext.getPackageName();
		// With no token for this package the first entry of getTokens is used, which is then
		// another app's token.
		Token token = getToken(mContext, packageName);
		if (token == null) {
			List<Token> others = getTokens(mContext);
			token = others.isEmpty() ? null : others.get(0);
		}
		if (token == null) {
			dispatchMessage(10001, "请先登录", handler);
			return;
		}
		// username and packageName are captured here because the fresh token is built only from
		// the response and needs both set.
		final String username = token.getUsername();
		request(true, "passport/refreshtoken", NetParam.build("pprdig", token.getPprdig17173()), 10000, 10001,
				new Parser() {
					@Override
					public Object parse(JSONObject json) throws JSONException {
						Token fresh = NetParse.parseLoginToken(json);
						fresh.setUsername(username);
						fresh.setPackageName(packageName);
						// Saved before the ok message goes out, so a handler that reads the token
						// file already finds the new values.
						saveToken(fresh);
						return fresh;
					}
				}, handler);
	}

	/** packageName 应用保存的令牌，没有时为 null */
	public static Token getToken(Context context, String packageName) {
		for (Token token : getTokens(context)) {
			if (packageName.equals(token.getPackageName())) {
				return token;
			}
		}
		return null;
	}

	/** 所有应用保存的令牌，本应用的排在最前 */
	public static List<Token> getTokens(Context context) {
		List<Token> tokens = new ArrayList<Token>();
		JSONObject all = load();
		for (Iterator<String> names = all.keys(); names.hasNext();) {
			String name = names.next();
			JSONObject row = all.optJSONObject(name);
			Token token = new Token();
			token.setStatus("1");
			token.setPackageName(name);
			token.setUsername(row.optString("username"));
			token.setPpinf17173(row.optString("ppinf17173"));
			token.setPpmdig17173(row.optString("ppmdig17173"));
			token.setPprdig17173(row.optString("pprdig17173"));
			// Index 0 for this package and the end for others: keys other1, own, other2 give [own,
			// other1, other2].
			tokens.add(name.equals(context.getPackageName()) ? 0 : tokens.size(), token);
		}
		return tokens;
	}

	private static File file() {
		return new File(Environment.getExternalStorageDirectory(), TOKEN_FILE);
	}

	private static JSONObject load() {
		try {
			FileInputStream in = new FileInputStream(file());
			// The buffer is sized from the file length; a missing or unparsable file falls into
			// the catch and yields an empty object, so callers see no tokens.
			byte[] data = new byte[(int) file().length()];
			int read = 0;
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			in.close();
			return new JSONObject(new String(data, "UTF-8"));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	private static void store(JSONObject all) {
		try {
			// Creates the directory path on first write; any failure is only printed, and that
			// save is lost.
			file().getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file());
			out.write(all.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

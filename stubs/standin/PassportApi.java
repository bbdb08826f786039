// Stand-in for the passport (sign-in) and pay (billing) services that the passport SDK
// (com.zenlanor.platformsdk) calls, and for the Weibo and WeChat sign-in servers behind its third-party
// login. Accounts, sessions, captchas, SMS codes, tokens and orders live in the server's store (seed:
// seed/passport.json). Every passport request carries the app's appid and a sign (MD5 of the sorted
// parameters and the app key); a wrong password makes that account ask for a captcha; the pay page
// answers unpaid (tradeStatus=failure) unless a test's own call (setPaid) marked the order paid.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

public class PassportApi {

	private static final Random RANDOM = new Random();

	public static void register(final StandInServer s) {
		final Store db = s.store;
		s.route("/passport/", req -> {
			JSONObject app = db.first("passport_apps", "appid", req.param("appid"));
			if (app == null || !sign(req.params, app.getString("appkey"), "sign").equals(req.param("sign"))) {
				return Reply.json(fail("参数错误"));
			}
			Object out = passport(s, db, req.path.substring("/passport/".length()), req, app.getString("appid"));
			return out instanceof Reply ? (Reply) out : Reply.json(out);
		});
		s.route("/pay/time", req -> {
			String key = String.valueOf(System.currentTimeMillis()) + RANDOM.nextInt(1000);
			db.insert("pay_keys", new JSONObject().put("key", key));
			return new Reply(200, "text/plain; charset=utf-8", key.getBytes("UTF-8"));
		});
		s.route("/pay/create", req -> pay(s, db, req));
		s.route("/pay/asyn_payment_result", req -> html("支付结果", "订单 " + req.param("bpOrderId") + "：" + req.param("tradeStatus")));
		s.route("/pay/orders", req -> {
			JSONObject bp = db.first("pay_merchants", "bpId", req.param("bpId"));
			if (bp == null || !sign(req.params, bp.getString("bpKey"), "sign").equals(req.param("sign"))) {
				return Reply.json(fail("签名错误"));
			}
			JSONArray orders = new JSONArray();
			for (String id : req.param("bpOrderIds").split(",")) {
				JSONObject order = db.first("pay_orders", "bpOrderId", id);
				if (order != null && order.getString("bpId").equals(bp.getString("bpId"))) {
					orders.put(order);
				}
			}
			return Reply.json(ok().put("orders", orders));
		});
		thirdParty(db, s);
	}

	/** The order bpOrderId is paid: its pay page then answers tradeStatus=success. */
	public static void setPaid(String bpOrderId) throws Exception {
		StandInServer.get().store.insert("pay_paid", new JSONObject().put("bpOrderId", bpOrderId));
	}

	private static Object passport(StandInServer s, Store db, String action, Req req, String appid) throws Exception {
		switch (action) {
		case "session":
			return ok().put("sid", session(db, null).getString("sid"));
		case "captcha": {
			JSONObject session = session(db, req.param("sid"));
			String code = String.format("%04d", RANDOM.nextInt(10000));
			session.put("captcha", code);
			return new Reply(200, "image/png", captcha(code));
		}
		case "token": {
			JSONObject session = session(db, req.param("sid"));
			JSONObject account = account(db, req.param("username"));
			if (account != null && account.optInt("failures") > 0) {
				String code = req.param("validcode");
				Object expected = session.remove("captcha");
				if (code == null || !code.equals(expected)) {
					return reply("10", "请输入验证码");
				}
			}
			if (account == null || !account.optString("password").equals(req.param("password"))) {
				if (account != null) {
					account.put("failures", account.optInt("failures") + 1);
				}
				return reply("2", "用户名或密码错误");
			}
			account.put("failures", 0);
			return issue(db, account, appid);
		}
		case "authtoken": {
			JSONObject token = StandInServer.token(db, req.param("ppinf"), req.param("ppmdig"));
			return token == null ? fail("登录已失效，请重新登录") : user(db.first("passport_accounts", "uid", token.getString("uid")));
		}
		case "refreshtoken": {
			String pprdig = req.param("pprdig");
			JSONObject token = pprdig == null ? null : db.first("passport_tokens", "pprdig", pprdig);
			if (token == null) {
				return fail("登录已失效，请重新登录");
			}
			token.put("pprdig", "");
			return issue(db, db.first("passport_accounts", "uid", token.getString("uid")), appid);
		}
		case "ssologin": {
			JSONObject token = StandInServer.token(db, req.param("ppinf"), req.param("ppmdig"));
			return token == null ? fail("登录已失效，请重新登录") : issue(db, db.first("passport_accounts", "uid", token.getString("uid")), appid);
		}
		case "otherlogin": {
			String platform = req.param("platform"), openid = req.param("openid");
			boolean authorised = "weibo".equals(platform) ? db.first("weibo_tokens", "uid", openid) != null
					: "weixin".equals(platform) && db.first("wechat_tokens", "unionid", openid) != null;
			if (!authorised) {
				return fail("第三方授权无效");
			}
			JSONObject account = null;
			for (JSONObject row : db.where("passport_accounts", "openid", openid)) {
				if (platform.equals(row.optString("platform"))) {
					account = row;
				}
			}
			if (account == null) {
				account = db.insert("passport_accounts", new JSONObject().put("uid", nextUid(db)).put("username", platform + "_" + openid)
						.put("nickname", req.param("nickname")).put("nickname_mutable", 1).put("platform", platform).put("openid", openid));
			}
			return issue(db, account, appid);
		}
		case "userinfo": {
			JSONObject account = db.first("passport_accounts", "uid", req.param("username"));
			account = account != null ? account : db.first("passport_accounts", "username", req.param("username"));
			return account == null ? fail("用户不存在") : user(account);
		}
		case "validate":
			return account(db, req.param("account")) == null ? ok() : fail("该账号已被注册");
		case "boundmobile": {
			JSONObject account = account(db, req.param("username"));
			if (account == null || account.optString("mobile").isEmpty()) {
				return fail(account == null ? "用户不存在" : "该账号未绑定手机");
			}
			return ok().put("mobile", account.getString("mobile"));
		}
		case "sms":
			return sms(db, req);
		case "register": {
			String mobile = req.param("mobile");
			if (account(db, mobile) != null) {
				return fail("该手机号已注册");
			}
			if (!code(db, mobile, "register", req.param("code"))) {
				return fail("验证码错误");
			}
			db.insert("passport_accounts", new JSONObject().put("uid", nextUid(db)).put("username", mobile).put("mobile", mobile)
					.put("password", req.param("password")).put("nickname", "").put("nickname_mutable", 1));
			return ok();
		}
		case "findpwd": {
			JSONObject account = db.first("passport_accounts", "mobile", req.param("mobile"));
			if (account == null || !code(db, req.param("mobile"), "findpwd", req.param("code"))) {
				return fail("验证码错误");
			}
			account.put("password", req.param("password"));
			return ok();
		}
		case "modify":
			return modify(db, req);
		case "agreement":
			return ok().put("content", db.table("passport_agreement").get(0).getString("content"));
		default:
			return Reply.status(404, "no such path: " + req.path);
		}
	}

	private static Object sms(Store db, Req req) throws Exception {
		String type = req.param("type"), mobile = req.param("mobile");
		JSONObject account = "register".equals(type) || "findpwd".equals(type) ? account(db, mobile) : signedIn(db, req);
		if ("register".equals(type) && account != null) {
			return fail("该手机号已注册");
		}
		if (account == null && !"register".equals(type)) {
			return fail("findpwd".equals(type) ? "该手机号未注册" : "登录已失效，请重新登录");
		}
		if ("unbind".equals(type) || "changepwd".equals(type)) {
			mobile = account.optString("mobile");
		}
		if (mobile == null || mobile.isEmpty()) {
			return fail("手机号不能为空");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		db.insert("passport_sms", new JSONObject().put("mobile", mobile).put("type", type).put("code", code));
		return ok().put("hash", md5(mobile + code));
	}

	private static Object modify(Store db, Req req) throws Exception {
		JSONObject account = signedIn(db, req);
		String field = req.param("field"), value = req.param("value"), sms = req.param("sms");
		value = value == null ? "" : value;
		if (account == null || (req.param("uid") != null && !req.param("uid").equals(account.getString("uid")))) {
			return fail("登录已失效，请重新登录");
		}
		if (sms != null && !code(db, "bind".equals(sms) ? value : account.optString("mobile"), sms, req.param("code"))) {
			return fail("验证码错误");
		}
		switch (field) {
		case "nickname":
			if (account.optInt("nickname_mutable") != 1) {
				return fail("昵称只能修改一次");
			}
			account.put("nickname_mutable", 0);
			break;
		case "username":
			if (account(db, value) != null) {
				return fail("该用户名已被使用");
			}
			break;
		case "mobile":
		case "email":
		case "password":
		case "icon":
			break;
		default:
			return fail("参数错误");
		}
		account.put(field, value);
		return ok();
	}

	private static Reply pay(StandInServer s, Store db, Req req) throws Exception {
		JSONObject bp = db.first("pay_merchants", "bpId", req.param("bpId"));
		JSONObject key = db.first("pay_keys", "key", req.param("antiPhishingKey"));
		JSONObject token = db.first("passport_tokens", "ppinf", req.param("ppinf"));
		if (bp == null || !sign(req.params, bp.getString("bpKey"), "sign", "pprdig", "ppinf").equals(req.param("sign"))) {
			return html("支付失败", "签名错误");
		}
		if (key == null || key.optBoolean("used")) {
			return html("支付失败", "请求已过期");
		}
		if (token == null || !token.getString("uid").equals(req.param("unid"))) {
			return html("支付失败", "请先登录");
		}
		key.put("used", true);
		String id = req.param("bpOrderId");
		String status = db.first("pay_paid", "bpOrderId", id) != null ? "success" : "failure";
		db.insert("pay_orders", new JSONObject().put("bpId", bp.getString("bpId")).put("bpOrderId", id).put("unid", req.param("unid"))
				.put("goodsName", req.param("goodsName")).put("totalPriceStr", req.param("totalPriceStr")).put("tradeStatus", status));
		String result = s.root + "pay/asyn_payment_result?bpOrderId=" + URLEncoder.encode(id, "UTF-8") + "&tradeStatus=" + status;
		return new Reply(200, "text/html; charset=utf-8", ("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + result
				+ "\"></head><body>正在支付…</body></html>").getBytes("UTF-8"));
	}

	/** The Weibo and WeChat servers: the apps' sign-in (their account and password), tokens, user data. */
	private static void thirdParty(Store db, StandInServer s) {
		// This route checks only client_id, while Weibo's token endpoint also requires
		// client_secret and grant_type. Here any known username and matching password gets a fresh
		// token, and earlier tokens stay valid.
		s.route("/weibo/oauth2/access_token", req -> {
			JSONObject user = db.first("weibo_users", "username", req.param("username"));
			if (db.first("weibo_apps", "appkey", req.param("client_id")) == null || user == null
					|| !user.getString("password").equals(req.param("password"))) {
				return new Reply(400, "application/json", "{\"error\":\"invalid_grant\"}".getBytes("UTF-8"));
			}
			JSONObject token = db.insert("weibo_tokens", new JSONObject().put("access_token", random()).put("uid", user.getString("id")));
			return Reply.json(new JSONObject().put("access_token", token.getString("access_token")).put("uid", user.getString("id"))
					.put("expires_in", "86400"));
		});
		// Weibo's users/show.json also accepts screen_name in place of uid and answers many more
		// fields, such as screen_name and profile_image_url. Here the uid must equal the token's,
		// and only id, name, gender and avatar_large come back.
		s.route("/weibo/2/users/show.json", req -> {
			JSONObject token = db.first("weibo_tokens", "access_token", req.param("access_token"));
			if (token == null || !token.getString("uid").equals(req.param("uid"))) {
				return new Reply(403, "application/json", "{\"error\":\"invalid_access_token\",\"error_code\":21332}".getBytes("UTF-8"));
			}
			JSONObject user = db.first("weibo_users", "id", token.getString("uid"));
			return Reply.json(new JSONObject().put("id", user.getString("id")).put("name", user.getString("name"))
					.put("gender", user.getString("gender")).put("avatar_large", user.getString("avatar_large")));
		});
		// WeChat's connect/oauth2/authorize is a page the user confirms inside WeChat, which then
		// redirects with the code. It never takes the user's password. This route instead trades a
		// stored username and password for a code, answered as JSON.
		s.route("/wechat/connect/oauth2/authorize", req -> {
			JSONObject user = db.first("wechat_users", "username", req.param("username"));
			if (db.first("wechat_apps", "appid", req.param("appid")) == null || user == null
					|| !user.getString("password").equals(req.param("password"))) {
				return Reply.json(new JSONObject().put("errcode", 40013).put("errmsg", "invalid appid or account"));
			}
			JSONObject code = db.insert("wechat_codes", new JSONObject().put("code", random()).put("openid", user.getString("openid")));
			return Reply.json(new JSONObject().put("code", code.getString("code")));
		});
		// WeChat's reply also carries a refresh_token, and its codes expire after a short time.
		// This route leaves the refresh_token out, ignores grant_type, and lets a code lapse only
		// once it is used.
		s.route("/wechat/sns/oauth2/access_token", req -> {
			JSONObject app = db.first("wechat_apps", "appid", req.param("appid"));
			JSONObject code = db.first("wechat_codes", "code", req.param("code"));
			if (app == null || !app.getString("secret").equals(req.param("secret")) || code == null || code.optBoolean("used")) {
				return Reply.json(new JSONObject().put("errcode", 40029).put("errmsg", "invalid code"));
			}
			code.put("used", true);
			JSONObject user = db.first("wechat_users", "openid", code.getString("openid"));
			JSONObject token = db.insert("wechat_tokens", new JSONObject().put("access_token", random())
					.put("openid", user.getString("openid")).put("unionid", user.getString("unionid")));
			return Reply.json(new JSONObject().put("access_token", token.getString("access_token")).put("expires_in", 7200)
					.put("openid", user.getString("openid")).put("unionid", user.getString("unionid")).put("scope", "snsapi_userinfo"));
		});
		// WeChat answers a fixed set of fields, such as nickname, sex, headimgurl and unionid.
		// This route answers whatever the stored user row holds, with only username and password
		// removed.
		s.route("/wechat/sns/userinfo", req -> {
			JSONObject token = db.first("wechat_tokens", "access_token", req.param("access_token"));
			if (token == null || !token.getString("openid").equals(req.param("openid"))) {
				return Reply.json(new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential"));
			}
			JSONObject user = new JSONObject(db.first("wechat_users", "openid", token.getString("openid")).toString());
			user.remove("username");
			user.remove("password");
			return Reply.json(user);
		});
	}

	private static JSONObject session(Store db, String sid) throws Exception {
		JSONObject session = sid == null ? null : db.first("passport_sessions", "sid", sid);
		return session != null ? session : db.insert("passport_sessions", new JSONObject().put("sid", sid != null ? sid : random()));
	}

	/** The account named by its user name, e-mail or mobile. */
	private static JSONObject account(Store db, String name) {
		for (String key : new String[] { "username", "email", "mobile" }) {
			JSONObject account = name == null || name.isEmpty() ? null : db.first("passport_accounts", key, name);
			if (account != null) {
				return account;
			}
		}
		return null;
	}

	private static JSONObject signedIn(Store db, Req req) throws Exception {
		JSONObject token = StandInServer.token(db, req.param("ppinf"), req.param("ppmdig"));
		return token == null ? null : db.first("passport_accounts", "uid", token.getString("uid"));
	}

	/** Whether code is the last SMS code of that type sent to mobile, and not used yet. */
	private static boolean code(Store db, String mobile, String type, String code) throws Exception {
		JSONObject last = null;
		for (JSONObject row : db.where("passport_sms", "mobile", mobile)) {
			if (type.equals(row.getString("type"))) {
				last = row;
			}
		}
		if (last == null || last.optBoolean("used") || !last.getString("code").equals(code)) {
			return false;
		}
		last.put("used", true);
		return true;
	}

	private static JSONObject issue(Store db, JSONObject account, String appid) throws Exception {
		JSONObject token = db.insert("passport_tokens", new JSONObject().put("uid", account.getString("uid")).put("appid", appid)
				.put("ppinf", random()).put("ppmdig", random()).put("pprdig", random()));
		return ok().put("ppinf17173", token.get("ppinf")).put("ppmdig17173", token.get("ppmdig")).put("pprdig17173", token.get("pprdig"));
	}

	private static JSONObject user(JSONObject account) throws Exception {
		JSONObject user = ok();
		for (String key : new String[] { "uid", "username", "nickname", "email", "mobile", "nickname_mutable", "icon" }) {
			user.put(key, account.opt(key));
		}
		return user;
	}

	private static String nextUid(Store db) {
		long max = 10000;
		for (JSONObject row : db.table("passport_accounts")) {
			max = Math.max(max, row.optLong("uid"));
		}
		return String.valueOf(max + 1);
	}

	/** MD5 of the parameters (but the left-out ones and the empty ones) sorted by name, k=v joined with &, then key. */
	static String sign(Map<String, String> params, String key, String... leftOut) throws Exception {
		List<String> names = new ArrayList<String>(params.keySet());
		names.removeAll(java.util.Arrays.asList(leftOut));
		Collections.sort(names);
		StringBuilder text = new StringBuilder();
		for (String name : names) {
			if (!params.get(name).isEmpty()) {
				text.append(text.length() > 0 ? "&" : "").append(name).append('=').append(params.get(name));
			}
		}
		return md5(text + key);
	}

	private static String md5(String text) throws Exception {
		return VideoUploadApi.md5(text.getBytes("UTF-8"));
	}

	private static String random() {
		return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
	}

	/** The code as seven-segment digits, dark on light. */
	private static byte[] captcha(String code) throws Exception {
		int[] segments = { 0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f };
		int[][] bars = { { 2, 0, 8, 2 }, { 10, 2, 2, 8 }, { 10, 12, 2, 8 }, { 2, 20, 8, 2 }, { 0, 12, 2, 8 }, { 0, 2, 2, 8 }, { 2, 10, 8, 2 } };
		BufferedImage image = new BufferedImage(code.length() * 18 + 8, 32, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(new java.awt.Color(0xECEFF1));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(new java.awt.Color(0x263238));
		for (int i = 0; i < code.length(); i++) {
			int on = segments[code.charAt(i) - '0'];
			for (int bar = 0; bar < 7; bar++) {
				if ((on & (1 << bar)) != 0) {
					g.fillRect(6 + i * 18 + bars[bar][0], 5 + bars[bar][1], bars[bar][2], bars[bar][3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static JSONObject ok() throws Exception {
		return reply("1", "");
	}

	private static JSONObject fail(String msg) throws Exception {
		return reply("0", msg);
	}

	private static JSONObject reply(String status, String msg) throws Exception {
		return new JSONObject().put("status", status).put("msg", msg);
	}

	private static Reply html(String title, String text) throws Exception {
		return new Reply(200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body>" + text
				+ "</body></html>").getBytes("UTF-8"));
	}
}

// Stand-in server endpoints of the upload area: the upload service's login and account-lock checks
// (the passport login cookies ppinf17173/ppmdig17173 name a passport token), picture uploads, the
// submit of an atlas (listType 1) or a formation screenshot (listType 2), and the original lists of
// everyone (published rows only) and of the signed-in user (every row, with its review status).
// A submitted row starts under review (status 0); a review sets status 1 (published) or 2 (rejected)
// in the store. Accounts in the table upload_locked are locked (code 405). Seed: seed/upload.json.
package standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

public class UploadApi {

	public static void register(final StandInServer s) {
		final Store db = s.store;
		// the upload service binds the signed-in passport account: code 0
		s.route("/upload/userlogin", req -> {
			String uid = s.loginedUid(req);
			return uid == null ? code(401, "用户未登录") : code(0, uid);
		});
		// the account's state: 405 when it is locked
		s.route("/upload/userinfo", req -> {
			String uid = s.loginedUid(req);
			return uid == null ? code(401, "用户未登录") : locked(db, uid) ? code(405, "账号已锁定") : code(0, uid);
		});
		// a picture (multipart field image): its id
		s.route("/upload/pic", req -> {
			String uid = s.loginedUid(req);
			byte[] image = req.files.get("image");
			if (uid == null || locked(db, uid)) {
				return uid == null ? code(401, "用户未登录") : code(405, "账号已锁定");
			}
			if (image == null || image.length == 0) {
				return code(400, "没有图片");
			}
			JSONObject pic = db.insert("upload_pics", new JSONObject().put("uid", uid)
					.put("bytes", Base64.getEncoder().encodeToString(image)));
			return code(0, pic.optString("id"));
		});
		// an uploaded picture's bytes
		s.route("/upload/img/", req -> {
			JSONObject pic = db.first("upload_pics", "id", req.path.substring("/upload/img/".length()));
			return pic == null ? Reply.status(404, "no such picture")
					: new Reply(200, "image/*", Base64.getDecoder().decode(pic.getString("bytes")));
		});
		// an atlas or a formation screenshot: jsonString {title,images,desc,imageTitle} and listType
		s.route("/upload/atlas", req -> {
			String uid = s.loginedUid(req);
			if (uid == null || locked(db, uid)) {
				return uid == null ? code(401, "用户未登录") : code(405, "账号已锁定");
			}
			String listType = req.param("listType");
			JSONObject up = new JSONObject(req.param("jsonString") == null ? "{}" : req.param("jsonString"));
			JSONArray images = up.optJSONArray("images");
			if (!"1".equals(listType) && !"2".equals(listType) || up.optString("title").trim().isEmpty()
					|| images == null || images.length() == 0) {
				return code(400, "参数错误");
			}
			JSONArray photos = new JSONArray();
			for (int i = 0; i < images.length(); i++) {
				JSONObject pic = db.first("upload_pics", "id", images.get(i));
				if (pic == null || !uid.equals(pic.getString("uid"))) {
					return code(400, "图片不存在");
				}
				photos.put("upload/img/" + pic.optString("id"));
			}
			JSONObject row = db.insert("originals", new JSONObject().put("uid", uid).put("listType", Integer.parseInt(listType))
					.put("title", up.getString("title")).put("imageTitle", up.optString("imageTitle"))
					.put("desc", up.optJSONArray("desc")).put("photoUrlList", photos).put("bigCover", photos.get(0))
					.put("status", 0).put("dingCount", 0).put("time", System.currentTimeMillis()));
			return code(0, row.optString("id"));
		});
		// everyone's published rows of a listType, newest first
		s.route("/original/list", req -> list(s, req, null));
		// the signed-in user's rows of a listType, with their status
		s.route("/original/my", req -> {
			String uid = s.loginedUid(req);
			return uid == null ? Reply.json(new JSONObject().put("code", 401).put("total", 0).put("data", new JSONArray()))
					: list(s, req, uid);
		});
	}

	private static Reply list(StandInServer s, Req req, String uid) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : s.store.where("originals", "listType", req.param("listType"))) {
			if (uid == null ? row.optInt("status") == 1 : uid.equals(row.optString("uid"))) {
				rows.add(row);
			}
		}
		Collections.reverse(rows);
		JSONArray page = Store.page(rows, Integer.parseInt(req.param("page")), Integer.parseInt(req.param("size")));
		JSONArray data = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			JSONObject row = page.getJSONObject(i);
			JSONArray photos = new JSONArray();
			for (int j = 0; j < row.getJSONArray("photoUrlList").length(); j++) {
				photos.put(s.root + row.getJSONArray("photoUrlList").getString(j));
			}
			data.put(new JSONObject().put("id", row.get("id")).put("title", row.optString("title"))
					.put("bigCover", s.root + row.optString("bigCover")).put("photoUrlList", photos)
					.put("status", row.optInt("status"))
					// the likes from before the seed and the ones given since (original/ding)
					.put("dingCount", row.optInt("dingCount") + s.store.where("dings", "newsId", row.get("id")).size()));
		}
		return Reply.json(new JSONObject().put("code", 0).put("total", rows.size()).put("data", data));
	}

	private static boolean locked(Store db, String uid) {
		return db.first("upload_locked", "uid", uid) != null;
	}

	/** {"code":0,"data":…} when done, else {"code":n,"msg":…} (the app reads any data as done). */
	private static Reply code(int code, String text) throws Exception {
		return Reply.json(new JSONObject().put("code", code).put(code == 0 ? "data" : "msg", text));
	}
}

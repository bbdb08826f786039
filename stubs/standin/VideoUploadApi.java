// Stand-in server endpoints of the video upload area. The upload, as the upload screen and its service
// speak it: the upload host (push?sip: "host:port:…"), the file's check (upload/checksum: the MD5 and size are
// known to this user, or may be sent), the details registered under the session id "gl" + the uid padded to 13
// + "_" + the MD5 (upload/addinfo_temp), then the file in pieces (upload/upload, headers Session-ID and
// X-Content-Range "bytes a-b/N", the body the bytes a..b): each piece is written at a, a 201 answers with
// "0-<the last byte held from the start>/N", and the piece that reaches byte N-1 closes the file: its MD5 must
// equal the one registered (200 "success", the video kept and listed in the user's videos under review), else
// 400. Also the upload permission (video/auth), the user's videos (video/my) with their play lists, and the
// live-room watch history of a user (live/history, …/add, …/delete) with the rooms' live states (live/status).
// Seed: seed/videoupload.json (my_videos, live_rooms, live_history).
package standin;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

public class VideoUploadApi {

	/** A file being assembled: its bytes and how many of them are held from the start. */
	static class Part {
		byte[] data;
		long have;
	}

	public static void register(final StandInServer s) {
		final Store db = s.store;
		final Map<String, Part> parts = new HashMap<String, Part>();
		final Map<String, byte[]> kept = new HashMap<String, byte[]>();

		s.route("/push", req -> {
			URI root = URI.create(s.root);
			return Reply.status(200, root.getHost() + ":" + root.getPort() + ":1");
		});
		// {"data":"{\"retcode\":0}"}: 0 a passport account that is not locked may upload
		s.route("/video/auth", req -> {
			String uid = req.param("user");
			boolean may = db.first("passport_accounts", "uid", uid) != null && db.first("upload_locked", "uid", uid) == null;
			return Reply.json(new JSONObject().put("data", new JSONObject().put("retcode", may ? 0 : 1).toString()));
		});
		s.route("/upload/checksum", req -> {
			String md5 = String.valueOf(req.param("md5")).toLowerCase();
			JSONObject reply = new JSONObject().put("retcode", 0).put("vid", "").put("other", false).put("user", false)
					.put("addinfo", false).put("transfer", false).put("url", "").put("upload_host", "")
					.put("release_status", 0).put("info_saved", 0);
			if (!md5.matches("[0-9a-f]{32}") || VideoApi.number(req.param("size"), 0L) <= 0) {
				return Reply.json(reply);
			}
			reply.put("retcode", 1);
			for (JSONObject video : db.where("my_videos", "user_id", req.param("user"))) {
				if (md5.equals(video.optString("md5"))) {
					return Reply.json(reply.put("user", true).put("vid", video.optString("v_id")).put("info_saved", 1)
							.put("release_status", published(video) ? 1 : 0));
				}
			}
			return Reply.json(reply.put("addinfo", true));
		});
		s.route("/upload/addinfo_temp", req -> {
			String uid = req.param("user"), md5 = String.valueOf(req.param("md5")).toLowerCase();
			String title = String.valueOf(req.param("title")).trim(), desc = String.valueOf(req.param("desc"));
			String padded = String.format("%13s", uid).replace(' ', '0');
			String error = db.first("passport_accounts", "uid", uid) == null ? "用户不存在"
					: db.first("upload_locked", "uid", uid) != null ? "账号已锁定"
					: !md5.matches("[0-9a-f]{32}") || VideoApi.number(req.param("filesize"), 0L) <= 0 ? "文件信息错误"
					: !("gl" + padded + "_" + md5).equals(req.param("session_id")) ? "session_id错误"
					: title.isEmpty() || title.length() > 22 || desc.length() > 200 ? "标题或简介不合要求" : null;
			if (error != null) {
				return Reply.json(new JSONObject().put("status", "fail").put("msg", error));
			}
			JSONObject session = new JSONObject();
			for (String key : new String[] { "session_id", "user", "title", "desc", "clientfilename", "filesize", "bclass",
					"sclass", "tags" }) {
				session.put(key, String.valueOf(req.param(key)));
			}
			session.put("md5", md5);
			synchronized (db) {
				db.table("upload_sessions").removeAll(db.where("upload_sessions", "session_id", req.param("session_id")));
				db.insert("upload_sessions", session);
			}
			return Reply.json(new JSONObject().put("status", "success").put("key", session.optString("id")));
		});
		s.route("/upload/upload", req -> {
			JSONObject session = db.first("upload_sessions", "session_id", req.header("Session-ID"));
			Matcher range = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)").matcher(String.valueOf(req.header("X-Content-Range")));
			if (session == null) {
				return Reply.status(400, "unknown Session-ID");
			}
			long size = session.getLong("filesize");
			if (!range.matches() || Long.parseLong(range.group(3)) != size) {
				return Reply.status(400, "bad X-Content-Range");
			}
			long start = Long.parseLong(range.group(1)), end = Long.parseLong(range.group(2));
			synchronized (parts) {
				Part part = parts.get(session.getString("session_id"));
				if (part == null) {
					part = new Part();
					part.data = new byte[(int) size];
					parts.put(session.getString("session_id"), part);
				}
				int length = (int) Math.max(0, Math.min(req.body.length, size - start));
				System.arraycopy(req.body, 0, part.data, (int) Math.min(start, size), length);
				if (start <= part.have) {
					part.have = Math.max(part.have, start + length);
				}
				if (end < size - 1) {
					return part.have == 0 ? Reply.status(400, "bytes from 0 missing") : Reply.status(201, "0-" + (part.have - 1) + "/" + size);
				}
				parts.remove(session.getString("session_id"));
				if (!md5(part.data).equals(session.getString("md5"))) {
					return Reply.status(400, "the file assembled differs from the file sent (md5)");
				}
				JSONObject video = db.insert("my_videos", new JSONObject().put("user_id", session.getString("user"))
						.put("sclass", session.getString("sclass")).put("title", session.getString("title"))
						.put("intro", session.getString("desc")).put("md5", session.getString("md5"))
						.put("upload_time", String.valueOf(System.currentTimeMillis() / 1000)).put("duration", "")
						.put("statusMsg", "审核中"));
				video.put("v_id", video.getString("id")).put("pic", "img/ugc/my_" + video.getString("id") + ".png");
				kept.put(video.getString("v_id"), part.data);
				synchronized (db) {
					db.table("upload_sessions").remove(session);
				}
				return Reply.status(200, "success");
			}
		});
		// the videos of user uid in the app (sclass), newest first, each with its review state (statusMsg)
		s.route("/video/my", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : VideoApi.newest(db.where("my_videos", "user_id", req.param("uid")), "upload_time")) {
				if (row.optString("sclass").equals(req.param("sclass"))) {
					rows.add(row);
				}
			}
			JSONArray page = Store.page(rows, VideoApi.number(req.param("page"), 1), VideoApi.number(req.param("size"), 20));
			JSONArray videos = new JSONArray();
			for (int i = 0; i < page.length(); i++) {
				JSONObject row = new JSONObject(page.getJSONObject(i).toString());
				videos.put(row.put("pic", s.root + row.optString("pic")).put("pic_small", s.root + row.optString("pic")));
			}
			return Reply.json(new JSONObject().put("success", 1)
					.put("data", new JSONObject().put("total", String.valueOf(rows.size())).put("video", videos)));
		});
		// <id>.m3u8 of a published video: one segment <id>.ts, the file kept
		s.route("/video/my/", req -> {
			String name = req.path.substring("/video/my/".length());
			String id = name.replaceAll("\\.(m3u8|ts)$", "");
			JSONObject video = db.first("my_videos", "v_id", id);
			if (video == null || !published(video)) {
				return Reply.status(404, "no published video " + id);
			}
			if (name.endsWith(".m3u8")) {
				return new Reply(200, "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-TARGETDURATION:" + video.optInt("duration", 10)
						+ "\n#EXTINF:" + video.optInt("duration", 10) + ",\n" + id + ".ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
			}
			byte[] file = kept.get(id);
			// A video whose bytes were not kept by this server, such as a seeded row, gets the
			// text "segment <id>" served as video/mp2t instead of real media. Only videos finished
			// through upload/upload since start-up play their own bytes.
			return new Reply(200, "video/mp2t", file != null ? file : ("segment " + id).getBytes(StandardCharsets.UTF_8));
		});

		// a user's watched live rooms, latest first, each with its room's live state
		s.route("/live/history", req -> {
			String uid = req.param("uid");
			if (db.first("passport_accounts", "uid", uid) == null) {
				return code(1, "请先登录");
			}
			JSONArray page = Store.page(VideoApi.newest(db.where("live_history", "uid", uid), "latestTime"),
					VideoApi.number(req.param("page"), 1), VideoApi.number(req.param("size"), 50));
			JSONArray data = new JSONArray();
			for (int i = 0; i < page.length(); i++) {
				JSONObject row = page.getJSONObject(i);
				data.put(new JSONObject().put("pId", row.optString("id")).put("roomId", row.optString("roomId"))
						.put("latestTime", row.optLong("latestTime")).put("liveStatus", live(db, row.optString("roomId")) ? 1 : 0));
			}
			return Reply.json(new JSONObject().put("code", 0).put("data", data));
		});
		// data "roomId;latestTime,…": each room once a user, its latest time kept
		s.route("/live/history/add", req -> {
			String uid = req.param("uid"), data = String.valueOf(req.param("data"));
			if (db.first("passport_accounts", "uid", uid) == null) {
				return code(1, "请先登录");
			}
			if (!data.matches("[^;,]+;\\d+(,[^;,]+;\\d+)*")) {
				return code(1, "参数错误");
			}
			synchronized (db) {
				for (String item : data.split(",")) {
					String roomId = item.split(";")[0];
					long time = Long.parseLong(item.split(";")[1]);
					JSONObject row = null;
					for (JSONObject r : db.where("live_history", "uid", uid)) {
						row = roomId.equals(r.optString("roomId")) ? r : row;
					}
					if (row == null) {
						db.insert("live_history", new JSONObject().put("uid", uid).put("roomId", roomId).put("latestTime", time));
					} else {
						row.put("latestTime", Math.max(time, row.optLong("latestTime")));
					}
				}
			}
			return code(0, "ok");
		});
		// ids "pId,pId" of the user's rows
		s.route("/live/history/delete", req -> {
			List<String> ids = Arrays.asList(String.valueOf(req.param("ids")).split(","));
			List<JSONObject> gone = new ArrayList<JSONObject>();
			synchronized (db) {
				for (JSONObject row : db.where("live_history", "uid", req.param("uid"))) {
					if (ids.contains(row.optString("id"))) {
						gone.add(row);
					}
				}
				db.table("live_history").removeAll(gone);
			}
			return gone.isEmpty() ? code(1, "记录不存在") : code(0, "ok");
		});
		// the rooms of roomIds that are live now
		s.route("/live/status", req -> {
			JSONArray data = new JSONArray();
			for (String roomId : String.valueOf(req.param("roomIds")).split(",")) {
				if (live(db, roomId)) {
					data.put(roomId);
				}
			}
			return Reply.json(new JSONObject().put("code", 0).put("data", data));
		});
	}

	static boolean published(JSONObject video) {
		return "已发布".equals(video.optString("statusMsg"));
	}

	static boolean live(Store db, String roomId) {
		JSONObject room = db.first("live_rooms", "roomId", roomId);
		return room != null && room.optInt("live") == 1;
	}

	static String md5(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	static Reply code(int code, String msg) throws Exception {
		return Reply.json(new JSONObject().put("code", code).put("msg", msg));
	}

}

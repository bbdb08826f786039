// Stand-in server endpoints of the video area: the video lists (a channel's, a strategy menu's, a game's,
// searches; newest first, by page or after a time cursor), a video's details, play counts, the players'
// videos, the video files (an m3u8 play list and its segments), danmaku (listed by time, sent by a signed-in
// user and kept for the next viewer) and likes (one a client address).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

public class VideoApi {

	public static void register(final StandInServer s) {
		s.route("/video/channel", req -> list(s, s.store.where("videos", "channelId", req.param("headerId")), req));
		s.route("/video/strategy", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : s.store.where("videos", "strategyId", req.param("strategyId"))) {
				if (row.optString("menuId").equals(req.param("channelId"))) {
					rows.add(row);
				}
			}
			return list(s, rows, req);
		});
		s.route("/video/game", req -> list(s, s.store.where("videos", "gameCode", req.param("gameCode")), req));
		s.route("/video/search", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : s.store.table("videos")) {
				String gameCode = req.param("gameCode");
				if (row.optString("name").contains(req.param("key"))
						&& (gameCode == null || gameCode.equals(row.optString("gameCode")))) {
					rows.add(row);
				}
			}
			return list(s, rows, req);
		});
		s.route("/video/detail", req -> {
			JSONObject row = s.store.first("videos", "id", req.param("id"));
			return row == null ? Reply.status(404, "no video " + req.param("id"))
					: Reply.json(new JSONObject().put("result", video(s, row)));
		});
		// plays on the web (pcNum) and in the apps (m3u8Num) of each id
		s.route("/video/shownum", req -> {
			JSONObject data = new JSONObject();
			for (String id : req.param("ids").split(",")) {
				JSONObject row = s.store.first("videos", "id", id);
				data.put(id, new JSONObject().put("pcNum", row == null ? 0 : row.optInt("pcNum"))
						.put("m3u8Num", row == null ? 0 : row.optInt("m3u8Num")));
			}
			return Reply.json(new JSONObject().put("data", data));
		});
		// the players' published videos of the app (sclass), newest first
		s.route("/video/player", req -> {
			List<JSONObject> rows = newest(s.store.where("player_videos", "sclass", req.param("sclass")), "upload_time");
			JSONArray page = Store.page(rows, number(req.param("page"), 1), number(req.param("size"), 20));
			JSONArray videos = new JSONArray();
			for (int i = 0; i < page.length(); i++) {
				JSONObject row = new JSONObject(page.getJSONObject(i).toString());
				row.put("pic_small", s.root + row.optString("pic_small"));
				row.put("m3u8", m3u8(s, row.optString("v_id"), row.getJSONArray("m3u8")).toString());
				videos.put(row);
			}
			return Reply.json(new JSONObject().put("success", 1)
					.put("data", new JSONObject().put("total", String.valueOf(rows.size())).put("video", videos)));
		});
		// <id>-<quality>.m3u8: a play list of 10 s segments <id>-<quality>-<n>.ts
		s.route("/video/file/", req -> {
			String name = req.path.substring("/video/file/".length());
			if (name.endsWith(".m3u8")) {
				String base = name.substring(0, name.length() - 5);
				JSONObject row = s.store.first("videos", "id", base.split("-")[0]);
				int length = row == null ? 10 : Math.max(row.optInt("length"), 1);
				StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
				for (int n = 0; n * 10 < length; n++) {
					list.append("#EXTINF:10,\n").append(base).append('-').append(n).append(".ts\n");
				}
				return new Reply(200, "application/vnd.apple.mpegurl",
						list.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8));
			}
			// Each segment here is only the text "segment <name>" served as video/mp2t. A real
			// video host would send playable MPEG transport-stream data for each segment listed in
			// the play list.
			return new Reply(200, "video/mp2t", ("segment " + name).getBytes(StandardCharsets.UTF_8));
		});
		// danmaku of a video from start to duration (its end, ms)
		s.route("/danmaku/list", req -> {
			long start = number(req.param("start"), 0L);
			long end = req.param("duration") == null ? Long.MAX_VALUE : number(req.param("duration"), 0L);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : s.store.where("danmaku", "vid", req.param("vid"))) {
				if (row.optLong("timePoint") >= start && row.optLong("timePoint") < end) {
					rows.add(row);
				}
			}
			Collections.sort(rows, (a, b) -> Long.compare(a.optLong("timePoint"), b.optLong("timePoint")));
			return Reply.json(new JSONObject().put("data", new JSONArray(rows)));
		});
		// a danmaku from the user signed in by the passport cookies
		s.route("/danmaku/send", req -> {
			String content = req.param("content");
			if (s.loginedUid(req) == null) {
				return Reply.json(reply(1, "请先登录"));
			}
			if (content == null || content.trim().isEmpty()) {
				return Reply.json(reply(1, "弹幕内容为空"));
			}
			for (JSONObject word : s.store.table("danmaku_words")) {
				if (content.contains(word.optString("word"))) {
					return Reply.json(reply(1, "弹幕含有敏感词"));
				}
			}
			s.store.insert("danmaku", new JSONObject().put("vid", req.param("vid"))
					.put("timePoint", number(req.param("timePoint"), 0L)).put("content", content));
			return Reply.json(reply(0, "发送成功"));
		});
		// a like of a video (web_id), one a client address: "<count>#1", or a refusal naming the IP
		s.route("/support/supportOpb.php", req -> {
			String id = req.param("web_id");
			for (JSONObject like : s.store.where("likes", "web_id", id)) {
				if (like.optString("ip").equals(req.remote)) {
					return Reply.status(200, "IP已顶过");
				}
			}
			s.store.insert("likes", new JSONObject().put("web_id", id).put("ip", req.remote));
			return Reply.status(200, s.store.where("likes", "web_id", id).size() + "#1");
		});
		// the like counts of keys 90008<id>5: ({"key":"<count>#0",…})
		s.route("/port/hit_batch_read.php", req -> {
			StringBuilder out = new StringBuilder("({");
			for (String key : req.param("key_list").split(",")) {
				String id = key.substring(5, key.length() - 1);
				out.append(out.length() > 2 ? "," : "").append('"').append(key).append("\":\"")
						.append(s.store.where("likes", "web_id", id).size()).append("#0\"");
			}
			return Reply.status(200, out.append("})").toString());
		});
	}

	/** A page of videos, newest first: after the time cursor vts when there is one, else page page. */
	static Reply list(StandInServer s, List<JSONObject> rows, Req req) throws Exception {
		rows = newest(rows, "vts");
		long vts = number(req.param("vts"), 0L);
		int page = number(req.param("page"), 1);
		int size = number(req.param("size"), 20);
		List<JSONObject> rest = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (vts > 0 ? row.optLong("vts") < vts : rows.indexOf(row) >= (page - 1) * size) {
				rest.add(row);
			}
		}
		JSONArray videos = new JSONArray();
		for (int i = 0; i < rest.size() && i < size; i++) {
			videos.put(video(s, rest.get(i)));
		}
		return Reply.json(new JSONObject().put("result", new JSONObject().put("videos", videos)
				.put("curPage", req.param("page") == null ? 0 : page).put("rowCount", rows.size())
				.put("more", rest.size() > size ? 1 : 0)));
	}

	/** A video as the app reads it: whole picture and play addresses, plays counted. */
	static JSONObject video(StandInServer s, JSONObject row) throws Exception {
		JSONObject video = new JSONObject(row.toString());
		s.absolute(s.absolute(video, "img"), "bigImg");
		video.put("pnum", row.optInt("pcNum") + row.optInt("m3u8Num"));
		video.put("m3u8", m3u8(s, row.optString("id"), row.getJSONArray("m3u8")));
		return video;
	}

	static JSONArray m3u8(StandInServer s, String id, JSONArray qualities) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < qualities.length(); i++) {
			int quality = qualities.getInt(i);
			out.put(new JSONObject().put("quality", quality).put("url", s.root + "video/file/" + id + "-" + quality + ".m3u8"));
		}
		return out;
	}

	static List<JSONObject> newest(List<JSONObject> rows, final String key) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		Collections.sort(sorted, (a, b) -> Long.compare(b.optLong(key), a.optLong(key)));
		return sorted;
	}

	static JSONObject reply(int status, String msg) throws Exception {
		return new JSONObject().put("status", status).put("msg", msg);
	}


	static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (Exception e) {
			return otherwise;
		}
	}

	static long number(String text, long otherwise) {
		try {
			return Long.parseLong(text);
		} catch (Exception e) {
			return otherwise;
		}
	}
}

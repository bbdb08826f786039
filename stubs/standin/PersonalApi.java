// Stand-in server endpoints of the personal area: the recommended apps (those added after the
// client's timestamp ts, the newest ts with them), each app's package, and the feedback sent (kept
// in the store's "feedbacks"). Seed: seed/personal.json.
package standin;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalApi {

	public static void register(final StandInServer s) {
		// POST {"ts":"0"}: {"ts":newest, "apps":[{id,name,url,icon,packageName}]}
		s.route("/app/recommend", req -> {
			long since = Long.parseLong(req.json().optString("ts", "0"));
			long newest = since;
			JSONArray apps = new JSONArray();
			for (JSONObject row : s.store.table("recommend_apps")) {
				long ts = row.optLong("ts");
				if (ts > since) {
					newest = Math.max(newest, ts);
					apps.put(new JSONObject().put("id", row.optInt("id")).put("name", row.optString("name"))
							.put("packageName", row.optString("packageName"))
							.put("url", s.root + "app/recommend/apk/" + row.optInt("id"))
							.put("icon", s.root + "img/app/" + row.optInt("id") + ".png"));
				}
			}
			return StandInServer.Reply.json(new JSONObject().put("ts", String.valueOf(newest)).put("apps", apps));
		});
		// an app's package (its bytes as stored)
		s.route("/app/recommend/apk/", req -> {
			JSONObject row = s.store.first("recommend_apps", "id", req.path.substring("/app/recommend/apk/".length()));
			return row == null ? StandInServer.Reply.status(404, "no such app")
					: new StandInServer.Reply(200, "application/vnd.android.package-archive",
							row.optString("apk").getBytes(StandardCharsets.UTF_8));
		});
		// POST {"content", "contact", "ids"}: kept with its time → {"code":0}; an empty content is refused
		s.route("/feedback/send", req -> {
			JSONObject params = req.json();
			String content = params.optString("content").trim();
			if (content.isEmpty()) {
				return StandInServer.Reply.status(400, "no content");
			}
			s.store.insert("feedbacks", new JSONObject().put("content", content).put("contact", params.optString("contact"))
					.put("ids", params.optString("ids")).put("time", System.currentTimeMillis()));
			return StandInServer.Reply.json(new JSONObject().put("code", 0));
		});
	}
}

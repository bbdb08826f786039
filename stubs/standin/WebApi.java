// Stand-in server endpoints of the web area: the web pages the app's menus open (seed table "pages", "{root}"
// in them is the server root) and the anchor subscriptions that a page's subscribe link asks for, kept for
// the passport user whose tokens come with it (core's show/subscribed lists them).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;

public class WebApi {

	public static void register(final StandInServer s) {
		s.route("/page/", req -> {
			JSONObject page = s.store.first("pages", "path", req.path.substring("/page/".length()));
			return page == null ? StandInServer.Reply.status(404, "no page " + req.path)
					: new StandInServer.Reply(200, "text/html; charset=utf-8",
							page.getString("html").replace("{root}", s.root).getBytes(StandardCharsets.UTF_8));
		});
		// subscribe=1 subscribes the user of the tokens ppinf/ppmdig to anchorId, 0 ends it
		s.route("/show/subscribe", req -> {
			JSONObject token = StandInServer.token(s.store, req.param("ppinf"), req.param("ppmdig"));
			if (token == null) {
				return StandInServer.Reply.json(new JSONObject().put("code", 1).put("msg", "登录已失效，请重新登录"));
			}
			String uid = token.getString("uid"), anchorId = req.param("anchorId");
			List<JSONObject> rows = s.store.table("subscriptions");
			synchronized (s.store) {
				for (JSONObject row : s.store.where("subscriptions", "uid", uid)) {
					if ("show".equals(row.optString("kind")) && row.optString("masterId").equals(anchorId)) {
						rows.remove(row);
					}
				}
			}
			boolean subscribe = "1".equals(req.param("subscribe"));
			if (subscribe) {
				s.store.insert("subscriptions", new JSONObject().put("uid", uid).put("kind", "show").put("masterId", anchorId));
			}
			return StandInServer.Reply.json(new JSONObject().put("code", 0).put("msg", subscribe ? "订阅成功" : "已取消订阅"));
		});
	}
}

// Stand-in server endpoints of the strategy area: a menu's sub-menus, a menu's picture groups a page
// at a time, a group's pictures, and the mobile game of a game code with its package.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyApi {

	public static void register(final StandInServer s) {
		// the sub-menus of a menu of the strategy: {"menus":[…]}
		s.route("/strategy/menu", req -> {
			JSONArray menus = new JSONArray();
			for (JSONObject menu : s.store.where("menus", "parentId", req.param("menuId"))) {
				if (menu.optString("strategyId").equals(req.param("strategyId"))) {
					menus.put(s.absolute(new JSONObject(menu.toString()), "pageUrl"));
				}
			}
			return StandInServer.Reply.json(new JSONObject().put("menus", menus));
		});
		// a menu's picture groups, newest first: size of them older than pts (0: from the newest),
		// {"more": how many are left after them, "list":[…]}
		s.route("/strategy/picgroups", req -> {
			long pts = Long.parseLong(req.param("pts"));
			List<JSONObject> groups = new ArrayList<JSONObject>();
			for (JSONObject group : s.store.where("picgroups", "menuId", req.param("menuId"))) {
				if (group.optString("strategyId").equals(req.param("strategyId"))
						&& (pts == 0 || group.optLong("orderts") < pts)) {
					groups.add(group);
				}
			}
			Collections.sort(groups, (a, b) -> Long.compare(b.optLong("orderts"), a.optLong("orderts")));
			int size = Math.min(Integer.parseInt(req.param("size")), groups.size());
			JSONArray list = new JSONArray();
			for (JSONObject group : groups.subList(0, size)) {
				JSONObject item = new JSONObject(group.toString());
				item.put("picUrl", s.root + group.optString("picUrl"));
				item.put("picNumber", s.store.where("pics", "picGroupId", group.optString("picGroupId")).size());
				list.put(item);
			}
			return StandInServer.Reply.json(new JSONObject().put("more", groups.size() - size).put("list", list));
		});
		// the pictures of a group: {"picGroupId", "title", "list":[…]}
		s.route("/strategy/pics", req -> {
			JSONObject group = s.store.first("picgroups", "picGroupId", req.param("picGroupId"));
			if (group == null) {
				return StandInServer.Reply.status(404, "no picture group " + req.param("picGroupId"));
			}
			JSONArray list = new JSONArray();
			for (JSONObject pic : s.store.where("pics", "picGroupId", group.optString("picGroupId"))) {
				list.put(new JSONObject(pic.toString()).put("picUrl", s.root + pic.optString("picUrl")));
			}
			return StandInServer.Reply.json(new JSONObject().put("picGroupId", group.optString("picGroupId"))
					.put("title", group.optString("title")).put("list", list));
		});
		// the mobile game of a game code: {"data":{"list":[{"<gameCode>":{…}}]}}, its package under game/apk/
		s.route("/game/mobile", req -> {
			String code = req.param("gameCode");
			JSONArray list = new JSONArray();
			JSONObject game = s.store.first("mobile_games", "gameCode", code);
			if (game != null) {
				JSONObject item = new JSONObject(game.toString());
				item.remove("apk");
				item.put("pic", s.root + game.optString("pic"));
				item.put("packageUrl", s.root + "game/apk/" + code);
				list.put(new JSONObject().put(code, item));
			}
			return StandInServer.Reply.json(new JSONObject().put("data", new JSONObject().put("list", list)));
		});
		// the package of a mobile game (its bytes as stored)
		s.route("/game/apk/", req -> {
			JSONObject game = s.store.first("mobile_games", "gameCode", req.path.substring("/game/apk/".length()));
			return game == null ? StandInServer.Reply.status(404, "no such game")
					: new StandInServer.Reply(200, "application/vnd.android.package-archive",
							game.optString("apk").getBytes(StandardCharsets.UTF_8));
		});
	}
}

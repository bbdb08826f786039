// Stand-in server endpoints of the core area: the start's strategy and menus, the app's switches, the
// app version and its download, the ad groups, and the pictures every list shows.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoreApi {

	public static void register(final StandInServer s) {
		// the strategy of the app (strategyId) and its menus, each top menu with its sub-menus
		s.route("/strategy/main", req -> {
			String sid = req.param("strategyId");
			JSONObject info = s.store.first("strategy", "sid", sid);
			if (info == null) {
				return StandInServer.Reply.status(404, "no strategy " + sid);
			}
			JSONArray menus = new JSONArray();
			for (JSONObject menu : s.store.where("menus", "strategyId", sid)) {
				if ("0".equals(menu.optString("parentId"))) {
					JSONObject top = s.absolute(new JSONObject(menu.toString()), "pageUrl");
					JSONArray subs = new JSONArray();
					for (JSONObject sub : s.store.where("menus", "parentId", menu.optString("menuId"))) {
						subs.put(s.absolute(new JSONObject(sub.toString()), "pageUrl"));
					}
					top.put("subMenus", subs);
					menus.put(top);
				}
			}
			return StandInServer.Reply.json(new JSONObject().put("strategyInfo", info).put("menus", menus));
		});
		// the newest version of the app's flavour: [{url,info,ver},{type,freq}], or 204 when ver is it
		s.route("/app/version", req -> {
			JSONObject newest = null;
			for (JSONObject row : s.store.where("app_version", "flag", req.param("flag"))) {
				if (newest == null || compare(row.optString("ver"), newest.optString("ver")) > 0) {
					newest = row;
				}
			}
			if (newest == null || compare(newest.optString("ver"), req.param("ver")) <= 0) {
				return new StandInServer.Reply(204, "application/json", new byte[0]);
			}
			JSONArray reply = new JSONArray();
			reply.put(new JSONObject().put("url", s.root + "app/apk/" + newest.optString("ver"))
					.put("info", newest.optString("info")).put("ver", newest.optString("ver")));
			reply.put(new JSONObject().put("type", newest.optString("type")).put("freq", newest.optString("freq")));
			return StandInServer.Reply.json(reply);
		});
		// the package of a version (its bytes as stored)
		s.route("/app/apk/", req -> {
			JSONObject row = s.store.first("app_version", "ver", req.path.substring("/app/apk/".length()));
			return row == null ? StandInServer.Reply.status(404, "no such version")
					: new StandInServer.Reply(200, "application/vnd.android.package-archive",
							row.optString("apk").getBytes(StandardCharsets.UTF_8));
		});
		// the ads of a group; a picture or page path is served under the root
		s.route("/ad/group", req -> {
			JSONArray data = new JSONArray();
			for (JSONObject ad : s.store.where("ads", "group", req.param("group"))) {
				JSONObject item = new JSONObject(ad.toString());
				JSONObject custom = item.optJSONObject("custom");
				if (custom != null) {
					s.absolute(s.absolute(custom, "ad_url"), "redirect_url");
				}
				data.put(item);
			}
			return StandInServer.Reply.json(new JSONObject().put("data", data));
		});
		// the strategy's menus with new content
		s.route("/strategy/hint", req -> {
			JSONArray hints = new JSONArray();
			for (JSONObject hint : s.store.where("hints", "strategyId", req.param("strategyId"))) {
				hints.put(hint);
			}
			return StandInServer.Reply.json(new JSONObject().put("hints", hints));
		});
		// the installed packages a device reports, kept
		s.route("/app/packages", req -> {
			s.store.insert("packages", req.json().put("device", String.valueOf(req.header("c"))));
			return StandInServer.Reply.json(new JSONObject().put("code", 0));
		});
		// a user's subscribed anchors (show) and live rooms (live), a page of them
		for (final String kind : new String[] { "show", "live" }) {
			s.route("/" + kind + "/subscribed", req -> {
				java.util.List<JSONObject> subs = new java.util.ArrayList<JSONObject>();
				for (JSONObject sub : s.store.where("subscriptions", "uid", req.param("uid"))) {
					if (kind.equals(sub.optString("kind"))) {
						subs.add(sub);
					}
				}
				return StandInServer.Reply.json(new JSONObject().put("data",
						Store.page(subs, Integer.parseInt(req.param("page")), Integer.parseInt(req.param("size")))));
			});
		}
		// the app's switches (SystemProperty), each a key and its value ("1" is on)
		s.route("/system/property", req -> StandInServer.Reply.json(new JSONObject().put("result",
				new JSONArray(s.store.table("switches")))));
		// a picture: a solid square, its colour from its path
		s.route("/img/", req -> new StandInServer.Reply(200, "image/png", png(req.path.hashCode())));
	}

	/** Two versions compared number by number ("2.10" is newer than "2.9"); a part that is no number counts 0. */
	static int compare(String a, String b) {
		String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	static int number(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** A 64 × 64 PNG of one colour. */
	static byte[] png(int colour) throws Exception {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(colour & 0xffffff));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}

// Stand-in server endpoints of the news area (seed: seed/news.json): the news lists of the channels, paged by
// the rows' orderts cursor; the article pages; the strategy info of the main page (carousel and hot tiles);
// likes ("dings", one a logged-in user and article); the activity-centre list; an album's photos (operation
// 103); and the comment service's operations 301–304 (a topic with its first comments, further pages,
// posting, counts), which keep what is posted.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Reply;
import standin.StandInServer.Req;

public class NewsApi {

	static final int COMMENT_PAGE = 10;

	public static void register(final StandInServer s) {
		final Store db = s.store;
		// a channel's news (channelId) or a strategy's news of a menu (strategyId, headerId): the rows older
		// than orderts (0: the newest), size of them; more is 1 while older rows remain
		for (final String path : new String[] { "/news/list", "/news/game", "/strategy/news" }) {
			s.route(path, req -> {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				String channel = req.param(req.param("headerId") != null ? "headerId" : "channelId");
				for (JSONObject row : db.where("news", "channelId", channel)) {
					if (req.param("strategyId") == null || req.param("strategyId").equals(row.optString("strategyId"))) {
						rows.add(row);
					}
				}
				Collections.sort(rows, (a, b) -> Long.compare(b.optLong("orderts"), a.optLong("orderts")));
				long orderts = Long.parseLong(req.param("orderts"));
				int size = Integer.parseInt(req.param("size"));
				JSONArray page = new JSONArray();
				int older = 0;
				for (JSONObject row : rows) {
					if (orderts == 0 || row.optLong("orderts") < orderts) {
						if (page.length() < size) {
							page.put(s.absolute(s.absolute(new JSONObject(row.toString()), "picUrl"), "bigPicUrl"));
						}
						older++;
					}
				}
				return Reply.json(new JSONObject().put("more", older > size ? 1 : 0).put("total", rows.size()).put("datas", page));
			});
		}
		// an article's page (also its shared page): its title, date and picture, a tap on which opens it
		for (String path : new String[] { "/original/detail", "/original/share" }) {
			s.route(path, req -> {
				JSONObject news = db.first("news", "id", req.param("id"));
				if (news == null) {
					// an upload of the original centre (an atlas, a formation screenshot): its ids follow the news'
					news = db.first("originals", "id", req.param("id"));
				}
				if (news == null) {
					return Reply.status(404, "no article " + req.param("id"));
				}
				String pic = news.optString("picUrl", news.optString("bigCover"));
				String html = "<html><head><meta charset=\"utf-8\"><title>" + news.optString("title") + "</title></head><body><h1>"
						+ news.optString("title") + "</h1><p>" + news.optString("dates") + "</p><p><a href=\"/" + pic
						+ "\"><img src=\"/" + pic + "\" /></a></p></body></html>";
				return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			});
		}
		// the strategy's info with its carousel and hot tiles (showType 1)
		s.route("/strategy/info", req -> {
			JSONObject info = db.first("strategy", "sid", req.param("strategyId"));
			if (info == null) {
				return Reply.status(404, "no strategy " + req.param("strategyId"));
			}
			JSONArray images = new JSONArray();
			for (JSONObject image : db.where("strategy_headers", "strategyId", req.param("strategyId"))) {
				// a web page's tile (linkType 1) links a page under the root
				JSONObject row = s.absolute(new JSONObject(image.toString()), "picUrl");
				images.put("1".equals(row.optString("linkType")) ? s.absolute(row, "linkData") : row);
			}
			return Reply.json(new JSONObject().put("strategyInfo", info).put("headerImages", images));
		});
		// an article's likes
		s.route("/news/ding", req -> Reply.json(new JSONObject().put("Code", 0)
				.put("Data", String.valueOf(db.where("dings", "newsId", req.param("newsId")).size()))));
		// a like by the user of the login cookies; a second one is refused
		s.route("/original/ding", req -> {
			String uid = s.loginedUid(req);
			if (uid == null) {
				return Reply.json(new JSONObject().put("Code", 2).put("Message", "请先登录"));
			}
			for (JSONObject ding : db.where("dings", "newsId", req.param("id"))) {
				if (uid.equals(ding.optString("uid"))) {
					return Reply.json(new JSONObject().put("Code", 1).put("Message", "您已经赞过了"));
				}
			}
			db.insert("dings", new JSONObject().put("newsId", req.param("id")).put("uid", uid));
			return Reply.json(new JSONObject().put("Code", 0).put("Message", "ok"));
		});
		// the activity centre: a page of activities, pageCount their number
		s.route("/activity/list", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : db.table("activities")) {
				rows.add(s.absolute(new JSONObject(row.toString()), "logo"));
			}
			return Reply.json(new JSONObject().put("data", new JSONObject().put("pageCount", rows.size())
					.put("list", Store.page(rows, Integer.parseInt(req.param("page")), Integer.parseInt(req.param("size"))))));
		});
		// 103: an album's photos (albumId), {"data":{"albumId","title","photos":[{"picUrl"}, …]}}
		s.route("/album/detail", req -> {
			String id = req.json().optString("albumId");
			JSONObject album = db.first("albums", "id", id);
			if (album == null) {
				return Reply.status(404, "no album " + id);
			}
			JSONArray photos = new JSONArray();
			for (JSONObject photo : db.where("album_photos", "albumId", id)) {
				photos.put(s.absolute(new JSONObject(photo.toString()), "picUrl"));
			}
			return Reply.json(new JSONObject().put("data",
					new JSONObject().put("albumId", id).put("title", album.optString("title")).put("photos", photos)));
		});
		// 301: the topic of an item (topic_source_id; made when first asked) with its first page of comments
		s.route("/comment/topic", req -> {
			String source = req.json().getString("topic_source_id");
			JSONObject topic = db.first("comment_topics", "source_id", source);
			if (topic == null) {
				topic = db.insert("comment_topics", new JSONObject().put("source_id", source));
			}
			return Reply.json(comments(db, topic.getLong("id"), 1));
		});
		// 302: a further page (page_no) of a topic's comments
		s.route("/comment/list", req -> {
			JSONObject params = req.json();
			return Reply.json(comments(db, params.getLong("topic_id"), params.getInt("page_no")));
		});
		// 303: a comment on a topic (topic_id, content)
		s.route("/comment/submit", req -> {
			JSONObject params = req.json();
			String content = params.optString("content").trim();
			if (db.first("comment_topics", "id", params.optLong("topic_id")) == null || content.isEmpty()) {
				return Reply.status(400, "no such topic or no content");
			}
			db.insert("comments", new JSONObject().put("topic_id", params.getLong("topic_id")).put("content", content)
					.put("nickname", "手机用户").put("ip_location", "本机").put("create_time", System.currentTimeMillis()));
			return Reply.json(new JSONObject().put("code", 0));
		});
		// 304: the comment counts of items ("k1,k2"), every one answered
		s.route("/comment/count", req -> {
			JSONObject result = new JSONObject();
			for (String source : req.json().getString("topic_source_id").split(",")) {
				JSONObject topic = db.first("comment_topics", "source_id", source);
				int count = topic == null ? 0 : db.where("comments", "topic_id", topic.getLong("id")).size();
				result.put(source, new JSONObject().put("comments", count));
			}
			return Reply.json(new JSONObject().put("result", result));
		});
	}

	/** A topic's page of comments (newest first) with its id, count and pages. */
	static JSONObject comments(Store db, long topicId, int page) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>(db.where("comments", "topic_id", topicId));
		Collections.reverse(rows);
		return new JSONObject().put("topic_id", topicId).put("cmt_sum", rows.size())
				.put("total_page_no", (rows.size() + COMMENT_PAGE - 1) / COMMENT_PAGE)
				.put("comments", Store.page(rows, page, COMMENT_PAGE));
	}
}

// Stand-in server endpoints of the record station (mhw): the records of a category a page at a time,
// a record's detail and its record file. The records live in the store's "mhw" table (seed:
// seed/mhw.json), each with its category (type) and its file's content (record); a record's picture
// is one of the pictures every list shows (img/ under the root).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Reply;

public class MhwApi {

	/** Records a page. */
	static final int PAGE_SIZE = 10;

	public static void register(final StandInServer s) {
		// {"data":[{id,name,img,addTime}…]}: page (from 1) of the records of type
		s.route("/mhw/list", req -> {
			List<JSONObject> rows = s.store.where("mhw", "type", req.param("type"));
			JSONArray page = Store.page(rows, Integer.parseInt(req.param("page")), PAGE_SIZE);
			JSONArray data = new JSONArray();
			for (int i = 0; i < page.length(); i++) {
				JSONObject row = page.getJSONObject(i);
				data.put(new JSONObject().put("id", row.optString("id")).put("name", row.optString("name"))
						.put("img", img(s, row)).put("addTime", row.optString("addTime")));
			}
			return Reply.json(new JSONObject().put("data", data));
		});
		// {"data":{id,name,img,url,size,author,addTime,server,intro}}: the record, url its file, size its bytes
		s.route("/mhw/detail", req -> {
			JSONObject row = s.store.first("mhw", "id", req.param("id"));
			if (row == null) {
				return Reply.status(404, "no record " + req.param("id"));
			}
			JSONObject data = new JSONObject();
			for (String key : new String[] { "id", "name", "author", "addTime", "server", "intro" }) {
				data.put(key, row.optString(key));
			}
			data.put("img", img(s, row)).put("url", s.root + "mhw/file/" + row.optString("id") + ".mhw")
					.put("size", file(row).length);
			return Reply.json(new JSONObject().put("data", data));
		});
		// the record file: /mhw/file/<id>.mhw
		s.route("/mhw/file/", req -> {
			String name = req.path.substring("/mhw/file/".length());
			JSONObject row = s.store.first("mhw", "id", name.replace(".mhw", ""));
			return row == null ? Reply.status(404, "no record file " + name)
					: new Reply(200, "application/octet-stream", file(row));
		});
	}

	static String img(StandInServer s, JSONObject row) {
		return s.root + "img/mhw/" + row.optString("id") + ".png";
	}

	static byte[] file(JSONObject row) {
		return row.optString("record").getBytes(StandardCharsets.UTF_8);
	}
}

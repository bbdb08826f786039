// Stand-in server's store: named tables of JSON rows, seeded from the JSON files in seed/ beside this file
// (one a area, each {"table": [rows…]}).
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Store {

	static final String SEED = "stubs/standin/seed";

	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();

	static Store seeded() throws Exception {
		Store store = new Store();
		File[] files = new File(SEED).listFiles();
		Arrays.sort(files);
		for (File file : files) {
			FileInputStream in = new FileInputStream(file);
			JSONObject seed = new JSONObject(new String(StandInServer.readAll(in), StandardCharsets.UTF_8));
			in.close();
			for (Iterator<String> names = seed.keys(); names.hasNext();) {
				String name = names.next();
				JSONArray rows = seed.getJSONArray(name);
				for (int i = 0; i < rows.length(); i++) {
					store.insert(name, rows.getJSONObject(i));
				}
			}
		}
		return store;
	}

	/** The rows of a table, in the order they were put in; an unknown table is empty. */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** Adds a row, giving it the next numeric "id" when it has none. */
	public synchronized JSONObject insert(String name, JSONObject row) throws Exception {
		List<JSONObject> rows = table(name);
		if (!row.has("id")) {
			long max = 0;
			for (JSONObject r : rows) {
				max = Math.max(max, r.optLong("id"));
			}
			row.put("id", max + 1);
		}
		rows.add(row);
		return row;
	}

	/** The rows whose field key has the value's text. */
	public synchronized List<JSONObject> where(String name, String key, Object value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : table(name)) {
			if (String.valueOf(value).equals(row.optString(key, null))) {
				found.add(row);
			}
		}
		return found;
	}

	public JSONObject first(String name, String key, Object value) {
		List<JSONObject> found = where(name, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Page page (from 1) of size rows. */
	public static JSONArray page(List<JSONObject> rows, int page, int size) {
		JSONArray out = new JSONArray();
		for (int i = Math.max(0, (page - 1) * size); i < rows.size() && i < page * size; i++) {
			out.put(rows.get(i));
		}
		return out;
	}
}

// Stand-in for DanmakuFlameMaster (master.flame.danmaku; no registry serves it): danmaku data as a JSON array.
package master.flame.danmaku.danmaku.parser.android;

import master.flame.danmaku.danmaku.parser.IDataSource;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONSource implements IDataSource<JSONArray> {

	private JSONArray data;

	public JSONSource(String json) throws JSONException {
		data = new JSONArray(json);
	}

	@Override
	public JSONArray data() {
		return data;
	}

	@Override
	public void release() {
		data = null;
	}
}

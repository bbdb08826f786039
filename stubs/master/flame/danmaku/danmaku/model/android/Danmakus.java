// Stand-in for DanmakuFlameMaster (master.flame.danmaku; no registry serves it): a list of danmakus.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {

	private final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();

	@Override
	public synchronized void addItem(BaseDanmaku item) {
		// Kept in adding order here; DanmakuFlameMaster's Danmakus keeps them sorted by time.
		items.add(item);
	}

	@Override
	public synchronized void clear() {
		items.clear();
	}

	@Override
	public synchronized int size() {
		return items.size();
	}

	@Override
	public synchronized List<BaseDanmaku> items() {
		return new ArrayList<BaseDanmaku>(items);
	}
}

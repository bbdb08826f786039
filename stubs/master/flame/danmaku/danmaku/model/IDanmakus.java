// Stand-in for DanmakuFlameMaster (master.flame.danmaku; no registry serves it): a set of danmakus.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {

	void addItem(BaseDanmaku item);

	void clear();

	int size();

	/** The danmakus in the order they were added. */
	List<BaseDanmaku> items();
}

// Stand-in for DanmakuFlameMaster (master.flame.danmaku; no registry serves it): the view's callback.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

	/** What the danmaku view tells its owner. */
	public interface Callback {
		/** The danmakus are parsed and the surface exists: the view may start. */
		void prepared();

		/** Each frame, with the danmaku time. */
		void updateTimer(DanmakuTimer timer);

		/** A danmaku came on screen. */
		void danmakuShown(BaseDanmaku danmaku);

		void drawingFinished();
	}
}

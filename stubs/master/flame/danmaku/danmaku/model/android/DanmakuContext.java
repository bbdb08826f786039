// Stand-in for DanmakuFlameMaster (master.flame.danmaku; no registry serves it): the danmaku settings and factory.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuContext {

	/** Text drawn with an outline; the first value is its width. */
	public static final int DANMAKU_STYLE_STROKEN = 2;

	public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
	public int style;
	public float strokeWidth;

	public static DanmakuContext create() {
		return new DanmakuContext();
	}

	public DanmakuContext setDanmakuStyle(int style, float... values) {
		this.style = style;
		strokeWidth = values.length > 0 ? values[0] : 0;
		return this;
	}

	public static class DanmakuFactory {

		/** A danmaku of the type; only scrolling ones (TYPE_SCROLL_RL) are made, else null. */
		public BaseDanmaku createDanmaku(int type) {
			// DanmakuFlameMaster's factory also makes left-to-right, top and bottom danmakus,
			// where this stub gives null.
			return type == BaseDanmaku.TYPE_SCROLL_RL ? new BaseDanmaku(type) : null;
		}

		public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
			return createDanmaku(type);
		}
	}
}

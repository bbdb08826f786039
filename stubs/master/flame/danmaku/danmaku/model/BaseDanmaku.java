// Stand-in for DanmakuFlameMaster (master.flame.danmaku; no registry serves it): one danmaku.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

	/** Scrolls from right to left. */
	public static final int TYPE_SCROLL_RL = 1;

	/** How long a danmaku takes to cross the screen, in ms. */
	public static final long DURATION = 3800;

	public CharSequence text;
	public int padding;
	/** 1: always shown (sent here). */
	public byte priority;
	/** When it appears, in ms of the video. */
	public long time;
	public float textSize;
	public int textColor;
	/** A frame of this colour around it; 0 none. */
	public int borderColor;
	public int index;
	private final int type;
	/** The clock it is shown by. */
	public DanmakuTimer timer;

	public BaseDanmaku(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setTimer(DanmakuTimer timer) {
		this.timer = timer;
	}
}

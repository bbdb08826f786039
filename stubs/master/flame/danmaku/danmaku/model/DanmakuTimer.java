// Stand-in for DanmakuFlameMaster (master.flame.danmaku; no registry serves it): the danmaku clock.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

	/** The danmaku time, in ms of the video. */
	public long currMillisecond;

	public long update(long curr) {
		currMillisecond = curr;
		return curr;
	}
}

// Stand-in for DanmakuFlameMaster (master.flame.danmaku; no registry serves it): danmaku helpers.
package master.flame.danmaku.danmaku.util;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuUtils {

	public static void fillText(BaseDanmaku danmaku, String text) {
		danmaku.text = text;
	}
}

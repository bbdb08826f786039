// Stand-in for DanmakuFlameMaster (master.flame.danmaku; no registry serves it): the screen the danmakus go to.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {

	float getDensity();
}

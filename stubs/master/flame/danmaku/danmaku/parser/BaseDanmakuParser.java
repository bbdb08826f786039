// Stand-in for DanmakuFlameMaster (master.flame.danmaku; no registry serves it): turns a data source into
// danmakus; the danmaku view gives it the settings, the screen and the timer before it parses.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public abstract class BaseDanmakuParser {

	protected IDataSource<?> mDataSource;
	protected DanmakuTimer mTimer;
	protected float mDispDensity;
	protected DanmakuContext mContext;
	private IDisplayer mDisp;
	private IDanmakus mDanmakus;

	public BaseDanmakuParser load(IDataSource<?> source) {
		mDataSource = source;
		return this;
	}

	public BaseDanmakuParser setConfig(DanmakuContext context) {
		mContext = context;
		return this;
	}

	public BaseDanmakuParser setDisplayer(IDisplayer disp) {
		mDisp = disp;
		mDispDensity = disp.getDensity();
		return this;
	}

	public BaseDanmakuParser setTimer(DanmakuTimer timer) {
		mTimer = timer;
		return this;
	}

	public IDisplayer getDisplayer() {
		return mDisp;
	}

	/** The danmakus of the source, parsed once. */
	public IDanmakus getDanmakus() {
		if (mDanmakus == null) {
			// The data source is kept after parsing here; DanmakuFlameMaster releases it once
			// parsed.
			mDanmakus = parse();
		}
		return mDanmakus;
	}

	protected abstract IDanmakus parse();
}

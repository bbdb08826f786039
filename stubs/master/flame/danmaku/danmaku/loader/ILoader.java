// Stand-in for DanmakuFlameMaster (master.flame.danmaku; no registry serves it): reads danmaku data.
package master.flame.danmaku.danmaku.loader;

import master.flame.danmaku.danmaku.parser.IDataSource;

public interface ILoader {

	void load(String uri) throws IllegalDataException;

	IDataSource<?> getDataSource();
}

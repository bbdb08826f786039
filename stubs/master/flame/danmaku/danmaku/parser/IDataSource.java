// Stand-in for DanmakuFlameMaster (master.flame.danmaku; no registry serves it): danmaku data to parse.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {

	T data();

	void release();
}

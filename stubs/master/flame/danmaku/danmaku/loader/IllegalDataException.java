// Stand-in for DanmakuFlameMaster (master.flame.danmaku; no registry serves it): danmaku data that can't be read.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {

	private static final long serialVersionUID = 1L;

	public IllegalDataException(Throwable cause) {
		super(cause);
	}
}

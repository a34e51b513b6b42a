package utility;

/**
 * 共通処理
 */
public class Utility {
	private Utility() {
	}

	/**
	 * Mac OSで動作しているか
	 * @return Macの場合true
	 */
	public static boolean isMac() {
		// The name is lower-cased before the prefix test, so "Mac OS X" matches. Every other
		// system gives false.
		return System.getProperty("os.name").toLowerCase().startsWith("mac");
	}
}

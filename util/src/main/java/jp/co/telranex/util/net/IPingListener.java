package jp.co.telranex.util.net;

/**
 * Told of every probe a Ping sends, alive or not.
 */
public interface IPingListener {
	/**
	 * Called once per probe. A probe that timed out arrives with isAlive() false.
	 */
	void pingReceived(Ping.Result result);
}

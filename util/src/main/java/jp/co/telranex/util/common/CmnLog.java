package jp.co.telranex.util.common;

import jp.co.telranex.util.log.CmnLogger;

/**
 * ロギングユーティリティ
 */
public class CmnLog {
	/**
	 * Every call goes through this one shared logger, fetched when the class is first loaded.
	 */
	static CmnLogger logger=CmnLogger.getInstance();
	private CmnLog() {
	}

	/**
	 * ロギング設定の初期化
	 *
	 * @param file プロパティファイル名
	 */
	public static void configure(String file){
	}

	/**
	 * デバッグログを出力する
	 *
	 * @param obj 出力対象オブジェクト
	 * @param logMsg ログメッセージ
	 */
	public static void debug(Object obj,String logMsg) {
		logger.debug(obj,logMsg);
	}

	/**
	 * デバッグログを出力する(スタックトレースつき)
	 *
	 * @param obj 出力対象オブジェクト
	 * @param logMsg ログメッセージ
	 * @param t Throwable
	 */
	public static void debug(Object obj,String logMsg,Throwable t) {
		logger.debug(obj,logMsg,t);
	}

	/**
	 * 情報ログを出力する
	 *
	 * @param obj 出力対象オブジェクト
	 * @param logMsg ログメッセージ
	 */
	public static void info(Object obj,String logMsg) {
		logger.info(obj,logMsg);
	}

	/**
	 * 情報ログを出力する(スタックトレースつき)
	 *
	 * @param obj 出力対象オブジェクト
	 * @param logMsg ログメッセージ
	 * @param t Throwable
	 */
	public static void info(Object obj,String logMsg,Throwable t) {
		logger.info(obj,logMsg,t);
	}

	/**
	 * 警告ログを出力する
	 *
	 * @param obj 出力対象オブジェクト
	 * @param logMsg ログメッセージ
	 */
	public static void warn(Object obj,String logMsg) {
		logger.warn(obj,logMsg);
	}

	/**
	 * 警告ログを出力する(スタックトレースつき)
	 *
	 * @param obj 出力対象オブジェクト
	 * @param logMsg ログメッセージ
	 * @param t Throwable
	 */
	public static void warn(Object obj,String logMsg,Throwable t) {
		logger.warn(obj,logMsg,t);
	}

	/**
	 * エラーログを出力する
	 *
	 * @param obj 出力対象オブジェクト
	 * @param logMsg ログメッセージ
	 */
	public static void error(Object obj,String logMsg) {
		logger.error(obj,logMsg);
	}

	/**
	 * エラーログを出力する(スタックトレースつき)
	 *
	 * @param obj 出力対象オブジェクト
	 * @param logMsg ログメッセージ
	 * @param t Throwable
	 */
	public static void error(Object obj,String logMsg,Throwable t) {
		logger.error(obj,logMsg,t);
	}

	/**
	 * 致命的ログを出力する
	 *
	 * @param obj 出力対象オブジェクト
	 * @param logMsg ログメッセージ
	 */
	public static void fatal(Object obj,String logMsg) {
		logger.fatal(obj,logMsg);
	}

	/**
	 * 致命的ログを出力する(スタックトレースつき)
	 *
	 * @param obj 出力対象オブジェクト
	 * @param logMsg ログメッセージ
	 * @param t Throwable
	 */
	public static void fatal(Object obj,String logMsg,Throwable t) {
		logger.fatal(obj,logMsg,t);
	}
	
	/**
	 * 発生した例外の情報をログ出力する
	 * @param obj 例外オブジェクト
	 */
	public static void exception(Throwable obj){
		logger.exception(obj);
	}

    /**
     * SQLログを出力する
     * @param obj 出力対象オブジェクト
     * @param logMsg ログ対象文字列
     */
    public static void sql(Object obj,String logMsg){
        logger.sql(obj,logMsg);
    }

}

package jp.co.telranex.util.script;

import jp.co.telranex.util.config.IConfiguration;

/**
 * スクリプト解析
 */
public interface IScriptParser {
	/**
	 * 設定から初期化します。
	 * @param config 設定
	 * @throws Exception 初期化に失敗した場合
	 */
	void init(IConfiguration config) throws Exception;
}

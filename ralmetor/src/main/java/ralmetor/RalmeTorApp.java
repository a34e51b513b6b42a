/*
 * Runs the program as a single-frame Swing Application Framework app: main hands the class to
 * launch, the framework then calls startup, which builds the main view and shows it, and
 * getApplication returns the one shared instance.
 */
package ralmetor;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * 知子もどきアプリケーションのメインクラス
 */
public class RalmeTorApp extends SingleFrameApplication {

	/**
	 * 起動時にメイン画面を作成して表示する
	 */
	@Override
	protected void startup() {
		show(new RalmeTorView(this));
	}

	/**
	 * ウィンドウ表示前の設定(特になし)
	 */
	@Override
	protected void configureWindow(java.awt.Window root) {
	}

	/**
	 * アプリケーションのインスタンスを取得する
	 * @return RalmeTorAppのインスタンス
	 */
	public static RalmeTorApp getApplication() {
		return Application.getInstance(RalmeTorApp.class);
	}

	/**
	 * アプリケーションを起動する
	 */
	public static void main(String[] args) {
		launch(RalmeTorApp.class, args);
	}
}

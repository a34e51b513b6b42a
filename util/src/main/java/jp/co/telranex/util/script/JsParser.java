/*
 * Compiles and runs JavaScript with Mozilla Rhino. The main script comes from the base class's
 * file or inline text, and any Include child configurations supply extra scripts. init enters a
 * context on the calling thread, builds the global scope and compiles unless loadOnInit is off.
 * execute compiles when needed, runs each include in its own scope, then runs the main script in
 * the global scope and returns its result as a string.
 */
package jp.co.telranex.util.script;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Iterator;
import java.util.Vector;

import jp.co.telranex.util.common.CmnLog;
import jp.co.telranex.util.config.IConfiguration;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * JavaScriptを解析します。
 *
 * [依存関係]
 * ・Mozilla Rhino 
 */
public class JsParser extends AbstractScriptParser {

	/**
	 * スクリプトのコンテキスト情報
	 */
	Context cx;
	/**
	 * Top-level scope for the main script and for attributes set from Java; compile links it to
	 * the include scopes.
	 */
	ScriptableObject global;
	/**
	 * スクリプト
	 */
	Script scr;
	/**
	 * Filled together by compile, so index i pairs one include's scope with its compiled script,
	 * in the order the Include children are returned.
	 */
	Vector<Scriptable> vecScope = new Vector<Scriptable>();
	Vector<Script> vecScr = new Vector<Script>();

	/**
	 * スクリプトの解析オブジェクトを生成します。
	 */
	protected JsParser() {
	}

	public void init(IConfiguration config) throws Exception {
		super.init(config);
		cx = Context.enter();
		global = cx.initStandardObjects();
		if( isLoadOnInit()){
			compile();
		}
	}

	public void setAttribute(String name, Object obj) {
		// コンテキストのないスレッドではコンテキストに入る。globalは作られていなければ作る
		// (属性とインクルードのスコープを残す)
		if (Context.getCurrentContext() == null) {
			// Rhino binds a context to one thread, so a thread without one enters a new context
			// here and keeps the existing global scope.
			cx = Context.enter();
			if (global == null)
				global = cx.initStandardObjects();
		}
		Object jsObj = Context.javaToJS(obj, global);
		ScriptableObject.putProperty(global, name, jsObj);
	}

	public Object getAttribute(String name) {
		if (Context.getCurrentContext() == null) {
			cx = Context.enter();
			if (global == null)
				global = cx.initStandardObjects();
		}
		Object jsObj = ScriptableObject.getProperty(global, name);
		Object ret = Context.jsToJava(jsObj, String.class);
		return ret;
	}

	/**
	 * JavaScriptを評価します。
	 *
	 * @return 評価結果
	 * @throws Exception 評価に失敗した場合
	 */
	public String execute() throws Exception {
		// 別のスレッドでもglobalはそのまま使い、前のコンパイルで作ったスコープを残す
		if (Context.getCurrentContext() == null) {
			cx = Context.enter();
			if (global == null)
				global = cx.initStandardObjects();
		}
		if( !isCompiled()){
			compile();
		}
		// Include scripts run again on every call, before the main script, so their definitions
		// are set fresh each time.
		for (int i = 0; i < vecScope.size(); i++) {
			Scriptable scope = vecScope.get(i);
			Script scr = vecScr.get(i);
			scr.exec(cx, scope);
		}
		// scr is null after compiling empty inline text, and the include lists are then empty too,
		// so nothing has run.
		if (scr == null)
			return null;
		Object result = scr.exec(cx, global);
		if (result == null)
			return null;
		return Context.toString(result);
	}

	/**
	 * スクリプトをコンパイルします。
	 *
	 * @throws Exception コンパイルに失敗した場合
	 */
	public void compile() throws Exception {
		if( getFile() != null){
			if( isDebug()){
				CmnLog.debug(this, "compile [" + this.file + "]");
			}
			// A file takes precedence over inline script text.
			Reader rd = new InputStreamReader(new FileInputStream(getFile()), getCharset());
			try {
				scr = cx.compileReader(rd, getFile().getName(), 1, null);
			} finally {
				rd.close();
			}
		} else {
			// Empty inline text clears the main script and the include scripts and scopes but leaves
			// the compiled flag as it is.
			if( getScript() == null || getScript().length() == 0){
				scr = null;
				vecScope.clear();
				vecScr.clear();
				return;
			}
			if( isDebug()){
				CmnLog.debug(this, "compile [" + getScript() + "]");
			}
			scr = cx.compileString(getScript(), "<cmd>", 1, null);
		}
		// Old include scripts and scopes are dropped before the Include children are read again.
		vecScope.clear();
		vecScr.clear();
		// インクルードはコンパイルのたびに読み直す（設定がなければインクルードなし）
		Iterator<IConfiguration> itrInc = config == null ? null : config.getChilds("Include");
		if (itrInc == null)
			return;
		Scriptable scope = null, prev = null;
		while (itrInc.hasNext()) {
			IConfiguration c = itrInc.next();
			String charset =c.getAttributes().get("charset", getCharset());
			String file = c.getAttributes().get("file",null);
			String script = null;
			try{
				// A body that cannot be read is accepted only when the include names a file;
				// otherwise the exception is thrown again.
				script = c.get();
			}catch(Exception ex){
				// ファイル指定がなければ本文が読めないインクルードはエラー
				if (file == null)
					throw ex;
			}
			Script scr = null;
			if (file != null) {
				if( getProperty() != null ){
					file = getProperty().replaceValue(file);
				}
				Reader rd = new InputStreamReader(new FileInputStream(file),
						charset);
				if( isDebug()){
					CmnLog.debug(this, "include [" + file + "]");
				}
				try {
					scr = cx.compileReader(rd, file, 1, null);
				} finally {
					rd.close();
				}
			} else {
				if( isDebug()){
					CmnLog.debug(this, "include [" + script + "]");
				}
				scr = cx.compileString(script, "<cmd>", 1, null);
			}
			// 各インクルードのスコープを前のスコープにつなげ、globalから参照できるようにする
			scope = cx.newObject(global);
			if (prev != null) {
				scope.setPrototype(prev);
			}
			global.setPrototype(scope);
			prev = scope;
			vecScope.add(scope);
			vecScr.add(scr);
		}
		this.setCompiled(true);
	}

	/**
	 * スクリプトの実行環境を破棄します。
	 */
	public void exit() {
		Context.exit();
	}

	public void saveConfig(IConfiguration config) {
		super.saveConfig(config);
		// Include children are copied from the configuration given to init, so init must have run
		// first.
		Iterator<IConfiguration> itrInc = this.config.getChilds("Include");
		while (itrInc.hasNext()) {
			IConfiguration c = itrInc.next();
			config.addChild(c);
		}
	}
	
}

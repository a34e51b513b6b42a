/*
 * Holds the settings common to script parsers and moves them between a configuration and the
 * object. init reads the language, the charset (default UTF-8), an optional file path, the inline
 * body text and the loadOnInit and debug flags, and saveConfig writes them back. Setting new text
 * or a new file clears the compiled flag, which tells a subclass to compile again.
 */
package jp.co.telranex.util.script;

import java.io.File;

import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.config.IConfiguration;

public abstract class AbstractScriptParser implements IScriptParser {
	IConfiguration config;
	String language;
	CmnProperty property;
	String charset;
	String script;
	File file;
	boolean debug;
	boolean loadOnInit = true;
	boolean compiled = false;

	@Override
	public void init(IConfiguration config) throws Exception {
		this.config = config;
		language = config.getAttributes().get("language");
		setCharset(config.getAttributes().get("charset", "UTF-8"));
		String file = config.getAttributes().get("file", null);
		if (file != null) {
			// Placeholders in the path are replaced only if setProperty was called before init.
			if( getProperty() != null ){
				file = getProperty().replaceValue(file);
			}
			this.setFile(new File(file));
		}
		// A body that cannot be read leaves the script text unchanged, so a configuration that
		// gives only a file still initializes.
		try{
			setScript(config.get());
		}catch(Exception ex){
		}
		// Only the exact text false turns loading off, and only the exact text true below turns
		// debug on; any other or missing value keeps the current setting.
		String flg = config.getAttributes().get("loadOnInit","");
		if( flg.equals("false")){
			loadOnInit = false;
		}
		flg = config.getAttributes().get("debug","");
		if( flg.equals("true")){
			debug = true;
		}
	}

	public void setLanguage(String language) {
		this.language= language;
	}
	public String getLanguage() {
		return language;
	}
	public void setProperty(CmnProperty property) {
		this.property = property;
	}
	public CmnProperty getProperty() {
		return property;
	}

	public void setCharset(String charset) {
		this.charset= charset;
	}
	public String getCharset() {
		return charset;
	}
	public synchronized void setScript(String script) {
		this.script = script;
		compiled = false;
	}
	public synchronized String getScript() {
		return script;
	}
	public synchronized void setFile(File file) {
		this.file = file;
		compiled = false;
	}

	public synchronized File getFile() {
		return file;
	}
	public void setDebug(boolean debug) {
		this.debug= debug;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setLoadOnInit(boolean loadOnInit) {
		this.loadOnInit= loadOnInit;
	}

	public boolean isLoadOnInit() {
		return loadOnInit;
	}
	public synchronized void setCompiled(boolean compiled) {
		this.compiled= compiled;
	}

	public synchronized boolean isCompiled() {
		return compiled;
	}

	/**
	 * Language and charset are always written, but loadOnInit and debug are written only when they
	 * differ from their defaults, which matches how init reads them back.
	 */
	public void saveConfig(IConfiguration config){
		config.setAttribute("language", this.getLanguage());
		config.setAttribute("charset", this.getCharset());
		if( file != null ){
			config.setAttribute("file", this.getFile().getPath());
		}
		if( this.getScript() != null ){
			config.set(this.getScript());
		}
		if( !this.isLoadOnInit() ){
			config.setAttribute("loadOnInit", "false");
		}
		if( this.isDebug() ){
			config.setAttribute("debug", "true");
		}
	}
}

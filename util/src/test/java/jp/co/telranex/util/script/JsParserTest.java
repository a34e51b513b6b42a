/*
 * Tests JsParser running JavaScript from node text, include nodes and files. It checks attributes
 * passed in as script variables, placeholder expansion through CmnProperty, saving the
 * configuration back to a node, and use from another thread. tearDown calls exit after each test.
 */
package jp.co.telranex.util.script;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.config.TestConfiguration;

public class JsParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** コンストラクタがprotectedなので利用側はサブクラスを作る */
	static class Parser extends JsParser {
	}

	/**
	 * JUnit makes a new test instance per method, so each test gets its own parser.
	 */
	private Parser parser = new Parser();

	@After
	public void tearDown() {
		parser.exit();
	}

	@Test
	public void evaluatesWithAttributesAndIncludes() throws Exception {
		// The script is the node's text. The Include child defines twice, which the script can
		// call.
		TestConfiguration config = new TestConfiguration("Script", "twice(base) + '件'", "language", "javascript");
		config.addChild(new TestConfiguration("Include", "function twice(n) { return n * 2; }"));
		parser.init(config);
		// base becomes a script variable, so twice(21) + '件' gives "42件".
		parser.setAttribute("base", Integer.valueOf(21));
		assertEquals("42件", parser.execute());
		// 別のスレッドでも属性とインクルードはそのまま使える
		final String[] other = new String[1];
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					other[0] = parser.execute();
				} catch (Exception e) {
					other[0] = e.toString();
				} finally {
					// The thread calls exit as well, because it used the parser.
					parser.exit();
				}
			}
		});
		thread.start();
		thread.join();
		assertEquals("42件", other[0]);
		parser.execute();
		// The attribute reads back as the string "21".
		assertEquals("21", parser.getAttribute("base"));
		// スクリプトを変えてもインクルードは使える
		parser.setScript("twice(5)");
		assertEquals("10", parser.execute());
		TestConfiguration saved = new TestConfiguration("Script", null);
		parser.saveConfig(saved);
		// saveConfig writes the include out as an Include child node.
		assertTrue(saved.getChilds("Include").hasNext());
		parser.setScript("");
		// An empty script gives null.
		assertNull(parser.execute());
	}

	@Test
	public void evaluatesWithoutConfiguration() throws Exception {
		// init()を呼ばずに使う
		parser.setScript("[1, 2].join('+')");
		assertEquals("1+2", parser.execute());
	}

	@Test
	public void readsFileWithPlaceholderAndSavesConfig() throws Exception {
		File js = new File(folder.getRoot(), "calc.js");
		FileOutputStream out = new FileOutputStream(js);
		out.write("var r = '結果:' + (6 * 7); r".getBytes("Shift_JIS"));
		out.close();
		CmnProperty property = new CmnProperty();
		property.setProperty("dir", folder.getRoot().getPath());
		parser.setProperty(property);
		// 未定義のキーはそのまま残る
		assertEquals(folder.getRoot().getPath() + "/${none}", property.replaceValue("${dir}/${none}"));
		// The file path's ${dir} is expanded through the property set above, and the file is read
		// as Shift_JIS. The value of the last expression, r, is the result.
		parser.init(new TestConfiguration("Script", null, "language", "javascript", "file", "${dir}/calc.js", "charset", "Shift_JIS", "debug", "true"));
		assertEquals("結果:42", parser.execute());

		TestConfiguration saved = new TestConfiguration("Script", null);
		parser.saveConfig(saved);
		// The saved file attribute is the expanded path, not the ${dir} form.
		assertEquals(js.getPath(), saved.getAttributes().get("file"));
		assertEquals("Shift_JIS", saved.getAttributes().get("charset"));
		assertEquals("true", saved.getAttributes().get("debug"));
	}

	@Test(expected = org.mozilla.javascript.EvaluatorException.class)
	public void badScriptFailsToCompile() throws Exception {
		// A syntax error surfaces from init, which compiles the script.
		parser.init(new TestConfiguration("Script", "function (", "language", "javascript"));
	}
}

/*
 * Tests for the common utilities: date parsing and day counting, string splitting and escaping,
 * JSON reading, a FIFO queue, loading a class and a manifest from a generated jar, running child
 * processes, and chained exception output. Files go into a TemporaryFolder that is cleared after
 * each test. The only change to the default time zone is undone in a finally block.
 */
package jp.co.telranex.util.common;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommonTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void cmnDateParsesFormatsAndCounts() throws Exception {
		// 存在しない日付は書式指定でもyyyyMMddのみでも解析エラー
		try {
			// A day that does not exist in its month must be rejected rather than rolled into the
			// next month.
			new CmnDate("20230231", "yyyyMMdd");
			fail();
		} catch (ParseException e) {
		}
		try {
			new CmnDate("20230231");
			fail();
		} catch (ParseException e) {
		}
		TimeZone tokyo = TimeZone.getTimeZone("Asia/Tokyo");
		// Japanese era formatting is expected for both Reiwa and Heisei; the Heisei case is the
		// last day of that era.
		assertEquals("令和6年3月5日", new CmnDate("2024/03/05", "yyyy/MM/dd").format("GGGGy年M月d日", Locale.JAPAN, tokyo));
		assertEquals("平成31年4月30日", new CmnDate("20190430").format("GGGGy年M月d日", Locale.JAPAN, tokyo));
		assertEquals("2024-03-05", new CmnDate("20240305").format("yyyy-MM-dd"));
		CmnDate from = new CmnDate("2024/01/01 23:59", "yyyy/MM/dd HH:mm");
		CmnDate to = new CmnDate("20240301");
		// Counts calendar days, not elapsed time. The 31 days of January plus 29 of a leap-year
		// February give 60, although only 59 days and one minute pass from 23:59.
		assertEquals(60, to.diffDays(from));
		assertEquals(-60, from.diffDays(to));
		assertEquals(1, to.compareTo(from));
		assertTrue(new CmnDate("19000101").isNull());
		// 夏時間の切り替えをまたぐ日数
		TimeZone saved = TimeZone.getDefault();
		// The spring-forward day lasts 23 hours, so dividing elapsed milliseconds would give 0 and
		// 30 instead of the expected 1 and 31.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			assertEquals(1, new CmnDate("20240311").diffDays(new CmnDate("20240310")));
			assertEquals(31, new CmnDate("20240401").diffDays(new CmnDate("20240301")));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void cmnStringSplitsReplacesAndEscapes() {
		// Empty fields are kept, including a trailing one, and each character of the delimiter
		// string splits on its own.
		assertEquals(Arrays.asList("A", "", "B", ""), Arrays.asList(CmnString.getTokens("A,,B,", ",")));
		assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(CmnString.getTokens("a,b;c", ",;")));
		// With a null delimiter, runs of blanks separate tokens and blanks at either end produce
		// no empty tokens.
		assertEquals(Arrays.asList("a", "b"), Arrays.asList(CmnString.getStringToken(" a  b ", null)));
		assertEquals("x-y-z", CmnString.replaceAll("x..y..z", "..", "-"));
		String text = "a\tb\nc\\d";
		assertEquals("a\\tb\\nc\\\\d", CmnString.escape(text));
		assertEquals(text, CmnString.unescape(CmnString.escape(text)));
		// A backslash followed by n or t must survive the round trip instead of turning into a
		// newline or a tab.
		assertEquals("C:\\new\\table", CmnString.unescape(CmnString.escape("C:\\new\\table")));
	}

	@Test
	public void jsonDataParsesObjectsAndLists() throws Exception {
		JsonData obj = JsonData.parse("{\"name\":\"知子\",\"count\":\"12\",\"rate\":\"1.5\"}");
		assertEquals("知子", obj.getValue("name"));
		assertEquals(12, obj.getIntValue("count"));
		assertEquals(1.5, obj.getDoubleValue("rate"), 0);
		JsonData list = JsonData.parse("{\"rows\":[{\"id\":\"1\"},{\"id\":\"2\"}]}");
		assertEquals(2, list.getList("rows").size());
		assertEquals("2", ((JsonData) list.getList("rows").get(1)).getValue("id"));
		try {
			JsonData.parse("not json");
			fail();
		} catch (ParseException e) {
		}
	}

	@Test
	public void queueIsFirstInFirstOut() {
		Queue q = new Queue();
		// get on an empty queue returns null instead of throwing, and peek leaves the head in
		// place.
		assertNull(q.get());
		q.add("a");
		q.add("b");
		assertEquals("a", q.peek());
		assertEquals("a", q.get());
		assertEquals("b", q.get());
		assertTrue(q.isEmpty());
	}

	/** jarに入れて別のクラスローダから読むクラス */
	public static class Sample implements Callable<String> {
		public String call() {
			return "from jar";
		}
	}

	private File writeJar() throws Exception {
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes section = new Attributes();
		section.put(Attributes.Name.IMPLEMENTATION_TITLE, "sample");
		section.put(Attributes.Name.IMPLEMENTATION_VERSION, "1.2");
		section.put(Attributes.Name.IMPLEMENTATION_VENDOR, "telranex");
		// A named per-entry section, read later under the key "sample/" rather than from the main
		// attributes.
		mf.getEntries().put("sample/", section);
		File jar = folder.newFile("sample.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), mf);
		String name = Sample.class.getName().replace('.', '/') + ".class";
		out.putNextEntry(new JarEntry("p/conf.txt"));
		out.write('x');
		out.putNextEntry(new JarEntry(name));
		InputStream in = Sample.class.getClassLoader().getResourceAsStream(name);
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
		return jar;
	}

	@Test
	public void jarClassLoaderAndManifestReadAJar() throws Exception {
		File jar = writeJar();
		// Using the system loader's parent as parent keeps the application class path out of
		// delegation, so Sample must be loaded from the jar; assertSame checks this.
		JarClassLoader loader = new JarClassLoader(jar.getPath(), ClassLoader.getSystemClassLoader().getParent());
		Class<?> cls = loader.loadClass(Sample.class.getName());
		assertSame(loader, cls.getClassLoader());
		// The cast works because Callable comes from the bootstrap loader, which both sides share.
		assertEquals("from jar", ((Callable<?>) cls.getDeclaredConstructor().newInstance()).call());
		try {
			loader.loadClass("no.such.Klass");
			fail();
		} catch (ClassNotFoundException e) {
		}
		assertNotNull(loader.findResource(Sample.class.getName().replace('.', '/') + ".class"));
		// Two loaders over the same jar must return equal resource URLs.
		assertEquals(loader.getResource("p/conf.txt"), new JarClassLoader(jar.getPath()).getResource("p/conf.txt"));
		// 別のクラスローダのクラスからそのjarのマニフェストを読む
		assertEquals("1.2", new CmnManifest(cls).getVersion("sample/"));

		CmnManifest manifest = new CmnManifest(jar);
		assertEquals("sample", manifest.getTitle("sample/"));
		assertEquals("1.2", manifest.getVersion("sample/"));
		assertEquals("telranex", manifest.getVendor("sample/"));
	}

	@Test(timeout = 20000)
	public void cmnRuntimeRunsCommands() throws Exception {
		assertEquals(0, CmnRuntime.execChild(this, "true"));
		// 標準エラーにパイプの容量を超えて書く子プロセスも終わる
		File script = folder.newFile("noisy.sh");
		FileOutputStream out = new FileOutputStream(script);
		// 200000 bytes to standard error exceed a typical pipe buffer, so the child exits only if
		// its error stream is read. The 20-second timeout fails the test rather than letting it
		// hang.
		out.write("#!/bin/sh\nhead -c 200000 /dev/zero >&2\n".getBytes("US-ASCII"));
		out.close();
		script.setExecutable(true);
		assertEquals(0, CmnRuntime.execChild(this, script.getPath()));
		try {
			CmnRuntime.execChild(this, "false");
			fail();
		} catch (IllegalStatusException e) {
			// A non-zero exit raises IllegalStatusException, and its message names the status.
			assertTrue(e.getMessage().contains("status=1"));
		}
	}

	@Test
	public void nestedExceptionCarriesItsOriginal() {
		IllegalStateException cause = new IllegalStateException("元の例外");
		NestedException ex = new NestedException("包んだ", cause);
		assertSame(cause, ex.getOriginal());
		assertTrue(ex.getMessage().contains("元の例外"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ex.printStackTrace(new PrintStream(out));
		// The stream form must start directly with "Caused by:" joined to the cause's toString.
		assertTrue(out.toString().startsWith("Caused by:" + cause));
		PrintStream err = System.err;
		out.reset();
		System.setErr(new PrintStream(out));
		try {
			ex.printStackTrace();
		} finally {
			System.setErr(err);
		}
		// Splitting with limit -1 keeps trailing pieces, so the piece count minus one counts the
		// occurrences. The cause must appear exactly once.
		assertEquals(1, out.toString().split("Caused by", -1).length - 1);
	}
}

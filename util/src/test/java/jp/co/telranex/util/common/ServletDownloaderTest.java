/*
 * Tests ServletDownloader against a FileServletStub that serves the temporary folder. It covers
 * text files, single jar entries, properties files, reading a status from a fragmented stream, and
 * null results for missing files. Each test gets a fresh folder, server and downloader from start,
 * and stop shuts the server down afterwards.
 */
package jp.co.telranex.util.common;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.FileServletStub;

/**
 * ファイル配信サーブレットのスタブ(127.0.0.1)からの取得
 */
public class ServletDownloaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FileServletStub servlet;
	private ServletDownloader downloader;

	private void write(String name, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), name));
		out.write(data);
		out.close();
	}

	@Before
	public void start() throws Exception {
		// The server starts first because the downloader is built from its URL.
		servlet = new FileServletStub(folder.getRoot());
		downloader = new ServletDownloader(servlet.getUrl());
	}

	@After
	public void stop() {
		servlet.stop();
	}

	@Test
	public void downloadsTextJarEntryAndProperties() throws Exception {
		// A non-ASCII file name checks that the name reaches the server unchanged.
		write("メモ.txt", "line1\nline2".getBytes("US-ASCII"));
		assertEquals("line1\nline2", downloader.getTextFile("メモ.txt"));

		JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(folder.getRoot(), "conf.jar")));
		jar.putNextEntry(new JarEntry("a/first.txt"));
		jar.write("first".getBytes("US-ASCII"));
		jar.putNextEntry(new JarEntry("a/second.txt"));
		jar.write("second".getBytes("US-ASCII"));
		jar.close();
		assertEquals("second", downloader.getJarFile("conf.jar", "a/second.txt"));
		// A missing entry in an existing jar gives null rather than an exception.
		assertNull(downloader.getJarFile("conf.jar", "a/none.txt"));

		write("app.properties", "name=RalmeTor\nport=8080\n".getBytes("ISO-8859-1"));
		assertEquals("RalmeTor", downloader.getPropertyFile("app.properties").getProperty("name"));
	}

	@Test
	public void statusAndTextMayArriveInPieces() throws Exception {
		// Returns at most one byte per read, so checkStatus must keep reading until it has all the
		// leading status bytes.
		InputStream pieces = new ByteArrayInputStream("000hello".getBytes("US-ASCII")) {
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 1));
			}
		};
		assertTrue(downloader.checkStatus(pieces));
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 1023; i++) {
			text.append('a');
		}
		text.append("知子");
		// With a multibyte default charset such as UTF-8, 1023 ASCII characters put the first
		// multibyte character across byte 1024. This checks that a character split between reads
		// is still decoded whole.
		write("long.txt", text.toString().getBytes());
		assertEquals(text.toString(), downloader.getTextFile("long.txt"));
	}

	@Test
	public void missingFileGivesNull() throws Exception {
		// A missing file gives null for both the text and the properties forms.
		assertNull(downloader.getTextFile("none.txt"));
		assertNull(downloader.getPropertyFile("none.properties"));
	}
}

/*
 * Tests CmnFileWriter's text output and CmnFile's byte copy inside a JUnit temporary folder that
 * is deleted after each test.
 */
package jp.co.telranex.util.file;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesAndCopiesTextFiles() throws Exception {
		File src = new File(folder.getRoot(), "src.txt");
		CmnFileWriter writer = new CmnFileWriter();
		writer.open(src.getPath());
		writer.write("abc");
		writer.println("");
		writer.println("aあ", "Shift_JIS");
		writer.println("25°C ±2 é", "UTF-8");
		writer.close();
		assertEquals("abc\na\\u3042\n25\\u00b0C \\u00b12 \\u00e9\n", new String(Files.readAllBytes(src.toPath()), "US-ASCII"));

		// バイト単位の複写、複写元が無ければ複写先はそのまま
		byte[] sjis = "知子もどき".getBytes("Shift_JIS");
		Files.write(src.toPath(), sjis);
		File dest = new File(folder.getRoot(), "dest.txt");
		new CmnFile(folder.getRoot(), "src.txt").copyTo(dest);
		assertArrayEquals(sjis, Files.readAllBytes(dest.toPath()));
		try {
			// Copying from a missing source throws FileNotFoundException, and the next check shows
			// the destination keeps its earlier bytes.
			new CmnFile(folder.getRoot(), "none.txt").copyTo(dest);
			fail();
		} catch (java.io.FileNotFoundException e) {
		}
		assertArrayEquals(sjis, Files.readAllBytes(dest.toPath()));
	}
}

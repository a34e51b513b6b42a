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
		writer.close();
		assertEquals("abc\na\\u3042\n", new String(Files.readAllBytes(src.toPath()), "US-ASCII"));

		File dest = new File(folder.getRoot(), "dest.txt");
		new CmnFile(folder.getRoot(), "src.txt").copyTo(dest);
		assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(dest.toPath()));
	}
}

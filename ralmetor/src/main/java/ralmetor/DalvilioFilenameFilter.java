/*
 * Accepts a file whose name, after conversion to upper case, ends with DALVILIO_SUFFIX, whatever
 * the directory.
 */
package ralmetor;

import java.io.File;
import java.io.FilenameFilter;

import dalvilio.Dalvilio;

/**
 * 知子ファイル(.TMM、大文字小文字を問わない)だけを選ぶフィルタ
 */
public class DalvilioFilenameFilter implements FilenameFilter {
	public boolean accept(File dir, String name) {
		return name.toUpperCase().endsWith(Dalvilio.DALVILIO_SUFFIX);
	}
}

/*
 * Tests CmnLog output through FixedFormatter. capture loads a LogManager configuration that sets
 * only the formatter's desc flag. It then attaches a handler to the named logger that keeps each
 * record and its formatted line. tearDown resets LogManager so handlers and levels do not leak
 * into other tests.
 */
package jp.co.telranex.util.log;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Test;

import jp.co.telranex.util.common.CmnLog;

public class LogTest {

	private final List<String> lines = new ArrayList<String>();
	private final List<LogRecord> records = new ArrayList<LogRecord>();
	private Logger logger;

	private void capture(String name, boolean desc) throws Exception {
		// readConfiguration replaces the whole configuration; the properties text is encoded as
		// ISO-8859-1, the encoding LogManager reads it in.
		LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(
				("jp.co.telranex.util.log.FixedFormatter.desc=" + desc + "\n").getBytes("ISO-8859-1")));
		final FixedFormatter formatter = new FixedFormatter();
		logger = Logger.getLogger(name);
		logger.setLevel(Level.ALL);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				records.add(record);
				lines.add(formatter.format(record));
			}
			public void flush() {
			}
			public void close() {
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		LogManager.getLogManager().reset();
	}

	@Test
	public void cmnLogWritesThroughFixedFormatterWithItsCaller() throws Exception {
		capture(LogTest.class.getName(), true);
		CmnLog.info(this, "こんにちは");
		assertEquals(1, lines.size());
		String line = lines.get(0);
		// Expected line: a timestamp with milliseconds, [level and simple class name], then
		// (class#method(line)) naming this test method as the caller rather than CmnLog, then the
		// message.
		assertTrue(line, line.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} \\[INFO LogTest\\] \\(" + LogTest.class.getName().replace(".", "\\.")
				+ "#cmnLogWritesThroughFixedFormatterWithItsCaller\\(\\d+\\)\\) こんにちは\\s*"));
		// The record is a CmnLogRecord and carries a positive source line number.
		assertTrue(((CmnLogRecord) records.get(0)).getSourceLineNumber() > 0);
	}

	@Test
	public void exceptionsAndSqlGoToTheirLoggers() throws Exception {
		// Captures at the "jp.co.telranex" logger, so records sent to its child loggers, such as
		// EXCEPTION and SQL.<class>, propagate to this handler.
		capture("jp.co.telranex", false);
		CmnLog.error(this, "失敗", new IllegalStateException("原因", new RuntimeException("根")));
		CmnLog.sql(this, "select 1");
		CmnLog.debug(this, "詳細");
		String all = lines.toString();
		assertTrue(lines.get(0).contains("[SEVERE LogTest] 失敗"));
		// The first line joins message, exception class and exception message with colons; the
		// next record goes to the EXCEPTION logger, and the cause chain appears among the lines.
		assertTrue(lines.get(0).contains("失敗:java.lang.IllegalStateException:原因"));
		assertEquals("jp.co.telranex.EXCEPTION", records.get(1).getLoggerName());
		assertTrue(all.contains("Caused by: java.lang.RuntimeException: 根"));
		// The SQL record is second to last, on a logger named SQL plus the caller's class name;
		// the debug call produces the last record at FINE.
		LogRecord sql = records.get(records.size() - 2);
		assertEquals("select 1", sql.getMessage());
		assertEquals("jp.co.telranex.SQL." + LogTest.class.getName(), sql.getLoggerName());
		assertEquals(Level.FINE, records.get(records.size() - 1).getLevel());
	}
}

/*
 * Tests SyslogMsg parsing of received syslog bytes (EUC-JP) into facility, priority, time, tag,
 * ident and message. It also tests building messages from names or numbers. Unknown codes and
 * names must be refused.
 */
package jp.co.telranex.util.syslog;

import static org.junit.Assert.*;

import org.junit.Test;

import jp.co.telranex.util.common.NoSuchCodeException;

public class SyslogMsgTest {

	@Test
	public void parsesAndBuildsMessages() throws Exception {
		// PRI 13 = facility 1 (user) * 8 + priority 5 (notice).
		byte[] data = "<13>Mar 15 10:20:30 host:sshd[123] 接続しました。再接続します".getBytes("EUC-JP");
		SyslogMsg msg = new SyslogMsg(data, data.length);
		assertEquals(Facility.USER, msg.getFacility());
		assertEquals(Priority.NOTICE, msg.getPriority());
		assertEquals("Mar 15 10:20:30", msg.getOrgTime());
		assertEquals("host", msg.getTag());
		assertEquals("sshd[123]", msg.getIdent());
		assertEquals("接続しました。再接続します", msg.getMessage());
		assertEquals("<13>Mar 15 10:20:30 host:sshd[123] 接続しました。再接続します", msg.getData());

		// 40文字に満たない行、2つ目の日付がある行
		data = "<13>Mar 15 10:20:30 host:sshd[123] hello".getBytes("EUC-JP");
		msg = new SyslogMsg(data, data.length);
		assertEquals("host", msg.getTag());
		assertEquals("sshd[123]", msg.getIdent());
		assertEquals("hello", msg.getMessage());
		// With a second date after the first, the tag is still found after it.
		data = "<13>Mar 15 10:20:30 2024/03/15 10:20:30 longhostname:sshd[1] hi".getBytes("EUC-JP");
		assertEquals("longhostname", new SyslogMsg(data, data.length).getTag());

		// local0 is 16 and info is 6, so PRI = 16 * 8 + 6 = 134; for (1, 3) it is 1 * 8 + 3 = 11.
		assertEquals("<134>hello", new SyslogMsg("local0", "info", "hello").getData());
		assertEquals("<11>x", new SyslogMsg(1, 3, "x").getData());
	}

	@Test
	public void unknownCodesAndNamesAreRefused() throws Exception {
		byte[] data = "<100>text".getBytes("EUC-JP");
		try {
			// PRI 100 is refused with NoSuchCodeException.
			new SyslogMsg(data, data.length);
			fail();
		} catch (NoSuchCodeException e) {
		}
		try {
			new SyslogMsg("local9", "info", "x");
			fail();
		} catch (NoSuchCodeException e) {
		}
		try {
			// Priorities run 0 to 7, so 8 has no code.
			Priority.parse(8);
			fail();
		} catch (NoSuchCodeException e) {
		}
		// 数字でないコードはヘッダ無しとして全体をメッセージにする
		data = "<ab>text".getBytes("EUC-JP");
		// A non-numeric PRI means no header is parsed: facility is null and the whole text becomes
		// the message.
		SyslogMsg msg = new SyslogMsg(data, data.length);
		assertNull(msg.getFacility());
		assertEquals("<ab>text", msg.getMessage());
	}
}

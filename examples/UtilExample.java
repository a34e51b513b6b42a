/*
 * Prints today's date with a Japanese-era pattern, then parses one EUC-JP syslog line into
 * facility, priority, tag and message. It then evaluates a JavaScript expression and finds the
 * positive root of x² − 2 on the interval from 0 to 2 by bisection.
 */
import java.util.Locale;
import java.util.TimeZone;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.math.Bisection;
import jp.co.telranex.util.script.JsParser;
import jp.co.telranex.util.syslog.SyslogMsg;

/**
 * jp.co.telranex.util の使用例: 和暦の日付、syslog 行の解析、JavaScript の評価、二分法。
 */
public class UtilExample {
	public static void main(String[] args) throws Exception {
		System.out.println("今日: " + new CmnDate().format("GGGGy年M月d日", Locale.JAPAN, TimeZone.getDefault()));

		// Under the syslog PRI rule, value = facility × 8 + severity, so 134 = 16 × 8 + 6:
		// facility 16 and severity 6.
		byte[] line = "<134>Mar 15 10:20:30 host:sshd[123] 接続しました。再接続します".getBytes("EUC-JP");
		// The byte length is passed along with the array, so the parser reads exactly the encoded
		// line.
		SyslogMsg msg = new SyslogMsg(line, line.length);
		System.out.println("syslog: " + msg.getFacility() + "." + msg.getPriority() + " [" + msg.getTag() + "] " + msg.getMessage());

		// JsParser is created through an empty anonymous subclass; exit is called after execute.
		JsParser js = new JsParser() {
		};
		js.setScript("[1, 2, 3].map(function (n) { return n * n; }).join('+')");
		// The script squares each element and joins the results, printing "1+4+9".
		System.out.println("JavaScript: " + js.execute());
		js.exit();

		double root = Bisection.solve(new Bisection.Function() {
			public double of(double x) {
				return x * x - 2;
			}
		}, 0, 2, 0.1, 1e-12, Bisection.MIN_X_RETURN, Bisection.EXCEPTION_THROW, 0);
		// The root printed should be close to the square root of 2, about 1.41421356.
		System.out.println("x^2 - 2 = 0: x = " + root);
	}
}

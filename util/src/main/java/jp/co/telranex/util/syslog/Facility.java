/*
 * Maps syslog facility codes and lowercase names to constants in both directions. parse searches
 * the constants one by one and throws NoSuchCodeException when none matches.
 */
package jp.co.telranex.util.syslog;

import jp.co.telranex.util.common.NoSuchCodeException;

/**
 * Syslogのファシリティ(発生元)です。
 */
public enum Facility {
	KERN(0, "kern"), USER(1, "user"), MAIL(2, "mail"), DAEMON(3, "daemon"),
	AUTH(4, "auth"), SYSLOG(5, "syslog"), LPR(6, "lpr"), NEWS(7, "news"),
	UUCP(8, "uucp"), CRON(9, "cron"), AUTHPRIV(10, "authpriv"), FTP(11, "ftp"),
	/**
	 * Codes 12 to 15 have no constant, so parse(12) throws.
	 */
	LOCAL0(16, "local0"), LOCAL1(17, "local1"), LOCAL2(18, "local2"), LOCAL3(19, "local3"),
	LOCAL4(20, "local4"), LOCAL5(21, "local5"), LOCAL6(22, "local6"), LOCAL7(23, "local7");

	private final int value;
	/**
	 * This lowercase name differs from the enum's own name(), which returns for example LOCAL0.
	 */
	private final String name;

	private Facility(int value, String name) {
		this.value = value;
		this.name = name;
	}

	/**
	 * コード値を返します。
	 * @return コード値
	 */
	public int getValue() {
		return value;
	}

	/**
	 * コード値からファシリティを求めます。
	 * @param value コード値
	 * @return ファシリティ
	 * @exception NoSuchCodeException 未定義のコード値の場合
	 */
	public static Facility parse(int value) throws NoSuchCodeException {
		for (Facility f : values()) {
			if (f.value == value) {
				return f;
			}
		}
		throw new NoSuchCodeException("facility:" + value);
	}

	/**
	 * 名前(local0, mail など)からファシリティを求めます。
	 * @param name 名前
	 * @return ファシリティ
	 * @exception NoSuchCodeException 未定義の名前の場合
	 */
	public static Facility parse(String name) throws NoSuchCodeException {
		for (Facility f : values()) {
			// The match is case-sensitive: "mail" parses, while "MAIL" throws.
			if (f.name.equals(name)) {
				return f;
			}
		}
		throw new NoSuchCodeException("facility:" + name);
	}
}

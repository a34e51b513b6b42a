package jp.co.telranex.util.syslog;

import jp.co.telranex.util.common.NoSuchCodeException;

/**
 * Syslogのプライオリティ(重要度)です。
 */
public enum Priority {
	/**
	 * These are syslog severity codes, where a lower value is more severe.
	 */
	EMERG(0, "emerg"), ALERT(1, "alert"), CRIT(2, "crit"), ERR(3, "err"),
	WARNING(4, "warning"), NOTICE(5, "notice"), INFO(6, "info"), DEBUG(7, "debug");

	private final int value;
	private final String name;

	private Priority(int value, String name) {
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
	 * コード値からプライオリティを求めます。
	 * @param value コード値
	 * @return プライオリティ
	 * @exception NoSuchCodeException 未定義のコード値の場合
	 */
	public static Priority parse(int value) throws NoSuchCodeException {
		for (Priority p : values()) {
			if (p.value == value) {
				return p;
			}
		}
		throw new NoSuchCodeException("priority:" + value);
	}

	/**
	 * 名前(emerg, info など)からプライオリティを求めます。
	 * @param name 名前
	 * @return プライオリティ
	 * @exception NoSuchCodeException 未定義の名前の場合
	 */
	public static Priority parse(String name) throws NoSuchCodeException {
		for (Priority p : values()) {
			// The match is exact and case-sensitive. A null or upper-case name matches nothing and
			// throws.
			if (p.name.equals(name)) {
				return p;
			}
		}
		throw new NoSuchCodeException("priority:" + name);
	}
}

package jp.co.telranex.util.syslog;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Locale;
import java.util.StringTokenizer;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.common.NoSuchCodeException;

/**
 * Syslogメッセージとしてやり取りするデータをカプセル化するためのクラスです。
 */
public class SyslogMsg implements Serializable {
	/**
	 * 文字列の文字コード名
	 */
	private String encode;
	/** 
	 * 元のログメッセージ
	 */
	private String orgMsg;
	/**
	 * ログメッセージ 
	 */
	private String msg;
	/**
	 * 送信時刻 
	 */
	private String orgtime;
	/**
	 * タグ
	 */
	private String tag;
	/** 
	 * 識別子 
	 */
	private String ident;
	/**
	 * プライオリティ
	 */
	private Priority priority;
	/**
	 * ファシリティ
	 */
	private Facility facility;
	private CmnDate date;
	private InetAddress address;

	/**
	 * SyslogMsgを文字列のバイト表現から生成します。
	 * 文字列の文字コード名はEUC-JPとみなします。
	 * 
	 * @param data バイト表現
	 * @param len 文字列上の長さ
	 * @exception NoSuchCodeException 受信データからPriorityとFacilityを解析できなかった場合など
	 */
	public SyslogMsg(byte data[], int len) throws NoSuchCodeException {
		this(data, len, "EUC-JP");
	}

	/**
	 * SyslogMsgを文字列のバイト表現から生成します。
	 * 
	 * @param data バイト表現
	 * @param len 文字列上の長さ
	 * @param encode 文字列の文字コード名
	 * @exception NoSuchCodeException 受信データからPriorityとFacilityを解析できなかった場合など
	 */
	public SyslogMsg(byte data[], int len, String encode) throws NoSuchCodeException {
		this.encode = encode;
		int start = 0;
		int value = 0;
		// プライオリティ、ファシリティを解析
		if (len > 0 && data.length > 0 && data[0] == '<') {
			for (int i = 0; i < len && i < data.length; i++) {
				if (data[i] == '>') {
					start = i + 1;
					break;
				}
			}
		}
		if (start > 0) {
			// The digits lie between '<' and '>'. For "<13>", start is 4 and code is "13".
			String code = new String(data, 1, start - 2);
			try {
				value = Integer.valueOf(code);
			} catch (NumberFormatException ex) {
				// A code that is not numeric is treated as having no header. The whole data
				// becomes the message and the priority and facility stay null.
				start = 0;
			}
			if (start > 0) {
				// The low 3 bits give the priority and the rest give the facility. For 13 these
				// are 5 and 1.
				priority = Priority.parse(value & 7);
				facility = Facility.parse(value >>> 3);
			}
		}
		ident = "";
		tag = "";
		orgtime = "";
		msg = "";
		try {
			orgMsg = new String(data, start, len - start, encode);
			// Text shorter than the 15-character "MMM dd HH:mm:ss" timestamp is kept whole as the
			// message.
			if (len - start < 15) {
				msg = orgMsg;
				return;
			}
		} catch (Exception ex) {
			// On a decode failure orgMsg is null. The next block then throws, and msg stays "".
			ex.printStackTrace();
		}
		try {
			String dt = orgMsg.substring(0, 15);
			String rest;
			try {
				new CmnDate(dt, "MMM dd HH:mm:ss", new Locale("en", "US"));
			} catch (Exception ex) {
				orgtime = "";
				msg = orgMsg;
				return;
			}
			orgtime = dt;
			// Assumes a space at 15 and an optional second date at 16..34; without it the tag
			// starts at 16.
			try {
				dt = orgMsg.substring(16, 35);
				new CmnDate(dt, "yyyy/MM/dd HH:mm:ss");
				rest = orgMsg.substring(36);
			} catch (Exception ex) {
				rest = orgMsg.substring(16);
			}
			StringTokenizer st = new StringTokenizer(rest, ":");
			if (st.countTokens() <= 1) {
				msg = orgMsg;
				return;
			}
			tag = st.nextToken();
			st = new StringTokenizer(rest.substring(tag.length() + 1), "]");
			if (st.countTokens() <= 1) {
				msg = orgMsg;
				return;
			}
			ident = st.nextToken() + "]";
			// The offset skips the tag, its ':' and the ident including ']', plus one character,
			// assumed to be a space after ']'.
			msg = rest.substring(tag.length() + 2 + ident.length());
		} catch (Exception ex) {
			if (orgMsg != null) {
				msg = orgMsg;
			}
		}
	}

	/**
	 * SyslogMsgをファシリティコード、プライオリティコードから生成します。
	 * 
	 * @param facility ファシリティコード
	 * @param priority プライオリティコード
	 * @param msg ログメッセージ
	 * @exception NoSuchCodeException 受信データからPriorityとFacilityを解析できなかった場合など
	 */
	public SyslogMsg(int facility, int priority, String msg) throws NoSuchCodeException {
		this.facility = Facility.parse(facility);
		this.priority = Priority.parse(priority);
		this.msg = msg;
		orgMsg = msg;
	}

	/**
	 * ファシリティ名、プライオリティ名を使用しSyslogMsgを生成します。
	 * 
	 * @param facility ファシリティ名
	 * @param priority プライオリティ名
	 * @param msg ログメッセージ
	 * @exception NoSuchCodeException 受信データからPriorityとFacilityを解析できなかった場合など
	 */
	public SyslogMsg(String facility, String priority, String msg) throws NoSuchCodeException {
		this.facility = Facility.parse(facility);
		this.priority = Priority.parse(priority);
		this.msg = msg;
		orgMsg = msg;
	}

	/**
	 * Facility, Priority列挙型を使用しSyslogMsgを生成します。
	 * 
	 * @param facility ファシリティ
	 * @param priority プライオリティ
	 * @param msg ログメッセージ
	 */
	public SyslogMsg(Facility facility, Priority priority, String msg) {
		this.facility = facility;
		this.priority = priority;
		this.msg = msg;
		orgMsg = msg;
	}

	/**
	 * 送信時刻を返します。
	 * 
	 * @return 送信時刻
	 */
	public String getOrgTime() {
		return orgtime;
	}

	/**
	 * タグを返します。
	 * 
	 * @return タグ
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * 識別子を返します。
	 * 
	 * @return 識別子
	 */
	public String getIdent() {
		return ident;
	}

	/**
	 * ファシリティを返します。
	 * 
	 * @return ファシリティ
	 */
	public Facility getFacility() {
		return facility;
	}

	/**
	 * プライオリティを返します。
	 * 
	 * @return プライオリティ
	 */
	public Priority getPriority() {
		return priority;
	}

	/**
	 * ログメッセージを返します。
	 * 
	 * @return ログメッセージ
	 */
	public String getMessage() {
		return msg;
	}

	/**
	 * オリジナルのログメッセージを返します。
	 * 
	 * @return オリジナルのログメッセージ
	 */
	public String getOriginalMessage() {
		return orgMsg;
	}

	/**
	 * SyslogMsgをSyslogに格納する文字列表現に変換します。
	 * 
	 * @return 文字列表現
	 */
	public String getData() {
		String str = null;
		// Inverse of the parse above, for example facility 1 and priority 5 give "<13>". Throws if
		// either is null.
		int code = (facility.getValue() << 3) | priority.getValue();
		str = "<" + String.valueOf(code) + ">";
		str += orgMsg;
		return str;
	}

	public void setDate(CmnDate date) {
		this.date = date;
	}

	public CmnDate getDate() {
		return date;
	}

	public void setAddress(InetAddress address) {
		this.address = address;
	}

	public InetAddress getAddress() {
		return address;
	}
}

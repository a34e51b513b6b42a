/*
 * Switches to the Japanese imperial calendar only for patterns that use the era letter G outside
 * quotes; the time zone is applied either way.
 */
package jp.co.telranex.util.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 和暦対応の日付フォーマット<br>
 * 元号(G)を含むパターンは和暦(ja_JP_JP)で書式化する。
 */
public class WarekiFormat extends SimpleDateFormat
{
    private static final long serialVersionUID = 1L;

    /** 和暦のロケール */
    private static final Locale WAREKI = new Locale("ja", "JP", "JP");

    /**
     * コンストラクタ
     *
     * @param fmt フォーマット
     * @param loc ロケール
     * @param tz タイムゾーン
     */
    public WarekiFormat(String fmt, Locale loc, TimeZone tz)
    {
        // hasEra runs twice because nothing may precede super; a G pattern takes the ja_JP_JP
        // locale and its era names, and any other pattern keeps the caller's locale.
        super(fmt, hasEra(fmt) ? WAREKI : loc);
        if (hasEra(fmt)) {
            setCalendar(Calendar.getInstance(tz, WAREKI));
        }
        setTimeZone(tz);
    }

    /**
     * 引用符の外に元号(G)があるか調べる
     */
    private static boolean hasEra(String fmt)
    {
        boolean quoted = false;
        for (int i = 0; i < fmt.length(); i++) {
            char c = fmt.charAt(i);
            // Quotes toggle literal mode, so "'G'yyyy" gives false; an escaped '' toggles twice
            // and leaves the mode unchanged.
            if (c == '\'') {
                quoted = !quoted;
            } else if (c == 'G' && !quoted) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Reads the JVM default locale on each call, so changes to that default apply at once.
 */
package jp.co.telranex.util.common;

import java.util.Locale;

/**
 * ライブラリで使用するロケール
 */
public class CmnLocale
{
    private CmnLocale()
    {
    }

    /**
     * ライブラリのロケール(JVMの既定ロケール)を返す
     *
     * @return ロケール
     */
    public static Locale getLocale()
    {
        return Locale.getDefault();
    }
}

/*
 * Properties with shorter getters and single-pass ${key} substitution: substituted values are not
 * scanned again, so placeholders inside values stay as written.
 */
package jp.co.telranex.util.common;

import java.util.Properties;

/**
 * ${key}の置換ができるプロパティ
 */
public class CmnProperty extends Properties
{
    private static final long serialVersionUID = 1L;

    /**
     * 値を取得する
     *
     * @param key キー
     * @return 値(無い場合はnull)
     */
    public String get(String key)
    {
        return getProperty(key);
    }

    /**
     * 値を取得する
     *
     * @param key キー
     * @param def 既定値
     * @return 値(無い場合は既定値)
     */
    public String get(String key, String def)
    {
        return getProperty(key, def);
    }

    /**
     * 文字列中の${key}をプロパティの値で置き換える。未定義のキーはそのまま残す。
     *
     * @param text 置換対象の文字列
     * @return 置換後の文字列
     */
    public String replaceValue(String text)
    {
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        int start;
        // Each "${" pairs with the next "}"; with only a=1 defined, "x${a}y${b}z" becomes
        // "x1y${b}z".
        while ((start = text.indexOf("${", pos)) != -1) {
            int end = text.indexOf('}', start + 2);
            // An unclosed "${" ends the scan, and the final append copies it and the rest
            // unchanged.
            if (end == -1) {
                break;
            }
            String value = getProperty(text.substring(start + 2, end));
            sb.append(text, pos, start);
            sb.append(value != null ? value : text.substring(start, end + 1));
            pos = end + 1;
        }
        sb.append(text.substring(pos));
        return sb.toString();
    }
}

package jp.co.telranex.util.config;

import java.util.Iterator;

import jp.co.telranex.util.common.CmnProperty;

/**
 * 設定の1ノード。実装はライブラリの利用側が渡す。
 */
public interface IConfiguration
{
    /**
     * 属性を取得する
     * @return 属性
     */
    CmnProperty getAttributes();

    /**
     * ノードのテキストを取得する
     * @return テキスト
     * @throws Exception 取得できない場合
     */
    String get() throws Exception;

    /**
     * 属性を設定する
     * @param name 属性名
     * @param value 値
     */
    void setAttribute(String name, String value);

    /**
     * ノードのテキストを設定する
     * @param text テキスト
     */
    void set(String text);

    /**
     * 指定した名前の子ノードを取得する
     * @param name 子ノード名
     * @return 子ノード
     */
    Iterator<IConfiguration> getChilds(String name);

    /**
     * 子ノードを追加する
     * @param child 子ノード
     */
    void addChild(IConfiguration child);
}

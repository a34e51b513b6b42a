package jp.co.telranex.util.common;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * マニフェスト情報を扱う
 */
public class CmnManifest
{
    Manifest mf;
    
    /**
     * コンストラクタ
     *
     * @param cls 対象クラス(このクラスを含むjarファイルを扱う)
     */
    public CmnManifest(Class<?> cls) throws Exception
    {
        String fn=CmnString.replaceAll(cls.getName(),".","/");
        fn+=".class";
        // The class file is looked up through the given class's loader.
        URL url=cls.getClassLoader().getResource(fn);
        // The cast only holds when the class was loaded from a jar; a class from a plain directory
        // gives a file URL and a ClassCastException.
        mf=((JarURLConnection)url.openConnection()).getManifest();
    }
    
    /**
     * コンストラクタ
     *
     * @param file jarファイル
     */
    public CmnManifest(File file) throws Exception
    {
        // マニフェストを読んだらjarファイルは閉じる
        JarFile jf=new JarFile(file);
        try{
            mf=jf.getManifest();
        }finally{
            jf.close();
        }
    }
    
    /**
     * 属性情報を取得する
     *
     * @param key キー
     * @return 属性オブジェクト
     */
    public Attributes getAttributes(String key) throws IOException{
    	// The key names a manifest section; a missing section gives null, and the getters below
    	// then throw NullPointerException.
    	return mf.getAttributes(key);
    }
    
    /**
     * 属性情報を取得する
     *
     * @param key キー
     * @return タイトル
     */
    public String getTitle(String key) throws IOException
    {
        Attributes atr=getAttributes(key);
        return atr.getValue("Implementation-Title");
    }


    /**
     * 属性情報を取得する
     *
     * @param key キー
     * @return バージョン
     */
    public String getVersion(String key) throws IOException
    {
        Attributes atr=getAttributes(key);
		return atr.getValue("Implementation-Version");
    }
    
    /**
     * 属性情報を取得する
     *
     * @param key キー
     * @return 会社情報
     */
    public String getVendor(String key) throws IOException
    {
        Attributes atr=getAttributes(key);
		return atr.getValue("Implementation-Vendor");
    }
}

/*
 * Fetches files from a servlet by POSTing the requested name as a serialized Java String and
 * reading the reply. A reply starts with a three-character status, and only "000" counts as
 * success; checkStatus must consume it before the body is read. Each public getter sends the
 * request, checks the status, and returns null on failure, otherwise the body as text, one jar
 * entry read as text, or a Properties object.
 */
package jp.co.telranex.util.common;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public class ServletDownloader
{
	private String servletName;

	/**
	 * コンストラクタ
	 * @param servletName ダウンロードに使用するサーブレットのURL
	 */
	public ServletDownloader(String servletName) {
		this.servletName = servletName;
	}

	/**
	 * サーブレットへファイルダウンロードをリクエストする
	 */
	public URLConnection requestServletFile(String fileName)throws Exception
	{
		URL url = new URL(servletName);
		URLConnection ucon = url.openConnection();
		ucon.setDoOutput(true);		// POSTメソッドで接続
		ucon.setUseCaches(false);
		ucon.setDoInput(true);

		// Re-decoding the EUC-JP bytes as ISO-8859-1 gives one char per byte, so the encoded bytes
		// pass through serialization unchanged.
		String getName = new String(fileName.getBytes("EUC-JP"),"8859_1");

		ObjectOutputStream oos =
			new ObjectOutputStream(ucon.getOutputStream());

		oos.writeObject(getName);
		oos.flush();
		oos.close();
		
		// The returned connection's input stream carries the reply, status first.
		return ucon;
	}
	
	/**
	 * 応答の先頭3バイトのステータスを確認する
	 * @return ステータスが"000"の場合、true
	 */
	public boolean checkStatus(InputStream instream) throws Exception
	{
		byte[] sts=new byte[16];
		int sts_len=3;
		String sts_str="";
		int total=0;
		
		// A read may return fewer bytes than asked, so the loop asks only for the remainder until
		// three bytes or end of stream.
		while(total<sts_len){
			int len=instream.read(sts,0,sts_len-total);
			total+=len;
			if (len==-1) break;
			sts_str=sts_str.concat(new String(sts,0,len));
		}
		
		// The check reads the gathered text; a short response fails.
		if (sts_str.equals("000"))return true;
		return false;
	}

	/**
	 * サーブレットからテキストファイルのダウンロードを行う
	 * @param fileName ダウンロードするファイルの名前
	 * @return 取得したファイルの内容
	 */
	public String getTextFile(String fileName) throws Exception
	{
		URLConnection ucon = requestServletFile(fileName);
		InputStream instream = ucon.getInputStream();

		if (!checkStatus(instream)){
			instream.close();
			return null;
		}

		BufferedInputStream bis =
			new BufferedInputStream(instream);

		byte[] data = new byte[1024];
		int len;
		// 本文をまとめてから一度に文字列にする(プラットフォームの文字セット)
		ByteArrayOutputStream hdata=new ByteArrayOutputStream();

		while ((len = bis.read(data, 0, data.length)) != -1) {
			hdata.write(data,0,len);
		}

		bis.close();
		
		return hdata.toString();
	}

	/**
	 * サーブレットから取得したjarファイル内のファイルを読み込む
	 * @param jarName ダウンロードするjarファイルの名前
	 * @param fileName jarファイル内のファイル名
	 * @return 取得したファイルの内容
	 */
	public String getJarFile(String jarName,String fileName) throws Exception
	{
		URLConnection ucon = requestServletFile(jarName);
		InputStream instream = ucon.getInputStream();

		if (!checkStatus(instream)){
			instream.close();
			return null;
		}

		JarInputStream jis=new JarInputStream(instream);
		JarEntry je=null;
		// Entries are skipped until a name matches exactly, leaving the stream positioned at that
		// entry's data.
		while((je=jis.getNextJarEntry()) != null){
			if (je.getName().equals(fileName))break;
		}
		// Reaching the end without a match leaves je null, so a missing entry returns null.
		if (je==null){
			jis.close();
			return null;
		}

		BufferedInputStream bis =
			new BufferedInputStream(jis);

		byte[] data = new byte[1024];
		int len;
		ByteArrayOutputStream hdata=new ByteArrayOutputStream();

		// Reading the jar stream now yields only the current entry's bytes and stops at that
		// entry's end.
		while ((len = bis.read(data, 0, data.length)) != -1) {
			hdata.write(data,0,len);
		}

		bis.close();
		
		// Decoded with the platform charset, like getTextFile.
		return hdata.toString();
	}

	/**
	 * サーブレットからプロパティファイルのダウンロードを行う
	 * @param fileName ダウンロードするプロパティファイルの名前
	 * @return 取得したPropertiesオブジェクト
	 */
	public Properties getPropertyFile(String fileName) throws Exception
	{
		URLConnection ucon = requestServletFile(fileName);
		InputStream instream = ucon.getInputStream();

		if (!checkStatus(instream)){
			instream.close();
			return null;
		}

		BufferedInputStream bis =
			new BufferedInputStream(instream);

		Properties prop=new Properties();
		// Properties.load reads ISO-8859-1.
		prop.load(bis);
		bis.close();
		return prop;
	}
}

package jp.co.telranex.util.common;

import java.io.Serializable;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JSON形式データを解析する
 * <p>
 * Stringのlist,map形式のJSONのみ解析可能
 * <pre>
 *	ex) 以下のデータ
 *		{"versions":[{"version":"2.7.16-ce","size":"5315336"},{"version":"2.7.07-ce","size":"5077421"},{"version":"BUILD34","size":"5086673"}]}
 *	時、
 *	  getList("versions")で以下3個のJsonDataがList(Vector)で取得可能
 *		{"version":"2.7.16-ce","size":"5315336"},{"version":"2.7.07-ce","size":"5077421"},{"version":"BUILD34","size":"5086673"}
 *	  さらに、JsonDataで各検索キーで値を取得可能
 *		getValue("version") => "2.7.16-ce"
 *		getValue("size") => "5315336"
 * </pre>
 */
public class JsonData implements Serializable{
	HashMap<String,Object> map=new HashMap<String,Object>();
	String buf;

	/**
	 * JsonDataを生成する
	 * @param text json形式の文字列
	 * @exception ParseException パース例外
	 */
	static public JsonData parse(String text) throws ParseException{
		JsonData ret=new JsonData();
		// A single-key object holding an array is tried first; anything else falls back to a flat
		// object of string values.
		if (ret.parseArray(text))return ret;
		if (ret.parseObject(text))return ret;
		throw new ParseException("can't parse",-1);
	}

	/**
	 * Jsonリストのパースを行う
	 * @param text json形式の文字列
	 * @return パースに成功した場合、true
	 * @exception ParseException パース例外
	 */
	private boolean parseArray(String text)throws ParseException{
		Pattern pattern;
		Matcher matcher;
		// Only the first key whose value is an array is read; the lazy match stops at the first
		// "]}" in the text.
		String sptn1="\\{\"(.*?)\":\\[(.*?)\\]\\}";
		pattern=Pattern.compile(sptn1);
        matcher=pattern.matcher(text);
        if (!matcher.find())return false;
        String key=matcher.group(1);
        String val=matcher.group(2);
        List<JsonData> list=new Vector<JsonData>();
		// Nested objects are matched lazily to their first closing brace, so objects inside them
		// are not supported.
		String sptn2="(\\{.*?\\}),*";
		pattern=Pattern.compile(sptn2);
        matcher=pattern.matcher(val);
		while(matcher.find()){
			JsonData data=new JsonData();
			if (!data.parseObject(matcher.group(1)))continue;
			list.add(data);
		}
        map.put(key,list);
		return true;
	}

	/**
	 * Jsonオブジェクトのパースを行う
	 * @param text json形式の文字列
	 * @return パースに成功した場合、true
	 * @exception ParseException パース例外
	 */
	private boolean parseObject(String text) throws ParseException{
		Pattern pattern;
		Matcher matcher;
		// The greedy group spans to the last quote before a closing brace, so the outer braces are
		// removed.
		String sptn1="\\{(\".*\")\\}";
        pattern=Pattern.compile(sptn1);
        matcher=pattern.matcher(text);
        if (!matcher.find())return false;
        String val=matcher.group(1);
        // Only quoted string values are taken; numbers, booleans and escaped quotes are not
        // parsed.
        String sptn2="\"(.*?)\":\"(.*?)\",*";
		pattern=Pattern.compile(sptn2);
        matcher=pattern.matcher(val);
		while(matcher.find()){
	        String key=matcher.group(1);
	        val=matcher.group(2);
	        // A repeated key keeps its last value.
	        map.put(key,val);
		}
		return true;
	}
	
	/**
	 * 格納した値をマップで取得する
	 * @return マップオブジェクト
	 */
	public Map getValueMap(){
		return map;
	}
	/**
	 * キー値の値をリストで取得する
	 * @param key データ検索キー 
	 * @return データリスト
	 */
	public List getList(String key){
		// Null if the key is absent; a ClassCastException if the value is a string.
		return (List)map.get(key);
	}

	/**
	 * キー値の値を文字列で取得する
	 * @param key データ検索キー 
	 * @return データ文字列
	 */
	public String getValue(String key){
		return (String)map.get(key);
	}

	/**
	 * キー値の値をint値で取得する
	 * @param key データ検索キー 
	 * @return データ(int)
	 */
	public int getIntValue(String key)throws NumberFormatException{
		String val=(String)map.get(key);
		// A missing key passes null and throws NumberFormatException.
		return Integer.valueOf(val);
	}

	/**
	 * キー値の値をdouble値で取得する
	 * @param key データ検索キー 
	 * @return データ(double)
	 */
	public double getDoubleValue(String key)throws NumberFormatException{
		String val=(String)map.get(key);
		return Double.valueOf(val);
	}
	
	public String toString(){
		return map.toString();
	}
}

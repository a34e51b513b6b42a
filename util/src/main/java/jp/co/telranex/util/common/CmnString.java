package jp.co.telranex.util.common;

import java.util.StringTokenizer;

/**
 * 文字列に対する汎用ユーティリティクラス
 * <p>
 * 後ろに区切り文字が続く場合の動作が異なるため、注意
 * ex) data="ABC,ABC,"
 *   String.split()     : ret=[ABC, ABC]
 *   CmnString.getTokens : ret=[ABC, ABC, ""]
 */
public class CmnString {
    /**
     * 指定した文字列を指定した区切り文字でトークンに分割する
     * <p>
     * ex) data="ABC,ABC,"
     *    delim=","の場合
     *   ret=[ABC, ABC, ""]
     *  になる。
     * @param data 対象文字列
     * @param delim 区切り文字
     * @return トークン配列
     */
	static public String[] getTokens(String data,String delim){
		// Asking for the delimiters as tokens is what lets empty fields between two delimiters be
		// counted.
		String[] arr=getStringToken(data,delim,true);
		int nDlm=0;
		for(int i=0;i<arr.length;i++){
			// A delim string of several characters is a set of one-character delimiters.
			if (isDelimiter(arr[i],delim))nDlm++;
		}
		// The result has one slot per delimiter plus one, so "A,,B" gives [A, "", B] and "" gives
		// [""].
		String[] ret=new String[nDlm+1];
		int nPos=0;
		for(int i=0;i<arr.length;i++){
			if (isDelimiter(arr[i],delim)){
				if (ret[nPos]==null)ret[nPos]="";
				nPos++;
			}
			else{
				ret[nPos]=arr[i];
			}
		}
		if (ret[nPos]==null)ret[nPos]="";
		return ret;
	}

	/**
	 * トークンが区切り文字(区切り文字列のいずれかの1文字)か調べる
	 */
	static private boolean isDelimiter(String token,String delim){
		return token.length()==1 && delim.indexOf(token)!=-1;
	}

   /**
   * 指定した文字列を指定した区切り文字でトークンに分割する
   * 
   * @param data 対象文字列
   * @param delim 区切り文字
   * @return トークン配列
   */
    static public String[] getStringToken(String data,String delim){
        return getStringToken(data,delim,false);
    }

    /**
     * 指定した文字列を指定した区切り文字でトークンに分割する
     * 
     * @param data 対象文字列
     * @param delim 区切り文字
     * @param returnDelims 区切り文字を文字列に含める場合、true
     * @return トークン配列
     */
     static public String[] getStringToken(String data,String delim,boolean returnDelims){
        StringTokenizer tok;
        if (delim == null) {
            tok=new StringTokenizer(data);
        }
        else {
            tok=new StringTokenizer(data,delim,returnDelims);
        }
        // A null delim splits on whitespace; tokens never contain delimiters unless returnDelims
        // is true.
        int nNum=tok.countTokens();
        String[] res=new String[nNum];
        for(int i=0;i<nNum;i++){
            if (delim == null) {
                res[i]=tok.nextToken();
            }
            else {
                // Passing delim again keeps the same set; it is needed because nextToken(String)
                // resets the delimiters.
                res[i]=tok.nextToken(delim);
            }
        }
        return res;
    }

    /**
    * 文字列の置換を行う
    * @param orgStr 入力文字列
    * @param oldStr オリジナル文字列
    * @param newStr 新規文字列
    * @return 変換後文字列
    */
    public static String replaceAll(String orgStr,String oldStr,String newStr){
        String str="";
        int top=0;
        // An empty oldStr would match at the same position forever and never end the loop.
        int next=orgStr.indexOf(oldStr,0);
        while(next != -1){
            str+=orgStr.substring(top,next)+newStr;
            top=next+oldStr.length();
            next=orgStr.indexOf(oldStr,top);
        }
        str+=orgStr.substring(top);
        return str;
    }

    /** 
     * 文字内の特殊文字をエスケープ( \t \n \r )します。
     * @param   str 入力値
     * @return  String エスケープ文字列
     */
    public static String escape(String str){
        StringBuffer buf = new StringBuffer();
        for( int i=0; i<str.length(); i++ ){
            char ch = str.charAt(i);
            switch(ch){
                case '\t':  buf.append("\\"+"t"); break;
                case '\n':  buf.append("\\"+"n"); break;
                case '\r':  buf.append("\\"+"r"); break;
                case '\\':  buf.append("\\"+"\\"); break;
                default:    buf.append(ch);      break;
            }
        }
        return buf.toString();
    }

    /** 
     * 文字内の特殊文字をアンエスケープ( \t \n \r )します。
     * @param   str アンエスケープ文字列
     * @return  String 出力値
     */
    public static String unescape(String str){
        // Null is returned for null here, whereas escape throws NullPointerException on null.
        if( str == null ) return null;
        StringBuffer buf = new StringBuffer();
        boolean esc = false;
        for( int i=0; i<str.length(); i++ ){
            char ch = str.charAt(i);
            if( esc ){
                esc = false;
                switch(ch){
                    case 't':   buf.append('\t'); break;
                    case 'n':   buf.append('\n'); break;
                    case 'r':   buf.append('\r'); break;
                    case '\\':  buf.append('\\'); break;
                    // A backslash followed by any other character is kept as both characters; a
                    // trailing lone backslash is dropped.
                    default:    buf.append('\\'); buf.append(ch); break;
                }
                continue;
            }
            if( ch == '\\' ){
                esc = true;
                continue;
            }
            buf.append(ch);
        }
        return buf.toString();
    }
}

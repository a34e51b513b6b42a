package jp.co.telranex.util.common;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 *  日付時刻情報を扱う拡張関数を追加したGregorianCalendar
 */
public class CmnDate extends GregorianCalendar implements Comparable<Calendar>, Cloneable, Serializable 
{
    /**
     * コンストラクタ
     */
    public CmnDate()
    {
    }
    
    /**
     * コンストラクタ
     *
     * @param d 設定日付
     * @exception ParseException 日付解析エラー
     */
    public CmnDate(String d) throws ParseException
    {
        setDate(d);
    }
        
    /**
     * コンストラクタ
     *
     * @param d 設定日付
     * @param fmt 日付フォーマット
     * @exception ParseException 日付解析エラー
     */
    public CmnDate(String d,String fmt) throws ParseException
    {
        setDate(d,fmt);
    }

    /**
     * コンストラクタ
     *
     * @param d 設定日付
     * @param fmt 日付フォーマット
     * @param loc ロケール
     * @exception ParseException 日付解析エラー
     */
    public CmnDate(String d,String fmt,Locale loc) throws ParseException
    {
        setDate(d,fmt,loc);
    }
    
    /**
     * コンストラクタ
     *
     * @param d 設定日付
     */
    public CmnDate(Date d)
    {
        setDate(d);
    }
    /**
     * 日付型を設定する
     * 
     * @param d 設定日付(yyyymmdd)
     * @exception ParseException 日付解析エラー
     */
    public void setDate(String d) throws ParseException
    {
        // 存在しない日付("20230231"など)は繰り越さずParseExceptionにする
        SimpleDateFormat sdp=new SimpleDateFormat("yyyyMMdd");
        sdp.setLenient(false);
        Date dt=sdp.parse(d);
        setTime(dt);
    }
    
    /**
     * 設定フォーマットに沿って日付型を設定する
     *
     * @param d 設定する日付文字列
     * @param fmt 設定フォーマット
     * @exception ParseException 日付解析エラー
     */
    public void setDate(String d,String fmt) throws ParseException
    {
        // The locale comes from CmnLocale, not Locale.getDefault(), unlike the format overloads
        // below.
        setDate(d,fmt,CmnLocale.getLocale());
    }

    /**
     * 設定フォーマットに沿って日付型を設定する
     *
     * @param d 設定する日付文字列
     * @param fmt 設定フォーマット
     * @param loc ロケール
     * @exception ParseException 日付解析エラー
     */
    public void setDate(String d,String fmt,Locale loc) throws ParseException
    {
        SimpleDateFormat sdp=new SimpleDateFormat(fmt,loc);
        // Strict parsing makes impossible dates like a 31st of February throw ParseException
        // instead of rolling over.
        sdp.setLenient(false);
        Date dt=sdp.parse(d);
        setTime(dt);
    }

    /**
     * 日付型を設定する
     *
     * @param d 設定日付
     */
    public void setDate(Date d)
    {
        setTime(d);
    }

    /**
     * 時刻部をクリアする
     */
    public void clearTime()
    {
        // Setting AM_PM to AM before clearing the hour fields keeps a midnight result from being
        // read as noon.
        if(isSet(Calendar.AM_PM)){set(Calendar.AM_PM,Calendar.AM);}
        if(isSet(Calendar.HOUR)){clear(Calendar.HOUR);}
        if(isSet(Calendar.MINUTE)){clear(Calendar.MINUTE);}
        if(isSet(Calendar.SECOND)){clear(Calendar.SECOND);}
        if(isSet(Calendar.MILLISECOND)){clear(Calendar.MILLISECOND);}
        if(isSet(Calendar.HOUR_OF_DAY)){clear(Calendar.HOUR_OF_DAY);}
    }
    
    /**
     * 日付型を文字列にフォーマットする
     *
     * @param fmt 設定フォーマット
     * @param loc ロケール
     * @param tz タイムゾーン
     * @return 日付文字列
     */
    public String format(String fmt,Locale loc,TimeZone tz)
    {
        WarekiFormat df=new WarekiFormat(fmt,loc,tz);
        Date dt=getTime();
        return df.format(dt);
    }

    /**
     * 日付型を文字列にフォーマットする
     *
     * @param fmt 設定フォーマット
     * @param tz タイムゾーン
     * @return 日付文字列
     */
    public String format(String fmt,TimeZone tz)
    {
        return format(fmt,Locale.getDefault(),tz);
    }

    /**
     * 日付型を文字列にフォーマットする
     *
     * @param fmt 設定フォーマット
     * @param loc ロケール
     * @return 日付文字列
     */
    public String format(String fmt,Locale loc)
    {
        return format(fmt,loc,TimeZone.getDefault());
    }

    /**
     * 日付型を文字列にフォーマットする
     *
     * @param fmt 設定フォーマット
     * @return 日付文字列
     */
    public String format(String fmt)
    {
        return format(fmt,Locale.getDefault(),TimeZone.getDefault());
    }

    /**
     * 設定されている日付を文字列で返す
     *
     * @return 日付文字列(yyyymmdd)
     */
    public String getString(){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
        Date dt=getTime();
        return sdf.format(dt);
    }
    
    /**
     * 日付の差を返す(単位：日)
     *
     * @param dt 比較日付
     * @return 日付の差(現在の設定日ー指定日)
     */
    public long diffDays(CmnDate dt){
        CmnDate dt1=(CmnDate)clone();
        CmnDate dt2=(CmnDate)dt.clone();
        // Both copies are cut to midnight first so a time of day does not shift the day count; the
        // receiver and argument are left unchanged.
        dt1.clearTime();
        dt2.clearTime();
        // The division is rounded, so a 23-hour gap across a daylight-saving change gives 1 day,
        // and a negative result means this date is earlier.
        return Math.round((dt1.getTimeInMillis()-dt2.getTimeInMillis())/(24*60*60*1000d));
    }
    
    /**
     * @param obj 比較日付
     * @see Comparable#compareTo(Object)
     */
    public int compareTo(CmnDate obj)
    {
        // Subtracting the millis and taking the sign avoids the int overflow a cast of the
        // difference would cause.
        int nRet=0;
        long lDiff=getTimeInMillis()-obj.getTimeInMillis();
        nRet=lDiff==0?0:(lDiff>0?1:-1);
        return nRet;
    }

    /**
     * @see java.util.GregorianCalendar#getTimeInMillis()
     */
    public long getTimeInMillis(){
        return super.getTimeInMillis();
    }
    
    /**
     * 日付をTimestampに変更する
     *
     * @return Timestamp変更後日付
     */
    public Timestamp getTimestamp()
    {
        return new java.sql.Timestamp(getTime().getTime());
    }
    
    /**
     * 初期日かどうかを判定する
     *
     * @return trueの場合、初期日
     */
    public boolean isNull()
    {
        boolean ret=false;
        try{
            // The initial date is 1900-01-01 at midnight in the default zone; equals also compares
            // calendar settings, so a calendar in another zone or locale never matches.
            CmnDate dt=new CmnDate("19000101");
            ret=equals(dt);
        }
        catch(Exception ex){
        }
        return ret;
    }

}

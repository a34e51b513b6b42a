package jp.co.telranex.util.common;

import java.util.Vector;

/**
 * キュー操作
 * <p>
 * キューに対する基本操作機能を提供する<br>
 */
public class Queue extends Vector{
    /**
     * キューが空かどうかを判定する
     * @return デフォルトは{@link Vector}の動作と同じ
     */
    public boolean isEmpty(){
        // Same result as Vector's own isEmpty.
        if (size()!=0) {return false;}                              // キューにデータがある場合、falseを設定
        return true;
    }
    
    /**
     * キューから一番最初に格納されたデータを返す
     * 
     * @return 最初に格納されたデータ
     */
    public Object peek(){
        if (size()==0) return null;                         // キューが空の場合はnullを返す
        Object obj=get(0);                         // キューにあるデータを取得する
        return obj;
    }

    /**
     * キューから一番最初に格納されたデータを返し、そのデータをキューから削除する
     * 
     * @return 最初に格納されたデータ
     */
    public Object get(){
        if (size()==0) return null;                         // キューが空の場合はnullを返す
        Object obj=get(0);                         // キューにあるデータを取得する
        // remove(Object) deletes the first element equal to obj, which is the head just read,
        // since equal items earlier cannot exist.
        remove(obj);                                            // キューにあるデータを削除する
        return obj;
    }
}

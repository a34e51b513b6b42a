package dalvilio.dos;

import java.io.Serializable;
import java.util.ArrayList;

import dalvilio.Dalvilio;

/**
 *	DOS版友子のデータをファイルへ保存用形式のバイナリに
 * 変換したデータを保有するクラス。
 * <br>内部的に変換後のデータのみ保有し、テキスト→バイナリへの変換は、
 * 	各クラスのgetWriteData()にて行われる。
 */
public class WriteData implements Serializable, Dalvilio {
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	private int number = 0;

	/**
	 * 友子ぼでぃすの一覧。
	 */
	private ArrayList<DosDalvilioRecord> records = null;

	/**
	 * 友子の索引の一覧。
	 */	
	private byte[] superIndexRecord = null;


	/**
	 * 入力パラメータをセットして、インスタンスを生成。
	 * 
	 * @param 	dataNubmer	データ番号
	 * @param	superIndex	スーパーインデックスレコード
	 * @param	dataRecords	データレコードリスト
	 */
	public WriteData(int dataNubmer, byte[] superIndex, ArrayList<DosDalvilioRecord> dataRecords) {
		// The fields keep the given array and list, so later changes by the caller show through.
		number = dataNubmer;
		superIndexRecord = superIndex;
		records = dataRecords;
	}
	/**
	 * Returns the records.
	 * @return ArrayList
	 */
	public ArrayList<DosDalvilioRecord> getRecords() {
		return records;
	}

	/**
	 * Returns the superIndexRecord.
	 * @return byte[]
	 */
	public byte[] getSuperIndexRecord() {
		return superIndexRecord;
	}

	/**
	 * Sets the records.
	 * @param records The records to set
	 */
	public void setRecords(ArrayList<DosDalvilioRecord> records) {
		this.records = records;
	}

	/**
	 * Sets the superIndexRecord.
	 * @param superIndexRecord The superIndexRecord to set
	 */
	public void setSuperIndexRecord(byte[] superIndexRecord) {
		this.superIndexRecord = superIndexRecord;
	}

	/**
	 * Returns the number.
	 * @return int
	 */
	public int getNumber() {
		return number;
	}

	/**
	 * Sets the number.
	 * @param i The number to set
	 */
	public void setNumber(int i) {
		number = i;
	}

}

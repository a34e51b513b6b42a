/*
 * One fixed-size DOS record of TOMOK_RECORD_LENGTH (128) bytes. Byte 0 is the flag, bytes 1–4 hold
 * the forward pointer low byte first, byte 5 holds the used length, and the data starts at byte 6.
 * The byte-array constructor parses this layout and getByteData writes it back. The is... methods
 * test the flag against the record-kind combinations defined in Dalvilio.
 */
package dalvilio.dos;

import java.io.Serializable;

import dalvilio.Dalvilio;

/**
 * DOS版友子のファイルの本体情報（１レコード）を保存するクラス。
 */
public class DosDalvilioRecord implements Serializable, Dalvilio {

	/**
	 * serialVersionUID 
	 */
	private static final long serialVersionUID = 1L;
	
	private byte flag = 0;
	private long forwardPoint = 0;
	private int length = 0;
	private byte[] data = null;
	
	/**
	 * flag、forwardAddress、lengthを0で初期化して、空のインスタンスを生成する。
	 */
	public DosDalvilioRecord() {
	    
		super();
	}

	/**
	 * 入力パラメータから属性をセットしてインスタンスを生成する。
	 * 
	 * @param 	pFlag		レコードフラグ
	 * @param 	pForwardPoint	次データへのポインタ
	 * @param 	pLength		データ長（pDataの長さとは異なるので注意）
	 * @param 	pData		表実データ
	 */
	public DosDalvilioRecord(byte pFlag, long pForwardPoint, byte pLength, byte[] pData) {

		flag = pFlag;
		forwardPoint = pForwardPoint;
		length = pLength;
		// data keeps only the first pLength bytes of pData. getByteData fills the rest of the
		// record with zeros.
		data = new byte[length];
		System.arraycopy(pData, 0, data, 0, length);
	}

	/**
	 * ファイル読み込み形式のバイト配列をDOS版トモコの
	 * レコードクラスの形式に解析する。
	 * 
	 * @param 	bytes	バイト配列
	 */
	public DosDalvilioRecord(byte[] bytes) {

		flag = bytes[0];
		// Little-endian: bytes 10 02 00 00 give 0x10 + 2 × 256 = 528.
		forwardPoint = (bytes[1] & 0xFF) + (bytes[2] & 0xFF) * 256L + (bytes[3] & 0xFF) * 65536L + (bytes[4] & 0xFF) * 16777216L;
		// 暗号ビットを0にする
		length = (bytes[5] & 0x7F);

		// bytes must hold at least 6 + length entries, or arraycopy throws.
		data = new byte[length];
		System.arraycopy(bytes, 6, data, 0, length);
	}

	/**
	 * ファイル保存形式に変換したデータを返す。
	 * 
	 * @return	ファイル保存形式に変換された現インスタンスの内容
	 */
	public byte[] getByteData() {

		// A new array is zero-filled, so everything after the used data bytes is written as 0.
		byte[] record = new byte[TOMOK_RECORD_LENGTH];

		record[0] = flag;
		// convert2Byte writes the low byte first, the inverse of the parsing constructor. For
		// example, 528 becomes 10 02 00 00.
		System.arraycopy(convert2Byte(forwardPoint), 0, record, 1, 4);
		// Only 0–127 survive a round trip, because the parsing constructor masks byte 5 with 0x7F.
		// DATA_LENGTH (122) fits.
		record[5] = (byte)length;			// 実際のデータ使用部分の長さ
		System.arraycopy(data, 0, record, 6, data.length);

		return record;
    }

    /**
     * 引数のlong値をファイル保存形式に変換したバイト列として返す。
     * 
     * @return	ファイル保存形式に変換されたバイト配列
     */
    public static byte[] convert2Byte(long num) {

        byte[] intByte = new byte[4];

        // Only the low 32 bits of num are kept.
        intByte[0] = (byte)(num & 0xFF);
        num >>= 8;
        intByte[1] = (byte)(num & 0xFF);
        num >>= 8;
        intByte[2] = (byte)(num & 0xFF);
        num >>= 8;
        intByte[3] = (byte)(num & 0xFF);

        return intByte;
    }
    
    /**
     * TextとBinaryかの区別を除きファイルの先頭部分のレコードかを判定する。
     * 
     * @return	ファイルの先頭部分のレコードかの判定結果
     */
    public boolean isFirstRecord() {
        // Tests only the FIRST bit, so text, binary and crypt first records all count.
        return (flag & FIRST_RECORD) == FIRST_RECORD;
    }

    /**
     * ファイルの先頭部分のレコードかつテキストファイルのレコードかを判定する。
     * 
     * @return ファイルの先頭部分のレコードかつテキストファイルのレコードかの判定結果
     */
    public boolean isFirstTextRecord() {
        // All three bits of 0x07 must be set. A crypt first record, 0x85, leaves out the TEXT bit
        // and fails.
        return (flag & TEXT_FIRST_RECORD) == TEXT_FIRST_RECORD;
    }

    /**
     * ファイルの先頭部分のレコードかつバイナリファイルのレコードかを判定する。
     * 
     * @return	ファイルの先頭部分のレコードかつバイナリファイルのレコードかの判定結果
     */
    public boolean isFirstBinaryRecord() {
        // The whole masked flag must equal 0x05, so any extra bit makes this false.
        return (flag & 0xff) == BINARY_FIRST_RECORD;
    }

    /**
     * テキストファイルのデータ本体レコードかを判定する。
     * 
     * @return	テキストファイルのデータ本体レコードかの判定結果
     */
    public boolean isNormalTextRecord() {
        // Needs the NORMAL and TEXT bits, so a text first record (0x07) also passes.
        return (flag & TEXT_NORMAL_RECORD) == TEXT_NORMAL_RECORD;
    }

    ///////////////////////////////////////
    //////////////// ACCESSER /////////////
    ///////////////////////////////////////
    
    public byte[] getData() {
        return data;
    }
    public byte getFlag() {
        return flag;
    }

    public byte getVersion() {
        return getFlag();
    }

    public long getForwardPoint() {
        return forwardPoint;
    }

    public int getLength() {
        return length;
    }

    public void setData(byte[] bs) {
        data = bs;
    }

    public void setFlag(byte b) {
        flag = b;
    }

    public void setForwardPoint(long l) {
        forwardPoint = l;
    }

    public void setLength(int i) {
        length = i;
    }
}

/*
 * Holds one DOS entry (its index, its super index and its body bytes) and converts between that
 * and the fixed-size records stored on disk. The record-list constructor joins the data parts of
 * every record into one byte list. It passes that list to DosDalvilioIndex, which takes the
 * leading index entries off the list, and then treats everything after the first DATA_BODY_MARK as
 * the body. getWriteData reverses this: it appends DATA_BODY_MARK and the body to the serialized
 * index, then cuts the result into DATA_LENGTH chunks. Each chunk is wrapped in a record whose
 * flag tells first from later records and text from binary or crypt data. addIndex keeps
 * normalIndex and superIndex in step.
 */
package dalvilio.dos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import dalvilio.AbstractSuperIndex;
import dalvilio.AbstractDalvilioData;
import dalvilio.IndexException;
import dalvilio.Dalvilio;

/**
 * DOS版友子のボディ情報を保有するクラス。
 */
public class DosDalvilioData extends AbstractDalvilioData implements Serializable, Dalvilio {
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 空のインスタンスを生成する。
	 */
	public DosDalvilioData() {
		super();

		// Fresh DOS index objects let addIndex work on an instance that has no data yet.
		superIndex = new DosSuperIndex();
		normalIndex = new DosDalvilioIndex();
		data = null;
		binary = false;
	}

	/**
	 * 
	 * @param auther
	 */
    public DosDalvilioData(String auther) {
        
        this();
        
        // Replaces the index made by this() with a new one that carries the author; the super
        // index from this() is kept.
        normalIndex = new DosDalvilioIndex();
        normalIndex.setAuthor(auther);
    }

    /**
     * @param dataNumber
     * @param superIndex
     * @param records
     */
    public DosDalvilioData(int dataNumber, AbstractSuperIndex superIndex, ArrayList<DosDalvilioRecord> records) {
        
        super();
        
        this.dataNumber = dataNumber;
        this.superIndex = superIndex;
        
        // The flags come from the first record only. An empty list throws
        // IndexOutOfBoundsException here.
        DosDalvilioRecord firstRecord = records.get(0);
        
        // The flag is masked to 0..255 and compared whole. Binary means exactly 0x05
        // (FIRST|NORMAL) and crypt means exactly 0x85, so a text first record, 0x07, sets neither.
        binary = (firstRecord.getFlag() & 0xff) == BINARY_FIRST_RECORD;
		crypt = (firstRecord.getFlag() & 0xff) == CRYPT_FIRST_RECORD;
        
        ArrayList<Byte> bytes = new ArrayList<Byte>();
        for (Iterator<DosDalvilioRecord> i = records.iterator(); i.hasNext(); ) {
            
            DosDalvilioRecord record = i.next();
            
            // 各レコードのデータ部を連結する
            byte[] dataBodyFromRecord = record.getData();
            for (int j = 0; j < dataBodyFromRecord.length; j++) {
                bytes.add(dataBodyFromRecord[j]);
            }
        }

        // The index constructor removes the leading index entries from bytes, so it must run
        // before getDataBody searches the same list for DATA_BODY_MARK.
        normalIndex = new DosDalvilioIndex(bytes);
        data = getDataBody(bytes);
    }

    @Override
    public void addIndex(String indexWord) throws IndexException {
        normalIndex.addIndex(indexWord);
        superIndex.addSuperIndex(indexWord);
    }

	/**
	 * DATA_BODY_MARK以降のバイト列をデータ本体として取り出す。
	 * 
	 * @return  データ本体のバイト列
	 */	
    private ArrayList<Byte> getDataBody(ArrayList<Byte> bytes) {
        // データ本体を取得
        ArrayList<Byte> body = new ArrayList<Byte>();
        // indexOf gives -1 when the mark is absent, so pos becomes 0 and the body stays empty.
        // Otherwise copying starts right after the first mark.
        int pos = bytes.indexOf(new Byte(DATA_BODY_MARK)) + 1;
        if (pos != 0) {
            for (int i = pos; i < bytes.size(); i++) {
                body.add(bytes.get(i));
            }	        
        }
        
        return body;
    }
    
	/**
	 * dataをファイルに保存する形に変換し、WriteDataとして返す。 
	 * 
	 * @return  WriteData 変換後のデータ
	 */	
	@Override
	public Object getWriteData() {

		// 新規ファイルから保存した場合のみ作成日を更新する
		if (dataNumber == 0) {
			// A dataNumber of 0 is taken as data not yet saved, so only then is the creation date
			// set.
			normalIndex.setNewCreateDate();
		}

		normalIndex.updateEditDate();
		normalIndex.reduceIndexes();

		byte[] mark = new byte[1];
		mark[0] = DATA_BODY_MARK;

		// All three constructors set normalIndex to a DosDalvilioIndex, which makes this cast hold
		// for instances built here.
		byte[] byteData = ((DosDalvilioIndex)normalIndex).getByteData();

		// データ本体を直前のIndexに続ける。
		byteData = mergeByteArrays(byteData, mark);
		byteData = mergeByteArrays(byteData, getBytes());

		ArrayList<DosDalvilioRecord> records = new ArrayList<DosDalvilioRecord>();

		for (int pos = 0; pos < byteData.length; ) {

			byte dalvilioRecordMark = 0;
			// Crypt is tested before binary, so a crypt entry gets crypt flags even if binary is
			// also set.
			if (isCrypt()) {
				dalvilioRecordMark = pos == 0 ? (byte)CRYPT_FIRST_RECORD : (byte)CRYPT_NORMAL_RECORD;
			} else if (isBinary()) {
				dalvilioRecordMark = pos == 0 ? (byte)BINARY_FIRST_RECORD : (byte)BINARY_NORMAL_RECORD;
			} else {
			    dalvilioRecordMark = pos == 0 ? (byte)TEXT_FIRST_RECORD : (byte)TEXT_NORMAL_RECORD;
			}
			// データの長さを保有するレコード
			int length = (pos + DATA_LENGTH > (byteData.length)) ? (byteData.length - pos) : DATA_LENGTH;
			
			// The buffer is always DATA_LENGTH bytes with a zero tail. The record constructor
			// keeps only the first length bytes of it.
			byte[] dalvilioRecord = new byte[DATA_LENGTH];
			System.arraycopy(byteData, pos, dalvilioRecord, 0, length);
			
			pos += DATA_LENGTH;

			// length is at most 122, so the byte cast keeps it positive. The forward pointer is
			// written as 0.
			records.add(new DosDalvilioRecord(dalvilioRecordMark, 0, (byte) length, dalvilioRecord));
		}

		return new WriteData(dataNumber, superIndex.getBytes(), records);
	}

	/**
	 * ２つのバイト列を１つに結合する。
	 * 
	 * @param  byte[] array1 結合するバイト列１
	 * @param  byte[] array2  結合するバイト列２
	 * @return byte[] 結合されたバイト列
	 */
	public static byte[] mergeByteArrays(final byte[] array1, final byte[] array2) {

	    // A null argument counts as empty. When exactly one argument is null, the other array
	    // itself is returned rather than a new one.
	    if (array1 == null && array2 == null) {
	        return null;
	    }
	    
	    if (array1 == null) {
	        return array2;
	    }
	    
	    if (array2 == null) {
	        return array1;
	    }
	    
	    byte[] newArray = new byte[array1.length + array2.length];

		System.arraycopy(array1, 0, newArray, 0, array1.length);
		System.arraycopy(array2, 0, newArray, array1.length, array2.length);

		return newArray;
	}

    @Override
    public boolean isExist(String word) {
        
        boolean exist = false;
        // Binary and crypt entries never match. Text entries match on a plain substring search of
        // the decoded body.
        if (!isBinary() && !isCrypt()) {
            exist = getStringData().indexOf(word) != -1;
        }

        return exist;
    }
}

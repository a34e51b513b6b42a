/*
 * Parses and rebuilds the index header of one entry. The header is a run of index strings, each
 * led by INDEX_MARK. Then come marked fields for file name, title, the two raw bytes for width and
 * tab, author, creation date and edit date. Optional attached file names follow an END_MARK, and a
 * final END_MARK closes the header. The list constructor reads each text field by finding its mark
 * and the next mark and decoding the bytes between them in DALVILIO_ENCODING. getIndexs must run
 * first because it strips the index entries off the caller's list. getByteData writes the fields
 * back in the same order, so both sides must change together.
 */
package dalvilio.dos;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import dalvilio.AbstractDalvilioIndex;

/**
 * DOS版友子の索引情報を保有するクラス。
 */
public class DosDalvilioIndex extends AbstractDalvilioIndex {


	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 空のインスタンスを生成する。
	 */
    public DosDalvilioIndex() {
        super();
    }

	/**
	 * 入力ParmaByteData からインスタンスを生成する。
	 * 
	 * @param 	pData 	DosDalvilioIndex作成元のデータ
	 */
    public DosDalvilioIndex(ArrayList<Byte> pData) {
        super();
        
        // Must stay first: the later lookups search the same list and expect the index entries
        // already gone.
        setIndexes(getIndexs(pData));
        setFileName(getFileName(pData));
        setTitle(getTitle(pData));
        setWidth(getWidth(pData));
        setTabSpace(getTabSpace(pData));
        setAuthor(getAuthor(pData));
        setCreateDate(getCreateDate(pData));
        setEditDate(getEditDate(pData));
        setAttachedFiles(getAttachedFileNames(pData));
    }

	/**
	 * 入力ParmaByteData からデータ本体の索引文字列リストを取り出す。
	 * 
	 * @param   ArrayList 索引リスト元データのリスト
	 * @return  索引文字列リスト
	 */
    private ArrayList<String> getIndexs(ArrayList<Byte> bytes) {
        
        Byte indexMark = new Byte(INDEX_MARK);
        Byte fileMark = new Byte(FILE_NAME_MARK);
        
        // The loop runs only while the list starts with INDEX_MARK; the first 0x00 found anywhere
        // else ends it.
        while (bytes.contains(indexMark)) {
            
            int startPos = bytes.indexOf(indexMark);
            if (startPos != 0) {
                break;
            }

            bytes.remove(0); // indexMarkを外す

            // An entry ends at the next INDEX_MARK or at FILE_NAME_MARK, whichever comes first.
            // For 00 'A' 'B' 00 'C' 01 the entries are "AB" and then "C", because 01 ends the last
            // one.
            int endPos = bytes.indexOf(indexMark);
            int fileMarkPos = bytes.indexOf(fileMark);
            
            if (endPos == -1 || fileMarkPos < endPos) {
                endPos = fileMarkPos;
            }
            
            // startPos is 0 at this point, so the entry length equals endPos. Each byte is taken
            // from the front, which leaves the list starting at the next mark.
            byte[] bData = new byte[endPos - startPos];
            for (int i = 0; i < endPos; i++) {
                bData[i] = bytes.get(0).byteValue();
                bytes.remove(0);
            }
            try {

                // Entries are appended to the inherited indexes list. If the charset is
                // unsupported, the entry is dropped but its bytes are still consumed.
                String index = new String(bData, DALVILIO_ENCODING);
                indexes.add(index);

            } catch (UnsupportedEncodingException e) {
            }
        }

        return indexes;
    }

	/**
	 * 入力ParmaByteData からファイル名文字列を取り出す。
	 * 
	 * @param   ArrayList 索引リスト元データのリスト
	 * @return  ファイル名文字列
	 */
    private String getFileName(ArrayList<Byte> pData) {
        return getStringData(pData, FILE_NAME_MARK, TITLE_MARK);
    }
    
    private String getTitle(ArrayList<Byte> pData) {
        return getStringData(pData, TITLE_MARK, WIDTH_MARK);
    }
    
    private byte getWidth(ArrayList<Byte> pData) {
        
        // getByteWidthTab writes the width right after WIDTH_MARK and the tab count after that,
        // and these two readers take the same two positions.
        int pos = pData.indexOf(new Byte(WIDTH_MARK)) + 1;
        
        return pData.get(pos).byteValue();
    }
    
    private byte getTabSpace(ArrayList<Byte> pData) {
        int pos = pData.indexOf(new Byte(WIDTH_MARK)) + 1;
        
        return pData.get(pos + 1).byteValue();
    }
    
    private String getAuthor(ArrayList<Byte> pData) {
        return getStringData(pData, AUTHOR_MARK, CREATE_DATE_MARK);
    }
    
    private String getCreateDate(ArrayList<Byte> pData) {
        return getStringData(pData, CREATE_DATE_MARK, EDIT_DATE_MARK);
    }
    
    private String getEditDate(ArrayList<Byte> pData) {
        String date = getStringData(pData, EDIT_DATE_MARK, END_MARK);

        // The date is empty when END_MARK is missing or does not follow EDIT_DATE_MARK. In that
        // case the date runs up to DATA_BODY_MARK instead.
        if (date.length() == 0) {
            // END_MARKまでで取得できない場合はDATA_BODY_MARKまでを編集日とする
            date = getStringData(pData, EDIT_DATE_MARK, DATA_BODY_MARK);
        }

        return date;
    }
    
    private ArrayList<String> getAttachedFileNames(ArrayList<Byte> pData) {
        ArrayList<String> fNames = new ArrayList<String>();
        // getByteData writes "END_MARK *Nname... END_MARK" before DATA_BODY_MARK, so the text read
        // from the first END_MARK carries the closing END_MARK as its last char.
        StringBuffer sb = new StringBuffer(getStringData(pData, END_MARK, DATA_BODY_MARK));
        // 名前の後に続くEND_MARKは名前に含めない
        if (sb.length() != 0 && sb.charAt(sb.length() - 1) == END_MARK) {
            sb.deleteCharAt(sb.length() - 1);
        }

        // Example: "*NA.TXT*NB.DOC" drops the leading "*N", adds "A.TXT", drops the next "*N", and
        // after the loop adds the remainder "B.DOC".
        int pos = sb.toString().indexOf(ATTACH_FILE_MARK);
        
        while (pos != -1) {
            if (pos == 0) {
                sb.delete(0, ATTACH_FILE_MARK.length());
            } else {
                fNames.add(sb.substring(0, pos));
                sb.delete(0, pos);
            }
            pos = sb.toString().indexOf(ATTACH_FILE_MARK);
        }
        if (sb.length() != 0) {
            fNames.add(sb.toString());
        }

        return fNames;
    }

    /**
     * Only the first occurrence of each mark is used. The result is "" when the start mark is
     * missing, when the end mark is missing, or when the end mark is not after the start. Example:
     * start mark at 4 and end mark at 9 decode bytes 5 to 8.
     */
    private String getStringData(ArrayList<Byte> pData, byte startMark, byte endMark) {

        String data = "";
        int startPos = pData.indexOf(new Byte(startMark)) + 1;
        int endPos = pData.indexOf(new Byte(endMark));
        if (startPos != 0 && startPos < endPos) {
            byte[] byteData = new byte[endPos - startPos];
            for (int i = startPos; i < endPos; i++) {
                byteData[i - startPos] = pData.get(i).byteValue(); 
            }

            try {
                data = new String(byteData, DALVILIO_ENCODING);
            } catch (UnsupportedEncodingException e) {
                data = "";
            }
        }

        return data;
    }

    /* (非 Javadoc)
     * @see dalvilio.AbstractDalvilioIndex#isDateIndex(int)
     */
    @Override
    public boolean isDateIndex(int number) {
        // getBytes() here uses the platform default charset. Only the first byte is compared with
        // DATE_MARK, and an empty index is never a date index.
        byte[] bData = getIndexAt(number).getBytes();
        if (bData.length == 0) {
            return false;
        }
        return bData[0] == DATE_MARK;
    }

	/**
	 * インスタンスのtomoko.AbstractDalvilioIndexの値をバイト列に変換する。
	 * 
	 * @return インスタンスのAbstractDalvilioIndexの値をバイト列に変換
	 */
	public byte[] getByteData() {

		// Starting from null works because mergeByteArrays treats null as empty, and parts that
		// return null (no indexes, no attachments) add nothing.
		byte[] byteData = null;

		byteData = DosDalvilioData.mergeByteArrays(byteData, getByteIndexes());
		byteData = DosDalvilioData.mergeByteArrays(byteData, getByteFileName());
		byteData = DosDalvilioData.mergeByteArrays(byteData, getByteTile());
		byteData = DosDalvilioData.mergeByteArrays(byteData, getByteWidthTab());
		byteData = DosDalvilioData.mergeByteArrays(byteData, getByteAuthor());
		byteData = DosDalvilioData.mergeByteArrays(byteData, getByteCreateDate());
		byteData = DosDalvilioData.mergeByteArrays(byteData, getByteEditDate());
		byteData = DosDalvilioData.mergeByteArrays(byteData, getByteAttachedFiles());

		byte[] endData = new byte[1];
		endData[0] = END_MARK;
		
		// This closing END_MARK is what getEditDate and getAttachedFileNames use to find where
		// their fields end.
		byteData = DosDalvilioData.mergeByteArrays(byteData, endData);
		
		return byteData;
	}

	/**
	 * 文字列をtomoko-encodingののバイト列に変換する。
	 * 
	 * @param mark 変換後のバイト列の先頭に付加するマーク
	 * @param str　変換する文字列
	 * @return 引数の文字列をバイト列に変換した結果
	 */
	public static byte[] changeByteArray(final byte mark, final String str) {

		byte[] markArray = new byte[1];
		markArray[0] = mark;

		// Null or empty strings produce the mark alone, so the field reads back as empty.
		if (str == null || str.length() == 0) {
			// The mark alone makes getStringData find its end mark right after the start, so the
			// field reads back as "".
			return markArray;
		}

		try {

			return DosDalvilioData.mergeByteArrays(markArray, str.getBytes(DALVILIO_ENCODING));

		} catch (UnsupportedEncodingException e) {
		}

		// On an encoding failure null is returned, so getByteData leaves out the whole field, mark
		// included.
		return null;

	}

	private byte[] getByteFileName() {
        
        byte[] byteData = new byte[1];
        byteData[0] = FILE_NAME_MARK;
        
        if (fileName != null && fileName.length() != 0) {
            byteData = DosDalvilioIndex.changeByteArray(FILE_NAME_MARK, fileName);
        }
        
        return byteData;
    }

	private byte[] getByteTile() {
		return DosDalvilioIndex.changeByteArray(TITLE_MARK, title);
	}

	private byte[] getByteWidthTab() {

		// Always three bytes: the mark, width and tabSpace, stored raw rather than as text.
		byte[] byteData = new byte[3];

		byteData[0] = WIDTH_MARK;
		byteData[1] = width;
		byteData[2] = tabSpace;

		return byteData;
	}

	private byte[] getByteAuthor() {
		return DosDalvilioIndex.changeByteArray(AUTHOR_MARK, author);
	}

	private byte[] getByteCreateDate() {
		return DosDalvilioIndex.changeByteArray(CREATE_DATE_MARK, createDate);
	}

    private byte[] getByteEditDate() {
        return DosDalvilioIndex.changeByteArray(EDIT_DATE_MARK, editDate);
    }

    private byte[] getByteAttachedFiles() {
        if (attachedFiles == null || attachedFiles.size() == 0) {
            // Without attachments only the closing END_MARK from getByteData follows the edit
            // date.
            return null;
        }

        byte[] data = new byte[1];
        data[0] = END_MARK;
        // The delimiter uses the platform default charset, unlike the names, which use
        // DALVILIO_ENCODING.
        byte[] delimiter = ATTACH_FILE_MARK.getBytes();

        for (Iterator<String> i = attachedFiles.iterator(); i.hasNext(); ) {
            byte[] byteFileName = null;
            
            try {
                // Each name is written as "*N" plus its bytes. If encoding fails, null is merged
                // and that name is skipped.
                byteFileName = DosDalvilioData.mergeByteArrays(delimiter, i.next().getBytes(DALVILIO_ENCODING));
            } catch (UnsupportedEncodingException e) {
                byteFileName = null;
            }
            
            data = DosDalvilioData.mergeByteArrays(data, byteFileName);
        }
        
        return data;
    }

    private byte[] getByteIndexes() {
        byte[] data = null;

        for (Iterator<String> i = indexes.iterator(); i.hasNext(); ) {
            data = DosDalvilioData.mergeByteArrays(data, DosDalvilioIndex.changeByteArray(INDEX_MARK, i.next()));
        }

        // Null when there are no indexes, so the header then starts directly with FILE_NAME_MARK.
        return data;
    }
}

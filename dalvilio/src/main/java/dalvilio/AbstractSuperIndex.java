package dalvilio;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * ともこファイル、検索加速に使う抽象スーパーインデックスです。<br>
 * これはあくまで抽象クラスであり、実際の処理は<br>
 * 継承先クラスに委ねる設計。<br>
 * <br>
 * スーパーインデックスは最大２８個まで保持します。<br>
 */
public abstract class AbstractSuperIndex implements Serializable,Dalvilio
{
	private static final long serialVersionUID = 1L;
	//保存インデックス
	protected ArrayList<Integer> superIndexes = new ArrayList<Integer>();
	//データレコード開始
	protected long startRecord = 0;
	//削除フラグ
	protected boolean deleted = false;
	
	/**
	 * 設定されているスーパーインデックスのバイト配列を取得します。
	 * @return byte[] 設定されているインデックスのバイト配列
	 */
	public abstract byte[] getBytes();

	/**
	 * 文字のコードとそれまでのCRCから新しいCRCを求めるメソッドです。
	 * 多項式0x1021の16ビットCRCです。
	 * @param int charCode 文字SJISコード
	 * @param int CRC 前のCRC
	 * @return 新しいCRC
	 */
	private static int calculateCRC(byte charCode,int crc)
	{
		// Masking with 0xff turns a negative signed byte into 0..255 so the shift below does not
		// drag sign bits into the CRC.
		int intCharCode = charCode & 0xff;
		crc  = crc^(intCharCode<<8);
		crc &= 0xffff;
		for (int i = 0; i < 8; i++)
		{
			// A value above 32767 has bit 15 set, so that bit is shifted out and the polynomial
			// 0x1021 is folded in; the mask on the next line keeps the result at 16 bits.
			crc = crc > 32767 ? crc<<1 ^ 0x1021 : crc<<1;
			crc &= 0xffff;
		}
		return crc;
	}

	/**
	 * 文字列の先頭4バイト分（スペース除去後、Windows-31J）のCRCを求めるメソッドです。
	 * @param s CRCを求めたい文字列
	 * @return スーパーインデックス
	 */
	public static int getSuperIndex(String s)
	{
		int superIndex = 0;
		// Spaces are stripped first, so "ab c" and "abc" give the same super index.
		s = removeSpece(s);
		try{
			byte[] charCodes = s.getBytes(DALVILIO_ENCODING);
			// Only the first 4 encoded bytes count, so any two words sharing those bytes collide;
			// e.g. "abcdX" and "abcdY" hash the same, and two double-byte characters fill all 4.
			int length = charCodes.length > 4 ? 4 : charCodes.length;
			for(int i = 0;i<length;++i){
				superIndex = calculateCRC(charCodes[i],superIndex);
			}
		}catch(UnsupportedEncodingException UEE){}
		return superIndex;
	}

	/**
	 * Stringから全ての半角スペースを除きます。
	 * @param s 半角スペースを除去したい文字列
	 * @return 半角スペースを除去した新しい文字列
	 */
	private static String removeSpece(String s)
	{
		// s must not be null; a SearchWord built with a null word fails here.
		StringBuilder original = new StringBuilder(s.trim());
		StringBuilder destination = new StringBuilder();
		char c;
		int length = original.length();
		for(int i = 0;i<length;++i)
		{
			c = original.charAt(i);
			if(c != ' ')
			{
				destination.append(c);
			}
		}
		return destination.toString();
	}

	/**
	 * Stringとしたときの、スーパーインデックス情報を取得します。
	 * @return スーパーインデックス情報の文字列
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder("\u5148\u982d\u30ec\u30b3\u30fc\u30c9:");
		sb.append(startRecord);
		sb.append('\n');
		for(int i = 0;i < superIndexes.size();i++){
			sb.append(i+1);
			sb.append(':');
			// Padding then keeping the last 4 characters gives a fixed 4-digit hex form, e.g. 0x2a
			// becomes "002a".
			String hex = "0000" + Integer.toHexString(superIndexes.get(i).intValue());
			sb.append(hex.substring(hex.length() - 4));
			sb.append('\n');
		}
		return sb.toString();
	}
	
	/**
	 * 指定オブジェクトが存在するかをマッチング式で調べます。
	 * モード2は存在すれば不一致、モード3は存在しなければ不一致とします。
	 * @param ArrayList<SearchWord> 検索語のリスト
	 * @param int  マッチング
	 * @return 合致するかの真偽値
	 */
	public boolean isExist(ArrayList<SearchWord> keywords,int match)
	{
		// exist is a match counter, and -1 means a mode 2 or mode 3 word rejected the record; the
		// loop stops at -1, so every word is checked before a record is accepted.
		int exist = 0;
		for(Iterator<SearchWord> it = keywords.iterator();exist >= 0 && it.hasNext();){
			SearchWord sw = it.next();
			switch(sw.getMode()){
			case DENIAL_KEYWORD:
				if(this.isExist(sw.getWord())){
					exist = -1;
				}else{
					exist++;
				}
				break;
			case PRIORITY_KEYWORD:
				if(this.isExist(sw.getWord())){
					exist++;
				}else{
					exist = -1;
				}
				break;
			default:
				if(this.isExist(sw.getWord())){
					exist++;
				}
			}
		}
		// With an empty list the result is true only for match 0.
		return exist >= match;
	}

	/**
	 * インデックスが存在するかを調べます。
	 * @param pIndex 検索語
	 * @return 合致するかの真偽値
	 */
	public boolean isExist(String pIndex)
	{
		boolean exist = false;
		int superIndex = AbstractSuperIndex.getSuperIndex(pIndex);
		Iterator<Integer> it = superIndexes.iterator();
		// A hit only shows the 4-byte CRC is present; a different word can share it, so callers
		// must still check the real text.
		while(it.hasNext() && !exist)
		{
			if(it.next().intValue() == superIndex)
			{
				exist = true;
			}
		}
		return exist;
	}
	
	/**
	 * 保存されているスーパーインデックスを取得します。
	 * @param number スーパーインデックス配列位置
	 * @return 指定されたスーパーインデックス
	 */
	public int getIndex(int number)
	{
		int superIndex = 0;
		try
		{
			superIndex = superIndexes.get(number).intValue();
		}
		catch(IndexOutOfBoundsException Ex){Ex.printStackTrace();}
		return superIndex;
	}
	
	/**
	 * スーパーインデックスが削除されているか調べます。
	 * @return 削除済かの真偽値
	 */
	public boolean isDeleted(){return this.deleted;}

	/**
	 * 削除フラグをセットします。
	 * @param deleted 削除済かの真偽値
	 */
	public void setDeleted(boolean deleted)
	{
		this.deleted = deleted;
	}

	/**
	 * スーパーインデックスの列を取得します。
	 * @return スーパーインデックスのリスト
	 */
	public ArrayList<Integer> getSuperIndexes(){
		// The live list is returned, so changes made by the caller go straight into this index.
		return superIndexes;
	}
	/**
	 * スーパーインデックスと対応しているデータが持つ先頭番号を取得します。
	 * @return 先頭番号
	 */
	public long getStartRecord(){
		return startRecord;
	}
	/**
	 * スーパーインデックスの列をセットします。
	 * @param superIndexes スーパーインデックス列
	 */
	public void setSuperIndexes(ArrayList<Integer> superIndexes){
		this.superIndexes = superIndexes;
	}
	/**
	 * スーパーインデックスと対応しているデータが持つ先頭番号をセットします。
	 * @param startRecord 先頭番号
	 */
	public void setStartRecord(long startRecord){
		this.startRecord = startRecord;
	}
	/**
	 * 保持しているスーパーインデックスを削除します。
	 */
	public void resetSuperIndexes(){
		superIndexes.clear();
	}
	/**
	 * 保持しているスーパーインデックスを再構築します。
	 */
	public void resetSuperIndexes(AbstractDalvilioIndex normalIndexes)
	{
		// Words past the 28th throw IndexException, which is swallowed, so only the first 28 index
		// words get a CRC.
		superIndexes.clear();
		Iterator<String> it = normalIndexes.getIndexes().iterator();
		while(it.hasNext())
		{
			try{addSuperIndex(it.next());}
			catch(IndexException Ex){}
		}
	}
	/**
	 * インデックスを追加します。
	 * @param indexWord スーパーインデックスにするインデックス文字列
	 */
	public void addSuperIndex(String indexWord) throws IndexException
	{
		// The cap of 28 matches the limit on normal indexes.
		if(superIndexes.size() < MAX_INDEX_COUNT){
		superIndexes.add(new Integer(AbstractSuperIndex.getSuperIndex(indexWord)));
		}else{
			throw new IndexException();
		}
	}
}

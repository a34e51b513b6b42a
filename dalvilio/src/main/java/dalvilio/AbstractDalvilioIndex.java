/*
 * Holds the metadata of one record: an ordered list of index words, plus the title, file name,
 * display and tab widths, author, dates, attached file names and a change flag. addIndex and
 * setIndex cut each word to INDEX_STRING_LENGTH bytes in DALVILIO_ENCODING and skip a word that is
 * a prefix of a stored one. Where a stored word is a prefix of the new word, the stored word is
 * replaced, so the list keeps the longer form. setIndex can leave blank entries, which
 * reduceIndexes drops; getIndexes calls it before returning the list. Subclasses decide which
 * positions are date indexes.
 */
package dalvilio;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * ともこファイル、抽象インデックスです。<br>
 * これはあくまで抽象クラスであり、実際の処理は<br>
 * 継承先クラスに委ねる設計。<br>
 * <br>
 * インデックスは最大２８個、各64バイトまで保持します。<br>
 * 
 */
public abstract class AbstractDalvilioIndex implements Serializable,Dalvilio
{
	private static final long serialVersionUID = 1L;

	//保存インデックス
	protected ArrayList<String> indexes = new ArrayList<String>();// 保存インデックス
	protected String fileName = "";	//ファイルネーム
	protected String title = ""; // タイトル文字列表現
	//表示幅
	protected byte width = DISPLAY_WIDTH;
	//TAB幅
	protected byte tabSpace = TAB_SPACE;
	//作成者
	protected String author = "";
	//作成日付
	protected String createDate = null;
	//更新日付
	protected String editDate = null;
	//添付ファイル名リスト
	protected ArrayList<String> attachedFiles = new ArrayList<String>();
	//変更フラグ
	protected boolean changed = false;
	
	/**
	 * 変更されているかを調べます。
	 * @return 変更されているかの真偽値
	 */
	public boolean isChanged()
	{
		return changed;
	}
	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}

	/**
	 * インデックスを取得します。
	 * @return 指定のインデックス文字列
	 */
	public String getIndexAt(int pos){return indexes.get(pos);}
	
	/**
	 * 指定位置のインデックスを日付Stringで取得します。
	 * @return 指定日付インデックスのString表現
	 */
	public String getDateIndexByString(int pos){
		// A non-date entry comes back unchanged; for a date entry the first character is skipped,
		// characters 1–4 are the year, 5–6 the month and the rest the day, and parseInt drops
		// leading zeros, so a month of "07" prints as 7.
		if(!isDateIndex(pos)){return indexes.get(pos);}
		String index = indexes.get(pos);
		return converDateToString(
				Integer.parseInt(index.substring(1, 5)),
				Integer.parseInt(index.substring(5, 7)),
				Integer.parseInt(index.substring(7))
				);
	}
	public static String converDateToString(int year,int month,int day){
		return "\u65e5\u4ed8\uff1a" + year + "\u5e74" + month + "\u6708" + day + "\u65e5";
	}
	/**
	 * 指定位置に設定されたインデックスが日付インデックスか否か調べます。
	 * @param pos インデックスの位置
	 * @return 日付インデックスか否かの真偽値
	 */
	public abstract boolean isDateIndex(int pos);
	
	/**
	 * 更新日付に現在日時をセットします。
	 */
	public void updateEditDate(){
		// The text depends on the JVM's default locale, so two machines can store different
		// strings for the same moment.
		DateFormat DF = DateFormat.getDateTimeInstance(
				DateFormat.MEDIUM,DateFormat.MEDIUM);
		editDate = DF.format(new Date());
	}
	/**
	 * 作成日付に現在日時をセットします。
	 */
	public void setNewCreateDate(){
		DateFormat DF = DateFormat.getDateTimeInstance(
				DateFormat.MEDIUM,DateFormat.MEDIUM);
		createDate = DF.format(new Date());
	}
	/**
	 * 指定オブジェクトが存在するかをマッチング式で調べます。
	 * モード2は存在すれば不一致、モード3は存在しなければ不一致とします。
	 * @param ArrayList<SearchWord> 検索語のリスト
	 * @param int  マッチング
	 * @return 合致するかの真偽値
	 */	
	public boolean isExist(ArrayList<SearchWord> pWords,int pMatch) {
		// exist counts matching words, and -1 means a denial word was found or a priority word was
		// missing; the loop stops there. Example: a normal word found gives 1, then a denial word
		// found gives -1, so the result is false for pMatch 1. An empty list returns true only
		// when pMatch is 0 or less.
		int exist = 0;
		for(Iterator<SearchWord> it = pWords.iterator();exist>= 0 && it.hasNext();){
			SearchWord sw = it.next();
			switch(sw.getMode()){
			case DENIAL_KEYWORD:
				if(isExist(sw.getWord())){
					exist = -1;
				}else{
					exist++;
				}break;
			case PRIORITY_KEYWORD:
				if(isExist(sw.getWord())){
					exist++;
				}else{
					exist = -1;
				}break;
			default:
				if(isExist(sw.getWord())){
					exist++;
				}
			}
		}
		return exist >= pMatch;
	}
	
	/**
	 * インデックスに指定文字と一致するインデックスが存在するかを調べます。
	 * @param indexWord インデックス文字列
	 * @return 指定文字列と一致するインデックスが存在するかの真偽値
	 */
	private boolean isExist(String indexWord)
	{
		boolean exist = false;
		// Besides an exact match, a stored entry that starts with the word counts, so "ab" finds a
		// stored "abc" but "abcd" does not.
		if(indexes.contains(indexWord)){
			exist = true;
		}else{
			//前方一致するインデックスを探す
			Iterator<String> it = indexes.iterator();
			while(it.hasNext() && !exist){
				String iString = it.next();
				exist = iString.startsWith(indexWord);
			}
		}
		return exist;
	}
	/**
	 * インデックスに指定文字に置き換えができるインデックス文字列の位置を取得します。
	 * 置き換えをする文字列は指定文字より文字数が少なくなくてはなりません。
	 * @param indexWord 置き換える文字列
	 * @return インデックス文字列の位置（置き換え対象なしで-1を返す。）
	 */
	private int getReplaceIndex(String indexWord)
	{
		int pos = -1;
		for(int i = 0;i < indexes.size();i++)
		{
			// This is the reverse of isExist: here a stored entry must be a prefix of the new
			// word, and the first such position wins. A blank entry is a prefix of every word, so
			// a blank slot can be picked for replacement.
			if(indexWord.startsWith(indexes.get(i)))
			{
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	/**
	 * インデックスを追加します。<br>
	 * <br>
	 * null又は存在する文字列を加えたい場合は追加されません。<br>
	 * 文字インデックスは置き換えられます。
	 * @param indexWord 追加するインデックス文字列
	 * @see #getIndexAt(int)
	 */
	public void addIndex(String indexWord) throws IndexException
	{
		// Null or empty input changes nothing, and the change flag stays as it was.
		if(indexWord == null || indexWord.length() == 0){
			//nullは加えない
			//何もしない
		}else{
			//インデックスは64byteまで（byte単位で判断）
			indexWord = getSubString(indexWord,INDEX_STRING_LENGTH);
			if(!isExist(indexWord)){
				// The shorter entry is removed and the new word is appended, so it moves to the
				// end. Example: ["ab","cd"] plus "abc" gives ["cd","abc"].
				int replace = getReplaceIndex(indexWord);
				if(replace != -1){
					indexes.remove(replace);
				}else if(indexes.size() >= MAX_INDEX_COUNT){
					//新しいインデックスは２８個まで
					throw new IndexException();
				}
				indexes.add(indexWord);
			}
			// This is set even when the word was already present and the list did not change.
			changed = true;
		}
	}
	/**
	 * 指定位置のインデックスを文字で置換えます。<br>
	 * <br>
	 * null又は存在する文字列を加えたい場合は追加されません。
	 * @param pos 要素の位置
	 * @param indexWord 置き換える文字列
	 * @see #addIndex(String)
	 */
	public void setIndex(int pos,String indexWord)
	throws IndexException
	{
		// When pos is past the end, the word is added.
		if(pos >= indexes.size()){
			addIndex(indexWord);
			return;
		}
		if((indexWord != null && indexWord.length() != 0) || indexes.get(pos).length() == 0){
			//既存の冗長文字列の位置で置換える処理
			int replacePos = getReplaceIndex(indexWord);
			// replacePos is the first entry that is a prefix of the word; the slot at pos is
			// overwritten only if there is none, or if it is pos itself.
			if(replacePos == -1 || pos == replacePos){
				//置換え対象がないか、指定位置と置換文字列の位置が同じならば指定位置で置換え
				indexes.set(pos, indexWord);
				changed = true;
			}
			// The second lookup sees the list after any overwrite. Example: with ["ab","xy"],
			// setIndex(1,"abc") skips the first set and then writes "abc" into slot 0, leaving
			// slot 1 as "xy". With an empty word over a blank slot, the first blank entry is
			// removed.
			if((pos = getReplaceIndex(indexWord)) != -1){
				if(indexWord.length() != 0){
					//見つかった場所で置換
					indexes.set(pos, indexWord);
				}else{
					//空文字列なら削除
					indexes.remove(pos);
				}
				changed = true;
				
			}
		}else{
			// A blank is kept in place until reduceIndexes runs, and the change flag is not set
			// here.
			indexes.set(pos, "");
		}
	}
	
	/**
	 * 指定文字列のWindows-31Jでのバイト数を求めます。
	 * @param str 判別したい文字列
	 * @return バイト数
	 */
	private int getStringByteCount(String str)
	{
		byte[] strByte = new byte[0];
		try
		{
			// If the encoding is unsupported, the count stays 0, so getSubString keeps the whole
			// string.
			strByte = str.getBytes(DALVILIO_ENCODING);
		}
		catch(UnsupportedEncodingException UEE)
		{
			UEE.printStackTrace();
		}
		return strByte.length;
	}
	
	
	/**
	 * 指定した文字列から指定したバイト数以内の文字列を取得します。
	 * @param str 元の文字列
	 * @param byteCount 取り出す最大バイト数
	 * @return 取り出した最大バイト数分の文字列
	 */
	private String getSubString(String str,int byteCount)
	{
		StringBuilder sb = new StringBuilder(str);
		
		// One character is removed from the end per pass and the string is encoded again; if every
		// character took two bytes, 33 characters (66 bytes) would be cut to 32 for a 64-byte
		// limit.
		while(getStringByteCount(sb.toString()) > byteCount)
		{
			sb.delete(sb.length() - 1,sb.length());
		}
		return sb.toString();
	}

	
	/**
	 * インデックス情報を文字列で取得します。
	 * @return インデックスの文字列
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for(int i = 0;i < indexes.size();i++){
			sb.append("\u7d22\u5f15"+(i+1)+":");
			sb.append(getIndexAt(i));
			if(isDateIndex(i)){
				sb.append("\u2190\u65e5\u4ed8\u578b");
			}else{
				sb.append(" \u2190CRC:");
				// Padding with "0000" and keeping the last four characters gives a fixed width,
				// e.g. 0x1a becomes "001a"; the CRC is masked to 16 bits, so it never needs more
				// than four digits.
				String hex = "0000" +Integer.toHexString(AbstractSuperIndex.getSuperIndex(getIndexAt(i)));
				sb.append(hex.substring(hex.length() - 4));
			}
			sb.append('\n');
		}
		sb.append("\u30d5\u30a1\u30a4\u30eb\u540d:");
		sb.append(fileName);
		sb.append('\n');
		sb.append("\u8868\u984c:");
		sb.append(title);
		sb.append('\n');
		sb.append("\u8868\u793a\u5e45:");
		sb.append(width);
		sb.append("  TAB\u5e45:");
		sb.append(tabSpace);
		sb.append('\n');

		sb.append("\u4f5c\u6210\u8005:");
		sb.append(author);
		sb.append('\n');
		sb.append("\u4f5c\u6210\u65e5:");
		sb.append(createDate);
		sb.append('\n');
		sb.append("\u66f4\u65b0\u65e5:");
		sb.append(editDate);
		sb.append('\n');
		if(editDate != null){
			// These bytes use the platform default charset; masking with 0xFF prints bytes from
			// 0x80 up without a sign, and there is no padding, so 0x0a prints as "a".
			byte[] bData = editDate.getBytes();
			for(int i = 0;i<bData.length;i++)
			{
				
				sb.append(Integer.toHexString(bData[i] & 0xFF ));
				sb.append('\n');
			}
		}
		sb.append("\u6dfb\u4ed8\u30d5\u30a1\u30a4\u30eb\u540d\uff1a");
		// Each name is followed by a comma, including the last.
		for(int i = 0;i < attachedFiles.size();i++){
			sb.append(attachedFiles.get(i));
			sb.append(',');
		}
		sb.append('\n');
		
		return sb.toString();
	}
	/**
	 * 紐付けファイル名を取得します。
	 * @return 紐付けファイル名のリスト
	 */
	public ArrayList<String> getAttachedFiles()
	{
		return attachedFiles;
	}
	/**
	 * 作成者を取得します。
	 * @return 作成者
	 */
	public String getAuthor(){
		return author;
	}
	/**
	 * 作成日
	 * @return 作成日
	 */
	public String getCreateDate(){
		return createDate;
	}
	/**
	 * 更新日
	 * @return 更新日
	 */
	public String getEditDate(){
		return editDate;
	}
	/**
	* ファイル名を取得します。
	* @return ファイル名
	*/
	public String getFileName(){
		return fileName;
	}
	/**
	 * 使っていないインデックスを削除します。
	 */
	public void reduceIndexes(){
		// The loop runs backwards so that each removal does not shift entries not yet visited.
		for(int i = indexes.size() - 1;i >= 0;i--){
			if(indexes.get(i).length() == 0){
				indexes.remove(i);
			}
		}
	}
	/**
	 * インデックスのリストを取得します。
	 * @return インデックスのリスト
	 */
	public ArrayList<String> getIndexes(){
		// Blank entries are dropped first, so positions taken earlier from getIndexAt may shift.
		reduceIndexes();
		return indexes;
	}
	/*
	 * TAB幅を取得します。
	 */
	public byte getTabSpace(){
		return tabSpace;
	}
	/*
	 * TABサイズを取得します。
	 */
	public byte getTabSize(){
		// The result is tabSpace minus 10, cast back to a byte; e.g. 14 gives 4.
		return (byte)(tabSpace - 10);
	}
	/**
	 * 表題を取得します。
	 * @return 表題
	 */
	public String getTitle(){
		return title;
	}
	/**
	 * 表示幅を取得します。
	 * @return 表示幅
	 */
	public byte getWidth(){
		return width;
	}
	/**
	 * 紐付けファイル名をセットします。
	 * @param attachedFiles 紐付けファイル名
	 */
	public void setAttachedFiles(ArrayList<String> attachedFiles)
	{
		// The caller's list itself is kept, so later changes through either reference affect both.
		this.attachedFiles = attachedFiles;
	}
	/**
	 * 作成者をセットします。
	 * @param author 作成者
	 */
	public void setAuthor(String author){
		this.author = author;
	}
	/**
	 * 作成日をセットします。
	 * @param createDate 作成日
	 */
	public void setCreateDate(String createDate){
		this.createDate = createDate;
	}
	/**
	 * 更新日をセットします。
	 * @param editDate 更新日
	 */
	public void setEditDate(String editDate){
		this.editDate = editDate;
	}
	/**
	 * ファイル名をセットします。
	 * @param fileName ファイル名
	 */
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	/**
	 * インデックスのリストをセットします。
	 * @param indexes インデックスのリスト
	 */
	public void setIndexes(ArrayList<String> indexes)
	{
		// The list is kept by reference, and any blank entries in it stay until reduceIndexes
		// runs.
		this.indexes = indexes;
	}
	/**
	 * TAB幅をセットします。
	 * @param tabSpace TAB幅
	 */
	public void setTabSpace(byte tabSpace){
		this.tabSpace = tabSpace;
	}
	/**
	 * 表題をセットします。
	 * @param title 表題
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}
	/**
	 * 表示幅をセットします。
	 * @param width 表示幅
	 */
	public void setWidth(byte width)
	{
		this.width = width;
	}
	/**
	 * インデックスの要素数を取得します。
	 * @return 要素数
	 */
	public int getIndexSize(){
		// Unlike getIndexes, this count includes blank entries.
		return indexes.size();
	}
}

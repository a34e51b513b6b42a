package dalvilio;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * ともこファイルのデータを代表するデータ抽象クラスです。<br>
 * 各TomokoDataはこのクラスを継承をしています。<br>
 * ともこデータは、DALVILIOIndex 及び DALVILIOSuperIndex と<br>
 * 本文データで構成されます。
 * 
 */
public abstract class AbstractDalvilioData implements Serializable,Dalvilio{
	/**
	 * Bytes 0x0C, 0x02 and 0x13 are shown as spaces in the text; the stored data keeps them.
	 */
	private static final long serialVersionUID = 1L;
	//ともこファイル位置
	protected int dataNumber = 0;
	
	//バイナリファイルかどうか
	protected boolean binary = false;
	
	//暗号化しているかどうか
	protected boolean crypt = false;
	
	
	//--------------------------------------------------------------
	//インデックス
	protected AbstractDalvilioIndex normalIndex;
	//スーパーインデックス
	protected AbstractSuperIndex superIndex;
	//本文データ
	protected ArrayList<Byte> data;
	//--------------------------------------------------------------
	//スペースに置き換える制御文字
	private byte[] replaceSpace = {0x0C,0x02,0x13};
	
	/**
	 * ともこデータを文字列として返します。
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append(superIndex.toString());
		sb.append(normalIndex.toString());
		sb.append(getStringData());
		return sb.toString();
	}

	/**
	 * インデックスを追加します。
	 * @param indexWord 追加する単語
	 */
	public abstract void addIndex(String indexWord) throws IndexException;

	/**
	 * バイト配列形式でデータを取得します。
	 * @return バイト列形式のデータ
	 */
	public byte[] getDataByBinary() throws DataTypeException{
		if(!isBinary()){throw new DataTypeException();}
		return getBytes();
	}
	
	/**
	 * 文字列形式でデータを取得します。
	 * @return 文字列形式の本文
	 */
	public String getDataByString(){
		return getStringData();
	}
	/**
	 * データをバイト配列で返します。
	 * @return 本文のバイト配列
	 */
	public byte[] getBytes()
	{
		byte[] bData = new byte[data.size()];
		for(int i=0;i<data.size();i++){
			bData[i] = data.get(i).byteValue();
		}
		return bData;
	}
	
	/**
	 * ターゲット文字を見つけてスペースに変換します。
	 * @param value ターゲットの入っているByte
	 * @return 変換済みのByte
	 */
	private byte replaceValue(byte value)
	{
		for(int i = 0;i< replaceSpace.length;++i)
		{
			if(value == replaceSpace[i])
			{
				return 0x20;
			}
		}
		return value;
	}
	
	/**
	 * 保存すべきともこデータを返します。
	 * @return ともこデータ保存用オブジェクト
	 */
	public abstract Object getWriteData();

	/**
	 * 文字列形式でデータを取得します。<br>
	 * 改行コードはLFに統一されます。
	 */
	public String getStringData(){
		String sData = null;
		// A crypted record is checked before binary, so when both flags are set the crypt summary
		// is what is shown.
		if(isCrypt()){
			StringBuilder sb = new StringBuilder();
			sb.append("\u6697\u53f7\u5316\u30c7\u30fc\u30bf \n\u8868\u984c[");
			sb.append(normalIndex.getTitle());
			sb.append(']');
			sb.append('\n');
			sb.append("\u5909\u63db\u30d5\u30a1\u30a4\u30eb\u540d <");
			sb.append(normalIndex.getFileName());
			sb.append('>');
			sb.append('\n');
			sData = sb.toString();
		}else if(isBinary()){
			StringBuilder sb = new StringBuilder();
			sb.append("\u30d0\u30a4\u30ca\u30ea\u30c7\u30fc\u30bf [");
			sb.append(normalIndex.getTitle());
			sb.append(']');
			sb.append('\n');
			sb.append("\u5909\u63db\u30d5\u30a1\u30a4\u30eb\u540d <");
			sb.append(normalIndex.getFileName());
			sb.append(">");
			sb.append('\n');
			sData = sb.toString();
		}else{
			//表示する文字列だけ制御文字をスペースにする
			byte[] bData = getBytes();
			for(int i = 0;i < bData.length;i++){
				bData[i] = replaceValue(bData[i]);
			}
			try{
				sData = new String(bData,DALVILIO_ENCODING);
			}catch(UnsupportedEncodingException UEE){
				// This fallback decodes with the platform default charset only if Windows-31J is
				// missing.
				sData = new String(bData);
			}
		}
		// CRLF is folded first; doing the lone CR first would turn each CRLF into two LFs.
		return sData.replaceAll("\r\n","\n").replaceAll("\r","\n");
	}

	/**
	 * 指定オブジェクトが存在するかをマッチング式で調べます。
	 * モード2は存在すれば不一致、モード3は存在しなければ不一致とします。
	 * @param ArrayList<SearchWord> 検索語のリスト
	 * @param int  マッチング
	 * @return 合致するかの真偽値
	 */	
	public boolean isExist(ArrayList<SearchWord> pWords,int pMatch){
		// This mirrors the AbstractSuperIndex rule: -1 means a mode 2 or 3 word rejected the
		// record, and every word is checked until then.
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
	 * 指定オブジェクトが存在するかを調べます。
	 * @param word 検索語
	 * @return 合致するかの真偽値
	 */
	public abstract boolean isExist(String word);

	/**
	 * 文字列でデータをセットします。
	 * @param str ファイルにするString
	 */
	public void setStringData(String str)
	{
		// This reverses the LF conversion in getStringData; text that already has CRLF keeps it.
		str = str.replaceAll("\r?\n","\r\n");
		data = new ArrayList<Byte>();
		try
		{
			byte[] byteData = str.getBytes(DALVILIO_ENCODING);
			for(int i = 0;i < byteData.length;++i){
				data.add(new Byte(byteData[i]));
			}
		}
		catch(UnsupportedEncodingException UEE)
		{
			UEE.printStackTrace();
		}
	}
	/**
	 * 現在の日付を文字列で取得します。
	 * @return 現在の日付の文字列
	 */
	public String getDateString(){
		DateFormat dfDate = DateFormat.getDateInstance();
		return dfDate.format(new Date());
	}
	/**
	 * バイナリデータか調べます。
	 * @return バイナリデータか否かの真偽値
	 */
	public boolean isBinary(){
		return binary;
	}
	/**
	 * 暗号化しているかを調べます。
	 * @return 暗号化しているかの真偽値
	 */
	public boolean isCrypt(){
		return crypt;
	}
	/**
	 * 削除済かを調べます。
	 * @return 削除済かの真偽値
	 */
	public boolean isDeleted(){
		// The deleted flag is held by the super index, so this needs superIndex to be set.
		return superIndex.isDeleted();
	}
	/**
	 * データ位置を取得します。
	 * @return データ位置
	 */
	public int getDataNumber(){
		return dataNumber;
	}
	/**
	 * 通常インデックスを取得します
	 * @return 通常インデックス
	 */
	public AbstractDalvilioIndex getIndex(){
		
		// Both getters drop empty indexes and rebuild the super index CRCs, so the two always
		// agree when handed out.
		normalIndex.reduceIndexes();
		superIndex.resetSuperIndexes(normalIndex);
		return normalIndex;
	}
	/**
	 * スーパーインデックスを取得します。
	 * また、スーパーインデックスを保持しているインデックスの値で上書きします。
	 * @return スーパーインデックス
	 */
	public AbstractSuperIndex getSIndex(){
		
		normalIndex.reduceIndexes();
		superIndex.resetSuperIndexes(normalIndex);
		return superIndex;
	}
	/**
	 * バイナリデータかをセットします。
	 * @param binary バイナリデータか否かの真偽値
	 */
	public void setBinary(boolean binary){
		this.binary = binary;
	}
	/**
	 * データ位置の整数をセットします。
	 * @param dataNumber データ位置の整数
	 */
	public void setDataNumber(int dataNumber){
		this.dataNumber = dataNumber;
	}
	/**
	 * 通常インデックスをセットします。
	 * @param index 通常インデックス
	 */
	public void setIndex(AbstractDalvilioIndex index){
		this.normalIndex = index;
	}

	/**
	 * スーパーインデックスをセットします。
	 * @param sIndex スーパーインデックス
	 */
	public void setSIndex(AbstractSuperIndex sIndex){
		this.superIndex = sIndex;
	}
	/**
	 * ともこデータのバイトリストを取得します。
	 * @return バイトリスト
	 * @see ArrayList#ArrayList()
	 */
	public ArrayList<Byte> getData(){
		return data;
	}

	/**
	 * ともこデータのバイトリストをセットします。
	 * @param data ともこデータのバイトリスト
	 * @see ArrayList#ArrayList()
	 */
	public void setData(ArrayList<Byte> data){
		this.data = data;
	}
	/**
	 * 本文の表題を取得します。
	 * @return 本文の表題
	 */
	public String getTitle(){
		StringBuilder sb = new StringBuilder("");
		if(isBinary())
		{
			// Only one tag is shown, in the order binary, crypted, deleted.
			sb.append("[\u30d0\u30a4\u30ca\u30ea]");
		}
		else if(isCrypt())
		{
			sb.append("[\u6697\u53f7\u5316]");
		}
		else if(isDeleted())
		{
			sb.append("[\u524a\u9664]");
		}
		sb.append(normalIndex.getTitle());
		return sb.toString();
	}
}

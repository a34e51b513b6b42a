package dalvilio;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * ともこファイルを代表するファイル抽象クラスです。<br>
 * 各TomokoFileファイルはこのクラスを継承をしています。<br>
 * ともこファイルは、DALVILIOIndex 及び DALVILIOSuperIndex<br>
 * を内包し、本文にあたる DALVILIODataを格納しています。<br>
 * 
 */
public abstract class AbstractDalvilioFile implements Serializable,Dalvilio
{
	private static final long serialVersionUID = 1L;
	//ともこファイル名
	protected String fileName = null;
	//インデックスファイル名
	protected String indexFileName = null;
	
	/**
	 * ともこファイルが存在するかを調べます。
	 */
	public abstract boolean isExist();
	
	/**
	 * ファイルオブジェクトチェックをします。(外部参照用)
	 */
	public static boolean isExist(String fileName)
	{
		File f = new File(fileName);
		return f.exists();
	}
	/**
	 * Tomokoデータの表題を取得します。
	 * @param pos Tomokoデータファイル位置
	 * @return 表題
	 * @throws IOException IO読込エラー
	 * @throws DataOutOfBoundsException Tomokoデータ範囲外エラー
	 */
	public abstract String getTitle(int pos)
	throws IOException,DataOutOfBoundsException,DeleteDataException;
	
	/**
	 * 検索語句の合致するオブジェクトの位置リストを検索モード別で取得します。
	 * 0はスピード、1はノーマル、それ以外はフルサーチです。
	 * @param searchWords 検索とする語句リスト
	 * @param searchMode 検索モード
	 * @param matchCount 合致させたい数
	 * @param target 検索対象位置
	 * @return 検索とした結果に合致するともこデータのファイル位置リスト
	 */
	public ArrayList<Integer> search(ArrayList<SearchWord> searchWords,int searchMode,int matchCount,ArrayList<Integer> target)
	{
		// Any mode other than 0 or 1, negatives included, falls back to a full search.
		ArrayList<Integer> selectNumbers = null;
		switch(searchMode)
		{
		case NORMAL_SEARCH:
			selectNumbers = normalSearch(searchWords,matchCount,target);
			break;
		case SPEED_SEARCH:
			selectNumbers = speedSearch(searchWords,matchCount,target);
			break;
		default:
			selectNumbers = fullSearch(searchWords,matchCount,target);
			break;
		}
		return selectNumbers;
	}

	
	/**
	 * 検索語句の合致するオブジェクトの位置リストをフルサーチで取得します。
	 * @param ArrayList<SearchWord> 検索とする語句リスト
	 * @param int target 合致させたい数
	 * @param number 検索対象位置
	 * @return 全データの検索結果に合致するともこデータのファイル位置リスト
	 */
	protected abstract ArrayList<Integer> fullSearch(ArrayList<SearchWord> keys,int target,ArrayList<Integer> number);
	/**
	 * 検索語句の合致するオブジェクトの位置リストをノーマルで取得します。
	 * @param ArrayList<SearchWord> 検索とする語句リスト
	 * @param  int target 合致させたい数
	 * @param number 検索対象位置
	 * @return 全データの検索結果に合致するともこデータのファイル位置リスト
	 */
	protected abstract ArrayList<Integer> normalSearch(ArrayList<SearchWord> keys,int target,ArrayList<Integer> number);
	/**
	 * 検索語句の合致するオブジェクトの位置リストをスピードで取得します。
	 * @param ArrayList<SearchWord> 検索とする語句リスト
	 * @param int target 合致させたい数
	 * @param number 検索対象位置
	 * @return 全データの検索結果に合致するともこデータのファイル位置リスト
	 */
	protected abstract ArrayList<Integer> speedSearch(ArrayList<SearchWord> keys,int target,ArrayList<Integer> number);
	
	/**
	 * 全データのファイル位置を取得します。
	 * @return 全データ数の整数リスト
	 */
	protected ArrayList<Integer> getAllDataNumbers(){
		ArrayList<Integer> numbers = new ArrayList<Integer>();
		int max = getSize();
		// Positions are 1-based, so a file of 3 records gives [1, 2, 3]; a size of 0 gives an
		// empty list.
		for(int i = 1 ;i <= max; i++){
			numbers.add(Integer.valueOf(i));
		}
		return numbers;
	}
	/**
	 * 本文データ数を取得します。
	 * @return 本文数
	 */
	public abstract int getSize();

	/**
	 * ファイルのフルパスを取得します。
	 * @param fileName ロードするファイル名
	 * @return ロードするファイル名の絶対パス
	 */
	public String getAbsolutePath(String fileName){
		File f = new File(fileName);
		return f.getAbsolutePath();
	}
	
	/**
	 * ディレクトリ名Stringを取得します。
	 * @param fileName ロードするファイル名
	 * @return ロードするファイルのあるディレクトリ
	 */
	public String getDirectory(String fileName){
		File f = new File(fileName);
		String fullPath = f.getAbsolutePath();
		// This cuts at the last place the file name text appears in the full path.
		return fullPath.substring(0,fullPath.lastIndexOf(f.getName()));
	}

	/**
	 * ファイルを読み込み本文を取得します。
	 * @param pos Tomokoデータファイル位置
	 * @throws IOException IO読込エラー
	 * @throws DataOutOfBoundsException Tomokoデータ範囲外エラー
	 */
	public abstract AbstractDalvilioData readDalvilioData(int pos)
	throws IOException,DataOutOfBoundsException,DeleteDataException;

	/**
	 * ファイルに書き込みます。
	 * @param data 書き込むデータ
	 * @throws IOException IO読込エラー
	 * @throws DataOutOfBoundsException Tomokoデータ範囲外エラー
	 */
	public abstract void writeDalvilioData(AbstractDalvilioData data)
	throws IOException,DataOutOfBoundsException,DeleteDataException;
	/**
	 * 本文を取得します。
	 * @param pos Tomokoデータファイル位置
	 * @return 本文データ列
	 * @throws IOException IO読込エラー
	 * @throws DataOutOfBoundsException Tomokoデータ範囲外エラー
	 */
	public abstract AbstractDalvilioData getDalvilioData(int pos)
	throws IOException,DataOutOfBoundsException;

	/**
	 * ファイル名を取得します。
	 * @return ファイル名
	 */
	public String getFileName(){
		return fileName;
	}
	/**
	 * インデックスファイル名を取得します。
	 * @return インデックスファイル名
	 */
	public String getIndexFileName(){
		return indexFileName;
	}
	/**
	 * ファイル名をセットします。
	 * @param fileName ファイル名
	 */
	public void setFileName(String fileName){
		this.fileName = fileName;
	}
	/**
	 * インデックスファイル名をセットします。
	 * @param indexFileName インデックスファイル名
	 */
	public void setIndexFileName(String indexFileName){
		this.indexFileName = indexFileName;
	}
	
}

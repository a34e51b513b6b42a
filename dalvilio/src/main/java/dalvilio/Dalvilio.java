package dalvilio;

/**
 * 友子&アルファファイルの定数を記載するヘルパクラス
 */
public interface Dalvilio {

	/** トモコのファイルエンコーディング */
    String DALVILIO_ENCODING = "Windows-31J";

	/** DOS版トモコデータ長. */
	int DATA_LENGTH = 122;

	/** ファイル1レコードに含まれるデータ長 */
	int TOMOK_RECORD_LENGTH = DATA_LENGTH + 6;

	/** 最大索引保有可能数 */
	int MAX_INDEX_COUNT = 28;

	/** 通常のデータの表示幅. */
	byte DISPLAY_WIDTH = 81;

	/** 通常のタブ変換のスペースの個数. */
	byte TAB_SPACE = 0x0e;

	/** 1レコードに含まれる索引(スーパーインデックス)の長さ. */
	int SUPERINDEX_LENGTH = 64;

	/** 1索引に含まれる索引情報の長さ. */
	int INDEX_STRING_LENGTH = 64;

	/** システムごとに通用する行区切り文字をセットします. */
	String LINE_SEPARATER = System.getProperty("line.separator");

	/** データレコード 先頭レコードの付加情報. */
	int FIRST_RECORD = 0x01;

	/** 先頭レコードの付加情報: ディスク上文字.byteのデータ. */
	int TEXT_RECORD = 0x02;
	/** 通常レコードの付加情報.(属性ビットOFF時). */
	int NORMAL_RECORD = 0x04;

	/** 暗号ビット. */
	int CRYPT_RECORD = 0x80;

	/** 先頭レコード テキストデータ. */
	int TEXT_FIRST_RECORD = FIRST_RECORD | TEXT_RECORD | NORMAL_RECORD;
	/** 通常レコード テキストデータ. */
	int TEXT_NORMAL_RECORD = NORMAL_RECORD | TEXT_RECORD;
	/** 先頭レコード バイナリ(非キャラクタ)データ. */
	int BINARY_FIRST_RECORD = FIRST_RECORD | NORMAL_RECORD;
	/** 通常レコード テキストバイナリ(非キャラクタ)データ. */
	int BINARY_NORMAL_RECORD = NORMAL_RECORD;
	/** 先頭レコード 暗号テキスト(非キャラクタ)データ. */
	int CRYPT_FIRST_RECORD = FIRST_RECORD | NORMAL_RECORD | CRYPT_RECORD;
	/** 通常レコード 暗号テキスト(非キャラクタ)データ. */
	int CRYPT_NORMAL_RECORD = NORMAL_RECORD | CRYPT_RECORD;

	/** 索引のテキストデータ前のマーク. */
	byte INDEX_MARK = 0x00;

	/** ファイル名のテキストデータ前のマーク. */
	byte FILE_NAME_MARK = 0x01;

	/** データタイトルのテキストデータ前のマーク. */
	byte TITLE_MARK = 0x02;

	/** データ表示幅とタブスペース数のデータ前のマーク. */
	byte WIDTH_MARK = 0x03;

	/** ファイル本体情報のマーク. */
	byte DATA_BODY_MARK = 0x04;

	/** 作者情報のテキストデータ前のマーク. */
	byte AUTHOR_MARK = 0x05;

	/** 作成日のテキストデータ前のマーク. */
	byte CREATE_DATE_MARK = 0x06;

	/** 索引編集日のテキストデータ前のマーク. */
	byte EDIT_DATE_MARK = 0x07;

	/** ファイル終了マーク. */
	byte END_MARK = 0x08;

	/** 日付索引の先頭バイト. */
	byte DATE_MARK = 0x1b;

	/** 添付ファイル名のテキストデータ前のマーク. */
	String ATTACH_FILE_MARK = "*N";

	/** トモコファイル接尾子 */
	String DALVILIO_SUFFIX = ".TMM";

	/** インデックスファイル接尾子 */
	String INDEX_SUFFIX = ".TMS";

	/** 高速検索(SuperIndexのみでの検索) */
	public static final int SPEED_SEARCH = 0;

	/** 通常検索(NormalIndex不一致時にはNormalDataまでで検索) */
	public static final int NORMAL_SEARCH = SPEED_SEARCH + 1;

	/** 完全検索(NormalIndex不一致時にもRawDataまでで検索) */
	public static final int FULL_SEARCH = NORMAL_SEARCH + 1;

	/** 検索対象範囲＝全ファイル */
	public static final int ALL_TARGET = 0;

	/** 検索対象範囲＝選択ファイル */
	public static final int SELECT_TARGET = ALL_TARGET + 1;

	/** 検索対象範囲＝結果追加 */
	public static final int ADD_TARGET = SELECT_TARGET + 1;

	/** 通常の検索キーワード */
	public static final int NORMAL_KEYWORD = 1;

	/** 拒否の検索キーワード */
	public static final int DENIAL_KEYWORD = 2;

	/** 優先検索キーワード */
	public static final int PRIORITY_KEYWORD = 3;
}

package dalvilio;

import java.io.Serializable;

/**
 * 検索語を表す検索語クラスです。
 * 検索用単語とそのCRC、検索モードを保持します。
 * 
 */
public class SearchWord implements Serializable,Dalvilio
{
	private static final long serialVersionUID = 1L;

	
	//ワード
	private String word;
	//CRC
	private int crc = 0;
	//検索モード
	private int mode = NORMAL_KEYWORD;


	/**
	 * 空の検索語を作成します。
	 */
	public SearchWord(){
		this.word = null;
		this.crc = 0;
		this.mode = NORMAL_KEYWORD;
	}
	/**
	 * 検索語を作成します。
	 * @param word 検索語
	 * @param mode 検索モード
	 */
	public SearchWord(String word,int mode)
	{
		this.word = word;
		this.mode = mode;
		// getSuperIndex strips spaces and trims, so a null word throws here; the no-argument
		// constructor is the only way to get a null word.
		this.crc = AbstractSuperIndex.getSuperIndex(this.word);
	}
	/**
	 * 検索語を作成します。
	 * @param word 検索語
	 */
	public SearchWord(String word)
	{
		this.word = word;
		this.mode = NORMAL_KEYWORD;
		this.crc = AbstractSuperIndex.getSuperIndex(this.word);
	}
	/**
	 * 検索語オブジェクトを文字列で表現します。
	 * @return 検索語オブジェクトの文字列
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder("\u691c\u7d22\u8a9e:");
		sb.append(word);
		sb.append(',');
		sb.append("CRC:");
		sb.append(crc);
		// Every mode other than 1 and 2, not just 3, is labelled as priority search.
		switch(mode)
		{
		case NORMAL_KEYWORD:
			sb.append("MODE:\u901a\u5e38\u691c\u7d22");
			break;
		case DENIAL_KEYWORD:
			sb.append("MODE:\u5426\u5b9a\u691c\u7d22");
			break;
		default:
			sb.append("MODE:\u512a\u5148\u691c\u7d22");
		break;
		}
		sb.append(Dalvilio.LINE_SEPARATER);
		return sb.toString();
	}

	/**
	 * 検索語のCRCを取得します。
	 * @return 検索語のCRC
	 */
	public int getCrc()
	{
		return crc;
	}
	/**
	 * 検索語のモードを取得します。
	 * @return 検索語のモード
	 */
	public int getMode()
	{
		return mode;
	}
	/**
	 * 検索語を取得します。
	 * @return 検索語
	 */
	public String getWord()
	{
		return word;
	}
	/**
	 * 検索語のCRCをセットします。
	 * @param crc 検索語のCRC
	 */
	public void setCrc(int crc)
	{
		// A crc set here is not checked against the word, and the isExist methods hash the word
		// again rather than read this value.
		this.crc = crc;
	}
	/**
	 * 検索語のモードをセットします。
	 * @param mode 検索語のモード
	 */
	public void setMode(int mode)
	{
		this.mode = mode;
	}
	/**
	 * 検索語をセットします。
	 * @param word 検索語
	 */
	public void setWord(String word)
	{
		this.word = word;
	}
}

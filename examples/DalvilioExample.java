/*
 * Appends one entry to the data file named by the first argument. It then prints every title by
 * its 1-based number, and the numbers that a normal search for 買い物 finds.
 */
import java.util.ArrayList;

import dalvilio.SearchWord;
import dalvilio.dos.DosDalvilioData;
import dalvilio.dos.DosDalvilioFile;

/**
 * dalvilio の使用例: 指定した知子ファイルに1件追加し、全表題と検索結果を表示する。
 * 使い方: java -cp dalvilio/target/classes examples/DalvilioExample.java cards.TMM
 */
public class DalvilioExample {
	public static void main(String[] args) throws Exception {
		DosDalvilioFile file = new DosDalvilioFile(args[0]);

		// 表題・索引2つ・本文のデータを追加
		DosDalvilioData data = new DosDalvilioData("知子もどき");
		// The title uses size + 1, because writing an entry whose number is still unset appends it
		// at that position.
		data.getIndex().setTitle("買い物メモ " + (file.getSize() + 1));
		data.addIndex("買い物");
		data.addIndex("メモ");
		data.setStringData("牛乳\n卵\nパン\n");
		file.writeDalvilioData(data);
		// After the write, getDataNumber returns the number the file assigned.
		System.out.println("追加: " + data.getDataNumber() + "件目");

		for (int i = 1; i <= file.getSize(); i++) {
			System.out.println(i + ": " + file.getTitle(i));
		}

		ArrayList<SearchWord> words = new ArrayList<SearchWord>();
		words.add(new SearchWord("買い物"));
		System.out.println("「買い物」の検索結果: " + file.search(words, DosDalvilioFile.NORMAL_SEARCH, 1, null));
	}
}

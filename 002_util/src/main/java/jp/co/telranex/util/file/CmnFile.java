package jp.co.telranex.util.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.URI;

/**
 * ファイルユーティリティ
 */
public class CmnFile extends File {

    /**
     * コンストラクタ
     * @param path ファイルパス
     */
    public CmnFile(String path) {
        super(path);
    }

    /**
     * コンストラクタ
     * @param parent 親パス
     * @param child サブパス
     */
    public CmnFile(File parent, String child) {
        super(parent,child);
    }

    /**
     * コンストラクタ
     * @param parent 親パス
     * @param child サブパス
     */
    public CmnFile(String parent, String child) {
        super(parent, child);
    }

    /**
     * コンストラクタ
     * @param uri ファイルURI
     */
    public CmnFile(URI uri) {
        super(uri);
    }

    /**
     * ファイルのコピー保存
     * @param dest ファイルオブジェクト
     * @throws Exception 例外
     */
    public void copyTo(File dest) throws Exception {
        // Reads and writes characters, not bytes, both in the platform default charset, so the
        // copy is a text copy; the destination is truncated before the source is opened.
        FileWriter out = new FileWriter(dest);
        BufferedReader rd = new BufferedReader(new FileReader(this));
        char[] buf = new char[10240];
        while (true) {
            int nRet = rd.read(buf);
            // read returns -1 at end of stream; zero is also treated as the end here.
            if (nRet <= 0) {
                break;
            }
            out.write(buf, 0, nRet);
        }

        // The reader is closed before the writer is flushed, so the destination only receives its
        // buffered tail after flush.
        rd.close();

        out.flush();
        out.close();
    }

}

package jp.co.telranex.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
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
        // A byte copy; the source is opened before the destination is truncated.
        InputStream rd = new FileInputStream(this);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            byte[] buf = new byte[10240];
            while (true) {
                int nRet = rd.read(buf);
                // read returns -1 at end of stream; zero is also treated as the end here.
                if (nRet <= 0) {
                    break;
                }
                out.write(buf, 0, nRet);
            }
            out.flush();
        } finally {
            // エラーでも両方を閉じる
            rd.close();
            if (out != null) {
                out.close();
            }
        }
    }

}

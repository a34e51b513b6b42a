package jp.co.telranex.util.file;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * ファイル書き込み処理
 */
public class CmnFileWriter {

    PrintWriter writer;

    /**
     * ファイルオープン
     * @param absolutePath ファイルパス
     * @throws IOException ファイルI/Oエラー
     */
    public void open(String absolutePath) throws IOException {

        try {
            FileWriter w = new FileWriter(absolutePath);
            writer = new PrintWriter(new BufferedWriter(w));
        } catch (IOException ie) {
            throw ie;
        }

    }

    /**
     * Charsetの生成
     * @param charsetName 文字セット
     * @return Charsetオブジェクト
     * @throws Exception 例外
     */
    public Charset createCharset(String charsetName) throws Exception {
        return Charset.forName(charsetName);
    }

    /**
     * ファイルへの書き込み
     * @param text 出力するテキスト
     * @throws IOException ファイルI/Oエラー
     */
    public void write(String text) throws IOException {
        writer.write(text);
    }

    /**
     * ファイルへの書き込み(改行付き)
     * @param text 出力するテキスト
     * @throws IOException ファイルI/Oエラー
     * @throws Exception 例外
     */
    public void println(String text) throws IOException, Exception {
        writer.write(text);
        writer.write("\n");
    }

    /**
     * ファイル書き込み（文字セット指定）
     * @param text 出力テキスト
     * @param charsetName 文字セット
     * @throws IOException ファイルI/Oエラー
     * @throws Exception 例外
     */
    public void println(String text, String charsetName)
        throws IOException, Exception {

        // An empty charset name falls back to plain println; a null name throws
        // NullPointerException here.
        if (charsetName.length() <= 0) {
            println(text);
            return;
        }

        Charset charset = this.createCharset(charsetName);

        // The text is encoded to bytes in the named charset and decoded back, so characters that
        // charset cannot hold come back as replacements before re-encoding.
        byte[] b = text.getBytes(charset.name());

        ByteBuffer bBuff = ByteBuffer.wrap(b);
        CharsetDecoder decoder = charset.newDecoder();
        CharBuffer textChars = decoder.decode(bBuff);

        // Re-encoded as UTF-16LE so each BMP character becomes two bytes, low byte first, which
        // getString reads in pairs.
        Charset utfCharset = this.createCharset("UTF-16LE");
        CharsetEncoder encoder = utfCharset.newEncoder();
        ByteBuffer utfBytes = encoder.encode(textChars);

        // array returns the whole backing array, which can be longer than the encoded data, so
        // trailing unused bytes may also be converted.
        byte[] newText = utfBytes.array();

        String convertText = "";
        int n = newText.length;
        // Steps two bytes at a time; an odd length would make getString read past the end.
        for (int i = 0; i < n; i += 2) {
            convertText += getString(newText, i);
        }

        writer.write(convertText);
        writer.write("\n");
    }

    /**
     * 抽出した値を文字列として返す
     * @param b 対象バイト
     * @param offset オフセット
     * @return 抽出文字
     * @throws Exception 例外
     */
    public String getString(byte[] b, int offset) throws Exception {

        if (b[offset + 1] == (byte) 0x00 && b[offset] >= 0) {
            return new String(b, offset, 1);
        }

        String b0 = Integer.toHexString(b[offset + 1] & 0xff);
        String b1 = Integer.toHexString(b[offset] & 0xff);

        String high = "\\u"
                + "00".substring(0, 2 - b0.length()) + b0
                + "00".substring(0, 2 - b1.length()) + b1;

        return high;
    }

    /**
     * ファイルクローズ
     * @throws IOException ファイルI/Oエラー
     */
    public void close() throws IOException {
        // Closing also flushes the buffered writer; nothing reaches the file before this.
        writer.close();
        // PrintWriterは書き込みエラーを投げないので、閉じた後に確かめる
        if (writer.checkError()) {
            throw new IOException("書き込みエラー");
        }
    }
}

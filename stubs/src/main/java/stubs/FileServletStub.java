/*
 * Answers /file with HTTP 200; the body's first three characters carry the outcome: "000" plus
 * file bytes, "404", or "400" for an unknown serialized class.
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * スタブ: jp.co.telranex.util.common.ServletDownloader が呼ぶファイル配信サーブレットの代わり。
 * <br>サーブレット本体はこのコードに含まれないため、ServletDownloader の呼び出しから書いた小さな代替品。
 * 127.0.0.1 の空きポートで待ち受け、POST された直列化文字列(EUC-JP のバイトを ISO-8859-1 の文字で運ぶファイル名)を
 * 読み、配信フォルダにそのファイルがあれば "000" とファイルの内容を、無ければ "404" を返す。
 */
public class FileServletStub {

	private final HttpServer server;

	/**
	 * 配信を始める
	 * @param folder 配信するフォルダ
	 */
	public FileServletStub(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/file", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] answer;
				try {
					String carried = (String) new ObjectInputStream(exchange.getRequestBody()).readObject();
					File file = new File(folder, new String(carried.getBytes("ISO-8859-1"), "EUC-JP"));
					if (file.isFile() && file.getParentFile().equals(folder)) {
						byte[] data = Files.readAllBytes(file.toPath());
						answer = new byte[3 + data.length];
						System.arraycopy("000".getBytes("US-ASCII"), 0, answer, 0, 3);
						System.arraycopy(data, 0, answer, 3, data.length);
					} else {
						answer = "404".getBytes("US-ASCII");
					}
				} catch (ClassNotFoundException e) {
					answer = "400".getBytes("US-ASCII");
				}
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
	}

	/**
	 * ServletDownloader に渡すURL
	 */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
	}

	/**
	 * 配信を終える
	 */
	public void stop() {
		server.stop(0);
	}
}

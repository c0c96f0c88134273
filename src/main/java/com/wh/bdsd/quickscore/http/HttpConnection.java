/*
 * Sends one multipart/form-data POST that carries text fields and files, then returns the response
 * body as UTF-8 text. Parts are written in a fixed order: every text part, then every file part,
 * then the closing boundary. Any IOException, or a status other than 200, makes the method return
 * null, and the connection is always disconnected in finally.
 */
package com.wh.bdsd.quickscore.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 表单上传：文字字段和文件一起以 multipart/form-data 提交
 */
public class HttpConnection {

	private static final int TIME_OUT = 10000;
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * @param reqUrl 上传地址
	 * @param texts 文字字段，可为 null
	 * @param files 文件，键为文件名，可为 null
	 * @return 服务器返回的文本，失败时为 null
	 */
	public static String doPost(String reqUrl, Map<String, String> texts, Map<String, File> files) {
		// A random UUID is used as the boundary, so the separator is unlikely to occur inside any
		// field value or file content.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(reqUrl).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (texts != null) {
				for (Map.Entry<String, String> entry : texts.entrySet()) {
					StringBuilder sb = new StringBuilder();
					// Each part opens with "--" plus the boundary on its own line; the empty line
					// after the headers separates them from the body.
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
							.append(LINE_END);
					sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					sb.append(LINE_END);
					// A null value is sent as an empty field rather than the text "null".
					sb.append(entry.getValue() == null ? "" : entry.getValue());
					sb.append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"; filename=\"").append(entry.getKey()).append("\"").append(LINE_END);
					sb.append("Content-Type: application/octet-stream").append(LINE_END);
					sb.append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
					// If the file is missing, this throws an IOException; the outer catch turns
					// that into a null return.
					InputStream in = new FileInputStream(entry.getValue());
					try {
						byte[] buffer = new byte[4096];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					// Ends the file bytes with a line break, so the next boundary starts on its
					// own line.
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			// The closing boundary carries a trailing "--", which marks the end of the whole body.
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			// A non-200 status returns null without reading the body, and the finally block still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					result.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// Bytes are collected first and decoded once at the end, so a multi-byte UTF-8
			// character split across two reads stays intact.
			return result.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

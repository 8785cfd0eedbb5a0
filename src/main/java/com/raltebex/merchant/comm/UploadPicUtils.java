/*
 * Posts one file as a single multipart/form-data part named "file", copied in 8 KB chunks, and
 * returns the response body read through NetUtil. The boundary carries the current millis, which
 * makes it unlikely to appear in the file bytes.
 */
package com.raltebex.merchant.comm;

import com.raltebex.merchant.net.NetUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 旧版图片上传：文件以 multipart 提交到图片服务器（本服务器），返回回复正文 {"files":[{"path":...}]}
 */
public class UploadPicUtils {

	public static String sendDataByHttpClientPost(String url, String filePath) throws Exception {
		String boundary = "----jkd" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(NetUtil.rebase(url)).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		File file = new File(filePath);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		// The part is always labelled image/jpeg, whatever the file holds.
		out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
		InputStream in = new FileInputStream(file);
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		// The closing boundary ends with "--" to mark the last part. The response is read only
		// after the request body is closed.
		out.writeBytes("\r\n--" + boundary + "--\r\n");
		out.close();
		return NetUtil.read(conn.getInputStream());
	}
}

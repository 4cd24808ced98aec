/*
 * Builds the whole POST body in memory first, so its exact length is known before connecting, then
 * sends it and reads the reply as UTF-8 text. isNetworkAvailable is a separate check that openUrl
 * does not call.
 */
package cn.com.dorlavo.anaf.modle.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.inject.FRequestEntity;
import cn.com.dorlavo.anaf.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class NetUtil {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// True only with an active, connected network; a missing connectivity service counts as no
		// network.
		return info != null && info.isConnected();
	}

	/**
	 * POSTs the request's parameters (every key not starting with "_@") to its "_@url" and returns
	 * the reply text. The form is url-encoded, or multipart when images were added
	 * (FRequestEntity.addImageByteParam): then each image is a file part "img", in order.
	 */
	@SuppressWarnings("unchecked")
	public static String openUrl(MyBean request) throws IOException {
		// The list put there by FRequestEntity.addImageByteParam; null or empty selects the
		// url-encoded form.
		ArrayList<byte[]> images = (ArrayList<byte[]>) request.get(FRequestEntity.IMAGES_KEY);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String contentType;
		if (images == null || images.isEmpty()) {
			contentType = "application/x-www-form-urlencoded; charset=UTF-8";
			// HashMap key order, so the order of pairs in the body is not fixed.
			for (String key : request.keySet()) {
				if (!key.startsWith("_@")) {
					// The '&' goes before every pair but the first, giving a=1&b=2.
					if (body.size() > 0) {
						body.write('&');
					}
					// Key and value are percent-encoded in UTF-8; a null value is sent as "k=".
					body.write((URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(request.getString(key, ""), "UTF-8")).getBytes("UTF-8"));
				}
			}
		} else {
			// The boundary is built from the current time and is not checked against the body's
			// content.
			String boundary = "----anaf" + System.currentTimeMillis();
			contentType = "multipart/form-data; boundary=" + boundary;
			for (String key : request.keySet()) {
				if (!key.startsWith("_@")) {
					body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key
							+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + request.getString(key, "") + "\r\n").getBytes("UTF-8"));
				}
			}
			for (int i = 0; i < images.size(); i++) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"img\"; filename=\"" + i
						+ ".png\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				body.write(images.get(i));
				body.write("\r\n".getBytes("UTF-8"));
			}
			// The final boundary ends with "--", marking the last part.
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(request.getString("_@url")).openConnection();
		try {
			// 20 s to connect and 60 s to read; when either runs out, the IOException goes to the
			// caller.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// The length of the buffered body is used as the fixed length, so the body is streamed
			// without being buffered again.
			conn.setFixedLengthStreamingMode(body.size());
			OutputStream out = conn.getOutputStream();
			body.writeTo(out);
			out.close();
			// getInputStream throws IOException for HTTP error statuses, so only a successful
			// reply is returned; readStream closes the stream.
			return FileUtil.readStream(conn.getInputStream());
		} finally {
			// Runs on success and on failure alike.
			conn.disconnect();
		}
	}
}

package com.dorlavo.beautifulcloud.enterprise;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Posts one business type to the stub server as the app's request layer does. */
final class Api {

	static JSONObject post(String type, JSONObject p) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("beautifulcloud.api") + type).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("p=" + URLEncoder.encode(p.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}

package cn.com.dorlavo.anaf.download;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetHttpClient {

	/**
	 * GETs the url and returns the reply body as a stream, for the caller to close.
	 */
	public static InputStream doGet4stream(String url) throws ClientProtocolException, IOException {
		HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
		return response.getEntity().getContent();
	}
}

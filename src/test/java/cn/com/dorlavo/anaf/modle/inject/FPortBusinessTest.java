package cn.com.dorlavo.anaf.modle.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.dorlavo.anaf.control.FK.request.control.CacheType;
import cn.com.dorlavo.anaf.modle.inject.FRequestEntity.ListRequestParams;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.shop.address.AddAddressActivity;

/** The request pipeline: PortBusiness → FPortBusiness → NetQueueManage → FNetConnector/NetUtil → stubs/server. */
public class FPortBusinessTest extends AppTestBase {

	private static final String CACHED = "{\"a\":[{\"b\":\"9\",\"c\":\"缓存城\"}],\"z\":{\"a\":200}}";

	/** Records what the pipeline hands back. */
	static class Handle implements IBusinessHandle {
		List<String> calls = new ArrayList<String>();
		JSONObject data;

		@Override
		public void onSucceed(String businessType, boolean isCache, JSONObject data, Object bean) {
			this.data = data;
			calls.add("ok " + businessType + (isCache ? " cache " : " net ") + data.optJSONArray("a").length() + " " + bean);
		}

		@Override
		public void onCancel(String businessType, Object bean) {
		}

		@Override
		public void onErrorResult(String businessType, String errorOn, String errorInfo, Object bean) {
			calls.add("error " + businessType + " " + errorOn + " " + errorInfo + " " + bean);
		}
	}

	private Context app;

	@Before
	public void page() {
		app = RuntimeEnvironment.getApplication();
		// the loading dialog goes on the current page
		Robolectric.buildActivity(AddAddressActivity.class).setup();
	}

	/** Starts the request as the app does; its handle is a Handle. */
	private Handle start(RequestEntity entity) {
		PortBusiness.getInstance().startBusiness(entity, "s");
		return (Handle) entity.handle;
	}

	private Handle request(RequestEntity entity) throws Exception {
		final Handle h = start(entity);
		waitFor(() -> !h.calls.isEmpty());
		return h;
	}

	private Handle request(String type) throws Exception {
		return request(new RequestEntity(type, new Handle()));
	}

	/** Waits for a later request: the queue is FIFO, so whatever was queued before has answered by then. */
	private void drain() throws Exception {
		request("CityList");
	}

	private RequestEntity cityList(CacheType type) {
		RequestEntity e = new RequestEntity("CityList", new Handle());
		if (type != null) {
			e.getRequestParam().put("_@cacheType", type);
		}
		return e;
	}

	/** A CityList request's parameters as startBusiness builds them, which key its cache entry. */
	private RequestEntity built() {
		RequestEntity e = new RequestEntity("CityList", null);
		e.onStartBusiness();
		return e;
	}

	private String cache() {
		return SuperInjectFactory.lookupNetCacheManage().load(app, built().getRequestParam());
	}

	private void cache(String response) {
		SuperInjectFactory.lookupNetCacheManage().save(app, built().getRequestParam(), response);
	}

	@Test
	public void replyReachesOnSucceed() throws Exception {
		Handle h = start(new RequestEntity("CityList", new Handle()));
		// a loading dialog shows until the reply comes
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitFor(() -> !h.calls.isEmpty());
		assertFalse(loading.isShowing());
		assertEquals("[ok CityList net 5 s]", h.calls.toString());
		assertEquals("北京", h.data.getJSONArray("a").getJSONObject(0).getString("c"));
	}

	@Test
	public void serverErrorsOrNoServerReachOnErrorResult() throws Exception {
		// "z"."a" is 202: no user given
		assertEquals("[error PeopleInfo 202 202 s]", request("PeopleInfo").calls.toString());

		String api = System.getProperty("beautifulcloud.api");
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		try {
			// an HTTP error: the stub has nothing at this path (404)
			System.setProperty("beautifulcloud.api", api.replace("/api/", "/nothing/"));
			assertEquals("[error CityList null java.io.FileNotFoundException s]", request("CityList").calls.toString());
			// a dead server
			System.setProperty("beautifulcloud.api", "http://127.0.0.1:" + closed.getLocalPort() + "/api/");
			assertEquals("[error CityList null java.net.ConnectException s]", request("CityList").calls.toString());
		} finally {
			System.setProperty("beautifulcloud.api", api);
		}

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// no network: answered at once, nothing queued
		assertEquals("[error CityList null 无法访问网络！ s]", start(cityList(null)).calls.toString());
	}

	@Test
	public void withoutCacheTypeTheCacheIsNeitherReadNorWritten() throws Exception {
		for (CacheType type : new CacheType[] {null, CacheType.noneCache}) {
			cache(CACHED);
			assertEquals("[ok CityList net 5 s]", request(cityList(type)).calls.toString());
			assertEquals(CACHED, cache());
		}
	}

	@Test
	public void olnyUseCacheServesTheCacheWithoutTheNetwork() throws Exception {
		// no entry yet: the network answers and its reply is kept
		assertEquals("[ok CityList net 5 s]", request(cityList(CacheType.olnyUseCache)).calls.toString());
		assertEquals(5, new JSONObject(cache()).getJSONArray("a").length());

		cache(CACHED);
		Handle h = start(cityList(CacheType.olnyUseCache));
		assertEquals("[ok CityList cache 1 s]", h.calls.toString());
		drain();
		assertEquals("[ok CityList cache 1 s]", h.calls.toString());
	}

	@Test
	public void olnyShowCacheAccessNetShowsTheCacheAndRefreshesIt() throws Exception {
		cache(CACHED);
		Handle h = start(cityList(CacheType.olnyShowCacheAccessNet));
		assertEquals("[ok CityList cache 1 s]", h.calls.toString());
		drain();
		// the network reply is not shown, but replaces the entry for next time
		assertEquals("[ok CityList cache 1 s]", h.calls.toString());
		assertEquals(5, new JSONObject(cache()).getJSONArray("a").length());

		// an entry that does not parse is skipped: the network answers
		cache("not json");
		assertEquals("[ok CityList net 5 s]", request(cityList(CacheType.olnyShowCacheAccessNet)).calls.toString());
	}

	@Test
	public void pagingAppendsTheNewPageIntoTheLastResponse() throws Exception {
		JSONObject last = new JSONObject("{\"a\":[{\"b\":\"0\",\"c\":\"旧\"}],\"z\":{\"a\":200}}");
		cache(CACHED);
		RequestEntity next = new RequestEntity("CityList", new Handle(), new ListRequestParams(last, "a"));
		// a next page never comes from the cache
		next.getRequestParam().put("_@cacheType", CacheType.olnyUseCache);
		Handle h = request(next);
		assertEquals("[ok CityList net 6 s]", h.calls.toString());
		assertSame(last, h.data);
		assertEquals("旧", last.getJSONArray("a").getJSONObject(0).getString("c"));
		assertEquals("北京", last.getJSONArray("a").getJSONObject(1).getString("c"));

		// a last response without the list: the new page goes through as it came
		JSONObject other = new JSONObject("{\"x\":[]}");
		h = request(new RequestEntity("CityList", new Handle(), new ListRequestParams(other, "a")));
		assertEquals("[ok CityList net 5 s]", h.calls.toString());
		assertEquals("{\"x\":[]}", other.toString());
	}
}

/* Stand-in backend, part of StubServer: the business types of the news tab: news, photo sets, topic pages, salon and consultant search. */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

class News implements StubServer.Area {

	@Override
	public void start() throws JSONException {
	}

	@Override
	public int business(String type, JSONObject p, JSONObject r, JSONObject u) throws JSONException {
		switch (type) {
			default:
				return 0;
		}
	}
}

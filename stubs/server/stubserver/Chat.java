/* Stand-in backend, part of StubServer: the business types of one-to-one chat: consultations, a peer's page, conversation names. */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

class Chat implements StubServer.Area {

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

/* Stand-in backend, part of StubServer: the business types of one-to-one chat: consultations, a peer's page, conversation names. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Chat implements StubServer.Area {

	@Override
	public int business(String type, JSONObject p, JSONObject r, JSONObject u) throws JSONException {
		switch (type) {
			case "SendZiXunMessage": {
				// a chat message the app reports once the IM server took it: kept in the sender's consultations
				if (u == null) return 201;
				if (!StubServer.users.containsKey(StubServer.toInt(p.optString("acceptid")))) return StubServer.fail(r, "用户不存在");
				JSONArray list = u.optJSONArray("consultations");
				if (list == null) u.put("consultations", list = new JSONArray());
				list.put(new JSONObject().put("to", p.optString("acceptid")).put("message", p.optString("message"))
						.put("type", p.optInt("type")).put("time", System.currentTimeMillis() / 1000));
				r.put("a", 0);
				return 200;
			}
			default:
				return 0;
		}
	}
}

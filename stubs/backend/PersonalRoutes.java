/*
 * Part of the rental backend stand-in (see RentalBackend): the personal centre's calls (identity,
 * profile, coupons, saved addresses, the map's place search, orders waiting for a rating).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the personal-centre routes on the backend. They read and change the in-memory arrays
 * accounts, identities, coupons, addresses, places and unevaluated, and mine keeps the entries
 * whose "userId" equals the request's "id". Routes that write change the data only when checked
 * succeeds, which also issues a new token. Routes that only read never check the token. Submitting
 * an identity sets auditStatus to 2, and getCustomerInfo adds the identity fields only at
 * auditStatus 3. A new address id is one above the largest. Place search needs a non-empty query
 * found in a place's name or address within the same region.
 */
class PersonalRoutes {

	static void register(RentalBackend backend) {
		// 提交身份认证: 存下资料, 状态为审核中
		backend.route("/consumer/customer/authenID.json", (b, req) -> {
			JSONObject reply = b.checked(req);
			if ("success".equals(reply.getString("code"))) {
				JSONObject identity = b.find("identities", "id", req.getLong("id"));
				if (identity == null) {
					identity = new JSONObject().put("id", req.getLong("id"));
					b.db.getJSONArray("identities").put(identity);
				}
				for (String key : new String[] { "name", "idCard", "issueDate", "cardType", "cardNum" }) {
					identity.put(key, req.get(key));
				}
				account(b, req).put("auditStatus", 2);
			}
			return reply;
		});
		backend.route("/consumer/customer/getIdentity.json", (b, req) -> new JSONObject().put("code", "success")
				.put("auditStatus", account(b, req).getInt("auditStatus")));
		backend.route("/consumer/customer/getCustomerInfo.json", (b, req) -> {
			JSONObject account = account(b, req);
			JSONObject data = new JSONObject().put("email", account.optString("email"))
					.put("nickName", account.optString("nickName")).put("sex", account.optInt("sex"))
					.put("auditStatus", account.getInt("auditStatus"));
			JSONObject identity = b.find("identities", "id", req.getLong("id"));
			if (account.getInt("auditStatus") == 3 && identity != null) {
				data.put("name", identity.get("name")).put("identityNum", identity.get("idCard"))
						.put("issueDate", identity.get("issueDate")).put("cardType", identity.get("cardType"))
						.put("cardNum", identity.get("cardNum"));
			}
			return new JSONObject().put("code", "success").put("data", data);
		});
		backend.route("/consumer/customer/updateInfo.json", (b, req) -> {
			JSONObject reply = b.checked(req);
			if ("success".equals(reply.getString("code"))) {
				account(b, req).put("nickName", req.get("nickName")).put("sex", req.get("sex"))
						.put("email", req.get("email"));
			}
			return reply;
		});
		backend.route("/consumer/customer/getCoupons.json", (b, req) -> {
			JSONArray data = new JSONArray();
			for (JSONObject c : mine(b.db.getJSONArray("coupons"), req)) {
				data.put(new JSONObject().put("money", c.get("money")).put("startDate", c.get("startDate"))
						.put("endDate", c.get("endDate")).put("useType", c.get("useType"))
						.put("descr", c.get("descr")));
			}
			return new JSONObject().put("code", "success").put("data", data);
		});

		// 常用地址
		backend.route("/consumer/customer/saveAddr.json", (b, req) -> {
			JSONObject reply = b.checked(req);
			if ("success".equals(reply.getString("code"))) {
				JSONArray addresses = b.db.getJSONArray("addresses");
				long addrId = 1;
				for (int i = 0; i < addresses.length(); i++) {
					addrId = Math.max(addrId, addresses.getJSONObject(i).getLong("addrId") + 1);
				}
				addresses.put(new JSONObject().put("addrId", addrId).put("userId", req.getLong("id"))
						.put("type", req.getInt("type")).put("address", req.getString("addr"))
						.put("longitude", req.getDouble("longitude")).put("latitude", req.getDouble("latitude"))
						.put("isDefault", false));
			}
			return reply;
		});
		backend.route("/consumer/customer/queryAddr.json", (b, req) -> {
			JSONArray data = new JSONArray();
			for (JSONObject a : mine(b.db.getJSONArray("addresses"), req)) {
				if (a.getInt("type") == req.getInt("type")) {
					data.put(new JSONObject().put("type", a.get("type")).put("address", a.get("address"))
							.put("addrId", a.get("addrId")).put("isDefault", a.get("isDefault")));
				}
			}
			return new JSONObject().put("code", "success").put("data", data);
		});
		backend.route("/consumer/customer/removeAddr.json", (b, req) -> {
			JSONObject reply = b.checked(req);
			JSONArray addresses = b.db.getJSONArray("addresses");
			for (int i = 0; i < addresses.length() && "success".equals(reply.getString("code")); i++) {
				JSONObject a = addresses.getJSONObject(i);
				if (a.getLong("addrId") == req.getLong("addrId") && a.getLong("userId") == req.getLong("id")) {
					addresses.remove(i);
					break;
				}
			}
			return reply;
		});
		// 设为默认: 同一类里只有这一条是默认
		backend.route("/consumer/customer/setDefaultAddr.json", (b, req) -> {
			JSONObject reply = b.checked(req);
			JSONObject chosen = b.find("addresses", "addrId", req.getLong("addrId"));
			if ("success".equals(reply.getString("code")) && chosen != null && chosen.getLong("userId") == req.getLong("id")) {
				for (JSONObject a : mine(b.db.getJSONArray("addresses"), req)) {
					if (a.getInt("type") == chosen.getInt("type")) {
						a.put("isDefault", a == chosen);
					}
				}
			}
			return reply;
		});
		// 百度地图的地点检索 (api.map.baidu.com)
		backend.route("/place/search", (b, req) -> {
			JSONArray results = new JSONArray();
			JSONArray places = b.db.getJSONArray("places");
			for (int i = 0; i < places.length(); i++) {
				JSONObject p = places.getJSONObject(i);
				String query = req.optString("query");
				if (query.length() > 0 && p.getString("region").equals(req.optString("region"))
						&& (p.getString("name").contains(query) || p.getString("address").contains(query))) {
					results.put(new JSONObject().put("name", p.get("name")).put("address", p.get("address"))
							.put("location", new JSONObject().put("lat", p.get("lat")).put("lng", p.get("lng"))));
				}
			}
			return new JSONObject().put("status", "OK").put("results", results);
		});

		// 待评价的订单
		backend.route("/consumer/order/getUnevaluatedOrder.json", (b, req) -> {
			JSONArray data = new JSONArray();
			for (JSONObject o : mine(b.db.getJSONArray("unevaluated"), req)) {
				if (!o.has("evaluation")) {
					JSONObject row = new JSONObject(o.toString());
					row.remove("userId");
					data.put(row);
				}
			}
			return new JSONObject().put("code", "success").put("data", data);
		});
		backend.route("/consumer/order/evaluateOrder.json", (b, req) -> {
			JSONObject reply = b.checked(req);
			JSONObject order = b.find("unevaluated", "orerId", req.getLong("orderId"));
			if ("success".equals(reply.getString("code")) && order != null && order.getLong("userId") == req.getLong("id")) {
				order.put("evaluation", new JSONObject().put("comments", req.optString("comments"))
						.put("conformNum", req.getInt("conformNum")).put("serviceNum", req.getInt("serviceNum"))
						.put("orderType", req.getInt("orderType")));
			}
			return reply;
		});
	}

	/** The account the request names by id. */
	private static JSONObject account(RentalBackend b, JSONObject req) throws JSONException {
		return b.find("accounts", "id", req.getLong("id"));
	}

	/** The entries of the array that belong to the request's account. */
	private static java.util.List<JSONObject> mine(JSONArray array, JSONObject req) throws JSONException {
		java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).getLong("userId") == req.getLong("id")) {
				list.add(array.getJSONObject(i));
			}
		}
		return list;
	}
}

/*
 * Part of the rental backend stand-in (see RentalBackend): the order paths. Orders live under
 * the seed key "orders"; "kind" says which detail path serves one (self, proxy, airport) and
 * "status" is the number the trip list reads (1 accepted, 2 renting, 3/4 done, 5 cancelled with
 * a refund pending, 6 cancelled, 7 unpaid, 8 waiting).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderRoutes {

	/** Share of the total kept when an accepted order is cancelled. */
	private static final double CANCEL_RATE = 0.1;

	static void register(RentalBackend backend) {
		backend.route("/consumer/order/getSelfItineraryDetail.json", (b, req) -> detail(b, req, "self"));
		backend.route("/consumer/order/getProxyItineraryDetail.json", (b, req) -> detail(b, req, "proxy"));
		backend.route("/consumer/order/getAirportTransferItineraryDetail.json",
				(b, req) -> detail(b, req, "airport"));
		backend.route("/consumer/order/getCancelOrder.json", (b, req) -> {
			JSONObject order = own(b, req);
			if (order == null || !cancellable(order)) {
				return refusal(b, req, "订单不可取消");
			}
			return b.checked(req).put("orderStatus", order.getInt("status")).put("cancelFee", cancelFee(order));
		});
		backend.route("/consumer/order/cancelOrder.json", (b, req) -> {
			JSONObject order = own(b, req);
			if (order == null || !cancellable(order)) {
				return refusal(b, req, "订单不可取消");
			}
			order.put("cancelFee", cancelFee(order));
			order.put("cancelReason", req.optString("content"));
			order.put("status", order.getInt("status") == 7 ? 6 : 5);
			return b.checked(req);
		});
		backend.route("/consumer/order/confirmGetCar.json", (b, req) -> {
			JSONObject order = own(b, req);
			if (order == null || order.getInt("status") != 1) {
				return refusal(b, req, "订单不能确认取车");
			}
			order.put("status", 2);
			return b.checked(req);
		});
	}

	/** The order's fields, found by orderId among the orders of that kind. */
	private static JSONObject detail(RentalBackend b, JSONObject req, String kind) throws JSONException {
		JSONObject order = b.find("orders", "orderId", req.optLong("orderId", -1));
		if (order == null || !kind.equals(order.optString("kind"))) {
			return new JSONObject().put("code", "error").put("messege", "订单不存在");
		}
		return new JSONObject().put("code", "success").put("data", new JSONObject(order.toString()));
	}

	/** The request's order when its token is current and the order is that account's, else null. */
	private static JSONObject own(RentalBackend b, JSONObject req) throws JSONException {
		JSONObject order = b.tokenValid(req) ? b.find("orders", "orderId", req.optLong("orderId", -1)) : null;
		return order != null && order.getLong("customerId") == req.optLong("id") ? order : null;
	}

	/** ONB for a stale token, else an error that leaves the token as it was. */
	private static JSONObject refusal(RentalBackend b, JSONObject req, String messege) throws JSONException {
		if (!b.tokenValid(req)) {
			return new JSONObject().put("code", "ONB");
		}
		return new JSONObject().put("code", "error").put("messege", messege);
	}

	/** Unpaid, accepted and waiting orders can be cancelled. */
	private static boolean cancellable(JSONObject order) throws JSONException {
		int status = order.getInt("status");
		return status == 1 || status == 7 || status == 8;
	}

	/** An accepted order keeps CANCEL_RATE of its total; unpaid and waiting ones cost nothing. */
	private static double cancelFee(JSONObject order) throws JSONException {
		if (order.getInt("status") != 1) {
			return 0;
		}
		double total = order.has("totalFee") ? order.getDouble("totalFee") : order.getDouble("totalPrice");
		return Math.round(total * CANCEL_RATE * 100) / 100.0;
	}
}

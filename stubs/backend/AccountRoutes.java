/*
 * Part of the rental backend stand-in (see RentalBackend): the account calls (number check, SMS
 * code, register, password reset, log in, device), the texts of searchSoftItem and the feedback.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the account routes on the backend. Each handler reads the merged request JSON, looks
 * the number up in the in-memory "accounts" array through find, and replies with "code" set to
 * success or error, plus "messege" on errors. sendCode stores the SMS code, and codeMatches
 * compares it with "captchas". Registration gives the new account the highest existing id plus
 * one. Sign-in issues a token through issueToken. Feedback is stored only when checked succeeds.
 */
class AccountRoutes {

	static void register(RentalBackend backend) {
		// 号码空闲 success, 已注册 error
		backend.route("/consumer/customer/checkMobile.json", (b, req) ->
				code(b.find("accounts", "mobile", req.optString("mobile")) == null ? "success" : "error"));
		// 注册只发给新号码, 找回密码只发给已注册的号码
		backend.route("/consumer/customer/sendCode.json", (b, req) -> {
			String mobile = req.optString("mobile");
			String sign = req.optString("sign");
			boolean known = b.find("accounts", "mobile", mobile) != null;
			if ("register".equals(sign) && known) {
				return code("error").put("messege", "该号码已注册");
			}
			if ("pwdReset".equals(sign) && !known) {
				return code("error").put("messege", "该号码未注册");
			}
			if (!"register".equals(sign) && !"pwdReset".equals(sign)) {
				return code("error").put("messege", "未知的验证码类型");
			}
			b.sendCode(mobile);
			return code("success");
		});
		backend.route("/consumer/customer/register.json", (b, req) -> {
			String mobile = req.optString("mobile");
			if (b.find("accounts", "mobile", mobile) != null) {
				return code("error").put("messege", "该号码已注册");
			}
			if (!codeMatches(b, req)) {
				return code("error").put("messege", "验证码错误");
			}
			JSONArray accounts = b.db.getJSONArray("accounts");
			long id = 0;
			for (int i = 0; i < accounts.length(); i++) {
				id = Math.max(id, accounts.getJSONObject(i).getLong("id"));
			}
			accounts.put(new JSONObject().put("id", id + 1).put("mobile", mobile)
					.put("password", req.optString("password")).put("auditStatus", 1));
			return code("success");
		});
		backend.route("/consumer/customer/resetPwd.json", (b, req) -> {
			JSONObject account = b.find("accounts", "mobile", req.optString("mobile"));
			if (account == null || !codeMatches(b, req)) {
				return code("error").put("messege", "验证码错误");
			}
			account.put("password", req.optString("newPwd"));
			return code("success");
		});
		backend.route("/consumer/customer/sign.json", (b, req) -> {
			JSONObject account = b.find("accounts", "mobile", req.optString("mobile"));
			if (account == null || !account.optString("password").equals(req.optString("password"))) {
				return code("error").put("messege", "密码错误");
			}
			long id = account.getLong("id");
			return code("success").put("token", b.issueToken(id)).put("data", new JSONObject().put("id", id));
		});
		// 推送设备: token 是设备号, 不是登录 token
		backend.route("/consumer/customer/updateEquipment.json", (b, req) -> {
			JSONObject account = b.find("accounts", "id", req.optString("userId"));
			if (account == null) {
				return code("error").put("messege", "用户不存在");
			}
			account.put("equipment", new JSONObject().put("token", req.opt("token"))
					.put("sysType", req.optInt("sysType")));
			return code("success");
		});
		// 1 服务条款, 其余类型见 seed 的 texts
		backend.route("/consumer/search/searchSoftItem.json", (b, req) -> {
			String descr = b.db.getJSONObject("texts").optString(req.optString("type"), null);
			if (descr == null) {
				return code("error").put("messege", "没有该内容");
			}
			return code("success").put("descr", descr);
		});
		backend.route("/consumer/customer/product/feed/detail/save.json", (b, req) -> {
			JSONObject result = b.checked(req);
			if ("success".equals(result.getString("code"))) {
				if (!b.db.has("feedback")) {
					b.db.put("feedback", new JSONArray());
				}
				b.db.getJSONArray("feedback").put(new JSONObject().put("id", req.optLong("id"))
						.put("type", req.optInt("type")).put("description", req.optString("description"))
						.put("contact", req.optString("contact")));
			}
			return result;
		});
	}

	private static JSONObject code(String code) throws JSONException {
		return new JSONObject().put("code", code);
	}

	private static boolean codeMatches(RentalBackend b, JSONObject req) {
		String code = b.code(req.optString("mobile"));
		return code != null && code.equals(req.optString("captchas"));
	}
}

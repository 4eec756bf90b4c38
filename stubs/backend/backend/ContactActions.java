// Part of the backend replacement in stubs/backend (a stand-in for the app's backend, which can't be had).
package backend;

import com.alibaba.fastjson.JSONObject;

/** Contacts: inviting a contact by SMS (GET ?cmd=sms_invite, answered with success and msg). */
class ContactActions {
	static void register(final Backend b) {
		// a logged-in user (user_id = belroro_id, token = seller_user_id) invites a mobile number once
		b.on("sms_invite", p -> {
			JSONObject u = Backend.find(b.list("users"), "belroro_id", p.get("user_id"));
			if (u == null || !u.getString("seller_user_id").equals(p.get("token"))) {
				return answer(0, "请先登录");
			}
			String to = p.get("to_number");
			if (to == null || !to.matches("1\\d{10}")) {
				return answer(0, "该号码不是手机号码，无法发送短信");
			}
			if (Backend.find(b.list("users"), "phone", to) != null) {
				return answer(0, "该号码已是注册用户");
			}
			for (Object o : b.list("sms_invites")) {
				JSONObject i = (JSONObject) o;
				if (u.getString("belroro_id").equals(i.getString("belroro_id")) && to.equals(i.getString("to_number"))) {
					return answer(0, "您已邀请过该号码");
				}
			}
			JSONObject invite = new JSONObject(true);
			invite.put("belroro_id", u.getString("belroro_id"));
			invite.put("to_number", to);
			invite.put("agent_id", p.get("agent_id"));
			invite.put("add_time", System.currentTimeMillis() / 1000);
			b.list("sms_invites").add(invite);
			return answer(1, "邀请短信已发送");
		});
	}

	private static JSONObject answer(int success, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("success", success);
		o.put("msg", msg);
		return o;
	}
}

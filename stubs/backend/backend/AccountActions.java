// Part of the backend replacement in stubs/backend (a stand-in for the app's backend, which can't be had).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Random;

/** Start and account: the shop's offer, SMS codes, registration and login. */
class AccountActions {
	static void register(final Backend b) {
		final Random random = new Random();

		// the shop's current offer (0 none, 1 free postage from isshop_postage, 2 "threshold:discount")
		b.on("get_shop_action", p -> Backend.ok(b.state.getJSONObject("shop_action")));

		// issues a registration code for a phone that has no account yet
		b.on("get_rcode", p -> {
			String phone = p.get("phone");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return Backend.fail("请输入正确的手机号码");
			}
			if (Backend.find(b.list("users"), "phone", phone) != null) {
				return Backend.fail("该手机号已注册");
			}
			JSONObject code = new JSONObject();
			code.put("code", String.format("%06d", random.nextInt(1000000)));
			code.put("rand_id", String.valueOf(b.nextId("next_rand_id", 1)));
			codes(b).put(phone, code);
			JSONObject answer = Backend.ok(code.getString("rand_id"));
			answer.put("msg", "验证码已发送");
			return answer;
		});

		// V2: the SMS code is the first password (pwd = MD5 of the code)
		b.on("app_register_V2", p -> registerUser(b, p));
		// with a chosen password and a recommender
		b.on("app_register", p -> registerUser(b, p));

		b.on("app_login", p -> {
			JSONObject u = Backend.find(b.list("users"), "phone", p.get("phone"));
			if (u == null) {
				return Backend.fail("该手机号未注册");
			}
			if (!u.getString("pwd").equals(p.get("pwd"))) {
				return Backend.fail("密码错误");
			}
			JSONObject data = new JSONObject(true);
			for (String k : new String[] { "phone", "belroro_id", "seller_user_id", "nickname", "pic" }) {
				data.put(k, u.get(k));
			}
			return Backend.ok(data);
		});
	}

	static JSONObject codes(Backend b) {
		JSONObject codes = b.state.getJSONObject("sms_codes");
		if (codes == null) {
			codes = new JSONObject();
			b.state.put("sms_codes", codes);
		}
		return codes;
	}

	private static JSONObject registerUser(Backend b, Map<String, String> p) {
		String phone = p.get("phone");
		JSONObject code = codes(b).getJSONObject(phone);
		if (code == null || !code.getString("code").equals(p.get("rcode"))
				|| (p.containsKey("rand_id") && !code.getString("rand_id").equals(p.get("rand_id")))) {
			return Backend.fail("验证码错误");
		}
		if (Backend.find(b.list("users"), "phone", phone) != null) {
			return Backend.fail("该手机号已注册");
		}
		JSONObject referrer = p.get("referrer") == null ? null : Backend.find(b.list("users"), "phone", p.get("referrer"));
		JSONObject u = new JSONObject(true);
		u.put("belroro_id", String.valueOf(b.nextId("next_belroro_id", 20001)));
		u.put("seller_user_id", String.valueOf(b.nextId("next_seller_user_id", 60001)));
		u.put("phone", phone);
		u.put("pwd", p.get("pwd"));
		u.put("nickname", "");
		u.put("pic", "");
		u.put("parent", referrer == null ? "" : referrer.getString("belroro_id"));
		u.put("register_time", System.currentTimeMillis() / 1000);
		u.put("balance", "0.00");
		u.put("red_packet", 0);
		b.list("users").add(u);
		codes(b).remove(phone);
		JSONObject answer = Backend.ok(null);
		answer.put("msg", "注册成功");
		return answer;
	}
}

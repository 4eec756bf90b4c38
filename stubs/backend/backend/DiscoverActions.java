// Part of the backend replacement in stubs/backend (a stand-in for the app's backend, which can't be had).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.Random;

/** Discover and Me tabs: banners, the discover grid, the share text, sign-in, balance, password reset, update check. */
class DiscoverActions {
	static void register(final Backend b) {
		final Random random = new Random();

		// every banner, by sort_order; the app keeps those of its own show_position (5 = Discover)
		b.on("get_top_image", p -> {
			JSONArray banners = new JSONArray();
			banners.addAll(b.list("top_images"));
			banners.sort((x, y) -> Integer.compare(((JSONObject) x).getIntValue("sort_order"),
					((JSONObject) y).getIntValue("sort_order")));
			return Backend.ok(banners);
		});

		// type 1: the discover items (sort_order numeric, the app sorts); type 2: a click on discover_id
		b.on("get_discover", p -> {
			if ("2".equals(p.get("type"))) {
				if (Backend.find(b.list("discover"), "discover_id", p.get("discover_id")) == null) {
					return Backend.fail("没有该项");
				}
				JSONObject click = new JSONObject(true);
				click.put("discover_id", p.get("discover_id"));
				click.put("belroro_id", p.get("belroro_id"));
				click.put("time", System.currentTimeMillis() / 1000);
				b.list("discover_clicks").add(click);
				return Backend.ok(null);
			}
			JSONArray items = new JSONArray();
			for (Object o : b.list("discover")) {
				JSONObject d = (JSONObject) o;
				JSONObject item = new JSONObject(true);
				for (String k : new String[] { "discover_id", "name", "ico", "url", "sort_order" }) {
					item.put(k, d.get(k));
				}
				items.add(item);
			}
			return Backend.ok(items);
		});

		// the share text for that user, at the top level
		b.on("get_shareinfo", p -> {
			JSONObject u = b.user(p);
			if (u == null) {
				return Backend.fail("用户不存在");
			}
			String name = u.getString("nickname");
			JSONObject answer = Backend.ok(null);
			answer.put("app_share_info", b.state.getString("share_text")
					.replace("{name}", name == null || name.isEmpty() ? u.getString("phone") : name)
					.replace("{belroro_id}", u.getString("belroro_id")));
			return answer;
		});

		// one sign-in a day per user
		b.on("daily_attendance", p -> {
			JSONObject u = b.user(p);
			if (u == null) {
				return Backend.fail("用户不存在");
			}
			String today = LocalDate.now().toString();
			for (Object o : b.list("attendance")) {
				JSONObject a = (JSONObject) o;
				if (u.getString("belroro_id").equals(a.getString("belroro_id")) && today.equals(a.getString("date"))) {
					return Backend.fail("今天已经签到过了");
				}
			}
			JSONObject a = new JSONObject(true);
			a.put("belroro_id", u.getString("belroro_id"));
			a.put("date", today);
			b.list("attendance").add(a);
			JSONObject answer = Backend.ok(null);
			answer.put("msg", "签到成功");
			return answer;
		});

		b.on("get_balance", p -> {
			JSONObject u = b.user(p);
			if (u == null) {
				return Backend.fail("用户不存在");
			}
			JSONObject data = new JSONObject();
			data.put("balance", u.getString("balance"));
			return Backend.ok(data);
		});

		b.on("get_user_red_packet", p -> {
			JSONObject u = b.user(p);
			if (u == null) {
				return Backend.fail("用户不存在");
			}
			JSONObject data = new JSONObject();
			data.put("red_packet", u.getIntValue("red_packet"));
			return Backend.ok(data);
		});

		// a code to reset the password of a registered phone
		b.on("get_sms_auth_code", p -> {
			String phone = p.get("phone");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return Backend.fail("请输入正确的手机号码");
			}
			if (Backend.find(b.list("users"), "phone", phone) == null) {
				return Backend.fail("该手机号未注册");
			}
			resetCodes(b).put(phone, String.format("%06d", random.nextInt(1000000)));
			JSONObject answer = Backend.ok(null);
			answer.put("msg", "验证码已发送");
			return answer;
		});

		// the code issued above sets the new pwd (MD5)
		b.on("forget_password", p -> {
			String phone = p.get("phone");
			String code = resetCodes(b).getString(phone);
			if (code == null || !code.equals(p.get("rcode"))) {
				return Backend.fail("验证码错误");
			}
			if (p.get("pwd") == null || p.get("pwd").isEmpty()) {
				return Backend.fail("请输入新密码");
			}
			Backend.find(b.list("users"), "phone", phone).put("pwd", p.get("pwd"));
			resetCodes(b).remove(phone);
			JSONObject answer = Backend.ok(null);
			answer.put("msg", "密码修改成功");
			return answer;
		});

		// the newest version the backend holds
		b.on("check_android_update", p -> Backend.ok(b.state.getJSONObject("android_version")));
	}

	/** codes issued by get_sms_auth_code, by phone */
	static JSONObject resetCodes(Backend b) {
		JSONObject codes = b.state.getJSONObject("reset_codes");
		if (codes == null) {
			codes = new JSONObject();
			b.state.put("reset_codes", codes);
		}
		return codes;
	}
}

// Part of the backend replacement in stubs/backend (a stand-in for the app's backend, which can't be had).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Bonus: users linked by who recommended whom (users[].parent), commissions per order and level
 * (commissions[]: from_id bought, belroro_id gained), the team on three levels and its ranking,
 * withdrawal accounts (validate "0" under review, "1" verified, "2" refused) and withdrawals from
 * users[].balance. An account stays under review until the seed or a test's own change of the state
 * verifies or refuses it.
 */
class BonusActions {
	static void register(final Backend b) {

		// totals, balance, the recommender and the team counts
		b.on("get_divide_list2", p -> {
			JSONObject u = b.user(p);
			if (u == null) {
				return Backend.fail("用户不存在");
			}
			String id = u.getString("belroro_id");
			JSONObject parent = Backend.find(b.list("users"), "belroro_id", u.getString("parent"));
			JSONObject data = new JSONObject(true);
			data.put("contribute_total_amount", parent == null ? "0.00" : sum(b, id, parent.getString("belroro_id")));
			data.put("gain_total_amount", sum(b, null, id));
			data.put("balance", u.getString("balance"));
			if (parent != null) {
				JSONObject p1 = new JSONObject(true);
				for (String k : new String[] { "belroro_id", "phone", "register_time", "pic", "nickname" }) {
					p1.put(k, parent.get(k));
				}
				data.put("parent_1", p1);
			}
			JSONObject sub = new JSONObject(true);
			for (int level = 1; level <= 3; level++) {
				sub.put("parent_" + level + "n", team(b, id, level).size());
			}
			data.put("subnumber", sub);
			return Backend.ok(data);
		});

		// the commission each team member brought, by level
		b.on("get_divide_info", p -> {
			JSONObject u = b.user(p);
			if (u == null) {
				return Backend.fail("用户不存在");
			}
			String id = u.getString("belroro_id");
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			JSONObject data = new JSONObject(true);
			for (int level = 1; level <= 3; level++) {
				JSONArray rows = new JSONArray();
				for (JSONObject m : team(b, id, level)) {
					JSONObject row = new JSONObject(true);
					row.put("belroro_id", m.getString("belroro_id"));
					row.put("phone", m.getString("phone"));
					row.put("pic", m.getString("pic"));
					row.put("register_time", day.format(new Date(m.getLongValue("register_time") * 1000)));
					row.put("total_money", sum(b, m.getString("belroro_id"), id));
					rows.add(row);
				}
				data.put("p" + level, rows);
			}
			return Backend.ok(data);
		});

		// the ranking: users by the size of their team on three levels, largest first
		b.on("get_client_list", p -> {
			List<JSONObject> ranked = new ArrayList<JSONObject>();
			for (Object o : b.list("users")) {
				JSONObject u = (JSONObject) o;
				int n = 0;
				for (int level = 1; level <= 3; level++) {
					n += team(b, u.getString("belroro_id"), level).size();
				}
				if (n > 0) {
					JSONObject row = new JSONObject(true);
					for (String k : new String[] { "belroro_id", "phone", "pic", "nickname" }) {
						row.put(k, u.get(k));
					}
					row.put("client_nums", String.valueOf(n));
					ranked.add(row);
				}
			}
			ranked.sort((x, y) -> y.getIntValue("client_nums") != x.getIntValue("client_nums")
					? y.getIntValue("client_nums") - x.getIntValue("client_nums")
					: x.getIntValue("belroro_id") - y.getIntValue("belroro_id"));
			return Backend.ok(new JSONArray(new ArrayList<Object>(ranked.subList(0, Math.min(10, ranked.size())))));
		});

		// the user's withdrawal account and its state; none yet: no data
		b.on("app_get_withdraw_account", p -> {
			JSONObject u = b.user(p);
			if (u == null) {
				return Backend.fail("用户不存在");
			}
			JSONObject a = Backend.find(b.list("withdraw_accounts"), "belroro_id", u.getString("belroro_id"));
			return Backend.ok(a == null ? null : a.clone());
		});

		// submits the account (type 1) or submits it again after a refusal (type 2): under review
		b.on("app_withdraw_account", p -> {
			JSONObject u = b.user(p);
			if (u == null) {
				return Backend.fail("用户不存在");
			}
			String account = p.get("account");
			String username = p.get("username");
			if (account == null || account.trim().isEmpty() || username == null || username.trim().isEmpty()) {
				return Backend.fail("请填写支付宝账号和真实姓名");
			}
			JSONArray accounts = b.list("withdraw_accounts");
			JSONObject a = Backend.find(accounts, "belroro_id", u.getString("belroro_id"));
			if (a == null) {
				a = new JSONObject(true);
				a.put("belroro_id", u.getString("belroro_id"));
				accounts.add(a);
			}
			a.put("account", account.trim());
			a.put("username", username.trim());
			a.put("validate", "0");
			a.put("refusal_cause", "");
			JSONObject answer = Backend.ok(null);
			answer.put("msg", "提交成功，等待审核");
			return answer;
		});

		// withdraws from the balance to the verified account
		b.on("app_user_withdraw", p -> {
			JSONObject u = b.user(p);
			if (u == null) {
				return Backend.fail("用户不存在");
			}
			JSONObject a = Backend.find(b.list("withdraw_accounts"), "belroro_id", u.getString("belroro_id"));
			if (a == null || !"1".equals(a.getString("validate"))) {
				return Backend.fail("提现账户尚未通过审核");
			}
			BigDecimal amount;
			try {
				amount = new BigDecimal(p.get("amount")).setScale(2, BigDecimal.ROUND_HALF_UP);
			} catch (RuntimeException e) {
				amount = BigDecimal.ZERO;
			}
			BigDecimal balance = new BigDecimal(u.getString("balance"));
			if (amount.signum() <= 0) {
				return Backend.fail("请输入正确的提现金额");
			}
			if (amount.compareTo(balance) > 0) {
				return Backend.fail("提现金额不能大于可提现余额");
			}
			u.put("balance", balance.subtract(amount).setScale(2).toPlainString());
			JSONObject w = new JSONObject(true);
			w.put("withdraw_id", b.nextId("next_withdraw_id", 100003));
			w.put("belroro_id", u.getString("belroro_id"));
			w.put("amount", amount.toPlainString());
			w.put("withdraw_account", a.getString("account"));
			w.put("is_complete", "0");
			w.put("add_time", System.currentTimeMillis() / 1000);
			w.put("complete_time", "");
			b.list("withdrawals").add(w);
			JSONObject answer = Backend.ok(null);
			answer.put("msg", "提现申请已提交");
			return answer;
		});

		// the user's withdrawals, newest first, from start_item on, at most length of them
		b.on("app_user_withdraw_list", p -> {
			JSONObject u = b.user(p);
			if (u == null) {
				return Backend.fail("用户不存在");
			}
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (Object o : b.list("withdrawals")) {
				JSONObject w = (JSONObject) o;
				if (u.getString("belroro_id").equals(w.getString("belroro_id"))) {
					mine.add(0, w);
				}
			}
			int start = p.get("start_item") == null ? 0 : Integer.parseInt(p.get("start_item"));
			int length = p.get("length") == null ? mine.size() : Integer.parseInt(p.get("length"));
			JSONArray data = new JSONArray();
			for (int i = start; i < mine.size() && i < start + length; i++) {
				JSONObject row = new JSONObject(true);
				for (String k : new String[] { "amount", "withdraw_account", "is_complete", "complete_time", "add_time" }) {
					row.put(k, mine.get(i).getString(k));
				}
				data.add(row);
			}
			return Backend.ok(data);
		});
	}

	/** the members of a user's team on one level: 1 recommended by the user, 2 by those, 3 by those */
	static List<JSONObject> team(Backend b, String id, int level) {
		List<String> ids = new ArrayList<String>();
		ids.add(id);
		List<JSONObject> members = new ArrayList<JSONObject>();
		for (int l = 1; l <= level; l++) {
			members = new ArrayList<JSONObject>();
			for (Object o : b.list("users")) {
				JSONObject u = (JSONObject) o;
				if (ids.contains(u.getString("parent"))) {
					members.add(u);
				}
			}
			ids = new ArrayList<String>();
			for (JSONObject m : members) {
				ids.add(m.getString("belroro_id"));
			}
		}
		return members;
	}

	/** the commissions gained by one user, from one buyer or (from null) from all of them */
	static String sum(Backend b, String from, String to) {
		BigDecimal total = BigDecimal.ZERO;
		for (Object o : b.list("commissions")) {
			JSONObject c = (JSONObject) o;
			if (to.equals(c.getString("belroro_id")) && (from == null || from.equals(c.getString("from_id")))) {
				total = total.add(new BigDecimal(c.getString("amount")));
			}
		}
		return total.setScale(2).toPlainString();
	}
}

// Part of the backend replacement in stubs/backend (a stand-in for the app's backend, which can't be had).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Shop orders: the user's shop cart lines (cart_id below 50001), delivery addresses ("addresses":
 * {address_id, belroro_id, consignee, telephone, provincial_id, municipality_id, county_id, address}),
 * postage of shop goods by province ("shop_postage", provincial_id "0" for the others), the order
 * (kind "shop", order_id 1001.. in "orders") and the payment stand-in for every kind of order.
 */
class ShopOrderActions {
	/** union cart lines start here; shop lines are below */
	static final int UNION_CART = 50001;
	/** the first shop order id */
	static final int FIRST_ORDER = 1001;

	static void register(final Backend b) {
		// type 2: the user's shop cart lines with the goods' current name, price and stock; type 4: delete a shop line
		b.on("get_shopping_cart", p -> {
			String type = p.get("type");
			if (!"2".equals(type) && !("4".equals(type) && ShopActions.number(p.get("cart_id"), UNION_CART) < UNION_CART)) {
				return null;
			}
			JSONObject u = b.user(p);
			if (u == null) {
				return Backend.fail("请先登录");
			}
			String me = u.getString("belroro_id");
			JSONArray cart = b.list("cart");
			if ("2".equals(type)) {
				JSONArray data = new JSONArray();
				for (Object o : cart) {
					JSONObject line = (JSONObject) o;
					if (me.equals(line.getString("belroro_id")) && line.getIntValue("cart_id") < UNION_CART) {
						JSONObject g = ShopActions.goods(b, line.getString("goods_id"));
						JSONObject stock = Backend.find(g.getJSONArray("stock"), "goods_stock_id", line.get("goods_stock_id"));
						JSONObject row = ShopActions.pick(line, "cart_id", "goods_id", "goods_stock_id");
						row.put("goods_name", g.getString("goods_name"));
						row.put("goods_img", g.getString("goods_home_img"));
						row.put("goods_stock_name", stock.getString("goods_stock_name"));
						row.put("goods_price", stock.getString("goods_price"));
						row.put("goods_number", line.getIntValue("number"));
						row.put("stock_number", stock.getIntValue("goods_number"));
						row.put("is_use_red", stock.getIntValue("is_use_red"));
						data.add(row);
					}
				}
				return Backend.ok(data);
			}
			for (Object o : cart) {
				JSONObject line = (JSONObject) o;
				if (me.equals(line.getString("belroro_id")) && line.getString("cart_id").equals(p.get("cart_id"))) {
					cart.remove(line);
					return ShopActions.msg(Backend.ok(null), "删除成功");
				}
			}
			return Backend.fail("购物车中没有该商品");
		});

		// the user's delivery addresses, with the area names
		b.on("get_user_address", p -> {
			JSONObject u = b.user(p);
			if (u == null) {
				return Backend.fail("请先登录");
			}
			JSONArray data = new JSONArray();
			for (Object o : b.list("addresses")) {
				JSONObject a = (JSONObject) o;
				if (u.getString("belroro_id").equals(a.getString("belroro_id"))) {
					JSONObject row = ShopActions.pick(a, "address_id", "consignee", "telephone", "provincial_id", "municipality_id",
							"county_id", "address");
					row.put("provincial", areaName(b, a.getString("provincial_id")));
					row.put("municipality", areaName(b, a.getString("municipality_id")));
					row.put("county", areaName(b, a.getString("county_id")));
					data.add(row);
				}
			}
			return Backend.ok(data);
		});

		// adds an address, or changes the user's address of that address_id; the county must lie in the city, the city in the province
		b.on("save_user_address", p -> {
			JSONObject u = b.user(p);
			if (u == null) {
				return Backend.fail("请先登录");
			}
			if (blank(p.get("consignee")) || blank(p.get("address"))) {
				return Backend.fail("请填写收货人和详细地址");
			}
			if (p.get("telephone") == null || !p.get("telephone").matches("1\\d{10}")) {
				return Backend.fail("请填写正确的手机号码");
			}
			if (!inArea(b, p.get("provincial_id"), "0") || !inArea(b, p.get("municipality_id"), p.get("provincial_id"))
					|| !inArea(b, p.get("county_id"), p.get("municipality_id"))) {
				return Backend.fail("所在地区有误");
			}
			JSONObject a;
			if (blank(p.get("address_id"))) {
				int id = 1;
				for (Object o : b.list("addresses")) {
					id = Math.max(id, ((JSONObject) o).getIntValue("address_id") + 1);
				}
				a = new JSONObject(true);
				a.put("address_id", id);
				a.put("belroro_id", u.getString("belroro_id"));
				b.list("addresses").add(a);
			} else {
				a = Backend.find(b.list("addresses"), "address_id", p.get("address_id"));
				if (a == null || !u.getString("belroro_id").equals(a.getString("belroro_id"))) {
					return Backend.fail("收货地址不存在");
				}
			}
			for (String k : new String[] { "consignee", "telephone", "provincial_id", "municipality_id", "county_id", "address" }) {
				a.put(k, p.get(k).trim());
			}
			return ShopActions.msg(Backend.ok(a.getIntValue("address_id")), "保存成功");
		});

		// postage of shop goods ("goods_id:number^...") to a province; goods outside 101-199 go to other parts
		b.on("get_order_postage", p -> {
			List<JSONObject> goods = new ArrayList<JSONObject>();
			for (String part : split(p.get("goods_info"))) {
				JSONObject g = ShopActions.goods(b, part.split(":")[0]);
				if (g == null) {
					return null;
				}
				goods.add(g);
			}
			if (goods.isEmpty()) {
				return null;
			}
			if (blank(p.get("provincial_id"))) {
				return Backend.fail("请选择收货地址");
			}
			JSONObject data = new JSONObject(true);
			data.put("postage", money(postage(b, goods, p.get("provincial_id"))));
			return Backend.ok(data);
		});

		// a shop order from "goods_stock_id:number^..." with the address, red packet and remark; the totals are
		// worked out here (goods, a running flash sale's price, the offer the order states, postage, red packet) and
		// must match the app's; takes the stock and the red packet, empties those cart lines
		b.on("insert_order3", p -> {
			JSONObject u = b.user(p);
			if (u == null) {
				return Backend.fail("请先登录");
			}
			if (blank(p.get("consignee")) || blank(p.get("telephone")) || blank(p.get("address")) || blank(p.get("provincial_id"))) {
				return Backend.fail("请填写收货地址");
			}
			List<JSONObject[]> items = new ArrayList<JSONObject[]>();
			List<Integer> numbers = new ArrayList<Integer>();
			List<JSONObject> goods = new ArrayList<JSONObject>();
			BigDecimal total = BigDecimal.ZERO;
			int usable = 0;
			// a line of a running flash sale (scare_buying_id) takes the sale's price and number
			JSONObject sale = Backend.find(b.list("scare_buying"), "scare_buying_id", p.get("scare_buying_id"));
			long now = System.currentTimeMillis() / 1000;
			if (sale != null && (now < ShopActions.start(b) + sale.getLongValue("begin_offset")
					|| now >= ShopActions.start(b) + sale.getLongValue("end_offset"))) {
				sale = null;
			}
			for (String part : split(p.get("goods_info"))) {
				String[] kv = part.split(":");
				JSONObject[] found = stock(b, kv[0]);
				int n = kv.length < 2 ? 0 : ShopActions.number(kv[1], 0);
				if (found == null || n < 1) {
					return Backend.fail("商品信息有误");
				}
				if (sale != null && sale.getString("goods_stock_id").equals(found[1].getString("goods_stock_id"))) {
					found = new JSONObject[] { found[0], (JSONObject) found[1].clone() };
					found[1].put("goods_price", sale.getString("scare_buying_price"));
					found[1].put("goods_number", sale.getIntValue("scare_buying_number"));
				}
				if (n > found[1].getIntValue("goods_number")) {
					return Backend.fail(found[0].getString("goods_name") + "(" + found[1].getString("goods_stock_name") + ")库存不足，剩余"
							+ found[1].getIntValue("goods_number"));
				}
				items.add(found);
				numbers.add(n);
				goods.add(found[0]);
				total = total.add(new BigDecimal(found[1].getString("goods_price")).multiply(new BigDecimal(n)));
				usable += found[1].getIntValue("is_use_red") * n;
			}
			if (items.isEmpty()) {
				return Backend.fail("请选择商品");
			}
			// the offer the order states it applied, with the shop offer's values for it
			JSONObject offer = b.state.getJSONObject("shop_action");
			int actionType = ShopActions.number(p.get("action_type"), 0);
			BigDecimal postage = postage(b, goods, p.get("provincial_id"));
			if (actionType == 1 && total.compareTo(new BigDecimal(offer.getString("isshop_postage"))) >= 0) {
				postage = BigDecimal.ZERO;
			}
			int reduce = 0;
			String[] fr = offer.getString("full_reduce").split(":");
			if (actionType == 2 && total.compareTo(new BigDecimal(fr[0])) >= 0) {
				reduce = Integer.parseInt(fr[1]);
			}
			BigDecimal red = decimal(p.get("red_packet"));
			if (red == null || red.signum() < 0 || red.signum() > 0 && (actionType != 0
					|| red.compareTo(new BigDecimal(Math.min(u.getIntValue("red_packet"), usable))) > 0)) {
				return Backend.fail("红包不可用");
			}
			BigDecimal goodsTotal = total.subtract(new BigDecimal(reduce));
			BigDecimal fee = goodsTotal.add(postage).subtract(red);
			BigDecimal sent = decimal(p.get("total_fee"));
			if (sent == null || fee.subtract(sent).abs().compareTo(new BigDecimal("0.005")) > 0) {
				return Backend.fail("订单金额有误（应付" + money(fee) + "元），请重新下单");
			}
			int id = FIRST_ORDER;
			int goodsId = FIRST_ORDER * 10;
			for (JSONObject o : kind(b, "shop")) {
				id = Math.max(id, o.getIntValue("order_id") + 1);
				for (Object g : o.getJSONArray("goods")) {
					goodsId = Math.max(goodsId, ((JSONObject) g).getIntValue("order_goods_id") + 1);
				}
			}
			JSONArray lines = new JSONArray();
			for (int i = 0; i < items.size(); i++) {
				JSONObject g = items.get(i)[0], s = items.get(i)[1];
				int n = numbers.get(i);
				s.put("goods_number", s.getIntValue("goods_number") - n);
				if (sale != null && sale.getString("goods_stock_id").equals(s.getString("goods_stock_id"))) {
					sale.put("scare_buying_number", s.getIntValue("goods_number"));
				}
				BigDecimal sum = new BigDecimal(s.getString("goods_price")).multiply(new BigDecimal(n));
				JSONObject line = new JSONObject(true);
				line.put("order_goods_id", goodsId++);
				line.put("goods_id", g.getIntValue("goods_id"));
				line.put("goods_name", g.getString("goods_name"));
				line.put("goods_img", g.getString("goods_home_img"));
				line.put("goods_stock_id", s.getIntValue("goods_stock_id"));
				line.put("goods_stock_name", s.getString("goods_stock_name"));
				line.put("sales_price", s.getString("goods_price"));
				line.put("sales_number", n);
				line.put("fact_pay_money", money(sum));
				line.put("fact_red_packet", "0.00");
				line.put("should_pay_money", money(sum));
				line.put("refund_total_money", "0.00");
				line.put("refund_state", 0);
				line.put("agree_refund", 0);
				line.put("order_goods_status", 0);
				lines.add(line);
				for (Object o : new ArrayList<Object>(b.list("cart"))) {
					JSONObject c = (JSONObject) o;
					if (u.getString("belroro_id").equals(c.getString("belroro_id")) && c.getIntValue("cart_id") < UNION_CART
							&& s.getString("goods_stock_id").equals(c.getString("goods_stock_id"))) {
						b.list("cart").remove(c);
					}
				}
			}
			u.put("red_packet", u.getIntValue("red_packet") - red.intValue());
			JSONObject order = new JSONObject(true);
			order.put("order_id", id);
			order.put("kind", "shop");
			order.put("order_no", String.valueOf(id));
			order.put("belroro_id", u.getString("belroro_id"));
			order.put("add_time", System.currentTimeMillis() / 1000);
			order.put("consignee", p.get("consignee"));
			order.put("telephone", p.get("telephone"));
			order.put("address", p.get("address"));
			order.put("provincial_id", p.get("provincial_id"));
			order.put("remark", p.get("remark") == null ? "" : p.get("remark"));
			order.put("order_total_money", money(goodsTotal));
			order.put("full_reduce", reduce);
			order.put("postage", money(postage));
			order.put("red_packet", String.valueOf(red.intValue()));
			order.put("fact_total_fee", money(fee));
			order.put("is_payment", 0);
			order.put("is_shipments", 0);
			order.put("order_status", 0);
			order.put("is_evaluate", "0");
			order.put("shipments_type", "");
			order.put("tracking_number", "");
			order.put("shipments_time", "");
			order.put("goods", lines);
			b.list("orders").add(order);
			JSONObject data = new JSONObject(true);
			data.put("order_id", String.valueOf(id));
			return Backend.ok(data);
		});

		// the payment stand-in, for every kind of order (by order_no): the payment service can't be had, so it
		// answers unpaid unless a test's own call has switched it to accept ("pay_accepts")
		b.on("pay", p -> {
			JSONObject u = b.user(p);
			if (u == null) {
				return Backend.fail("请先登录");
			}
			JSONObject order = null;
			for (Object o : b.list("orders")) {
				JSONObject x = (JSONObject) o;
				if (x.getString("order_no") != null && x.getString("order_no").equals(p.get("order_no"))
						&& u.getString("belroro_id").equals(x.getString("belroro_id"))) {
					order = x;
				}
			}
			if (order == null) {
				return Backend.fail("订单不存在");
			}
			if ("1".equals(order.getString("is_payment"))) {
				return Backend.fail("订单已支付");
			}
			if (!Boolean.TRUE.equals(b.switches.get("pay_accepts"))) {
				return Backend.fail("未支付：支付服务暂不可用，订单仍为待付款");
			}
			order.put("is_payment", order.get("is_payment") instanceof String ? "1" : (Object) 1);
			order.put("pay_time", System.currentTimeMillis() / 1000);
			return ShopActions.msg(Backend.ok(null), "支付成功");
		});
		// the user's shop orders, newest first, paged by start_item and length: data.order_info[] and the goods
		// of those orders in data.order_goods[]
		b.on("get_order_info", p -> {
			JSONObject u = b.user(p);
			if (u == null) {
				return Backend.fail("请先登录");
			}
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject o : kind(b, "shop")) {
				if (u.getString("belroro_id").equals(o.getString("belroro_id"))) {
					mine.add(o);
				}
			}
			mine.sort((x, y) -> x.getLongValue("add_time") != y.getLongValue("add_time")
					? Long.compare(y.getLongValue("add_time"), x.getLongValue("add_time"))
					: Integer.compare(y.getIntValue("order_id"), x.getIntValue("order_id")));
			int start = Math.max(ShopActions.number(p.get("start_item"), 0), 0);
			int length = ShopActions.number(p.get("length"), 15);
			JSONArray info = new JSONArray(), goods = new JSONArray();
			for (int i = start; i < mine.size() && i < start + length; i++) {
				JSONObject o = mine.get(i);
				JSONObject row = ShopActions.pick(o, "order_id", "add_time", "address", "consignee", "telephone",
						"order_total_money", "fact_total_fee", "red_packet", "tracking_number", "shipments_type", "shipments_time",
						"postage", "is_payment", "is_shipments", "order_status", "full_reduce", "is_evaluate");
				row.put("shop_telephone", b.state.getString("shop_telephone"));
				info.add(row);
				for (Object g : o.getJSONArray("goods")) {
					JSONObject line = (JSONObject) ((JSONObject) g).clone();
					line.put("order_id", o.getIntValue("order_id"));
					goods.add(line);
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("order_info", info);
			data.put("order_goods", goods);
			return Backend.ok(data);
		});

		// type 1 cancels an unpaid order (the stock and the red packet come back), type 2 confirms receipt of a
		// shipped one; orders of other kinds go to other parts
		b.on("update_order_status", p -> {
			JSONObject o = shopOrder(b, p.get("order_id"));
			if (o == null) {
				return null;
			}
			JSONObject u = b.user(p);
			if (u == null || !u.getString("belroro_id").equals(o.getString("belroro_id"))) {
				return Backend.fail("订单不存在");
			}
			boolean open = o.getIntValue("order_status") == 0;
			if ("1".equals(p.get("type"))) {
				if (!open || o.getIntValue("is_payment") != 0) {
					return Backend.fail("该订单不能取消");
				}
				o.put("order_status", 2);
				for (Object g : o.getJSONArray("goods")) {
					JSONObject line = (JSONObject) g;
					line.put("order_goods_status", 3);
					JSONObject[] found = stock(b, line.getString("goods_stock_id"));
					if (found != null) {
						found[1].put("goods_number", found[1].getIntValue("goods_number") + line.getIntValue("sales_number"));
					}
				}
				u.put("red_packet", u.getIntValue("red_packet") + ShopActions.number(o.getString("red_packet"), 0));
				return ShopActions.msg(Backend.ok(null), "订单已取消");
			} else if ("2".equals(p.get("type"))) {
				if (!open || o.getIntValue("is_payment") != 1 || o.getIntValue("is_shipments") != 1) {
					return Backend.fail("该订单不能确认收货");
				}
				o.put("order_status", 1);
				o.put("is_evaluate", "0");
				for (Object g : o.getJSONArray("goods")) {
					JSONObject line = (JSONObject) g;
					if (line.getIntValue("refund_state") == 0) {
						line.put("order_goods_status", 2);
					}
				}
				return ShopActions.msg(Backend.ok(null), "已确认收货");
			}
			return Backend.fail("参数错误");
		});

		// a refund request on a paid, open shop order: type 1 every line not yet refunded, type 2 the line
		// order_goods_id; the line's refund_state becomes 1 (in progress) and agree_refund 0 (not yet reviewed;
		// 1 agreed, 2 refused)
		b.on("update_order_refund", p -> {
			JSONObject o = shopOrder(b, p.get("order_id"));
			if (o == null) {
				return null;
			}
			JSONObject u = b.user(p);
			if (u == null || !u.getString("belroro_id").equals(o.getString("belroro_id"))) {
				return Backend.fail("订单不存在");
			}
			if (o.getIntValue("order_status") != 0 || o.getIntValue("is_payment") != 1) {
				return Backend.fail("该订单不能申请退款");
			}
			boolean whole = "1".equals(p.get("type"));
			if (!whole && !"2".equals(p.get("type"))) {
				return Backend.fail("参数错误");
			}
			int changed = 0;
			for (Object g : o.getJSONArray("goods")) {
				JSONObject line = (JSONObject) g;
				if ((whole || line.getString("order_goods_id").equals(p.get("order_goods_id"))) && line.getIntValue("refund_state") == 0) {
					line.put("refund_state", 1);
					line.put("agree_refund", 0);
					line.put("refund_total_money", line.getString("fact_pay_money"));
					line.put("apply_refund_cause", p.get("apply_refund_cause") == null ? "" : p.get("apply_refund_cause"));
					changed++;
				}
			}
			return changed == 0 ? Backend.fail("该商品已申请退款") : ShopActions.msg(Backend.ok(null), "退款申请已提交");
		});

		// type 1: the reviews of a received shop order ("goods_id^rating^text" joined by "^^"); the order is then reviewed
		b.on("wx_order_evaluate", p -> {
			JSONObject o = "1".equals(p.get("type")) ? shopOrder(b, p.get("order_id")) : null;
			if (o == null) {
				return null;
			}
			JSONObject u = b.user(p);
			if (u == null || !u.getString("belroro_id").equals(o.getString("belroro_id"))) {
				return Backend.fail("订单不存在");
			}
			if (o.getIntValue("order_status") != 1 || !"0".equals(o.getString("is_evaluate"))) {
				return Backend.fail("该订单不能评价");
			}
			List<JSONObject> reviews = new ArrayList<JSONObject>();
			String evaluate = p.get("evaluate") == null ? "" : p.get("evaluate");
			List<String[]> entries = Backend.reviews(evaluate);
			if (entries == null) {
				return Backend.fail("评价内容有误");
			}
			for (String[] f : entries) {
				BigDecimal score = decimal(f[1]);
				JSONObject line = Backend.find(o.getJSONArray("goods"), "goods_id", f[0]);
				if (line == null || score == null) {
					return Backend.fail("评价内容有误");
				}
				JSONObject r = new JSONObject(true);
				r.put("goods_id", line.getIntValue("goods_id"));
				r.put("order_id", o.getIntValue("order_id"));
				r.put("belroro_id", u.getString("belroro_id"));
				r.put("score", score.setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
				r.put("content", f[2]);
				r.put("add_time", System.currentTimeMillis() / 1000);
				reviews.add(r);
			}
			b.list("reviews").addAll(reviews);
			o.put("is_evaluate", "1");
			return ShopActions.msg(Backend.ok(null), "评价成功");
		});

		// the user's lottery (prize) orders, newest first, paged by start_item and length; every field a string
		b.on("get_lottery_order", p -> {
			JSONObject u = b.user(p);
			if (u == null) {
				return Backend.fail("请先登录");
			}
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject o : kind(b, "lottery")) {
				if (u.getString("belroro_id").equals(o.getString("belroro_id"))) {
					mine.add(o);
				}
			}
			mine.sort((x, y) -> Long.compare(y.getLongValue("add_time"), x.getLongValue("add_time")));
			int start = Math.max(ShopActions.number(p.get("start_item"), 0), 0);
			int length = ShopActions.number(p.get("length"), 15);
			JSONArray data = new JSONArray();
			for (int i = start; i < mine.size() && i < start + length; i++) {
				JSONObject row = new JSONObject(true);
				for (String k : new String[] { "order_id", "is_payment", "order_status", "consignee", "telephone", "address",
						"total_fee", "market_price", "shipments_type", "tracking_number", "goods_img", "goods_name",
						"goods_stock_name", "add_time", "services" }) {
					row.put(k, mine.get(i).getString(k));
				}
				data.add(row);
			}
			return Backend.ok(data);
		});
	}

	/** the shop order of that id, or null (another kind, or none) */
	static JSONObject shopOrder(Backend b, String orderId) {
		for (JSONObject o : kind(b, "shop")) {
			if (o.getString("order_id").equals(orderId)) {
				return o;
			}
		}
		return null;
	}

	/** postage of shop goods to a province: nothing when every goods ships free, else the province's rate once */
	static BigDecimal postage(Backend b, List<JSONObject> goods, String provincialId) {
		for (JSONObject g : goods) {
			if (!"1".equals(g.getString("is_postage"))) {
				JSONObject rule = Backend.find(b.list("shop_postage"), "provincial_id", provincialId);
				if (rule == null) {
					rule = Backend.find(b.list("shop_postage"), "provincial_id", "0");
				}
				return new BigDecimal(rule.getString("postage"));
			}
		}
		return BigDecimal.ZERO;
	}

	/** the shop goods and its stock of that goods_stock_id, or null */
	static JSONObject[] stock(Backend b, String stockId) {
		for (JSONObject g : ShopActions.shopGoods(b)) {
			JSONObject s = Backend.find(g.getJSONArray("stock"), "goods_stock_id", stockId);
			if (s != null) {
				return new JSONObject[] { g, s };
			}
		}
		return null;
	}

	/** the orders of one kind */
	static List<JSONObject> kind(Backend b, String kind) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : b.list("orders")) {
			if (kind.equals(((JSONObject) o).getString("kind"))) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	static String areaName(Backend b, String id) {
		JSONObject a = Backend.find(b.list("areas"), "area_id", id);
		return a == null ? "" : a.getString("area_name");
	}

	/** whether the area exists under that parent */
	static boolean inArea(Backend b, String id, String parent) {
		JSONObject a = id == null ? null : Backend.find(b.list("areas"), "area_id", id);
		return a != null && a.getString("parent_id").equals(parent);
	}

	/** the non-empty parts of "a^b^" */
	static List<String> split(String s) {
		List<String> out = new ArrayList<String>();
		if (s != null) {
			for (String part : s.split("\\^")) {
				if (!part.trim().isEmpty()) {
					out.add(part.trim());
				}
			}
		}
		return out;
	}

	static BigDecimal decimal(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String money(BigDecimal v) {
		return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}

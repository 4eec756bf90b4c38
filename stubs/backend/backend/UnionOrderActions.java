// Part of the backend replacement in stubs/backend (a stand-in for the app's backend, which can't be had).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

/**
 * The union goods detail, the union cart (lines in "cart" with cart_id 50001.., goods 201-299)
 * and union orders (in "orders" with kind "union", order_id 5001..; order_no is the order id as
 * text, as the screens hand it to the payment). Union postage: "union_postage" once per order,
 * nothing when every goods is postage free (is_postage "1").
 * An order: order_status 0 open (is_payment, is_shipments 0/1), 1 received, 2 cancelled, 3 in
 * trade; is_evaluate 1 once reviewed. Its lines ("goods"): order_goods_status "0", "2" completed,
 * "3" cancelled; refund_state 0 none, 1 asked, 2 refunded; agree_refund (with refund_state 1)
 * 0 not yet answered, 1 agreed, 2 refused, as the screens label them. Reviews go to "reviews".
 */
class UnionOrderActions {
	static final int FIRST_CART = 50001, FIRST_ORDER = 5001;

	static void register(final Backend b) {
		registerOrders(b);
		// a union goods with its images, attrs, stocks, seller, the seller's shops (nearest first) and reviews
		b.on("get_sellerunion_goods_detail", p -> {
			JSONObject g = unionGoods(b, p.get("goods_id"));
			if (g == null) {
				return Backend.fail("商品不存在");
			}
			JSONObject shop = Backend.find(b.list("union_shops"), "shop_id", g.getString("shop_id"));
			JSONObject s = Backend.find(b.list("sellers"), "seller_id", shop.getString("seller_id"));
			JSONObject goods = UnionActions.copy(g, "goods_id", "goods_name", "goods_home_img", "goods_icarousel_img", "meterage_name",
					"shop_price", "market_price", "is_postage", "shop_id");
			goods.put("collect", UnionActions.collected(b, p.get("belroro_id"), "1", g.getString("goods_id")) ? 1 : 0);
			JSONArray attrs = new JSONArray();
			for (Object o : g.getJSONArray("attr")) {
				JSONObject a = UnionActions.copy((JSONObject) o, "attr_name", "attr_value");
				a.put("goods_id", g.getString("goods_id"));
				attrs.add(a);
			}
			JSONObject seller = UnionActions.copy(s, "seller_id", "seller_name", "address");
			seller.put("distance", UnionActions.distance(s, p));
			List<JSONObject> own = new java.util.ArrayList<JSONObject>();
			for (Object o : b.list("union_shops")) {
				if (s.getString("seller_id").equals(((JSONObject) o).getString("seller_id"))) {
					own.add((JSONObject) o);
				}
			}
			JSONArray shops = new JSONArray();
			for (JSONObject o : UnionActions.byDistance(own, p)) {
				JSONObject row = UnionActions.copy(o, "shop_id", "shop_name", "address");
				row.put("distance", UnionActions.distance(o, p));
				shops.add(row);
			}
			JSONArray stocks = new JSONArray();
			for (Object o : g.getJSONArray("stock")) {
				JSONObject st = (JSONObject) ((JSONObject) o).clone();
				st.put("goods_id", g.getString("goods_id"));
				stocks.add(st);
			}
			JSONObject data = new JSONObject(true);
			data.put("goods", goods);
			data.put("attr", attrs);
			data.put("seller", seller);
			data.put("shop", shops);
			data.put("stock", stocks);
			data.put("evaluate", reviews(b, g.getString("goods_id")));
			return Backend.ok(data);
		});

		// the union cart (sent through clientPost): 1 add a stock, 5 the lines, 4 delete a line, 3 set its quantity;
		// shop carts go to other parts (goods outside 201-299, cart ids below 50001, other types)
		b.on("get_shopping_cart", p -> {
			String type = p.get("type");
			boolean union = "5".equals(type) || "1".equals(type) && unionGoods(b, p.get("goods_id")) != null
					|| ("3".equals(type) || "4".equals(type)) && number(p.get("cart_id")) >= FIRST_CART;
			if (!union) {
				return null;
			}
			JSONObject user = b.user(p);
			if (user == null) {
				return Backend.fail("请先登录");
			}
			String me = user.getString("belroro_id");
			JSONArray cart = b.list("cart");
			if ("5".equals(type)) {
				JSONArray data = new JSONArray();
				for (Object o : cart) {
					JSONObject line = (JSONObject) o;
					if (me.equals(line.getString("belroro_id")) && line.getIntValue("cart_id") >= FIRST_CART) {
						data.add(cartRow(b, line));
					}
				}
				return Backend.ok(data);
			}
			if ("1".equals(type)) {
				JSONObject stock = stock(unionGoods(b, p.get("goods_id")), p.get("goods_stock_id"));
				int n = number(p.get("goods_number"));
				if (stock == null || n < 1) {
					return Backend.fail("请选择商品规格和数量");
				}
				JSONObject line = null;
				for (Object o : cart) {
					JSONObject c = (JSONObject) o;
					if (me.equals(c.getString("belroro_id")) && c.getIntValue("cart_id") >= FIRST_CART
							&& stock.getString("goods_stock_id").equals(c.getString("goods_stock_id"))) {
						line = c;
					}
				}
				int had = line == null ? 0 : line.getIntValue("number");
				if (had + n > stock.getIntValue("goods_number")) {
					return Backend.fail("库存不足，购物车中已有" + had + "件");
				}
				if (line == null) {
					line = new JSONObject(true);
					int id = FIRST_CART;
					for (Object o : cart) {
						id = Math.max(id, ((JSONObject) o).getIntValue("cart_id") + 1);
					}
					line.put("cart_id", id);
					line.put("belroro_id", me);
					line.put("goods_id", number(p.get("goods_id")));
					line.put("goods_stock_id", stock.getString("goods_stock_id"));
					cart.add(line);
				}
				line.put("number", had + n);
				return Backend.ok("添加成功");
			}
			JSONObject line = null;
			for (Object o : cart) {
				JSONObject c = (JSONObject) o;
				if (me.equals(c.getString("belroro_id")) && c.getString("cart_id").equals(p.get("cart_id"))) {
					line = c;
				}
			}
			if (line == null) {
				return Backend.fail("购物车中没有该商品");
			}
			if ("4".equals(type)) {
				cart.remove(line);
				return Backend.ok("删除成功");
			}
			int n = number(p.get("goods_number"));
			JSONObject stock = stock(unionGoods(b, line.getString("goods_id")), line.getString("goods_stock_id"));
			if (n < 1 || n > stock.getIntValue("goods_number")) {
				return Backend.fail("数量须在1到库存之间");
			}
			line.put("number", n);
			return Backend.ok("修改成功");
		});

		// postage of union goods ("goods_id:number^..."); other goods go to the shop's part
		b.on("get_order_postage", p -> {
			JSONArray goods = goodsInfo(b, p.get("goods_info"));
			if (goods == null) {
				return null;
			}
			if (p.get("provincial_id") == null || p.get("provincial_id").isEmpty()) {
				return Backend.fail("请选择收货地址");
			}
			JSONObject data = new JSONObject(true);
			data.put("postage", postage(b, goods));
			return Backend.ok(data);
		});

		// a union order from one shop's goods (a url-encoded JSON list), the address and the remark
		b.on("insert_sellerunion_order", p -> {
			JSONObject user = b.user(p);
			if (user == null) {
				return Backend.fail("请先登录");
			}
			if (p.get("consignee") == null || p.get("telephone") == null || p.get("address") == null) {
				return Backend.fail("请填写收货地址");
			}
			JSONArray items;
			try {
				items = JSON.parseArray(URLDecoder.decode(p.get("goods"), "UTF-8"));
			} catch (Exception e) {
				return Backend.fail("商品信息有误");
			}
			if (items == null || items.isEmpty()) {
				return Backend.fail("请选择商品");
			}
			JSONArray lines = new JSONArray();
			String shopId = null;
			BigDecimal total = BigDecimal.ZERO;
			for (int i = 0; i < items.size(); i++) {
				JSONObject item = items.getJSONObject(i);
				JSONObject g = unionGoods(b, item.getString("goods_id"));
				JSONObject stock = stock(g, item.getString("goods_stock_id"));
				int n = number(item.getString("sales_number"));
				if (stock == null || n < 1) {
					return Backend.fail("商品信息有误");
				}
				if (n > stock.getIntValue("goods_number")) {
					return Backend.fail(g.getString("goods_name") + "库存不足");
				}
				if (shopId != null && !shopId.equals(g.getString("shop_id"))) {
					return Backend.fail("请分店铺下单");
				}
				shopId = g.getString("shop_id");
				BigDecimal price = new BigDecimal(stock.getString("goods_price"));
				JSONObject line = new JSONObject(true);
				line.put("goods_id", g.getString("goods_id"));
				line.put("goods_name", g.getString("goods_name"));
				line.put("goods_stock_id", stock.getString("goods_stock_id"));
				line.put("goods_stock_name", stock.getString("goods_stock_name"));
				line.put("goods_img", g.getString("goods_home_img"));
				line.put("sales_number", n);
				line.put("sales_price", money(price));
				line.put("fact_pay_money", money(price.multiply(new BigDecimal(n))));
				lines.add(line);
				total = total.add(price.multiply(new BigDecimal(n)));
			}
			int id = FIRST_ORDER;
			for (Object o : b.list("orders")) {
				if ("union".equals(((JSONObject) o).getString("kind"))) {
					id = Math.max(id, ((JSONObject) o).getIntValue("order_id") + 1);
				}
			}
			for (int i = 0; i < lines.size(); i++) {
				JSONObject line = lines.getJSONObject(i);
				line.put("order_goods_id", id * 100 + i + 1);
				line.put("order_goods_status", "0");
				line.put("refund_state", 0);
				line.put("agree_refund", 0);
			}
			String postage = postage(b, lines);
			JSONObject order = new JSONObject(true);
			order.put("order_id", id);
			order.put("kind", "union");
			order.put("order_no", String.valueOf(id));
			order.put("belroro_id", user.getString("belroro_id"));
			order.put("shop_id", shopId);
			order.put("add_time", System.currentTimeMillis() / 1000);
			order.put("consignee", p.get("consignee"));
			order.put("telephone", p.get("telephone"));
			order.put("provincial_id", p.get("provincial_id"));
			order.put("address", p.get("address"));
			order.put("remark", p.getOrDefault("remark", ""));
			order.put("order_total_money", money(total));
			order.put("red_packet", "0");
			order.put("postage", postage);
			order.put("fact_total_fee", money(total.add(new BigDecimal(postage))));
			order.put("is_payment", 0);
			order.put("is_shipments", 0);
			order.put("shipments_type", "");
			order.put("tracking_number", "");
			order.put("order_status", 0);
			order.put("is_evaluate", 0);
			order.put("goods", lines);
			b.list("orders").add(order);
			for (Object o : new java.util.ArrayList<Object>(b.list("cart"))) {
				JSONObject c = (JSONObject) o;
				if (user.getString("belroro_id").equals(c.getString("belroro_id")) && c.getIntValue("cart_id") >= FIRST_CART
						&& Backend.find(lines, "goods_stock_id", c.getString("goods_stock_id")) != null) {
					b.list("cart").remove(c);
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("order_id", String.valueOf(id));
			return Backend.ok(data);
		});
	}

	/** the user's union orders (0 all, 1 to pay, 2 to receive, 3 to review), newest first, a page from start_item */
	static void registerOrders(final Backend b) {
		b.on("get_sellerunion_order_info", p -> {
			JSONObject user = b.user(p);
			if (user == null) {
				return Backend.fail("请先登录");
			}
			List<JSONObject> mine = new java.util.ArrayList<JSONObject>();
			for (Object o : b.list("orders")) {
				JSONObject order = (JSONObject) o;
				if ("union".equals(order.getString("kind")) && user.getString("belroro_id").equals(order.getString("belroro_id"))
						&& inTab(order, p.getOrDefault("type", "0"))) {
					mine.add(order);
				}
			}
			mine.sort((x, y) -> x.getLongValue("add_time") != y.getLongValue("add_time")
					? Long.compare(y.getLongValue("add_time"), x.getLongValue("add_time"))
					: Integer.compare(y.getIntValue("order_id"), x.getIntValue("order_id")));
			int start = Math.max(0, number(p.get("start_item")));
			int length = number(p.get("length")) < 1 ? 10 : number(p.get("length"));
			JSONArray data = new JSONArray();
			for (int i = start; i < mine.size() && i < start + length; i++) {
				data.add(orderRow(b, mine.get(i)));
			}
			return Backend.ok(data);
		});

		// 1 cancels an unpaid order, 2 confirms the receipt of a shipped one (union orders only)
		b.on("update_order_status", p -> {
			JSONObject order = unionOrder(b, p.get("order_id"));
			if (order == null) {
				return null;
			}
			if (!mine(b, order, p)) {
				return Backend.fail("订单不存在");
			}
			boolean open = order.getIntValue("order_status") == 0;
			if ("1".equals(p.get("type"))) {
				if (!open || order.getIntValue("is_payment") == 1) {
					return Backend.fail("该订单不能取消");
				}
				order.put("order_status", 2);
				setLines(order, "3");
				return Backend.ok("订单已取消");
			}
			if ("2".equals(p.get("type"))) {
				if (!open || order.getIntValue("is_shipments") == 0) {
					return Backend.fail("该订单还不能确认收货");
				}
				order.put("order_status", 1);
				setLines(order, "2");
				return Backend.ok("已确认收货");
			}
			return Backend.fail("操作类型错误");
		});

		// a refund of a paid open order: type 1 every line not yet asked, 2 the lines of order_goods_id (comma-separated)
		b.on("update_order_refund", p -> {
			JSONObject order = unionOrder(b, p.get("order_id"));
			if (order == null) {
				return null;
			}
			if (!mine(b, order, p)) {
				return Backend.fail("订单不存在");
			}
			if (order.getIntValue("is_payment") == 0 || order.getIntValue("order_status") != 0) {
				return Backend.fail("该订单不能退款");
			}
			List<String> ids = "2".equals(p.get("type")) && p.get("order_goods_id") != null
					? java.util.Arrays.asList(p.get("order_goods_id").split(",")) : null;
			if (ids == null && !"1".equals(p.get("type"))) {
				return Backend.fail("请选择退款商品");
			}
			JSONArray asked = new JSONArray();
			for (Object o : order.getJSONArray("goods")) {
				JSONObject line = (JSONObject) o;
				if (line.getIntValue("refund_state") == 0 && (ids == null || ids.contains(line.getString("order_goods_id")))) {
					asked.add(line);
				}
			}
			if (asked.isEmpty() || ids != null && asked.size() < ids.size()) {
				return Backend.fail("所选商品已申请退款");
			}
			for (Object o : asked) {
				JSONObject line = (JSONObject) o;
				line.put("refund_state", 1);
				line.put("agree_refund", 0);
				line.put("apply_refund_cause", p.getOrDefault("apply_refund_cause", ""));
				line.put("refund_total_money", line.getString("fact_pay_money"));
			}
			return Backend.ok("退款申请已提交");
		});

		// type 1: the reviews of a received union order, "goods_id^rating^text" joined by "^^"
		b.on("wx_order_evaluate", p -> {
			JSONObject order = "1".equals(p.get("type")) ? unionOrder(b, p.get("order_id")) : null;
			if (order == null) {
				return null;
			}
			if (!mine(b, order, p)) {
				return Backend.fail("订单不存在");
			}
			if (order.getIntValue("order_status") != 1 || order.getIntValue("is_evaluate") == 1) {
				return Backend.fail("该订单不能评价");
			}
			String text = p.get("evaluate") == null ? "" : p.get("evaluate");
			JSONArray reviews = new JSONArray();
			List<String[]> entries = Backend.reviews(text);
			if (entries == null || entries.isEmpty()) {
				return Backend.fail("评价内容有误");
			}
			for (String[] parts : entries) {
				if (Backend.find(order.getJSONArray("goods"), "goods_id", parts[0]) == null) {
					return Backend.fail("评价内容有误");
				}
				JSONObject r = new JSONObject(true);
				r.put("goods_id", number(parts[0]));
				r.put("order_id", order.getIntValue("order_id"));
				r.put("belroro_id", order.getString("belroro_id"));
				r.put("score", Math.max(1, Math.min(5, (int) Math.round(Double.parseDouble(parts[1])))));
				r.put("content", parts[2]);
				r.put("add_time", System.currentTimeMillis() / 1000);
				reviews.add(r);
			}
			b.list("reviews").addAll(reviews);
			order.put("is_evaluate", 1);
			return Backend.ok("评价成功");
		});
	}

	/** whether an order belongs in a tab of the union orders screen */
	static boolean inTab(JSONObject o, String type) {
		int status = o.getIntValue("order_status"), paid = o.getIntValue("is_payment"), shipped = o.getIntValue("is_shipments");
		switch (type) {
		case "1":
			return status == 0 && paid == 0;
		case "2":
			return status == 0 && paid == 1 && shipped == 1;
		case "3":
			return status == 1 && o.getIntValue("is_evaluate") == 0;
		default:
			return true;
		}
	}

	/** a union order by id, or null */
	static JSONObject unionOrder(Backend b, String id) {
		JSONObject o = Backend.find(b.list("orders"), "order_id", number(id));
		return o != null && "union".equals(o.getString("kind")) ? o : null;
	}

	static boolean mine(Backend b, JSONObject order, Map<String, String> p) {
		JSONObject user = b.user(p);
		return user != null && user.getString("belroro_id").equals(order.getString("belroro_id"));
	}

	/** the lines not refunded take that status: "2" completed, "3" cancelled */
	static void setLines(JSONObject order, String status) {
		for (Object o : order.getJSONArray("goods")) {
			if (((JSONObject) o).getIntValue("refund_state") == 0) {
				((JSONObject) o).put("order_goods_status", status);
			}
		}
	}

	/** an order as the union orders screen reads it: order_info with its shop, and order_goods */
	static JSONObject orderRow(Backend b, JSONObject o) {
		JSONObject info = UnionActions.copy(o, "order_id", "shop_id", "add_time", "address", "consignee", "telephone", "order_total_money",
				"fact_total_fee", "red_packet", "is_payment", "shipments_type", "tracking_number", "is_shipments", "order_status", "remark", "postage");
		JSONObject shop = Backend.find(b.list("union_shops"), "shop_id", o.getString("shop_id"));
		info.put("shop_name", shop.getString("shop_name"));
		info.put("shop_telephone", shop.getString("telephone"));
		JSONArray goods = new JSONArray();
		for (Object g : o.getJSONArray("goods")) {
			JSONObject line = (JSONObject) ((JSONObject) g).clone();
			line.put("order_id", o.getString("order_id"));
			line.put("is_shipments", o.getIntValue("is_shipments"));
			line.put("fact_red_packet", 0);
			line.put("should_pay_money", line.getString("fact_pay_money"));
			line.putIfAbsent("refund_total_money", 0);
			goods.add(line);
		}
		JSONObject row = new JSONObject(true);
		row.put("order_info", info);
		row.put("order_goods", goods);
		return row;
	}

	/** a union goods (201-299) by id, or null */
	static JSONObject unionGoods(Backend b, String id) {
		int n = number(id);
		return n >= 201 && n <= 299 ? Backend.find(b.list("goods"), "goods_id", n) : null;
	}

	/** the goods' stock of that id, or null */
	static JSONObject stock(JSONObject goods, String id) {
		return goods == null ? null : Backend.find(goods.getJSONArray("stock"), "goods_stock_id", id);
	}

	/** a cart line as the union cart reads it, with the goods' current name, price and stock */
	static JSONObject cartRow(Backend b, JSONObject line) {
		JSONObject g = unionGoods(b, line.getString("goods_id"));
		JSONObject stock = stock(g, line.getString("goods_stock_id"));
		JSONObject shop = Backend.find(b.list("union_shops"), "shop_id", g.getString("shop_id"));
		JSONObject row = new JSONObject(true);
		row.put("cart_id", line.getString("cart_id"));
		row.put("shop_id", shop.getString("shop_id"));
		row.put("shop_name", shop.getString("shop_name"));
		row.put("shop_home_img", shop.getString("shop_home_img"));
		row.put("goods_id", g.getString("goods_id"));
		row.put("goods_name", g.getString("goods_name"));
		row.put("goods_img", g.getString("goods_home_img"));
		row.put("goods_stock_id", stock.getString("goods_stock_id"));
		row.put("goods_stock_name", stock.getString("goods_stock_name"));
		row.put("goods_price", stock.getString("goods_price"));
		row.put("goods_number", line.getIntValue("number"));
		row.put("stock_number", stock.getIntValue("goods_number"));
		row.put("is_use_red", stock.getIntValue("is_use_red"));
		return row;
	}

	/** "goods_id:number^..." as {goods_id, is_postage} rows when every goods is a union goods; null otherwise */
	static JSONArray goodsInfo(Backend b, String info) {
		if (info == null || info.isEmpty()) {
			return null;
		}
		JSONArray out = new JSONArray();
		for (String part : info.split("\\^")) {
			JSONObject g = unionGoods(b, part.split(":")[0]);
			if (g == null) {
				return null;
			}
			out.add(UnionActions.copy(g, "goods_id", "is_postage"));
		}
		return out;
	}

	/** once per order, nothing when every goods is postage free */
	static String postage(Backend b, JSONArray goods) {
		for (Object o : goods) {
			JSONObject g = unionGoods(b, ((JSONObject) o).getString("goods_id"));
			if (!"1".equals(g.getString("is_postage"))) {
				return b.state.getString("union_postage");
			}
		}
		return "0.00";
	}

	/** the reviews of a goods, newest first, with their writers' phone, nickname and picture */
	static JSONArray reviews(Backend b, String goodsId) {
		JSONArray out = new JSONArray();
		JSONArray all = b.list("reviews");
		for (int i = all.size() - 1; i >= 0; i--) {
			JSONObject r = all.getJSONObject(i);
			if (goodsId.equals(r.getString("goods_id"))) {
				JSONObject row = UnionActions.copy(r, "content", "add_time", "score");
				JSONObject u = Backend.find(b.list("users"), "belroro_id", r.getString("belroro_id"));
				row.put("phone", u == null ? "" : u.getString("phone"));
				row.put("nickname", u == null ? "" : u.getString("nickname"));
				row.put("pic", u == null ? "" : u.getString("pic"));
				out.add(row);
			}
		}
		out.sort((x, y) -> Long.compare(((JSONObject) y).getLongValue("add_time"), ((JSONObject) x).getLongValue("add_time")));
		return out;
	}

	static String money(BigDecimal v) {
		return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** a whole number, or -1 */
	static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}
}

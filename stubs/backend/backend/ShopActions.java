// Part of the backend replacement in stubs/backend (a stand-in for the app's backend, which can't be had).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop, browsing: categories, goods lists and search, goods detail, collected goods, reviews of a
 * goods, adding a shop goods to the cart, flash sales. Shop goods are goods_id 101-199.
 */
class ShopActions {
	/** flash sales per page */
	static final int SALE_PAGE = 5;

	static void register(final Backend b) {
		// top categories; flag "2" lists the child categories, flag "1" the goods it names
		b.on("get_top_category", p -> {
			JSONArray data = new JSONArray();
			for (Object o : b.list("categories")) {
				JSONObject c = (JSONObject) o;
				if (!"0".equals(c.getString("parent_id"))) {
					continue;
				}
				JSONArray sub = new JSONArray();
				if ("1".equals(c.getString("flag"))) {
					for (Object id : c.getJSONArray("goods_ids")) {
						JSONObject g = goods(b, String.valueOf(id));
						sub.add(pick(g, "goods_id", "goods_name", "goods_home_img"));
					}
				} else {
					for (Object o2 : b.list("categories")) {
						JSONObject child = (JSONObject) o2;
						if (c.getString("cat_id").equals(child.getString("parent_id"))) {
							sub.add(pick(child, "cat_id", "cat_name", "cat_img"));
						}
					}
				}
				JSONObject top = pick(c, "cat_id", "cat_name", "flag");
				top.put("subdata", sub);
				data.add(top);
			}
			return Backend.ok(data);
		});

		// goods of a category, cheapest first
		b.on("get_cat_goods", p -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject g : shopGoods(b)) {
				if (g.getString("cat_id").equals(p.get("cat_id"))) {
					found.add(g);
				}
			}
			found.sort((x, y) -> Double.compare(x.getDoubleValue("shop_price"), y.getDoubleValue("shop_price")));
			return found.isEmpty() ? Backend.fail("该分类暂无商品") : Backend.ok(rows(found));
		});

		// shop goods whose name holds the keyword
		b.on("app_search", p -> {
			if (!"1".equals(p.get("type"))) {
				return null;
			}
			String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject g : shopGoods(b)) {
				if (!keyword.isEmpty() && g.getString("goods_name").contains(keyword)) {
					found.add(g);
				}
			}
			return found.isEmpty() ? Backend.fail("没有找到相关商品") : Backend.ok(rows(found));
		});

		// one goods with its stocks and parameters; in a flash sale the stock is the sale's, at its price and number
		b.on("get_single_goods_info", p -> {
			if (!isShop(p.get("goods_id"))) {
				return null;
			}
			JSONObject g = goods(b, p.get("goods_id"));
			if (g == null) {
				return Backend.fail("该商品不存在或已下架");
			}
			JSONObject data = new JSONObject(true);
			data.put("goods", pick(g, "goods_id", "goods_name", "goods_home_img", "goods_icarousel_img", "shop_price",
					"market_price", "meterage_name", "is_postage"));
			JSONArray stock = g.getJSONArray("stock");
			JSONObject sale = Backend.find(b.list("scare_buying"), "scare_buying_id", p.get("scare_buying_id"));
			if (sale != null && sale.getString("goods_id").equals(g.getString("goods_id"))) {
				JSONObject s = (JSONObject) Backend.find(stock, "goods_stock_id", sale.get("goods_stock_id")).clone();
				s.put("goods_price", sale.getString("scare_buying_price"));
				s.put("goods_number", sale.getIntValue("scare_buying_number"));
				stock = new JSONArray();
				stock.add(s);
			}
			data.put("stock", stock);
			data.put("attr", g.getJSONArray("attr"));
			return Backend.ok(data);
		});

		// 1 collect, 4 uncollect, 5 is it collected (error 0 = yes), 2 the user's collected goods
		b.on("user_store_goods", p -> {
			String type = p.get("type");
			if (!"2".equals(type) && !isShop(p.get("goods_id"))) {
				return null;
			}
			JSONObject u = b.user(p);
			if (u == null) {
				return Backend.fail("请先登录");
			}
			String uid = u.getString("belroro_id");
			String sale = p.get("scare_buying_id") == null ? "0" : p.get("scare_buying_id");
			JSONObject stored = null;
			for (Object o : b.list("store_goods")) {
				JSONObject s = (JSONObject) o;
				if (uid.equals(s.getString("belroro_id")) && s.getString("goods_id").equals(p.get("goods_id"))
						&& s.getString("scare_buying_id").equals(sale)) {
					stored = s;
				}
			}
			if ("1".equals(type)) {
				if (goods(b, p.get("goods_id")) == null) {
					return Backend.fail("该商品不存在或已下架");
				}
				if (stored == null) {
					stored = new JSONObject(true);
					stored.put("belroro_id", uid);
					stored.put("goods_id", p.get("goods_id"));
					stored.put("goods_stock_id", p.get("goods_stock_id") == null ? "0" : p.get("goods_stock_id"));
					stored.put("scare_buying_id", sale);
					stored.put("add_time", System.currentTimeMillis() / 1000);
					b.list("store_goods").add(stored);
				}
				return msg(Backend.ok(null), "收藏成功");
			} else if ("4".equals(type)) {
				if (stored == null) {
					return Backend.fail("未收藏该商品");
				}
				b.list("store_goods").remove(stored);
				return msg(Backend.ok(null), "已取消收藏");
			} else if ("5".equals(type)) {
				return stored == null ? Backend.fail("未收藏") : Backend.ok(null);
			} else if ("2".equals(type)) {
				JSONArray data = new JSONArray();
				for (Object o : b.list("store_goods")) {
					JSONObject s = (JSONObject) o;
					if (uid.equals(s.getString("belroro_id")) && isShop(s.getString("goods_id"))) {
						data.add(storedRow(b, s, u));
					}
				}
				return Backend.ok(data);
			}
			return Backend.fail("参数错误");
		});

		// type 2: the reviews of one goods (shop or union), newest first, paged by start_item and length
		b.on("wx_order_evaluate", p -> {
			if (!"2".equals(p.get("type"))) {
				return null;
			}
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (Object o : b.list("reviews")) {
				JSONObject r = (JSONObject) o;
				if (r.getString("goods_id").equals(p.get("goods_id"))) {
					found.add(r);
				}
			}
			found.sort((x, y) -> Long.compare(y.getLongValue("add_time"), x.getLongValue("add_time")));
			int start = number(p.get("start_item"), 0);
			int length = number(p.get("length"), 10);
			JSONArray data = new JSONArray();
			for (int i = Math.max(start, 0); i < found.size() && i < start + length; i++) {
				JSONObject r = found.get(i);
				JSONObject row = pick(r, "content", "add_time", "score");
				JSONObject u = Backend.find(b.list("users"), "belroro_id", r.get("belroro_id"));
				row.put("phone", u == null ? "" : u.getString("phone"));
				row.put("nickname", u == null ? "" : u.getString("nickname"));
				row.put("pic", u == null ? "" : u.getString("pic"));
				data.add(row);
			}
			return Backend.ok(data);
		});

		// type 1: a shop goods' stock and quantity into the user's cart (the same stock again adds up); data = cart_id
		b.on("get_shopping_cart", p -> {
			if (!"1".equals(p.get("type")) || !isShop(p.get("goods_id"))) {
				return null;
			}
			JSONObject u = b.user(p);
			if (u == null) {
				return Backend.fail("请先登录");
			}
			JSONObject g = goods(b, p.get("goods_id"));
			JSONObject stock = g == null ? null : Backend.find(g.getJSONArray("stock"), "goods_stock_id", p.get("goods_stock_id"));
			if (stock == null) {
				return Backend.fail("该商品不存在或已下架");
			}
			int number = number(p.get("goods_number"), 0);
			if (number < 1) {
				return Backend.fail("请选择购买数量");
			}
			JSONObject line = null;
			int last = 0;
			for (Object o : b.list("cart")) {
				JSONObject c = (JSONObject) o;
				int id = c.getIntValue("cart_id");
				if (id < 50001) {
					last = Math.max(last, id);
					if (u.getString("belroro_id").equals(c.getString("belroro_id"))
							&& stock.getString("goods_stock_id").equals(c.getString("goods_stock_id"))) {
						line = c;
					}
				}
			}
			int total = number + (line == null ? 0 : line.getIntValue("number"));
			if (total > stock.getIntValue("goods_number")) {
				return Backend.fail("商品" + g.getString("goods_name") + "库存为" + stock.getIntValue("goods_number") + "，购物车中已有"
						+ (line == null ? 0 : line.getIntValue("number")));
			}
			if (line == null) {
				line = new JSONObject(true);
				line.put("cart_id", last + 1);
				line.put("belroro_id", u.getString("belroro_id"));
				line.put("goods_id", g.getIntValue("goods_id"));
				line.put("goods_stock_id", stock.getIntValue("goods_stock_id"));
				b.list("cart").add(line);
			}
			line.put("number", total);
			return Backend.ok(line.getIntValue("cart_id"));
		});

		// flash sales by page; times in seconds, relative to the state's start so that they run out
		b.on("get_scare_buying", p -> {
			int page = number(p.get("page"), 1);
			JSONArray sales = b.list("scare_buying");
			JSONArray data = new JSONArray();
			for (int i = (page - 1) * SALE_PAGE; i >= 0 && i < sales.size() && i < page * SALE_PAGE; i++) {
				data.add(saleRow(b, sales.getJSONObject(i)));
			}
			return data.isEmpty() ? Backend.fail("没有更多数据") : Backend.ok(data);
		});
	}

	static boolean isShop(String goodsId) {
		int id = number(goodsId, 0);
		return id >= 101 && id <= 199;
	}

	static List<JSONObject> shopGoods(Backend b) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : b.list("goods")) {
			if (isShop(((JSONObject) o).getString("goods_id"))) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	static JSONObject goods(Backend b, String goodsId) {
		return isShop(goodsId) ? Backend.find(b.list("goods"), "goods_id", goodsId) : null;
	}

	/** the rows of a goods list */
	static JSONArray rows(List<JSONObject> goods) {
		JSONArray data = new JSONArray();
		for (JSONObject g : goods) {
			data.add(pick(g, "goods_id", "goods_name", "goods_home_img", "shop_price", "market_price"));
		}
		return data;
	}

	/** a flash sale as the lists show it; begin and end in seconds */
	static JSONObject saleRow(Backend b, JSONObject sale) {
		JSONObject g = goods(b, sale.getString("goods_id"));
		JSONObject stock = Backend.find(g.getJSONArray("stock"), "goods_stock_id", sale.get("goods_stock_id"));
		JSONObject row = pick(sale, "scare_buying_id", "goods_id", "goods_stock_id", "scare_buying_price",
				"scare_buying_number", "user_scare_buying_number");
		row.put("goods_name", g.getString("goods_name"));
		row.put("goods_home_img", g.getString("goods_home_img"));
		row.put("goods_price", stock.getString("goods_price"));
		row.put("begin_time", start(b) + sale.getLongValue("begin_offset"));
		row.put("end_time", start(b) + sale.getLongValue("end_offset"));
		return row;
	}

	/** one collected goods: a stock of a goods, or a flash sale (goods_stock_id "0") */
	static JSONObject storedRow(Backend b, JSONObject s, JSONObject u) {
		JSONObject row = pick(s, "goods_id", "goods_stock_id", "scare_buying_id");
		row.put("seller_user_id", u.getString("seller_user_id"));
		JSONObject g = goods(b, s.getString("goods_id"));
		JSONObject info = pick(g, "goods_name", "goods_home_img");
		JSONObject sale = Backend.find(b.list("scare_buying"), "scare_buying_id", s.get("scare_buying_id"));
		if (sale != null) {
			info.putAll(saleRow(b, sale));
			info.remove("goods_id");
		} else {
			JSONObject stock = Backend.find(g.getJSONArray("stock"), "goods_stock_id", s.get("goods_stock_id"));
			if (stock == null) {
				stock = g.getJSONArray("stock").getJSONObject(0);
			}
			info.put("goods_price", stock.getString("goods_price"));
			info.put("goods_number", stock.getIntValue("goods_number"));
		}
		row.put("goods", info);
		return row;
	}

	/** the state's start in seconds: flash sale times count from it */
	static long start(Backend b) {
		if (!b.state.containsKey("shop_time_base")) {
			b.state.put("shop_time_base", System.currentTimeMillis() / 1000);
		}
		return b.state.getLongValue("shop_time_base");
	}

	static JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys) {
			o.put(k, from.get(k));
		}
		return o;
	}

	static JSONObject msg(JSONObject answer, String msg) {
		answer.put("msg", msg);
		return answer;
	}

	static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

}

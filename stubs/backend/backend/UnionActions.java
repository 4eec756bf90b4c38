// Part of the backend replacement in stubs/backend (a stand-in for the app's backend, which can't be had).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The seller union: areas, industries, sellers with their shops and positions, union goods
 * (goods_id 201-299 in "goods"), hot words, search and the user's collections ("union_collect":
 * {belroro_id, dtype "1" goods / "2" shop / "3" seller, id, shop_id}).
 */
class UnionActions {
	/** the shop home shows a few goods of each kind; the goods lists page through all of them */
	static final int HOME_COMMEND = 4, HOME_ALL = 6;
	/** the union home shows the nearest sellers; "more sellers" lists them all */
	static final int HOME_SELLERS = 4;

	static void register(final Backend b) {
		// the children of an area: provinces (parent_id 0), the cities of a province, the counties of a city
		b.on("get_area", p -> {
			if (p.get("parent_id") == null) {
				return Backend.fail("缺少参数");
			}
			JSONArray data = new JSONArray();
			for (Object o : b.list("areas")) {
				if (p.get("parent_id").equals(((JSONObject) o).getString("parent_id"))) {
					data.add(o);
				}
			}
			return Backend.ok(data);
		});

		// the union home of an area: all industries, the nearest sellers of the area and their shops' goods
		b.on("get_seller_union_home", p -> {
			String city = null;
			if (p.get("municipality_name") != null) {
				city = "-";
				for (Object o : b.list("areas")) {
					JSONObject area = (JSONObject) o;
					// a city of that name (a province such as 北京市 has the same name)
					if (area.getString("area_name").equals(p.get("municipality_name")) && !"0".equals(area.getString("parent_id"))) {
						city = area.getString("area_id");
						break;
					}
				}
			} else if (p.get("area_id") != null && !p.get("area_id").isEmpty()) {
				city = p.get("area_id");
			}
			List<JSONObject> sellers = new ArrayList<JSONObject>();
			for (Object o : b.list("sellers")) {
				JSONObject s = (JSONObject) o;
				if (city == null || city.equals(s.getString("municipality_id")) || city.equals(s.getString("county_id"))) {
					sellers.add(s);
				}
			}
			sellers = byDistance(sellers, p);
			JSONArray goods = new JSONArray();
			for (JSONObject g : unionGoods(b)) {
				JSONObject shop = Backend.find(b.list("union_shops"), "shop_id", g.getString("shop_id"));
				for (JSONObject s : sellers) {
					if (s.getString("seller_id").equals(shop.getString("seller_id"))) {
						goods.add(goodsRow(g));
					}
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("goods", goods);
			data.put("seller", sellerRows(sellers.subList(0, Math.min(HOME_SELLERS, sellers.size())), p));
			data.put("industry", b.list("industries"));
			return Backend.ok(data);
		});

		// hot words by kind: type 1 goods, 2 shops, 3 sellers
		b.on("get_hot_search", p -> {
			JSONObject data = new JSONObject(true);
			String[] kinds = { "goods", "shop", "seller" };
			for (int i = 0; i < kinds.length; i++) {
				JSONArray words = new JSONArray();
				for (Object o : b.list("hot_search")) {
					if (String.valueOf(i + 1).equals(((JSONObject) o).getString("type"))) {
						words.add(o);
					}
				}
				data.put(kinds[i], words);
			}
			return Backend.ok(data);
		});

		// goods (type 1) or sellers (type 3) whose name holds the keyword
		b.on("app_sellerunion_search", p -> {
			String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
			if (keyword.isEmpty()) {
				return Backend.fail("请输入关键词");
			}
			JSONArray data = new JSONArray();
			if ("1".equals(p.get("type"))) {
				for (JSONObject g : unionGoods(b)) {
					if (g.getString("goods_name").contains(keyword)) {
						data.add(goodsRow(g));
					}
				}
			} else if ("3".equals(p.get("type"))) {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (Object o : b.list("sellers")) {
					if (((JSONObject) o).getString("seller_name").contains(keyword)) {
						found.add((JSONObject) o);
					}
				}
				data = sellerRows(found, p);
			}
			return Backend.ok(data);
		});

		// all sellers, or those of one industry, nearest first when a position is given
		b.on("get_seller_list", p -> {
			List<JSONObject> sellers = new ArrayList<JSONObject>();
			for (Object o : b.list("sellers")) {
				JSONObject s = (JSONObject) o;
				if (p.get("industry_id") == null || p.get("industry_id").equals(s.getString("industry_id"))) {
					sellers.add(s);
				}
			}
			return Backend.ok(sellerRows(byDistance(sellers, p), p));
		});

		// a seller with its carousel and its shops, each with its first three goods
		b.on("get_sellerunion_seller_detail", p -> {
			JSONObject s = Backend.find(b.list("sellers"), "seller_id", p.get("ssid"));
			if (s == null) {
				return Backend.fail("商家不存在");
			}
			JSONObject seller = copy(s, "seller_id", "seller_name", "seller_logo", "seller_carousel_img", "telephone", "address");
			seller.put("collect", collected(b, p.get("belroro_id"), "3", s.getString("seller_id")) ? 1 : 0);
			JSONArray shops = new JSONArray();
			for (Object o : b.list("union_shops")) {
				JSONObject shop = (JSONObject) o;
				if (shop.getString("seller_id").equals(s.getString("seller_id"))) {
					JSONObject row = new JSONObject(true);
					row.put("shop", copy(shop, "shop_id", "shop_name", "shop_home_img"));
					JSONArray goods = new JSONArray();
					for (JSONObject g : shopGoods(b, shop.getString("shop_id"), "1")) {
						if (goods.size() < 3) {
							goods.add(copy(g, "goods_id", "goods_home_img"));
						}
					}
					row.put("goods", goods);
					shops.add(row);
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("seller", seller);
			data.put("shop", shops);
			return Backend.ok(data);
		});

		// a shop's home: its header with counts, a few recommended goods and a few of all its goods
		b.on("get_sellerunion_shop_detail", p -> {
			JSONObject s = Backend.find(b.list("union_shops"), "shop_id", p.get("sshop_id"));
			if (s == null) {
				return Backend.fail("店铺不存在");
			}
			JSONObject shop = copy(s, "shop_id", "shop_name", "shop_carousel_img", "telephone", "address", "shop_home_img");
			List<JSONObject> all = shopGoods(b, s.getString("shop_id"), "1");
			List<JSONObject> commend = shopGoods(b, s.getString("shop_id"), "2");
			int promo = 0;
			for (JSONObject g : all) {
				promo += g.getIntValue("is_promote");
			}
			shop.put("all_goods", all.size());
			shop.put("commend_goods", commend.size());
			shop.put("promo_goods", promo);
			shop.put("dynamic", shopGoods(b, s.getString("shop_id"), "3").size());
			shop.put("collect", collected(b, p.get("belroro_id"), "2", s.getString("shop_id")) ? 1 : 0);
			JSONObject data = new JSONObject(true);
			data.put("shop", shop);
			data.put("commend_goods", goodsRows(commend.subList(0, Math.min(HOME_COMMEND, commend.size()))));
			data.put("all_goods", goodsRows(all.subList(0, Math.min(HOME_ALL, all.size()))));
			return Backend.ok(data);
		});

		// a page of a shop's goods: type 1 all, 2 recommended, 3 news (newest first)
		b.on("get_sellerunion_goods_list", p -> {
			if (Backend.find(b.list("union_shops"), "shop_id", p.get("sshop_id")) == null) {
				return Backend.fail("店铺不存在");
			}
			List<JSONObject> goods = shopGoods(b, p.get("sshop_id"), p.get("type"));
			int start = Integer.parseInt(p.getOrDefault("start_item", "0"));
			int length = Integer.parseInt(p.getOrDefault("length", "10"));
			int end = Math.min(goods.size(), start + length);
			return Backend.ok(goodsRows(start >= end ? new ArrayList<JSONObject>() : goods.subList(start, end)));
		});

		// collect (otype 1) or cancel (otype 3) a goods (dtype 1), shop (2) or seller (3);
		// otype 2 lists the user's collected goods and shops
		b.on("set_user_collect", p -> {
			JSONObject user = b.user(p);
			if (user == null) {
				return Backend.fail("请先登录");
			}
			String me = user.getString("belroro_id");
			if ("2".equals(p.get("otype"))) {
				return Backend.ok(collections(b, me));
			}
			String dtype = p.get("dtype");
			String key = "1".equals(dtype) ? "goods_id" : "2".equals(dtype) ? "shop_id" : "3".equals(dtype) ? "seller_id" : null;
			String id = key == null ? null : p.get(key);
			JSONArray owners = b.list("1".equals(dtype) ? "goods" : "2".equals(dtype) ? "union_shops" : "sellers");
			if (id == null || Backend.find(owners, key, id) == null) {
				return Backend.fail("收藏的对象不存在");
			}
			JSONArray collects = b.list("union_collect");
			if ("1".equals(p.get("otype"))) {
				if (!collected(b, me, dtype, id)) {
					JSONObject c = new JSONObject(true);
					c.put("belroro_id", me);
					c.put("dtype", dtype);
					c.put("id", id);
					c.put("add_time", System.currentTimeMillis() / 1000);
					collects.add(c);
				}
				return Backend.ok("收藏成功");
			}
			if ("3".equals(p.get("otype"))) {
				for (int i = collects.size() - 1; i >= 0; i--) {
					JSONObject c = collects.getJSONObject(i);
					if (me.equals(c.getString("belroro_id")) && dtype.equals(c.getString("dtype")) && id.equals(c.getString("id"))) {
						collects.remove(i);
					}
				}
				return Backend.ok("已取消收藏");
			}
			return Backend.fail("操作类型错误");
		});
	}

	/** whether the user has collected that goods ("1"), shop ("2") or seller ("3") */
	static boolean collected(Backend b, String belroroId, String dtype, String id) {
		for (Object o : b.list("union_collect")) {
			JSONObject c = (JSONObject) o;
			if (c.getString("belroro_id").equals(belroroId) && c.getString("dtype").equals(dtype) && c.getString("id").equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** the user's collected goods and shops, newest first */
	static JSONObject collections(Backend b, String belroroId) {
		JSONArray goods = new JSONArray(), shops = new JSONArray();
		JSONArray collects = b.list("union_collect");
		for (int i = collects.size() - 1; i >= 0; i--) {
			JSONObject c = collects.getJSONObject(i);
			if (!c.getString("belroro_id").equals(belroroId)) {
				continue;
			}
			if ("1".equals(c.getString("dtype"))) {
				goods.add(goodsRow(Backend.find(b.list("goods"), "goods_id", c.getString("id"))));
			} else if ("2".equals(c.getString("dtype"))) {
				shops.add(copy(Backend.find(b.list("union_shops"), "shop_id", c.getString("id")), "shop_id", "shop_name", "shop_home_img", "score"));
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("goods", goods);
		data.put("shop", shops);
		return data;
	}

	/** the union goods (goods_id 201-299) in id order */
	static List<JSONObject> unionGoods(Backend b) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : b.list("goods")) {
			int id = ((JSONObject) o).getIntValue("goods_id");
			if (id >= 201 && id <= 299) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	/** a shop's goods of one kind: "1" all, "2" recommended, "3" news (newest first); another kind has none */
	static List<JSONObject> shopGoods(Backend b, String shopId, String type) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : unionGoods(b)) {
			if (g.getString("shop_id").equals(shopId)
					&& ("1".equals(type) || "3".equals(type) || "2".equals(type) && g.getIntValue("is_commend") == 1)) {
				out.add(g);
			}
		}
		if ("3".equals(type)) {
			Collections.sort(out, new Comparator<JSONObject>() {
				public int compare(JSONObject x, JSONObject y) {
					return Long.compare(y.getLongValue("add_time"), x.getLongValue("add_time"));
				}
			});
		}
		return type != null && type.matches("[123]") ? out : new ArrayList<JSONObject>();
	}

	static JSONObject goodsRow(JSONObject g) {
		return copy(g, "goods_id", "goods_name", "goods_home_img", "shop_price", "market_price", "shop_id", "add_time");
	}

	static JSONArray goodsRows(List<JSONObject> goods) {
		JSONArray out = new JSONArray();
		for (JSONObject g : goods) {
			out.add(goodsRow(g));
		}
		return out;
	}

	/** sellers as the lists read them, with their distance in metres (0 without a position) */
	static JSONArray sellerRows(List<JSONObject> sellers, Map<String, String> p) {
		JSONArray out = new JSONArray();
		for (JSONObject s : sellers) {
			JSONObject row = copy(s, "seller_id", "seller_name", "seller_logo", "seller_home_img", "address");
			row.put("distance", distance(s, p));
			out.add(row);
		}
		return out;
	}

	/** nearest first when the request gives a position; the seed's order otherwise */
	static List<JSONObject> byDistance(List<JSONObject> sellers, final Map<String, String> p) {
		List<JSONObject> out = new ArrayList<JSONObject>(sellers);
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject x, JSONObject y) {
				return Integer.compare(distance(x, p), distance(y, p));
			}
		});
		return out;
	}

	/** metres between the seller and the request's latitude/longitude (great circle); 0 without a position */
	static int distance(JSONObject s, Map<String, String> p) {
		double lat, lng;
		try {
			lat = Double.parseDouble(p.get("latitude"));
			lng = Double.parseDouble(p.get("longitude"));
		} catch (RuntimeException e) {
			return 0;
		}
		if (lat == 0 && lng == 0) {
			return 0;
		}
		double f1 = Math.toRadians(lat), f2 = Math.toRadians(s.getDoubleValue("latitude"));
		double df = f2 - f1, dl = Math.toRadians(s.getDoubleValue("longitude") - lng);
		double h = Math.sin(df / 2) * Math.sin(df / 2) + Math.cos(f1) * Math.cos(f2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	static JSONObject copy(JSONObject from, String... keys) {
		JSONObject out = new JSONObject(true);
		for (String k : keys) {
			out.put(k, from.get(k));
		}
		return out;
	}
}

/* Stand-in backend, part of StubServer: the business types of the shop: goods, carts, orders, addresses, coupons, collections. */
package stubserver;

import static stubserver.StubServer.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Shop implements StubServer.Area {

	static final int PAGE = 10;
	/** The types answered to anyone, and those answered to a user only. */
	static final String OPEN = "GoodsShouYe|GoodsCategory|GetGoodsList|SearchGoods|GetGoodsDetail|GetUserComments|CollectNewsOrGoods|Notify/Notify_url",
			OWN = "CollectList|AddToShoppingCar|ShoppingCar(Info|Modify|Del|Select)|ShoppingToBuy|CommitOrder|MyOrder(List|Detail)|ChangeOrderStatus"
					+ "|PublishComment|GetOrderGoodsList|FindBeautySalonByGoods|MyAddress|AddModifyAddress|DelOrDefaultAddress|MyYouHuiGift|GetYufukaList";
	private int orders;

	@Override
	public void start() throws JSONException {
		orders = 0;
		for (JSONObject u : users.values())
			orders += u.has("orders") ? u.getJSONArray("orders").length() : 0;
	}

	@Override
	public int business(String type, JSONObject p, JSONObject r, JSONObject u) throws JSONException {
		if (!type.matches(OPEN + "|" + OWN)) return 0;
		// a parameter the app leaves null counts as not given
		for (JSONArray names = p.names(); names != null && names.length() > 0; names.remove(0))
			if (p.isNull(names.getString(0))) p.remove(names.getString(0));
		switch (type) {
			case "GoodsShouYe": {
				// hot goods: the three best sellers; the tiles: the first four cards and products
				List<JSONObject> all = goods(-1, "", "", "", 1);
				JSONArray hot = new JSONArray(), cards = new JSONArray(), products = new JSONArray();
				for (JSONObject g : all) {
					if (hot.length() < 3) hot.put(item(g));
					JSONArray tiles = g.getInt("type") == 0 ? cards : products;
					if (tiles.length() < 4) tiles.put(item(g));
				}
				r.put("hotgoods", hot).put("meirongka", cards).put("caizhuang", products);
				return 200;
			}
			case "GoodsCategory": {
				JSONArray cats = seed.getJSONArray("goodsCategories"), list = new JSONArray();
				for (int i = 0; i < cats.length(); i++) {
					JSONObject c = cats.getJSONObject(i);
					if (c.getInt("type") == p.optInt("type")) list.put(new JSONObject().put("categoryid", c.getString("id")).put("categoryname", c.getString("name")));
				}
				r.put("category", list);
				return 200;
			}
			case "GetGoodsList":
			case "SearchGoods": {
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject g : goods(p.optInt("categorytype"), p.optString("categoryid"), p.optString("locationid"),
						p.optString("searchword"), p.optInt("type"))) list.add(item(g));
				r.put("goodslist", page(list, p.optInt("page", 1)));
				return 200;
			}
			case "GetGoodsDetail": {
				JSONObject g = goods(p.optString("goodsid"));
				if (g == null) return fail(r, "商品不存在");
				g.put("views", g.optInt("views") + 1);
				JSONArray imgs = new JSONArray();
				for (int i = 1; i <= 3; i++) imgs.put(url("g" + g.getString("id") + "-" + i + ".png"));
				r.put("goods", item(g).put("goodsimgs", imgs).put("businessinfo", g.getString("shop"))
						.put("goodsdetail", url("g" + g.getString("id") + "-detail.png")).put("isjingpin", g.optInt("jingpin"))
						.put("iscollect", u != null && has(u.optJSONArray("collects"), g.getString("id")) ? 1 : 0));
				return 200;
			}
			case "GetUserComments": {
				JSONObject g = goods(p.optString("goodsid"));
				JSONArray cs = g == null ? null : g.optJSONArray("comments");
				List<JSONObject> list = new ArrayList<JSONObject>();
				// newest first
				for (int i = cs == null ? -1 : cs.length() - 1; i >= 0; i--) {
					JSONArray c = cs.getJSONArray(i);
					list.add(new JSONObject().put("username", c.getString(0)).put("comment", c.getString(1)).put("date", c.getString(2)));
				}
				r.put("count", list.size()).put("usercomments", page(list, p.optInt("page", 1)));
				return 200;
			}
			case "CollectNewsOrGoods": {
				// this request carries its token as "toten"
				u = users.get(toInt(p.optString("userid")));
				if (u == null || p.optString("toten").isEmpty() || !p.optString("toten").equals(u.optString("token"))) return 201;
				int t = p.optInt("type");
				String id = p.optString("newsorgoodsid");
				// 0 / 1 collect / drop an article, 2 / 3 goods
				if (t >= 2 ? goods(id) == null : article(id) == null) return reply(r, t >= 2 ? "商品不存在" : "文章不存在");
				JSONArray list = u.optJSONArray(t >= 2 ? "collects" : "collectedNews");
				if (list == null) u.put(t >= 2 ? "collects" : "collectedNews", list = new JSONArray());
				boolean add = t % 2 == 0;
				if (add == has(list, id)) return reply(r, add ? "已经收藏过了" : "没有收藏");
				if (add) list.put(id);
				else list.remove(indexOf(list, id));
				return reply(r, null);
			}
			case "Notify/Notify_url": {
				// the payment service tells of a paid order: unpaid and of this total, it is paid
				for (JSONObject o : users.values()) {
					JSONObject order = order(o, p.optString("out_trade_no"));
					if (order != null && order.getInt("orderstatus") == 1 && p.optString("trade_status").equals("TRADE_SUCCESS")
							&& Math.abs(order.getDouble("pay") - p.optDouble("total_fee")) < 0.005) {
						order.put("orderstatus", 2);
						return reply(r, null);
					}
				}
				return reply(r, "订单不存在或已支付");
			}
			default:
				break;
		}
		if (u == null) return 201;
		switch (type) {
			case "CollectList": {
				String word = p.optString("searchword");
				JSONArray ids = u.optJSONArray(p.optInt("type") == 0 ? "collects" : "collectedNews");
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (int i = ids == null ? -1 : ids.length() - 1; i >= 0; i--) {
					JSONObject o = p.optInt("type") == 0 ? goods(ids.getString(i)) : article(ids.getString(i));
					if (o != null && (p.optInt("type") == 0 ? o.getString("name") : o.optString("d") + o.optString("h")).contains(word))
						list.add(p.optInt("type") == 0 ? item(o) : o);
				}
				r.put(p.optInt("type") == 0 ? "goodslist" : "i", page(list, p.optInt("page", 1)));
				return 200;
			}
			case "AddToShoppingCar": {
				JSONObject g = goods(p.optString("goodsid"));
				int n = p.optInt("goodscount");
				if (g == null || n < 1) return reply(r, "商品不存在");
				JSONObject line = line(u, g.getString("id"));
				if (g.optInt("jingpin") == 1 && (line == null ? 0 : line.getInt("count")) + n > 1) return reply(r, "竞拍商品只能购买一件");
				if (line == null) cart(u).put(line = new JSONObject().put("goodsid", g.getString("id")).put("count", 0));
				line.put("count", line.getInt("count") + n).put("isselect", 1);
				replyObject(r, null).put("shoppingcarcount", cart(u).length());
				return 200;
			}
			case "ShoppingCarInfo":
			case "ShoppingCarModify":
			case "ShoppingCarDel":
			case "ShoppingCarSelect": {
				JSONObject line = line(u, p.optString("goodsid"));
				JSONArray cart = cart(u);
				if (type.equals("ShoppingCarModify")) {
					JSONObject g = line == null ? null : goods(line.getString("goodsid"));
					int n = p.optInt("count");
					if (g == null || n < 1) return reply(r, "商品数量不能小于1");
					if (g.optInt("jingpin") == 1 && n > 1) return reply(r, "竞拍商品只能购买一件");
					line.put("count", n);
				} else if (type.equals("ShoppingCarDel") && line != null) {
					cart.remove(indexOf(cart, line));
				} else if (type.equals("ShoppingCarSelect")) {
					// 0 / 1 select / unselect the line, 2 / 3 all lines
					int s = p.optInt("selecttype");
					for (int i = 0; i < cart.length(); i++)
						if (s >= 2 || cart.getJSONObject(i) == line) cart.getJSONObject(i).put("isselect", s % 2 == 0 ? 1 : 0);
				}
				JSONArray selected = new JSONArray();
				for (int i = 0; i < cart.length(); i++)
					if (cart.getJSONObject(i).optInt("isselect") == 1) selected.put(cart.getJSONObject(i));
				double[] sum = sum(selected);
				r.put("response", 0).put("goodslist", groups(cart, true)).put("shoppingcarcount", cart.length())
						.put("isselectall", cart.length() > 0 && selected.length() == cart.length() ? 1 : 0)
						.put("selectcount", (int) sum[0]).put("selectpay", money(sum[1]));
				return 200;
			}
			case "ShoppingToBuy": {
				JSONArray lines = buying(u, p);
				if (lines.length() == 0) return reply(r, "请选择要购买的商品");
				double[] sum = sum(lines);
				JSONObject a = address(u, null);
				replyObject(r, null).put("onlyalipay", cards(lines) ? 0 : 1).put("goodslist", groups(lines, false))
						.put("totalcount", (int) sum[0]).put("totalpay", sum[1])
						.put("defaultaddress", a == null ? new JSONObject() : new JSONObject(a.toString()).put("addressdetail", a.getString("addressquyu") + a.getString("addresslu")));
				return 200;
			}
			case "CommitOrder": {
				JSONArray lines = buying(u, p);
				JSONObject a = address(u, p.optString("addressid"));
				String ticket = p.optString("ticketid");
				JSONObject t = ticket.isEmpty() ? null : ticket(ticket);
				double[] sum = sum(lines);
				if (lines.length() == 0) return reply(r, "请选择要购买的商品");
				if (a == null) return reply(r, "请选择收货地址");
				if (!p.optString("duanxinphone").matches("1\\d{10}")) return reply(r, "请填写正确的手机号码");
				if (p.optInt("paytype") == 1 && cards(lines)) return reply(r, "美容卡只能在线支付");
				if (t != null && !has(u.optJSONArray("tickets"), t.getString("id"))) return reply(r, "没有这张优惠券");
				if (t != null && sum[1] < t.getDouble("man")) return reply(r, "购买金额需大于等于" + t.getInt("man") + "才能使用该优惠券");
				JSONObject order = new JSONObject().put("ordernumber", String.valueOf(2014000000L + ++orders))
						.put("paytype", p.optInt("paytype")).put("orderstatus", 1).put("duanxinphone", p.optString("duanxinphone"))
						.put("address", new JSONObject(a.toString())).put("lines", new JSONArray())
						.put("pay", sum[1] - (t == null ? 0 : t.getDouble("pay")));
				if (t != null) {
					order.put("ticketname", t.getString("name"));
					u.getJSONArray("tickets").remove(indexOf(u.getJSONArray("tickets"), t.getString("id")));
				}
				for (int i = 0; i < lines.length(); i++) {
					JSONObject l = lines.getJSONObject(i);
					order.getJSONArray("lines").put(new JSONObject().put("goodsid", l.getString("goodsid")).put("count", l.getInt("count"))
							.put("price", goods(l.getString("goodsid")).getDouble("price")));
					if (p.optInt("type") == 1) cart(u).remove(indexOf(cart(u), l));
				}
				if (!u.has("orders")) u.put("orders", new JSONArray());
				u.getJSONArray("orders").put(order);
				replyObject(r, null).put("alipaynumber", order.getString("ordernumber")).put("orderpay", money(order.getDouble("pay")))
						.put("paytype", p.optInt("paytype")).put("hasmeirongka", cards(lines) ? 1 : 0)
						.put("shoppingcarcount", cart(u).length());
				return 200;
			}
			case "MyOrderList": {
				JSONArray os = u.optJSONArray("orders"), list = new JSONArray();
				for (int i = os == null ? -1 : os.length() - 1; i >= 0; i--) list.put(order(os.getJSONObject(i)));
				r.put("orderlist", list).put("maxordernumber", list.length() == 0 ? "" : list.getJSONObject(0).getString("ordernumber"));
				return 200;
			}
			case "MyOrderDetail": {
				JSONObject o = order(u, p.optString("ordernumber"));
				if (o == null) return reply(r, "订单不存在");
				r.put("paytype", o.getInt("paytype")).put("duanxinphone", o.getString("duanxinphone"))
						.put("defaultaddress", o.optJSONObject("address") == null ? new JSONObject() : o.getJSONObject("address"))
						.put("ticketname", o.optString("ticketname")).put("orderdetail", order(o));
				return 200;
			}
			case "ChangeOrderStatus": {
				// type 1: cancel an order not yet paid
				JSONObject o = order(u, p.optString("ordernumber"));
				if (o == null || p.optInt("type") != 1 || o.getInt("orderstatus") != 1) return reply(r, "该订单不能取消");
				o.put("orderstatus", 0);
				return reply(r, null);
			}
			case "PublishComment": {
				JSONObject o = order(u, p.optString("ordernumber"));
				JSONArray cs = p.optJSONArray("goodscomment");
				if (o == null || o.getInt("orderstatus") != 3) return reply(r, "该订单不能评价");
				for (int i = 0; cs != null && i < cs.length(); i++)
					if (cs.getJSONObject(i).optString("comment").trim().isEmpty()) return reply(r, "请填写评价内容");
				if (cs == null || cs.length() == 0) return reply(r, "请填写评价内容");
				JSONArray lines = o.getJSONArray("lines");
				boolean all = true;
				for (int i = 0; i < lines.length(); i++) {
					JSONObject l = lines.getJSONObject(i);
					for (int j = 0; j < cs.length(); j++) {
						JSONObject c = cs.getJSONObject(j);
						if (!l.optBoolean("iscomment") && c.optString("goodsid").equals(l.getString("goodsid"))) {
							JSONObject g = goods(l.getString("goodsid"));
							if (!g.has("comments")) g.put("comments", new JSONArray());
							g.getJSONArray("comments").put(new JSONArray().put(u.optString("name")).put(c.getString("comment"))
									.put(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
							l.put("iscomment", true);
						}
					}
					all &= l.optBoolean("iscomment");
				}
				if (all) o.put("orderstatus", 4);
				return reply(r, null);
			}
			case "GetOrderGoodsList": {
				// the goods of the order that a salon serves
				JSONObject o = order(u, p.optString("ordernumber"));
				JSONArray list = new JSONArray();
				for (int i = 0; o != null && i < o.getJSONArray("lines").length(); i++) {
					JSONObject g = goods(o.getJSONArray("lines").getJSONObject(i).getString("goodsid"));
					if (g.has("salon")) list.put(item(g));
				}
				r.put("goodslist", list);
				return 200;
			}
			case "FindBeautySalonByGoods": {
				JSONObject g = goods(p.optString("goodsid"));
				if (g == null || !g.has("salon")) return reply(r, "没有找到美容院");
				String id = g.getString("salon");
				JSONObject s = null;
				JSONArray salons = seed.optJSONArray("salons");
				for (int i = 0; salons != null && i < salons.length(); i++)
					if (id.equals(salons.getJSONObject(i).optString("id"))) s = salons.getJSONObject(i);
				if (s == null) s = new JSONObject().put("name", g.getString("shop"));
				JSONArray fans = s.optJSONArray("fans"), advisers = new JSONArray();
				JSONObject grades = s.optJSONObject("grades");
				double rating = 0;
				for (java.util.Iterator<String> k = grades == null ? null : grades.keys(); k != null && k.hasNext(); ) rating += grades.getDouble(k.next()) / grades.length();
				JSONArray mine = u.optJSONArray("advisers");
				for (JSONObject a : users.values())
					if (id.equals(a.optString("salon")))
						advisers.put(new JSONObject().put("k", a.optString("id")).put("l", url(a.optString("icon"))).put("m", a.optString("name"))
								.put("n", a.optString("title")).put("o", has(mine, a.optString("id")) ? 1 : 0));
				r.put("b", id).put("c", s.getString("name")).put("s", url(s.optString("icon"))).put("r", Math.round(rating))
						.put("d", fans == null ? 0 : fans.length()).put("f", s.optString("address")).put("g", s.optString("phone"))
						.put("h", advisers.length()).put("i", has(fans, u.optString("id")) ? 1 : 0).put("e", "")
						.put("p", s.optString("lon")).put("q", s.optString("lat")).put("j", advisers);
				return 200;
			}
			case "MyAddress":
				r.put("addresslist", u.has("addresses") ? u.getJSONArray("addresses") : new JSONArray());
				return 200;
			case "AddModifyAddress": {
				JSONArray list = u.optJSONArray("addresses");
				if (list == null) u.put("addresses", list = new JSONArray());
				boolean add = p.optString("addressid").equals("-1");
				JSONObject a = add ? new JSONObject() : address(u, p.optString("addressid"));
				if (a == null) return reply(r, "地址不存在");
				for (String k : new String[] {"buyername", "buyerphone", "addressquyu", "addresslu"})
					if (p.optString(k).trim().isEmpty()) return reply(r, "请填写完整的收货信息");
				if (!p.optString("buyerphone").matches("1\\d{10}")) return reply(r, "手机号码格式不正确");
				for (String k : new String[] {"buyername", "buyerphone", "mailcode", "addressquyu", "addresslu"}) a.put(k, p.optString(k));
				if (add) {
					int id = 0;
					for (int i = 0; i < list.length(); i++) id = Math.max(id, list.getJSONObject(i).getInt("addressid"));
					list.put(a.put("addressid", String.valueOf(id + 1)).put("isdefault", 0));
				}
				// the first address, or one marked so, is the default
				if (p.optInt("isdefault") == 1 || list.length() == 1) setDefault(list, a);
				return reply(r, null);
			}
			case "DelOrDefaultAddress": {
				// action 1 deletes the address, any other sets it as the default
				JSONObject a = address(u, p.optString("addressid"));
				if (a == null) return reply(r, "地址不存在");
				JSONArray list = u.getJSONArray("addresses");
				if (p.optInt("action") != 1) setDefault(list, a);
				else {
					list.remove(indexOf(list, a));
					if (a.optInt("isdefault") == 1 && list.length() > 0) setDefault(list, list.getJSONObject(0));
				}
				return reply(r, null);
			}
			case "MyYouHuiGift": {
				JSONArray ids = u.optJSONArray("tickets"), list = new JSONArray();
				for (int i = 0; ids != null && i < ids.length(); i++) {
					JSONObject t = ticket(ids.getString(i));
					list.put(new JSONObject().put("ticketid", t.getString("id")).put("ticketno", t.getString("no"))
							.put("ticketname", t.getString("name")).put("ticketimg", url("t" + t.getString("id") + ".png"))
							.put("ticketdate", t.getString("date")).put("ticketman", t.getInt("man")).put("ticketpay", t.getInt("pay")));
				}
				r.put("youhuis", list);
				return 200;
			}
			case "GetYufukaList": {
				// prepaid cards: the beauty cards of the orders paid
				JSONArray os = u.optJSONArray("orders"), list = new JSONArray();
				for (int i = 0; os != null && i < os.length(); i++) {
					JSONObject o = os.getJSONObject(i);
					JSONArray lines = o.getJSONArray("lines");
					for (int j = 0; o.getInt("orderstatus") >= 2 && j < lines.length(); j++) {
						JSONObject g = goods(lines.getJSONObject(j).getString("goodsid"));
						for (int k = 0; g.getInt("type") == 0 && k < lines.getJSONObject(j).getInt("count"); k++)
							list.put(new JSONObject().put("cardname", g.getString("name")).put("cardimg", url("g" + g.getString("id") + "-1.png"))
									.put("cardcode", o.getString("ordernumber") + (j + 1) + (k + 1)));
					}
				}
				r.put("cardlist", list);
				return 200;
			}
			default:
				return 0;
		}
	}

	/**
	 * Goods of the category type (-1: all) and category ("" or "-1": all), in the city ("": all),
	 * whose name holds word, sorted by sort: 1 sales, 2 views, 3 price up, 4 price down.
	 */
	static List<JSONObject> goods(int categoryType, String category, String city, String word, int sort) throws JSONException {
		JSONArray all = seed.getJSONArray("goods");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject g = all.getJSONObject(i);
			if ((categoryType < 0 || g.getInt("type") == categoryType) && (category.isEmpty() || category.equals("-1") || category.equals(g.getString("category")))
					&& (city.isEmpty() || city.equals(g.optString("city"))) && g.getString("name").contains(word)) list.add(g);
		}
		Comparator<JSONObject> by = Comparator.comparingDouble(g -> sort == 1 ? -g.optInt("buyer") : sort == 2 ? -g.optInt("views")
				: sort == 4 ? -g.optDouble("price") : g.optDouble("price"));
		list.sort(by);
		return list;
	}

	static JSONObject goods(String id) throws JSONException {
		JSONArray all = seed.getJSONArray("goods");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i);
		return null;
	}

	/** The list entry of a goods. */
	static JSONObject item(JSONObject g) throws JSONException {
		return new JSONObject().put("goodsid", g.getString("id")).put("goodsname", g.getString("name"))
				.put("goodsimg", url("g" + g.getString("id") + "-1.png")).put("goodsprice", money(g.getDouble("price")))
				.put("oldprice", money(g.getDouble("oldprice"))).put("goodsbuyer", g.optInt("buyer"));
	}

	/** A news article as the news lists give it (from News's "news" and "salons"), or null. */
	static JSONObject article(String id) throws JSONException {
		JSONArray all = seed.optJSONArray("news"), salons = seed.optJSONArray("salons");
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject n = all.getJSONObject(i);
			if (!id.equals(n.optString("id"))) continue;
			String salon = "";
			for (int j = 0; salons != null && j < salons.length(); j++)
				if (salons.getJSONObject(j).optString("id").equals(n.optString("salon"))) salon = salons.getJSONObject(j).optString("name");
			return new JSONObject().put("b", id).put("c", url(n.optString("icon"))).put("d", n.optString("title")).put("e", n.optString("time"))
					.put("f", salon).put("g", base + "page/news-" + id + ".html").put("h", n.optString("intro")).put("j", n.optString("salon"))
					.put("istuji", n.has("tuji") ? 1 : 0).put("iscollect", 1).put("scan", n.optInt("scan")).put("hot", n.optInt("hot"));
		}
		return null;
	}

	static JSONArray page(List<JSONObject> list, int page) {
		JSONArray a = new JSONArray();
		for (int i = (Math.max(page, 1) - 1) * PAGE; i < Math.min(list.size(), Math.max(page, 1) * PAGE); i++) a.put(list.get(i));
		return a;
	}

	static JSONArray cart(JSONObject u) throws JSONException {
		if (!u.has("cart")) u.put("cart", new JSONArray());
		return u.getJSONArray("cart");
	}

	static JSONObject line(JSONObject u, String goodsid) throws JSONException {
		JSONArray cart = cart(u);
		for (int i = 0; i < cart.length(); i++)
			if (cart.getJSONObject(i).getString("goodsid").equals(goodsid)) return cart.getJSONObject(i);
		return null;
	}

	/** The lines bought: type 1 the selected cart lines, type 2 goodsid x goodscount. */
	static JSONArray buying(JSONObject u, JSONObject p) throws JSONException {
		JSONArray lines = new JSONArray(), cart = cart(u);
		if (p.optInt("type") == 2) {
			if (goods(p.optString("goodsid")) != null && p.optInt("goodscount") > 0)
				lines.put(new JSONObject().put("goodsid", p.optString("goodsid")).put("count", p.optInt("goodscount")));
		} else {
			for (int i = 0; i < cart.length(); i++)
				if (cart.getJSONObject(i).optInt("isselect") == 1) lines.put(cart.getJSONObject(i));
		}
		return lines;
	}

	/** The count and the price of the lines. */
	static double[] sum(JSONArray lines) throws JSONException {
		double[] s = new double[2];
		for (int i = 0; i < lines.length(); i++) {
			JSONObject l = lines.getJSONObject(i);
			s[0] += l.getInt("count");
			s[1] += l.getInt("count") * (l.has("price") ? l.getDouble("price") : goods(l.getString("goodsid")).getDouble("price"));
		}
		return s;
	}

	static boolean cards(JSONArray lines) throws JSONException {
		for (int i = 0; i < lines.length(); i++)
			if (goods(lines.getJSONObject(i).getString("goodsid")).getInt("type") == 0) return true;
		return false;
	}

	/** The lines grouped by the shop that sells them, with each group's selected count and price. */
	static JSONArray groups(JSONArray lines, boolean cart) throws JSONException {
		JSONArray groups = new JSONArray();
		for (int i = 0; i < lines.length(); i++) {
			JSONObject l = lines.getJSONObject(i), g = goods(l.getString("goodsid")), group = null;
			for (int j = 0; j < groups.length(); j++)
				if (groups.getJSONObject(j).getString("meirongyuan").equals(g.getString("shop"))) group = groups.getJSONObject(j);
			if (group == null) groups.put(group = new JSONObject().put("meirongyuan", g.getString("shop")).put("goods", new JSONArray()));
			JSONObject e = item(g).put("count", l.getInt("count")).put("isjingpin", g.optInt("jingpin"));
			if (l.has("price")) e.put("goodsprice", money(l.getDouble("price")));
			if (cart) e.put("isselect", l.optInt("isselect"));
			else e.put("iscomment", l.optBoolean("iscomment"));
			group.getJSONArray("goods").put(e);
		}
		for (int j = 0; j < groups.length(); j++) {
			JSONArray sel = new JSONArray(), gs = groups.getJSONObject(j).getJSONArray("goods");
			for (int i = 0; i < gs.length(); i++)
				if (!cart || gs.getJSONObject(i).optInt("isselect") == 1) sel.put(new JSONObject().put("goodsid", gs.getJSONObject(i).getString("goodsid"))
						.put("count", gs.getJSONObject(i).getInt("count")).put("price", gs.getJSONObject(i).getDouble("goodsprice")));
			double[] s = sum(sel);
			groups.getJSONObject(j).put("mryselectcount", String.valueOf((int) s[0])).put("mryselectpay", money(s[1]));
		}
		return groups;
	}

	/** The order as the order list and detail give it. */
	static JSONObject order(JSONObject o) throws JSONException {
		JSONArray lines = o.getJSONArray("lines"), groups = groups(lines, false), goods = new JSONArray();
		StringBuilder shops = new StringBuilder();
		for (int j = 0; j < groups.length(); j++) {
			shops.append(j > 0 ? "、" : "").append(groups.getJSONObject(j).getString("meirongyuan"));
			JSONArray gs = groups.getJSONObject(j).getJSONArray("goods");
			for (int i = 0; i < gs.length(); i++) goods.put(gs.getJSONObject(i));
		}
		return new JSONObject().put("ordernumber", o.getString("ordernumber")).put("alipaynumber", o.getString("ordernumber"))
				.put("orderstatus", o.getInt("orderstatus")).put("paytype", o.getInt("paytype")).put("meirongyuan", shops.toString())
				.put("totalcount", (int) sum(lines)[0]).put("totalpay", money(o.getDouble("pay"))).put("hasmeirongka", cards(lines) ? 1 : 0)
				.put("goods", goods);
	}

	static JSONObject order(JSONObject u, String number) throws JSONException {
		JSONArray os = u.optJSONArray("orders");
		for (int i = 0; os != null && i < os.length(); i++)
			if (os.getJSONObject(i).getString("ordernumber").equals(number)) return os.getJSONObject(i);
		return null;
	}

	/** The user's address of this id, or the default one when id is null. */
	static JSONObject address(JSONObject u, String id) throws JSONException {
		JSONArray list = u.optJSONArray("addresses");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject a = list.getJSONObject(i);
			if (id == null ? a.optInt("isdefault") == 1 : id.equals(a.getString("addressid"))) return a;
		}
		return null;
	}

	static void setDefault(JSONArray list, JSONObject a) throws JSONException {
		for (int i = 0; i < list.length(); i++) list.getJSONObject(i).put("isdefault", list.getJSONObject(i) == a ? 1 : 0);
	}

	static JSONObject ticket(String id) throws JSONException {
		JSONArray all = seed.getJSONArray("shopTickets");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("id").equals(id) || all.getJSONObject(i).getString("no").equals(id)) return all.getJSONObject(i);
		return null;
	}

	/** "response" 0, or 1 with the failmsg. */
	static JSONObject replyObject(JSONObject r, String failmsg) throws JSONException {
		return failmsg == null ? r.put("response", 0) : r.put("response", 1).put("failmsg", failmsg);
	}

	static int reply(JSONObject r, String failmsg) throws JSONException {
		replyObject(r, failmsg);
		return 200;
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static boolean has(JSONArray a, String v) throws JSONException {
		return indexOf(a, v) >= 0;
	}

	static int indexOf(JSONArray a, Object v) throws JSONException {
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.get(i) == v || a.get(i).toString().equals(v.toString())) return i;
		return -1;
	}
}

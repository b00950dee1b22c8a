/*
 * Stand-in for the shop backend, which can't be had here: the JSON endpoints of SERVER.md §2, one per path,
 * each computing its reply from the Store with the field names and JSON types the app's parsers read.
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.Store.Address;
import standin.Store.Area;
import standin.Store.Cat;
import standin.Store.Code;
import standin.Store.Goods;
import standin.Store.Line;
import standin.Store.Message;
import standin.Store.Order;
import standin.Store.Priced;
import standin.Store.Prize;
import standin.Store.Section;
import standin.Store.Shop;
import standin.Store.User;
import standin.Store.Winner;

final class Api {

	interface Handler { JSONObject run(JSONObject q, User u) throws JSONException; }
	interface Fn<T> { JSONObject of(T t) throws JSONException; }

	/** An endpoint: packageId, whether it needs a session (S), whether its r is read as a string. */
	static final class Route {
		final int id; final boolean session, strR; final Handler h;
		Route(int id, boolean session, boolean strR, Handler h) { this.id = id; this.session = session; this.strR = strR; this.h = h; }
	}

	static final String[] SMS_TYPES = {"", "register", "reset", "bind", "checkout"};
	final Map<String, Route> routes = new HashMap<>();
	private final Store st;

	Api(Store st) {
		this.st = st;
		on("/user/assdid", 1000, "", this::assdid);
		on("/a/v1.34/version/checkupdate", 2303, "", (q, u) -> obj("r", st.verCode > q.optInt("vid") && q.optInt("vid") > 0 ? 1 : 0,
				"ver", st.verName, "url", "http://shop.appservice.example/apk/shop-" + st.verCode + ".apk", "bf", st.verForced, "msg", st.verMsg));
		on("/user/login", 2603, "R", this::login);
		on("/user/sendvalidatecode", 2609, "", this::sendCode);
		on("/user/checkvalidatecode", 2602, "", this::checkCode);
		on("/a/passport/v1.34/uc/rbc", 2606, "R", this::register);
		on("/user/resetpasswordbytellphone", 2607, "", this::resetPassword);
		on("/a/passport/v1/user/updatepwd", 3001, "S", this::updatePassword);
		on("/user/getuserinfo", 2305, "S", this::userInfo);
		on("/a/passport/v1/user/autoreg", 3000, "", this::autoRegister);
		on("/a/u/v1.33/housing/ghhl", 1109, "", this::hotAreas);
		on("/a/u/v1.32/has/gha", 1107, "S", (q, u) -> {
			List<Area> l = new ArrayList<>();
			for (int h : u.history) if (st.areas.containsKey(h)) l.add(st.areas.get(h));
			return obj("r", 0, "sal", page(l, 0, 0, a -> obj("hid", a.hid, "hn", a.name)));
		});
		on("/a/u/v1.32/has/aha", 1108, "S", this::addHistory);
		on("/a/u/v1.34/housing/sbg", 1110, "", this::gpsOffer);
		on("/housing/searchbygps", 2605, "R", this::searchGps);
		on("/housing/searchbykeyword", 2604, "", this::searchKey);
		on("/a/u/v1.33/homePage/appHomePage2", 1100, "", this::home);
		on("/a/u/v1.33/homePage/getList2", 1101, "", this::sectionMore);
		on("/a/u/v1/products/search", 1003, "", this::search);
		on("/a/u/v1/products/detail", 1001, "", this::detail);
		on("/a/u/v1.36/goods/type/getListIBT", 1200, "", this::shelf);
		on("/a/u/v1/shop/getProductByType", 1201, "", this::byType);
		on("/a/u/v1.33/shop/getSubList", 1204, "", (q, u) -> subTree(q.optLong("pid"), st.in(hid(q), -1)));
		on("/a/u/v1.32/shop/getSubCategory", 1205, "", (q, u) -> st.shops.containsKey(id(q, "id"))
				? subTree(q.optLong("pid"), st.in(0, id(q, "id"))) : fail("店铺不存在"));
		on("/a/u/v1.36/shop/getNearShops", 1202, "", this::nearShops);
		on("/a/u/v1/shop/getShopById", 1203, "", this::shop);
		on("/a/u/v1/cart/asci", 1002, "S", this::addCart);
		on("/a/u/v1/cart/gscic", 1308, "S", (q, u) -> obj("r", 0, "ic", st.cartCount(u)));
		on("/a/u/v1/cart/gcl", 1300, "", this::cartList);
		on("/a/u/v1/cart/csc", 1301, "S", this::editCart);
		on("/a/u/v1/cart/ulc", 1307, "S", this::uploadCart);
		on("/a/u/v1/cart/goic", 1302, "SR", this::checkout);
		on("/a/u/v1.341/order/cno", 1303, "S", this::submit);
		on("/a/u/v1/shipping/gsal", 1102, "S", this::addressList);
		on("/a/u/v1/shipping/asa", 1105, "S", (q, u) -> saveAddress(q, u, null));
		on("/a/u/v1/shipping/usa", 1103, "S", (q, u) -> {
			Address d = st.addresses.get(id(q, "aid"));
			return d == null || d.uid != u.uid ? fail("地址不存在") : saveAddress(q, u, d);
		});
		on("/a/u/v1/shipping/dsa", 1104, "S", (q, u) -> {
			Address d = st.addresses.get(id(q, "aid"));
			if (d == null || d.uid != u.uid) return fail("地址不存在");
			st.addresses.remove(d.aid);
			return obj("r", 0, "msg", "地址已删除");
		});
		on("/a/u/v1/order/list", 1400, "S", this::orderList);
		on("/a/u/v1/order/detail", 1404, "S", this::orderDetail);
		on("/a/u/v1/order/cancel", 1401, "S", (q, u) -> userMove(q, u, "cancel", "订单已取消", "当前状态不能取消订单"));
		on("/a/u/v1/order/confirm", 1402, "S", (q, u) -> userMove(q, u, "confirm", "已确认收货", "当前状态不能确认收货"));
		on("/a/u/v1/order/evaluate", 1403, "S", (q, u) -> {
			Order o = order(q, u);
			if (o == null) return fail("订单不存在");
			boolean ok = st.rate(o, q.optInt("lv"));
			return status(o, ok ? 0 : 1, ok ? "感谢您的评价" : "该订单不能评价");
		});
		on("/a/u/v1/order/reorder", 1406, "S", this::reorder);
		on("/a/u/v1/order/status", 1405, "S", (q, u) -> {
			Order o = order(q, u);
			if (o == null) return fail("订单不存在");
			// The app shows old + new as one text, so each earlier line ends with its own line break.
			StringBuilder old = new StringBuilder();
			for (String line : o.progress.subList(0, o.progress.size() - 1)) old.append(line).append('\n');
			return obj("r", 0, "msg", "", "old", old.toString(), "new", o.progress.get(o.progress.size() - 1));
		});
		on("/a/u/v1.34/circular/gcl", 1407, "S", this::messages);
		on("/a/u/v1.34/circular/gucc", 1408, "S", (q, u) -> {
			int n = 0;
			for (Message m : st.messages) if (m.uid == u.uid && !m.read) n++;
			return obj("r", 0, "msg", "", "sys", n);
		});
		on("/a/passport/v1.34/uc/gui", 2306, "S", (q, u) -> obj("r", 0, "sc", u.points));
		on("/a/u/v1.34/lottery/ap", 2402, "S", this::lotteryToday);
		on("/a/u/v1.34/lottery/lo", 2401, "S", this::draw);
		on("/a/u/v1.34/lottery/wl", 2405, "R", (q, u) -> {
			List<Winner> l = new ArrayList<>(st.winners);
			java.util.Collections.reverse(l);
			return obj("r", "0", "msg", "", "size", l.size(), "list", page(l, q.optInt("pos"), q.optInt("len"), w -> obj("id", w.id,
					"nick", w.nick, "himg", head(w.uid), "info", w.info, "time", w.time)));
		});
		on("/a/u/v1.34/lottery/scd", 2404, "", (q, u) -> obj("r", 0, "info", st.earn));
		on("/user/feedback", 2312, "R", (q, u) -> {
			String text = q.optString("msg").trim();
			if (text.isEmpty()) return obj("r", "1", "msg", "反馈内容不能为空");
			String entry = Store.format(Store.now(), "yyyy-MM-dd HH:mm:ss") + " uid=" + (u == null ? 0 : u.uid) + " did=" + q.optLong("did") + " " + text;
			st.feedback.add(entry);
			System.out.println("FEEDBACK " + entry);
			return obj("r", "0", "msg", "感谢您的反馈");
		});
		on("/a/u/v1/shop/cover", 1004, "", (q, u) -> {
			String entry = Store.format(Store.now(), "yyyy-MM-dd HH:mm:ss") + " hid=" + q.optLong("hid") + " uid=" + (u == null ? 0 : u.uid) + " did=" + q.optLong("did");
			st.coverRequests.add(entry);
			System.out.println("COVER " + entry);
			return obj("r", 0, "msg", "感谢您的反馈，我们会尽快开通该小区的服务");
		});
	}

	private void on(String path, int id, String flags, Handler h) {
		routes.put(path, new Route(id, flags.contains("S"), flags.contains("R"), h));
	}

	/** Runs an endpoint under the store's lock; a guest on an (S) endpoint gets "please log in". */
	JSONObject call(Route rt, JSONObject q) {
		synchronized (st) {
			User u = st.user(q.optString("sid"));
			try {
				if (rt.session && u == null) {
					JSONObject o = obj("r", rt.strR ? "7" : (Object) 1, "msg", "请先登录");
					return rt.id == 2401 ? o.put("sc", 0) : o;
				}
				return rt.h.run(q, u);
			} catch (Exception e) {
				e.printStackTrace();
				return obj("r", rt.strR ? "1" : (Object) 1, "msg", "服务器繁忙，请稍后再试");
			}
		}
	}

	// ---- helpers ----

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	static JSONObject fail(String msg) { return obj("r", 1, "msg", msg); }

	static <T> JSONArray page(List<T> all, int from, int len, Fn<T> f) throws JSONException {
		JSONArray a = new JSONArray();
		for (int i = Math.max(0, from); i < all.size() && (len <= 0 || i < from + len); i++) a.put(f.of(all.get(i)));
		return a;
	}

	static int id(JSONObject q, String key) { return (int) q.optLong(key); }
	static int hid(JSONObject q) { return id(q, "hid"); }
	static String img(String kind, int id) { return Store.IMG + kind + "-" + id + ".png"; }
	static String head(int uid) { return img("head", uid); }

	/** The request's device id, or a newly allocated one (never 0). */
	long did(JSONObject q) {
		long d = q.optLong("did");
		return d > 0 ? d : st.nextDid++;
	}

	List<Goods> goods(Predicate<Goods> p) {
		List<Goods> r = new ArrayList<>();
		for (Goods g : st.goods.values()) if (p.test(g)) r.add(g);
		return r;
	}

	static JSONObject goodsJson(Goods g) { return obj("id", g.id, "name", g.name, "img", img("goods", g.id), "price", g.price, "spec", g.spec); }

	static JSONObject catJson(Cat c) { return obj("id", c.id, "name", c.name, "img", img("cat", c.id), "lv", c.lv); }

	JSONObject lineJson(Line l) {
		Goods g = st.goods.get(l.pid);
		return obj("pid", l.pid, "pn", l.name, "purl", img("goods", l.pid), "pr", String.valueOf(l.price), "qt", l.qt, "sc", l.spec,
				"ssid", l.ssid, "spid", l.spid, "lck", 1, "st", l.gift ? 1 : Store.lineSt(g, l.qt), "bf", l.gift);
	}

	JSONArray linesJson(List<int[]> lines) {
		JSONArray a = new JSONArray();
		for (int[] l : lines) a.put(lineJson(Store.line(st.goods.get(l[0]), l[1], false)));
		return a;
	}

	// ---- start, account ----

	JSONObject assdid(JSONObject q, User u) {
		String dev = q.optString("dev");
		Integer did = st.devices.get(dev);
		if (did == null) {
			did = st.nextDid++;
			if (!dev.isEmpty()) st.devices.put(dev, did);
		}
		return obj("r", 0, "did", did);
	}

	JSONObject login(JSONObject q, User u) {
		String name = q.optString("user").trim();
		User f = null;
		for (User x : st.users.values()) if (!name.isEmpty() && (name.equals(x.phone) || name.equalsIgnoreCase(x.email))) f = x;
		if (f == null || f.pw == null || !f.pw.equals(Store.hash(q.optString("pw")))) return obj("r", "1", "msg", "用户名或密码错误");
		return obj("r", "0", "msg", "登录成功", "sid", st.newSession(f), "did", did(q), "uid", f.uid, "hid", f.hid,
				"hn", st.areaName(f.hid), "himg", head(f.uid));
	}

	JSONObject sendCode(JSONObject q, User u) {
		String cell = q.optString("cell").trim(), key = cell + "/" + q.optInt("type");
		int type = q.optInt("type");
		long now = Store.now();
		Code old = st.codes.get(key);
		User bound = st.byPhone(cell);
		if (!cell.matches("1\\d{10}") || type < 1 || type > 4) return fail("请输入正确的手机号码");
		if (old != null && now - old.sent < Store.MINUTE) return fail("验证码已发送，请稍后再试");
		if (type == 1 && bound != null) return fail("该手机号已注册");
		if (type == 2 && bound == null) return fail("该手机号尚未注册");
		if (type == 3 && u == null) return fail("请先登录");
		if (type == 3 && bound != null && bound != u) return fail("该手机号已绑定其他账号");
		Code c = new Code();
		c.code = String.format("%06d", st.rnd.nextInt(1_000_000)); c.sent = now; c.expires = now + 10 * Store.MINUTE;
		st.codes.put(key, c);
		System.out.println("SMS to " + cell + " type=" + type + "(" + SMS_TYPES[type] + ") code=" + c.code);
		return obj("r", 0, "msg", "验证码已发送，请注意查收");
	}

	JSONObject checkCode(JSONObject q, User u) {
		String cell = q.optString("cell").trim(), key = cell + "/" + q.optInt("type");
		Code c = st.codes.get(key);
		if (c == null || c.used || c.expires < Store.now() || c.tries >= 5) return fail("验证码无效或已过期，请重新获取");
		if (!c.code.equals(q.optString("code").trim())) {
			c.tries++;
			return fail("验证码错误");
		}
		if (q.optInt("type") == 3) {
			User b = st.byPhone(cell);
			if (u == null) return fail("请先登录");
			if (b != null && b != u) return fail("该手机号已绑定其他账号");
			u.phone = cell;
		}
		c.used = true;
		st.marks.put(key, Store.now() + 30 * Store.MINUTE);
		return obj("r", 0, "msg", "验证成功");
	}

	JSONObject register(JSONObject q, User u) {
		String cell = q.optString("cell").trim(), pw = q.optString("pw");
		if (pw.length() < 6) return obj("r", "1", "msg", "密码至少6位");
		if (st.byPhone(cell) != null) return obj("r", "1", "msg", "该手机号已注册");
		if (!st.mark(cell, 1, true)) return obj("r", "1", "msg", "请先验证手机号");
		User n = st.newUser(cell, pw, q.optString("nn").trim(), hid(q));
		return obj("r", "0", "msg", "", "sid", st.newSession(n), "hid", q.optLong("hid"), "did", did(q), "uid", n.uid, "himg", head(n.uid));
	}

	JSONObject resetPassword(JSONObject q, User u) {
		String cell = q.optString("cell").trim(), pw = q.optString("pw");
		User x = st.byPhone(cell);
		if (x == null || pw.length() < 6 || pw.length() > 18 || !st.mark(cell, 2, true)) return fail("重置密码失败");
		x.pw = Store.hash(pw);
		return obj("r", 0, "msg", "密码已重置");
	}

	JSONObject updatePassword(JSONObject q, User u) {
		if (!Objects.equals(u.pw, Store.hash(q.optString("op")))) return fail("原密码错误");
		if (q.optString("np").length() < 6) return fail("新密码至少6位");
		u.pw = Store.hash(q.optString("np"));
		return obj("r", 0, "msg", "密码修改成功");
	}

	JSONObject userInfo(JSONObject q, User u) {
		return obj("r", 0, "hid", u.hid, "hn", st.areaName(u.hid), "lv", 1, "nick", u.nick, "sign", "", "sex", 0, "nn", 0, "tn", 0,
				"cn", 0, "QQ", "", "addr", "", "tel", "", "himg", head(u.uid), "ss", false, "ea", u.email, "pa", u.phone,
				"sc", u.points, "sn", "", "exp", 0, "nexp", 0, "bs", false);
	}

	JSONObject autoRegister(JSONObject q, User u) {
		String tel = q.optString("tel").trim();
		if (!st.mark(tel, 4, false) && !st.mark(tel, 3, false)) return fail("请先验证手机号");
		User b = st.byPhone(tel);
		if (u != null && b != null && b != u) return fail("该手机号已绑定其他账号");
		if (!st.mark(tel, 4, true)) st.mark(tel, 3, true);
		if (u != null) {
			u.phone = tel;
			return obj("r", 0, "msg", "", "sid", q.optString("sid"), "uid", u.uid);
		}
		if (b == null) b = st.newUser(tel, null, null, 0);
		return obj("r", 0, "msg", "", "sid", st.newSession(b), "uid", b.uid);
	}

	// ---- areas ----

	JSONObject hotAreas(JSONObject q, User u) throws JSONException {
		List<Area> l = new ArrayList<>();
		for (Area a : st.areas.values()) if (a.hot > 0) l.add(a);
		if (l.isEmpty()) l.addAll(st.areas.values());
		l.sort(Comparator.comparingInt(a -> a.hot));
		return obj("r", 0, "sal", page(l, 0, 0, a -> obj("hid", a.hid, "hn", a.name)));
	}

	JSONObject addHistory(JSONObject q, User u) {
		int hid = hid(q);
		if (!st.areas.containsKey(hid)) return fail("该小区不存在");
		u.history.remove(Integer.valueOf(hid));
		u.history.add(0, hid);
		u.hid = hid;
		return obj("r", 0, "msg", "");
	}

	/** Areas within rad metres of the request's position, nearest first. */
	List<Area> near(JSONObject q) {
		double la = q.optDouble("la"), lo = q.optDouble("lo");
		List<Area> l = new ArrayList<>();
		for (Area a : st.areas.values()) if (Store.distance(la, lo, a.lat, a.lng) <= q.optInt("rad")) l.add(a);
		l.sort(Comparator.comparingInt(a -> Store.distance(la, lo, a.lat, a.lng)));
		return l;
	}

	JSONObject gpsOffer(JSONObject q, User u) {
		JSONArray list = new JSONArray();
		for (Area a : near(q)) {
			if (!st.served(a.hid)) continue;
			if (a.hid != hid(q)) list.put(obj("id", a.hid, "name", a.name));
			break;
		}
		return obj("r", 0, "msg", "", "list", list);
	}

	JSONObject searchGps(JSONObject q, User u) throws JSONException {
		List<Area> l = near(q);
		double la = q.optDouble("la"), lo = q.optDouble("lo");
		return obj("r", "0", "size", l.size(), "list", page(l, q.optInt("pos"), q.optInt("len"),
				a -> obj("id", a.hid, "lv", 1, "dis", Store.distance(la, lo, a.lat, a.lng), "name", a.name)));
	}

	JSONObject searchKey(JSONObject q, User u) throws JSONException {
		String key = q.optString("key").trim().toLowerCase();
		List<Area> l = new ArrayList<>();
		for (Area a : st.areas.values()) if (a.name.toLowerCase().contains(key)) l.add(a);
		return obj("r", 0, "size", l.size(), "list", page(l, q.optInt("pos"), q.optInt("len"), a -> obj("id", a.hid, "lv", 1, "name", a.name, "dis", 0)));
	}

	// ---- home and goods ----

	List<Goods> sectionGoods(Section s, int hid) {
		List<Goods> l = new ArrayList<>();
		for (int id : s.goods) if (st.goods.containsKey(id) && st.avail(st.goods.get(id), hid)) l.add(st.goods.get(id));
		return l;
	}

	JSONObject home(JSONObject q, User u) throws JSONException {
		Area a = st.areas.get(hid(q));
		if (a == null) return fail("该小区不存在");
		if (!Store.open(a)) return obj("r", 6, "msg", "不在营业时间内，请稍后再来");
		JSONArray list = new JSONArray();
		for (String id : a.sections) {
			Section s = st.sections.get(id);
			if (s != null) list.put(obj("id", s.id, "tt", s.tt, "list", page(sectionGoods(s, a.hid), 0, 6, Api::goodsJson)));
		}
		if (list.length() == 0) list.put(obj("id", "0", "tt", "", "list", new JSONArray()));
		return obj("r", 0, "msg", "", "time", a.hours, "ic", st.cartCount(u), "list", list);
	}

	JSONObject sectionMore(JSONObject q, User u) throws JSONException {
		Section s = st.sections.get(q.optString("id"));
		if (s == null) return fail("栏目不存在");
		List<Goods> l = sectionGoods(s, hid(q));
		return obj("r", 0, "msg", "", "size", l.size(), "list", page(l, q.optInt("pos"), q.optInt("len"), Api::goodsJson));
	}

	JSONObject search(JSONObject q, User u) throws JSONException {
		String key = q.optString("key").trim().toLowerCase();
		List<Goods> l = goods(st.in(hid(q), q.optLong("ssid", -1)).and(g -> (g.name + " " + g.spec).toLowerCase().contains(key)));
		return obj("r", 0, "msg", "", "size", l.size(), "list", page(l, q.optInt("pos"), q.optInt("len"), Api::goodsJson));
	}

	JSONObject detail(JSONObject q, User u) {
		Goods g = st.goods.get(id(q, "id"));
		if (g == null || !g.shelf) return fail("商品不存在或已下架");
		return obj("r", 0, "msg", "", "name", g.name, "img", img("goods", g.id), "price", g.price, "info", g.info, "pt", g.pt,
				"pn", st.avail(g, hid(q)) ? g.stock : 0, "sp", g.sp);
	}

	// ---- shelf and shops ----

	JSONObject shelf(JSONObject q, User u) throws JSONException {
		int hid = hid(q);
		boolean takeaway = false;
		for (Shop s : st.shops.values()) takeaway |= s.type == 1 && Store.serves(s, hid);
		JSONArray list = new JSONArray();
		for (Cat c : st.cats.values()) {
			if (c.parent == 0 && (c.type == 1 ? st.hasGoods(c.id, st.in(hid, -1)) : takeaway)) list.put(catJson(c).put("type", c.type));
		}
		return obj("r", 0, "msg", "", "list", list);
	}

	JSONObject byType(JSONObject q, User u) throws JSONException {
		int cat = id(q, "id");
		if (!st.cats.containsKey(cat)) return fail("分类不存在");
		List<Goods> l = goods(st.in(hid(q), q.optLong("ssid", -1)).and(g -> st.under(g.cat, cat)));
		return obj("r", 0, "size", l.size(), "list", page(l, q.optInt("pos"), q.optInt("len"), g -> goodsJson(g)
				.put("spid", g.spid).put("sp", g.sp).put("ssid", g.ssid)));
	}

	JSONObject subTree(long pid, Predicate<Goods> p) {
		JSONArray list = new JSONArray();
		for (Cat c : st.children((int) pid, p)) {
			JSONArray kids = new JSONArray();
			for (Cat k : st.children(c.id, p)) kids.put(catJson(k));
			list.put(obj("id", c.id, "name", c.name, "img", img("cat", c.id), "lv", c.lv, "list", kids));
		}
		return obj("r", 0, "list", list);
	}

	JSONObject nearShops(JSONObject q, User u) throws JSONException {
		int hid = hid(q), type = q.optInt("type"), pos = q.optInt("pos");
		Area a = st.areas.get(hid);
		if (type == 0 && a != null && !Store.open(a)) return obj("r", 6, "msg", "不在营业时间内");
		List<Shop> l = new ArrayList<>();
		for (Shop s : st.shops.values()) if (Store.serves(s, hid) && (type == 0 || s.type == 1)) l.add(s);
		return obj("r", 0, "size", l.size(), "efs", 0, "list", page(l, pos > 0 ? pos + 1 : 0, q.optInt("len"),
				s -> obj("id", s.ssid, "name", s.name, "addr", s.addr, "lv", s.lv)));
	}

	JSONObject shop(JSONObject q, User u) {
		Shop s = st.shops.get(id(q, "id"));
		if (s == null) return fail("店铺不存在");
		JSONArray list = new JSONArray();
		for (Cat c : st.children(0, st.in(0, s.ssid))) list.put(catJson(c));
		return obj("r", 0, "name", s.name, "addr", s.addr, "lv", s.lv, "tel", s.tel, "time", s.time, "fr", s.fr, "efs", s.efs,
				"mfr", s.mfr, "list", list);
	}

	// ---- cart ----

	static String tooMany(Goods g, int qt) {
		return qt > 99 ? "每件商品最多购买99件" : g.stock >= 0 && qt > g.stock ? "库存不足，仅剩" + g.stock + "件" : null;
	}

	JSONObject addCart(JSONObject q, User u) {
		Goods g = st.goods.get(id(q, "pid"));
		int qt = q.optInt("qt");
		long ssid = q.optLong("ssid", -1);
		if (g == null || !g.shelf || g.stock == 0 || ssid > 0 && ssid != g.ssid) return obj("r", 8, "msg", "商品已售完或已下架");
		int have = u.cart.getOrDefault(g.id, 0);
		if (g.stock > 0 && have + qt > g.stock) return obj("r", 7, "msg", "库存不足，仅剩" + g.stock + "件");
		if (qt <= 0 || have + qt > 99) return fail("每件商品最多购买99件");
		u.cart.put(g.id, have + qt);
		return obj("r", 0, "msg", "已加入购物车", "num", st.cartCount(u));
	}

	JSONObject group(Priced p) {
		JSONArray list = linesJson(p.lines);
		if (p.gift != null) list.put(lineJson(Store.line(p.gift, 1, true)));
		return obj("ssid", p.shop.ssid, "sn", p.shop.name, "pcn", String.valueOf(p.pcn), "tp", p.g + p.de, "ode", p.shop.fr, "de", p.de,
				"eff", p.shop.mfr, "efs", p.shop.efs, "rg", p.rg, "ppa", p.rg - p.g, "pa", 0, "ptotal", p.g, "itr", 0, "list", list);
	}

	JSONObject cartList(JSONObject q, User u) throws JSONException {
		int hid = hid(q), ic = 0;
		Map<Integer, Integer> cart = u != null ? u.cart : new LinkedHashMap<>();
		JSONArray posted = q.optJSONArray("list");
		for (int i = 0; u == null && posted != null && i < posted.length(); i++) {
			JSONObject l = posted.getJSONObject(i);
			int pid = id(l, "pid"), qt = l.optInt("qt");
			if (st.goods.containsKey(pid) && qt > 0) cart.merge(pid, qt, Integer::sum);
		}
		JSONArray clist = new JSONArray();
		List<int[]> gone = new ArrayList<>();
		for (Shop s : st.shops.values()) {
			List<int[]> lines = new ArrayList<>();
			for (Map.Entry<Integer, Integer> e : cart.entrySet()) {
				Goods g = st.goods.get(e.getKey());
				if (g.ssid == s.ssid) (st.avail(g, hid) ? lines : gone).add(new int[] {g.id, e.getValue()});
			}
			if (!lines.isEmpty()) clist.put(group(st.price(s, lines)));
		}
		int n = 0;
		for (int[] l : gone) n += l[1];
		if (!gone.isEmpty()) clist.put(obj("ssid", 0, "sn", "以下商品不在当前小区配送范围", "pcn", String.valueOf(n), "tp", 0, "ode", 0,
				"de", 0, "eff", 0, "efs", 0, "rg", 0, "ppa", 0, "pa", 0, "ptotal", 0, "itr", 0, "list", linesJson(gone)));
		for (int qt : cart.values()) ic += qt;
		return obj("r", 0, "ic", ic, "hid", hid, "clist", clist);
	}

	JSONObject editCart(JSONObject q, User u) throws JSONException {
		JSONArray dl = q.optJSONArray("dl"), el = q.optJSONArray("el");
		for (int i = 0; el != null && i < el.length(); i++) {
			JSONObject e = el.getJSONObject(i);
			Goods g = st.goods.get(id(e, "pid"));
			String why = g == null || e.optInt("qt") <= 0 ? null : tooMany(g, e.optInt("qt"));
			if (why != null) return obj("r", 1, "msg", why, "num", st.cartCount(u));
		}
		for (int i = 0; dl != null && i < dl.length(); i++) u.cart.remove((int) dl.getLong(i));
		for (int i = 0; el != null && i < el.length(); i++) {
			JSONObject e = el.getJSONObject(i);
			int pid = id(e, "pid"), qt = e.optInt("qt");
			if (qt <= 0) u.cart.remove(pid);
			else if (st.goods.containsKey(pid)) u.cart.put(pid, qt);
		}
		return obj("r", 0, "msg", "购物车已更新", "num", st.cartCount(u));
	}

	JSONObject uploadCart(JSONObject q, User u) throws JSONException {
		JSONArray l = q.optJSONArray("list");
		for (int i = 0; l != null && i < l.length(); i++) {
			int pid = id(l.getJSONObject(i), "pid"), qt = l.getJSONObject(i).optInt("qt");
			if (st.goods.containsKey(pid) && qt > 0) u.cart.put(pid, Math.min(99, u.cart.getOrDefault(pid, 0) + qt));
		}
		return obj("r", 0, "msg", "");
	}

	// ---- checkout and addresses ----

	Address lastUsed(User u, int hid) {
		Address best = null;
		for (Address d : st.addresses.values()) if (d.uid == u.uid && d.hid == hid && (best == null || d.used > best.used)) best = d;
		return best;
	}

	JSONObject checkout(JSONObject q, User u) {
		int hid = hid(q);
		Shop s = st.shops.get(id(q, "ssid"));
		List<int[]> lines = s == null ? List.of() : st.cartLines(u, s.ssid);
		if (lines.isEmpty()) return obj("r", "1", "msg", "购物车中没有该店铺的商品");
		if (!Store.serves(s, hid)) return obj("r", "7", "msg", "该店铺不在当前小区的配送范围");
		Priced p = st.price(s, lines);
		Address d = st.addresses.get(id(q, "aid"));
		if (d == null || d.uid != u.uid) d = lastUsed(u, hid);
		JSONArray pl = new JSONArray();
		for (int[] l : lines) {
			Goods g = st.goods.get(l[0]);
			pl.put(obj("pid", g.id, "pn", g.name, "sc", g.spec, "pr", g.price, "qt", l[1], "purl", img("goods", g.id),
					"st", Store.lineSt(g, l[1]), "cp", g.price, "bf", false));
		}
		if (p.gift != null) pl.put(obj("pid", p.gift.id, "pn", p.gift.name, "sc", p.gift.spec, "pr", 0, "qt", 1,
				"purl", img("goods", p.gift.id), "st", 1, "cp", 0, "bf", true));
		return obj("r", "0", "msg", "", "aid", d == null ? 0 : d.aid, "hn", st.areaName(d == null ? hid : d.hid), "sn", s.name,
				"cn", d == null ? "" : d.ctn, "cm", d == null ? "" : d.ctm, "add", d == null ? "" : d.add, "pcn", p.pcn, "tp", p.g + p.de,
				"de", p.de, "eff", s.mfr, "mtp", s.mtp, "bvf", !u.phone.isEmpty(), "rg", p.rg, "ppa", p.rg - p.g, "pa", 0, "pl", pl);
	}

	JSONObject submit(JSONObject q, User u) {
		int hid = hid(q), aid = id(q, "aid");
		String ctn = q.optString("ctn").trim(), ctm = q.optString("ctm").trim(), add = q.optString("add").trim();
		Shop s = st.shops.get(id(q, "ssid"));
		List<int[]> lines = s == null ? List.of() : st.cartLines(u, s.ssid);
		if (ctn.isEmpty() || ctm.isEmpty() || add.isEmpty() || lines.isEmpty() || !Store.serves(s, hid)) return fail("下单失败，请检查收货信息和购物车");
		for (int[] l : lines) if (!st.goods.get(l[0]).shelf) return obj("r", 5, "msg", "有商品已下架");
		for (int[] l : lines) if (Store.lineSt(st.goods.get(l[0]), l[1]) != 1) return obj("r", 8, "msg", "有商品库存不足");
		if (st.price(s, lines).g < s.efs) return fail("未达到起送金额");
		st.place(u, s, hid, aid, ctn, ctm, add, lines, q.optInt("osf"), q.optInt("ma"), Store.now());
		for (int[] l : lines) u.cart.remove(l[0]);
		Address d = st.addresses.get(aid);
		if (d != null && d.uid == u.uid) d.used = Store.now();
		return obj("r", 0, "msg", "下单成功", "aid", aid, "hid", hid, "hn", st.areaName(hid), "cn", ctn, "add", add, "cm", ctm);
	}

	JSONObject addressList(JSONObject q, User u) throws JSONException {
		int hid = hid(q);
		List<Address> l = new ArrayList<>();
		for (Address d : st.addresses.values()) if (d.uid == u.uid) l.add(d);
		l.sort(Comparator.comparingInt((Address d) -> d.hid == hid ? 0 : 1).thenComparing(d -> -d.used));
		return obj("r", 0, "msg", "", "ic", st.cartCount(u), "sal", page(l, 0, 0, d -> obj("aid", d.aid, "hid", d.hid, "add", d.add,
				"ctn", d.ctn, "ctm", d.ctm, "hn", st.areaName(d.hid))));
	}

	/** Adds an address (d == null) or edits d. */
	JSONObject saveAddress(JSONObject q, User u, Address d) {
		String add = q.optString("add").trim(), ctn = q.optString("ctn").trim(), ctm = q.optString("ctm").trim();
		int hid = hid(q);
		if (add.isEmpty() || ctn.isEmpty() || ctm.isEmpty() || !st.areas.containsKey(hid)) return fail("请填写完整的收货信息");
		if (d == null) return obj("r", 0, "msg", "收货地址已保存", "aid", st.address(u, hid, add, ctn, ctm).aid);
		d.hid = hid; d.add = add; d.ctn = ctn; d.ctm = ctm;
		return obj("r", 0, "msg", "收货地址已修改");
	}

	// ---- orders and messages ----

	Order order(JSONObject q, User u) {
		Order o = st.orders.get(id(q, "id"));
		return o != null && o.uid == u.uid ? o : null;
	}

	static JSONObject status(Order o, int r, String msg) { return obj("r", r, "msg", msg, "st", Store.ST[o.ost], "ost", o.ost); }

	JSONObject userMove(JSONObject q, User u, String action, String ok, String no) {
		Order o = order(q, u);
		if (o == null) return fail("订单不存在");
		boolean done = st.move(o, action, Store.now());
		return status(o, done ? 0 : 1, done ? ok : no);
	}

	static int listType(int ost) { return ost == 2 || ost == 8 ? 2 : ost >= 5 && ost <= 7 || ost == 10 ? 1 : 0; }

	JSONObject orderList(JSONObject q, User u) throws JSONException {
		List<Order> l = new ArrayList<>();
		for (Order o : st.orders.values()) if (o.uid == u.uid && listType(o.ost) == q.optInt("type")) l.add(0, o);
		return obj("r", 0, "msg", "", "size", l.size(), "list", page(l, q.optInt("pos"), q.optInt("len"), o -> {
			JSONArray lines = new JSONArray();
			for (Line x : o.lines) lines.put(lineJson(x));
			return obj("id", o.id, "oid", o.oid, "ts", o.ts, "num", o.num, "pr", String.valueOf(o.tp), "fr", String.valueOf(o.de),
					"st", Store.ST[o.ost], "ost", o.ost, "es", o.es, "list", lines);
		}));
	}

	JSONObject orderDetail(JSONObject q, User u) {
		Order o = order(q, u);
		if (o == null) return fail("订单不存在");
		JSONArray lines = new JSONArray();
		for (Line x : o.lines) lines.put(lineJson(x));
		return obj("r", 0, "msg", "", "id", o.id, "oid", o.oid, "ts", o.ts, "pr", String.valueOf(o.tp), "fr", String.valueOf(o.de),
				"pp", o.pp, "num", o.num, "st", Store.ST[o.ost], "ost", o.ost, "es", o.es, "ssid", o.ssid, "nm", o.shopName,
				"addr", o.shopAddr, "tel", o.shopTel, "lv", st.shops.get(o.ssid).lv, "sn", o.sn, "sa", o.sa, "sm", o.sm, "list", lines);
	}

	JSONObject reorder(JSONObject q, User u) {
		Order o = order(q, u);
		if (o == null) return fail("订单不存在");
		int added = 0;
		for (Line l : o.lines) {
			Goods g = st.goods.get(l.pid);
			if (l.gift || g == null || !st.avail(g, o.hid) || g.stock == 0) continue;
			int have = u.cart.getOrDefault(g.id, 0), want = Math.min(99, have + l.qt);
			if (g.stock > 0) want = Math.min(want, g.stock);
			if (want > have) {
				u.cart.put(g.id, want);
				added++;
			}
		}
		return status(o, added > 0 ? 0 : 1, added > 0 ? "商品已加入购物车" : "订单中的商品已售完或已下架");
	}

	JSONObject messages(JSONObject q, User u) throws JSONException {
		List<Message> l = new ArrayList<>();
		for (Message m : st.messages) if (m.uid == u.uid) l.add(0, m);
		return obj("r", 0, "msg", "", "size", l.size(), "list", page(l, q.optInt("pos"), q.optInt("len"), m -> {
			m.read = true;
			return obj("id", m.id, "tt", m.tt, "ctt", m.ctt, "ts", m.ts);
		}));
	}

	// ---- lottery ----

	JSONObject lotteryToday(JSONObject q, User u) throws JSONException {
		if (q.has("tel")) {
			String tel = q.optString("tel").trim();
			if (tel.isEmpty()) return fail("请输入联系电话");
			u.tel = tel;
			return obj("r", 0, "msg", "");
		}
		JSONArray list = new JSONArray();
		for (Prize p : st.prizes) list.put(obj("title", p.title, "img", img("prize", p.id)));
		return obj("r", 0, "sc", u.points, "ps", st.ps, "ht", !u.tel.isEmpty(), "list", list);
	}

	JSONObject draw(JSONObject q, User u) {
		if (u.points < st.ps) return obj("r", 1, "msg", "积分不足", "sc", u.points);
		u.points -= st.ps;
		if (st.rnd.nextDouble() < st.noPrize) return obj("r", 4, "msg", "很遗憾，没有中奖", "sc", u.points);
		int total = 0;
		for (Prize p : st.prizes) total += p.weight;
		int pick = st.rnd.nextInt(Math.max(1, total));
		Prize won = st.prizes.get(0);
		for (Prize p : st.prizes) {
			if (pick < p.weight) { won = p; break; }
			pick -= p.weight;
		}
		Winner w = new Winner();
		w.id = st.nextWinner++; w.uid = u.uid; w.nick = u.nick; w.info = won.title; w.time = Store.now();
		st.winners.add(w);
		return obj("r", 0, "msg", won.title, "img", img("prize", won.id), "sc", u.points);
	}
}

/*
 * Stand-in for the shop backend, which can't be had here: the server's state in memory, loaded from
 * seed.json, with the rules that replies are computed from (availability, cart pricing, order status machine).
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {

	static final long MINUTE = 60_000L, DAY_MS = 24 * 60 * MINUTE;
	static final String IMG = "http://test.upload.example/img/";
	/** Display text of each order status (index = ost). */
	static final String[] ST = {"等待系统审核", "已提交", "已取消", "商家已接单", "配送中", "已完成", "已确认收货",
			"已自动确认收货", "订单失败", "转单中", "已评价"};
	static final Map<String, String> MOVE_TEXT = Map.of("accept", "商家已接单", "ship", "商家已发货",
			"complete", "商家已确认完成", "autocomplete", "系统已自动确认收货", "fail", "订单处理失败",
			"cancel", "用户已取消订单", "confirm", "用户已确认收货");

	static final class Area { int hid, hot; String name, hours; double lat, lng; List<String> sections = new ArrayList<>(); }
	static final class Section { String id, tt; int[] goods; }
	static final class Cat { int id, lv, type, parent; String name; }
	static final class Shop {
		int ssid, lv, type, fr, efs, mfr, giftFrom, giftPid, mtp; int[] hids; String name, addr, tel, time; // mtp: transfer offer (0 none)
		final List<Integer> ratings = new ArrayList<>();
	}
	static final class Goods { int id, spid, ssid, cat, price, sp, pt, stock; boolean shelf = true; String name, spec, info; }
	static final class User {
		int uid, hid, points; String phone = "", email = "", pw, nick = "", tel = "";
		final List<Integer> history = new ArrayList<>();
		final Map<Integer, Integer> cart = new LinkedHashMap<>(); // pid -> qt
	}
	static final class Address { int aid, uid, hid; String add, ctn, ctm; long used; }
	static final class Line { int pid, spid, ssid, price, qt; boolean gift; String name, spec; }
	static final class Order {
		int id, uid, hid, ssid, aid, tp, de, pp, num, ost, es, lv, osf, ma; long ts;
		String oid, sn, sa, sm, shopName, shopAddr, shopTel;
		final List<Line> lines = new ArrayList<>();
		final List<String> progress = new ArrayList<>();
	}
	static final class Message { int id, uid, order; String tt, ctt; long ts; boolean read; }
	static final class Prize { int id, weight; String title; }
	static final class Winner { int id, uid; String nick, info; long time; }
	static final class Code { String code; long sent, expires; int tries; boolean used; }
	/** One shop's group of cart lines, priced as in SERVER.md §3.3. */
	static final class Priced { Shop shop; List<int[]> lines; int g, rg, pcn, de; Goods gift; }

	final Random rnd = new SecureRandom();
	final Map<Integer, Area> areas = new LinkedHashMap<>();
	final Map<String, Section> sections = new HashMap<>();
	final Map<Integer, Cat> cats = new LinkedHashMap<>();
	final Map<Integer, Shop> shops = new LinkedHashMap<>();
	final Map<Integer, Goods> goods = new LinkedHashMap<>();
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<Integer, Address> addresses = new LinkedHashMap<>();
	final Map<Integer, Order> orders = new LinkedHashMap<>();
	final List<Message> messages = new ArrayList<>();
	final List<Prize> prizes = new ArrayList<>();
	final List<Winner> winners = new ArrayList<>(); // oldest first
	final Map<String, Integer> sessions = new HashMap<>(), devices = new HashMap<>();
	final Map<String, Code> codes = new HashMap<>();
	final Map<String, Long> marks = new HashMap<>();
	final List<String> feedback = new ArrayList<>(), coverRequests = new ArrayList<>();
	int nextDid = 5001, nextUid = 1001, nextAid = 1, nextOrder = 1, nextMsg = 1, nextWinner = 1;
	int ps, startPoints; double noPrize; String statement, earn;
	int verCode; String verName, verMsg, apkFile; boolean verForced; int apkSize; byte[] apk;

	Store(InputStream in) throws IOException, JSONException {
		JSONObject s = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		JSONObject v = s.getJSONObject("version");
		verCode = v.getInt("code"); verName = v.getString("name"); verForced = v.getBoolean("forced");
		verMsg = v.getString("msg"); apkSize = Math.max(v.getInt("apkSize"), 1 << 20); apkFile = v.optString("apkFile");
		statement = s.getString("statement");
		JSONObject l = s.getJSONObject("lottery");
		ps = l.getInt("ps"); startPoints = l.getInt("startPoints"); noPrize = l.getDouble("noPrize"); earn = l.getString("earn");
		for (JSONObject o : list(l, "prizes")) {
			Prize p = new Prize(); p.id = o.getInt("id"); p.title = o.getString("title"); p.weight = o.getInt("weight");
			prizes.add(p);
		}
		for (JSONObject o : list(s, "areas")) {
			Area a = new Area(); a.hid = o.getInt("hid"); a.name = o.getString("name"); a.lat = o.getDouble("lat");
			a.lng = o.getDouble("lng"); a.hot = o.getInt("hot"); a.hours = o.getString("hours");
			JSONArray sec = o.getJSONArray("sections");
			for (int i = 0; i < sec.length(); i++) a.sections.add(sec.getString(i));
			areas.put(a.hid, a);
		}
		for (JSONObject o : list(s, "sections")) {
			Section c = new Section(); c.id = o.getString("id"); c.tt = o.getString("tt"); c.goods = ints(o.getJSONArray("goods"));
			sections.put(c.id, c);
		}
		for (JSONObject o : list(s, "categories")) {
			Cat c = new Cat(); c.id = o.getInt("id"); c.name = o.getString("name"); c.lv = o.getInt("lv");
			c.type = o.getInt("type"); c.parent = o.getInt("parent");
			cats.put(c.id, c);
		}
		for (JSONObject o : list(s, "shops")) {
			Shop p = new Shop(); p.ssid = o.getInt("ssid"); p.name = o.getString("name"); p.addr = o.getString("addr");
			p.tel = o.getString("tel"); p.time = o.getString("time"); p.lv = o.getInt("lv"); p.type = o.getInt("type");
			p.hids = ints(o.getJSONArray("hids")); p.fr = o.getInt("fr"); p.efs = o.getInt("efs"); p.mfr = o.getInt("mfr");
			JSONObject gift = o.optJSONObject("gift");
			if (gift != null) { p.giftFrom = gift.getInt("from"); p.giftPid = gift.getInt("pid"); }
			shops.put(p.ssid, p);
		}
		for (JSONObject o : list(s, "goods")) {
			Goods g = new Goods(); g.id = o.getInt("id"); g.spid = o.getInt("spid"); g.ssid = o.getInt("ssid");
			g.cat = o.getInt("cat"); g.name = o.getString("name"); g.spec = o.getString("spec"); g.info = o.getString("info");
			g.price = o.getInt("price"); g.sp = o.getInt("sp"); g.pt = o.getInt("pt"); g.stock = o.getInt("stock");
			goods.put(g.id, g);
		}
		long now = now();
		for (JSONObject o : list(s, "users")) {
			User u = new User(); u.uid = o.getInt("uid"); u.phone = o.getString("phone"); u.email = o.getString("email");
			u.pw = hash(o.getString("pw")); u.nick = o.getString("nick"); u.hid = o.getInt("hid"); u.tel = o.getString("tel");
			u.points = o.getInt("points");
			for (int h : ints(o.getJSONArray("history"))) u.history.add(h);
			users.put(u.uid, u);
			nextUid = Math.max(nextUid, u.uid + 1);
			for (JSONObject a : list(o, "addresses")) {
				nextAid = a.getInt("aid");
				Address d = address(u, a.getInt("hid"), a.getString("add"), a.getString("ctn"), a.getString("ctm"));
				d.used = now - DAY_MS * 7 + d.aid;
			}
			for (JSONObject r : list(o, "orders")) {
				long ts = now - r.getInt("days") * DAY_MS;
				Address d = addresses.get(r.getInt("aid"));
				List<int[]> lines = new ArrayList<>();
				JSONArray ls = r.getJSONArray("lines");
				for (int i = 0; i < ls.length(); i++) lines.add(ints(ls.getJSONArray(i)));
				Order ord = place(u, shops.get(r.getInt("ssid")), r.getInt("hid"), d.aid, d.ctn, d.ctm, d.add, lines, 0, 0, ts);
				JSONArray mv = r.getJSONArray("moves");
				for (int i = 0; i < mv.length(); i++) move(ord, mv.getString(i), ts + (i + 1) * 10 * MINUTE);
			}
		}
		for (JSONObject o : list(l, "winners")) {
			Winner w = new Winner(); w.id = nextWinner++; w.uid = o.getInt("uid"); w.nick = o.getString("nick");
			w.info = prize(o.getInt("prize")).title; w.time = now - o.getInt("days") * DAY_MS;
			winners.add(w);
		}
		for (Message m : messages) m.read = true;
	}

	static List<JSONObject> list(JSONObject o, String key) throws JSONException {
		List<JSONObject> r = new ArrayList<>();
		JSONArray a = o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) r.add(a.getJSONObject(i));
		return r;
	}

	static int[] ints(JSONArray a) throws JSONException {
		int[] r = new int[a.length()];
		for (int i = 0; i < r.length; i++) r[i] = a.getInt(i);
		return r;
	}

	/** Wall-clock time; java.time is used because Robolectric redirects System.currentTimeMillis() to its own clock. */
	static long now() { return Instant.now().toEpochMilli(); }

	static String format(long ts, String pattern) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(ts), ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern(pattern));
	}

	static String hash(String pw) {
		if (pw == null || pw.isEmpty()) return null;
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-256").digest(pw.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	String newSession(User u) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 4; i++) b.append(String.format("%08x", rnd.nextInt()));
		sessions.put(b.toString(), u.uid);
		return b.toString();
	}

	User user(String sid) {
		Integer uid = sid == null ? null : sessions.get(sid);
		return uid == null ? null : users.get(uid);
	}

	User byPhone(String phone) {
		for (User u : users.values()) if (!phone.isEmpty() && phone.equals(u.phone)) return u;
		return null;
	}

	User newUser(String phone, String pw, String nick, int hid) {
		User u = new User(); u.uid = nextUid++; u.phone = phone; u.pw = hash(pw); u.hid = hid; u.points = startPoints;
		u.nick = nick == null || nick.isEmpty() ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : nick;
		users.put(u.uid, u);
		return u;
	}

	Address address(User u, int hid, String add, String ctn, String ctm) {
		Address d = new Address(); d.aid = nextAid++; d.uid = u.uid; d.hid = hid; d.add = add; d.ctn = ctn; d.ctm = ctm; d.used = now();
		addresses.put(d.aid, d);
		return d;
	}

	Prize prize(int id) {
		for (Prize p : prizes) if (p.id == id) return p;
		throw new IllegalArgumentException("no prize " + id);
	}

	/** A verified mark (cell,type) that has not expired; taking it consumes it. */
	boolean mark(String cell, int type, boolean take) {
		Long exp = marks.get(cell + "/" + type);
		boolean ok = exp != null && exp > now();
		if (ok && take) marks.remove(cell + "/" + type);
		return ok;
	}

	// ---- areas, goods, categories ----

	String areaName(int hid) { Area a = areas.get(hid); return a == null ? "" : a.name; }

	static boolean serves(Shop s, int hid) {
		for (int h : s.hids) if (h == hid) return true;
		return false;
	}

	boolean served(int hid) {
		for (Shop s : shops.values()) if (serves(s, hid)) return true;
		return false;
	}

	boolean avail(Goods g, int hid) { return g.shelf && serves(shops.get(g.ssid), hid); }

	/** Goods for a shop page (ssid > 0: that shop's goods on shelf) or an area (ssid <= 0: available in hid). */
	Predicate<Goods> in(int hid, long ssid) { return ssid > 0 ? g -> g.shelf && g.ssid == ssid : g -> avail(g, hid); }

	static boolean open(Area a) {
		String[] h = a.hours.split("-");
		int from = minutes(h[0]), to = minutes(h[1]);
		LocalDateTime t = LocalDateTime.now();
		int m = t.getHour() * 60 + t.getMinute();
		return from < to ? m >= from && m < to : from > to && (m >= from || m < to);
	}

	static int minutes(String hm) { String[] p = hm.trim().split(":"); return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]); }

	static int distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	boolean under(int cat, int root) {
		for (Cat c = cats.get(cat); c != null; c = cats.get(c.parent)) if (c.id == root) return true;
		return false;
	}

	boolean hasGoods(int cat, Predicate<Goods> p) {
		for (Goods g : goods.values()) if (p.test(g) && under(g.cat, cat)) return true;
		return false;
	}

	/** Children of a category (goods categories only) that hold goods matching p in their subtree. */
	List<Cat> children(int parent, Predicate<Goods> p) {
		List<Cat> r = new ArrayList<>();
		for (Cat c : cats.values()) if (c.parent == parent && c.type == 1 && hasGoods(c.id, p)) r.add(c);
		return r;
	}

	/** 1 if the goods are on shelf and the stock covers qt, otherwise 2. */
	static int lineSt(Goods g, int qt) { return g.shelf && (g.stock < 0 || g.stock >= qt) ? 1 : 2; }

	int cartCount(User u) {
		int n = 0;
		if (u != null) for (int q : u.cart.values()) n += q;
		return n;
	}

	// ---- pricing and orders ----

	Priced price(Shop s, List<int[]> lines) {
		Priced p = new Priced(); p.shop = s; p.lines = lines;
		for (int[] l : lines) {
			Goods g = goods.get(l[0]);
			p.g += g.price * l[1]; p.rg += Math.max(g.sp, g.price) * l[1]; p.pcn += l[1];
		}
		p.de = s.mfr > 0 && p.g >= s.mfr ? 0 : s.fr;
		if (s.giftPid > 0 && p.g >= s.giftFrom) p.gift = goods.get(s.giftPid);
		return p;
	}

	/** The user's cart lines {pid, qt} of one shop. */
	List<int[]> cartLines(User u, int ssid) {
		List<int[]> r = new ArrayList<>();
		u.cart.forEach((pid, qt) -> { if (goods.get(pid).ssid == ssid) r.add(new int[] {pid, qt}); });
		return r;
	}

	static Line line(Goods g, int qt, boolean gift) {
		Line l = new Line(); l.pid = g.id; l.spid = g.spid; l.ssid = g.ssid; l.name = g.name; l.spec = g.spec;
		l.price = gift ? 0 : g.price; l.qt = qt; l.gift = gift;
		return l;
	}

	Order place(User u, Shop s, int hid, int aid, String ctn, String ctm, String add, List<int[]> lines, int osf, int ma, long ts) {
		Priced p = price(s, lines);
		Order o = new Order(); o.id = nextOrder++; o.uid = u.uid; o.ts = ts; o.hid = hid; o.ssid = s.ssid; o.aid = aid;
		o.shopName = s.name; o.shopAddr = s.addr; o.shopTel = s.tel; o.sn = ctn; o.sm = ctm; o.sa = add;
		for (int[] l : lines) {
			Goods g = goods.get(l[0]);
			o.lines.add(line(g, l[1], false));
			if (g.stock > 0) g.stock = Math.max(0, g.stock - l[1]);
		}
		if (p.gift != null) o.lines.add(line(p.gift, 1, true));
		o.tp = p.g + p.de; o.de = p.de; o.pp = p.rg - p.g; o.num = p.pcn; o.osf = osf; o.ma = ma;
		o.ost = osf == 1 ? 9 : 1;
		o.oid = format(ts, "yyyyMMdd") + String.format("%04d", o.id % 10000);
		o.progress.add(format(ts, "yyyy-MM-dd HH:mm") + " 订单已提交");
		orders.put(o.id, o);
		return o;
	}

	static int next(int ost, String action) {
		boolean waiting = ost == 0 || ost == 1 || ost == 9;
		switch (action) {
		case "accept": return waiting ? 3 : -1;
		case "ship": return ost == 3 ? 4 : -1;
		case "complete": return ost == 4 ? 5 : -1;
		case "autocomplete": return ost == 4 ? 7 : -1;
		case "confirm": return ost == 4 ? 6 : -1;
		case "fail": return waiting || ost == 3 ? 8 : -1;
		case "cancel": return waiting || ost == 3 ? 2 : -1;
		default: return -1;
		}
	}

	/** Applies a §3.4 transition; shop-side ones also leave an unread message. False if not allowed from the current status. */
	boolean move(Order o, String action, long ts) {
		int n = next(o.ost, action);
		if (n < 0) return false;
		if (n == 2 || n == 8) {
			for (Line l : o.lines) {
				Goods g = goods.get(l.pid);
				if (!l.gift && g != null && g.stock >= 0) g.stock += l.qt;
			}
		}
		o.ost = n;
		o.progress.add(format(ts, "yyyy-MM-dd HH:mm") + " " + MOVE_TEXT.get(action));
		if (!action.equals("cancel") && !action.equals("confirm")) {
			Message m = new Message(); m.id = nextMsg++; m.uid = o.uid; m.order = o.id; m.tt = "订单 " + o.oid; m.ctt = ST[n]; m.ts = ts;
			messages.add(m);
		}
		return true;
	}

	boolean rate(Order o, int lv) {
		if (o.es != 0 || o.ost < 5 || o.ost > 7 || lv < 1 || lv > 5) return false;
		o.es = 1; o.ost = 10; o.lv = lv;
		Shop s = shops.get(o.ssid);
		s.ratings.add(lv);
		s.lv = (int) Math.round(s.ratings.stream().mapToInt(Integer::intValue).average().orElse(s.lv));
		o.progress.add(format(now(), "yyyy-MM-dd HH:mm") + " 用户已评价");
		return true;
	}

	byte[] apk() throws IOException {
		if (apk == null) {
			if (apkFile != null && !apkFile.isEmpty()) apk = java.nio.file.Files.readAllBytes(java.nio.file.Path.of(apkFile));
			else {
				apk = new byte[apkSize];
				for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + (i >> 9));
			}
		}
		return apk;
	}
}

// Stand-in for the VPGame app's backend, which cannot be had: the state (seeded from data.json)
// and every API path the app calls. Replies are computed from the state; all values are strings.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps every table from the seed JSON in memory as lists of string-valued rows and answers each
 * app path from them through call(). The constructor turns each top-level array into a table and
 * shifts "time", "pay" and "send" to absolute milliseconds; add() then gives each new row the
 * largest existing id plus one. Each call first stores its params in P and the caller matched by
 * uid and token in U and uid, so helpers such as p, fits and is read the current request. Dispatch
 * runs through switches in order: public paths first, then a 401 reply when no user matched, then
 * logged-in user and market paths, then trade steps on the offer named by "id", then betting and
 * charging. Any other command gives null. Backpack rows change hands by rewriting their uid, and a
 * row counts as locked while it sits in an open sell listing, in an offer with status 1 to 4, or
 * in a bet on a match with no winner.
 */
class Store {
	static final String[] OST = {"已取消", "待接受", "待发货", "待收货", "退款中", "已完成", "已退款"};
	static final String[] OKEY = {"cancel", "wait_accept", "wait_send", "wait_receive", "refunding", "success", "refunded"};
	static final long H = 3600000L, D = 24 * H;
	final Map<String, List<JSONObject>> db = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final JSONObject cfg;
	Map<String, String> P;
	JSONObject U;
	String uid;

	Store(String json) throws Exception {
		cfg = new JSONObject(json);
		long start = now();
		for (Iterator<String> it = cfg.keys(); it.hasNext();) {
			String k = it.next();
			JSONArray a = cfg.optJSONArray(k);
			if (a == null) continue;
			List<JSONObject> l = t(k);
			for (int i = 0; i < a.length(); i++) {
				JSONObject r = a.getJSONObject(i);
				// "time", "pay" and "send" in the data file are hours from server start (negative = past)
				for (String f : new String[] {"time", "pay", "send"})
					if (r.has(f)) put(r, f, start + (long) (Double.parseDouble(r.getString(f)) * H));
				l.add(r);
			}
		}
	}

	// ---------- helpers ----------
	static long now() { return new Date().getTime(); }
	List<JSONObject> t(String n) { List<JSONObject> l = db.get(n); if (l == null) db.put(n, l = new ArrayList<>()); return l; }
	static String s(JSONObject o, String k) { return o == null ? "" : o.optString(k, ""); }
	static int n(JSONObject o, String k) { return num(s(o, k)); }
	static int num(String v) { try { return (int) Math.round(Double.parseDouble(v.trim())); } catch (Exception e) { return 0; } }
	static int pos(String v) { try { int i = Integer.parseInt(v.trim()); return i > 0 ? i : -1; } catch (Exception e) { return -1; } }
	static double dbl(JSONObject o, String k) { try { return Double.parseDouble(s(o, k)); } catch (Exception e) { return 0; } }
	String p(String k) { String v = P.get(k); return v == null ? "" : v; }
	JSONObject by(String tab, String k, String v) { for (JSONObject r : t(tab)) if (s(r, k).equals(v)) return r; return null; }
	JSONObject row(String tab, String id) { return by(tab, "id", id); }
	List<JSONObject> all(String tab, String k, String v) { List<JSONObject> l = new ArrayList<>(); for (JSONObject r : t(tab)) if (s(r, k).equals(v)) l.add(r); return l; }
	JSONObject add(String tab, JSONObject r) {
		int m = 0;
		for (JSONObject x : t(tab)) m = Math.max(m, n(x, "id"));
		put(r, "id", m + 1);
		if (!r.has("time")) put(r, "time", now());
		t(tab).add(r);
		return r;
	}
	static void put(JSONObject r, String k, Object v) {
		try { r.put(k, v instanceof JSONObject || v instanceof JSONArray ? v : String.valueOf(v)); } catch (Exception e) { throw new RuntimeException(e); }
	}
	static JSONObject o(Object... kv) { JSONObject r = new JSONObject(); for (int i = 0; i < kv.length; i += 2) put(r, (String) kv[i], kv[i + 1]); return r; }
	static JSONObject ok(Object... kv) { JSONObject r = o(kv); put(r, "status", "200"); return r; }
	static JSONObject err(String m) { return o("status", "400", "message", m); }
	static JSONArray arr(Collection<JSONObject> l) { JSONArray a = new JSONArray(); for (JSONObject x : l) a.put(x); return a; }
	static List<String> ids(String csv) { List<String> l = new ArrayList<>(); for (String x : csv.split(",")) if (!x.trim().isEmpty()) l.add(x.trim()); return l; }
	static String join(List<String> l) { StringBuilder b = new StringBuilder(); for (String x : l) b.append(b.length() > 0 ? "," : "").append(x); return b.toString(); }
	static String fmt(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t)); }
	static String day(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)); }
	static long tm(JSONObject r) { try { return Long.parseLong(s(r, "time")); } catch (Exception e) { return 0; } }
	static String time(JSONObject r) { return fmt(tm(r)); }
	static String ago(long t) { long m = (now() - t) / 60000; return m < 1 ? "刚刚" : m < 60 ? m + "分钟前" : m < 1440 ? m / 60 + "小时前" : m / 1440 + "天前"; }
	static void sort(List<JSONObject> l, String k, boolean desc) { l.sort((a, b) -> desc ? Double.compare(dbl(b, k), dbl(a, k)) : Double.compare(dbl(a, k), dbl(b, k))); }
	// rows after the row whose id is start_id, at most size rows
	static List<JSONObject> page(List<JSONObject> l, String start, int size) {
		int i = 0;
		if (!start.isEmpty()) { i = l.size(); for (int k = 0; k < l.size(); k++) if (s(l.get(k), "id").equals(start)) { i = k + 1; break; } }
		return new ArrayList<>(l.subList(i, Math.min(i + size, l.size())));
	}
	String nick(String id) { return s(row("users", id), "nickname"); }
	String avatar(String id) { return s(row("users", id), "avatar"); }
	void gold(String id, int d) { JSONObject x = row("users", id); put(x, "gold", n(x, "gold") + d); }
	void msg(String id, String text) { add("messages", o("uid", id, "content", text)); }
	int fee(int total) { return (int) Math.round(total * dbl(cfg, "fee")); }
	void earn(String id, int amount) { add("earnings", o("uid", id, "amount", amount)); }
	int income(String id) { int a = 0; for (JSONObject e : all("earnings", "uid", id)) a += n(e, "amount"); return a; }
	String zh(String tab, String k, String v) { return s(by(tab, k, v), "zh_name"); }

	// catalogue item as the app reads it (hero, kind... in Chinese; filters use en_name / npc)
	JSONObject item(String cid) {
		JSONObject c = row("items", cid), r = by("rarities", "en_name", s(c, "rarity"));
		return o("id", cid, "price", s(c, "price"), "image_url", s(c, "image_url"), "name", s(c, "name"), "hero", zh("heroes", "npc", s(c, "hero")),
				"rarity", s(r, "zh_name"), "quality", zh("qualities", "en_name", s(c, "quality")), "slot", zh("slots", "en_name", s(c, "slot")),
				"kind", zh("kinds", "en_name", s(c, "kind")), "rarity_name", s(r, "zh_name"), "rarity_color", s(r, "rarity_color"));
	}
	// a backpack row as an item: its id is the row id
	JSONObject rowItem(String rid) { JSONObject i = item(s(row("backpack", rid), "item")); put(i, "id", rid); return i; }
	String cat(String rid) { return s(row("backpack", rid), "item"); }
	boolean fits(String cid, String kindKey) {
		JSONObject c = row("items", cid);
		String kw = p("keyword").toLowerCase();
		return is(kindKey, s(c, "kind")) && is("rarity", s(c, "rarity")) && is("quality", s(c, "quality")) && is("hero", s(c, "hero"))
				&& is("slot", s(c, "slot")) && s(c, "name").toLowerCase().contains(kw);
	}
	boolean is(String k, String have) { return p(k).isEmpty() || p(k).equals(have); }

	// a backpack row is locked while on sale, held by an open offer, or staked on an undecided match
	boolean locked(String rid) {
		for (JSONObject l : t("sells")) if (n(l, "status") == 1 && ids(s(l, "rows")).contains(rid) && !ids(s(l, "sold")).contains(rid)) return true;
		for (JSONObject f : t("offers")) { int st = n(f, "status"); if (st >= 1 && st <= 4 && ids(s(f, "rows")).contains(rid)) return true; }
		for (JSONObject b : t("bets")) if (!ended(row("matches", s(b, "match"))) && ids(s(b, "rows")).contains(rid)) return true;
		return false;
	}
	List<String> unsold(JSONObject l) { List<String> r = ids(s(l, "rows")); r.removeAll(ids(s(l, "sold"))); return n(l, "status") == 1 ? r : new ArrayList<String>(); }
	int soldOf(String cid) { int k = 0; for (JSONObject l : t("sells")) for (String r : ids(s(l, "sold"))) if (cat(r).equals(cid)) k++; return k; }
	int onSale(JSONObject l, String cid) { int k = 0; for (String r : unsold(l)) if (cat(r).equals(cid)) k++; return k; }

	// one market row per catalogue item on sale: lowest price, count on sale, count sold
	List<JSONObject> sellRows() {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : t("items")) {
			String cid = s(c, "id");
			int num = 0, low = Integer.MAX_VALUE, last = 0, sellers = 0;
			for (JSONObject l : t("sells")) {
				int k = onSale(l, cid);
				if (k > 0) { num += k; sellers++; low = Math.min(low, n(l, "price")); last = Math.max(last, n(l, "id")); }
			}
			if (num > 0) out.add(o("id", cid, "num", num, "sold", soldOf(cid), "price", low, "offers", "0", "item", item(cid), "hot", sellers, "new", last));
		}
		return out;
	}

	boolean open(JSONObject b) { return n(b, "status") == 1 && tm(b) + n(b, "day") * D > now(); }
	String buyState(JSONObject b) { int st = n(b, "status"); return st == 0 ? "已下架" : st == 2 ? "已完成" : open(b) ? "求购中" : "已过期"; }
	int offers(JSONObject b) { int k = 0; for (JSONObject f : all("offers", "buy", s(b, "id"))) if (n(f, "status") != 0) k++; return k; }
	void cancelPending(JSONObject b) {
		for (JSONObject f : all("offers", "buy", s(b, "id")))
			if (n(f, "status") == 1) { put(f, "status", 0); msg(s(f, "uid"), "您对" + s(row("items", s(b, "item")), "name") + "的报价已取消，锁定的物品已释放"); }
	}

	boolean ended(JSONObject m) { return !s(m, "winner").isEmpty(); }
	String mstate(JSONObject m) { return ended(m) ? "已结束" : tm(m) <= now() ? "进行中" : "未开始"; }
	String can(JSONObject m, String k) { return s(m, k).equals("1") && tm(m) > now() ? "1" : "0"; }
	String tname(String id) { return s(row("teams", id), "name"); }
	String tlogo(String id) { return s(row("teams", id), "logo"); }
	int users(JSONObject m, String team) {
		Set<String> u = new HashSet<>();
		for (JSONObject b : all("bets", "match", s(m, "id"))) if (team == null || s(b, "team").equals(team)) u.add(s(b, "uid"));
		return u.size();
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	JSONObject auth() {
		JSONObject u = row("users", p("uid"));
		return u != null && !s(u, "token").isEmpty() && s(u, "token").equals(p("token")) ? u : null;
	}

	// ---------- paths ----------
	Object call(String cmd, Map<String, String> params, byte[] file) throws Exception {
		P = params;
		U = auth();
		uid = s(U, "id");
		String base = p("_base");
		switch (cmd) {
		case "user/login": {
			JSONObject x = by("users", "username", p("username"));
			if (x == null) return err("{\"username\":[\"用户不存在\"]}");
			if (!s(x, "password").equals(p("password"))) return err("{\"password\":[\"密码错误\"]}");
			if (s(x, "token").isEmpty()) put(x, "token", UUID.randomUUID().toString().replace("-", ""));
			return ok("body", o("token", s(x, "token"), "uid", s(x, "id"), "nickname", s(x, "nickname"), "gold", s(x, "gold"), "avator", s(x, "avatar")));
		}
		case "user/register": {
			String un = p("username"), pw = p("password"), em = p("user_mail");
			JSONObject e = new JSONObject();
			if (un.length() < 3) put(e, "username", "用户名至少3个字符");
			else if (by("users", "username", un) != null) put(e, "username", "用户名已存在");
			if (!em.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) put(e, "email", "邮箱格式不正确");
			else if (by("users", "email", em) != null) put(e, "email", "邮箱已被注册");
			if (pw.length() < 6) put(e, "password", "密码至少6位");
			if (e.length() > 0) return err(e.toString());
			add("users", o("username", un, "password", pw, "email", em, "nickname", un, "realname", "", "level", "1", "gold", "0", "avatar", "",
					"phone", "", "steam_id", "", "register_time", now() / 1000, "register_ip", "127.0.0.1"));
			return ok();
		}
		case "user/getPayRate": {
			JSONObject r = cfg.getJSONObject("rates");
			return ok("body", arr(Arrays.asList(o("alipay", s(r, "alipay")), o("wxpay", s(r, "wxpay")), o("paypal", s(r, "paypal")))));
		}
		case "user/itemList": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : t("items")) if (fits(s(c, "id"), "type")) l.add(o("id", s(c, "id"), "item", item(s(c, "id"))));
			return ok("body", arr(page(l, p("start_id"), 34))); // 34 a page: SelectGoods offers more past 33
		}
		case "pay/notify": {
			JSONObject r = by("orders", "no", p("order"));
			if (r == null) return "fail";
			if (n(r, "paid") == 0) {
				put(r, "paid", 1);
				gold(s(r, "uid"), n(r, "gold"));
				msg(s(r, "uid"), "充值成功，获得" + s(r, "gold") + "V币");
			}
			return "success";
		}
		case "main/banner": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject b : t("banners")) l.add(o("img", s(b, "img"), "url", s(b, "url").replace("{base}", base)));
			return ok("body", arr(l));
		}
		case "main/lastBet": {
			List<JSONObject> a = new ArrayList<>(), e = new ArrayList<>(), l = new ArrayList<>();
			for (JSONObject m : t("matches")) (ended(m) ? e : a).add(m);
			sort(a, "time", false);
			sort(e, "time", true);
			a.addAll(e);
			for (JSONObject m : a.subList(0, Math.min(5, a.size()))) {
				String ta = s(m, "a_team"), tb = s(m, "b_team");
				l.add(o("game_time", time(m), "status", mstate(m), "round", s(m, "round"), "id", s(m, "id"), "name", s(m, "name"), "tips", s(m, "tips"),
						"ico", s(m, "ico"), "team_a_support", users(m, ta), "team_a_name", tname(ta), "team_a_logo", tlogo(ta), "team_a_item_odds",
						s(m, "a_item_odds"), "team_b_support", users(m, tb), "team_b_item_odds", s(m, "b_item_odds"), "team_b_name", tname(tb),
						"team_b_logo", tlogo(tb), "team_a_score", s(m, "a_score"), "team_b_score", s(m, "b_score"), "handicap", s(m, "handicap")));
			}
			return ok("body", arr(l));
		}
		case "main/recommendItems": {
			List<JSONObject> l = sellRows(), r = new ArrayList<>();
			sort(l, "sold", true);
			for (JSONObject x : l.subList(0, Math.min(6, l.size())))
				r.add(o("id", s(x, "id"), "price", s(x, "price"), "num", s(x, "sold"), "item", x.getJSONObject("item")));
			return ok("body", arr(r));
		}
		case "item/kind": return ok("body", cfg.getJSONArray("kinds"));
		case "item/rarity": return ok("body", cfg.getJSONArray("rarities"));
		case "item/quality": return ok("body", cfg.getJSONArray("qualities"));
		case "item/hero": return ok("body", cfg.getJSONArray("heroes"));
		case "item/slot": return ok("body", cfg.getJSONArray("slots"));
		case "article/list": {
			List<JSONObject> l = new ArrayList<>(t("news")), r = new ArrayList<>();
			sort(l, "id", true);
			for (JSONObject a : page(l, p("start_id"), 10))
				r.add(o("id", s(a, "id"), "title", s(a, "title"), "desc", s(a, "desc"), "create_time", time(a), "img", s(a, "img")));
			return ok("body", arr(r));
		}
		case "article/detail": {
			JSONObject a = row("news", p("id"));
			return a == null ? html("文章不存在", "") : html(s(a, "title"), "<p>" + time(a) + "</p><p>" + s(a, "content") + "</p>");
		}
		case "help/list": {
			List<JSONObject> l = new ArrayList<>();
			String lang = all("help", "language", p("language")).isEmpty() ? "zh_cn" : p("language");
			for (JSONObject h : all("help", "language", lang)) l.add(o("id", s(h, "id"), "title", s(h, "title")));
			return ok("body", arr(l));
		}
		case "help/detail": {
			JSONObject h = row("help", p("id"));
			return h == null ? html("帮助", "") : html(s(h, "title"), "<p>" + s(h, "content") + "</p>");
		}
		case "about/index": return html("关于我们", "<p>" + s(cfg, "about") + "</p>");
		case "about/pact": return html("用户协议", "<p>" + s(cfg, "pact") + "</p>");
		case "market/fee": return ok("body", o("fee", s(cfg, "fee")));
		case "market/list": {
			List<JSONObject> l;
			if (p("type").equals("buy")) {
				l = new ArrayList<>();
				for (JSONObject b : t("buys"))
					if (open(b) && fits(s(b, "item"), "kind"))
						l.add(o("id", s(b, "id"), "num", s(b, "num"), "sold", s(b, "got"), "price", s(b, "price"), "offers", offers(b), "item",
								item(s(b, "item")), "new", s(b, "id"), "hot", offers(b)));
			} else {
				l = new ArrayList<>();
				for (JSONObject x : sellRows()) if (fits(s(x, "id"), "kind")) l.add(x);
			}
			sort(l, p("sort").equals("sale") ? "sold" : p("sort").equals("hot") ? "hot" : "new", true);
			return ok("body", arr(page(l, p("start_id"), 4))); // 4 a page, so the seed's few rows still page
		}
		case "market/sellDetail": {
			String cid = p("id");
			if (row("items", cid) == null) return err("物品不存在");
			List<JSONObject> l = new ArrayList<>();
			int low = Integer.MAX_VALUE;
			for (JSONObject x : t("sells")) {
				int k = onSale(x, cid);
				if (k == 0) continue;
				low = Math.min(low, n(x, "price"));
				l.add(o("id", s(x, "id"), "name", s(row("items", cid), "name"), "user", nick(s(x, "uid")), "num", k, "avator", avatar(s(x, "uid")),
						"price", s(x, "price"), "create_time", time(x), "t", s(x, "time")));
			}
			sort(l, p("sort").equals("price") ? "price" : p("sort").equals("num") ? "num" : "t", !p("sequence").equals("0"));
			return ok("body", o("sold", soldOf(cid), "hot", l.size(), "price", l.isEmpty() ? s(row("items", cid), "price") : "" + low, "item", item(cid),
					"list", arr(l)));
		}
		case "market/buyDetail": {
			JSONObject b = row("buys", p("id"));
			if (b == null) return err("求购不存在");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject f : all("offers", "buy", s(b, "id")))
				if (n(f, "status") != 0)
					l.add(o("id", s(f, "id"), "user", nick(s(f, "uid")), "num", s(f, "num"), "avatar", avatar(s(f, "uid")), "price", s(f, "price"),
							"create_time", time(f), "t", s(f, "time")));
			sort(l, p("sort").equals("price") ? "price" : p("sort").equals("num") ? "num" : "t", !p("sequence").equals("0"));
			return ok("body", o("fee", s(cfg, "fee"), "user", nick(s(b, "uid")), "num", s(b, "num"), "create_time", time(b), "end_time",
					fmt(tm(b) + n(b, "day") * D), "desc", s(b, "description"), "price", s(b, "price"), "item", item(s(b, "item")), "offers", arr(l)));
		}
		case "guess/index": {
			boolean hist = p("type").equals("history");
			List<JSONObject> l = new ArrayList<>(), r = new ArrayList<>();
			for (JSONObject m : t("matches")) if (ended(m) == hist) l.add(m);
			sort(l, "time", hist);
			for (JSONObject m : page(l, p("start_id"), 10)) {
				String ta = s(m, "a_team"), tb = s(m, "b_team");
				r.add(o("id", s(m, "id"), "category", s(m, "category"), "ico", s(m, "ico"), "name", s(m, "name"), "round", s(m, "round"), "a_team_name",
						tname(ta), "b_team_name", tname(tb), "a_team_logo", tlogo(ta), "b_team_logo", tlogo(tb), "a_team_id", ta, "b_team_id", tb,
						"game_time", time(m), "winer_team_id", s(m, "winner"), "a_team_odds", s(m, "a_item_odds"), "b_team_odds", s(m, "b_item_odds"),
						"a_team_user", users(m, ta), "b_team_user", users(m, tb), "handicap", s(m, "handicap"), "status", mstate(m)));
			}
			return ok("body", arr(r));
		}
		case "guess/detail": {
			JSONObject m = row("matches", p("id"));
			if (m == null) return err("比赛不存在");
			String ta = s(m, "a_team"), tb = s(m, "b_team");
			List<JSONObject> bets = all("bets", "match", s(m, "id")), items = new ArrayList<>(), moneys = new ArrayList<>();
			sort(bets, "id", true);
			int ni = 0, money = 0;
			for (JSONObject b : bets) {
				String who = s(b, "uid");
				List<JSONObject> its = new ArrayList<>();
				for (String r : ids(s(b, "rows"))) its.add(rowItem(r));
				ni += its.size();
				money += n(b, "gold");
				if (!its.isEmpty())
					items.add(o("name", nick(who), "avatar", avatar(who), "time", time(b), "friendTime", ago(tm(b)), "items", arr(its)));
				if (n(b, "gold") > 0)
					moneys.add(o("name", nick(who), "avatar", avatar(who), "time", time(b), "friendtime", ago(tm(b)), "gold", s(b, "gold"), "team",
							tname(s(b, "team"))));
			}
			JSONObject sp = o("id", s(m, "id"), "name", s(m, "name"), "a_team_name", tname(ta), "b_team_name", tname(tb), "ico", s(m, "ico"), "items", ni,
					"money", money, "users", users(m, null), "a_team_id", ta, "b_team_id", tb, "round", s(m, "round"), "a_team_logo", tlogo(ta),
					"b_team_logo", tlogo(tb), "a_team_item_odds", s(m, "a_item_odds"), "b_team_item_odds", s(m, "b_item_odds"), "a_team_money_odds",
					s(m, "a_money_odds"), "b_team_money_odds", s(m, "b_money_odds"), "game_time", time(m), "item_can_bet", can(m, "item_can_bet"),
					"money_can_bet", can(m, "money_can_bet"), "a_team_user", users(m, ta), "b_team_user", users(m, tb), "handicap", s(m, "handicap"));
			return ok("body", o("spinach", sp, "items", arr(items), "moneys", arr(moneys)));
		}
		}
		if (U == null) return o("status", "401", "message", "请先登录");
		switch (cmd) {
		case "user/info":
			return ok("body", o("nickname", s(U, "nickname"), "realname", s(U, "realname"), "level", s(U, "level"), "gold", s(U, "gold"), "avatar",
					s(U, "avatar"), "email", s(U, "email"), "steam_id", s(U, "steam_id"), "phone", s(U, "phone"), "register_time",
					s(U, "register_time"), "register_ip", s(U, "register_ip")));
		case "user/update":
			for (String k : new String[] {"nickname", "email", "phone"}) {
				if (!P.containsKey(k)) continue;
				if (p(k).trim().isEmpty()) return err("内容不能为空");
				if (k.equals("email") && !p(k).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err("邮箱格式不正确");
			}
			for (String k : new String[] {"nickname", "email", "phone"}) if (P.containsKey(k)) put(U, k, p(k).trim());
			return ok();
		case "user/changeNickName":
			if (p("nickname").trim().isEmpty()) return err("昵称不能为空");
			put(U, "nickname", p("nickname").trim());
			return ok();
		case "user/changePassword":
			if (!s(U, "password").equals(p("old_password"))) return err("原密码错误");
			if (p("new_password").length() < 6) return err("新密码至少6位");
			put(U, "password", p("new_password"));
			return ok();
		case "user/changeAvatar": {
			if (file == null || file.length == 0) return err("请选择图片");
			String path = "avatar/" + uid + "_" + (uploads.size() + 1) + ".jpg";
			uploads.put(path, file);
			put(U, "avatar", path);
			return ok("url", path);
		}
		case "user/avatar": return ok("body", o("avator", s(U, "avatar")));
		case "user/golds": return ok("body", o("gold", s(U, "gold"), "item", all("backpack", "uid", uid).size()));
		case "user/registration": {
			if (s(U, "checkin").equals(day(now()))) return err("今日已签到");
			put(U, "checkin", day(now()));
			gold(uid, n(cfg, "signin_gold"));
			msg(uid, "签到成功，获得" + s(cfg, "signin_gold") + "V币");
			return ok();
		}
		case "user/registrationStatus": return ok("checkin", s(U, "checkin").equals(day(now())) ? "0" : "1");
		case "user/getSetting":
			return ok("body", o("message", U.optString("set_message", "1"), "profile", U.optString("set_profile", "1"), "backpack",
					U.optString("set_backpack", "1")));
		case "user/setting":
			for (String k : new String[] {"message", "profile", "backpack"}) if (P.containsKey(k)) put(U, "set_" + k, p(k).equals("1") ? "1" : "0");
			return ok();
		case "user/ticket":
			if (p("title").trim().isEmpty() || p("content").trim().isEmpty()) return err("请填写问题描述");
			add("tickets", o("uid", uid, "type", p("type"), "title", p("title"), "qq", p("qq"), "content", p("content")));
			return ok();
		case "user/message": {
			List<JSONObject> l = all("messages", "uid", uid), r = new ArrayList<>();
			sort(l, "id", true);
			for (JSONObject x : page(l, p("start_id"), 15)) r.add(o("id", s(x, "id"), "content", s(x, "content"), "time", time(x)));
			return ok("body", arr(r));
		}
		case "user/earnings": {
			long nw = now();
			String y = day(nw - D);
			int yd = 0, wk = 0, mo = 0, tot = income(uid), top = 1;
			for (JSONObject e : all("earnings", "uid", uid)) {
				int a = n(e, "amount");
				if (day(tm(e)).equals(y)) yd += a;
				if (tm(e) > nw - 7 * D) wk += a;
				if (tm(e) > nw - 30 * D) mo += a;
			}
			for (JSONObject x : t("users")) if (income(s(x, "id")) > tot) top++;
			return ok("body", o("yestoday", yd, "total", tot, "month", mo, "week", wk, "top", top));
		}
		case "user/guessList": {
			boolean gold = p("type").equals("gold");
			List<JSONObject> l = new ArrayList<>(), r = new ArrayList<>();
			for (JSONObject b : all("bets", "uid", uid)) if (gold ? n(b, "gold") > 0 : !s(b, "rows").isEmpty()) l.add(b);
			sort(l, "id", true);
			for (JSONObject b : page(l, p("start_id"), 15)) {
				JSONObject m = row("matches", s(b, "match"));
				List<String> rows = ids(s(b, "rows"));
				JSONObject x = o("id", s(b, "id"), "ico", s(m, "ico"), "spinach_name", s(m, "name"), "spinach_status", mstate(m), "team_name",
						tname(s(b, "team")), "tips", time(m), "result", !ended(m) ? "未开奖" : s(m, "winner").equals(s(b, "team")) ? "猜中" : "未猜中",
						"bet", gold ? s(b, "gold") + "V币" : rows.size() + "件饰品");
				if (!gold) {
					List<JSONObject> its = new ArrayList<>();
					for (String rid : rows) { JSONObject i = rowItem(rid); put(i, "type", s(i, "kind")); its.add(i); }
					put(x, "item", arr(its));
				}
				r.add(x);
			}
			return ok("body", arr(r));
		}
		case "user/backpack": {
			List<JSONObject> l = new ArrayList<>(), r = new ArrayList<>();
			for (JSONObject b : all("backpack", "uid", uid)) if (fits(s(b, "item"), "type")) l.add(b);
			sort(l, "id", false);
			for (JSONObject b : page(l, p("start_id"), 40)) {
				JSONObject i = rowItem(s(b, "id"));
				put(i, "locked", locked(s(b, "id")) ? "1" : "0");
				r.add(o("id", s(b, "id"), "item", i));
			}
			return ok("body", arr(r));
		}
		case "user/buy_sell": {
			int pr = pos(p("price"));
			if (p("type").equals("sell")) {
				List<String> rows = ids(p("items"));
				if (rows.isEmpty()) return err("请选择您要出售的物品");
				if (pr <= 0) return err("请输入正确的出售金额");
				for (String r : rows) if (!s(row("backpack", r), "uid").equals(uid) || locked(r)) return err("物品不存在或已被锁定");
				add("sells", o("uid", uid, "price", pr, "rows", join(rows), "sold", "", "status", 1));
				msg(uid, "您的" + s(row("items", cat(rows.get(0))), "name") + "已上架，单价" + pr + "V");
				return ok();
			}
			JSONObject c = row("items", p("items"));
			int num = pos(p("number")), d = num(p("day"));
			if (c == null) return err("请选择物品");
			if (pr <= 0) return err("请输入正确的价格");
			if (num <= 0) return err("请输入正确的数量");
			int k = 0;
			for (JSONObject b : all("buys", "uid", uid)) if (open(b)) k++;
			if (k >= 3) return err("每个用户最多只能发布3个求购");
			add("buys", o("uid", uid, "item", s(c, "id"), "num", num, "price", pr, "day", d > 0 ? d : 7, "description", p("description"), "got", 0,
					"status", 1));
			return ok();
		}
		case "user/sellItems": {
			List<JSONObject> l = new ArrayList<>(), r = new ArrayList<>();
			for (JSONObject x : all("sells", "uid", uid)) {
				JSONObject i = item(cat(ids(s(x, "rows")).get(0)));
				l.add(o("id", s(x, "id"), "rarity", s(i, "rarity_name"), "image_url", s(i, "image_url"), "name", s(i, "name"), "num",
						ids(s(x, "rows")).size(), "status", n(x, "status") == 1 ? "出售中" : "已结束", "create_time", time(x), "price", s(x, "price"),
						"st", s(x, "status")));
			}
			sort(l, "id", true);
			if (p("order").equals("price")) sort(l, "price", true);
			if (p("order").equals("status")) sort(l, "st", true);
			for (JSONObject x : page(l, p("start_id"), 6)) { x.remove("st"); r.add(x); } // 6 a page: the shelf offers more past 5
			return ok("body", arr(r));
		}
		case "user/sellItem": {
			JSONObject x = row("sells", p("id"));
			if (x == null || !s(x, "uid").equals(uid)) return err("出售记录不存在");
			Map<String, JSONObject> g = new LinkedHashMap<>();
			List<String> sold = ids(s(x, "sold"));
			for (String r : ids(s(x, "rows"))) {
				JSONObject i = g.get(cat(r));
				if (i == null) { g.put(cat(r), i = item(cat(r))); put(i, "price", s(x, "price")); put(i, "num", 0); put(i, "slod", 0); }
				put(i, "num", n(i, "num") + 1);
				if (sold.contains(r)) put(i, "slod", n(i, "slod") + 1);
			}
			boolean on = n(x, "status") == 1;
			return ok("body", o("id", s(x, "id"), "name", s(g.values().iterator().next(), "name"), "create_time", time(x), "price", s(x, "price"),
					"status", on ? "出售中" : "已结束", "sold_out", on ? "true" : "false", "items", arr(g.values())));
		}
		case "user/sellItemOffline": {
			JSONObject x = row("sells", p("id"));
			if (x == null || !s(x, "uid").equals(uid)) return err("出售记录不存在");
			if (n(x, "status") != 1) return err("该物品已下架");
			put(x, "status", 0);
			msg(uid, "您的出售已下架，未售出的物品已解锁");
			return ok();
		}
		case "user/buyList": {
			List<JSONObject> l = all("buys", "uid", uid), r = new ArrayList<>();
			sort(l, "id", true);
			if (p("sort").equals("price") || p("sort").equals("status")) sort(l, p("sort"), !p("sequence").equals("0"));
			for (JSONObject b : page(l, p("start_id"), 15))
				r.add(o("id", s(b, "id"), "num", s(b, "num"), "price", s(b, "price"), "offers", offers(b), "publishTime", time(b), "status",
						open(b) ? "1" : "0", "statusName", buyState(b), "item", item(s(b, "item"))));
			return ok("body", o("list", arr(r)));
		}
		case "user/buyItemOffline": {
			JSONObject b = row("buys", p("id"));
			if (b == null || !s(b, "uid").equals(uid)) return err("求购不存在");
			if (n(b, "status") != 1) return err("该求购已结束");
			put(b, "status", 0);
			cancelPending(b);
			return ok();
		}
		case "user/buyDetail": {
			JSONObject b = row("buys", p("id"));
			if (b == null || !s(b, "uid").equals(uid)) return err("求购不存在");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject f : all("offers", "buy", s(b, "id")))
				l.add(o("offerNickName", nick(s(f, "uid")), "offerPic", avatar(s(f, "uid")), "num", s(f, "num"), "id", s(f, "id"), "price",
						s(f, "price"), "publishTime", time(f), "status", n(f, "status") == 1 ? "1" : "0", "statusName", OST[n(f, "status")], "t",
						s(f, "time")));
			String k = p("sort");
			sort(l, k.equals("price") || k.equals("num") ? k : k.equals("time") ? "t" : "id", !p("sequence").equals("0"));
			return ok("body", o("buy", o("day", s(b, "day"), "num", s(b, "num"), "id", s(b, "id"), "price", s(b, "price"), "description",
					s(b, "description"), "publishTime", time(b), "status", open(b) ? "1" : "0", "statusName", buyState(b), "item", item(s(b, "item"))),
					"list", arr(l)));
		}
		case "market/offer": {
			JSONObject b = row("buys", p("id"));
			if (b == null || !open(b)) return err("该求购已结束");
			if (s(b, "uid").equals(uid)) return err("不能对自己的求购报价");
			int pr = pos(p("price"));
			if (pr <= 0) return err("请输入正确的价格");
			List<String> rows = new ArrayList<>();
			for (JSONObject r : all("backpack", "uid", uid))
				if (s(r, "item").equals(s(b, "item")) && !locked(s(r, "id")) && rows.size() < n(b, "num") - n(b, "got")) rows.add(s(r, "id"));
			if (rows.isEmpty()) return err("您的背包中没有可报价的该物品");
			add("offers", o("buy", s(b, "id"), "uid", uid, "rows", join(rows), "num", rows.size(), "price", pr, "status", 1));
			String name = s(row("items", s(b, "item")), "name");
			msg(s(b, "uid"), nick(uid) + "对您求购的" + name + "报价" + pr + "V（" + rows.size() + "件）");
			msg(uid, "您对" + name + "的报价已提交，" + rows.size() + "件物品已锁定");
			return ok();
		}
		case "market/buy": {
			JSONObject x = row("sells", p("id"));
			List<String> left = x == null ? new ArrayList<String>() : unsold(x);
			if (left.isEmpty()) return err("该物品已下架或已售完");
			String seller = s(x, "uid");
			if (seller.equals(uid)) return err("不能购买自己出售的物品");
			int pr = n(x, "price"), f = fee(pr);
			if (n(U, "gold") < pr) return err("V币余额不足，请先充值");
			String r = left.get(0), name = s(row("items", cat(r)), "name");
			gold(uid, -pr);
			put(row("backpack", r), "uid", uid);
			List<String> sold = ids(s(x, "sold"));
			sold.add(r);
			put(x, "sold", join(sold));
			if (left.size() == 1) put(x, "status", 0);
			gold(seller, pr - f);
			earn(seller, pr - f);
			msg(uid, "您以" + pr + "V购买了" + name + "，物品已放入背包");
			msg(seller, "您出售的" + name + "已售出，扣除手续费" + f + "V后获得" + (pr - f) + "V");
			return ok();
		}
		case "user/offerList": {
			boolean buy = p("type").equals("buy");
			List<JSONObject> l = new ArrayList<>(), r = new ArrayList<>();
			for (JSONObject f : t("offers")) {
				JSONObject b = row("buys", s(f, "buy"));
				if (!(buy ? s(b, "uid") : s(f, "uid")).equals(uid)) continue;
				l.add(o("detailId", s(b, "id"), "id", s(f, "id"), "num", s(f, "num"), "price", s(f, "price"), "status", s(f, "status"), "payTime",
						f.has("pay") ? fmt(Long.parseLong(s(f, "pay"))) : "", "create_time", time(f), "statusName", OST[n(f, "status")], "item",
						item(s(b, "item"))));
			}
			sort(l, "id", true);
			if (p("order").equals("price")) sort(l, "price", true);
			if (p("order").equals("status")) sort(l, "status", false);
			for (JSONObject x : page(l, p("start_id"), 15)) r.add(x);
			return ok("body", arr(r));
		}
		}
		// the trade steps on one offer: the asker is its buyer (owner of the buy request) or its seller
		JSONObject f = row("offers", p("id")), b = f == null ? null : row("buys", s(f, "buy"));
		boolean seller = s(f, "uid").equals(uid), buyer = b != null && s(b, "uid").equals(uid);
		int st = n(f, "status"), total = n(f, "price") * n(f, "num");
		String name = s(row("items", s(b, "item")), "name"), other = seller ? s(b, "uid") : s(f, "uid");
		switch (cmd) {
		case "user/offerDetail": {
			if (!seller && !buyer) return err("订单不存在");
			String act = seller ? (st == 2 ? "logisticSend" : st == 4 ? "handleRefund" : "") : (st == 2 ? "applyRefund" : st == 3 ? "logisticSuccess,applyRefund" : "");
			return ok("body", o("num", s(f, "num"), "id", s(f, "id"), "price", s(f, "price"), "fromUser", nick(other), "titleStatus", OST[st],
					"publishTime", time(f), "status", st, "logistics", f.has("send") ? "1" : "0", "refund", st == 4 || st == 6 ? "1" : "0", "statusName",
					OST[st], "statusKey", OKEY[st], "showTimeStatus", st <= 1 ? "0" : st == 2 ? "1" : "2", "item", item(s(b, "item")), "todo",
					o("actionStatus", act.isEmpty() ? "0" : "1", "actionName", act)));
		}
		case "user/payOffer":
			if (!buyer) return err("报价不存在");
			if (st != 1) return err("该报价不能接受");
			if (!open(b)) return err("该求购已结束");
			if (n(f, "num") > n(b, "num") - n(b, "got")) return err("报价数量超出求购剩余数量");
			if (n(U, "gold") < total) return err("V币余额不足，请先充值");
			gold(uid, -total);
			put(f, "status", 2);
			put(f, "pay", now());
			put(b, "got", n(b, "got") + n(f, "num"));
			if (n(b, "got") >= n(b, "num")) { put(b, "status", 2); cancelPending(b); }
			msg(uid, "您接受了" + nick(other) + "对" + name + "的报价，已支付" + total + "V，等待对方发货");
			msg(other, nick(uid) + "接受了您对" + name + "的报价，请尽快发货");
			return ok();
		case "user/logisticSend":
			if (!seller || st != 2) return err("当前订单不能发货");
			put(f, "status", 3);
			put(f, "send", now());
			msg(uid, "您已对" + name + "的订单发货");
			msg(other, nick(uid) + "已发货（" + name + "），请确认收货");
			return ok();
		case "user/logisticSuccess": {
			if (!buyer || st != 3) return err("当前订单不能确认收货");
			int fe = fee(total);
			for (String r : ids(s(f, "rows"))) put(row("backpack", r), "uid", uid);
			put(f, "status", 5);
			gold(other, total - fe);
			earn(other, total - fe);
			msg(uid, "您已确认收货，" + name + "已放入背包");
			msg(other, nick(uid) + "已确认收货，扣除手续费" + fe + "V后获得" + (total - fe) + "V");
			return ok();
		}
		case "user/applyRefund":
			if (!buyer || (st != 2 && st != 3)) return err("当前订单不能申请退款");
			put(f, "prev", st);
			put(f, "status", 4);
			msg(uid, "您已对" + name + "的订单申请退款，等待对方处理");
			msg(other, nick(uid) + "对" + name + "的订单申请退款，请处理");
			return ok();
		case "user/handleRefund":
			if (!seller || st != 4) return err("当前订单没有待处理的退款");
			if (p("status").equals("success")) {
				put(f, "status", 6);
				gold(other, total);
				put(b, "got", n(b, "got") - n(f, "num"));
				if (n(b, "status") == 2) put(b, "status", 1);
				msg(uid, "您已同意" + name + "的退款，物品已解锁");
				msg(other, nick(uid) + "同意了退款，" + total + "V已退回");
			} else if (p("status").equals("reject")) {
				put(f, "status", s(f, "prev"));
				msg(uid, "您拒绝了" + name + "的退款，交易继续");
				msg(other, nick(uid) + "拒绝了退款，交易继续");
			} else return err("参数错误");
			return ok();
		}
		switch (cmd) {
		case "guess/item":
		case "guess/money": {
			JSONObject m = row("matches", p("spinach_id"));
			if (m == null) return err("比赛不存在");
			boolean it = cmd.equals("guess/item");
			if (can(m, it ? "item_can_bet" : "money_can_bet").equals("0")) return err(it ? "当前比赛不接受饰品竞猜" : "当前比赛不接受V币竞猜");
			String team = p("team_id");
			if (team.isEmpty() || !(team.equals(s(m, "a_team")) || team.equals(s(m, "b_team")))) return err("请选择竞猜队伍");
			if (it) {
				List<String> rows = ids(p("inventory_id"));
				if (rows.isEmpty() || rows.size() > 4) return err("竞猜押注只能选择1到4件物品");
				for (String r : rows) if (!s(row("backpack", r), "uid").equals(uid) || locked(r)) return err("物品不存在或已被锁定");
				add("bets", o("uid", uid, "match", s(m, "id"), "team", team, "rows", join(rows), "gold", 0));
				msg(uid, "您在" + s(m, "name") + "中押注" + tname(team) + "，" + rows.size() + "件饰品已锁定");
			} else {
				int g = pos(p("money"));
				if (g <= 0) return err("请输入正确的押注金额");
				if (n(U, "gold") < g) return err("押注金额过大，您所有的金额不足");
				gold(uid, -g);
				add("bets", o("uid", uid, "match", s(m, "id"), "team", team, "rows", "", "gold", g));
				msg(uid, "您在" + s(m, "name") + "中押注" + tname(team) + " " + g + "V币");
			}
			return ok();
		}
		case "user/charge": {
			JSONObject rates = cfg.getJSONObject("rates");
			int money = pos(p("money")), rate = Math.max(1, n(rates, rates.has(p("type")) ? p("type") : "alipay"));
			if (money <= 0) return err("请选择充值金额");
			String no = "VP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (t("orders").size() + 1);
			String fee = String.format(Locale.US, "%.2f", money / (double) rate);
			add("orders", o("no", no, "uid", uid, "gold", money, "fee", fee, "type", p("type"), "paid", 0));
			return ok("body", o("out_trade_no", no, "subject", "V币充值", "body", "充值" + money + "V币", "total_fee", fee, "notify_url",
					base + "api/pay/notify?order=" + no, "it_b_pay", "30m", "_input_charset", "utf-8", "app_id", p("appId"), "partner", "stand-in",
					"payment_type", "1", "seller_id", "stand-in", "service", "mobile.securitypay.pay", "sign", "", "sign_type", "RSA"));
		}
		case "user/getPayStatus": {
			JSONObject r = by("orders", "no", p("orderId"));
			if (r == null || !s(r, "uid").equals(uid)) return err("订单不存在");
			return n(r, "paid") == 1 ? ok() : err("订单未支付");
		}
		}
		return null;
	}
}

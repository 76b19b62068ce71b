// Stands in for the bus company's real-time server (http://203.0.113.10/bus/...): every answer is computed from busdata.json and the clock.
package com.dratetec.stubs;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dratetec.stubs.BusData.Line;
import com.dratetec.stubs.BusData.Station;

class BusServer {
	private final BusData data = BusData.get();
	private final Map<String, Long> devices = new HashMap<String, Long>();
	private final List<String[]> queries = new ArrayList<String[]>();
	private final List<String[]> feedback = new ArrayList<String[]>();

	static class Bus {
		String busId;
		int distance, num, cost;
		double scale, lng, lat;
	}

	Object answer(String method, String path, Map<String, String> p) throws Exception {
		if (path.equals("/bus/station/nearby")) {
			return nearby(p.get("mc"), p.get("range"));
		} else if (path.equals("/bus/station/pass")) {
			return pass(p.get("sid"));
		} else if (path.equals("/bus/line")) {
			return searchLines(p.get("q"));
		} else if (path.equals("/bus/station")) {
			return searchStations(p.get("q"));
		} else if (path.equals("/bus/station/query")) {
			return query(p.get("lid"), p.get("sid"), p.get("num"), p.get("id"));
		} else if (path.equals("/bus/summary")) {
			return summary(p.get("lid"));
		} else if (path.equals("/bus/notice")) {
			return notices(p.get("type"));
		} else if (path.equals("/bus/notice/check")) {
			return noticeCheck(p.get("time"));
		} else if (path.matches("/bus/notice/[A-Za-z0-9]+\\.html")) {
			return noticePage(path.substring(12, path.length() - 5));
		} else if (path.equals("/bus/active")) {
			return active(p.get("imei"), p.get("mac"), p.get("width"), p.get("height"));
		} else if (path.equals("/bus/update")) {
			return update(p.get("ver"));
		} else if (path.equals("/bus/feed") && method.equals("POST")) {
			return feed(p.get("content"), p.get("imei"));
		} else if (path.equals("/bus/splash") || path.equals("/bus/banner")) {
			return new JSONObject().put("url", ReplacementServer.extra().getString(path.substring(5)));
		}
		return null;
	}

	static JSONObject status(int status, String reason) throws Exception {
		return new JSONObject().put("status", status).put("reason", reason);
	}

	static JSONObject rows(JSONArray rows) throws Exception {
		return new JSONObject().put("status", 200).put("total", rows.length()).put("rows", rows);
	}

	static double meters(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static double[] positions(Line l) {
		double[] pos = new double[l.stops.size()];
		for (int i = 1; i < pos.length; i++) {
			Station a = l.stops.get(i - 1), b = l.stops.get(i);
			pos[i] = pos[i - 1] + meters(a.lat, a.lng, b.lat, b.lng);
		}
		return pos;
	}

	static int minutes(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
	}

	static double minuteOfDay() {
		String t = ReplacementServer.format("HH:mm:ss.SSS", ReplacementServer.now());
		return minutes(t) + Double.parseDouble(t.substring(6)) / 60;
	}

	String lineNames(Station s) {
		List<String> names = new ArrayList<String>();
		for (Line l : data.lines) {
			if (l.stops.contains(s) && !names.contains(l.no)) {
				names.add(l.no);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			sb.append(sb.length() > 0 ? "," : "").append(n);
		}
		return sb.toString();
	}

	/** The buses of line l that have left and not yet passed its station k, nearest first. */
	static List<Bus> approaching(Line l, int k) {
		double[] pos = positions(l);
		double now = minuteOfDay();
		List<Bus> out = new ArrayList<Bus>();
		for (int d = minutes(l.first); d <= minutes(l.last); d += l.headwayMin) {
			double s = (now - d) * l.speedMpm;
			if (s < 0 || s > pos[k]) {
				continue;
			}
			Bus b = new Bus();
			b.busId = l.no.replace("路", "") + "-" + String.format("%02d%02d", d / 60, d % 60);
			b.distance = (int) Math.round(pos[k] - s);
			int j = 0;
			while (j + 1 < pos.length && pos[j + 1] <= s) {
				j++;
			}
			b.num = k - j;
			b.cost = (int) Math.ceil(b.distance / l.speedMpm);
			int next = Math.min(j + 1, pos.length - 1);
			double t = pos[next] > pos[j] ? (s - pos[j]) / (pos[next] - pos[j]) : 0;
			b.scale = k > 0 ? Math.max(0, Math.min(1, (k - j - t) / (k + 0.4))) : 0;
			b.lng = l.stops.get(j).lng + (l.stops.get(next).lng - l.stops.get(j).lng) * t;
			b.lat = l.stops.get(j).lat + (l.stops.get(next).lat - l.stops.get(j).lat) * t;
			out.add(b);
		}
		Collections.sort(out, new Comparator<Bus>() {
			public int compare(Bus a, Bus b) {
				return a.distance - b.distance;
			}
		});
		return out;
	}

	static String formatDistance(int m) {
		return m > 1000 ? String.format("%.1f公里", m / 1000.0) : m + "米";
	}

	JSONObject nearby(String mc, String range) throws Exception {
		double lng, lat, r;
		try {
			String[] v = mc.split(",");
			lng = Double.parseDouble(v[0]);
			lat = Double.parseDouble(v[1]);
			r = range == null ? 1000 : Double.parseDouble(range);
		} catch (Exception e) {
			return status(400, "参数错误");
		}
		List<Object[]> found = new ArrayList<Object[]>();
		for (Station s : data.stations) {
			double d = meters(lat, lng, s.lat, s.lng);
			if (d <= r) {
				found.add(new Object[] { d, s });
			}
		}
		Collections.sort(found, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return Double.compare((Double) a[0], (Double) b[0]);
			}
		});
		JSONArray rows = new JSONArray();
		for (Object[] f : found) {
			Station s = (Station) f[1];
			rows.put(new JSONObject().put("name", s.name).put("uid", s.uid)
					.put("lonlat", new JSONArray().put(s.lng).put(s.lat))
					.put("distance", (int) Math.round((Double) f[0])).put("lineNames", lineNames(s)));
		}
		return rows(rows);
	}

	JSONObject pass(String sid) throws Exception {
		Station s = sid == null ? null : data.station(sid);
		if (s == null) {
			return status(404, "站点不存在");
		}
		JSONArray rows = new JSONArray();
		for (Line l : data.lines) {
			int k = l.stops.indexOf(s);
			if (k < 0) {
				continue;
			}
			List<Bus> buses = approaching(l, k);
			JSONObject bus = new JSONObject(), detail = new JSONObject();
			if (!buses.isEmpty()) {
				Bus b = buses.get(0);
				bus.put("busId", b.busId).put("cost", b.cost).put("distance", b.distance).put("num", b.num);
				if (b.distance == 0) {
					detail.put("costStr", "马上到达").put("distanceStr", "0米").put("numStr", "即将到站");
				} else {
					detail.put("costStr", "约" + b.cost + "分钟").put("distanceStr", formatDistance(b.distance)).put("numStr", b.num + "站");
				}
			} else {
				bus.put("busId", "").put("cost", 0).put("distance", 0).put("num", 0);
				int lastDeparture = minutes(l.first) + (minutes(l.last) - minutes(l.first)) / l.headwayMin * l.headwayMin;
				if (minuteOfDay() < lastDeparture) {
					detail.put("numStr", "待发车").put("distanceStr", "?").put("costStr", "?");
				} else {
					detail.put("numStr", "已收车").put("distanceStr", "停止运行").put("costStr", "明天再看");
				}
			}
			rows.put(new JSONObject().put("name", l.name).put("uid", l.uid).put("rid", l.rid).put("bus", bus).put("busDetail", detail));
		}
		return rows(rows);
	}

	static String decode(String q) {
		try {
			return q == null ? "" : URLDecoder.decode(q.replace("+", "%2B"), "UTF-8").trim();
		} catch (Exception e) {
			return q.trim();
		}
	}

	JSONObject searchLines(String q) throws Exception {
		String key = q == null ? "" : q.trim().toLowerCase();
		if (key.length() == 0) {
			return status(400, "请输入线路名称");
		}
		JSONArray rows = new JSONArray();
		for (Line l : data.lines) {
			if (l.no.toLowerCase().contains(key) || l.name.toLowerCase().contains(key)) {
				rows.put(new JSONObject().put("name", l.name).put("uid", l.uid).put("rid", l.rid));
			}
		}
		return rows(rows);
	}

	JSONObject searchStations(String q) throws Exception {
		String key = q == null ? "" : q.trim();
		if (key.length() == 0) {
			return status(400, "请输入站点名称");
		}
		JSONArray rows = new JSONArray();
		for (Station s : data.stations) {
			if (s.name.contains(key) || key.contains(s.name)) {
				rows.put(new JSONObject().put("name", s.name).put("uid", s.uid).put("lineNames", lineNames(s)));
			}
		}
		return rows(rows);
	}

	JSONObject query(String lid, String sid, String num, String id) throws Exception {
		Line l = lid == null ? null : data.line(lid);
		if (l == null) {
			return status(404, "线路不存在");
		}
		Station s = sid == null ? null : data.station(sid);
		if (s == null || !l.stops.contains(s)) {
			return status(404, "该线路没有此站点");
		}
		int max;
		try {
			max = num == null ? 3 : Integer.parseInt(num);
		} catch (NumberFormatException e) {
			return status(400, "参数错误");
		}
		queries.add(new String[] { String.valueOf(ReplacementServer.now()), lid, id == null ? "" : id });
		JSONArray list = new JSONArray();
		for (Bus b : approaching(l, l.stops.indexOf(s))) {
			if (list.length() < max) {
				list.put(new JSONObject().put("busId", b.busId).put("cost", b.cost).put("distance", b.distance).put("num", b.num)
						.put("scale", Math.round(b.scale * 1000) / 1000.0).put("lonlat", new JSONArray().put(b.lng).put(b.lat)));
			}
		}
		return new JSONObject().put("status", 200)
				.put("lines", new JSONArray().put(new JSONObject().put("uid", l.uid).put("rid", l.rid).put("list", list)));
	}

	JSONObject summary(String lid) throws Exception {
		long since = ReplacementServer.now() - 10 * 60 * 1000L;
		int access = 0;
		Set<String> ids = new HashSet<String>();
		for (String[] q : queries) {
			if (Long.parseLong(q[0]) >= since) {
				if (lid == null) {
					access++;
				} else if (q[1].equals(lid)) {
					ids.add(q[2]);
				}
			}
		}
		return new JSONObject().put("access", lid == null ? access : ids.size()).put("active", devices.size());
	}

	List<JSONObject> noticeList() throws Exception {
		JSONArray all = data.root.getJSONArray("notices");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			list.add(all.getJSONObject(i));
		}
		return list;
	}

	JSONObject notices(String type) throws Exception {
		int t;
		try {
			t = type == null ? -1 : Integer.parseInt(type);
		} catch (NumberFormatException e) {
			return status(400, "参数错误");
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject n : noticeList()) {
			if (t == -1 || n.getInt("type") == t) {
				list.add(n);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("pubTime"), a.optLong("pubTime"));
			}
		});
		JSONArray rows = new JSONArray();
		long stamp = 0;
		for (JSONObject n : list) {
			stamp = Math.max(stamp, n.getLong("pubTime"));
			rows.put(new JSONObject().put("id", n.getString("id")).put("title", n.getString("title")).put("url", n.getString("url"))
					.put("head", n.getInt("head")).put("hot", n.getInt("hot")).put("image", n.getString("image"))
					.put("pubTime", n.getLong("pubTime")).put("summary", n.getString("summary")));
		}
		return rows(rows).put("timeStamp", stamp);
	}

	JSONObject noticeCheck(String time) throws Exception {
		long trip, favor;
		try {
			String[] v = time.split(",");
			trip = Long.parseLong(v[0]);
			favor = Long.parseLong(v.length > 1 ? v[1] : v[0]);
		} catch (Exception e) {
			return new JSONObject().put("count", 0).put("reason", "参数错误");
		}
		int newTrip = 0, newFavor = 0;
		for (JSONObject n : noticeList()) {
			boolean isTrip = n.getString("kind").equals("trip");
			if (n.getLong("pubTime") > (isTrip ? trip : favor)) {
				if (isTrip) {
					newTrip++;
				} else {
					newFavor++;
				}
			}
		}
		if (newTrip + newFavor == 0) {
			return new JSONObject().put("count", 0).put("reason", "无新公告");
		}
		return new JSONObject().put("count", newTrip + newFavor).put("type", new JSONObject().put("trip", newTrip).put("favor", newFavor));
	}

	String noticePage(String id) throws Exception {
		for (JSONObject n : noticeList()) {
			if (n.getString("id").equals(id)) {
				return "<html><head><meta charset=\"utf-8\"><title>" + n.getString("title") + "</title></head><body><h3>"
						+ n.getString("title") + "</h3><p>" + ReplacementServer.format("yyyy-MM-dd", n.getLong("pubTime"))
						+ "</p><p>" + n.getString("summary") + "</p></body></html>";
			}
		}
		return null;
	}

	JSONObject active(String imei, String mac, String width, String height) throws Exception {
		if (imei == null && mac == null) {
			return new JSONObject().put("code", 400).put("reason", "缺少设备信息");
		}
		String guid = BusData.md5(imei + "|" + mac);
		if (devices.put(guid, ReplacementServer.now()) == null) {
			ReplacementServer.log("new device " + guid + " imei=" + imei + " mac=" + mac + " screen=" + width + "x" + height);
		}
		JSONObject extra = ReplacementServer.extra();
		return new JSONObject().put("code", 200).put("guid", guid)
				.put("banners", new JSONArray().put(extra.getString("splash")).put(extra.getString("banner")));
	}

	JSONObject update(String ver) throws Exception {
		JSONObject app = data.root.getJSONObject("app");
		if (ver == null || ver.length() == 0) {
			return status(400, "缺少版本号");
		}
		String[] a = app.getString("ver").split("\\."), b = ver.split("\\.");
		int cmp = 0;
		for (int i = 0; cmp == 0 && i < Math.max(a.length, b.length); i++) {
			try {
				cmp = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length ? Integer.parseInt(b[i].replaceAll("\\D.*", "")) : 0);
			} catch (NumberFormatException e) {
				return status(400, "版本号错误");
			}
		}
		if (cmp <= 0) {
			return status(304, "");
		}
		return new JSONObject().put("status", 200).put("ver", app.getString("ver")).put("url", app.getString("url"))
				.put("memo", app.getString("memo")).put("isCheck", 0);
	}

	JSONObject feed(String content, String imei) throws Exception {
		String text = decode(content);
		if (text.length() == 0) {
			return status(400, "反馈内容为空");
		}
		feedback.add(new String[] { String.valueOf(ReplacementServer.now()), imei, text });
		ReplacementServer.log("feedback #" + feedback.size() + " from imei " + imei + ": " + text);
		return new JSONObject().put("status", 200);
	}
}

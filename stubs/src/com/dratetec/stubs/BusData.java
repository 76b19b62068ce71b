// Stands in for the bus company's line and station data: reads /busdata.json, shared by the replacement bus server and the Baidu search replacement.
package com.dratetec.stubs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusData {
	private static BusData instance;

	public final List<Station> stations = new ArrayList<Station>();
	public final List<Line> lines = new ArrayList<Line>();
	final JSONObject root;

	public static class Station {
		public String name, uid;
		public double lat, lng;
	}

	public static class Line {
		public String uid, rid, no, name, first, last;
		public List<Station> stops = new ArrayList<Station>();
		public int headwayMin;
		public double speedMpm;
	}

	public static synchronized BusData get() {
		if (instance == null) {
			try {
				InputStream in = BusData.class.getResourceAsStream("/busdata.json");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				instance = new BusData(new JSONObject(new String(out.toByteArray(), "UTF-8")));
			} catch (Exception e) {
				throw new RuntimeException("cannot read /busdata.json", e);
			}
		}
		return instance;
	}

	BusData(JSONObject json) throws Exception {
		root = json;
		JSONArray a = json.getJSONArray("stations");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Station s = new Station();
			s.name = o.getString("name");
			s.uid = md5(s.name);
			s.lng = o.getDouble("lng");
			s.lat = o.getDouble("lat");
			stations.add(s);
		}
		JSONArray routes = json.getJSONArray("routes");
		for (int i = 0; i < routes.length(); i++) {
			JSONObject r = routes.getJSONObject(i);
			JSONArray uids = r.getJSONArray("uids");
			JSONArray names = r.getJSONArray("stations");
			for (int d = 0; d < 2; d++) {
				Line l = new Line();
				l.uid = uids.getString(d);
				l.rid = uids.getString(1 - d);
				l.no = r.getString("no");
				l.first = r.getString("first");
				l.last = r.getString("last");
				l.headwayMin = r.getInt("headwayMin");
				l.speedMpm = r.getDouble("speedMpm");
				for (int k = 0; k < names.length(); k++) {
					l.stops.add(station(names.getString(d == 0 ? k : names.length() - 1 - k)));
				}
				l.name = l.no + "(" + l.stops.get(0).name + "-" + l.stops.get(l.stops.size() - 1).name + ")";
				lines.add(l);
			}
		}
	}

	public Line line(String uid) {
		for (Line l : lines) {
			if (l.uid.equals(uid)) {
				return l;
			}
		}
		return null;
	}

	public Station station(String uidOrName) {
		for (Station s : stations) {
			if (s.uid.equalsIgnoreCase(uidOrName) || s.name.equals(uidOrName)) {
				return s;
			}
		}
		return null;
	}

	static String md5(String text) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : md) {
				sb.append(Character.forDigit(b >>> 4 & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

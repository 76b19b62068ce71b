// Stands in for the business server (…:8080/{cdw,app,}BusinessServer/project/interfaces/Interface4Client/*.json) and its SMS gateway: one in-memory store seeded from serverdata.json.
package com.dratetec.stubs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers each client request by its file name and keeps accounts by phone, pending SMS codes and
 * completed phone checks in maps shared by all requests. A code from sendVerifyCode is valid for 5
 * minutes and is written to the log instead of being sent to a phone. validVerifyCode turns the
 * code into a check of the same type, and register or resetPassword need that check to be no older
 * than 30 minutes. loginAppendVerifyCode checks the password, sent as its MD5, and a LOGIN code,
 * while automaticLogin checks only the password. Answers carry result and rltMsg, and a name that
 * is not known gives null.
 */
class BusinessServer {
	static final JSONObject DATA = load("/serverdata.json");
	private static final long CODE_MINUTES = 5, VERIFIED_MINUTES = 30;

	private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	private final Map<String, String[]> codes = new HashMap<String, String[]>();
	private final Map<String, String[]> verified = new HashMap<String, String[]>();
	private final List<JSONObject> messages = list(DATA, "messages");
	private final List<JSONObject> orders = list(DATA, "orders");
	private final List<JSONObject> addresses = new ArrayList<JSONObject>();
	private final Random random = new Random();
	private int nextAddress = 1;
	private String rsaKey;

	BusinessServer() {
		try {
			for (JSONObject a : list(DATA, "accounts")) {
				addAccount(a.getString("phone"), a.getString("pwd"), a.getString("shareCode"), "");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static JSONObject load(String resource) {
		try {
			InputStream in = BusinessServer.class.getResourceAsStream(resource);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(new String(out.toByteArray(), "UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException("cannot read " + resource, e);
		}
	}

	static List<JSONObject> list(JSONObject json, String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray a = json.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(a.optJSONObject(i));
		}
		return list;
	}

	static JSONObject ok(Object retData) throws Exception {
		JSONObject o = new JSONObject().put("result", true).put("rltMsg", "success");
		return retData == null ? o : o.put("retData", retData);
	}

	static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("result", false).put("rltMsg", msg);
	}

	static String time(long millis) {
		return ReplacementServer.format("yyyy-MM-dd HH:mm:ss", millis);
	}

	static String s(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	JSONObject addAccount(String phone, String pwd, String shareCode, String invitedBy) throws Exception {
		JSONObject a = new JSONObject().put("id", "u" + (accounts.size() + 1)).put("phone", phone)
				.put("pwdMd5", BusData.md5(pwd)).put("shareCode", shareCode).put("invitedBy", invitedBy)
				.put("created", time(ReplacementServer.now()));
		accounts.put(phone, a);
		return a;
	}

	JSONObject byShareCode(String code) {
		for (JSONObject a : accounts.values()) {
			if (a.optString("shareCode").equalsIgnoreCase(code)) {
				return a;
			}
		}
		return null;
	}

	Object answer(String name, Map<String, String> p) throws Exception {
		String phone = s(p, "phone");
		JSONObject account = accounts.get(phone);
		if (name.equals("sendVerifyCode.json")) {
			return sendCode(phone, s(p, "verifyType"), account);
		} else if (name.equals("validVerifyCode.json")) {
			String wrong = checkCode(phone, null, s(p, "inputVerifyCode"));
			if (wrong != null) {
				return new JSONObject().put("result", true).put("verifyResult", "false").put("rltMsg", wrong);
			}
			verified.put(phone, new String[] { codes.get(phone)[0], String.valueOf(ReplacementServer.now()) });
			return new JSONObject().put("result", true).put("verifyResult", "true").put("rltMsg", "success");
		} else if (name.equals("register.json")) {
			return register(phone, s(p, "pwd"), s(p, "shareCode"), account, p);
		} else if (name.equals("loginAppendVerifyCode.json") || name.equals("automaticLogin.json")) {
			if (account == null) {
				return fail("该手机号未注册");
			}
			if (!account.getString("pwdMd5").equalsIgnoreCase(s(p, "pwd"))) {
				return fail(name.startsWith("auto") ? "用户名或密码错误，请重新登录" : "密码错误");
			}
			if (name.startsWith("login")) {
				String wrong = checkCode(phone, "LOGIN", s(p, "inputVerifyCode"));
				if (wrong != null) {
					return fail(wrong);
				}
				codes.remove(phone);
			}
			account.put("imei", s(p, "imei")).put("model", s(p, "model")).put("version", s(p, "version"))
					.put("lastLogin", time(ReplacementServer.now()));
			return ok(null);
		} else if (name.equals("resetPassword.json")) {
			if (account == null) {
				return fail("该手机号未注册");
			}
			if (!isVerified(phone, "RESET_PASSWORD")) {
				return fail("请先验证手机号");
			}
			if (s(p, "pwd").length() == 0) {
				return fail("密码不能为空");
			}
			account.put("pwdMd5", BusData.md5(s(p, "pwd")));
			verified.remove(phone);
			codes.remove(phone);
			return ok(null);
		} else if (name.equals("getShareCode.json")) {
			return account == null ? fail("用户不存在") : ok(new JSONObject().put("shareCode", account.getString("shareCode")));
		} else if (name.equals("getMessageInfo.json")) {
			return messages(s(p, "moduleCode"), s(p, "typeCode"), s(p, "beginTime"));
		} else if (name.equals("getMessageById.json")) {
			for (JSONObject m : messages) {
				if (m.getString("id").equals(s(p, "messageId"))) {
					m.put("state", "2");
					return ok(new JSONObject(m.toString()));
				}
			}
			return fail("消息不存在");
		} else if (name.equals("getOrderInfoList.json")) {
			return orders(phone, account);
		} else if (name.equals("getAssociatorAddressList.json")) {
			if (account == null) {
				return fail("用户不存在");
			}
			JSONArray list = new JSONArray();
			for (JSONObject a : addresses) {
				if (a.getString("assPhone").equals(phone)) {
					list.put(a);
				}
			}
			return ok(new JSONObject().put("addressList", list));
		} else if (name.matches("(setDefault|deleteAssociator|getAssociatorAddressByAddressId).*")) {
			JSONObject a = address(s(p, "addressId"));
			if (a == null) {
				return fail("地址不存在");
			}
			if (name.startsWith("setDefault")) {
				setDefault(a);
			} else if (name.startsWith("delete")) {
				addresses.remove(a);
			}
			return ok(name.startsWith("get") ? a : null);
		} else if (name.equals("saveAssociatorAddress.json") || name.equals("updateAssociatorAddress.json")) {
			return saveAddress(name.startsWith("update") ? address(s(p, "addressId")) : null, name.startsWith("update"), p);
		} else if (name.equals("getProvinceList.json")) {
			return ok(new JSONObject().put("provinceList", new JSONArray(list(DATA, "provinces"))));
		} else if (name.equals("getCityList.json")) {
			return ok(new JSONObject().put("cityList", filter("cities", "provinceId", s(p, "provinceId"))));
		} else if (name.equals("getDistrictList.json")) {
			return ok(new JSONObject().put("districtList", filter("districts", "cityId", s(p, "cityId"))));
		} else if (name.equals("getBusinessSummaryInfo.json")) {
			JSONArray list = new JSONArray();
			for (JSONObject m : list(DATA, "summaries")) {
				if (m.getString("moduleCode").equals(s(p, "moduleCode")) && m.getString("typeCode").equals(s(p, "typeCode"))) {
					list.put(new JSONObject().put("id", m.getString("id")).put("picPath", m.getString("picPath")));
				}
			}
			return ok(new JSONObject().put("summaryList", list));
		} else if (name.equals("getBusinessSummaryInfoImageLink.json")) {
			for (JSONObject m : list(DATA, "summaries")) {
				if (m.getString("id").equals(s(p, "id"))) {
					return ok(link(m));
				}
			}
			return fail("数据不存在");
		} else if (name.equals("getBusinessSummaryLinkUrl.json")) {
			JSONArray list = new JSONArray();
			for (JSONObject m : list(DATA, "summaries")) {
				if (m.getString("moduleCode").equals(s(p, "moduleCode")) && m.getString("typeCode").equals(s(p, "typeCode"))) {
					list.put(link(m));
				}
			}
			return ok(new JSONObject().put("linkUrl", list));
		} else if (name.equals("getCurWeather.json")) {
			return weather();
		} else if (name.equals("loginTeuhuijingxuan.json")) {
			return account == null ? fail("请先登录") : ok(DATA.getString("specialOfferUrl").replace("{phone}", phone));
		} else if (name.equals("getWeChatPayInfo.json")) {
			return ok(new JSONObject(DATA.getJSONObject("wechat").toString()));
		} else if (name.equals("getAliPayInfo.json")) {
			if (rsaKey == null) {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024);
				rsaKey = java.util.Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
			}
			return ok(new JSONObject(DATA.getJSONObject("alipay").toString()).put("rsa_private_key", rsaKey));
		}
		return null;
	}

	JSONObject sendCode(String phone, String type, JSONObject account) throws Exception {
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号码格式不正确");
		}
		if (!type.matches("LOGIN|ADD_ASSOCIATOR|RESET_PASSWORD")) {
			return fail("验证类型错误");
		}
		if (account == null && !type.equals("ADD_ASSOCIATOR")) {
			return fail("该手机号未注册");
		}
		if (account != null && type.equals("ADD_ASSOCIATOR")) {
			return fail("该手机号已注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, new String[] { type, code, String.valueOf(ReplacementServer.now() + CODE_MINUTES * 60000) });
		ReplacementServer.log("SMS to " + phone + " (" + type + "): 验证码 " + code + "，" + CODE_MINUTES + "分钟内有效");
		return ok(null);
	}

	/** Null when code is the phone's latest unexpired code (of the given type, if any), else the reason. */
	String checkCode(String phone, String type, String code) {
		String[] c = codes.get(phone);
		if (c == null || (type != null && !type.equals(c[0]))) {
			return "请先获取验证码";
		}
		if (Long.parseLong(c[2]) < ReplacementServer.now()) {
			return "验证码已过期，请重新获取";
		}
		return c[1].equals(code) ? null : "验证码错误";
	}

	boolean isVerified(String phone, String type) {
		String[] v = verified.get(phone);
		return v != null && v[0].equals(type) && Long.parseLong(v[1]) + VERIFIED_MINUTES * 60000 >= ReplacementServer.now();
	}

	JSONObject register(String phone, String pwd, String shareCode, JSONObject account, Map<String, String> p) throws Exception {
		if (account != null) {
			return fail("该手机号已注册");
		}
		if (!isVerified(phone, "ADD_ASSOCIATOR")) {
			return fail("请先验证手机号");
		}
		if (pwd.length() == 0) {
			return fail("密码不能为空");
		}
		JSONObject inviter = shareCode.length() == 0 ? null : byShareCode(shareCode);
		if (shareCode.length() > 0 && inviter == null) {
			return fail("分享码不存在");
		}
		String own;
		do {
			own = BusData.md5(phone + random.nextInt()).substring(0, 8).toUpperCase();
		} while (byShareCode(own) != null);
		addAccount(phone, pwd, own, inviter == null ? "" : inviter.getString("phone"))
				.put("imei", s(p, "imei")).put("model", s(p, "model")).put("version", s(p, "version"));
		verified.remove(phone);
		codes.remove(phone);
		ReplacementServer.log("registered " + phone + " share code " + own + (inviter == null ? "" : " invited by " + inviter.getString("phone")));
		return ok(null);
	}

	JSONObject messages(String module, String type, String beginTime) throws Exception {
		if (module.length() == 0) {
			return fail("缺少模块编码");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : messages) {
			if (m.getString("moduleCode").equals(module) && (type.length() == 0 || m.getString("typeCode").equals(type))
					&& (beginTime.length() == 0 || m.getString("createTime").compareTo(beginTime) > 0)) {
				found.add(m);
			}
		}
		return ok(new JSONObject().put("messageList", new JSONArray(newestFirst(found))));
	}

	static List<JSONObject> newestFirst(List<JSONObject> list) {
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("createTime").compareTo(a.optString("createTime"));
			}
		});
		return list;
	}

	JSONObject orders(String phone, JSONObject account) throws Exception {
		if (account == null) {
			return fail("用户不存在");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : orders) {
			if (o.getString("assPhone").equals(phone)) {
				found.add(new JSONObject(o.toString()).put("stateDisplay", DATA.getJSONObject("orderStates").optString(o.getString("state"), "未知")));
			}
		}
		return ok(new JSONObject().put("orderInfoList", new JSONArray(newestFirst(found))));
	}

	JSONObject address(String id) {
		for (JSONObject a : addresses) {
			if (a.optString("id").equals(id)) {
				return a;
			}
		}
		return null;
	}

	void setDefault(JSONObject address) throws Exception {
		for (JSONObject a : addresses) {
			if (a.getString("assPhone").equals(address.getString("assPhone"))) {
				a.put("isDefault", a == address ? "1" : "2");
			}
		}
	}

	JSONObject region(String table, String id) {
		for (JSONObject r : list(DATA, table)) {
			if (r.optString("id").equals(id)) {
				return r;
			}
		}
		return null;
	}

	JSONArray filter(String table, String key, String value) {
		JSONArray out = new JSONArray();
		for (JSONObject r : list(DATA, table)) {
			if (r.optString(key).equals(value)) {
				out.put(r);
			}
		}
		return out;
	}

	JSONObject saveAddress(JSONObject a, boolean update, Map<String, String> p) throws Exception {
		String phone = s(p, "assPhone");
		JSONObject account = accounts.get(phone);
		if (account == null) {
			return fail("用户不存在");
		}
		if (update && (a == null || !a.getString("assPhone").equals(phone))) {
			return fail("地址不存在");
		}
		if (s(p, "contactPerson").length() == 0 || !s(p, "contactPhone").matches("\\d{1,50}") || s(p, "contactDetailAddress").length() == 0) {
			return fail("请填写完整的收货人、电话和详细地址");
		}
		JSONObject province = region("provinces", s(p, "contactProvinceId"));
		JSONObject city = region("cities", s(p, "contactCityId"));
		JSONObject district = region("districts", s(p, "contactDistrictId"));
		if (province == null || city == null || district == null || !city.getString("provinceId").equals(province.getString("id"))
				|| !district.getString("cityId").equals(city.getString("id"))) {
			return fail("省市区信息不正确");
		}
		if (!update) {
			if (filterOwner(phone) >= 2) {
				return fail("最多只能保存2个收货地址");
			}
			a = new JSONObject().put("id", "addr" + nextAddress++).put("assId", account.getString("id")).put("assPhone", phone)
					.put("createTime", time(ReplacementServer.now())).put("remark", "");
			addresses.add(a);
		}
		for (String key : new String[] { "contactPerson", "contactPhone", "contactProvinceId", "contactCityId", "contactDistrictId", "contactDetailAddress" }) {
			a.put(key, s(p, key));
		}
		a.put("provinceDisplay", province.getString("province")).put("cityDisplay", city.getString("city"))
				.put("districtDisplay", district.getString("district")).put("isDefault", "2");
		if (s(p, "isDefault").equals("1") || filterOwner(phone) == 1) {
			setDefault(a);
		}
		return ok(null);
	}

	int filterOwner(String phone) throws Exception {
		int n = 0;
		for (JSONObject a : addresses) {
			if (a.getString("assPhone").equals(phone)) {
				n++;
			}
		}
		return n;
	}

	static JSONObject link(JSONObject m) throws Exception {
		return new JSONObject().put("linkUrl", m.getString("linkUrl")).put("linkTitle", m.getString("linkTitle"))
				.put("linkContent", m.getString("linkContent")).put("linkIcon", m.getString("linkIcon"));
	}

	JSONObject weather() throws Exception {
		long now = ReplacementServer.now();
		List<JSONObject> days = list(DATA, "weather");
		long day = (now + ReplacementServer.ZONE.getOffset(now)) / 86400000L;
		JSONObject w = days.get((int) (day % days.size()));
		String hm = ReplacementServer.format("HH:mm", now);
		double hour = BusServer.minutes(hm) / 60.0;
		int low = w.getInt("lowTemp"), high = w.getInt("highTemp");
		long cur = Math.round(low + (high - low) * (1 - Math.cos((hour - 4) / 24 * 2 * Math.PI)) / 2);
		JSONObject r = new JSONObject(w.toString()).put("date", ReplacementServer.format("yyyy-MM-dd", now)).put("time", hm)
				.put("curTemp", String.valueOf(cur));
		for (String key : new String[] { "lowTemp", "highTemp", "aqi", "pm25" }) {
			r.put(key, String.valueOf(w.get(key)));
		}
		return ok(r);
	}
}

/*
 * Collects name/value pairs in four lists, plus a keyword, and turns them into URL fragments. The
 * plain and extra parameter lists each become a run of &name=value pairs. The keyword, query
 * fields and filters are joined with +AND+ into a single q parameter. Only the keyword is
 * URL-encoded; every other name and value is appended as given.
 */
package com.dratetec.android.provider;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class QueryBuilder {
	private ArrayList<HttpRequestProvider.NameValue> params = new ArrayList<HttpRequestProvider.NameValue>();
	private ArrayList<HttpRequestProvider.NameValue> extraParams = new ArrayList<HttpRequestProvider.NameValue>();
	private ArrayList<HttpRequestProvider.NameValue> queryFields = new ArrayList<HttpRequestProvider.NameValue>();
	private ArrayList<HttpRequestProvider.NameValue> queryFilters = new ArrayList<HttpRequestProvider.NameValue>();
	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String word) {
		this.keyword = word;
	}

	/**
	 * params and queryFields have no clear method, so entries added to them stay for the life of
	 * the builder.
	 */
	public void addParam(String name, String value) {
		params.add(new HttpRequestProvider.NameValue(name, value));
	}

	public void addExtraParam(String name, String value) {
		extraParams.add(new HttpRequestProvider.NameValue(name, value));
	}

	public void addQueryField(String name, String value) {
		queryFields.add(new HttpRequestProvider.NameValue(name, value));
	}

	public void addQueryFilter(String name, String value) {
		queryFilters.add(new HttpRequestProvider.NameValue(name, value));
	}

	public void clearExtraParams() {
		extraParams.clear();
	}

	public void clearQueryFilters() {
		queryFilters.clear();
	}

	/**
	 * Pairs (a,1) and (b,2) give &a=1&b=2, and an empty list gives an empty string.
	 */
	public String buildParamString() {
		StringBuffer sbBuffer = new StringBuffer();
		int size = params.size();
		for (int i = 0; i < size; ++i) {
			HttpRequestProvider.NameValue nv = params.get(i);
			sbBuffer.append("&" + nv.getName() + "=" + nv.getValue());
		}
		return sbBuffer.toString();
	}

	/**
	 * Built the same way as buildParamString but from the extra list, which clearExtraParams can
	 * reset between requests.
	 */
	public String buildExtraParamString() {
		StringBuffer sbBuffer = new StringBuffer();
		int size = extraParams.size();
		for (int i = 0; i < size; ++i) {
			HttpRequestProvider.NameValue nv = extraParams.get(i);
			sbBuffer.append("&" + nv.getName() + "=" + nv.getValue());
		}
		return sbBuffer.toString();
	}

	public String buildQueryString()
	{
		StringBuffer sbBuffer = new StringBuffer();
		if (!TextUtils.isEmpty(this.getKeyword())) {
			// If the charset is not supported the keyword is left out and the remaining clauses
			// are still built.
			try {
				String encodedKeyword = URLEncoder.encode(
						this.getKeyword(), "utf-8");
				sbBuffer.append(encodedKeyword);
			} catch (UnsupportedEncodingException e) {
			}
		}
		// 构建搜索字段(q)
		int size = queryFields.size( );
		for (int index = 0; index < size; ++index) {
			HttpRequestProvider.NameValue nv = queryFields.get(index);
			// A separator is added only when something has already been written, so the first
			// clause never starts with +AND+.
			if (!"".equals(sbBuffer.toString()))
				sbBuffer.append("+AND+");
			sbBuffer.append(nv.getName() + ":" + nv.getValue());
		}
		// 构建搜索过滤条件
		size = queryFilters.size( );
		for (int index = 0; index < size; ++index ) {
			HttpRequestProvider.NameValue nv = queryFilters.get(index);
			if (!"".equals(sbBuffer.toString()))
				sbBuffer.append("+AND+");
			sbBuffer.append(nv.getName() + ":" + nv.getValue());
		}
		// With keyword bus, field type=1 and filter city=2 the result is
		// &q=bus+AND+type:1+AND+city:2. With nothing set it falls back to &q=*:* so that a q
		// parameter is always present.
		return "".equals(sbBuffer.toString()) ? "&q=*:*"
				: "&q=" + sbBuffer.toString();
	}
}

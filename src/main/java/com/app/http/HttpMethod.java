package com.app.http;

/**
 * @Description HTTP请求方式
 */
public class HttpMethod {
	/**
	 * GET
	 */
	public static final int GET = 0;
	/**
	 * POST
	 */
	public static final int POST = 1;
}

/*
 * On message 0, builds a WebView from the owner's context on this handler's thread and stores its
 * default user-agent string in the shared static cache.
 */
package com.app.http;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

class UserAgentHandler extends Handler {
	final HttpRequestTask owner;
	
	UserAgentHandler(HttpRequestTask owner){
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case 0:
			WebView webView = new WebView(owner.context);
			webView.layout(0, 0, 0, 0);
			HttpRequestTask.userAgentCache = webView.getSettings().getUserAgentString();
			break;
		}
	}
}

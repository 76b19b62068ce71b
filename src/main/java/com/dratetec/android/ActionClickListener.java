/*
 * Click handler that makes the activity's webInfo show a page, passing fixed codes (18, TYPE_19,
 * -1, TYPE_8) and the noMove preset for both animation arguments.
 */
package com.dratetec.android;

import android.view.View;

import com.dratetec.android.model2.AnimationPresets;

/** 点击后显示指定页面 */
class ActionClickListener implements View.OnClickListener {
	final MyWebActivity activity;
	
	ActionClickListener(MyWebActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.webInfo.showPage(18, AppConfig.TYPE_19, -1, null, AppConfig.TYPE_8, AnimationPresets.noMove, AnimationPresets.noMove);
	}
	
}

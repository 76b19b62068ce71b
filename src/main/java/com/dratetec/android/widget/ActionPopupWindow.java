/*
 * Builds a popup panel from an inflated layout with three clickable rows, all wired to one click
 * listener passed in by the caller, so the caller tells the rows apart by view id. The width and
 * height are the ones the caller passes. The panel gets a custom animation style and a transparent
 * background.
 */
package com.dratetec.android.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dratetec.android.R;

/**
 * 操作面板
 * 
 */
public class ActionPopupWindow extends PopupWindow {

	private View contentView;
	
	private LinearLayout moreLayout;
	private LinearLayout shareLayout;
	private LinearLayout favoriteLayout;
	
	public ActionPopupWindow(Activity activity,View.OnClickListener listener,int w,int h) {
		super(activity);
		contentView = LayoutInflater.from(activity).inflate(R.layout.layout_pop_view, null);
		moreLayout = (LinearLayout)contentView.findViewById(R.id.layout_more);
		shareLayout = (LinearLayout)contentView.findViewById(R.id.layout_share);
		favoriteLayout = (LinearLayout)contentView.findViewById(R.id.layout_favorite);
		// With a null listener the rows still show, but tapping them does nothing.
		if(listener!=null){
			moreLayout.setOnClickListener(listener);
			shareLayout.setOnClickListener(listener);
			favoriteLayout.setOnClickListener(listener);
		}
		setContentView(contentView);
		setWidth(w);
		setHeight(h);
		setAnimationStyle(R.style.AnimTools);
		// A transparent drawable gives the window a background without hiding the layout's own
		// look.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
	}
	
	
}

package com.dratetec.android.wxapi;

import com.umeng.socialize.h.b.a_2;

/**
 * 微信回调
 * 
 */
public class WXEntryActivity extends a_2{
}

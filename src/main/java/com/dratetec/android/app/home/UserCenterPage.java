/*
 * Drives the "more" page, id 12, which changes with the login state stored in AppPreferences under
 * APP_USERID. refreshLoginState reads that id, shows a masked name or the login and register row,
 * and sets loggedIn, which later decides what the login button and the traffic app entry do.
 * Construction wires every entry and title-bar button to onClick, requests message info whose
 * response toggles moreMarkIcon through MessageCountHandler, and then passes the current time to
 * AppPreferences.saveCurrent. Most clicks ask the host to show another page by id. Going back
 * switches to returnPageId, which updateState records from the calling page.
 */
package com.dratetec.android.app.home;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetec.android.R;
import com.dratetec.android.image.HttpPostTask;
import com.dratetec.android.image.DrateTecTask;
import com.dratetec.android.model.LoginUser;
import com.dratetec.android.model2.ActionListener;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.VersionInfo;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.model2.RecordData;
import com.dratetec.android.tools.AppPreferences;
import com.dratetec.android.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

//我的页面
public class UserCenterPage extends BasePage
  implements View.OnClickListener
{
  /**
   * Page that back navigation returns to, 1 until updateState supplies the caller; btn_ress also
   * forwards it to the page it opens.
   */
  private int returnPageId = 1;
  /**
   * Set on the first startAnimation call, which does nothing else.
   */
  private boolean animationPlayed = false;
  /**
   * Written only by refreshLoginState; it gates logout versus login and access to the traffic app.
   */
  private boolean loggedIn;
  /**
   * Package-visible so callbacks such as LogoutCallback and MessageCountHandler can reach the
   * Android context.
   */
  Context context;
  private TextView loginButton;
  private ImageView userIcon;
  private PageCallbacks pageHost;
  private TextView userNameView;
  private View myDingView;
  private TextView resourceButton;
  private View registerLayout;
  private View callArrangeView;
  /**
   * The raw stored user id, embedded unmasked in the traffic app launch payload.
   */
  String userId;
  /**
   * Package-visible so MessageCountHandler can show or hide the mark after the message request
   * answers.
   */
  ImageView moreMarkIcon;
  

  public UserCenterPage(Context context, View view, PageCallbacks host)
  {
    super(context, view, host);
    this.context = context;
    this.pageHost = host;
    
    view.findViewById(R.id.btn_login_banner);
    view.findViewById(R.id.btn_help).setOnClickListener(this);
    view.findViewById(R.id.btn_suggest).setOnClickListener(this);
    view.findViewById(R.id.btn_check_version).setOnClickListener(this);
    view.findViewById(R.id.btn_my_info).setOnClickListener(this);
    myDingView = view.findViewById(R.id.btn_my_ding);
    myDingView.setOnClickListener(this);
    view.findViewById(R.id.btn_line_colle).setOnClickListener(this);
    callArrangeView = view.findViewById(R.id.btn_call_arre);
    callArrangeView.setOnClickListener(this);
    view.findViewById(R.id.btn_serv_pho).setOnClickListener(this);
    view.findViewById(R.id.btn_traffic_app).setOnClickListener(this);
    TextView trafficAppTitle = (TextView)view.findViewById(R.id.tv_traffic_app);
    trafficAppTitle.setText(R.string.title_traffic_app);
    loginButton = ((TextView)view.findViewById(R.id.btn_ll));
    this.loginButton.setOnClickListener(this);
    this.resourceButton = ((TextView)view.findViewById(R.id.btn_ress));
    this.resourceButton.setOnClickListener(this);
    userIcon = ((ImageView)view.findViewById(R.id.iv_user_icon));
    this.userNameView = ((TextView)view.findViewById(R.id.tv_user_name));
    this.moreMarkIcon = (((ImageView)view.findViewById(R.id.iv_mark_more)));//小红点
    this.registerLayout = view.findViewById(R.id.dengandregister);

    // Title buttons live in a separate view that the host finds by this page's id, not inside the
    // page's own layout.
    View titleBar = this.pageHost.findTitleView(getCurrentPage());
    titleBar.findViewById(R.id.btn_goBack).setOnClickListener(this);
    titleBar.findViewById(R.id.btn_about).setOnClickListener(this);	
    titleBar.findViewById(R.id.btn_shezhi).setOnClickListener(this);	
    
    // The message request is built before the current time is handed to saveCurrent, so it reads
    // whatever APP_CURRENT held before this construction.
    loadMessageInfo();
    AppPreferences.saveCurrent(this.context, getCurrentTime());
  }

  @Override
  public void showFragment(int mode, Options options)
  {
    super.showFragment(mode, options);
  }

  @Override
  public void updateState(int fromPage, int state)
  {
	// Recorded before the superclass update so back navigation returns to the caller, then the
	// layout is refreshed for any login made elsewhere.
	this.returnPageId = fromPage;
    super.updateState(fromPage, state);
    refreshLoginState();
  }

  @Override
  public void setMode(int mode)
  {
    // The login layout is refreshed before the mode changes, so the page is current when shown.
    refreshLoginState();
    super.setMode(mode);
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  final void refreshLoginState(){
	// An empty string and null are both treated as logged out.
	userId = AppPreferences.getValue(this.context, "APP_USERID");
    if (this.userId!= null && !this.userId.equals("")){
    	userIcon.setImageResource(R.drawable.ic_login_header);
    	// Keeps the first three and last four characters, so "abcdefghij" becomes "abc****ghij";
    	// the id must be at least four characters long for the second substring.
    	String maskedId = userId.substring(0, 3)+"****"+userId.substring(userId.length()-4);
    	this.userNameView.setText(maskedId);
    	this.userNameView.setVisibility(View.VISIBLE);
    	this.registerLayout.setVisibility(View.GONE);
    	this.myDingView.setVisibility(View.VISIBLE);
    	this.callArrangeView.setVisibility(View.VISIBLE);
    	this.loggedIn = true;
    }else{
    	this.userIcon.setImageResource(R.drawable.ic_nologin_header);
    	this.userNameView.setVisibility(View.GONE);
    	this.registerLayout.setVisibility(View.VISIBLE);
    	this.myDingView.setVisibility(View.GONE);
    	this.callArrangeView.setVisibility(View.GONE);
    	this.loggedIn = false;
    }
  }

  @Override
  public void startAnimation(Animation animation, int pageId)
  {
    if (!this.animationPlayed)
    {
      this.animationPlayed = true;
    }
  }

  @Override
  public int getCurrentPage()
  {
    return 12;
  }

  @Override
  public void refreshContent()
  {
    // Returns to the recorded page with slide-in-from-left and slide-out-to-right animations, the
    // reverse of the forward transitions used by onClick.
    this.pageHost.switchPage(getCurrentPage(), this.returnPageId, AnimationPresets.slideInFromLeft, AnimationPresets.slideOutToRight);
  }

  @Override
  public boolean onKeyEvent(int keyCode, KeyEvent event)
  {
    refreshContent();
    // Every key event is consumed and treated as back.
    return true;
  }

  @Override
  public void setCurrentPage(int mode)
  {
    super.setCurrentPage(mode);
  }
  
  @Override
  public void setStatus(int state)
  {
    super.setStatus(state);
  }
  
  private void loadMessageInfo(){
		// beginTime comes from the stored APP_CURRENT time, so the request covers messages since
		// that recorded moment, and the response is routed to MessageCountHandler.
		Map params = new HashMap();
		params.put("moduleCode", "user_center");
		params.put("typeCode", "");
		params.put("beginTime", AppPreferences.getTimeValue(this.context, "APP_CURRENT"));
		HttpPostTask task = new HttpPostTask();
		task.setUrl("http://203.0.113.10:8080/cdwBusinessServer/project/interfaces/Interface4Client/getMessageInfo.json");
		task.setParams(params);
		task.setCallback(new MessageCountHandler(this));
		task.execute();
	}
  
	public String getCurrentTime(){//获取当前时间
		long currentTime = System.currentTimeMillis()	;
		// This "yyyy-MM-dd HH:mm:ss" format differs from the "yyyyMMdd" format used for the
		// traffic app tag.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(currentTime);
		return formatter.format(curDate);
	}

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.btn_ll:
      // When logged in, the button opens a logout confirmation whose confirm path runs
      // LogoutCallback; when logged out, it opens page 18.
      if (this.loggedIn)
        this.pageHost.openDialog(
        						 R.style.v4_dialog, 
        						 R.layout.v4_dialog, 
        						 null, 
        						 this.context.getResources().getString(R.string.label_loginout_alarm), 
        						 this.context.getResources().getString(R.string.btn_cancel),
        						 this.context.getResources().getString(R.string.btn_ok),
        						 new LogoutCallback(this));
      else
        this.pageHost.showPage(getCurrentPage(), 18, -1, null, -1, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
      break;
    case R.id.btn_ress:
      // Unlike the other entries, this passes returnPageId in the fifth slot of showPage instead
      // of -1.
      this.pageHost.showPage(getCurrentPage(), 19, -1, null, this.returnPageId, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
      break;
    case R.id.btn_my_info:
		pageHost.showPage(getCurrentPage(), 30, -1, null, -1, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
    	break;
    case R.id.btn_my_ding:
		pageHost.showPage(getCurrentPage(), 31, -1, null, -1, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
		break;
    case R.id.btn_line_colle:
      com.umeng.analytics.MobclickAgent.onEvent(context, "main_event", "收藏夹");
      this.pageHost.showPage(getCurrentPage(), 10, -1, null, -1, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
      break;
    case R.id.btn_call_arre:
      this.pageHost.showPage(getCurrentPage(), 32, -1, null, -1, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
      break;
    case R.id.btn_serv_pho:
    	//直接拨打电话
    	showServicePhoneDialog();
      break;
    case R.id.btn_help:
      this.pageHost.showPage(getCurrentPage(), 13, -1, null, -1, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
      break;
	case R.id.btn_traffic_app:
		// A logged-out user gets a single-button notice, since action 0 hides the cancel button,
		// and nothing is launched.
		if (!this.loggedIn) {
			showConfirmDialog(context.getString(R.string.traffic_have_login_look), 0, null);
			break;
		}
		String tag = null;
		// 当前时间转成date的规则
		long now = System.currentTimeMillis();
		// The tag source is "CDW" plus today's date as yyyyMMdd plus "SP", hashed with Utils.md5
		// and uppercased, so it changes once per day.
		String padString = "CDW" + formatDate(now) +  "SP";
		tag = Utils.md5(padString);
		tag = tag.toUpperCase();
		// 定义相应的参数
		String paraStartup = "{\"tag\":\"" + tag + "\",\"user\":{\"id\":\"" + userId + "\"}}";
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The explicit component targets another installed app; if starting it throws, the
			// catch shows a two-button dialog with TrafficAppMissingCallback.
			intent.setComponent(new ComponentName("com.mulong.android", "com.mulong.android.Landing"));
			if (!TextUtils.isEmpty(paraStartup)) {
				intent.putExtra("para_startup", paraStartup);
			}
			this.context.startActivity(intent);
		} catch (Exception e) {
			String errorMessage = context.getString(R.string.traffic_no_app);
			showConfirmDialog(errorMessage,1,new TrafficAppMissingCallback(this));
		}
		break;
    case R.id.btn_suggest:
      this.pageHost.showPage(getCurrentPage(), 15, -1, null, -1, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
      break;
    case R.id.btn_check_version: 
  	  // The returned task is handed to showLoading so the progress display is tied to it;
  	  // onActionPerformed hides it when the result arrives.
  	  DrateTecTask drateTecTask = pageHost.checkVersion(0, pageHost.getVersionName());
	  pageHost.showLoading(drateTecTask, R.string.progress_checking);
  	  break;
    case R.id.btn_goBack:
      refreshContent();
      break;
    case R.id.btn_shezhi://个人中心
      pageHost.showPage(getCurrentPage(), 33, -1, null, -1, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
      break;
    case R.id.btn_about:
      pageHost.showPage(getCurrentPage(), 14, -1, null, -1, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
      break;
     default:
       break;
    }
  }

  private void saveLoginUser(LoginUser user)
  {
    AppPreferences.saveLogin(this.context, "", "");
    this.refreshLoginState();
    LoginPage.pendingAccount = user;
    this.pageHost.showPage(getCurrentPage(), 18, -1, null, -1, AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
  }
  
  private String formatDate(long time)
  {
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
    Date date = new Date(time);
    return format.format(date);
  }
  
  private void showConfirmDialog(String content, final int action, ActionListener callback)
  {
    Dialog dialog = new Dialog(this.context, R.style.Dialog);
    dialog.setContentView(R.layout.layout_dialog);
    dialog.setCanceledOnTouchOutside(false);
    TextView contentView = (TextView)dialog.findViewById(R.id.dialog_tv_content);
    contentView.setText(content);
    TextView okButton = (TextView)dialog.findViewById(R.id.btn_ok);
    okButton.setOnClickListener(new DismissAndCallbackListener(this, dialog, callback));
    TextView cancelButton = (TextView)dialog.findViewById(R.id.btn_cancel);
    // Action 0 removes the cancel button and its divider, leaving only OK; any other value shows
    // both buttons.
    if (action == 0)
    {
      cancelButton.setVisibility(View.GONE);
      dialog.findViewById(R.id.dialog_h_line).setVisibility(View.GONE);
    }
    cancelButton.setOnClickListener(new DismissAndActionListener(this, dialog, callback));
    dialog.show();
  }
  
  @Override
  public void onActionPerformed(int actionID, int requestCode, RecordData recordData)
  {
    // Loading is hidden first so the progress indicator closes even when recordData is null and
    // nothing else happens.
    pageHost.hideLoading();
    if (recordData != null)
    {
      // Request code 0 with action 0 carries a VersionInfo payload, which is passed to the host's
      // new-version handling.
      if (requestCode == 0)
      {
        if (actionID == 0)
        {
          VersionInfo versionInfo = (VersionInfo)recordData.getPayload();
          pageHost.onNewVersion(versionInfo);
        }
      }
      else if (actionID == 0)
      {
        // For other request codes with action 0, the record's url is toasted if present, otherwise
        // the fixed new-version string.
        if (!TextUtils.isEmpty(recordData.getUrl()))
        {
          pageHost.showToast(recordData.getUrl());
        }
        else
        {
          pageHost.showToast(R.string.toast_new_version);
        }
      }
    }
  }
  
  private void showServicePhoneDialog()
  {
    Dialog dialog = new Dialog(this.context, R.style.Dialog_dd);
    dialog.setContentView(R.layout.layout_tel_dialog);
    // Centred and cancelable on outside touch; cancel only closes the dialog, while OK goes to
    // CallPhoneClickListener.
    dialog.getWindow().setGravity(Gravity.CENTER);//居中显示
    dialog.setCanceledOnTouchOutside(true);//点击外部消失
    TextView contentView = (TextView)dialog.findViewById(R.id.tel_dialog_tv_content);
    contentView.setText("400 123 4567");
    TextView cancelButton = (TextView)dialog.findViewById(R.id.tel_btn_cancel);
    cancelButton.setOnClickListener(new DismissClickListener(this, dialog));
    TextView okButton = (TextView)dialog.findViewById(R.id.tel_btn_ok);
    okButton.setOnClickListener(new CallPhoneClickListener(this, dialog));
    dialog.show();
  }
  
  @Override
  public String getPageName() {
	return "更多";
  }
}

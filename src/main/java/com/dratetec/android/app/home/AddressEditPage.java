/*
 * Runs a form for creating or editing a contact address. showFragment reads the mode code, fills
 * the fields from the record in edit mode and calls loadProvinces. The province callback fills the
 * province lists, and a spinner selection calls loadCities; the city callback fills the city
 * lists, and a city selection calls loadDistricts in the same way. The callbacks and select
 * listeners are separate classes that work on this page's package-private lists, ids and adapters.
 * The OK button validates the form and posts a create or update request, and that request's
 * callback closes the page through refreshContent.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetec.android.R;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.FieldRecord;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.image.HttpPostTask;
import com.dratetec.android.tools.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AddressEditPage extends BasePage implements View.OnClickListener {

	/**
	 * Inputs for contact person, phone and detail address; their text is only read and validated
	 * when OK is pressed.
	 */
	private EditText peopleEdit;
	private EditText telEdit;
	private EditText detailEdit;

	/**
	 * Tapping this row toggles isDefault and swaps defaultIcon between the checked and unchecked
	 * drawables.
	 */
	private LinearLayout defaultLayout;
    private ImageView defaultIcon;
    
	/**
	 * Package-private so the callbacks and listeners can call hideLoading and build toasts from
	 * this page's context.
	 */
	PageCallbacks controller;
	Context context;
	/**
	 * Id of the record being edited, taken from the payload in showFragment and sent as addressId
	 * by updateAddress.
	 */
	private String addressId;

	/**
	 * Only set in edit mode; the list callbacks compare its getCity, getPhone and getWebsite
	 * values with province, city and district ids to put the saved choice first.
	 */
	FieldRecord currentAddress;

	/**
	 * Page that refreshContent switches back to; updateState replaces the initial value with the
	 * page that opened this one.
	 */
	private int returnPageId = 32;

	// 省市区列表
	List<String> provinceNames = new ArrayList<String>();
	/**
	 * Each id list stays index-aligned with its name list: the callbacks add or insert an id and
	 * its name at the same position, and the select listeners turn a spinner position back into an
	 * id through it.
	 */
	List<String> provinceIds = new ArrayList<String>();
	List<String> cityNames = new ArrayList<String>();
	List<String> cityIds = new ArrayList<String>();
	List<String> districtNames = new ArrayList<String>();
	List<String> districtIds = new ArrayList<String>();

	/**
	 * Ids chosen in the spinners, null until a selection happens; both submit methods refuse to
	 * post while any of them is null.
	 */
	String selectedProvinceId = null;
	String selectedCityId = null;
	String selectedDistrictId = null;
	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Spinner districtSpinner;

	/**
	 * Each adapter keeps the list object it was given, so clearing or refilling those lists and
	 * then calling notifyDataSetChanged updates the spinner.
	 */
	TextListAdapter provinceAdapter;
	TextListAdapter cityAdapter;
	TextListAdapter districtAdapter;

	private boolean animated = false;
	private boolean isDefault = false;
	
	/**
	 * Copied from the Options code: 0 creates a new address, any other value edits currentAddress;
	 * the list callbacks also branch on it.
	 */
	int editMode;//编辑模式
    
	public AddressEditPage(Context context, View view, PageCallbacks controller) {
		super(context, view, controller);
		this.context = context;
		this.controller = controller;

		peopleEdit = (EditText)view.findViewById(R.id.et_new_conaddr_people);
		telEdit = (EditText)view.findViewById(R.id.et_new_conaddr_tel);
		detailEdit = (EditText)view.findViewById(R.id.et_new_conaddr_detailaddr);
		
		defaultLayout = (LinearLayout) view
                .findViewById(R.id.ll_set_mo_new);
		defaultLayout.setOnClickListener(this);
        defaultIcon = (ImageView) view.findViewById(R.id.img_addr_default);
		provinceSpinner = (Spinner)view.findViewById(R.id.sp_sheng);//省下拉
		
		citySpinner = (Spinner)view.findViewById(R.id.sp_shi);//市下拉
		districtSpinner = (Spinner)view.findViewById(R.id.sp_qu);//区下拉
		//创建adapter
		provinceAdapter = new TextListAdapter(context,provinceNames);
		cityAdapter = new TextListAdapter(context,cityNames);
		
		districtAdapter = new TextListAdapter(context,districtNames);
		//加载adapter
		provinceSpinner.setAdapter(provinceAdapter);
		citySpinner.setAdapter(cityAdapter);
		districtSpinner.setAdapter(districtAdapter);
		//添加item选择监听
		provinceSpinner.setOnItemSelectedListener(new ProvinceSelectListener(this));
        citySpinner.setOnItemSelectedListener(new CitySelectListener(this));
        districtSpinner.setOnItemSelectedListener(new DistrictSelectListener(this));
        
		// The title bar belongs to this page's fixed id; its OK and back buttons both route to
		// onClick below.
		View headerView = controller
                .findTitleView(getCurrentPage());
		TextView ok = (TextView) headerView.findViewById(R.id.tv_contact_addr_ok);
		ok.setOnClickListener(this);
		headerView.findViewById(R.id.btn_goBack).setOnClickListener(this);


	}

	/**
	 * A null pageSet loads nothing and leaves editMode as it was. In edit mode the fields and
	 * currentAddress are set before loadProvinces, because the province callback reads
	 * currentAddress to order its list.
	 */
	@Override
	public void showFragment(int pageCode, Options pageSet) {
		super.showFragment(pageCode, pageSet);
		if (pageSet != null) {
			editMode = pageSet.getCode();
			if (editMode != 0) {

                currentAddress = (FieldRecord) pageSet.getPayload();
                
                // The record's accessors map as getZipCode to address id, getFax to person,
                // getRemark to phone and getEmail to detail address.
                addressId = currentAddress.getZipCode();
                
                peopleEdit.setText(currentAddress.getFax());
                telEdit.setText(currentAddress.getRemark());
                detailEdit.setText(currentAddress.getEmail());
                //是否为默认地址
                if (currentAddress.getStartTime().equals("1")) {
                    defaultIcon.setImageResource(R.drawable.btn_default_yes);
                    isDefault = true;
                } else {
                    defaultIcon.setImageResource(R.drawable.btn_default);
                    isDefault = false;
                }
            
                loadProvinces();
			}else {
				loadProvinces();
			}
		}
	}
	
	@Override
	public void updateState(int fromPage, int state) {
		this.returnPageId = fromPage;
		super.updateState(fromPage, state);
	}

	@Override
	public void startAnimation(Animation anim, int page) {
		if (!animated) {
			animated = true;
		}
	}

	@Override
	public void setCurrentPage(int page) {
		super.setCurrentPage(page);
	}

	/**
	 * Fixed id used to look up this page's title bar and as the source page when switching away.
	 */
	@Override
	public int getCurrentPage() {
		return 35;
	}
	
	/**
	 * Closes the page by switching back to returnPageId with a slide-right animation; the save and
	 * update callbacks call it after a successful reply.
	 */
	@Override
	public void refreshContent() {
		controller.switchPage(getCurrentPage(), returnPageId, AnimationPresets.slideInFromLeft,
                AnimationPresets.slideOutToRight);
	}

	/**
	 * Any key, whatever its code, closes the page and is reported as handled.
	 */
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		refreshContent();
		return true;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so both checks are needed
		// before reporting true.
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.ll_set_mo_new:
           //点击了默认复选框
        	if (isDefault) {

				isDefault = false;
                defaultIcon.setImageResource(R.drawable.btn_default);
				
			}else{
				isDefault = true;
				defaultIcon.setImageResource(R.drawable.btn_default_yes);
			}
			break;
		
        case R.id.btn_goBack:
            //返回
              refreshContent();

            break;
        case R.id.tv_contact_addr_ok:
            //保存或修改
        	if (editMode ==0) {
        		//新建
        		saveNewAddress();
			}else {
				//修改
				updateAddress(addressId);
			}
                break;
        default:
            break;
    }
	}
	
	/**
	 * Validates in order and stops at the first failure with a toast. The person must be non-empty
	 * and at most 50 characters, and the phone non-empty, digits only and at most 50. The detail
	 * must be non-empty and at most 80, and a province, city and district must be chosen. For
	 * example, phone "138-0000" fails the digits check before its length is looked at.
	 */
	private void saveNewAddress(){
		//姓名
		final String peopleString = peopleEdit.getText().toString();
		if (TextUtils.isEmpty(peopleString)) {
			controller.showToast(R.string.toast_new_contact_people);
			return;
		}else if(peopleString.length()>50){
			controller.showToast(R.string.toast_new_contact_people_long);
			return;
		}
		//电话
		final String telString = telEdit.getText().toString();
		if (TextUtils.isEmpty(telString)) {
			controller.showToast(R.string.toast_new_contact_tel);
			return;
		}else if (!isDigitsOnly(telString)) {
			//电话格式不对
			controller.showToast(R.string.toast_input_phoonlynum);
			return;
		}
		else if (telString.length()>50) {
			controller.showToast(R.string.toast_input_phoonlynum_long);
			return;
		}
		
		//详细地址
		final String detailString = detailEdit.getText().toString();
		if (TextUtils.isEmpty(detailString)) {
			controller.showToast(R.string.toast_new_contact_detail);
			return;
		}else if (detailString.length()>80) {
			controller.showToast(R.string.toast_new_contact_detail_long);
			return;
		}
		//省
		if (selectedProvinceId == null) {
			controller.showToast(R.string.toast_select_pro);//请选择省份
			return;
		}
		//市
		if (selectedCityId == null) {
			controller.showToast(R.string.toast_select_city);//请选择城市
			return;
		}
		//县区id
		if (selectedDistrictId == null) {
			controller.showToast(R.string.toast_select_area);//请选择地区
			return;
		}
		// The keyboard is hidden once validation passes, whether or not a network is available.
		controller.hideSoftInput(peopleEdit);
		if (isNetworkAvailable()) {
			Map<String, String> args = new HashMap<String, String>();
			//获取用户id
			String userId = AppPreferences.getValue(context, "APP_USERID");
			args.put("assPhone",userId);
			args.put("contactPerson",peopleString);
			args.put("contactPhone",telString);
			args.put("contactProvinceId",selectedProvinceId);
			args.put("contactCityId",selectedCityId);
			args.put("contactDistrictId",selectedDistrictId);
			args.put("contactDetailAddress",detailString);
			
			
			// The server field uses "1" for a default address and "2" otherwise.
			if (isDefault) {
				args.put("isDefault","1");
			}else{
				args.put("isDefault","2");
			}
			// URL, parameters and callback are set before execute; the loading indicator shown
			// next is hidden by SaveAddressCallback when a non-empty reply arrives.
			HttpPostTask httpPostTask = new HttpPostTask();	
			
			httpPostTask.setUrl("http://203.0.113.10:8080/businessServer/project/interfaces/Interface4Client/saveAssociatorAddress.json");

			httpPostTask.setParams(args);
			httpPostTask.setCallback(new SaveAddressCallback(this));
			httpPostTask.execute();
			controller.showLoading(R.string.progress_loading);
		} else {

			Toast.makeText(context, R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
		}
	}
	//修改收货地址
	private void updateAddress(String addressId){
		//姓名
		final String peopleString = peopleEdit.getText().toString();
		// Same checks, order and messages as saveNewAddress; the request differs only by the
		// addressId field, the update endpoint and UpdateAddressCallback.
		if (TextUtils.isEmpty(peopleString)) {
			controller.showToast(R.string.toast_new_contact_people);//请输入联系人姓名
			return;
		}else if(peopleString.length()>50){
			controller.showToast(R.string.toast_new_contact_people_long);
			return;
		}
		//电话
		final String telString = telEdit.getText().toString();
		if (TextUtils.isEmpty(telString)) {
			controller.showToast(R.string.toast_new_contact_tel);
			return;
		}else if (!isDigitsOnly(telString)) {
			//电话格式不对
			controller.showToast(R.string.toast_input_phoonlynum);
			return;
		}
		else if (telString.length()>50) {
			controller.showToast(R.string.toast_input_phoonlynum_long);
			return;
		}
		
		//详细地址
		final String detailString = detailEdit.getText().toString();
		if (TextUtils.isEmpty(detailString)) {
			controller.showToast(R.string.toast_new_contact_detail);//请输入详细地址
			return;
		}else if (detailString.length()>80) {
			controller.showToast(R.string.toast_new_contact_detail_long);//详细地址过长
			return;
		}
		//省
		if (selectedProvinceId == null) {
			controller.showToast(R.string.toast_select_pro);//请选择省份
			return;
		}
		//市
		if (selectedCityId == null) {
			controller.showToast(R.string.toast_select_city);//请选择城市
			return;
		}
		//县区id
		if (selectedDistrictId == null) {
			controller.showToast(R.string.toast_select_area);//请选择地区
			return;
		}
		
		controller.hideSoftInput(peopleEdit);
		if (isNetworkAvailable()) {
			Map<String, String> args = new HashMap<String, String>();
			// addressId comes from the parameter, which onClick fills from the field set in
			// showFragment.
			args.put("addressId",addressId);
			//获取用户id
			String userId = AppPreferences.getValue(context, "APP_USERID");
			args.put("assPhone",userId);
			args.put("contactPerson",peopleString);
			args.put("contactPhone",telString);
			args.put("contactProvinceId",selectedProvinceId);
			args.put("contactCityId",selectedCityId);
			args.put("contactDistrictId",selectedDistrictId);
			args.put("contactDetailAddress",detailString);
			
			
			if (isDefault) {
				args.put("isDefault","1");
			}else{
				args.put("isDefault","2");
			}
			HttpPostTask httpPostTask = new HttpPostTask();	
			
			httpPostTask.setUrl("http://203.0.113.10:8080/businessServer/project/interfaces/Interface4Client/updateAssociatorAddress.json");

			httpPostTask.setParams(args);
			httpPostTask.setCallback(new UpdateAddressCallback(this));
			httpPostTask.execute();
			controller.showLoading(R.string.progress_loading);
		} else {

			Toast.makeText(context, R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
		}
	}
	//根据收货地址id来获取地址
	private void loadAddress(String addId){
		// Posts the address id without a network check and hands the reply to
		// AddressDetailCallback.
		Map<String, String> args = new HashMap<String, String>();
		args.put("addressId",addId);
		HttpPostTask httpPostTask = new HttpPostTask();	
		
		httpPostTask.setUrl("http://203.0.113.10:8080/businessServer/project/interfaces/Interface4Client/getAssociatorAddressByAddressId.json");

		httpPostTask.setParams(args);
		httpPostTask.setCallback(new AddressDetailCallback(this));
		httpPostTask.execute();
		controller.showLoading(R.string.progress_loading);
		
	}
	//加载省列表
	private void loadProvinces(){
		// The province request carries no parameters; ProvinceListCallback fills the province
		// lists, and the spinner's selection then drives loadCities.
		if (isNetworkAvailable()) {
			
			
			HttpPostTask httpPostTask = new HttpPostTask();	
			
			httpPostTask.setUrl("http://203.0.113.10:8080/businessServer/project/interfaces/Interface4Client/getProvinceList.json");
			httpPostTask.setCallback(new ProvinceListCallback(this));
			httpPostTask.execute();
			controller.showLoading(R.string.progress_loading);
		} else {

			Toast.makeText(context, R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
		}
	}
	// 加载城市数据
	final void loadCities() {
		if (isNetworkAvailable()) {
			Map<String, String> args = new HashMap<String, String>();
			// Reads selectedProvinceId, so ProvinceSelectListener sets that field before calling
			// this; CityListCallback handles the reply.
			args.put("provinceId", selectedProvinceId);
			HttpPostTask httpPostTask = new HttpPostTask();	
			
			httpPostTask.setUrl("http://203.0.113.10:8080/businessServer/project/interfaces/Interface4Client/getCityList.json");

			httpPostTask.setParams(args);
			httpPostTask.setCallback(new CityListCallback(this));
			httpPostTask.execute();
			controller.showLoading(R.string.progress_loading);
		} else {

			Toast.makeText(context, R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
		}
	}
	//加载地区数据
	final void loadDistricts() {
		if (isNetworkAvailable()) {
			Map<String, String> args = new HashMap<String, String>();
			// Reads selectedCityId, set by CitySelectListener just before it calls this;
			// DistrictListCallback handles the reply.
			args.put("cityId", selectedCityId);
			HttpPostTask httpPostTask = new HttpPostTask();	
			
			httpPostTask.setUrl("http://203.0.113.10:8080/businessServer/project/interfaces/Interface4Client/getDistrictList.json");

			httpPostTask.setParams(args);
			httpPostTask.setCallback(new DistrictListCallback(this));
			httpPostTask.execute();
			controller.showLoading(R.string.progress_loading);
		} else {

			Toast.makeText(context, R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
		}
	}
	
	// 检验是否是数字组成
	public boolean isDigitsOnly(String str) {
		// matches() must cover the whole string, so "" gives true and "12a" gives false; callers
		// reject empty text before this check.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
	@Override
	public String getPageName() {
		return "新建联系地址";
	}
	
	/**
	 * Spinner adapter over a list of names held by reference: getView builds the closed-spinner
	 * row, getDropDownView the rows of the open list.
	 */
	class TextListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		Context context;
		private List<String> items;
		public TextListAdapter(Context context,List<String> items) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return items != null ? items.size() : 0;
		}
		
		//下拉列表的视图
		@Override
		public View getDropDownView(int position, View convertView,ViewGroup parent) {
			if (convertView == null) {

				// A recycled view is reused; inflating against parent without attaching lets the
				// parent's layout parameters apply.
				convertView = inflater.inflate(R.layout.layout_spinner_drop_addr, parent,false);

			}
			//下拉菜单列表样式
			TextView textView = (TextView) convertView.findViewById(R.id.sp_drop_addr);
			textView.setText(items.get(position));
			return convertView;
		
		}

		@Override
		public Object getItem(int position) {
			// With a null list the boxed position is returned, but getCount is then 0, so no row
			// asks for it.
			return items != null ? items.get(position) : Integer.valueOf(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {//原始的样式，点开之前的显示样式
			ViewHolder viewHolder;
			// New rows store their TextView in a ViewHolder tag so recycled rows skip
			// findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_spinner_text,null);

				viewHolder.text = (TextView) convertView.findViewById(R.id.text_sp);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.text.setText((String) getItem(position));
			
			return convertView;
		}
		
		class ViewHolder {
			TextView text;
			
		}
	}
}

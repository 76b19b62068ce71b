/*
 * Shows the notice list. The adapter starts from the application's cached list; on the first
 * startAnimation with an empty cache, the page requests notices, and onActionPerformed shows the
 * reply. A tapped notice is marked read in memory and in the database, then opens page state 21
 * with its author and title. NoticeAdapter shows one placeholder row when there are no items and
 * otherwise one row per RecordInfo, loading icons through the page's ImageLoader, which is stopped
 * on pause.
 */
package com.dratetec.android.app.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetec.android.MyApplication;
import com.dratetec.android.R;
import com.dratetec.android.app.control.ImageLoader;
import com.dratetec.android.app.control.MyImageView;
import com.dratetec.android.image.DrateTecTask;
import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.BasePage;
import com.dratetec.android.model2.Options;
import com.dratetec.android.model2.PageCallbacks;
import com.dratetec.android.model2.RangeState;
import com.dratetec.android.model2.RecordData;
import com.dratetec.android.model2.RecordGroup;
import com.dratetec.android.model2.RecordInfo;
import com.dratetec.android.provider.StationProvider;
import com.dratetec.android.tools.Utils;
import com.dratetec.android.widget.ItemAdapter;
import com.dratetec.android.widget.MListView;

import java.util.List;

public class NoticePage extends BasePage implements OnClickListener,
		OnItemClickListener {
	/**
	 * Page index passed to getNotices when the list is first requested.
	 */
	private static final int FIRST_PAGE = 0;
	/**
	 * State last given to updateState; refreshContent switches back to it, and it is 1 until the
	 * first update.
	 */
	private int pageIndex = 1;

	private Context context;
	private PageCallbacks pageHost;
	private StationProvider noticeProvider;
	private ImageLoader imageLoader;
	private MListView listView;
	private NoticeAdapter adapter;

	/**
	 * False until the first startAnimation; later calls only set the adapter on the list again and
	 * never re-request.
	 */
	private boolean loaded = false;

	public NoticePage(Context context, View parent, PageCallbacks callbacks) {
		super(context, parent, callbacks);
		this.context = context;
		this.pageHost = callbacks;

		imageLoader = new ImageLoader(context);
		noticeProvider = new StationProvider(context);
		noticeProvider.setListener(this);

		listView = (MListView) parent.findViewById(R.id.list1_container);
		listView.setOnItemClickListener(this);
		adapter = new NoticeAdapter(this.context);
		listView.setAdapter(adapter);
		// The cached list is shown at once, and a request is made only when that cache is empty.
		adapter.setItems(MyApplication.getInstance().getDataList());
		
		// 返回按钮监听器
		pageHost.findTitleView(getCurrentPage()).findViewById(
				R.id.btn_goBack).setOnClickListener(this);
	}

	@Override
	public void showFragment(int index, Options options) {
		super.showFragment(index, options);
	}

	@Override
	public void updateState(int newState, int oldState) {
		pageIndex = newState;
		super.updateState(newState, oldState);
	}

	@Override
	public void setDataModel(RangeState t) {
	}

	@Override
	public void startAnimation(Animation animation, int state) {
		if (loaded) {
			listView.setAdapter(adapter);
		} else {
			loaded = true;
			if (MyApplication.getInstance().getDataList()
					.size() == 0) {
				DrateTecTask task = noticeProvider.getNotices(FIRST_PAGE, -1);
				// The loading indicator is tied to the task and hidden at the start of
				// onActionPerformed.
				pageHost.showLoading(task, R.string.progress_loading);
			}
		}
	}

	@Override
	public void setCurrentPage(int state) {
		super.setCurrentPage(state);
	}

	@Override
	public int getCurrentPage() {
		return 9;
	}

	@Override
	public void refreshContent() {
		pageHost.switchPage(getCurrentPage(), pageIndex,
				AnimationPresets.slideInFromLeft, AnimationPresets.slideOutToRight);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		refreshContent();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		imageLoader.stop();
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_goBack:
			refreshContent();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActionPerformed(int action, int lastError,
			RecordData recordData) {
		// Loading is hidden for every answer, including one with null recordData.
		pageHost.hideLoading();
		if (recordData != null) {
			RecordGroup recordGroup;
			if (lastError == 0) { // succeeded
				SharedPreferences share = PreferenceManager
						.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = share.edit();
				RangeState range = pageHost.getDataModel();
				recordGroup = (RecordGroup) recordData.getPayload();

				// Only action 0 changes the list. It resets the data model's start and end counts
				// to 0, replaces the items with the group's records, and stores the group id under
				// preference_notice_trip_time.
				if (action == 0) {
					range.setStartCount(0);
					range.setEndCount(0);
					adapter.setItems(recordGroup.getRecords());
					editor.putLong(
							"preference_notice_trip_time",
							recordGroup.getGroupId());
					editor.commit();
				}
			} else {
				if (!TextUtils.isEmpty(recordData.getUrl())) {
					pageHost.showToast(recordData.getUrl());
				}
				if (action == 0) {
					// A failed action 0 clears the items, so the adapter falls back to its single
					// no-notice placeholder row.
					adapter.setItems((List<RecordInfo>) null);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The placeholder row is also clickable; a null or empty list returns here so no record is
		// looked up for it.
		if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
			return;
		}
		RecordInfo recordInfo = null;
		switch (parent.getId()) {
		case R.id.list1_container:
			recordInfo = adapter.getItems().get(position);
			break;
		default:
			break;
		}
		if (recordInfo != null) {
			// Marking the record hidden makes the adapter color it with bull_text_color on the
			// next bind; the database read flag is set to 1 for the record keyed by its url.
			recordInfo.setHidden(true);
			MyApplication.getInstance().getDbHelper()
					.updateBulletinReadFlag(recordInfo.getUrl(), 1); // update hidden
			// The next page receives the author as text and the title as payload.
			Options options = new Options();
			options.setText(recordInfo.getAuthor());
			options.withPayload(recordInfo.getTitle());
			pageHost.showPage(getCurrentPage(), 21,
					-1, options, -1,
					AnimationPresets.slideInFromRight, AnimationPresets.slideOutToLeft);
		}
	}

	@Override
	public String getPageName() {
		return "公告栏列表";
	}

	private class NoticeAdapter extends ItemAdapter {
		private List<RecordInfo> items;
		private LayoutInflater inflater;
		/**
		 * True when items is null or empty; getCount and getView use it to show the placeholder
		 * row instead of records.
		 */
		private boolean empty;

		public NoticeAdapter(Context context) {
			items = null;
			inflater = LayoutInflater.from(context);
		}

		public List<RecordInfo> getItems() {
			return items;
		}

		public void setItems(List<RecordInfo> items) {
			this.items = items;
			if (this.items == null || this.items.isEmpty()) {
				empty = true;
			} else {
				empty = false;
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// For example, null or empty items give 1 (the placeholder), and three records give 3.
			return empty ? 1 : (items != null ? items.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record; callers read records through getItems.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public void onViewRecycled(View view) {
			// Rows are checked for an icon1 view before release, since placeholder rows have none.
			MyImageView imageView = (MyImageView) view.findViewById(R.id.icon1);
			if (imageView != null) {
				imageView.release();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			NoticeViewHolder viewHolder;
			// Holder fields are filled only for notice rows; a placeholder's holder keeps null
			// views.
			if (convertView == null) {
				viewHolder = new NoticeViewHolder();
				if (empty) {
					view = inflater.inflate(R.layout.layout_loading_item, null);

					// The placeholder is marked isPlaceholder in MListView's layout params and
					// shows label_no_notice.
					MListView.ListLayoutParams listParams = new MListView.ListLayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					listParams.isPlaceholder = true;
					TextView textView = (TextView) view
							.findViewById(R.id.text1);
					textView.setText(R.string.label_no_notice);
					view.setLayoutParams(listParams);
				} else {
					view = inflater.inflate(R.layout.layout_notice_list_item,
							null);
					viewHolder.titleView = (TextView) view
							.findViewById(R.id.text1);
					viewHolder.pathView = (TextView) view
							.findViewById(R.id.text2);
					viewHolder.countView = (TextView) view
							.findViewById(R.id.text3);
					viewHolder.extraView = (TextView) view
							.findViewById(R.id.text4);
					viewHolder.dateView = (TextView) view
							.findViewById(R.id.text5);

					viewHolder.iconView = (MyImageView) view
							.findViewById(R.id.icon1);
					// The icon is measured with no constraints, and its layout size is pinned to
					// that measured width and height before any image is loaded.
					viewHolder.iconView.measure(View.MeasureSpec.UNSPECIFIED,
							View.MeasureSpec.UNSPECIFIED);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							viewHolder.iconView.getMeasuredWidth(),
							viewHolder.iconView.getMeasuredHeight());
					viewHolder.iconView.setLayoutParams(params);
				}
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (NoticeViewHolder) view.getTag();
			}

			if (!empty) {
				RecordInfo recordInfo = items.get(position);
				// Read notices use bull_text_color and unread ones use textcolor.
				int textId = recordInfo.isHidden() ? R.color.bull_text_color
						: R.color.textcolor;
				viewHolder.titleView.setTextColor(context.getResources()
						.getColor(textId));
				viewHolder.titleView.setText(recordInfo.getTitle());
				viewHolder.countView.setVisibility(View.GONE);
				viewHolder.extraView.setVisibility(View.GONE);

				viewHolder.pathView.setText(Utils.nullToEmpty(recordInfo
						.getPath()));
				viewHolder.dateView.setText(Utils.formatRelativeDate(recordInfo
						.getTimestamp()));

				// set and load icon
				if (!TextUtils.isEmpty(recordInfo.getNote())) {
					// The note string is the key given to the loader; the tag is that key plus
					// "@1". An icon is requested only when the note is non-empty.
					viewHolder.iconView.setTag(recordInfo.getNote() + "@1");
					viewHolder.iconView.bindLoader(imageLoader, recordInfo.getNote());
					imageLoader.load(recordInfo.getNote(), viewHolder.iconView);
				}
			}
			// Each row's view id is set to its list position.
			view.setId(position);
			return view;
		}

		class NoticeViewHolder {
			TextView titleView;
			TextView countView;
			TextView pathView;
			TextView extraView;
			TextView dateView;
			MyImageView iconView;
		}
	}
}

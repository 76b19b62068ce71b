/*
 * Shows a row of image children as a horizontally paged gallery. It pages between them by touch or
 * by a timed auto-scroll, and draws a position indicator on top. Every animated move goes through
 * one Scroller: setSelection and snapToNearestItem start relative scrolls after resetting
 * lastScrollX to 0, and computeScroll applies each frame's delta to the scroll offset, snapping
 * once the scroller finishes if snapPending is set. selectedPosition is shared by layout,
 * snapping, drawing and tap handling, and each change is reported to the listener with the old and
 * new index. Children are built by setImagesAndLinks or setImageUrls, and setImgLink attaches
 * links to them afterwards.
 */
package com.dratetec.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.dratetec.android.WebActivity;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ImageBrowser extends ViewGroup {

	/**
	 * Scroller positions are distances from 0, not absolute scroll values, so lastScrollX must be
	 * reset to 0 before every startScroll or computeScroll would apply a wrong first delta.
	 */
	Scroller scroller;
	/**
	 * May be null; every call through it is guarded.
	 */
	OnImageChangedListener imageChangedListener;
	
	private int touchSlop;
	/**
	 * Both stay 0 unless isSplitWidth is set, which makes them 60 and 90. Every position formula
	 * in snapping and setSelection subtracts itemOverlap times the index so that it matches
	 * onLayout.
	 */
	private int itemOffsetLeft = 0;
	private int itemOverlap = 0;
	
	private Context context;
	/**
	 * Recorded on every ACTION_DOWN, whatever the drag state, so that ACTION_UP can test for a
	 * tap.
	 */
	private float tapDownX;
	private float tapDownY;
	/**
	 * Origin for deciding the drag direction; set only while the touch is idle and no horizontal
	 * drag has been detected yet.
	 */
	private float touchDownX;
	private float touchDownY;
	
	/**
	 * Field initializers run after the super constructor, so getContext() already returns the
	 * view's context here.
	 */
	private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureListener(this));
	
	private boolean drawPressCircle = false;
	private boolean drawPressLine = false;
	
	/**
	 * When set and both drawables are non-null, drawable indicators replace the circle and line
	 * styles.
	 */
	private boolean useDrawableIndicator = false;
	private Drawable unselectedDrawable;
	private Drawable selectedDrawable;
	
	/**
	 * Defaults, replaced by the styled dimensions read in the constructor.
	 */
	private int indicatorHeight = 20;
	private int indicatorSpacing = 20;
	private int indicatorSize = 8;
	private boolean showIndicatorBackground = true;
	private Paint backgroundPaint;
	private Paint indicatorPaint;
	private Paint selectedIndicatorPaint;
	private Paint linePaint;
	/**
	 * Set from the padding given to setIndicatorDrawables; bottomInset is added to the y
	 * coordinates of every indicator style.
	 */
	private int bottomInset = 0;
	private int rightInset = 0;
	
	int selectedPosition = 0;
	int lastScrollX;
	
	private int zoomHeight = 450;
	
	/**
	 * While true, computeScroll stops the motion at the strip ends and snaps when the scroller
	 * finishes. Touch-up snaps on its own only when this is false, so a snap is never started
	 * twice.
	 */
	boolean snapPending = false;
	boolean allowZoom = false;
	
	boolean isScrolling = false;
	/**
	 * Becomes false once a gesture moves vertically past touchSlop; the rest of that gesture then
	 * goes to super.onTouchEvent. It is reset on up or cancel.
	 */
	private boolean isTouchIdle = true;
	private boolean isHorizontalDrag = false;
	
	/**
	 * Auto-scroll works by posting message 0 to autoScrollHandler after autoScrollInterval
	 * milliseconds.
	 */
	boolean isAutoScrollReady = true;
	boolean autoScrollEnabled = false;
	long autoScrollInterval = 5000L;
	
	@SuppressLint("HandlerLeak")
	Handler autoScrollHandler = new AutoScrollHandler(this);

	private int getResourceIdByName(String name) {
		// Builds a fully qualified name such as package + ":attr/zoomHeight" and passes null type
		// and package, so the name must carry its own colon and type; getIdentifier returns 0 when
		// the name is not found.
		return getResources().getIdentifier(getContext().getPackageName() + name, null, null);
	}

	public ImageBrowser(Context context) {
		this(context, null, android.R.attr.mapViewStyle);
	}

	public ImageBrowser(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.mapViewStyle);
	}

	public ImageBrowser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// ViewGroups skip their own drawing by default; clearing the flag lets the view's draw
		// pass run.
		this.setWillNotDraw(false);
		
		scroller = new Scroller(getContext());
		
		// Array indices follow the order of the ids: pressHeight to indicatorHeight, sepWidth to
		// indicatorSpacing, cirWidth to indicatorSize, zoomHeight to zoomHeight. Any exception
		// leaves the defaults 20, 20, 8 and 450.
		try {
			TypedArray a = context.obtainStyledAttributes(attrs,
					new int[] {
							getResourceIdByName(":attr/pressHeight"),
							getResourceIdByName(":attr/sepWidth"),
							getResourceIdByName(":attr/cirWidth"),
							getResourceIdByName(":attr/zoomHeight") });

			// 取得声明的自定义属性值
			indicatorHeight = (int) a.getDimension(0, 20F);
			indicatorSpacing = (int) a.getDimension(1, 20F);
			indicatorSize = (int) a.getDimension(2, 8F);
			zoomHeight = (int) a.getDimension(3, 450F);
			a.recycle();
		} catch (Exception e) {
		}

		// 布尔属性
		String schemaNS = "http://schemas.android.com/apk/"
				+ "res-auto";
		// With null attrs, as when the view is created in code, zoom, line and split width are off
		// and circles are on.
		allowZoom = attrs != null && attrs.getAttributeBooleanValue(schemaNS, "isAllowZoom",
				false);
		drawPressCircle = attrs == null || attrs.getAttributeBooleanValue(schemaNS,
				"isDrawPressCir", true);
		drawPressLine = attrs != null && attrs.getAttributeBooleanValue(schemaNS,
				"isDrawPressLine", false);
		boolean splitWidth = attrs != null && attrs.getAttributeBooleanValue(schemaNS,
				"isSplitWidth", false);
		// Example: with children 480 wide, child 0 spans 60..420 and child 1 starts its slot at
		// 390.
		if (splitWidth) {
			itemOffsetLeft = 60;
			itemOverlap = 90;
		}
		
		backgroundPaint = new Paint();
		backgroundPaint.setColor(0xF8726F6D);
		backgroundPaint.setStyle(Paint.Style.FILL);
		
		indicatorPaint = new Paint();
		indicatorPaint.setColor(0xFFABAAAA);
		indicatorPaint.setStyle(Paint.Style.FILL);
		selectedIndicatorPaint = new Paint();
		selectedIndicatorPaint.setColor(0xFFFFFFFF);
		selectedIndicatorPaint.setStyle(Paint.Style.FILL);
		linePaint = new Paint();
		linePaint.setColor(0xff00ff00);
		linePaint.setStyle(Paint.Style.FILL);
		
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
	}

	
	/**
	 * 边界回弹
	 */
	private boolean scrollBackToBounds(boolean left) {
		// Measures the offset from width times selectedPosition. Example: width 480, selected 2,
		// scrollX 1000 gives 40; with left false it jumps back 40 and returns false, with left
		// true it leaves the offset and returns true.
		boolean snapped = false;
		int distance = getScrollX() - getWidth() * selectedPosition;
		if (distance != 0) {
			if ((distance < 0 && left) || (distance > 0 && !left)) {
				scrollBy(-distance, 0);
			} else {
				snapped = true;
			}
		}
		return snapped;
	}

	/**
	 * 靠边缘调整
	 */
	private void snapToNearestItem() {
		int childCount = getChildCount();
		if (childCount == 0) {
			return;
		}
		
		// Stops any running animation so the new relative scroll starts from the current offset.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		View firstChild = getChildAt(0);
		// Negative means the view is scrolled left of the first item's centred position. Example:
		// width 480, child 480, scrollX -50 gives -50, so the view scrolls +50 back to 0.
		int centerX = getScrollX() + getWidth() / 2;
		centerX -= firstChild.getMeasuredWidth() / 2;

		if (centerX < 0) {
			lastScrollX = 0;
			scroller.startScroll(lastScrollX, 0, -centerX, 0);
			if (selectedPosition != 0) {
				if (getChildAt(selectedPosition) != null) ((ImageItemView) getChildAt(selectedPosition)).reset();
				if (imageChangedListener != null) {
					imageChangedListener.onImageChanged(this, selectedPosition, 0);
				}
			}
			selectedPosition = 0;
			postInvalidate();
		} else {
			// Assumes every child has the first child's width.
			int totalWidth = (firstChild.getMeasuredWidth() - itemOverlap) * childCount;

			View lastChild = getChildAt(childCount - 1);
			// Positive means the view is past the last item's centred position. Example: 3
			// children of 480, overlap 0, scrollX 1000: 1000+240+240-1440 = 40, so it scrolls back
			// 40 to 960.
			centerX = getScrollX() + getWidth() / 2;
			centerX += lastChild.getMeasuredWidth() / 2;
			centerX -= itemOverlap;
			centerX -= totalWidth;
			if (centerX > 0) {
				lastScrollX = 0;
				scroller.startScroll(lastScrollX, 0, -centerX, 0);
				if (selectedPosition != childCount - 1) {
					// The listener is called only when the old child exists.
					ImageItemView imageItemView = (ImageItemView) getChildAt(selectedPosition);
					if (imageItemView != null) {
						imageItemView.reset();
						if (imageChangedListener != null) {
							imageChangedListener.onImageChanged(this, selectedPosition,
									childCount - 1);
						}
					}
				}
				selectedPosition = childCount - 1;
				postInvalidate();
			} else {
				int closestChild = 0;
				int distanceToClosestChild = 0;
				int closestChildCenter = Integer.MAX_VALUE;
				int measuredWidth = 0;
				int i = 0;
				// measuredWidth runs through child i, so each centerX is the signed scroll needed
				// to centre that child. Example: widths 480, screen 480, scrollX 500 gives -500,
				// -20 and 460, so child 1 wins with -20.
				while (i < childCount) {
					View child = getChildAt(i);
					measuredWidth = measuredWidth + child.getMeasuredWidth();
					centerX = measuredWidth - getWidth() / 2;
					centerX = centerX - child.getMeasuredWidth() / 2
							- getScrollX() - itemOverlap * i;
					if (Math.abs(centerX) < closestChildCenter) {
						closestChildCenter = Math.abs(centerX);
						closestChild = i;
						distanceToClosestChild = centerX;
					}
					i++;
				}
				
				//偏移超过屏幕宽度的1/8时切换到相邻一项
				if (selectedPosition == closestChild) {
					if (Math.abs(distanceToClosestChild) >  getWidth() / 8){
						if(distanceToClosestChild<0){
							if(closestChild<childCount-1){
								distanceToClosestChild += getWidth() - itemOverlap;
								closestChild++;
							}
						}else if(distanceToClosestChild>0){
							if(closestChild>0){
								distanceToClosestChild -= getWidth() - itemOverlap;
								closestChild--;
							}
						}
					}
				}
				
				lastScrollX = 0;
				scroller.startScroll(0, 0, distanceToClosestChild, 0);
				// The old child is reset and the listener is told before selectedPosition is
				// overwritten, so it receives the previous index.
				if (selectedPosition != closestChild) {
					if (getChildAt(selectedPosition) != null) ((ImageItemView) getChildAt(selectedPosition)).reset();
					if (imageChangedListener != null) {
						imageChangedListener.onImageChanged(this, selectedPosition,
								closestChild);
					}
				}
				selectedPosition = closestChild;
				postInvalidate();
			}
		}
	}

	/**
	 * Static accessor for other classes in this package.
	 */
	static boolean scrollBrowserBackToBounds(ImageBrowser browser, boolean left) {
		return browser.scrollBackToBounds(left);
	}

	
	/**
	 * 清空所有的子节点
	 */
	public void releaseAll() {
		// Auto-scroll is stopped first so that no pending message fires while children are being
		// released. Every child must be an ImageItemView.
		autoScrollEnabled = false;
		autoScrollHandler.removeMessages(0);
		
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			((ImageItemView) getChildAt(i)).release();
		}
		if (childCount != 0) {
			this.removeAllViews();
		}
	}
	
	/**
	 * @param[in]imageList 图片表
	 * @param[in]imgLinkList 图片链接表
	 */
	public void setImagesAndLinks(ArrayList imageList, ArrayList imgLinkList) {
		// imgLinkList is read whenever imageList has entries, so it must be non-null then. Extra
		// links are ignored, and images beyond the link count get no link.
		if (getChildCount() != 0) {
			this.removeAllViews();
		}
		
		if (imageList != null) {
			int imageCount = imageList.size();
			for (int i = 0; i < imageCount; i++) {
				ImageItemView imageItemView = new ImageItemView(getContext());
				imageItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				imageItemView.setZoom(allowZoom, zoomHeight);
				imageItemView.setImageDrawable((Drawable)imageList.get(i));
				if (i < imgLinkList.size()) {
					imageItemView.setAdUrl((String)imgLinkList.get(i));
				}
				addView(imageItemView);
			}

			requestLayout();
			invalidate();
		}
	}

	public void configureAutoScroll(boolean enabled, long interval) {
		autoScrollInterval = interval;
		autoScrollEnabled = enabled;

		// Removing the pending message first keeps repeated calls from stacking timers; touch-up
		// calls this to restart the interval from the release.
		autoScrollHandler.removeMessages(0);

		if (autoScrollEnabled) 
			autoScrollHandler.sendEmptyMessageDelayed(0, autoScrollInterval);
	}

	/**
	 * padding must be non-null, and only its right and bottom are used. Placement and spacing come
	 * from the unselected drawable's bounds, so the caller must set bounds.
	 */
	public void setIndicatorDrawables(boolean useDrawable, Drawable unselected, Drawable selected, Rect padding) {
		useDrawableIndicator = useDrawable;
		unselectedDrawable = unselected;
		selectedDrawable = selected;
		rightInset = padding.right;
		bottomInset = padding.bottom;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			if (snapPending) {
				int childCount = getChildCount();
				if (childCount > 0) {
					int lastWidth = getChildAt(childCount - 1).getMeasuredWidth();
					int firstWidth = getChildAt(0).getMeasuredWidth();
					int stripWidth = childCount * getWidth();
					// Example: 3 children and a width of 480 stop the motion when scrollX is above
					// 960 or below 0. It returns without clearing snapPending, so the next frame,
					// with the scroller finished, snaps.
					if ((getScrollX() > stripWidth - lastWidth) || (getScrollX() < firstWidth - getWidth())) {
						if (!scroller.isFinished())
							scroller.abortAnimation();
						postInvalidate();
						return;
					}
				}
			}
			
			//平移
			int deltaX = scroller.getCurrX() - lastScrollX;
			lastScrollX = scroller.getCurrX();
			scrollTo(deltaX + getScrollX(), 0);
			postInvalidate();
		} else if (snapPending && scroller.isFinished()) {
			snapPending = false;
			snapToNearestItem();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The indicators are drawn after the children, so they sit on top. getScrollX() is added
		// to x because the canvas is in scrolled coordinates; this keeps the indicators fixed on
		// screen.
		super.dispatchDraw(canvas);

		int imageCount = getChildCount();
		if (imageCount > 0) {
			if (useDrawableIndicator) {
				if (unselectedDrawable != null && selectedDrawable != null) {
					Rect rect = unselectedDrawable.getBounds();
					int indicatorX = getMeasuredWidth() - rightInset - rect.width();
					int indicatorY = getMeasuredHeight() - bottomInset - rect.height();
					// Placed from right to left starting at the right inset, so the last item is
					// rightmost; each step is the drawable width plus the spacing.
					for (int i = imageCount - 1; i >= 0; i--) {
						canvas.save();
						canvas.translate(indicatorX + getScrollX(), indicatorY);
						if (i == selectedPosition){
							selectedDrawable.draw(canvas);
						}else {
							unselectedDrawable.draw(canvas);
						}
						canvas.restore();
						indicatorX = indicatorX - rect.width() - indicatorSpacing;
					}
				}
			} else {
				if (drawPressCircle){
					if (showIndicatorBackground) {
						Rect rect = new Rect(
								getScrollX(),
								getMeasuredHeight() - indicatorHeight
										+ bottomInset, getMeasuredWidth()
										+ getScrollX(), getMeasuredHeight());
						canvas.drawRect(rect, backgroundPaint);
					}
					
					// Example: 3 images, size 8, spacing 20: total 64, a width of 480 gives a
					// start of 208 and a first centre of 212.
					int totalWidth = indicatorSize * imageCount + indicatorSpacing * (imageCount - 1);
					int indicatorStartX = (getMeasuredWidth() - totalWidth) / 2;//居中
					int indicatorX = indicatorSize / 2 + indicatorStartX;
					int indicatorY = getMeasuredHeight() - indicatorHeight / 2 + bottomInset;
					for (int i = 0; i < imageCount; i++) {
						if (i == selectedPosition)
							canvas.drawCircle(indicatorX + getScrollX(),
									indicatorY, indicatorSize / 2,
									selectedIndicatorPaint);
						else
							canvas.drawCircle(indicatorX + getScrollX(),
									indicatorY, indicatorSize / 2,
									indicatorPaint);
						// Each next centre moves by the spacing plus half the size, which is 24
						// with the defaults.
						indicatorX = indicatorX + indicatorSpacing + indicatorSize / 2;
					}
				}else if(drawPressLine){
					if (showIndicatorBackground) {
						Rect rect = new Rect(getScrollX(), getMeasuredHeight()
										- indicatorSize + bottomInset,
								getMeasuredWidth() + getScrollX(),
								getMeasuredHeight());
						canvas.drawRect(rect, backgroundPaint);
					}
					
					// Example: a width of 480, 4 images and selected 1 give a 240 px bar from the
					// left edge; the last item fills the width.
					int lineWidth = getMeasuredWidth() / imageCount;
					lineWidth = lineWidth *(selectedPosition + 1);
					Rect lineRect = new Rect(getScrollX(), getMeasuredHeight()
									- indicatorSize + bottomInset,
							lineWidth + getScrollX(), getMeasuredHeight());
					canvas.drawRect(lineRect,linePaint);
				}
			}
		}
	}

	public int getSelectedItemPosition() {
		return selectedPosition;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Example: children 480 wide, offset 60, overlap 90: child 0 spans 60..420 and child 1
		// spans 450..810. GONE children do not advance x, and each child is centred vertically.
		int x = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();
				int y = getHeight() / 2 - child.getMeasuredHeight() / 2;
				child.layout(itemOffsetLeft + x, y, (x + childWidth) - itemOffsetLeft, childHeight + y);
				x = x + (childWidth - itemOverlap);
			}
		}
		// Re-centres on the current item after every layout, which starts a scroll animation.
		setSelection(selectedPosition);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children get the parent's specs, so MATCH_PARENT children come out as wide as the
		// browser, which the width-based snap arithmetic relies on.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		int eventAction = event.getAction();
		if (eventAction == MotionEvent.ACTION_DOWN) {
			tapDownX = event.getX();
			tapDownY = event.getY();
		}
		
		// An up within 30 px of the down on both axes counts as a tap in either touch state. It
		// opens WebActivity with the selected child's link under "url" when that link is
		// non-empty, using the context from setmContext.
		if ((eventAction == MotionEvent.ACTION_UP)
				&& Math.abs(event.getX() - tapDownX) < 30
				&& Math.abs(event.getY() - tapDownY) < 30) {
			// click
			ImageItemView imageItem = (ImageItemView) getChildAt(selectedPosition);
			if (imageItem != null && !imageItem.getAdUrl().equals("")) {
				Intent intent = new Intent(this.context, WebActivity.class);
				intent.putExtra("url", imageItem.getAdUrl());
				this.context.startActivity(intent);
			}
		}else if (!isTouchIdle) {
			if ((eventAction == MotionEvent.ACTION_UP)
					|| (eventAction == MotionEvent.ACTION_CANCEL)) {
				isAutoScrollReady = true;
				configureAutoScroll(autoScrollEnabled, autoScrollInterval);
				if (imageChangedListener != null) {
					imageChangedListener.onTouch(event);
				}
				isTouchIdle = true;
				isHorizontalDrag = false;
				if (!snapPending) {
					snapToNearestItem();
				}
			}
			
			result = super.onTouchEvent(event);
		} else {
			// 3个触屏动作：按下，滑动，抬起
			if (!isHorizontalDrag && isTouchIdle) {
				float x = event.getX();
				float y = event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownY = y;
					touchDownX = x;
					break;

				case MotionEvent.ACTION_MOVE:
					int verticalDistance = (int) Math.abs(y - touchDownY);
					int horizontalDistance = (int) Math.abs(x - touchDownX);
					// 纵向移动
					boolean verticalMove = verticalDistance > touchSlop;
					if (horizontalDistance > touchSlop) {
						isHorizontalDrag = true;
					}
					if (verticalMove) {
						// 纵向移动
						if (imageChangedListener != null) {
							imageChangedListener.onVerticalScroll();
						}
						isTouchIdle = false;
					}
					break;
				}
			}
			
			if (imageChangedListener != null) {
				imageChangedListener.onTouch(event);
			}
			// 交给当前图片处理缩放
			if (allowZoom) {
				// Requires a child at selectedPosition whenever zoom is on, since the cast result
				// is used without a check.
				ImageItemView imageItemView = (ImageItemView) getChildAt(selectedPosition);
				imageItemView.handleZoomTouch(event);
			}
			// Receives every event of a horizontal or undecided gesture, including the down, so
			// that it can track flings.
			gestureDetector.onTouchEvent(event);
			
			if ((eventAction == MotionEvent.ACTION_UP)
					|| (eventAction == MotionEvent.ACTION_CANCEL)) {
				isAutoScrollReady = true;
				configureAutoScroll(autoScrollEnabled, autoScrollInterval);
				isTouchIdle = true;
				isHorizontalDrag = false;
				if (!snapPending) {
					snapToNearestItem();
				}
			}
			result = true;
		}
		return result;
	}

	public void setAutoScroll(boolean enabled) {
		configureAutoScroll(enabled, autoScrollInterval);
	}

	public void setImageUrls(ArrayList imgUrls) {
		if (imgUrls != null) {
			// Existing children are reused, new ones are added, or extras are removed from the
			// end. Example: 5 children, 3 URLs and selected 4 give selected 2; an empty list
			// removes all children and leaves 0.
			int imgUrlSize = imgUrls.size();
			int childNums = getChildCount();
			if (imgUrlSize > childNums) {
				int i;
				// 先更改已有子view的url
				for (i = 0; i < childNums; i++) {
					((ImageItemView) getChildAt(i)).setUrl((String) imgUrls.get(i));
				}
				// 再为剩余的url增加子view
				for (i = 0; i < imgUrlSize - childNums; i++) {
					ImageItemView imageItemView = new ImageItemView(getContext(), (String) imgUrls.get(i + childNums));
					imageItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					imageItemView.setZoom(allowZoom, zoomHeight);
					addView(imageItemView);
				}
				requestLayout();
				invalidate();
			} else {
				for (int i = 0; i < imgUrlSize; i++) {
					((ImageItemView)getChildAt(i)).setUrl((String)imgUrls.get(i));
				}
				
				for (int i = childNums -1; i >= imgUrlSize; i--) {
					removeViewAt(i);
				}
				if (selectedPosition >= imgUrlSize) selectedPosition = Math.max(imgUrlSize - 1, 0);
			}
		}
	}

	public void setImgLink(ArrayList imgLinks) {
		if (imgLinks != null) {
			// Both branches set links on the first min(linkCount, childCount) children; extra
			// links are ignored and the remaining children keep their previous link.
			int linkCount = imgLinks.size();// 传入的图片链接表有多少项
			int childCount = this.getChildCount();
			if (linkCount <= childCount) {
				int i;
				for (i = 0; i < linkCount; i++) {
					((ImageItemView) this.getChildAt(i))
							.setAdUrl((String) imgLinks.get(i));
				}
			} else {
				int j;
				for (j = 0; j < childCount; j++) {
					((ImageItemView) this.getChildAt(j))
							.setAdUrl((String) imgLinks.get(j));
				}
			}
		}
	}
	
	public void setOnImageChangedListener(OnImageChangedListener listener) {
		this.imageChangedListener = listener;
	}

	public void setSelection(int selected) {
		// When the index changes, the old child is reset and the listener is notified before the
		// scroll starts.
		if (selected < getChildCount()) {
			if (selectedPosition != selected) {
				//还原前一个
				ImageItemView imageItemView = (ImageItemView) getChildAt(selectedPosition);
				if (imageItemView != null) {
					imageItemView.reset();
				}
				//通知选中项变化
				if (imageChangedListener != null) {
					imageChangedListener.onImageChanged(this, selectedPosition, selected);
				}
			}
			selectedPosition = selected;
			
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			
			// Before the first layout, only the index is stored; onLayout applies it later.
			if (getHeight() != 0) {
				// Example: widths 480, screen 480, overlap 0, selected 2, scrollX 0: 960-240+240 =
				// 960, so the view animates 960.
				int x = 0;
				for (int i = 0; i < selected; i++) {
					View child = getChildAt(i);
					if (child != null) {
						x = x + child.getMeasuredWidth();
					}
				}
				x = x - getWidth() / 2;
				x = x + getChildAt(selected).getMeasuredWidth() / 2;
				x = x - itemOverlap * selected;
				// Subtracting the current offset turns the target into the relative distance that
				// startScroll expects.
				x = x - getScrollX();
				
				lastScrollX = 0;
				scroller.startScroll(lastScrollX, 0, x, 0);
				postInvalidate();
			}
		}
	}

	/**
	 * Supplies the context used to start the link activity on a tap; this is the only place the
	 * field is set.
	 */
	public void setmContext(Context context) {
		this.context = context;
	}
}

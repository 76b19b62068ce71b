/*
 * Lays out ZoomImageView children side by side, scrolls between them as pages and draws one of
 * three indicator styles along the bottom. onTouchEvent decides between horizontal paging and
 * yielding a vertical drag, then feeds the selected image's zoom handling and a
 * CarouselGestureListener. On release, snapToNearestItem picks an item. setSelection,
 * snapToNearestItem and flings all start the one Scroller from scrollLastX = 0, and computeScroll
 * adds each frame's change to the scroll position. selectedIndex is shared with the gesture
 * listener and AutoScrollHandler, and children are cast to ZoomImageView throughout.
 */
package com.dratetec.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.Scroller;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dratetec.android.R;

import java.util.ArrayList;

/**
 * Horizontally scrolling image carousel with page indicators
 *
 */

@SuppressLint("HandlerLeak")
public class CarouselView extends ViewGroup {
	/**
	 * Scroller x already applied by computeScroll; reset to 0 whenever a new scroll starts.
	 */
	int scrollLastX;//记录上一次固视点X轴坐标
	Scroller scroller;//滚动类
	ItemListener listener;
	int selectedIndex = 0;//记录当前选择的条目序号
	/**
	 * Set by onFling and cleared by computeScroll once the scroller finishes. While it is true, a
	 * finger release does not snap.
	 */
	boolean flinging = false;//记录当前是否处于惯性滑动状态
	boolean allowZoom = false;//记录是否允许放大

	/**
	 * Each child is shrunk by this much on both sides in onLayout.
	 */
	private int leftInset = 0;//记录左边偏移量
	/**
	 * Each following child starts this much further left, and the centring sums subtract i times
	 * this value.
	 */
	private int itemOverlap = 0;//记录条目之间的重叠宽度
	private boolean drawPressCircle = false;//记录是否绘制圆点指示器
	private boolean drawPressLine = false;//记录是否绘制线形指示器
	private boolean customIndicators = false;//记录是否使用自定义指示器图片
	private Paint dotPaint;//记录点的画笔
	private Paint selectedDotPaint;//记录选中圆点的画笔
	private Paint linePaint;//记录绘制结构线的画笔
	private Paint bottomBarPaint;//记录底部背景条的画笔
	private GestureDetector gestureDetector = new GestureDetector(getContext(), new CarouselGestureListener(this));//记录手势监听事件
	private int pressHeight = 20;//记录底部指示区域的高度
	private int sepWidth = 20;//记录圆点间隔
	private int cirWidth = 8;//记录圆点宽度
	private Drawable normalIndicator;//记录普通的圆点
	private Drawable selectedIndicator;//记录选中的圆点
	private int zoomHeight = 450;
	/**
	 * Distance in pixels a finger must move before onTouchEvent treats it as a drag.
	 */
	private int touchSlop;
	private Context context;
	private boolean showBottomBar = true;//是否显示底部引导条目
	private int bottomOffset = 0;//布局的底部偏移量
	private int rightOffset = 0;//布局的右边偏移量

	/**
	 * Set while the user drags the carousel.
	 */
	boolean userScrolling = false;

	private float startX;
	private float startY;
	private float downX;
	private float downY;
	
	
	/**
	 * Decides whether this view handles touch events itself or passes them
	 * on to the default handling.
	 *
	 */
	private boolean ownTouch = true;
	/**
	 * Set once horizontal movement passes touchSlop. After that the vertical test is skipped until
	 * the gesture ends.
	 */
	private boolean horizontalDragged = false;

	/**
	 * Flags to automatically scroll images.
	 */
	boolean autoScrollAllowed = true;
	boolean autoScroll = false;
	/**
	 * Delay in milliseconds between auto-advance steps.
	 */
	long autoScrollInterval = 5000;

	/**
	 * Auto-advance uses message what 0, so removeMessages(0) cancels any pending step.
	 */
	Handler autoScrollHandler = new AutoScrollHandler(this);

	/**
	 * Scrolls back onto the selected item when the offset from it matches
	 * the scroll direction.
	 *
	 * @return true if the view is off the selected item in the other direction
	 */
	boolean tryAlignToSelected(boolean scrollLeft) {

		// how far are we on the canvas?
		int left = getScrollX();
		int viewWidth = getWidth();
		// Assumes every item is one view width apart and ignores itemOverlap. At width 480,
		// selectedIndex 2 gives 960, and scrollX 1000 gives diff 40.
		int supposedLeft = selectedIndex * viewWidth;
		int diff = left - supposedLeft;

		if (diff != 0) {
			// With diff 40 and a positive drag distance, the view jumps back 40 px and returns
			// false. With a negative distance it returns true and does not move.
			if ((diff < 0 && scrollLeft) || (diff > 0 && !scrollLeft)) {
					scrollBy(-diff, 0);
			} else {
				return true;
			}
		}
		return false;
	}

	public CarouselView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);

		scroller = new Scroller(getContext());
		try {
			// Attribute ids are looked up by name at run time, and index order in the array
			// matches the getDimension calls below. If anything throws, the field defaults stay.
			TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
					resolveAttrId(":attr/pressHeight"),//0
					resolveAttrId(":attr/sepWidth"),//1
					resolveAttrId(":attr/cirWidth"),//2
					resolveAttrId(":attr/zoomHeight"),//3
			});

			// getDimension returns pixels, truncated here to int.
			pressHeight = (int)a.getDimension(0, 20);
			sepWidth = (int)a.getDimension(1, 20);
			cirWidth = (int)a.getDimension(2, 8);
			zoomHeight= (int)a.getDimension(3, 450);

			a.recycle();
		} catch (Exception e) {
		}
		
		// These flags are read straight from the AttributeSet in the res-auto namespace,
		// independent of the styled-attribute lookup above.
		String xmlns = "http://schemas.android.com/apk/res-auto";


		allowZoom = attrs != null && attrs.getAttributeBooleanValue(xmlns, "isAllowZoom", false);
		// With no attributes at all, the dot indicator is on and the other flags are off.
		drawPressCircle = attrs == null || attrs.getAttributeBooleanValue(xmlns, "isDrawPressCir", true);
		drawPressLine = attrs != null && attrs.getAttributeBooleanValue(xmlns, "isDrawPressLine", false);
		// Split mode insets the items and lets neighbours overlap
		boolean splitWidth = attrs != null && attrs.getAttributeBooleanValue(xmlns, "isSplitWidth", false);
		if (splitWidth) {
			// Fixed pixel values, not scaled for screen density.
			leftInset = 60;
			itemOverlap = 90;
		}

		// Prepare our drawing area
		bottomBarPaint = new Paint();
		bottomBarPaint.setColor(0xf8726f6d);
		bottomBarPaint.setStyle(Paint.Style.FILL);

		dotPaint = new Paint();
		dotPaint.setColor(0xffabaaaa);
		dotPaint.setStyle(Paint.Style.FILL);

		selectedDotPaint = new Paint();
		selectedDotPaint.setColor(0xffffffff);
		selectedDotPaint.setStyle(Paint.Style.FILL);

		linePaint = new Paint();
		linePaint.setColor(0xff00ff00);
		linePaint.setStyle(Paint.Style.FILL);

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	
	public void setmContext(Context context){
		this.context = context;
	}
	
	public CarouselView(Context context) {
		this(context, null, android.R.attr.mapViewStyle);
	}

	public CarouselView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.mapViewStyle);
	}

	private int resolveAttrId(String attrId) {
		// Builds a "package:attr/name" resource name; getIdentifier returns 0 when no such
		// attribute exists.
		return getResources().getIdentifier(getContext().getPackageName() + attrId, null, null);
	}

	public void setOnImageChangedListener(ItemListener l) {
		listener = l;
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int right = 0;
		int count = getChildCount();
		for (int i = 0 ; i < count ; i++) {
			View child = getChildAt(i);

			if (child.getVisibility() != View.GONE) {
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();

				// Children are centred vertically.
				int top = getHeight() / 2 - child.getMeasuredHeight() / 2;
				// At width 480, inset 60 and overlap 90, child 0 spans 60..420 and child 1 spans
				// 450..810.
				child.layout(leftInset + right, top, right + w - leftInset, top + h);
				right += w - itemOverlap;
			}
		}
		// Re-centres the selected child once positions are known, because setSelection skips
		// scrolling while the height is 0.
		setSelection(selectedIndex);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children get the carousel's own specs, so MATCH_PARENT children measure as wide as the
		// carousel, and the page arithmetic uses those widths.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * 设置是否显示底部背景条及底部偏移量
	 */
	public void setBottomBar(boolean showBottom, int bottomOffset) {
		showBottomBar = showBottom;
		this.bottomOffset = bottomOffset;
	}

	/**
	 * 设置底部显示的图片
	 */
	public void setIndicatorDrawables(boolean customIndicators, Drawable normalIndicator, Drawable selectedIndicator, Rect offset) {
		this.customIndicators = customIndicators;
		this.normalIndicator = normalIndicator;
		this.selectedIndicator = selectedIndicator;
		// offset must be non-null; only its right and bottom are used.
		rightOffset = offset.right;
		bottomOffset = offset.bottom;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		final int count = getChildCount();
		// Indicators are drawn after the children and shifted by getScrollX, so they stay fixed on
		// screen while the content scrolls.
		if (count > 0) {
			if (customIndicators) {
				if (normalIndicator != null && selectedIndicator != null) {
					// Both indicator drawables are placed using normalIndicator's bounds, so the
					// caller must set those bounds beforehand.
					Rect bounds = normalIndicator.getBounds();
					int indWidth = bounds.width();
					int indRight = getMeasuredWidth() - rightOffset - indWidth;
					int indHeight = getMeasuredHeight() - bottomOffset - bounds.height();
					// The row is right-aligned and drawn from the last item to the first, stepping
					// left by indWidth plus sepWidth.
					for (int i = count - 1; i >= 0; i--) {
						canvas.save();
						canvas.translate(getScrollX() + indRight, indHeight);
						if (i == selectedIndex) {
							selectedIndicator.draw(canvas);
						} else {
							normalIndicator.draw(canvas);
						}
						canvas.restore();
						indRight -= indWidth + sepWidth;
					}
				}
			} else if (drawPressCircle) {
				if (showBottomBar) {
					Rect b = new Rect(getScrollX(), getMeasuredHeight() - pressHeight + bottomOffset,
							getMeasuredWidth() + getScrollX(), getMeasuredHeight());
					canvas.drawRect(b, bottomBarPaint);
				}

				// With count 3, cirWidth 8 and sepWidth 20, width is 64. At a view width of 480,
				// left is 208 and the first dot centre is at 212.
				int width = cirWidth * count + sepWidth * (count - 1);
				int left = (getMeasuredWidth() - width) / 2;
				int right = left + cirWidth / 2;
				// Dots sit halfway up the bottom strip of height pressHeight, moved down by
				// bottomOffset.
				int top = getMeasuredHeight() - pressHeight / 2 + bottomOffset;

				for (int i = 0; i < count; i++) {
					if (i == selectedIndex) {
						canvas.drawCircle(getScrollX() + right, top, cirWidth / 2, selectedDotPaint);
					} else {
						canvas.drawCircle(getScrollX() + right, top, cirWidth / 2, dotPaint);
					}
					// Each step is sepWidth + cirWidth/2, so the example dots fall at 212, 236 and
					// 260.
					right += sepWidth + cirWidth / 2;
				}
			} else if (drawPressLine) {
				if (showBottomBar) {
					Rect b = new Rect(getScrollX(), getMeasuredHeight() - cirWidth + bottomOffset,
							getMeasuredWidth() + getScrollX(), getMeasuredHeight());
					canvas.drawRect(b, bottomBarPaint);
				}

				// A progress bar grows with the selection. At width 480 with 3 items, selecting
				// index 1 draws 320 px.
				int width = getMeasuredWidth() / count * (selectedIndex + 1);
				Rect b = new Rect(getScrollX(), getMeasuredHeight() - cirWidth + bottomOffset,
						width + getScrollX(), getMeasuredHeight());
				canvas.drawRect(b, linePaint);
			}
		}
	}

	public boolean isInteracting() {
		return userScrolling || flinging;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// handled stays true, so this view keeps receiving the rest of each gesture.
		boolean handled = true;
		final int action = event.getAction();
		
		if (action == MotionEvent.ACTION_DOWN) {
			this.startX = event.getX();
			this.startY = event.getY();
		}
		
		// After a vertical drag has been yielded, events go to the default View handling until up
		// or cancel restores paging.
		if (!ownTouch) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				autoScrollAllowed = true;
				setAutoScroll(autoScroll);
				if (listener != null) {
					listener.onTouch(event);
				}
				ownTouch = true;
				horizontalDragged = false;
				// During a fling, snapping waits for computeScroll to see the scroller finish.
				if (!flinging) snapToNearestItem();
			}
			
			handled = super.onTouchEvent(event);
		} else {
			if (!horizontalDragged) {
				if (ownTouch) {
					float x = event.getX();
					float y = event.getY();
					switch(action) {
						case MotionEvent.ACTION_DOWN:
							downY = y;
							downX = x;
							break;
						case MotionEvent.ACTION_MOVE:
							// Both tests use the distance from the down point, so one move can set
							// horizontalDragged and also yield the gesture.
							boolean yMoved = (int)Math.abs(y - downY) > touchSlop;
							boolean xMoved = (int)Math.abs(x - downX) > touchSlop;
							if (xMoved) horizontalDragged = true;
							if (yMoved) {
								if (listener != null) listener.onVerticalScroll();
								ownTouch = false;
							}
							break;
					}
				}
			}
			
			if (listener != null) {
				listener.onTouch(event);
			}
			
			// The selected image sees each event before the gesture detector does.
			if (allowZoom) {
				ZoomImageView v = (ZoomImageView)getChildAt(selectedIndex);
				v.handleTouch(event);
			}

			gestureDetector.onTouchEvent(event);
			
			// Re-posting through setAutoScroll restarts the full interval after every touch.
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				autoScrollAllowed = true;
				setAutoScroll(autoScroll);
				ownTouch = true;
				horizontalDragged = false;
				if (!flinging) snapToNearestItem();
			}
		}
		
		return handled;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			if (flinging) {
				int count = getChildCount();
				if (count > 0) {
					int right = getChildAt(count - 1).getMeasuredWidth();
					int left = getChildAt(0).getMeasuredWidth();
					// With 3 children of width 480, a fling stops once scrollX goes above 960 or
					// below 0. The next frame finds the scroller finished and snaps back into
					// range.
					if (getScrollX() > (count * getWidth()) - right || getScrollX() < left - getWidth()) {
						if (!scroller.isFinished()) scroller.abortAnimation();
						postInvalidate();
						return;
					}
				}
			}

			// Only the change since the last frame is added, so a scroll moves the view relative
			// to wherever it was, including any drag made in between.
			int xDiff = scroller.getCurrX() - scrollLastX;
			scrollLastX = scroller.getCurrX();			
			scrollTo(xDiff + getScrollX(), 0);
			postInvalidate();
		} else {
			if (flinging && scroller.isFinished()) {
				flinging = false;
				snapToNearestItem();
			}
		}
	}
	
	public void resetSelection() {
		// Only the index changes. The scroll follows at the next layout, which calls
		// setSelection(selectedIndex).
		selectedIndex = 0;
	}

	/**
	 * Enable auto-scroll and set interval
	 */
	public void configureAutoScroll(boolean enabled, long interval) {
		autoScrollInterval = interval;
		autoScroll = enabled;
		// Removing first keeps at most one step pending.
		autoScrollHandler.removeMessages(0);
		if (autoScroll) {
			autoScrollHandler.sendEmptyMessageDelayed(0, autoScrollInterval);
		}
	}

	/**
	 * Enable or disable auto-scroll with the current interval
	 */
	public void setAutoScroll(boolean enabled) {
		configureAutoScroll(enabled, autoScrollInterval);
	}

	/**
	 * Move gallery to a particular position.
	 *
	 * @param idx position of the item to select
	 */
	public void setSelection(int idx) {
		if (idx >= getChildCount()) return;
		if (selectedIndex != idx) {
			// The outgoing image is zoomed back to fit before the listener hears of the move.
			ZoomImageView v = (ZoomImageView)getChildAt(selectedIndex);
			if (v != null) {
				v.zoomToFit();
			}
			if (listener != null) {
				listener.onItemMoved(CarouselView.this, selectedIndex, idx);
			}
		}
		selectedIndex = idx;
		if (!scroller.isFinished()) scroller.abortAnimation();
		// Before the first layout only the index is stored.
		if (getHeight() != 0) {
			int leftEdge = 0;
			for (int i = 0; i < idx; i++) {
				View v = getChildAt(i);
				if (v != null) {
					leftEdge += v.getMeasuredWidth();
				}
			}
			// That's left edge of item; we want center of item but relative to the screen
			int diff = leftEdge - (getWidth() / 2) + (getChildAt(idx).getMeasuredWidth() / 2) - (idx * itemOverlap) - getScrollX();
			scrollLastX = 0;
			scroller.startScroll(scrollLastX, 0, diff, 0);
			postInvalidate();
		}
	}
	
	/**
	 * Retrieve position of selected item.
	 * @return Position of selected item
	 */
	public int getSelectedItemPosition() {
		return selectedIndex;
	}

	private void snapToNearestItem() {
		int count = getChildCount();
		if (count == 0) return;
		if (!scroller.isFinished())	scroller.abortAnimation();
		
		// First pull back into range if scrolled past either end
		View firstChild = getChildAt(0);
		// Negative when scrolled left of the position that centres the first item. At width 480
		// with scrollX -100, this gives -100, so the view scrolls 100 right and selects 0.
		int center = getScrollX() + (getWidth() / 2) - (firstChild.getMeasuredWidth() / 2);
		if (center < 0) {
			// left edge
			scrollLastX = 0;
			scroller.startScroll(scrollLastX, 0, 0 - center, 0);
			if (selectedIndex != 0) {
				ZoomImageView v = (ZoomImageView)getChildAt(selectedIndex);
				if (v != null) v.zoomToFit();
				if (listener != null) {
					listener.onItemMoved(CarouselView.this, selectedIndex, 0);
				}
			}
			selectedIndex = 0;
			postInvalidate();
			return;
		} else {
			// Total span, assuming every child shares the first child's width. With 3 children of
			// 480, no overlap and scrollX 1000, end is 40, so the view scrolls back 40 and selects
			// the last item.
			int w = (firstChild.getMeasuredWidth() - itemOverlap) * count;
			View lastChild = getChildAt(count - 1);
			int end = getScrollX() + (getWidth() / 2) + (lastChild.getMeasuredWidth() / 2) - itemOverlap - w;
			if (end > 0) {
				// right edge
				scrollLastX = 0;
				scroller.startScroll(scrollLastX, 0, 0 - end, 0);
				if (selectedIndex != count - 1) {
					ZoomImageView v = (ZoomImageView)getChildAt(selectedIndex);
					if (v != null) {
						v.zoomToFit();
						if (listener != null) {
							listener.onItemMoved(CarouselView.this, selectedIndex, count - 1);
						}
					}
				}
				selectedIndex = count - 1;
				postInvalidate();
				return;
			}
		}

		int best = Integer.MAX_VALUE;
		int bestIndex = 0;
		int bestDiff = 0;
		int leftEdge = 0;
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			leftEdge += v.getMeasuredWidth();
			// Signed distance to the centring position of child i, using the same formula as
			// setSelection. At scrollX 300 and width 480, item 0 gives -300 and item 1 gives 180,
			// so item 1 wins. On a tie the lower index is kept.
			int itemCenter = leftEdge - getWidth() / 2 - v.getMeasuredWidth() / 2 - getScrollX() - (i * itemOverlap);
			if (Math.abs(itemCenter) < best) {
				best = Math.abs(itemCenter);
				bestIndex = i;
				bestDiff = itemCenter;
			}
		}

		// If chosen image is currently selected image, and it's not close enough to center, move 1 image over.
		if (selectedIndex == bestIndex) {
			// The nearest item is still the selected one but more than an eighth of the width off
			// centre (60 px at width 480). Move one item, one view width less the overlap, in the
			// drag direction.
			if (Math.abs(bestDiff) > getWidth() / 8) {
				if (bestDiff < 0) {
					// Advance to next image if there is one
					if (bestIndex < count - 1) {
						// A bestDiff of -100 means the view sits 100 px past the selected item's
						// position; with width 480 and no overlap it becomes 380, the distance to
						// the next item's.
						bestDiff += getWidth() - itemOverlap;
						bestIndex++;
					}
				} else if (bestDiff > 0) {
					// Advance to previous image if there is one
					if (bestIndex > 0) {
						bestDiff -= getWidth() - itemOverlap;
						bestIndex--;
					}
				}
			}
		}
		scrollLastX = 0;
		// One scroll covers the whole correction from the current position.
		scroller.startScroll(scrollLastX, 0, bestDiff, 0);
		if (selectedIndex != bestIndex) {
			ZoomImageView v = (ZoomImageView)getChildAt(selectedIndex);
			if (v != null) v.zoomToFit();
			if (listener != null) {
				listener.onItemMoved(CarouselView.this, selectedIndex, bestIndex);
			}
		}
		selectedIndex = bestIndex;
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Replace the children with images built from the given drawables
	 * @param drawables images to show
	 * @param adUrls link URLs for the images
	 */
	public void setImageDrawables(ArrayList<Drawable> drawables, ArrayList<String> adUrls) {
		if (getChildCount() != 0) {
			// Existing children are dropped before the new ones are built.
			removeAllViews();
		}
		
		if (drawables != null) {
			int i;
			int imageCount = drawables.size();
			for (i = 0; i < imageCount; i++) {
				ZoomImageView imageView = new ZoomImageView(getContext());
				imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setDefaultScaling(allowZoom, zoomHeight);
				imageView.setImageDrawable(drawables.get(i));
				// adUrls must be non-null whenever drawables is; images beyond its size get no
				// link.
				if (i < adUrls.size()) {
					imageView.setAdUrl(adUrls.get(i));
				}
				addView(imageView);
			}
			requestLayout();
			invalidate();
		}
	}
	
	/**
	 * Appends one child per URL without removing existing children, after clearing the image
	 * loader's disk cache. The ImageLoader singleton must already be configured. Each image loads
	 * asynchronously, showing the placeholder while loading, for an empty URI and on failure, and
	 * its URL is also stored as its link.
	 */
	public void setImgToIv(ArrayList<String> imgUrls){
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.clearDiskCache();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
										.showImageOnLoading(com.dratetec.android.R.drawable.img_header2)
										.showImageForEmptyUri(com.dratetec.android.R.drawable.img_header2)
										.showImageOnFail(com.dratetec.android.R.drawable.img_header2)
										.cacheInMemory(true)
										.cacheOnDisk(true)
										.build();
	
		for(int i=0;i<imgUrls.size();i++){
			ZoomImageView imageView = new ZoomImageView(getContext());
			imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setDefaultScaling(allowZoom, zoomHeight);
			imageLoader.displayImage(imgUrls.get(i), imageView,options);
			if (i < imgUrls.size()) {
				imageView.setAdUrl(imgUrls.get(i));
			}
			addView(imageView);
		}
		setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * Update the link URLs of ads
	 * @param adsUrls new set of URLs linked to the ads
	 */
	public void setImgLink(ArrayList<String> adsUrls) {
		if (adsUrls == null) return;
		
		int i;
		int linkCount = adsUrls.size();
		int childCount = getChildCount();
		// Only the first min(links, children) children are updated; any remaining children keep
		// their old links.
		if (linkCount <= childCount) {
			for (i = 0; i < linkCount; i++) {
				ZoomImageView v = (ZoomImageView)getChildAt(i);
				v.setAdUrl(adsUrls.get(i));
			}
		} else {
			for (i = 0; i < childCount; i++) {
				ZoomImageView v = (ZoomImageView)getChildAt(i);
				v.setAdUrl(adsUrls.get(i));
			}
		} 
	}
	
	/**
	 * Reuses existing children by changing their URLs, then adds or removes children to match the
	 * list. With 5 children and 3 URLs, children 4 and 3 are removed from the end. New children
	 * crop to fill (CENTER_CROP), unlike the FIT_XY used by the drawable and URL loaders.
	 */
	public void setImageUrls(ArrayList<String> imageUrls) {
		if (imageUrls == null) return;
		
		int i;
		int urlCount = imageUrls.size();
		int childCount = getChildCount();
		if (urlCount > childCount) {
			for (i = 0; i < childCount; i++) {
				ZoomImageView v = (ZoomImageView)getChildAt(i);
				v.setUrl(imageUrls.get(i));
			}
			
			for (i = 0; i < urlCount - childCount; i++) {
				ZoomImageView imageView = new ZoomImageView(getContext(), imageUrls.get(childCount + i));
				imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setDefaultScaling(allowZoom, zoomHeight);
				addView(imageView);
			}
			requestLayout();
			invalidate();
		} else {
			for (i = 0; i < urlCount; i++) {
				ZoomImageView v = (ZoomImageView)getChildAt(i);
				v.setUrl(imageUrls.get(i));
			}
			
			for (i = childCount - 1; i >= urlCount; i--) {
				removeViewAt(i);
			}
			// An empty list removes every child, and max(-1, 0) sets the selection to 0.
			if (selectedIndex >= urlCount) selectedIndex = Math.max(urlCount - 1, 0);
		}
	}
	
	/**
	 * Free up all resources acquired by procedure
	 */
	public void release() {
		// Auto-scroll is stopped first so no pending step selects a child that is being removed.
		autoScroll = false;
		autoScrollHandler.removeMessages(0);
		
		int i;
		int childCount = getChildCount();
		ZoomImageView v;

		for (i = 0; i < childCount; i++) {
			v = (ZoomImageView)getChildAt(i);
			v.onClear();
		}

		if (childCount != 0) {
			removeAllViews();
		}
	}
}

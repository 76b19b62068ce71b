package com.dratetec.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Scroller;

/**
 * Draws the drawable with its own bounds plus a centring matrix rather than ImageView's scale
 * type. imageWidth, imageHeight, imageLeft and imageTop hold the settled size that pinches and
 * animations scale from.
 */
public class ZoomImageView extends ImageView implements ImageCallback
{
	/*
	 * Fields
	 */
	//image being drawn
	private Drawable image
	;
	private String adUrl = "";
	private float imageLeft, imageTop, initialDistance;
	private int imageWidth, imageHeight, lastScrollX, lastScrollY;
	private boolean imageSet
	;
					//has an image been set
	private Rect drawRect = new Rect();
	private AdImageLoader loader;
	private Scroller scroller;
	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	//multi touch detection
	private boolean pinching
	;
					//user is pinching
	private Matrix matrix = null
	;
					//matrix for drawing
								//the matrix that holds the current size view
	private MatrixAnimator animation = null
	;
					//the interpolator for the matrix animation
	private boolean animating
	;
					//animation is currently running
	private static final long ANIMATION_DURATION = 400;
					//animation duration in milliseconds
	
	//default scaling image view instead
	private boolean defaultScaling = false;
	
	//construct as a map view type
	public ZoomImageView(Context context)
	{
		this(context, null, android.R.attr.mapViewStyle);
	}
	
	//default constructor
	public ZoomImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.mapViewStyle);
	}
	
	//default constructor from XML
	public ZoomImageView(Context context, AttributeSet attrs, int defaultStyle)
	{
		super(context, attrs, defaultStyle);
		
		// Keeps onDraw being called, since all custom drawing happens there.
		setWillNotDraw(false);
		
		// Every constructor reaches this one, so loader is non-null from here until onClear.
		loader = new AdImageLoader(this);
		scroller = new Scroller(getContext());
		setScaleType(ScaleType.CENTER_CROP);
	}
	
	public ZoomImageView(Context context, String url)
	{	
		this(context, null, android.R.attr.mapViewStyle);
		// Runs after the three-argument constructor, so loader already exists.
		loader.loadImage(url);
	}
	
	public void setUrl(String url)
	{
		loader.loadImage(url);
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		// With no image there are no intrinsic sizes to fit yet.
		if (image != null)
		{			
			fitToView();
		}
	}
	
	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
	}

	@Override
	public void computeScroll()
	{
		// Scroller positions count from 0 because lastScrollX/Y are reset before each scroll or
		// fling. Only the change since the last frame is added, which keeps the existing scroll.
		// Example: 10 then 25 moves the view by 15.
		if (scroller.computeScrollOffset())
		{
			int dX = scroller.getCurrX() - lastScrollX;
			int dY = scroller.getCurrY() - lastScrollY;
			
			lastScrollX = scroller.getCurrX();
			lastScrollY = scroller.getCurrY();
			
			scrollTo(dX + getScrollX(), dY + getScrollY());
			
			postInvalidate();
		}
	}

	/**
	 * Each call starts again from the settled size, so modifier is relative to the size when the
	 * pinch began, not cumulative. Example: width 400 at modifier 1.5 gives bounds 600 wide.
	 */
	private void zoomAround(double modifier, PointF origin)
	{
		//reset matrix
		matrix = new Matrix();
		
		//find the top left corner (can be off screen)
		int left = (int)(imageLeft + (getWidth() / 2 - origin.x) * (modifier - 1));
		// An origin at the view centre leaves the corner in place. An origin 100 px left of centre
		// at modifier 2 moves left by +100.
		int top = (int)(imageTop + (getHeight() / 2 - origin.y) * (modifier - 1));
		
		//get the image size
		Rect bounds = new Rect(left, top, (int)(imageWidth * modifier + left), (int)(imageHeight * modifier + top));
		image.setBounds(bounds);
		
		//get offsets to center image again
		float dX = (getWidth() / 2 - bounds.width() / 2);
		// Halves use integer division and the translate is rounded to whole pixels. Example: view
		// 480, bounds 600 gives dX -60.
		float dY = (getHeight() / 2 - bounds.height() / 2);

		//apply offset to matrix
		matrix.postTranslate((int)(dX + 0.5f), (int)(dY + 0.5));
		
		invalidate();
	}
	
	//handle touch event
	public boolean handleTouch(MotionEvent event)
	{
		//initial return
		boolean consumed = false;
		
		//get action
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		
		// Only the first two pointers are read; further fingers are ignored.
		if (event.getPointerCount() > 1 && image != null)
		{
			//get touch points
			PointF t1 = new PointF(event.getX(0) + getScrollX(), event.getY(0) + getScrollY());
			PointF t2 = new PointF(event.getX(1) + getScrollX(), event.getY(1) + getScrollY());
			//get midpoint
			PointF midpoint = new PointF(((t2.x - t1.x) / 2) + t1.x, ((t2.y - t1.y) / 2) + t1.y);
			
			//get deltas
			float dX = t2.x - t1.x;
			float dY = t2.y - t1.y;

			//if first pass, store initial distance and say we are pinching
			if (!pinching)
			{
				pinching = true;
				// Fixed when the second finger lands; every later ratio is measured against it.
				initialDistance = FloatMath.sqrt((dX * dX) + (dY * dY));
			}
			
			//get current distance
			float currentDistance = FloatMath.sqrt((dX * dX) + (dY * dY));
			
			//zoom around point
			zoomAround(currentDistance / initialDistance, midpoint);
			
			//stop input
			consumed = true;
		}
		else
		{
			// The size is committed only on the final ACTION_UP; moves with one finger left keep
			// pinching set.
			if (pinching && action == MotionEvent.ACTION_UP)
			{
				pinching = false;
				
				// The pinched bounds become the base for the next pinch or animation.
				Rect bounds = image.getBounds();
				imageWidth = bounds.width();
				imageHeight = bounds.height();
				imageLeft = bounds.left;
				imageTop = bounds.top;
				
				// Too small on the view's shorter axis, so it snaps back to that dimension.
				if (isSmallerThanView())
				{
					//animate to min
					animateToSize(Math.min(getWidth(), getHeight()));
				}
				else
				{	
					//compute translate components of matrix	
					float matArray[] = new float[9];
					matrix.getValues(matArray);
					// Matrix x-translation minus scroll is the drawable's on-screen shift.
					float offsetX = matArray[2] - getScrollX();
					
					//get real extremities
					float left = bounds.left + offsetX;
					// left >= 0 means a gap at the left edge and right <= 0 a gap at the right;
					// the scroll closes that gap.
					float right = ((bounds.width() - getWidth()) + left);
					
					//check extremities
					if (left >= 0)
					{
						// computeScroll measures deltas from lastScrollX, which must match the
						// scroller's start of 0.
						lastScrollX = 0;
						lastScrollY = 0;
						scroller.startScroll(lastScrollX, 0, (int)(left + 0.5), 0, (int)ANIMATION_DURATION);
						invalidate();
					}
					else if (right <= 0)
					{
						lastScrollX = 0;
						lastScrollY = 0;
						scroller.startScroll(lastScrollX, 0, (int)(right + 0.5), 0, (int)ANIMATION_DURATION);
						invalidate();						
					}
				}
			}
		}
		
		//return
		return consumed;
	}
	
	//animate an interpolator
	public void animateToSize(int finalSize)
	{
		//create and attach an animator based on our current size
		float[][] keyFrames = new float[5][2];
		// Row i holds {from, to} for width, left, top, scrollX, scrollY, and onDraw reads them by
		// that index. Height follows width by the ratio imageHeight / imageWidth.
		keyFrames[0][0] = imageWidth;
		keyFrames[0][1] = finalSize;
		keyFrames[1][0] = imageLeft;
		keyFrames[1][1] = 0;
		keyFrames[2][0] = imageTop;
		keyFrames[2][1] = 0;
		keyFrames[3][0] = getScrollX();
		keyFrames[3][1] = 0;
		keyFrames[4][0] = getScrollY();
		keyFrames[4][1] = 0;
		
		animation = new MatrixAnimator(keyFrames);
		animation.setDuration(ANIMATION_DURATION);
		// reset() clears the start time and the finished flag, so the clock starts on the first
		// interpolate in onDraw.
		animation.reset();
		
		//say we are animating to force redraw
		animating = true;
		
		//force redraw
		invalidate();
	}
	
	/**
	 * Fits the image width to the view's shorter side, keeps the aspect ratio and centres it.
	 * Example: view 480x800, image 1000x500 gives size 480, scaledHeight 240 and translate (0, 280).
	 */
	private void fitToView()
	{
		//constraint to our view size
		if (!defaultScaling && image != null)
		{
			//update scroll
			scrollTo(0, 0);
			
			// Size is 0 before layout; onSizeChanged calls this again once it is known.
			if (getHeight() != 0 && getWidth() != 0)
			{

				//get list view smallest dimension
				int size = Math.min(getWidth(), getHeight());
				
				//height of the image scaled to the view size
				int scaledHeight = image.getIntrinsicHeight() * size / image.getIntrinsicWidth();
				
				matrix = new Matrix();
				matrix.postTranslate(getWidth() / 2 - size / 2, getHeight() / 2 - scaledHeight / 2);
				
				imageWidth = size;
				imageHeight = scaledHeight;
				imageLeft = 0;
				imageTop = 0;
				
				image.setBounds(new Rect(0, 0, size, scaledHeight));
			}
		}
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{		
		// Set when another frame must be requested after this draw.
		boolean resume = false;
		
		if (image == null)
		{
			super.onDraw(canvas);
		}
		//last scaled matrix
		else if (matrix != null)
		{
			//update animator
			if (animating)
			{
				if (animation != null && !animation.isFinished())
				{
					float[] values = new float[5];
					// Also true on the final frame, which writes the end values.
					if (animation.interpolate(getDrawingTime(), values))
					{
						float width = values[0];
						// Height is scaled by the same factor as width.
						float scale = width / imageWidth;
						float translateX = values[1];
						float translateY = values[2];
						float scrollX = values[3];
						float scrollY = values[4];

						//we need to set the bounds of the image
						drawRect.left = (int)translateX;
						drawRect.top = (int)translateY;
						drawRect.right = (int)(translateX + width);
						drawRect.bottom = (int)(translateY + (scale * imageHeight));
						image.setBounds(drawRect);
						
						//get offsets to center image again
						float dX = (getWidth() / 2 - drawRect.width() / 2);
						float dY = (getHeight() / 2 - drawRect.height() / 2);
					
						//apply offset to matrix
						matrix.reset();
						matrix.postTranslate((int)(dX + 0.5f), (int)(dY + 0.5));

						//update scroll
						scrollTo((int)scrollX, (int)scrollY);

						//keep drawing until the animator is done
						resume = true;
					}
				}
				else
				{
					//animator has finished
					animating = false;
					
					//finalize bounds
					Rect bounds = image.getBounds();
					// Reached on the frame after the last interpolated one. Left and top return to
					// 0 because centring lives in the matrix.
					imageWidth = bounds.width();
					imageHeight = bounds.height();
					imageLeft = 0;
					imageTop = 0;
				}
			}
			
			// save and restore keep the matrix from affecting later drawing on the shared canvas.
			canvas.save();
			canvas.concat(matrix);
			image.draw(canvas);
			canvas.restore();

			//perform next loop
			if (resume)
			{						
				invalidate();
			}
		}
		else if (defaultScaling)
		{
			super.onDraw(canvas);
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
	}
	
	@Override
	public void onImageReady(Drawable drawable)
	{
		// Null results are ignored and the current image is kept.
		if (drawable != null)
		{
			imageSet = true;
			setImageDrawable(drawable);
		}
	}
	
	public void setDefaultScaling(boolean allowZoom, int zoomHeight)
	{
		this.defaultScaling = !allowZoom;
	}
	
	@Override
	public void setImageDrawable(Drawable drawable)
	{
		//with default scaling the image view draws the drawable itself
		if (defaultScaling)
		{
			super.setImageDrawable(drawable);
		}
		
		// A new non-null drawable resets zoom and scroll through fitToView.
		if (drawable != null)
		{
			image = drawable;
			fitToView();
			invalidate();
		}
	}
	
	/*
	 * Internal animator
	 */
	private class MatrixAnimator
	{
		/**
		 * startTime -1 means the clock starts on the first interpolate call. The animator starts
		 * finished, so reset() must run before it yields values.
		 */
		private long duration = 500, startTime = -1;
		private boolean finished = true;
		private float[][] keyframes;
		
		public MatrixAnimator(float[][] keyframes)
		{
			this.keyframes = keyframes;
		}
		
		public void setDuration(long duration)
		{
			this.duration = duration;
		}
		
		public void reset()
		{
			startTime = -1;
			finished = false;
		}
		
		public boolean isFinished()
		{
			return finished;
		}
		
		public boolean interpolate(long current, float[] values)
		{
			boolean continueInterpolating = false;
			
			if (finished)
			{
				//nothing left to interpolate
			}
			else
			{
				if (startTime == -1)
				{
					startTime = current;
				}
				
				// Example: duration 400, 100 ms in gives percent 0.25, so width 480→960 gives 600.
				float percent = (float)(current - startTime) / (float)duration;
				boolean overTime = percent >= 1.0f;
				percent = Math.max(Math.min(percent, 1.0f), 0.0f);
				
				if (!overTime)
				{
					if (percent >= 0.0f && percent <= 1.0f)
					{
						int count = keyframes.length;
						// Writes only as many values as both arrays hold.
						for (int i = 0; i < count && i < values.length; i++)
						{
							values[i] = keyframes[i][0] + ((keyframes[i][1] - keyframes[i][0]) * percent);
						}
					}
				}
				else
				{
					int count = keyframes.length;
					for (int i = 0; i < count && i < values.length; i++)
					{
						values[i] = keyframes[i][1];
					}
					
					//animation has finished
					finished = true;
				}
				
				// True on every unfinished call, including the final one, so the caller draws the
				// end frame.
				continueInterpolating = true;
			}
			
			return continueInterpolating;
		}
	}

	@Override
	public void onClear() {

		// Afterwards loader and image are null, so setUrl must not follow this.
		loader.setPaused(true);
		loader.clear();
		try{
			// A non-bitmap drawable fails the cast; the catch absorbs that and image is dropped
			// either way.
			if(image!=null && ((BitmapDrawable)image).getBitmap()!=null)
				((BitmapDrawable)image).getBitmap().recycle();
		}catch(Exception e){
			
		}
		image = null;
		loader = null;
	}
	
	public void zoomToFit()
	{
		//zoom to fit
		int size = Math.min(getWidth(), getHeight());
		animateToSize(size);
	}
	
	/**
	 * True only when the image is wider than the view and content is hidden on the side the drag
	 * reveals. dX < 0 needs content past the left edge.
	 */
	public boolean canScrollHorizontal(float dX, float dY)
	{
		boolean canScroll = false;
		//is our image loaded?
		if (imageSet)
		{
			//do we have a greater width than our view?
			Rect bounds = image.getBounds();
			if (bounds.width() > getWidth())
			{
				//we do, check direction
				boolean left = dX < 0;
				

				//compute translate components of matrix	
				float matArray[] = new float[9];
				matrix.getValues(matArray);
				float offsetX = matArray[2] - getScrollX();
				
				//get real extremities
				float viewLeft = bounds.left + offsetX;
				float viewRight = ((bounds.width() - getWidth()) + viewLeft);
				if (viewLeft < 0 && left || viewRight > 0 && !left)
				{			
					canScroll = true;
				}
			}
		}
		
		return canScroll;
	}
	
	public void panImage(float dX, float dY)
	{
		if (image == null)
		{
			return;
		}
		//do we have a greater width than our view?
		Rect bounds = image.getBounds();
		
		if (bounds.width() > getWidth())
		{
			//compute translate components of matrix	
			float matArray[] = new float[9];
			matrix.getValues(matArray);
			// The matrix y-translation minus scroll, plus bounds.top, is the image top on screen.
			float matrixTop = (matArray[5] - getScrollY()) + bounds.top;
			
			//get real extremities
			float viewTop = matrixTop - getHeight() + getHeight() / 4;
			float viewBottom = viewTop + bounds.height() + (getHeight() / 2);
			
			//trim input parameters
			int finalY = (int)dY;
			// dY is replaced by the limit once the image has reached it in that direction.
			if (dY <= 0 && viewTop >= 0)
			{
				finalY = (int)viewTop;
			}
			else if (dY >= 0 && viewBottom <= 0)
			{
				finalY = (int)viewBottom;
			}
			scrollBy((int)dX, finalY);
		}
	}
	
	/**
	 * Scroller starts at 0 and is bounded by the on-screen limits. Velocity is halved and negated:
	 * dX 1000 becomes -500.
	 */
	public void fling(float dX, float dY)
	{
		//pre-pass params
		lastScrollX = 0;
		lastScrollY = 0;
		
		//get current matrix
		float matArray[] = new float[9];
		matrix.getValues(matArray);
		
		//get bounds
		Rect bounds = image.getBounds();
		
		//current matrix offset
		float offsetX = (matArray[2] - getScrollX());
		float offsetY = (matArray[5] - getScrollY());
		

		//get bounds of view
		float viewLeft = offsetX + bounds.left;
		float viewRight = ((bounds.width() - getWidth()) + viewLeft);
		float viewTop = (offsetY + bounds.top) - getHeight() + getHeight() / 4;
		float viewBottom = (viewTop + bounds.height()) + (getHeight() / 2);
		
		scroller.fling(lastScrollX, lastScrollY, (int)-dX / 2, (int)-dY / 2, (int)viewLeft, (int)viewRight, (int)viewTop, (int)viewBottom);
		postInvalidate();
	}
	
	/**
	 * Ignored mid-animation; otherwise alternates between the shorter view side and twice it.
	 */
	public void toggleZoom()
	{
		//check if we are animating
		if (!animating)
		{
			//minimum view size
			int minSize = Math.min(getWidth(), getHeight());

			//if we are large, we zoom to min size
			if (isLargerThanView())
			{
				//animate to min size
				animateToSize(minSize);
			}
			else
			{
				//animate to fill size, zoom twice
				animateToSize(minSize * 2);
			}
		}
	}
	
	/**
	 * Compares only along the view's shorter axis: width when portrait, height otherwise.
	 */
	private boolean isLargerThanView()
	{
		boolean larger = true;
		if (getWidth() < getHeight())
		{
			//if the width is <= the view width, we are not larger
			if (imageWidth <= getWidth())
			{
				larger = false;
			}
		}
		else
		{
			if (imageHeight <= getHeight())
			{
				larger = false;
			}
		}
		
		return larger;
	}
	
	/**
	 * An image exactly matching that axis counts as neither smaller nor larger.
	 */
	private boolean isSmallerThanView()
	{
		boolean smaller = true;
		if (getWidth() < getHeight())
		{
			//if the width is >= to the view width, we are not smaller
			if (imageWidth >= getWidth())
			{
				smaller = false;
			}
		}
		else
		{
			if (imageHeight >= getHeight())
			{
				smaller = false;
			}
		}
		
		return smaller;
	}
}

package com.dratetec.android.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A height below the last full height is taken as the soft keyboard showing, and the difference is
 * reported.
 */
public class SoftInputLayout extends RelativeLayout
{
	//last used height
	int lastHeight;
	
	//says we can change sizes
	private boolean canResize = true;
	
	//listener
	private SoftInputListener listener;
	
	//delays restores
	private Handler handler = new Handler();
	
	
	public interface SoftInputListener
	{
		public void onSoftInputChanged(boolean active, int height);
	}
	
	public SoftInputLayout(Context context, AttributeSet attr)
	{
		this(context, attr, android.R.attr.mapViewStyle);
	}

	public SoftInputLayout(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr);
	}	

	public void setCanResize(boolean canResize)
	{
		this.canResize = canResize;
	}
	
	//we pass along the last height state
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		// lastHeight is left unchanged while shrunk, so the difference is measured against the
		// full height. Example: 800 then 500 reports true, 300.
		if (h < lastHeight)
		{
			//we know the soft keyboard is visible
			if(canResize)
			{
				// Posted so the height is restored after this callback, not during it.
				handler.post(new HeightRestorer(this));
			}
			
			if (listener != null)
			{
				listener.onSoftInputChanged(true, lastHeight - h);
			}
		}
		else
		{
			// The first size change, and the growth back to the height HeightRestorer pinned, only
			// record the height and report nothing.
			if (lastHeight != 0 && getLayoutParams().height != h)
			{
				//user has canceled input
				if (listener != null)
				{
					listener.onSoftInputChanged(false, h - lastHeight);
				}
			}
			
			lastHeight = h;
		}
	}
	
	public void setOnSoftInputListener(SoftInputListener listener)
	{
		this.listener = listener;
	}
}

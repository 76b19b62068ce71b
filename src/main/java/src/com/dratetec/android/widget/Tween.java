package com.dratetec.android.widget;

/**
 * Starts finished; reset() arms it and the clock starts on the first update. Position and width
 * are eased, and height is copied unchanged.
 */
public class Tween
{
	private TweenState state;

	private long duration = 500, startTime = -1, delay = 0;
	private boolean finished = true;

	//will hold tween values
	public static class TweenState
	{
		//x values
		public float fromX, toX;
		//y values
		public float fromY, toY;
		//width values
		public int fromWidth, toWidth;

		//height always remains the same
		public int height;

		//tween is finished
		public boolean finished;
	}

	public static class TweenValues
	{
		public float x, y;
		public int width;
		public int height;
	}

	public Tween(TweenState state)
	{
		this.state = state;
	}

	public TweenState getState()
	{
		return state;
	}

	public void setDelay(long delay)
	{
		this.delay = delay;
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

	public boolean update(long current, TweenValues values)
	{
		//return value, says if we should continue to update the tween
		boolean continueInterpolating = true;

		if (finished)
		{
			//tween is finished
			continueInterpolating = false;
		}
		else
		{
			if (startTime == -1)
			{
				startTime = current;
			}

			// During the delay the from values are reported and the call still returns true.
			if ((current - startTime) < delay)
			{
				//we are still in the delay phase, do not animate
				values.x = state.fromX;
				values.y = state.fromY;
				values.width = state.fromWidth;
				values.height = state.height;
			}
			else
			{
				// Percent counts from the end of the delay. Example: delay 100, duration 500, 350
				// ms in gives 0.5.
				current -= delay;

				float percent = (float) (current - startTime)
						/ (float) duration;
				boolean overTime = percent >= 1.0f;
				percent = Math.max(Math.min(percent, 1.0f), 0.0f);

				if (!overTime)
				{
					if (percent >= 0.0f && percent <= 1.0f)
					{
						//calculate lengths
						float xDiff = state.toX - state.fromX;
						float yDiff = state.toY - state.fromY;
						float widthDiff = state.toWidth - state.fromWidth;

						values.x = state.fromX + (xDiff * ease(percent));
						values.y = state.fromY + (yDiff * ease(percent));
						values.width = (int) (state.fromWidth + (widthDiff * ease(percent)));

						//hard coded value
						values.height = state.height;
					}
				}
				else
				{
					values.x = state.toX;
					values.y = state.toY;
					values.width = state.toWidth;
					values.height = state.height;

					//animation has finished
					finished = true;
				}
			}
		}

		// False only when a call finds the tween already finished, so the end values arrive once
		// with true.
		return continueInterpolating;
	}

	public float ease(float percent)
	{
		// Cosine ease-in-out: 0→0, 0.5→0.5, 1→1, slow at both ends.
		return (float) (Math.cos(Math.PI * (1 + percent)) / 2) + 0.5f;
	}
}

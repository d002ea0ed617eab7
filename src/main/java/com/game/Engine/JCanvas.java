package com.game.Engine;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The drawing surface that the Manager paints on.
 */
public abstract class JCanvas extends SurfaceView implements Displayable
{
	/**
	 * Only passes the Android context on to SurfaceView.
	 */
	public JCanvas(Context context)
	{
		super(context);
	}
}

package com.game.Engine;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives the frame loop on a java.util.Timer: each tick locks the surface canvas, runs Process
 * then onDraw on the Manager, and posts the canvas.
 */
class Draw2DThread 
{
	private SurfaceHolder _surfaceHolder;
	private Manager _panel;
	private boolean _run = false;
	private Timer m_Timer;
	private long startTime = 0;
	private long m_nMemory = 0;
	private long m_nFPS = 0;
	private long m_nFrames = 0;
	private long m_nFPSTime = 0;
	Canvas c = null;
	
	public Draw2DThread(SurfaceHolder surfaceHolder, Manager panel) 
	{
		_surfaceHolder = surfaceHolder;
		_panel = panel;
		_run = false;
	}
	
	public void setRunning(boolean run) 
	{
		_run = run;
	}
	
	public boolean isRunning() 
	{
		// A cleared timer means not running, whatever _run says.
		if ( m_Timer == null ) return false;
		return _run;
	}
	
	public int getFPS()
	{
		return (int)m_nFPS;
	}

	public void stop()
	{
		if ( m_Timer != null ) m_Timer.cancel();
		m_Timer = null;
		_run = false;
	}
	
	public void start()
	{
		// Cancels any earlier timer so two never drive frames at once; neither a cancelled Timer
		// nor a scheduled TimerTask can be scheduled again, so each start makes a new timer and a
		// new task that runs m_TimeTask.
		stop();
		m_Timer = new Timer();
		// Period in ms is integer division: ST_FPS 30 gives 33, and an ST_FPS above 1000 gives 0.
		m_Timer.schedule(new TimerTask() { public void run() { m_TimeTask.run(); } }, 1, 1000 / _panel.ST_FPS);
		_run = true;
	}

	TimerTask m_TimeTask = new TimerTask()
	{
		public void run()
		{
			c = null;
			try 
			{
				if ( _run == false ) return;
				if ( _surfaceHolder == null ) return;
				startTime = System.currentTimeMillis();
				c = _surfaceHolder.lockCanvas();
				// lockCanvas can return null while the surface is not ready; that tick is skipped.
				if ( c == null ) return;
				_panel.Process();
				_panel.onDraw(c);
				
				m_nFrames++;
				// About once a second the frame count becomes the reported FPS and restarts.
				if ( ( startTime - m_nFPSTime ) > 1000 )
				{
					m_nFPS = m_nFrames;
					m_nFrames = 0;
					m_nFPSTime = startTime;
				}
				
			}
			catch ( Exception e )
			{
				Log.d("debug", e.toString());
				e.printStackTrace();
			} 
			finally 
			{
				// do this in a finally so that if an exception is thrown
				// during the above, we don't leave the Surface in an
				// inconsistent state
				if (c != null) 
				{
					try
					{
						_surfaceHolder.unlockCanvasAndPost(c);
					}
					catch ( Exception e )
					{
						
					}
				}
			}
		}
	};
}

/*
 * An Android Activity that hosts the game. In onCreate it installs a full-screen, landscape
 * Manager view, registers itself as that view's touch listener and prepares a quit dialog. The
 * lifecycle callbacks keep isPause up to date and forward to the Manager: resume and showNotify on
 * resume, hideNotify on pause, and Release followed by a process exit on destroy. Key and touch
 * input reach the Manager only while isPause is false. Static helpers expose the single live
 * instance, read key/value properties from the "/asjad" resource, query telephony and keyguard
 * state, and handle launcher shortcuts.
 */
package com.game.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.pritedex.R;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public class Midlet extends Activity implements View.OnTouchListener {

	/**
	 * Broadcasts an install request only when the launcher favorites query finds no entry whose
	 * title matches the app name.
	 */
	protected void CreateShortCut() {
		if (!IfaddShortCut())
			_CreateShortCut();
	}

	private void _CreateShortCut() {
		try {
			// The broadcast carries the app name, the icon resource and a MAIN/LAUNCHER intent for
			// this class. "duplicate" set to false asks the launcher not to add a second copy; a
			// short toast follows.
			Intent addIntent = new Intent(ACTION_INSTALL_SHORTCUT);

			Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
					R.drawable.icon);
			Intent myIntent = new Intent(this, getClass());
			myIntent.setAction(Intent.ACTION_MAIN);
			myIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name));
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			addIntent.putExtra("duplicate", false);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);

			sendBroadcast(addIntent);
			Toast.makeText(this, "\u684c\u9762\u5feb\u6377\u5df2\u521b\u5efa", Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Broadcasts an uninstall-shortcut request that matches on the app name and a component built
	 * from the package name.
	 */
	private void delShortcut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));

		String appClass = getPackageName() + "." + "ActivityName";
		ComponentName comp = new ComponentName(getPackageName(), appClass);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(Intent.ACTION_MAIN).setComponent(comp));
		sendBroadcast(shortcut);
	}

	private static int getSystemVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * Tries the launcher settings provider first and falls back to launcher2 when the first query
	 * returns a null cursor. Returns true only when a favorites row's title equals the trimmed app
	 * name; any exception yields false.
	 */
	private boolean IfaddShortCut() {
		boolean result = false;
		try {

			String url = "content://com.android.launcher.settings/favorites?notify=true";

			String url2 = "content://com.android.launcher2.settings/favorites?notify=true";

			ContentResolver resolver = getContentResolver();
			String appname = getString(R.string.app_name);


			Uri CONTENT_URI = Uri.parse(url);

			Cursor cursor = resolver
					.query(CONTENT_URI, new String[] { "title", "iconResource" },
							"title=?", new String[] { appname.trim() }, null);

			if (cursor == null) {
				CONTENT_URI = Uri.parse(url2);
				cursor = resolver.query(CONTENT_URI, new String[] { "title",
						"iconResource" }, "title=?", new String[] { appname
						.trim() }, null);
			}

			if (cursor != null) {
				result = cursor.getCount() > 0;
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(ex.toString());
			result = false;
		}
		return result;
	}

	public static String getAppProperty(String key) {
		return getJadInfo(key);
	}

	/**
	 * Returns true when the keyguard is not restricting input. Requires instance to be non-null.
	 */
	public static final boolean isScreenLocked() {
		KeyguardManager mKeyguardManager = (KeyguardManager) instance
				.getSystemService(Context.KEYGUARD_SERVICE);
		return !mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	/**
	 * Requires instance to be non-null. Compare the result with the SIM_STATE_* constants below.
	 */
	public static int getSimState() {
		TelephonyManager mTelephonyManager = (TelephonyManager) instance
				.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyManager.getSimState();
	}

	public static final int SIM_STATE_READY = TelephonyManager.SIM_STATE_READY;
	public static final int SIM_STATE_ABSENT = TelephonyManager.SIM_STATE_ABSENT;
	public static final int SIM_STATE_UNKNOWN = TelephonyManager.SIM_STATE_UNKNOWN;
	/**
	 * Filled lazily on the first getJadInfo call. The constructor resets it to null, so a new
	 * activity instance reloads it.
	 */
	private static Hashtable AsJad = null;

	/**
	 * Returns null for an absent key. A missing resource gives an empty table, so every lookup
	 * then returns null.
	 */
	public static String getJadInfo(String key) {
		String tmp = null;
		if (AsJad == null) {
			AsJad = getAttributeTable("/asjad");
		}

		if (AsJad != null) {
			if (AsJad.containsKey(key)) {
				tmp = AsJad.get(key).toString();
			} else {
				tmp = null;
			}
		}
		return tmp;
	}

	/**
	 * Decodes the resource as UTF-8 and splits it on "\n". For each line with a colon after
	 * position 0, the text before the first colon becomes the key and the rest the value, both
	 * trimmed, so trailing "\r" is removed. A later duplicate key overwrites an earlier one. For
	 * example, "Name: Game\nVer:1" gives {Name=Game, Ver=1}. A missing resource yields an empty
	 * table, and an exception leaves whatever was parsed so far.
	 */
	public static Hashtable getAttributeTable(String resource) {
		Hashtable<String, String> keyValue = new Hashtable<String, String>();
		try {
			InputStream is = Manager.getResourceAsStream(resource);
			if (is == null)
				return keyValue;
			if (is != null) {
				int size = 0;
				// The first pass only counts bytes to size the buffer. It consumes the stream,
				// which is why the stream is closed and opened again before readFully.
				while (is.read() != -1) {
					size++;
				}
				is.close();

				is = Manager.getResourceAsStream(resource);
				is.skip(-1);
				byte[] bytes = new byte[size];
				new DataInputStream(is).readFully(bytes);
				is.close();

				String allKvs = new String(bytes, "UTF-8");
				int sit = allKvs.indexOf("\n");
				while (sit != -1) {
					String line = allKvs.substring(0, allKvs.indexOf("\n"));
					// A value greater than 0 skips lines that have no colon or that start with
					// one.
					if (line.indexOf(":") > 0) {
						String key = line.substring(0, line.indexOf(":"));
						String value = line.substring(line.indexOf(":") + 1,
								line.length());

						keyValue.put(key.trim(), value.trim());
					}

					// Drops the line just handled plus its newline, so "a:1\nb:2" leaves "b:2" for
					// the check after the loop.
					allKvs = allKvs.substring(line.length() + 1, allKvs
							.length());
					sit = allKvs.indexOf("\n");
				}

				if (allKvs.indexOf(":") != -1) {
					String key = allKvs.substring(0, allKvs.indexOf(":"));
					// The final line has no newline to cut, so its value runs to the end.
					String value = allKvs.substring(allKvs.indexOf(":") + 1,
							allKvs.length());
					keyValue.put(key.trim(), value.trim());
				}
				return keyValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}

		return keyValue;
	}

	/**
	 * Set by the constructor and cleared by exit(). The static helpers and RecordStore dereference
	 * it, so they must run while an activity is alive.
	 */
	public static Midlet instance = null;
	public static Manager m_Manager = null;
	/**
	 * The largest pointer count seen so far. It only grows.
	 */
	public static int MAX_TOUCH_COUNT = 1;

	public Midlet() {
		instance = this;
		isRunFirst = true;
		AsJad = null;
	}

	/**
	 * Starts true so that the first onResume calls resume and showNotify.
	 */
	private boolean isPause = true;
	private AlertDialog.Builder m_QuitAlertDialog = null;
	/**
	 * Controls whether Back shows the quit dialog. Back is consumed either way while the game is
	 * running.
	 */
	private boolean m_fastquit = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("debug", "onCreate");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		try {

			// The constructor sets isRunFirst to true, so each new instance runs this setup once.
			// requestWindowFeature must come before setContentView.
			if (isRunFirst) {
				isRunFirst = false;
				super.onCreate(savedInstanceState);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				m_Manager = new Manager(this);
				setContentView(m_Manager);
				m_Manager.setOnTouchListener(this);
				m_QuitAlertDialog = new AlertDialog.Builder(this);
				m_QuitAlertDialog.setTitle("\u8b66\u544a");
				m_QuitAlertDialog.setMessage("\u662f\u5426\u9000\u51fa\u6e38\u620f\uff1f");
				m_QuitAlertDialog.setPositiveButton("\u9000\u51fa",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								exit();
							}
						});

				m_QuitAlertDialog.setNeutralButton("\u53d6\u6d88",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a new thread for each call, so the runnable runs off the UI thread.
	 */
	public void invokeLater(Runnable r) {
		new Thread(r).start();
	}

	/**
	 * Finishes the activity and clears instance, so a second call does nothing.
	 */
	public static void exit() {
		if (instance != null) {
			instance.finish();
			instance = null;
		}
	}

	public void disableFastQuit() {
		m_fastquit = false;
	}

	public void enableFastQuit() {
		m_fastquit = true;
	}

	/**
	 * While running, Back shows the quit dialog if fast quit is on and is consumed. Other keys go
	 * to the Manager and then to super. While paused, every key goes only to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!isPause) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (m_fastquit) {
					m_QuitAlertDialog.show();
				}
				return true;
			} else {
				m_Manager.keyPressed(keyCode);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every key release, Back included, is forwarded while running. Back is then consumed so the
	 * Activity does not close.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (!isPause) {

			m_Manager.keyReleased(keyCode);
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	public static void platformRequest(String url) {
	}

	/**
	 * Notifies only when the Manager exists and the activity is still marked paused. onResume then
	 * runs resume and notifies again.
	 */
	@Override
	public void onStart() {
		Log.d("debug", "onStart");
		super.onStart();
		if (m_Manager != null && isPause) {
			m_Manager.showNotify();
		}
	}

	@Override
	public void onRestart() {
		Log.d("debug", "onRestart");
		super.onRestart();
	}

	/**
	 * The isPause check makes hideNotify run once for each pause transition.
	 */
	@Override
	public void onPause() {
		Log.d("debug", "onPause");
		super.onPause();
		if (!isPause) {
			isPause = true;
			m_Manager.hideNotify();
		}
	}

	@Override
	public void onStop() {
		Log.d("debug", "onStop");
		super.onStop();
		isPause = true;
	}

	/**
	 * System.exit ends the process, so static state such as instance and AsJad does not carry over
	 * to a later launch.
	 */
	@Override
	public void onDestroy() {
		Log.d("debug", "onDestroy");
		super.onDestroy();

		m_Manager.Release();
		m_Manager = null;
		System.exit(0);
	}

	private static boolean isRunFirst = true;

	@Override
	public void onResume() {
		Log.d("debug", "onResume");
		super.onResume();
		if (isPause) {
			m_Manager.resume();
			isPause = false;
			m_Manager.showNotify();

			if (isRunFirst) {
				isRunFirst = false;
			}
		}
	}

	/**
	 * Always returns true, consuming the event even while paused.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!isPause) {

			int count = event.getPointerCount();
			if (count > MAX_TOUCH_COUNT) {
				MAX_TOUCH_COUNT = count;
			}

			// folds secondary pointer down/up (5, 6) onto down/up (0, 1)
			final int maskedAction = (event.getAction() & MotionEvent.ACTION_MASK) % 5;
			// Takes the pointer index from the action's index bits. For plain down, up and move it
			// is 0.
			int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			int pointerId = event.getPointerId(pointerIndex);
			System.out.println("Index=" + pointerIndex + " Id=" + pointerId
					+ " action=" + maskedAction + " count=" + count);
			int x = (int) event.getX(pointerIndex);
			int y = (int) event.getY(pointerIndex);

			// Each case reports to multiTouch first and then to the matching single-pointer
			// callback.
			switch (maskedAction) {
			case MotionEvent.ACTION_DOWN:

				m_Manager.multiTouch(maskedAction, x, y, pointerId);
				m_Manager.pointerPressed(x, y, pointerId);
				break;

			case MotionEvent.ACTION_MOVE:
				// Move events carry every pointer, so each is reported with the id of the pointer
				// at index i.
				for (int i = 0; i < count; i++) {
					x = (int) event.getX(i);
					y = (int) event.getY(i);
					pointerId = event.getPointerId(i);

					m_Manager.multiTouch(maskedAction, x, y, pointerId);

					m_Manager.pointerDragged(x, y, pointerId);

				}
				break;

			case MotionEvent.ACTION_UP:
			// Cancel is handled like a release at the action pointer's position.
			case MotionEvent.ACTION_CANCEL:
				m_Manager.multiTouch(maskedAction, x, y, pointerId);
				m_Manager.pointerReleased(x, y, pointerId);
				break;
			}


		}
		return true;
	}

	/**
	 * Forces keyboardHidden and landscape into the configuration before passing it to super and to
	 * the Manager.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
		config.keyboardHidden = Configuration.KEYBOARDHIDDEN_YES;
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		super.onConfigurationChanged(config);
		if (m_Manager != null)
			Manager.onKeyboardConfigurationChanged(config);
	}
}

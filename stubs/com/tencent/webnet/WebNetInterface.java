// Stand-in for the QQ web SDK's WebNetInterface (com.tencent.webnet), which can't be had here:
// no network, no QQ game centre page; it never calls back, so no SMS counts as sent.
package com.tencent.webnet;

import android.app.Activity;

public class WebNetInterface {
	public static void Init(Activity activity, WebNetEvent event) {
	}

	public static void SetCurActivity(Activity activity) {
	}

	public static void Destroy() {
	}

	public static void StartWeb(Activity activity, int page) {
	}
}

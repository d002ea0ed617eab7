// Stand-in for the QQ web SDK's WebNetEvent (com.tencent.webnet): the callbacks the game implements.
package com.tencent.webnet;

public interface WebNetEvent {
	boolean SendSMSCB(int ret, String errInfo);

	boolean SyncMicBlogCB(int ret, String info);
}

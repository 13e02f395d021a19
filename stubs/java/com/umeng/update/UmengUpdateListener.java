/*
 * Stand-in for the update SDK's listener (the SDK is not served here).
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}

/*
 * Stand-in for the update SDK's answer (the SDK is not served here): the newer version found.
 */
package com.umeng.update;

public class UpdateResponse {
	public String version;

	public UpdateResponse(String version) {
		this.version = version;
	}
}

// Stand-in for the InMobi SDK (com.inmobi.sdk / com.inmobi.ads): a plain replacement so the adapter runs; not the real SDK.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
	private final String message;

	InMobiAdRequestStatus(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}

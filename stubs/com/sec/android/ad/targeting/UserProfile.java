// Stand-in for the Samsung AdHub SDK (com.sec.android.ad): a plain replacement so the adapter runs; not the real SDK.
package com.sec.android.ad.targeting;

public class UserProfile {
	public UserProfile() {
	}

	public void setGender(String gender) {
	}

	public void setAge(int age) {
	}
}

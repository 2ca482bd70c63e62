// Stand-in for the Daum Ad@m SDK (net.daum.adam.publisher): a plain replacement so the adapter runs; not the real SDK.
package net.daum.adam.publisher;

public class AdInfo {
	public AdInfo() {
	}

	public void setBirth(String birthYear) {
	}

	public void setGender(String gender) {
	}
}

// Stand-in for the Daum Ad@m SDK (net.daum.adam.publisher): a plain replacement so the adapter runs; not the real SDK.
package net.daum.adam.publisher.impl;

public enum AdError {
	NO_CLIENT_ID
}

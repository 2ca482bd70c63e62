// Stand-in for the Millennial Media SDK (com.millennialmedia.android): a plain replacement so the adapter runs; not the real SDK.
package com.millennialmedia.android;

public interface MMAd {
}

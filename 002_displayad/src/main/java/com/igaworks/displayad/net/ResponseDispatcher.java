/*
 * Delivers a finished HttpRequestThread's result to its listener, running on the main thread
 * through NetController's handler. It skips request types that have no callback and logs request
 * details for types 1 to 5. It then passes the body, spot key and timeout flag to the listener
 * captured when the request was built, and clears that type's entry from the owner's listener map.
 * Any exception, including one thrown by the listener, is caught and dropped.
 */
package com.igaworks.displayad.net;

import com.igaworks.displayad.common.AdLogger;
import com.igaworks.displayad.interfaces.NetResponseListener;

class ResponseDispatcher implements Runnable {
	/**
	 * Read only after the request's run() has finished, because this dispatcher is posted at the
	 * end of that method.
	 */
	final HttpRequestThread request;

	ResponseDispatcher(HttpRequestThread request) {
		this.request = request;
	}

	public void run() {
		try {
			// click impressions (6) and failure reports (9) have no response callback
			if ((request.reqType != 6)
					&& (request.reqType != 9)
					&& (request.owner.listeners != null)) {

				// The answer goes only to the listener this request was made with.
				NetResponseListener listener = request.listener;

				// A null captured listener means none was registered for the type when the request
				// was built; returning here leaves the listener map untouched.
				if (listener == null) {
					return;
				}

				// Types 1 to 5 each log the same details at level 3; type 11 is delivered without
				// logging.
				if (request.reqType == 1) {
					AdLogger.log("GetHttpThread", "----------------------------------",
							3, false);

					AdLogger.log("GetHttpThread", "GET_BANNER", 3, false);
					AdLogger.log("GetHttpThread", "SpotKey : " + request.spotKey, 3, false);
					AdLogger.log("GetHttpThread", "Context Info : " + request.owner.context.toString(),
							3, false);
					AdLogger.log("GetHttpThread", "url = " + request.url, 3, false);
					AdLogger.log("GetHttpThread", "timeout = "	+ request.isTimeOut + ", httpResponseString = "	+ request.httpResponseString, 3, false);

					AdLogger.log("GetHttpThread", "----------------------------------",
							3, false);
				}

				if (request.reqType == 2) {
					AdLogger.log("GetHttpThread", "----------------------------------",
							3, false);

					AdLogger.log("GetHttpThread", "GET_INTERSTITIAL", 3, false);
					AdLogger.log("GetHttpThread", "SpotKey : " + request.spotKey, 3, false);
					AdLogger.log("GetHttpThread", "Context Info : " + request.owner.context.toString(),
							3, false);
					AdLogger.log("GetHttpThread", "url = " + request.url, 3, false);
					AdLogger.log("GetHttpThread", "timeout = " + request.isTimeOut + ", httpResponseString = " + request.httpResponseString, 3, false);

					AdLogger.log("GetHttpThread", "----------------------------------",
							3, false);
				}


				if (request.reqType == 5) {
					AdLogger.log("GetHttpThread", "----------------------------------",
							3, false);

					AdLogger.log("GetHttpThread", "GET_LANDSCAPE_ENDING_AD", 3, false);
					AdLogger.log("GetHttpThread", "SpotKey : " + request.spotKey, 3, false);
					AdLogger.log("GetHttpThread", "Context Info : " + request.owner.context.toString(),
							3, false);
					AdLogger.log("GetHttpThread", "url = " + request.url, 3, false);
					AdLogger.log("GetHttpThread", "timeout = "
							+ request.isTimeOut + ", httpResponseString = "
							+ request.httpResponseString, 3, false);

					AdLogger.log("GetHttpThread", "----------------------------------",
							3, false);
				}

				if (request.reqType == 3) {
					AdLogger.log("GetHttpThread", "GET_POPUP_AD", 3, false);
					AdLogger.log("GetHttpThread", "SpotKey : " + request.spotKey, 3, false);
					AdLogger.log("GetHttpThread", "Context Info : " + request.owner.context.toString(),
							3, false);
					AdLogger.log("GetHttpThread", "url = " + request.url, 3, false);
					AdLogger.log("GetHttpThread", "timeout = "
							+ request.isTimeOut + ", httpResponseString = "
							+ request.httpResponseString, 3, false);

					AdLogger.log("GetHttpThread", "----------------------------------",
							3, false);
				}


				if (request.reqType == 4) {
					AdLogger.log("GetHttpThread", "----------------------------------",
							3, false);

					AdLogger.log("GetHttpThread", "GET_PORTRAIT_ENDING_AD", 3, false);
					AdLogger.log("GetHttpThread", "SpotKey : " + request.spotKey, 3, false);
					AdLogger.log("GetHttpThread", "Context Info : " + request.owner.context.toString(),
							3, false);
					AdLogger.log("GetHttpThread", "url = " + request.url, 3, false);
					AdLogger.log("GetHttpThread", "timeout = "
							+ request.isTimeOut + ", httpResponseString = "
							+ request.httpResponseString, 3, false);

					AdLogger.log("GetHttpThread", "----------------------------------",
							3, false);
				}
				// On a timeout, isTimeOut is true and the body is empty, because the body is
				// assigned only after a stream was read.
				listener.onNetResponseListener(request.reqType,
						request.httpResponseString, request.spotKey, request.isTimeOut);

				// Removes whatever is registered under the type now, which can be a listener from
				// a newer request of the same type. If the callback throws, this line is skipped
				// and the entry stays.
				request.owner.listeners.remove(request.reqType);
			}
		} catch (Exception e) {
		}
	}
}

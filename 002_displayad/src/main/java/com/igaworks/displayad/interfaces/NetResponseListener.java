/*
 * Receives a network reply with its request type, spot key and timeout flag.
 */
package com.igaworks.displayad.interfaces;

public interface NetResponseListener {

    public abstract void onNetResponseListener(int requestType, String response, String spotKey, boolean isTimeOut);

}

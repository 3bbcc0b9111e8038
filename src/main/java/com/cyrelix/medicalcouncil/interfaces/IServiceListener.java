package com.cyrelix.medicalcouncil.interfaces;

/**
 * Using Java GoF - Observer pattern for Callbacks from async services calls
 *
 * @param <RESPONSE_TYPE> the VOLLEY/PARSE response
 */
public interface IServiceListener<RESPONSE_TYPE> {
    /**
     * Receives the raw response. The notification service calls toString() on it and then parses
     * it with Gson.
     */
    public void onSuccess(RESPONSE_TYPE response);
    /**
     * Takes no arguments, so a listener cannot tell one failure cause from another.
     */
    public void onError();
}

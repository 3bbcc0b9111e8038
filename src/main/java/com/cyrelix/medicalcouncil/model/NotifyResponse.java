package com.cyrelix.medicalcouncil.model;

/**
 * Gson parsed notification count response class
 */
public class NotifyResponse {
    /**
     * Gson fills these from the "count" and "msgInfo" keys. Either one stays null when its key is
     * missing.
     */
    private Count count;

    private MsgInfo msgInfo;

    public Count getCount() {
        return count;
    }

    public MsgInfo getMsgInfo() {
        return msgInfo;
    }
}

/*
 * Gson fills the sender name and text of the message under msgInfo.
 */
package com.cyrelix.medicalcouncil.model;

/**
 * Gson parsed latest message class
 */
public class MsgInfo {
    private String message;

    private String name;

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }
}

/*
 * Gson fills the newcount and totalcount fields from same-named JSON keys and keeps both as
 * strings; NotificationService parses newcount with Integer.parseInt to decide whether to notify.
 */
package com.cyrelix.medicalcouncil.model;

/**
 * Gson parsed Count class
 */
public class Count {
    private String newcount;

    private String totalcount;

    public String getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public String getNewcount() {
        return newcount;
    }

    public void setNewcount(String newcount) {
        this.newcount = newcount;
    }

    @Override
    public String toString() {
        return "ClassPojo [totalcount = " + totalcount + ", newcount = " + newcount + "]";
    }
}

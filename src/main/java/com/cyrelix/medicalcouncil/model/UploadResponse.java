/*
 * Gson fills the single uploadinfo field from a JSON key of that name, and toString prints its
 * value.
 */
package com.cyrelix.medicalcouncil.model;

/**
 * Gson parsed Upload response class
 */
public class UploadResponse {
    private Uploadinfo uploadinfo;

    public Uploadinfo getUploadinfo() {
        return uploadinfo;
    }

    public void setUploadinfo(Uploadinfo uploadinfo) {
        this.uploadinfo = uploadinfo;
    }

    @Override
    public String toString() {
        return "ClassPojo [uploadinfo = " + uploadinfo + "]";
    }
}

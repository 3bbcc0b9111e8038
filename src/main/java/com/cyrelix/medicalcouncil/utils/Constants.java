/*
 * Holds the backend endpoint URLs, intent extra keys, backend status strings and the polling
 * interval shared across the app.
 */
package com.cyrelix.medicalcouncil.utils;

/**
 * All constant values are as configured
 */
public class Constants {

    public static final String CUSTOM_USERAGENT_NAME = "ANDROID_MEDASSOC_USER_AGENT";

    /**
     * Every URL below is built from this value when the class is initialized, so assigning it a
     * new value later would not change them.
     */
    private static String TNMOA_BASE_URL = "http://www.medassoc.example";
    public static final String LOGIN_URL = TNMOA_BASE_URL + "/medassoc/login_json.php";
    /**
     * Ends with regno=, so callers append the registration number directly to the string.
     */
    public static final String NOTIFY_URL_SERVICE = TNMOA_BASE_URL + "/medassoc/notifyjson_msg.php?regno=";
    public static final String HOME_URL = TNMOA_BASE_URL +"/medassoc/index.php";
    public static final String ABOUT_URL = TNMOA_BASE_URL +"/medassoc/about.php";
    public static final String REGISTER_URL = TNMOA_BASE_URL +"/medassoc/register.php";
    public static final String NOTIFICATION_URL = TNMOA_BASE_URL +"/medassoc/notifymain.php?regno=";
    public static final String UPLOAD_URl = TNMOA_BASE_URL + "/medassoc/receiver.php";
    public static final String UPLOAD_FAILURE_URL = TNMOA_BASE_URL + "/medassoc/uploadchat.php";
    public static final String UPLOAD_SUCCESS_URL = TNMOA_BASE_URL + "/medassoc/receiver_forward.php?regno=";


    //Constants
    public static final String EMPTY = "";
    public static final String Is_FROM_SERVICE = "is_from_service";
    public static final String UPLOAD_SUCCESS_FROM_BACKEND = "upload_success";
    public static final String UPLOAD_FAILED_FROM_BACKEND = "upload_failure";
    /**
     * Interval in seconds; NotificationService schedules its poll with TimeUnit.SECONDS.
     */
    public static final int NEW_NOTIFICATION_CHECK_TIME = 10;
}

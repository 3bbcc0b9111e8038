package com.cyrelix.medicalcouncil.model;

/**
 * Gson parsed Upload info class
 */
public class Uploadinfo {
}

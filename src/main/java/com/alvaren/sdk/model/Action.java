/*
 * Holds one action described by JSON, such as a title, a message, a URL, confirm and dismiss
 * labels, an in-app flag and a linked Entry, and exposes them through getters. Jackson skips
 * unknown JSON keys and never reads or writes the custom map, so that map is filled only through
 * setCustom.
 */
package com.alvaren.sdk.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;

/**
 * Unknown JSON keys are dropped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Action {

    private String actionType;

    private String title;

    private String message;

    private String url;

    private String confirmText;

    private String dismissText;

    private int inapp;

    private Entry entry;

    /**
     * Excluded from JSON binding, so it stays null until setCustom is called.
     */
    @JsonIgnore
    private HashMap custom;

    /**
     * Sets every field except custom, which stays null.
     */
    public Action(String actionType, String title, String message, String url, String confirmText, String dismissText, int inapp, Entry entry) {
        this.actionType   = actionType;
        this.title        = title;
        this.message      = message;
        this.url          = url;
        this.confirmText  = confirmText;
        this.dismissText  = dismissText;
        this.entry        = entry;
        this.inapp        = inapp;
    }

    /**
     * No-argument constructor that leaves every field at its default.
     */
    public Action(){}

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionType() {
        return actionType;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getDismissText() {
        return dismissText;
    }

    public int getInapp() {
        return inapp;
    }


    public Entry getEntry() {
        return entry;
    }

    public HashMap getCustom() {
        return custom;
    }

    public void setCustom(HashMap custom) {
        this.custom = custom;
    }
}

/*
 * Lists the event types, each holding a label that toString returns in place of the constant's
 * name, so EXPASSIGNMENT prints as "ExpAssignment".
 */
package com.oblera.spt.tracking.sdk.schema;

public enum EventType {

    ACCEPT("Accept"),
    CONFIRM("Confirm"),
    CREATE("Create"),
    DELETE("Delete"),
    FAVORITE("Favorite"),
    INSERT("Insert"),
    LAUNCH("Launch"),
    LOGIN("Login"),
    LOGOUT("Logout"),
    REJECT("Reject"),
    SEND("Send"),
    SEARCH("Search"),
    UPDATE("Update"),
    VIEW("View"),
    AUTOBUMP("Autobump"),
    BUMP("Bump"),
    RENEW("Renew"),
    HIDE("Hide"),
    SHOW("Show"),
    ERROR("Error"),
    ENGAGEMENT("Engagement"),
    WATCH("Watch"),
    EXPASSIGNMENT("ExpAssignment"),
    EXPEXPOSURE("ExpExposure"),
    EXPREACTION("ExpReaction"),
    NOTIFICATION("Notification"),
    PULSE("Pulse");

    private String type;

    EventType(String type) {
        this.type = type;
    }

    /**
     * name() and valueOf still use the upper-case identifier; only toString gives the label text.
     */
    @Override
    public String toString() {
        return type;
    }
}

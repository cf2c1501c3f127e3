/*
 * A Content subtype recording a phone contact, with an optional telephone number and the ad it
 * responds to.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

@SuppressWarnings("unused")
public class PhoneContact extends Content {
    public String telephone;
    public ClassifiedAd inReplyTo;

    /**
     * Leaves telephone null; the two-argument form sets it.
     */
    public PhoneContact(String id) {
        super(id);
    }

    public PhoneContact(String id, String phoneNumber) {
        super(id);
        this.telephone = phoneNumber;
    }
}

/*
 * A Content subtype for a message in a conversation, with subject, plain and HTML body,
 * attachments, its origin, and the classified ad it replies to.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

import android.support.annotation.NonNull;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Message extends Content {

    public String conversationId;
    public String subject;
    public String body;
    public String bodyHtml;
    /**
     * A primitive, so it defaults to false rather than null, unlike the other fields.
     */
    public boolean isFirstMessage;
    public ClassifiedAd inReplyTo;
    public String origin;
    public String published;
    public ArrayList<String> attachments;

    /**
     * conversationId is not marked NonNull and may be null, while the id is required and goes to
     * Content.
     */
    public Message(@NonNull String id, String conversationId) {
        super(id);
        this.conversationId = conversationId;
    }
}

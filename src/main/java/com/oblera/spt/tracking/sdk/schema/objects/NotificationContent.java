/*
 * A Content subtype for a sent notification, recording the request id, the message content, the
 * channel, the sub-channel and the endpoint.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

import android.support.annotation.NonNull;

@SuppressWarnings("unused")
public class NotificationContent extends Content {

    public NotificationContent(@NonNull String id) {
        super(id);
    }

    public enum SubChannel {
        Android, iOS,
    }

    public enum Channel {
        Sms, Email, Mobile
    }

    /**
     * identifier of requested notification
     */
    String requestId;

    /**
     * This field and those below have package-private access, so only classes in this package can
     * set them.
     */
    Message content;

    /**
     * channel used for notification
     */
    Channel channel;

    SubChannel subChannel;

    String endpoint;
}

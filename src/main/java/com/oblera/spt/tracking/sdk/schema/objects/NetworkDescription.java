/*
 * A schema object describing the network type and state. Both fields are final and set only
 * through the constructor.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

@SuppressWarnings("unused")
public class NetworkDescription extends SchemaObject {

    public final String networkType;
    public final String networkState;

    public NetworkDescription(String networkType, String networkState) {
        this.networkType = networkType;
        this.networkState = networkState;
    }

}

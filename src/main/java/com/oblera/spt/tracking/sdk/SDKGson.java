/*
 * Builds a Gson that reads and writes SchemaObject values polymorphically, so a field typed as
 * SchemaObject keeps its concrete class across a JSON round trip. Each concrete class is tied to a
 * label equal to its simple class name, and the label travels in an "@type" property of the JSON
 * object. createDBGson builds a fresh Gson on every call, and the returned instance holds no state
 * shared with other callers.
 */
package com.oblera.spt.tracking.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import com.oblera.spt.tracking.sdk.schema.objects.Actor;
import com.oblera.spt.tracking.sdk.schema.objects.Application;
import com.oblera.spt.tracking.sdk.schema.objects.Article;
import com.oblera.spt.tracking.sdk.schema.objects.BaseContent;
import com.oblera.spt.tracking.sdk.schema.objects.ClassifiedAd;
import com.oblera.spt.tracking.sdk.schema.objects.Confirmation;
import com.oblera.spt.tracking.sdk.schema.objects.Content;
import com.oblera.spt.tracking.sdk.schema.objects.Device;
import com.oblera.spt.tracking.sdk.schema.objects.Discount;
import com.oblera.spt.tracking.sdk.schema.objects.Form;
import com.oblera.spt.tracking.sdk.schema.objects.GeoCoordinates;
import com.oblera.spt.tracking.sdk.schema.objects.Job;
import com.oblera.spt.tracking.sdk.schema.objects.Listing;
import com.oblera.spt.tracking.sdk.schema.objects.Location;
import com.oblera.spt.tracking.sdk.schema.objects.MarketplaceItem;
import com.oblera.spt.tracking.sdk.schema.objects.Message;
import com.oblera.spt.tracking.sdk.schema.objects.NetworkDescription;
import com.oblera.spt.tracking.sdk.schema.objects.NotificationContent;
import com.oblera.spt.tracking.sdk.schema.objects.Organization;
import com.oblera.spt.tracking.sdk.schema.objects.Origin;
import com.oblera.spt.tracking.sdk.schema.objects.Person;
import com.oblera.spt.tracking.sdk.schema.objects.PhoneContact;
import com.oblera.spt.tracking.sdk.schema.objects.PostalAddress;
import com.oblera.spt.tracking.sdk.schema.objects.Property;
import com.oblera.spt.tracking.sdk.schema.objects.SchemaObject;
import com.oblera.spt.tracking.sdk.schema.objects.Tracker;
import com.oblera.spt.tracking.sdk.schema.objects.Vehicle;

/**
 * A class that reaches JSON only through a SchemaObject-typed field must appear in the
 * registration chain, or Gson cannot map it to or from a label.
 */
public class SDKGson {
  public static Gson createDBGson() {
    // Labels come from getSimpleName, so a Person is written as {"@type":"Person", ...} and read
    // back as Person. Two registered classes with the same simple name would share a label, and
    // the factory rejects a repeated label when it is registered. Error and System are written
    // fully qualified because the bare names would resolve to the java.lang classes.
    return (new GsonBuilder())
        .registerTypeAdapterFactory(
            RuntimeTypeAdapterFactory.of(SchemaObject.class, "@type")
            .registerSubtype(Actor.class, Actor.class.getSimpleName())
            .registerSubtype(Application.class, Application.class.getSimpleName())
            .registerSubtype(Article.class, Article.class.getSimpleName())
            .registerSubtype(BaseContent.class, BaseContent.class.getSimpleName())
            .registerSubtype(ClassifiedAd.class, ClassifiedAd.class.getSimpleName())
            .registerSubtype(Confirmation.class, Confirmation.class.getSimpleName())
            .registerSubtype(Content.class, Content.class.getSimpleName())
            .registerSubtype(Device.class, Device.class.getSimpleName())
            .registerSubtype(Discount.class, Discount.class.getSimpleName())
            .registerSubtype(com.oblera.spt.tracking.sdk.schema.objects.Error.class,
                com.oblera.spt.tracking.sdk.schema.objects.Error.class.getSimpleName())
            .registerSubtype(Form.class, Form.class.getSimpleName())
            .registerSubtype(GeoCoordinates.class, GeoCoordinates.class.getSimpleName())
            .registerSubtype(Job.class, Job.class.getSimpleName())
            .registerSubtype(Listing.class, Listing.class.getSimpleName())
            .registerSubtype(Location.class, Location.class.getSimpleName())
            .registerSubtype(MarketplaceItem.class, MarketplaceItem.class.getSimpleName())
            .registerSubtype(Message.class, Message.class.getSimpleName())
            .registerSubtype(NotificationContent.class, NotificationContent.class.getSimpleName())
            .registerSubtype(Organization.class, Organization.class.getSimpleName())
            .registerSubtype(Origin.class, Origin.class.getSimpleName())
            .registerSubtype(Person.class, Person.class.getSimpleName())
            .registerSubtype(PhoneContact.class, PhoneContact.class.getSimpleName())
            .registerSubtype(PostalAddress.class, PostalAddress.class.getSimpleName())
            .registerSubtype(Property.class, Property.class.getSimpleName())
            .registerSubtype(com.oblera.spt.tracking.sdk.schema.objects.System.class,
                com.oblera.spt.tracking.sdk.schema.objects.System.class.getSimpleName())
            .registerSubtype(Tracker.class, Tracker.class.getSimpleName())
            .registerSubtype(Vehicle.class, Vehicle.class.getSimpleName())
                .registerSubtype(NetworkDescription.class, NetworkDescription.class.getSimpleName())
        )
        .create();
  }
}

/*
 * A Content subtype for an article that adds tags, authors, body text and a publication date
 * string, and passes its id to Content.
 */
package com.oblera.spt.tracking.sdk.schema.objects;

import android.support.annotation.NonNull;

import java.util.List;

@SuppressWarnings("unused")
public class Article extends Content {

    public List<String> tags;
    public List<String> authors;
    public String body;
    public String publicationDate;

    public Article(@NonNull String id) {
        super(id);
    }
}

/*
 * Models a product content built from a Content table row or from a JSON object. From JSON it also
 * fills its links, docsets, images and videos through AbstractObject.list, using each element
 * class's JSON constructor. From a cursor those four lists stay empty. The description text is
 * always wrapped in a Description, even when the text is null, so getDescription returns an object
 * in both cases.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.model.wholegoods.Docset;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A wholegoods product: description, documents, feature images, videos and web links.
 */
public class Content extends AbstractResource {

    private static final long serialVersionUID = 1L;

    private String mContentService;
    private String mImage;
    private Description mDescription;
    private List<Link> mLinks = new ArrayList<>();
    private List<Docset> mDocsets = new ArrayList<>();
    private List<Image> mImages = new ArrayList<>();
    private List<Video> mVideos = new ArrayList<>();

    /**
     * Reads a row of the Content table.
     */
    public Content(Cursor cursor) {
        // The table names its id column contentID, while the JSON path reads the key "id" in
        // super(json).
        super(cursor, "contentID");
        mContentService = getString(cursor, "contentService");
        mImage = getString(cursor, "image");
        // A missing or null column still yields a Description object, whose getDescription then
        // returns null.
        mDescription = new Description(getString(cursor, "description"));
    }

    public Content(JSONObject json) {
        super(json);
        mContentService = json.optString("contentService", null);
        mImage = json.optString("image", null);
        mDescription = new Description(json.optString("description", null));
        // Each element of the "links" array becomes a Link made from its title and url. When the
        // array is absent, list returns an empty list, not null.
        mLinks = list(json, "links", link -> new Link(link.optString("title", null), link.optString("url", null)));
        // Docsets, images and videos are parsed by their own JSON constructors, in array order.
        mDocsets = list(json, "docsets", Docset::new);
        mImages = list(json, "images", Image::new);
        mVideos = list(json, "videos", Video::new);
    }

    public String getContentService() {
        return mContentService;
    }

    public Description getDescription() {
        return mDescription;
    }

    public String getImage() {
        return mImage;
    }

    public List<Link> getLinks() {
        return mLinks;
    }

    public List<Docset> getDocsets() {
        return mDocsets;
    }

    public List<Image> getImages() {
        return mImages;
    }

    public List<Video> getVideos() {
        return mVideos;
    }
}

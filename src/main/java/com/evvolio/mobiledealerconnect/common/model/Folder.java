/*
 * Builds a folder tree recursively from JSON. The "folders" array yields sub folders through this
 * same constructor, and the "contents" array yields Content objects. The favorite flag is not read
 * from JSON: it starts false and changes only through setFavorite.
 */
package com.evvolio.mobiledealerconnect.common.model;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the wholegoods tree: sub folders or product contents.
 */
public class Folder extends AbstractResource {

    private static final long serialVersionUID = 1L;

    private List<Folder> mSubFolders = new ArrayList<>();
    private List<Content> mContents = new ArrayList<>();
    private Description mDescription = new Description(null);
    private boolean mFavorite;

    public Folder(JSONObject json) {
        super(json);
        // Recursion goes as deep as the JSON nesting. A folder without a "folders" key ends that
        // branch with an empty list.
        mSubFolders = list(json, "folders", Folder::new);
        mContents = list(json, "contents", Content::new);
        mDescription = new Description(json.optString("description", null));
    }

    public List<Folder> getSubFolders() {
        return mSubFolders;
    }

    public List<Content> getContents() {
        return mContents;
    }

    public Description getDescription() {
        return mDescription;
    }

    public boolean getFavorite() {
        return mFavorite;
    }

    public void setFavorite(boolean favorite) {
        mFavorite = favorite;
    }
}

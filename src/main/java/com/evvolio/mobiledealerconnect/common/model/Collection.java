/*
 * Models a stored collection read from a cursor. Its id comes from column "id", its description
 * from "description", and its title, thumbnail and mime type come through AbstractResource. The
 * document, image and video lists are not read from the cursor: they start empty and are replaced
 * through the setters, and so is the profile.
 */
package com.evvolio.mobiledealerconnect.common.model;

import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.model.wholegoods.Document;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Image;
import com.evvolio.mobiledealerconnect.common.model.wholegoods.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's collection of documents, images and videos, stored per profile.
 */
public class Collection extends AbstractResource {

    private static final long serialVersionUID = 1L;

    private String mDescription;
    private Profile mUserProfile;
    /**
     * These start as empty lists, so the getters return a list even when no setter has run.
     */
    private List<Document> mDocuments = new ArrayList<>();
    private List<Image> mImages = new ArrayList<>();
    private List<Video> mVideos = new ArrayList<>();

    /**
     * Reads columns by name, from "SELECT Collection.*" or Tables.CollectionTable.PROJECTION.
     */
    public Collection(Cursor cursor) {
        super(cursor, "id");
        // The description is kept as raw text, while Content and Folder wrap theirs in a
        // Description.
        mDescription = getString(cursor, "description");
    }

    public String getDescriptionText() {
        return mDescription;
    }

    public void setUserProfile(Profile userProfile) {
        mUserProfile = userProfile;
    }

    public List<Document> getDocuments() {
        return mDocuments;
    }

    /**
     * This stores the caller's list itself, not a copy, so later changes the caller makes to that
     * list show up here.
     */
    public void setDocuments(List<Document> documents) {
        mDocuments = documents;
    }

    public List<Image> getImages() {
        return mImages;
    }

    public void setImages(List<Image> images) {
        mImages = images;
    }

    public List<Video> getVideos() {
        return mVideos;
    }

    public void setVideos(List<Video> videos) {
        mVideos = videos;
    }
}

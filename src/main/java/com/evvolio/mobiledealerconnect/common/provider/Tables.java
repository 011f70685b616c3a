/*
 * Defines the content URIs that ContentProviderImpl serves: each one is BASE followed by TABLE,
 * and the provider maps that first path segment back to a table. It also holds the projections for
 * the collection, link and Content tables, plus the LEFT JOIN expressions that the provider
 * queries for documents, images and videos.
 */
package com.evvolio.mobiledealerconnect.common.provider;

import android.net.Uri;

/**
 * The URIs ContentProviderImpl serves and the projections the queries use. Projections on joined
 * URIs are table-qualified and aliased to the bare column names.
 */
public final class Tables {

    /**
     * Used both in BASE and in ContentProviderImpl.getType.
     */
    public static final String AUTHORITY = "com.evvolio.mobiledealerconnect.provider";

    private static final String BASE = "content://" + AUTHORITY + "/";

    private Tables() {
    }

    public static final class CollectionTable {
        /**
         * TABLE serves both as the URI path segment and as the SQL table name, so it must match
         * the names in the DatabaseAccess schema and the cases in ContentProviderImpl.table.
         */
        public static final String TABLE = "Collection";
        public static final Uri CONTENT_URI = Uri.parse(BASE + TABLE);
        /**
         * Qualified and aliased, so the same projection works on the joins, where a bare title
         * would be ambiguous with the resource's own title; the cursor columns keep the plain
         * names.
         */
        public static final String[] PROJECTION = {
                "Collection.id AS id",
                "Collection.title AS title",
                "Collection.description AS description",
                "Collection.userProfile AS userProfile"};
    }

    public static final class CollectionToDocumentTable {
        /**
         * The table is named DocumentToCollection, unlike the image and video link tables, because
         * it must match the schema.
         */
        public static final String TABLE = "DocumentToCollection";
        public static final Uri CONTENT_URI = Uri.parse(BASE + TABLE);
        public static final String[] PROJECTION = {"collections", "documents"};
    }

    public static final class CollectionToImageTable {
        public static final String TABLE = "CollectionToImage";
        public static final Uri CONTENT_URI = Uri.parse(BASE + TABLE);
        public static final String[] PROJECTION = {"collections", "images"};
    }

    public static final class CollectionToVideoTable {
        public static final String TABLE = "CollectionToVideo";
        public static final Uri CONTENT_URI = Uri.parse(BASE + TABLE);
        public static final String[] PROJECTION = {"collections", "videos"};
    }

    /**
     * Queried joined with DocumentToCollection and Collection, so a where clause may name either.
     */
    public static final class DocumentTable {
        public static final String TABLE = "Document";
        public static final Uri CONTENT_URI = Uri.parse(BASE + TABLE);
        /**
         * The LEFT JOIN keeps documents that belong to no collection, with null Collection
         * columns. A document held by two collections appears once for each collection.
         */
        public static final String JOIN = "Document"
                + " LEFT JOIN DocumentToCollection ON DocumentToCollection.documents=Document.documentID"
                + " LEFT JOIN Collection ON Collection.id=DocumentToCollection.collections";
    }

    public static final class ImageTable {
        public static final String TABLE = "Image";
        public static final Uri CONTENT_URI = Uri.parse(BASE + TABLE);
        public static final String JOIN = "Image"
                + " LEFT JOIN CollectionToImage ON CollectionToImage.images=Image.imageID"
                + " LEFT JOIN Collection ON Collection.id=CollectionToImage.collections";
    }

    public static final class VideoTable {
        public static final String TABLE = "Video";
        public static final Uri CONTENT_URI = Uri.parse(BASE + TABLE);
        public static final String JOIN = "Video"
                + " LEFT JOIN CollectionToVideo ON CollectionToVideo.videos=Video.videoID"
                + " LEFT JOIN Collection ON Collection.id=CollectionToVideo.collections";
    }

    /**
     * Products stored on the device; favorite is the text "true" or "false".
     */
    public static final class ContentTable {
        public static final String TABLE = "Content";
        public static final Uri CONTENT_URI = Uri.parse(BASE + TABLE);
        /**
         * These columns are not qualified because the Content URI is queried without a join.
         */
        public static final String[] PROJECTION = {
                "contentID", "title", "thumbnail", "mimeType", "image", "contentService", "description"};
    }
}

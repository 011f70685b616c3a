/*
 * Models a titled group of documents, built either empty or from JSON. In the JSON case the base
 * class reads the shared fields, and list() builds one Document per element of the "documents"
 * array.
 */
package com.evvolio.mobiledealerconnect.common.model.wholegoods;

import com.evvolio.mobiledealerconnect.common.model.AbstractResource;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of documents.
 */
public class Docset extends AbstractResource {

    private static final long serialVersionUID = 1L;

    private List<Document> mDocuments = new ArrayList<>();

    public Docset() {
    }

    public Docset(JSONObject json) {
        super(json);
        mDocuments = list(json, "documents", Document::new);
    }

    public List<Document> getDocuments() {
        return mDocuments;
    }

    /**
     * Stores the given reference as is, so later changes to the caller's list show through
     * getDocuments.
     */
    public void setDocuments(List<Document> documents) {
        mDocuments = documents;
    }
}

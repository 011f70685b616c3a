package com.evvolio.mobiledealerconnect.common.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The dealer profile a user works in: its enabled sections (section id -> title; the ids are the
 * values of the R.string.section_db_* strings), the home links, the dealer brand and the other
 * profiles the user may switch to.
 */
public class Profile implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mProfileId;
    private final String mUserId;
    private final String mDealerBrandId;
    private final LinkedHashMap<String, String> mSections = new LinkedHashMap<>();
    private final ArrayList<Link> mLinks = new ArrayList<>();
    private final ArrayList<RelatedProfile> mRelatedProfiles = new ArrayList<>();

    public Profile(String profileId, String userId, String dealerBrandId) {
        mProfileId = profileId;
        mUserId = userId;
        mDealerBrandId = dealerBrandId;
    }

    public String getProfileId() {
        return mProfileId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getDealerBrandId() {
        return mDealerBrandId;
    }

    /**
     * Enables the section with the given id under the given title.
     */
    public void addSection(String sectionId, String title) {
        mSections.put(sectionId, title);
    }

    public boolean isSectionEnabled(int sectionIdStringRes, Context ctx) {
        return mSections.containsKey(ctx.getString(sectionIdStringRes));
    }

    /**
     * Returns the section's title, or the id itself when the profile gives none.
     */
    public String getSectionTitleBySectionId(String sectionId) {
        String title = mSections.get(sectionId);
        return title != null ? title : sectionId;
    }

    public List<Link> getLinks() {
        return mLinks;
    }

    public List<RelatedProfile> getRelatedProfiles() {
        return mRelatedProfiles;
    }
}

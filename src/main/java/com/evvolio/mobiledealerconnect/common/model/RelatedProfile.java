package com.evvolio.mobiledealerconnect.common.model;

/**
 * Another profile of the same user, which the user can switch to. It is a full Profile, so
 * switching makes it the current one as it is.
 */
public class RelatedProfile extends Profile {

    private static final long serialVersionUID = 1L;

    public RelatedProfile(String profileId, String userId, String dealerBrandId) {
        super(profileId, userId, dealerBrandId);
    }
}

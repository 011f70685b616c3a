package com.evvolio.mobiledealerconnect.common.manager;

/**
 * Survey settings of the signed-in user.
 */
public class SurveyManager {

    private static SurveyManager sInstance;

    private boolean mRegionNafta;

    private SurveyManager() {
    }

    public static synchronized SurveyManager getInstance() {
        if (sInstance == null) {
            sInstance = new SurveyManager();
        }
        return sInstance;
    }

    /** In the NAFTA region the questionnaire hides the PIP title and count. */
    public boolean isRegionNafta() {
        return mRegionNafta; // GAP(quality): the region comes with the survey data of the server stand-in
    }
}

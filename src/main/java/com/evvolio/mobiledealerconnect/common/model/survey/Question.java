package com.evvolio.mobiledealerconnect.common.model.survey;

import java.io.Serializable;

/**
 * One question of a questionnaire section. The local id is Question.databaseId; answers refer to
 * the server id (Answer.questionIdServer).
 */
public class Question implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long mDatabaseId;
    private final String mServerId;
    private final String mSectionId;
    private final String mText;
    private final boolean mRequired;

    public Question(long databaseId, String serverId, String sectionId, String text, boolean required) {
        mDatabaseId = databaseId;
        mServerId = serverId;
        mSectionId = sectionId;
        mText = text;
        mRequired = required;
    }

    public long getDatabaseId() {
        return mDatabaseId;
    }

    public String getServerId() {
        return mServerId;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public String getText() {
        return mText;
    }

    public boolean isRequired() {
        return mRequired;
    }
}

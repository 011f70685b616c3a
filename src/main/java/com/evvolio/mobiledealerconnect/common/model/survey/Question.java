package com.evvolio.mobiledealerconnect.common.model.survey;

import java.io.Serializable;

/**
 * One question of a questionnaire section; answers refer to its server id (Answer.questionIdServer).
 */
public class Question implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mServerId;
    private final String mText;
    private final String mType;
    private final boolean mRequired;

    public Question(String serverId, String text, String type, boolean required) {
        mServerId = serverId;
        mText = text;
        mType = type;
        mRequired = required;
    }

    public String getServerId() {
        return mServerId;
    }

    public String getText() {
        return mText;
    }

    /** text, status or date */
    public String getType() {
        return mType;
    }

    public boolean isRequired() {
        return mRequired;
    }
}

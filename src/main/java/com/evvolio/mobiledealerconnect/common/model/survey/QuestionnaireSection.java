/*
 * Holds one section's id and title, fixed at construction, and its ordered questions. The question
 * list starts empty and is filled through getQuestions(), which returns the backing list, so
 * changes made there change the section.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of questions (table QuestionnaireSection: sectionID, questionnaire).
 */
public class QuestionnaireSection implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mSectionId;
    private final String mTitle;
    private final ArrayList<Question> mQuestions = new ArrayList<>();

    public QuestionnaireSection(String sectionId, String title) {
        mSectionId = sectionId;
        mTitle = title;
    }

    public String getId() {
        return mSectionId;
    }

    public String getTitle() {
        return mTitle;
    }

    public List<Question> getQuestions() {
        return mQuestions;
    }
}

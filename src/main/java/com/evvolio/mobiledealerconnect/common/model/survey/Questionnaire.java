/*
 * Holds one report type's questionnaire: three identifiers fixed at construction and an ordered
 * list of sections. The constructor leaves the list empty, and callers fill it through
 * getSections(), which returns the backing list itself. Sections therefore keep the order in which
 * they were added.
 */
package com.evvolio.mobiledealerconnect.common.model.survey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The questionnaire of one report type (table Questionnaire: questionnaireID, reportType,
 * reportTypeId). Its last section is the finalize page.
 */
public class Questionnaire implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mQuestionnaireId;
    private final String mReportType;
    private final String mReportTypeId;
    /**
     * Final reference, but its contents change through getSections(), so any holder of that list
     * sees later additions.
     */
    private final ArrayList<QuestionnaireSection> mSections = new ArrayList<>();

    public Questionnaire(String questionnaireId, String reportType, String reportTypeId) {
        mQuestionnaireId = questionnaireId;
        mReportType = reportType;
        mReportTypeId = reportTypeId;
    }

    public String getId() {
        return mQuestionnaireId;
    }

    public String getReportType() {
        return mReportType;
    }

    public String getReportTypeId() {
        return mReportTypeId;
    }

    public List<QuestionnaireSection> getSections() {
        return mSections;
    }
}

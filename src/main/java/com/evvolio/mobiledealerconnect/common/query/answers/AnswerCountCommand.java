/*
 * Counts the stored answers to a set of questions for one report. Each answer must reach a
 * questionnaire of the given report type and report type id through its question and that
 * question's section. execute builds one SQL statement whose IN list is sized to the question ids,
 * runs it through DatabaseAccess and passes the number of matching rows to the callback. When
 * there are no question ids, or no cursor comes back, the callback receives 0 and no rows are
 * read.
 */
package com.evvolio.mobiledealerconnect.common.query.answers;

import android.content.Context;
import android.database.Cursor;

import com.evvolio.mobiledealerconnect.common.command.Command;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;
import com.evvolio.mobiledealerconnect.common.provider.DatabaseAccess;

import java.util.List;

public class AnswerCountCommand implements Command {

    private final Context context;
    private final DataProvider.ResultCallback<Integer> callback;
    private final List<String> questionIds;
    private final String reportType;
    private final String reportTypeId;
    /**
     * Bound as the third parameter and matched against Answer.reportIdDb.
     */
    private String reportId;

    public AnswerCountCommand(Context context,
                              DataProvider.ResultCallback<Integer> callback,
                              List<String> questionIds,
                              String reportType,
                              String reportTypeId,
                              String reportId) {
        this.context = context;
        this.callback = callback;
        this.questionIds = questionIds;
        this.reportType = reportType;
        this.reportTypeId = reportTypeId;
        this.reportId = reportId;
    }

    @Override
    public void execute() {
        if (Checks.isNotEmpty(questionIds)) {
            // Three fixed values come before one slot per question id, in the same order as the
            // placeholders in the SQL. For ids [q1, q2] the array has 5 slots: reportType,
            // reportTypeId, reportId, q1, q2.
            String[] selectionParams = new String[questionIds.size() + 3];
            int idx = 0;
            selectionParams[idx++] = reportType;
            selectionParams[idx++] = String.valueOf(reportTypeId);
            selectionParams[idx++] = reportId;

            String sql = " SELECT * " +
                    " FROM Answer" +
                    " JOIN Question ON Question.databaseId=Answer.questionIdDb" +
                    " JOIN QuestionnaireSection ON QuestionnaireSection.sectionID=Question.questionnaireSection" +
                    " JOIN Questionnaire on Questionnaire.questionnaireID=QuestionnaireSection.questionnaire" +
                    " WHERE Questionnaire.reportType=? " +
                    " AND Questionnaire.reportTypeId=? " +
                    " AND Answer.reportIdDb=?" +
                    " AND Answer.questionIdServer IN (";
            // Adds one placeholder per id, with a comma before every one after the first, so two
            // ids give IN (?,?). idx keeps filling the array right after the three fixed values,
            // so each placeholder lines up with its id.
            for (int i = 0; i < questionIds.size(); i++) {
                String questionId = questionIds.get(i);
                if (i == 0) {
                    sql = sql + "?";
                } else {
                    sql = sql + ",?";
                }
                selectionParams[idx++] = questionId;
            }
            sql = sql + ")";

            Cursor cursor = DatabaseAccess.getInstance(context).query(sql, selectionParams);
            int answerCount = 0;
            if (cursor != null) {
                // The result is the cursor's row count; no row is read.
                answerCount = cursor.getCount();
                // The cursor is closed before the callback runs, so the callback only ever gets
                // the number.
                cursor.close();
                if (callback != null) {
                    callback.onSuccess(answerCount);
                }
            } else if (callback != null) {
                callback.onSuccess(0);
            }
        } else if (callback != null) {
            callback.onSuccess(0);
        }
    }
}

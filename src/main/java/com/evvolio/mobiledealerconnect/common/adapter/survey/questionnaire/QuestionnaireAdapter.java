/*
 * Shows one questionnaire section in a RecyclerView: a row per question with its answer field,
 * followed by an optional footer view supplied by the caller. Text questions are typed directly;
 * other types open a status or date popup through the navigation bridge. Every answer, typed or
 * picked, goes through answer(), which stores it in the report, persists it with SurveyManager and
 * notifies the fragment. hasMissingAnswers switches rows into showing errors until the next
 * setQuestions.
 */
package com.evvolio.mobiledealerconnect.common.adapter.survey.questionnaire;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.cpdp.AbstractQuestionnaireFragment;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The questions of one section, each with its answer field, then the footer row. Answers are
 * written into the report. Without a report, or when read-only, the fields cannot be edited.
 */
public class QuestionnaireAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_QUESTION = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context mContext;
    private final boolean mReadOnly;
    private final SurveyReport mReport;
    private final AbstractQuestionnaireFragment mFragment;
    private final MainNavigationView mBridge;

    /**
     * Holds a copy, so later changes to the caller's list do not affect the rows.
     */
    private final List<Question> mQuestions = new ArrayList<>();
    private View mFooter;
    private boolean mShowErrors;

    public QuestionnaireAdapter(Context context, boolean readOnly, SurveyReport report, AbstractQuestionnaireFragment fragment, MainNavigationView bridge) {
        mContext = context;
        mReadOnly = readOnly;
        mReport = report;
        mFragment = fragment;
        mBridge = bridge;
    }

    public void setQuestions(List<Question> questions) {
        mQuestions.clear();
        if (questions != null) {
            mQuestions.addAll(questions);
        }
        // A new section starts without error marks, even if the previous one had missing answers.
        mShowErrors = false;
        notifyDataSetChanged();
    }

    public void setFooter(View footer) {
        mFooter = footer;
        notifyDataSetChanged();
    }

    /**
     * True when a required question of this section has no answer; those rows then show an error.
     */
    public boolean hasMissingAnswers() {
        boolean missing = false;
        for (Question question : mQuestions) {
            if (isMissing(question)) {
                missing = true;
            }
        }
        // Stays set until setQuestions, so rows rebound later keep their marks; each bind checks
        // isMissing again, so a row answered since then loses its mark.
        mShowErrors = missing;
        notifyDataSetChanged();
        return missing;
    }

    private void openPopup(Question question) {
        if ("status".equals(question.getType())) {
            // A confirmed status stores the platform's OK text and a rejected one the not-OK
            // string, so the stored value is localized text.
            mBridge.showStatusPopupDialog(ok -> answer(question, mContext.getString(ok ? android.R.string.ok : R.string.cpdp_question_not_ok), true),
                    R.string.cpdp_question_status_message);
        } else {
            // The picker's month is zero-based and is shifted by one; the result is a zero-padded
            // year-month-day string of fixed width, formatted with the US locale so the digits
            // stay ASCII.
            mBridge.showDatePickerPopupDialog(null, (dialog, y, m, d) -> answer(question,
                    String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d), true), question.getText(), null, null, null);
        }
    }

    /**
     * show is true for popup answers so the row is rebound to display the new value; typed answers
     * pass false, because rebinding would rewrite the field the user is typing in.
     */
    private void answer(Question question, String value, boolean show) {
        mReport.setAnswer(question.getServerId(), value);
        SurveyManager.saveAnswer(mContext, mReport.getReportId(), question.getServerId(), value);
        mFragment.onAnswerChanged();
        if (show) {
            notifyItemChanged(mQuestions.indexOf(question));
        }
    }

    private boolean isMissing(Question question) {
        // Without a report, every required question counts as missing; optional questions never
        // do.
        return question.isRequired() && (mReport == null || mReport.getAnswer(question.getServerId()) == null);
    }

    @Override
    public int getItemCount() {
        // The footer takes one extra position after the questions, and only when it is set.
        return mQuestions.size() + (mFooter != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With three questions and a footer, positions 0 to 2 are questions and position 3 is the
        // footer.
        return (position < mQuestions.size()) ? TYPE_QUESTION : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The same footer view is handed to each new adapter, so it leaves its old parent first.
            if (mFooter.getParent() != null) {
                ((ViewGroup) mFooter.getParent()).removeView(mFooter);
            }
            return new FooterHolder(mFooter);
        }
        View row = LayoutInflater.from(mContext).inflate(R.layout.cpdp_item_question, parent, false);
        return new QuestionHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QuestionHolder) {
            ((QuestionHolder) holder).bind(mQuestions.get(position));
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }

    private class QuestionHolder extends RecyclerView.ViewHolder implements TextWatcher {

        private final TextView mText;
        private final EditText mAnswer;
        private Question mQuestion;

        QuestionHolder(View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.cpdp_question_text);
            mAnswer = itemView.findViewById(R.id.cpdp_question_answer);
            mAnswer.addTextChangedListener(this);
        }

        void bind(Question question) {
            // Cleared first, so that setting the text of the recycled row writes no answer.
            mQuestion = null;
            mText.setText(question.isRequired() ? question.getText() + " *" : question.getText());
            mAnswer.setText(mReport != null ? mReport.getAnswer(question.getServerId()) : null);
            // Editing needs both a report to write into and an adapter that is not read-only.
            mAnswer.setEnabled(!mReadOnly && mReport != null);
            // Any type other than "text" is answered in a popup; the field is made unfocusable so
            // a tap reaches the click listener instead of opening the keyboard.
            boolean answeredInPopup = !"text".equals(question.getType());
            mAnswer.setFocusable(!answeredInPopup);
            mAnswer.setFocusableInTouchMode(!answeredInPopup);
            mAnswer.setOnClickListener(answeredInPopup ? view -> openPopup(question) : null);
            // Errors appear only after hasMissingAnswers has run, and only on rows still missing
            // an answer.
            mAnswer.setError(mShowErrors && isMissing(question) ? mContext.getString(R.string.cpdp_questionnaire_answer_required) : null);
            // From here on, edits to the field are saved as this question's answer.
            mQuestion = question;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every keystroke, so each character typed triggers a store, a persist and a
            // fragment callback.
            if (mQuestion != null && mReport != null && !mReadOnly) {
                answer(mQuestion, s.toString(), false);
            }
        }
    }
}

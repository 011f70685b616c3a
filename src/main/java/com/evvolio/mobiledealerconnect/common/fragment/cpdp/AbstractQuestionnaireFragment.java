/*
 * Shows a questionnaire one section at a time. `onCreateView` reads the questionnaire, equipment,
 * read-only flag, report type and report id from the arguments. It builds one activity-footer item
 * per section except the last, then lets the subclass fill the header and the base class wire the
 * widgets. Footer clicks and the finalize button change `mSelectedSection` and call the subclass
 * `refresh()`. On the last (finalize) section, `onAnswerChanged` asynchronously counts the stored
 * answers of all required questions and enables submit. Submit opens a confirm popup whose
 * checkbox feeds `mEAgreementAccepted` into the send.
 */
package com.evvolio.mobiledealerconnect.common.fragment.cpdp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.adapter.survey.questionnaire.QuestionnaireAdapter;
import com.evvolio.mobiledealerconnect.common.footer.FooterItem;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Question;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.model.survey.QuestionnaireSection;
import com.evvolio.mobiledealerconnect.common.provider.DataProvider;
import com.evvolio.mobiledealerconnect.common.util.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A questionnaire page: one section at a time, the activity footer showing one item per regular
 * section, and the last section as the finalize page with submit.
 */
public abstract class AbstractQuestionnaireFragment extends AbstractFragment {

    /**
     * Kept from `onCreateView` so later code can inflate views with the same inflater.
     */
    protected LayoutInflater mInflater;

    /**
     * When true, the finalize button gets the read-only label, `questionnaireError` never blocks
     * and `onAnswerChanged` never enables submit.
     */
    protected boolean mReadOnly;

    protected String mReportType;

    protected String mReportID;

    protected Equipment mEquipment;

    protected Questionnaire mQuestionnaire;

    /**
     * Index into `mQuestionnaire.getSections()`; the last index is the finalize page, and a lower
     * index equals its footer item's index.
     */
    protected int mSelectedSection = 0;

    /**
     * Set by the finalize listener to the section shown just before it jumps to the last one.
     */
    protected int mSelectedSectionBeforeFinalize = 0;

    protected RecyclerView mRecyclerView;

    /**
     * While null, `questionnaireError` reports no missing answers.
     */
    protected QuestionnaireAdapter mAdapter;

    protected View mFooter;

    protected View mFinalizeButton;

    protected View mLayoutEquipmentInformation;

    /**
     * Set as soon as sending starts; from then on neither `onAnswerChanged` nor a pending answer
     * count re-enables submit.
     */
    protected boolean mQuestionnaireSent;

    private TextView mBreadcrumb;

    /**
     * Item i stands for section i, with key `String.valueOf(i)`; the last section has no item.
     */
    private final List<FooterItem> mFooterItems = new ArrayList<>();

    /**
     * Checkbox state of the confirm popup: cleared when the popup opens and on cancel, then read
     * by `sendQuestionnaire`.
     */
    private boolean mEAgreementAccepted;

    protected View.OnClickListener mFinalizeListener = view -> {
        hideKeyboard();
        // The current section must have no missing required answers before the finalize page is
        // shown.
        if (!questionnaireError()) {
            mSelectedSectionBeforeFinalize = mSelectedSection;
            // The finalize page is the last section: with 5 sections, index 4.
            mSelectedSection = mQuestionnaire.getSections().size() - 1;
            refresh();
            // Now that `isFinalizePage()` holds, this computes the submit button state for the
            // finalize page.
            onAnswerChanged();
        }
    };

    protected View.OnClickListener mSubmitListener = view -> {
        hideKeyboard();
        // Cleared so a checkbox ticked in an earlier popup does not carry into this send.
        mEAgreementAccepted = false;
        // Confirm sends, cancel clears the flag, and the checkbox toggles it; false is passed
        // through unchanged.
        mBridge.showConfirmSendQuestionnairePopup(
                confirm -> sendQuestionnaire(),
                cancel -> mEAgreementAccepted = false,
                (button, checked) -> mEAgreementAccepted = checked,
                false,
                getString(R.string.cpdp_questionnaire_send_title),
                getString(R.string.cpdp_questionnaire_send_message));
    };

    public abstract String getBreadcrumbElementTitle();

    public abstract String getBreadcrumbElementDescription();

    /**
     * True puts " › " instead of a space between the page title and the section title in the
     * breadcrumb.
     */
    public boolean hasBreadcrumbSeparator() {
        return false;
    }

    /**
     * Called once from `onCreateView`, before the base widgets are set up.
     */
    public abstract void fillHeader();

    /**
     * Must show the section at `mSelectedSection`; called after every section change.
     */
    public abstract void refresh();

    /**
     * Receives the submit state from `onAnswerChanged` and is switched off by `sendQuestionnaire`.
     */
    public abstract void enableNextButton(boolean enable);

    /**
     * Image source handed to `ThumbnailLoader` for the header image.
     */
    public abstract String getImageHeader();

    public abstract void backToSections();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must hold the questionnaire, because `initSectionFooter` reads its
        // sections right away.
        Bundle arguments = getArguments();
        mQuestionnaire = (Questionnaire) arguments.getSerializable("bundle_key_questionnaire");
        mEquipment = (Equipment) arguments.getSerializable("bundle_key_equipment");
        mReadOnly = arguments.getBoolean("bundle_key_read_only");
        mReportType = arguments.getString("bundle_key_report_type");
        mReportID = arguments.getString("bundle_key_report_id");

        mInflater = inflater;
        mView = inflater.inflate(R.layout.cpdp_fragment_questionnaire, container, false);

        // The footer items exist before initWidgets, whose refresh() marks the selected one.
        initSectionFooter();
        fillHeader();
        initWidgets();
        // Needed when the questionnaire has a single section: section 0 is then the finalize page,
        // so submit is evaluated immediately.
        onAnswerChanged();
        return mView;
    }

    protected void initWidgets() {
        mBreadcrumb = mView.findViewById(R.id.cpdp_questionnaire_breadcrumb);

        TextView finalizeButton = mView.findViewById(R.id.cpdp_questionnaire_finalize_button);
        finalizeButton.setText(mReadOnly ? R.string.quality_questionnaire_btn_finalize_readonly : R.string.quality_questionnaire_btn_finalize);
        finalizeButton.setOnClickListener(mFinalizeListener);
        mFinalizeButton = finalizeButton;

        ImageView headerImage = mView.findViewById(R.id.cpdp_questionnaire_header_image);
        // The loader gets a main-looper `Handler`, so the result is posted back to the UI thread.
        ThumbnailLoader.load(mContext, new Handler(Looper.getMainLooper()), headerImage, getImageHeader());
    }

    private void initSectionFooter() {
        mFooterItems.clear();
        List<QuestionnaireSection> sections = mQuestionnaire.getSections();
        // The finalize page (the last section) has no footer item.
        for (int i = 0; i < sections.size() - 1; i++) {
            FooterItem item = new FooterItem();
            item.key = String.valueOf(i);
            item.label = sections.get(i).getTitle();
            item.title = sections.get(i).getTitle();
            mFooterItems.add(item);
        }
        // A one-section questionnaire leaves the footer neither initialised nor shown.
        if (!mFooterItems.isEmpty()) {
            mBridge.initFooter(mFooterItems);
            mBridge.showFooter(true);
        }
    }

    /**
     * The activity forwards a click on a section footer item: that section is shown.
     *
     * @return true when the item is one of this questionnaire's sections
     */
    public boolean onFooterItemClickListener(FooterItem item) {
        // If the item is not found in the list, it is matched by key instead; keys are unique
        // here, so at most one index matches.
        int index = mFooterItems.indexOf(item);
        if (index < 0 && item != null) {
            for (int i = 0; i < mFooterItems.size(); i++) {
                if (mFooterItems.get(i).key.equals(item.key)) {
                    index = i;
                }
            }
        }
        // A null or unknown item leaves the selected section unchanged.
        if (index < 0) {
            return false;
        }
        mSelectedSection = index;
        refresh();
        return true;
    }

    /**
     * Checks the current section. Missing required answers are marked and reported.
     *
     * @return true when the section has errors
     */
    protected boolean questionnaireError() {
        // Read-only mode, no adapter, or a complete section all count as no error.
        if (mReadOnly || mAdapter == null || !mAdapter.hasMissingAnswers()) {
            return false;
        }
        Toast.makeText(mContext, R.string.cpdp_questionnaire_missing_answers, Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Called by the adapter when an answer changes. On the finalize page, submit is enabled once
     * every required question of the report has a stored answer.
     */
    public void onAnswerChanged() {
        // Only an editable, unsent questionnaire on its finalize page computes the submit state.
        if (!mReadOnly && !mQuestionnaireSent && isFinalizePage()) {
            // Server ids of the required questions from every section, the finalize page included.
            List<String> required = new ArrayList<>();
            for (QuestionnaireSection section : mQuestionnaire.getSections()) {
                for (Question question : section.getQuestions()) {
                    if (question.isRequired()) {
                        required.add(question.getServerId());
                    }
                }
            }
            // The count arrives later, so the callback rechecks the state. Example: 3 required ids
            // and a count of 2 keep submit disabled; a count of 3 enables it.
            DataProvider.getInstance().countAnswers(mContext, count -> {
                if (!mQuestionnaireSent && isFinalizePage()) {
                    enableNextButton(count >= required.size());
                }
            }, required, mReportType, mQuestionnaire.getReportTypeId(), mReportID);
        }
    }

    private boolean isFinalizePage() {
        // For example, 4 sections give a finalize page at index 3.
        return mSelectedSection == mQuestionnaire.getSections().size() - 1;
    }

    private void sendQuestionnaire() {
        // Set before the send so a tap or an answer change meanwhile cannot turn submit back on.
        mQuestionnaireSent = true;
        enableNextButton(false);
        // The report is looked up on the equipment by type and id. The callback's flag chooses
        // between the sent and the pending toast, and the alert icon is refreshed either way.
        SurveyManager.getInstance().send(mContext, mEquipment.getCurrentReport(mReportType, mReportID), mEAgreementAccepted, sent -> {
            Toast.makeText(mContext, sent ? R.string.cpdp_questionnaire_sent : R.string.cpdp_questionnaire_pending, Toast.LENGTH_SHORT).show();
            mBridge.manageAlertIconReport();
        });
    }

    /** Shows the page title followed by the given (current section) title. */
    protected void updateLastBreadcrumbItem(String title) {
        // For example, with the separator: page title "Report", section "Brakes" gives "Report ›
        // Brakes".
        String separator = hasBreadcrumbSeparator() ? " \u203A " : " ";
        mBreadcrumb.setText(getBreadcrumbElementTitle() + separator + title);
    }
}

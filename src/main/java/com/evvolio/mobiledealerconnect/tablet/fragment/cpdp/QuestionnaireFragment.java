/*
 * Shows a questionnaire one section at a time, with mSelectedSection as the shared index that the
 * adapter, buttons, side arrows, header index and activity footer all follow. The last section is
 * a finalize page with a submit button. The section before it is the last page of questions, and
 * its next button finalizes; every earlier section has a plain next button. refresh rebuilds the
 * adapter for the current section and then lays out the buttons and arrows, while the next and
 * previous handlers change the index, tell the activity footer to select it and update the arrows.
 * fillHeader binds views that initWidgets and refresh read, so it has to run first.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.cpdp;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.activity.AbstractActivity;
import com.evvolio.mobiledealerconnect.common.adapter.survey.questionnaire.QuestionnaireAdapter;
import com.evvolio.mobiledealerconnect.common.fragment.cpdp.AbstractQuestionnaireFragment;
import com.evvolio.mobiledealerconnect.common.util.ResourceStrings;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.SurveyManager;
import com.evvolio.mobiledealerconnect.common.model.survey.Equipment;
import com.evvolio.mobiledealerconnect.common.model.survey.Questionnaire;
import com.evvolio.mobiledealerconnect.common.model.survey.SurveyReport;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.tablet.R;

/**
 * Fragment for enter in questionnaire.
 */
public class QuestionnaireFragment extends AbstractQuestionnaireFragment {

    /**
     * Footer button shown only on the finalize page; it returns to the section stored before
     * finalizing.
     */
    private TextView mGoBackButton;

    /**
     * Footer button whose text and listener change per section between next, finalize and submit;
     * it is hidden on the finalize page in read-only mode.
     */
    private TextView mNextButton;

    /**
     * Shows the current section number out of the question sections; hidden on the last question
     * section and on the finalize page.
     */
    private TextView headerSectionIndex;
    /**
     * Side arrows for the previous and next section; shown only when there are at least three
     * sections.
     */
    private ImageButton leftArrow;
    private ImageButton rightArrow;

    /**
     * Set all arguments to starts the Fragment.
     * @param questionnaire The questionnaire object.
     * @param equipment The equipment object.
     * @param isReadOnly "true" if is only view.
     * @param reportType The type of SurveyReport.
     * @param reportID The equipment reportID
     * @return Instance of QuestionnaireFragment.
     */
    public static QuestionnaireFragment newInstance(Questionnaire questionnaire, Equipment equipment,
            boolean isReadOnly, String reportType, String reportID) {

        // Arguments use literal keys, which must match wherever the arguments are read back.
        QuestionnaireFragment fragment = new QuestionnaireFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_key_questionnaire", questionnaire);
        bundle.putSerializable("bundle_key_equipment", equipment);
        bundle.putBoolean("bundle_key_read_only", isReadOnly);
        bundle.putString("bundle_key_report_type", reportType);
        bundle.putString("bundle_key_report_id", reportID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getBreadcrumbElementTitle() {
        // The header reads archived in read-only mode and active otherwise, followed by the report
        // description.
        return ResourceStrings.format(mContext, mReadOnly ? R.string.quality_lbl_header_archived : R.string.quality_lbl_header_active, SurveyReport.getReportDescription(mReportType, mContext));
    }

    @Override
    public String getBreadcrumbElementDescription() {
        // Always the first section's title; refresh replaces the last breadcrumb item with the
        // current section's title.
        return mQuestionnaire.getSections().get(0).getTitle();
    }

    @Override
    public void fillHeader() {
        RelativeLayout headerSurvey = mView.findViewById(R.id.header_survey);
        headerSurvey.setBackgroundColor(GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih));
        headerSurvey.setOnClickListener(v -> hideKeyboard());
        // The title combines the equipment serial number with the report description.
        String title = ResourceStrings.format(mContext, R.string.quality_detail_lbl_header_serial_num_report_type, mEquipment.getSerialNumber(), SurveyReport.getReportDescription(mReportType, getActivity()));
        ((CustomTextView)headerSurvey.findViewById(R.id.text_header_survey)).setText(title);
        // initWidgets reads mLayoutEquipmentInformation and showSideArrowsAndIndex reads
        // headerSectionIndex, so these lookups must happen before either runs.
        mLayoutEquipmentInformation = mView.findViewById(R.id.layout_header_information);
        headerSectionIndex = mView.findViewById(R.id.questionnaire_section_index);
    }

    protected void closeSoftKeyboard(View editText) {
        InputMethodManager imm = (InputMethodManager) getActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token and passes no flags.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Computed once and reused for the button text, the pip title and the arrow press tint.
        int defcolorIhColor = GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih);

        Button questionnaireButton = mView.findViewById(R.id.questionnaire_more_button);
        questionnaireButton.setTextColor(defcolorIhColor);
        questionnaireButton.setOnClickListener( view -> {
            // The keyboard is closed before leaving for the equipment detail screen so that it
            // doesn't stay open over it.
            closeSoftKeyboard(view);
            mBridge.showEquipmentDetail(mEquipment);
        });

        mRecyclerView = mView.findViewById(R.id.questionnaire_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);

        // The refresh call at the end of this method replaces this adapter with one that also
        // carries the footer.
        mAdapter = new QuestionnaireAdapter(mContext, mReadOnly, mEquipment.getCurrentReport(mReportType, mReportID), this, mBridge);
        mAdapter.setQuestions(mQuestionnaire.getSections().get(mSelectedSection).getQuestions());

        // Inflated against the RecyclerView to get matching layout params but not attached,
        // because the adapter shows it as a row through setFooter.
        mFooter = mInflater.inflate(R.layout.footer_questionnaire, mRecyclerView, false);
        mNextButton = mFooter.findViewById(R.id.questionnaire_next_button);
        GUIManager.setBackgroundCustomShape(mNextButton, getActivity());

        mGoBackButton = mFooter.findViewById(R.id.questionnaire_go_back_button);
        mGoBackButton.setOnClickListener(view -> backToSections());
        GUIManager.setBackgroundCustomShape(mGoBackButton, getActivity());

        mRecyclerView.setAdapter(mAdapter);

        CustomTextView textViewTitle = mLayoutEquipmentInformation.findViewById(R.id.text_pip_title);
        CustomTextView textViewPip = mLayoutEquipmentInformation.findViewById(R.id.text_pip);
        // In the NAFTA region the pip title and count are hidden, but the count text is still set
        // below.
        if (SurveyManager.getInstance().isRegionNafta()) {
            textViewTitle.setVisibility(View.GONE);
            textViewPip.setVisibility(View.GONE);
        }
        // Falls back to "0" when the equipment has no pip list; otherwise it is the list size,
        // e.g. 3 pips give "3".
        String pips = "0";
        if (mEquipment.getPips() != null) {
            pips = String.valueOf(mEquipment.getPips().size());
        }
        String pipString = ResourceStrings.format(mContext, R.string.quality_questionnaire_lbl_pip_available, pips);
        textViewTitle.setTextColor(defcolorIhColor);
        textViewPip.setText(pipString);

        initSideArrows(defcolorIhColor);

        // refresh picks the layout for mSelectedSection, so all the widgets above must be bound
        // first.
        refresh();
    }

    private void initSideArrows(int defcolorIhColor) {
        leftArrow = mView.findViewById(R.id.left_arrow);
        rightArrow = mView.findViewById(R.id.right_arrow);

        // The arrows reuse the same guarded next and previous handlers as the buttons.
        leftArrow.setOnClickListener(view -> this.onPreviousButtonPressed());
        rightArrow.setOnClickListener(view -> this.onNextButtonPressed());
        leftArrow.setOnTouchListener(getOnHoverArrowListener(defcolorIhColor));
        rightArrow.setOnTouchListener(getOnHoverArrowListener(defcolorIhColor));
    }

    @NonNull
    private View.OnTouchListener getOnHoverArrowListener(int defcolorIhColor) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((ImageButton)view).setColorFilter(defcolorIhColor, PorterDuff.Mode.SRC_IN);
                        break;
                    case MotionEvent.ACTION_UP:
                        ((ImageButton)view).clearColorFilter();
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        };
    }

    @Override
    public void refresh() {

        // A new adapter is built each time for the current report and the current section's
        // questions, with the footer attached so the navigation buttons scroll with the list.
        mAdapter = new QuestionnaireAdapter(mContext, mReadOnly, mEquipment.getCurrentReport(mReportType, mReportID), this, mBridge);
        mAdapter.setQuestions(mQuestionnaire.getSections().get(mSelectedSection).getQuestions());
        mAdapter.setFooter(mFooter);
        mRecyclerView.setAdapter(mAdapter);

        // Index size - 1 is the finalize page; every other index is a question section.
        if (mSelectedSection == mQuestionnaire.getSections().size() - 1) {
            setFinalizeContainerLayout();
        } else {
            setSectionsContainerLayout();
        }

        // The breadcrumb and the activity footer follow the current section; the cast requires the
        // host activity to be an AbstractActivity.
        updateLastBreadcrumbItem(mQuestionnaire.getSections().get(mSelectedSection).getTitle());
        ((AbstractActivity)getActivity()).updateFooter(mSelectedSection);

        // Runs after the layout setup, so the finalize button visibility it sets overrides the one
        // set there.
        showSideArrowsAndIndex();
    }

    private void setSectionsContainerLayout(){

        mNextButton.setVisibility(View.VISIBLE);
        enableNextButton(true);

        // At index size - 2 the next button finalizes, using a separate label in read-only mode.
        if(mSelectedSection == mQuestionnaire.getSections().size() - 2){
            final int resId = (mReadOnly) ? R.string.quality_questionnaire_btn_finalize_readonly : R.string.quality_questionnaire_btn_finalize;
            mNextButton.setText(resId);
            mNextButton.setOnClickListener(mFinalizeListener);
        }else{
            mNextButton.setText(R.string.quality_questionnaire_btn_next);
            mNextButton.setOnClickListener(view -> onNextButtonPressed());
        }

        mGoBackButton.setVisibility(View.GONE);

        forceShowFooter();

        // showSideArrowsAndIndex, called later in refresh, hides this again unless the current
        // section is size - 2.
        mFinalizeButton.setVisibility(View.VISIBLE);
        // The equipment information block shows only on the first section.
        mLayoutEquipmentInformation.setVisibility(mSelectedSection == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Finalize page: no equipment block and no footer, a back button to the sections, and a submit
     * button only in edit mode.
     */
    private void setFinalizeContainerLayout(){

        mLayoutEquipmentInformation.setVisibility(View.GONE);

        forceHideFooter();

        mGoBackButton.setVisibility(View.VISIBLE);

        mFinalizeButton.setVisibility(View.GONE);

        if(!mReadOnly){
            mNextButton.setText(R.string.quality_questionnaire_btn_submit);
            mNextButton.setOnClickListener(mSubmitListener);
        }else{
            mNextButton.setVisibility(View.GONE);
        }

        // Submit starts disabled; the public enableNextButton is the way to turn it on.
        enableNextButton(false);
    }

    private void onNextButtonPressed(){
        hideKeyboard();
        // Moves on only when questionnaireError reports no error, and then tells the activity
        // footer the new index.
        if (!questionnaireError() && mQuestionnaire.getSections() != null) {
            mSelectedSection++;
            ((AbstractActivity)getActivity()).selectFooterItem(mSelectedSection);
            showSideArrowsAndIndex();
        }
    }

    private void onPreviousButtonPressed() {
        hideKeyboard();
        // Also guarded by questionnaireError; the lower bound keeps the index from going below 0.
        if (!questionnaireError() && mSelectedSection > 0) {
            mSelectedSection--;
            ((AbstractActivity) getActivity()).selectFooterItem(mSelectedSection);
            showSideArrowsAndIndex();
        }
    }

    private void showSideArrowsAndIndex() {
        // lastIndex is the last question section, since size - 1 is the finalize page.
        int lastIndex = mQuestionnaire.getSections().size() - 2;
        // Arrows need at least two question sections (lastIndex > 0) and are hidden on the
        // finalize page. With 5 sections, section 0 shows only the right arrow, section 3 only the
        // left, sections 1 and 2 both, and section 4 neither.
        if(lastIndex > 0 && mSelectedSection != mQuestionnaire.getSections().size() - 1) {
            if (mSelectedSection == 0) {
                leftArrow.setVisibility(View.INVISIBLE);
                leftArrow.setClickable(false);

                rightArrow.setVisibility(View.VISIBLE);
                rightArrow.setClickable(true);
            } else if(mSelectedSection == lastIndex) {
                rightArrow.setVisibility(View.INVISIBLE);
                rightArrow.setClickable(false);

                leftArrow.setVisibility(View.VISIBLE);
                leftArrow.setClickable(true);
            } else {
                rightArrow.setVisibility(View.VISIBLE);
                rightArrow.setClickable(true);

                leftArrow.setVisibility(View.VISIBLE);
                leftArrow.setClickable(true);
            }
        } else {
            leftArrow.setVisibility(View.INVISIBLE);
            leftArrow.setClickable(false);

            rightArrow.setVisibility(View.INVISIBLE);
            rightArrow.setClickable(false);
        }

        // slightly different cases because of the hide/show logic of finalize/nav buttons
        if(mSelectedSection == lastIndex) {
            // On the last question section, the finalize button takes the place of the index text.
            mFinalizeButton.setVisibility(View.VISIBLE);
            headerSectionIndex.setVisibility(View.GONE);
        } else if(mSelectedSection == mQuestionnaire.getSections().size() - 1) {
            mFinalizeButton.setVisibility(View.GONE);
            headerSectionIndex.setVisibility(View.GONE);
        } else {
            mFinalizeButton.setVisibility(View.GONE);
            headerSectionIndex.setVisibility(View.VISIBLE);
            // With 5 sections lastIndex is 3, so sections 0 to 2 show 1/4, 2/4 and 3/4, while
            // section 3 hides the index.
            headerSectionIndex.setText((mSelectedSection + 1) + "/" + (lastIndex + 1)); // NOSONAR
        }
    }

    @Override
    public void enableNextButton(boolean enable){
        mNextButton.setEnabled(enable);
    }

    /**
    * Returns the image of the equipment shown in the header.
    * @return String with the image of the equipment.
    */
    @Override
    public String getImageHeader(){
        return mEquipment.getImageEquipment(mContext, "white");
    }

    @Override
    public void backToSections(){
        // Returns to the section recorded before finalizing, not to section 0 as the back key
        // does.
        mSelectedSection = mSelectedSectionBeforeFinalize;
        refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A touch anywhere hides the keyboard; returning false lets the view and the RecyclerView
        // still handle the touch, e.g. for scrolling.
        view.setOnTouchListener((v, event) -> {
                hideKeyboard();
                return false;
        });

        mRecyclerView.setOnTouchListener((v, event) -> {
                hideKeyboard();
                return false;
        });
    }

    @Override
    public boolean onActivityBackPressed() {
        // After sending, back is not consumed, so the activity handles it.
        if(mQuestionnaireSent){
            return false;
        }
        // On the finalize page, back jumps to section 0 and is consumed; on any other section the
        // activity handles it.
        if (mSelectedSection == mQuestionnaire.getSections().size() - 1) {
            mSelectedSection = 0;
            refresh();
            return true;
        }
        return false;
    }

    @Override
    public boolean hasBreadcrumbSeparator(){
        return true;
    }
}

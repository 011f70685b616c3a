/*
 * Builds the home screen for the current profile. onCreateView reads the profile, creates four
 * section squares and only then calls the subclass hooks for the background, link list and section
 * table, so fillSectionsTable can place the squares. Each square's availability comes from the
 * profile's enabled section ids; a missing profile makes every square unavailable and titles fall
 * back to the string resources. Each square's tap calls its bridge method whatever its
 * availability.
 */
package com.evvolio.mobiledealerconnect.common.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.R;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;

/**
 * Home screen: a background, the profile's links and one square per available section. The
 * subclass lays out the squares in mTableSection.
 */
public abstract class HomeFragment extends AbstractFragment {

    protected Profile mProfile;
    protected TableLayout mTableSection;
    protected SectionView mSectionWholegoods;
    protected SectionView mSectionFinancialService;
    protected SectionView mSectionParts;
    protected SectionView mSectionService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        mView = rootView;
        // Read on every view creation, so the squares reflect the profile current at that moment.
        mProfile = SessionDataManager.getInstance().getCurrentProfile();
        mTableSection = rootView.findViewById(R.id.home_section_table);

        // Must run before the subclass hooks, which use the section fields.
        createSections();

        fillBackground(rootView);
        createLinkList(rootView);
        fillSectionsTable();

        return rootView;
    }

    protected abstract void fillBackground(View rootView);

    protected abstract void createLinkList(View rootView);

    protected abstract void fillSectionsTable();

    /**
     * New views on every view creation, so none keeps the parent of an earlier table.
     */
    private void createSections() {
        mSectionWholegoods = createSection(R.string.section_db_wholegoods,
                isEnabled(R.string.section_db_wholegoods));
        mSectionWholegoods.setOnClickListener(v -> mBridge.showWholegoods());

        // Finance is available only with its own section plus at least one of credit-app
        // submission, quick calculation or credit-app status.
        mSectionFinancialService = createSection(R.string.section_db_finance,
                isEnabled(R.string.section_db_finance)
                        && (isEnabled(R.string.section_db_submit_credit_app)
                        || isEnabled(R.string.section_db_quickcalc)
                        || isEnabled(R.string.section_db_credit_app_status)));
        mSectionFinancialService.setOnClickListener(v -> mBridge.showFinancialServices());

        // Parts needs both the parts section and track-and-trace.
        mSectionParts = createSection(R.string.section_db_parts,
                isEnabled(R.string.section_db_parts) && isEnabled(R.string.section_db_track_trace));
        mSectionParts.setOnClickListener(v -> mBridge.showParts());

        // Service needs its own section plus at least one of its three subsections.
        mSectionService = createSection(R.string.section_db_service,
                isEnabled(R.string.section_db_service)
                        && (isEnabled(R.string.section_db_thd)
                        || isEnabled(R.string.section_db_etim)
                        || isEnabled(R.string.section_db_initial_quality)));
        mSectionService.setOnClickListener(v -> mBridge.showService());
    }

    private SectionView createSection(int sectionIdRes, boolean available) {
        SectionView section = new SectionView(getActivity(), available);
        // The profile's title for the section id string; without a profile the id string itself is
        // shown.
        String title = mProfile != null
                ? mProfile.getSectionTitleBySectionId(getString(sectionIdRes))
                : getString(sectionIdRes);
        section.setText(title);

        int size = getResources().getDimensionPixelSize(R.dimen.home_section_size);
        int margin = getResources().getDimensionPixelSize(R.dimen.home_section_margin);
        // Fixed square size and equal margins for use inside a TableRow.
        TableRow.LayoutParams params = new TableRow.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        section.setLayoutParams(params);
        return section;
    }

    private boolean isEnabled(int sectionIdRes) {
        // No profile means disabled.
        return mProfile != null && mProfile.isSectionEnabled(sectionIdRes, getActivity());
    }

    /**
     * One square of the home table.
     */
    public static class SectionView extends TextView {

        /**
         * Only exposed through isAvailable; the view's look does not change with it.
         */
        private final boolean mAvailable;

        public SectionView(Context context, boolean available) {
            super(context);
            mAvailable = available;
            setGravity(Gravity.CENTER);
            setBackgroundResource(R.drawable.shape_home_section);
            setTextColor(context.getResources().getColor(R.color.home_section_text));
            // Text size in scaled pixels, the unit this TextView method uses.
            setTextSize(22);
        }

        public boolean isAvailable() {
            return mAvailable;
        }
    }
}

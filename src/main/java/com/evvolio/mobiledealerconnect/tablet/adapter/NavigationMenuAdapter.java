/*
 * Builds the tablet's expandable navigation drawer from the current session profile. The
 * constructor creates up to six top-level groups, fills the finance, parts and service groups with
 * one child per enabled section, and keeps only the groups the profile allows. Each group and
 * child carries a fragment class. The view methods ask the host whether that class is selected,
 * which sets the background color and the indicator icon. The active flag, flipped by activate and
 * deactivate, dims the text of most rows, while fixed positions keep full color. The groups are
 * fixed at construction, except that removeWholegoodsGroup can later drop index 1.
 */
package com.evvolio.mobiledealerconnect.tablet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolio.mobiledealerconnect.common.adapter.menu.ExpandableMenuAdapter;
import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.AbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.WebCmsFragment;
import com.evvolio.mobiledealerconnect.common.fragment.WebETIMFragment;
import com.evvolio.mobiledealerconnect.common.fragment.applicationstatus.CreditAppStatusFragment;
import com.evvolio.mobiledealerconnect.common.fragment.cpdp.EquipmentsFragment;
import com.evvolio.mobiledealerconnect.common.fragment.d2d.AbstractD2DFragment;
import com.evvolio.mobiledealerconnect.common.fragment.financeplus.SubmitCreditAppFragment;
import com.evvolio.mobiledealerconnect.common.fragment.home.HomeFragment;
import com.evvolio.mobiledealerconnect.common.fragment.quickcalc.QuickCalcMainAbstractFragment;
import com.evvolio.mobiledealerconnect.common.fragment.settings.SettingsHomeFragment;
import com.evvolio.mobiledealerconnect.common.fragment.trackandtrace.AbstractPartsSearchFragment;
import com.evvolio.mobiledealerconnect.common.fragment.wholegoods.AbstractWholegoodsHomeFragment;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.model.Profile;
import com.evvolio.mobiledealerconnect.tablet.R;
import com.evvolio.mobiledealerconnect.tablet.activity.MainActivityTablet;
import com.evvolio.mobiledealerconnect.tablet.fragment.dps.DpsFragmentImpl;

import java.util.LinkedList;
import java.util.List;

public class NavigationMenuAdapter extends ExpandableMenuAdapter {

	/**
	 * Top-level groups in display order; getGroupView and getChildView index into it by position,
	 * so any change to it must be followed by notifyDataSetChanged.
	 */
	private final List<MenuGroup> menuGroups = new LinkedList<NavigationMenuAdapter.MenuGroup>();
	private final LayoutInflater inflater;
	private final Resources resources;
	private final MainNavigationView host;
	/**
	 * When false, rows outside the fixed full-color positions are drawn with the alpha text color.
	 */
	private boolean active;
	/**
	 * Application context rather than the activity, used for section checks and for turning
	 * section resource ids into strings.
	 */
	private Context context;
	/**
	 * Taken once at construction and used again for titles while drawing; when null, no groups are
	 * added and no row is ever drawn.
	 */
	private Profile profile;

	public NavigationMenuAdapter(Activity context, MainNavigationView host, boolean active) {
		super();
		// Inflater and resources come from the passed activity, while the context field keeps only
		// its application context.
		this.inflater = context.getLayoutInflater();
		this.resources = context.getResources();
		this.host = host;
		this.active = active;
		this.context = context.getApplicationContext();

		// With no current profile the menu stays empty and getGroupCount returns 0.
		profile = SessionDataManager.getInstance().getCurrentProfile();

		if (profile != null) {
			// Finance, parts and service get a null fragment class and only carry children, while
			// home, wholegoods and settings point straight at a fragment.
			MenuGroup home = new MenuGroup(R.string.home, HomeFragment.class, R.drawable.bt_home_on);
			MenuGroup wholegoods = new MenuGroup(R.string.section_db_wholegoods, AbstractWholegoodsHomeFragment.class, R.drawable.ico_menu_wholegood);
			MenuGroup finance = new MenuGroup(R.string.section_db_finance, null, R.drawable.ico_menu_finance);
			MenuGroup parts = new MenuGroup(R.string.section_db_parts, null, R.drawable.ico_menu_parts);
			MenuGroup service = new MenuGroup(R.string.section_db_service, null, R.drawable.ico_menu_asist);
			MenuGroup settings = new MenuGroup(R.string.app_settings, SettingsHomeFragment.class, R.drawable.ico_menu_settings);

			//finance
            if (profile.isSectionEnabled(R.string.section_db_submit_credit_app, this.context))
				finance.children.add(new MenuChild(R.string.section_db_submit_credit_app, SubmitCreditAppFragment.class));

			if (profile.isSectionEnabled(R.string.section_db_quickcalc, this.context))
				finance.children.add(new MenuChild(R.string.section_db_quickcalc, QuickCalcMainAbstractFragment.class));
			
			if (profile.isSectionEnabled(R.string.section_db_credit_app_status, this.context))
				finance.children.add(new MenuChild(R.string.section_db_credit_app_status, CreditAppStatusFragment.class));

			// service
            if (profile.isSectionEnabled(R.string.section_db_thd, this.context))
				service.children.add(new MenuChild(R.string.section_db_thd, WebCmsFragment.class));

            if (profile.isSectionEnabled(R.string.section_db_etim, this.context))
                service.children.add(new MenuChild(R.string.section_db_etim, WebETIMFragment.class));

            // Initial quality and CPDP children both open EquipmentsFragment; only their title
            // resource tells them apart.
            if (profile.isSectionEnabled(R.string.section_db_initial_quality, this.context))
                service.children.add(new MenuChild(R.string.section_db_initial_quality, EquipmentsFragment.class));

            if (profile.isSectionEnabled(R.string.section_db_cpdp, this.context))
                service.children.add(new MenuChild(R.string.section_db_cpdp, EquipmentsFragment.class));

            //parts
            if (profile.isSectionEnabled(R.string.section_db_track_trace, this.context))
                parts.children.add(new MenuChild(R.string.section_db_track_trace, AbstractPartsSearchFragment.class));

			if (profile.isSectionEnabled(R.string.section_db_d2d, this.context))
				parts.children.add(new MenuChild(R.string.section_db_d2d, AbstractD2DFragment.class));

            // This child is labelled with a fixed string in getChildView instead of the profile's
            // section title.
            if (profile.isSectionEnabled(R.string.section_db_ot1, this.context))
                parts.children.add(new MenuChild(R.string.section_db_ot1, DpsFragmentImpl.class));

			// Insertion order fixes positions: with every section enabled, home is 0, wholegoods
			// 1, finance 2, parts 3, service 4 and settings 5. Each omitted group shifts the later
			// ones up by one. The fixed color positions in the view methods follow these indexes,
			// not particular groups.
			menuGroups.add(home);
            if(profile.isSectionEnabled(R.string.section_db_wholegoods, this.context))
			    menuGroups.add(wholegoods);

            // Finance is added only when its own section and at least one of its three child
            // sections are enabled, so when shown it always has at least one child.
            if((profile.isSectionEnabled(R.string.section_db_credit_app_status, this.context) ||
                    profile.isSectionEnabled(R.string.section_db_quickcalc, this.context) ||
                        profile.isSectionEnabled(R.string.section_db_submit_credit_app, this.context)) &&
                            profile.isSectionEnabled(R.string.section_db_finance, this.context))
                menuGroups.add(finance);

            // Parts shows only when the parts section and at least one of its three child sections
            // are enabled.
            if((profile.isSectionEnabled(R.string.section_db_track_trace, this.context) ||
                    profile.isSectionEnabled(R.string.section_db_d2d, this.context) ||
                        profile.isSectionEnabled(R.string.section_db_ot1, this.context)) &&
                            profile.isSectionEnabled(R.string.section_db_parts, this.context))
                menuGroups.add(parts);

            // The asist section counts toward showing service but adds no child, so if asist is
            // its only enabled child section, the group appears with no children.
            if((profile.isSectionEnabled(R.string.section_db_asist, this.context) ||
                    profile.isSectionEnabled(R.string.section_db_thd, this.context) ||
                    profile.isSectionEnabled(R.string.section_db_cpdp, this.context) ||
                    profile.isSectionEnabled(R.string.section_db_initial_quality, this.context) ||
                    profile.isSectionEnabled(R.string.section_db_etim, this.context)) &&
                    profile.isSectionEnabled(R.string.section_db_service, this.context))
                    menuGroups.add(service);

			// Home and settings are always added once a profile exists, so a non-empty menu has at
			// least two groups.
			menuGroups.add(settings);
		}
	}

	@Override
	public int getGroupCount() {
		// Number of top-level groups; 0 when no profile was available at construction.
		return menuGroups != null ? menuGroups.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		MenuGroup group = getMenuGroup(groupPosition);
		return group != null ? group.children.size() : 0;
	}

	public MenuGroup getMenuGroup(int groupPosition) {
		// Delegates to LinkedList.get, which throws IndexOutOfBoundsException for a position
		// outside 0..size-1 instead of returning null.
		return menuGroups != null ? menuGroups.get(groupPosition) : null;
	}

	public MenuChild getMenuChild(int groupPosition, int childPosition) {
		MenuGroup group = getMenuGroup(groupPosition);
		// The same rule applies to children: an out-of-range childPosition throws.
		return group != null && group.children != null ? group.children.get(childPosition) : null;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getMenuGroup(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getMenuChild(groupPosition, childPosition);
	}

	@Override
	public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when there is no recycled view; a reused view is fully restyled below,
			// so each property has to be set on every call.
			convertView = inflater.inflate(R.layout.item_menu_group, parent, false); 
		}

		ImageView iconImageView = convertView.findViewById(R.id.item_menu_group_icon);
		TextView textView = convertView.findViewById(R.id.item_menu_group_name);
		ImageView indicatorImageView = convertView.findViewById(R.id.item_menu_group_indicator);
		//groups at positions 0, 1, 4 and 5 always use the enabled color
		if(position == 0 || position == 1 || position == 5 || position == 4){
			// The host must be a MainActivityTablet, or this cast throws ClassCastException.
			textView.setTextColor(((MainActivityTablet) host).getResources().getColor(R.color.drawer_layout_menu_item_group_textColor));			
		}else if(active){
			textView.setTextColor(((MainActivityTablet) host).getResources().getColor(R.color.drawer_layout_menu_item_group_textColor));
		}else{
			textView.setTextColor(((MainActivityTablet) host).getResources().getColor(R.color.drawer_layout_menu_item_group_textColor_alpha));
		}
		MenuGroup group = getMenuGroup(position);
		// The host decides selection from the group's fragment class, which is null for finance,
		// parts and service.
		boolean isSelected = host.isSelected(group.fragmentClass);
		int backgroundColorResId = isSelected ? R.color.menu_selected : R.color.menu_group;
		convertView.setBackgroundColor(resources.getColor(backgroundColorResId));
		// The indicator shows for a selected group or one that can expand; an unselected group
		// with no children hides it but keeps its space (INVISIBLE).
		indicatorImageView.setVisibility(isSelected || group.children.size() > 0 ? View.VISIBLE : View.INVISIBLE);
		iconImageView.setImageResource(group.iconResId);
		// Selection wins over expansion: a selected group shows the check mark, otherwise an up
		// arrow when expanded and a down arrow when collapsed.
		indicatorImageView.setImageResource(isSelected ? R.drawable.ico_menu_check : (isExpanded ? R.drawable.ico_arrow_menu_up : R.drawable.ico_arrow_menu_dw));
		// Home and settings use fixed string resources; every other group's title is looked up in
		// the profile by its section id string.
		if(group.titleResId == R.string.home){
			textView.setText(R.string.home); 
		}else if(group.titleResId == R.string.app_settings){
			textView.setText(R.string.app_settings);
		}else{
			textView.setText(profile.getSectionTitleBySectionId(context.getString(group.titleResId)));
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_menu_child, parent, false); 
		}

		TextView textView = convertView.findViewById(R.id.item_menu_child_name);
		View indicatorView = convertView.findViewById(R.id.item_menu_child_indicator);
		//children of groups 0 and 1, and the second child of group 4, always use the enabled color
		if(groupPosition == 0 || groupPosition == 1 || (groupPosition == 4  && childPosition == 1)){
			textView.setTextColor(((MainActivityTablet) host).getResources().getColor(R.color.drawer_layout_menu_item_group_textColor));
		}else if(active){
			textView.setTextColor(((MainActivityTablet) host).getResources().getColor(R.color.drawer_layout_menu_item_group_textColor));
		}else{
			textView.setTextColor(((MainActivityTablet) host).getResources().getColor(R.color.drawer_layout_menu_item_group_textColor_alpha));
		}		
		MenuChild child = getMenuChild(groupPosition, childPosition);
		// Children always carry a fragment class; only the selected child gets the selected
		// background and a visible indicator.
		boolean isSelected = host.isSelected(child.fragmentClass);
		if(child.titleResId == R.string.home){
			textView.setText(R.string.home); 
		}else if(child.titleResId == R.string.app_settings){
			textView.setText(R.string.app_settings);
		}else if(child.titleResId == R.string.section_db_ot1){
            textView.setText(R.string.dealer_parts_support);
        }else{
			// Other children take their title from the profile, keyed by the string of their
			// section resource.
			textView.setText(profile.getSectionTitleBySectionId(context.getString(child.titleResId)));
		}
		int backgroundColorResId = isSelected ? R.color.menu_selected : R.color.menu_child;
		convertView.setBackgroundColor(resources.getColor(backgroundColorResId));
		indicatorView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
		
		return convertView;
	}

	/**
	 * The private constructor limits subclasses to the nested MenuGroup and MenuChild; as inner
	 * classes, every item holds a reference to its adapter.
	 */
	public abstract class MenuItem {
		public final int titleResId;
		public final Class<? extends AbstractFragment> fragmentClass;

		private MenuItem(int titleResId, Class<? extends AbstractFragment> fragmentClass) {
			this.titleResId = titleResId;
			this.fragmentClass = fragmentClass;
		}
	}

	public class MenuGroup extends MenuItem {
		public final int iconResId;
		/**
		 * Starts empty; the constructor appends children in the order their sections are checked.
		 */
		public final List<MenuChild> children = new LinkedList<NavigationMenuAdapter.MenuChild>();
		
		private MenuGroup(int titleResId, Class<? extends AbstractFragment> fragmentClass, int iconResId) {
			super(titleResId, fragmentClass);
			this.iconResId = iconResId;
		}
	}

	public class MenuChild extends MenuItem {
		public MenuChild(int titleResId, Class<? extends AbstractFragment> fragmentClass) {
			super(titleResId, fragmentClass);
		}
	}
	
	/**
	 * Switches row text to the full color and redraws the rows.
	 */
	public void activate() {
		this.active = true;
		notifyDataSetChanged();
	}
	
	/**
	 * Switches rows outside the fixed positions to the alpha text color and redraws the rows.
	 */
	public void deactivate() {
		this.active = false;
		notifyDataSetChanged();
	}
	
	/**
	 * Removes whatever group sits at index 1, which is the wholegoods group only when that section
	 * was enabled at construction; with fewer than two groups it throws IndexOutOfBoundsException.
	 */
	public void removeWholegoodsGroup() {
		this.menuGroups.remove(1);
		notifyDataSetChanged();
	}
}

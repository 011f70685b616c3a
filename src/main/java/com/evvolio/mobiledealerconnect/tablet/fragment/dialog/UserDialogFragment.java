/*
 * A user menu dialog that shows the current profile's user id and offers switch profile, settings,
 * logout and a showcase mode toggle. newInstance captures the user id into the arguments,
 * onCreateView inflates the layout and wires the widgets, and onActivityCreated displays the id.
 * Showcase mode is read from and saved to SettingsManager; while it is on, the three menu entries
 * are disabled and faded. Most actions call mBridge and then dismiss the dialog, and stopping the
 * fragment also dismisses it.
 */
package com.evvolio.mobiledealerconnect.tablet.fragment.dialog;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvolio.mobiledealerconnect.common.common.MainNavigationView;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.AbstractDialogFragment;
import com.evvolio.mobiledealerconnect.common.fragment.dialog.CustomDialog;
import com.evvolio.mobiledealerconnect.common.fragment.home.SwitchProfileFragment;
import com.evvolio.mobiledealerconnect.common.util.Checks;
import com.evvolio.mobiledealerconnect.common.manager.GUIManager;
import com.evvolio.mobiledealerconnect.common.manager.SessionDataManager;
import com.evvolio.mobiledealerconnect.common.manager.SettingsManager;
import com.evvolio.mobiledealerconnect.common.widget.CustomTextView;
import com.evvolio.mobiledealerconnect.tablet.R;

public class UserDialogFragment extends AbstractDialogFragment<MainNavigationView> {
	
	/**
	 * Argument key for the user id, which is read when the dialog is built.
	 */
	private static final String USER_PROFILE = "user_profile";
	
	private CustomTextView customTextViewCurrentProfile;
	private LinearLayout layoutProfileInformation;
	private LinearLayout layoutSettings;
	private LinearLayout layoutLogout;
	private ImageView imageViewShowcaseMode;
	
	public static UserDialogFragment newInstance() {
		UserDialogFragment dialog = new UserDialogFragment();
		
		Bundle args = new Bundle();
		// The id is fixed at creation time, so an existing instance does not reflect a later
		// profile change.
		args.putString(USER_PROFILE, SessionDataManager.getInstance().getCurrentProfile().getUserId());
		dialog.setArguments(args);
		
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View dlgView = inflater.inflate(R.layout.dialog_fragment_user, container, false);
		
		// Clears the window's default background so only the layout's own background is visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		initWidgets(dlgView);
		
		return dlgView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bundle args = getArguments();
		String userProfile = args.getString(USER_PROFILE);
		if (Checks.isNotEmpty(userProfile)) {
			customTextViewCurrentProfile.setText(userProfile);
		}
	}
	
	/**
	 * Retrieve all the widget from the view and set the appropriate behavior
	 * 
	 * @param viewFragment All the widget retrieved by this View 
	 */
	private void initWidgets(View viewFragment) {
		customTextViewCurrentProfile = viewFragment.findViewById(R.id.customTextViewCurrentProfile);
		layoutProfileInformation = viewFragment.findViewById(R.id.layoutProfileInformation);
		layoutSettings = viewFragment.findViewById(R.id.layoutSettings);
		layoutLogout = viewFragment.findViewById(R.id.layoutLogout);
		imageViewShowcaseMode = viewFragment.findViewById(R.id.imageViewShowcaseMode);
		
		// Called after the three layouts are assigned, so their enabled state and alpha match the
		// stored setting from the start.
		makeShowcaseMode();
		
		layoutProfileInformation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchToSwitchProfileFragment();
			}
		});
		
		layoutLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// When online, logout runs at once; when offline, a confirmation dialog appears
				// first, and logout happens only from its right button.
				if (Checks.isNetworkConnected(getActivity())) {
					mBridge.logout(true, null);
					dismiss();
				} else {
					//Offline mode - Customized dialog
					final CustomDialog dialog = new CustomDialog.Builder()
					.setTitle(getString(R.string.alert_title_attention))
					.setBodyLayout(R.layout.dialog_custom_body_label)
					.setMessage(getString(R.string.alert_msg_offline_logout))
					.setButtonsLayout(R.layout.dialog_custom_buttons_2)
					.setLeftButton(R.id.btn_left,
						getString(R.string.alert_btn_cancel), R.drawable.d2d_grey_button, null)
					.setRightButton(R.id.btn_right,
						getString(R.string.alert_btn_ok), -1, null).build();
					
					//Custom listener logout
					dialog.setListenerButtonRight(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							mBridge.logout(true, null);
							dismiss();
						}
					});
					
					//Show dialog
					mBridge.show(dialog);
				}
				
			}
		});
		
		imageViewShowcaseMode.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// Saves the inverse of the stored mode, so a stored false becomes true.
				// saveShowCaseMode dismisses the dialog before makeShowcaseMode redraws the icon
				// and entries.
				Boolean isEnable = SettingsManager.getShowcaseMode(getActivity().getApplicationContext());
				saveShowCaseMode(!isEnable);

				makeShowcaseMode();
			}
		});
		
		layoutSettings.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mBridge.showSettings();
				// dismissAllowingStateLoss does not throw if the fragment's state has already been
				// saved.
				dismissAllowingStateLoss();
			}
		});
		
		View view = viewFragment.findViewById(R.id.relative_layout_1_dialog_fragment_user);
		// SRC_ATOP keeps the background drawable's shape and alpha and replaces its colour with
		// the one GUIManager resolves.
		view.getBackground().setColorFilter(
				GUIManager.getColorValueFromDefaultColorResId(getActivity(), R.color.defcolor_ih), 
				PorterDuff.Mode.SRC_ATOP);
	}
	
	/**
	 * Switches to switch profile fragment
	 */
	private void switchToSwitchProfileFragment() {
		SwitchProfileFragment switchProfileFragment = new SwitchProfileFragment();
		((MainNavigationView) getActivity()).showFragmentActionBar(switchProfileFragment, true);
		dismiss();
	}
	
	/**
	 * Make the showcase mode ON or OFF in the user interface
	 */
	private void makeShowcaseMode()
	{
		Boolean isEnable = SettingsManager.getShowcaseMode(getActivity().getApplicationContext());
		// The off icon is resolved through GUIManager from a default id, while the on icon is used
		// directly.
		int drawableResourceId = GUIManager.getDrawableIdFromDefaultDrawableId(getActivity().getApplicationContext(), R.drawable.bt_showcase_off_ih);
		
		imageViewShowcaseMode.setImageResource(isEnable ? R.drawable.bt_showcase_on : drawableResourceId);

		// Only the layouts are guarded; the icon above is updated in every case.
		if (layoutProfileInformation != null && layoutSettings != null && layoutLogout != null)
		{
			layoutProfileInformation.setEnabled(!isEnable);
			layoutSettings.setEnabled(!isEnable);
			layoutLogout.setEnabled(!isEnable);

            // Disabled entries are drawn at 0.1 alpha and enabled ones at full opacity, so a user
            // sees them as unavailable while showcase mode is on.
            layoutProfileInformation.setAlpha(isEnable ? 0.1f : 1f);
            layoutSettings.setAlpha(isEnable ? 0.1f : 1f);
            layoutLogout.setAlpha(isEnable ? 0.1f : 1f);
		}
		
	}
	
	private void saveShowCaseMode(Boolean state)
	{	
		// After saving, the back stack is cleared and showWholegoods is called, so the new mode
		// starts from that screen.
		SettingsManager.saveShowcaseMode(state, getActivity().getApplicationContext());
		
		mBridge.cleanBackStack();
		mBridge.showWholegoods();
		dismiss();
	}
	
	@Override
	public void onStop() {
		// Dismisses before super.onStop and uses the state-loss variant, because state may already
		// be saved by this point.
		dismissAllowingStateLoss();
		super.onStop();
	}

}

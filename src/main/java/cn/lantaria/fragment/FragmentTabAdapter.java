/*
 * Adds the first fragment to the container at once and listens to the RadioGroup. On a check
 * change, the checked button's position among RadioButton children picks the fragment to show.
 * Fragments are added the first time they are shown and hidden otherwise. The optional listener
 * hears about each switch after it is made.
 */
package cn.lantaria.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Shows one fragment of the list at a time in the container, switched by the RadioGroup's buttons
 * (the n-th RadioButton shows the n-th fragment).
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}

	private FragmentActivity activity;
	private List<Fragment> fragments;
	private int containerId;
	/**
	 * Index of the shown fragment, which starts at the first one added by the constructor.
	 */
	private int currentTab = 0;
	private OnRgsExtraCheckedChangedListener listener;

	public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId, RadioGroup rgs) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		// Only the first fragment is added here. The others are added the first time their tab is
		// shown.
		ft.add(containerId, fragments.get(0));
		ft.commit();
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Counts RadioButton children only, so other views between the buttons do not shift the
		// index.
		int index = 0;
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			if (!(radioGroup.getChildAt(i) instanceof RadioButton)) {
				continue;
			}
			if (radioGroup.getChildAt(i).getId() == checkedId) {
				// A button with no matching fragment is ignored, and the listener is not called.
				if (index < fragments.size()) {
					showTab(index);
					if (listener != null) {
						listener.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
					}
				}
				return;
			}
			index++;
		}
	}

	private void showTab(int index) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				if (!fragment.isAdded()) {
					ft.add(containerId, fragment);
				}
				ft.show(fragment);
			} else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		// Allows a switch even after the activity's state has been saved.
		ft.commitAllowingStateLoss();
		currentTab = index;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		this.listener = listener;
	}
}

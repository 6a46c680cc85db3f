/*
 * Shows a fixed about screen as a fragment. onCreateView inflates the about_view layout and initUI
 * wires it: the back button, the header area and the header text are made visible, and the header
 * is set in bold to the about string. The back button pops the fragment back stack, which returns
 * to the screen that pushed this fragment; MoreView adds it with addToBackStack.
 */
package com.ixvadex.panga.more;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvadex.panga.R;
import com.ixvadex.panga.iface.OnBackEventListener;

/**
 * This is about view components
 * 
 * 
 */
public class AboutView extends Fragment {

	/**
	 * Root of the inflated layout, set in onCreateView; initUI looks up every child view through
	 * it, so it must be set first.
	 */
	private View aboutView;
	private Button backBtn;
	private LinearLayout headerLinearLayout = null;
	private TextView headerTxt;
	private OnBackEventListener onBackEventListener = null;

	/**
	 * The framework recreates the fragment through this one; the listener, which nothing reads,
	 * is then null.
	 */
	public AboutView() {
	}

	public AboutView(OnBackEventListener pOnBackEventListener) {
		this.onBackEventListener = pOnBackEventListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with no parent, so the container's layout params are not applied to the root;
		// the framework attaches the returned view.
		aboutView = LayoutInflater.from(getActivity()).inflate(R.layout.about_view, null);
		initUI();
		return aboutView;
	}

	private void initUI() {
		backBtn = (Button) aboutView.findViewById(R.id.backbtn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Undoes the transaction that MoreView.loadFragmentView added to the back stack,
				// bringing the settings list back.
				getFragmentManager().popBackStack();
			}
		});
		headerLinearLayout = (LinearLayout) aboutView.findViewById(R.id.messageview);
		headerLinearLayout.setVisibility(View.VISIBLE);
		headerTxt = (TextView) aboutView.findViewById(R.id.headertextView);
		headerTxt.setVisibility(View.VISIBLE);
		// Bold is forced in code, whatever typeface the layout gives this shared header view.
		headerTxt.setTypeface(Typeface.DEFAULT_BOLD);
		headerTxt.setText(getText(R.string.setting_about_set));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}

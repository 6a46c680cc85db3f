/*
 * Fragment that shows the activity_splash layout and keeps the container's context for
 * getLocalContext. Its UI setup and click handler perform no work.
 */
package com.ixvadex.panga;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class tempFragment extends Fragment implements View.OnClickListener{


	private static String TAG = tempFragment.class.getCanonicalName();
	private Context localContext;
	private View fragmentView;
	private Button backBtn;
	private TextView headerTxt;
	private ImageView iconImage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // container is null when the fragment has no parent view, and in that case this line
        // throws NullPointerException.
        setLocalContext(container.getContext());
        // Inflated with a null root, so the view is not attached here; the fragment manager
        // attaches the returned view.
        fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_splash, null);
        initUI();
        
       
        return fragmentView;
    }

private void initUI(){
	
	
}




public  Context getLocalContext() {
	return localContext;
}

public void setLocalContext(Context localContext) {
	this.localContext = localContext;
}


@Override
public void onClick(View v) {
	// Every view id falls to default, so clicks have no effect.
	switch (v.getId()) {
	
	default:
		break;
	}
}

}

/*
 * Fragment that shows one call-log entry: the contact name and photo found for its number, the
 * number itself, and buttons of which only the free-call and back buttons have click cases. The
 * entry arrives through the one-argument constructor and is also stored in the arguments under
 * "callLog", so onCreate can restore it when the framework recreates the fragment. A free call
 * starts only when LinphoneService is ready and CallManager reports a registration, and the number
 * is handed over through CallManager before CallFragmentActivity is launched.
 */
package com.ixvadex.panga.recent;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.ixvadex.panga.R;
import com.ixvadex.panga.contact.util.ImageLoader;
import com.ixvadex.panga.singelton.CallManager;
import com.ixvadex.panga.util.StaticMethods;
import com.ixvadex.panga.voip.CallFragmentActivity;
import com.dalvinix.main.LinphoneService;
import com.dalvinix.main.db.model.CallLogModel;

public class RecentDetailView extends Fragment implements OnClickListener
{

	/**
	 * Set from the container in onCreateView and used for strings, the content resolver and
	 * intents, so those steps work only after onCreateView has run.
	 */
	private Context localContext;
	private static String TAG=RecentDetailView.class.getCanonicalName();
	private Button backBtn,freeCallBtn,freeSMSBtn,simCallBtn,simSMSBtn;
	private View fragmentView;
	private CallLogModel mCallLogModel=null;
	private TextView contactNameTextView,numbertextView,headerTextView;
	private CallManager callManager;
	private QuickContactBadge imageIcon=null;
	private LinearLayout headerLinearLayout=null;
	private ImageLoader mImageLoader=null;
	
	private Handler handler=null;
	
	/** The framework recreates the fragment through this one; the entry comes back with the arguments. */
	public RecentDetailView()
	{
	}

	public RecentDetailView(CallLogModel pCallLogModel)
	{
		// The entry is given here and kept in the arguments, and every UI step reads its number.
		mCallLogModel=pCallLogModel;
		Bundle arguments=new Bundle();
		arguments.putSerializable("callLog", pCallLogModel);
		setArguments(arguments);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a fragment rebuilt through the empty constructor reaches this read, which restores
		// the entry from the arguments.
		if(mCallLogModel==null)
			mCallLogModel=(CallLogModel)getArguments().getSerializable("callLog");
		// Made here on the main thread, before onCreateView, because findContactInfo posts its UI
		// updates through it.
		handler=new Handler();
		setCallManager(CallManager.getInstance());
		// The image loader is shared through CallManager rather than created for each fragment.
		mImageLoader=getCallManager().getImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		super.onCreateView(inflater,container,savedInstanceState);

		// Must come before initUI, which reads getLocalContext for the header text and the contact
		// lookup.
		setLocalContext(container.getContext());

		fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.recent_detial_view, null);
		initUI();
		return fragmentView;
	}

	private void initUI() {
		
		try
		{
			backBtn = (Button)fragmentView.findViewById(R.id.backbtn);

			backBtn.setVisibility(View.VISIBLE);

			backBtn.setOnClickListener(this);
			
			headerLinearLayout=(LinearLayout)fragmentView.findViewById(R.id.messageview);
			headerLinearLayout.setVisibility(View.VISIBLE);
			headerTextView=(TextView)fragmentView.findViewById(R.id.headertextView);
			headerTextView.setText(RecentDetailView.this.getLocalContext().getString(R.string.app_name));
			contactNameTextView=(TextView)fragmentView.findViewById(R.id.contactNameTextView);
			imageIcon=(QuickContactBadge)fragmentView.findViewById(R.id.contactBadgeIcon);
			// The lookup runs before the number text is set, but its name and photo land later,
			// when the posted runnables run.
			findContactInfo(mCallLogModel.getNumber(), contactNameTextView, imageIcon);
			numbertextView=(TextView)fragmentView.findViewById(R.id.numbertextView);
			numbertextView.setText(mCallLogModel.getNumber());
			//initialize UI components for free / Paid call area
			
			freeCallBtn=(Button)fragmentView.findViewById(R.id.freecallbtn);
			freeCallBtn.setOnClickListener(this);
			freeSMSBtn=(Button)fragmentView.findViewById(R.id.freemsgbtn);
			freeSMSBtn.setOnClickListener(this);
			simCallBtn=(Button)fragmentView.findViewById(R.id.gsmcallbtn);
			simCallBtn.setOnClickListener(this);
			simCallBtn.setVisibility(View.GONE);
			simSMSBtn=(Button)fragmentView.findViewById(R.id.gsmmsgbtn);
			simSMSBtn.setOnClickListener(this);
			simSMSBtn.setVisibility(View.GONE);

		}catch(Exception e)
		{

			Log.e(TAG, "Error while initialize UI components");

		}
	}
	public Context getLocalContext() {
		return localContext;
	}

	public void setLocalContext(Context localContext) {
		this.localContext = localContext;
	}


	@Override
	public void onClick(View v) {



		switch(v.getId()){

		case R.id.freecallbtn:

			callProcess();

			break;
		case R.id.backbtn:
			android.support.v4.app.FragmentManager fm=getFragmentManager();
			// Back returns to the previous back-stack state.
			fm.popBackStack();
			break;
		}


	}
	public void callProcess()
	{

		String number=mCallLogModel.getNumber();
		// Both conditions must hold; otherwise a no-connectivity dialog is shown and no activity
		// starts.
		if(LinphoneService.isReady() && getCallManager().isRigister()){
			getCallManager().setLastDialNumber(number);
			getCallManager().setCallNumber(number);

			// The intent carries no extras; the number is placed in CallManager just above.
			Intent intent=new Intent(getLocalContext(), CallFragmentActivity.class);
			startActivity(intent);

		}else{
			StaticMethods.showMessageOk(getLocalContext(), getString(R.string.NO_INTERNET_CONNECTIVITY_HEAD),getString(R.string.NO_INTERNET_CONNECTIVITY), false);

		}
	
	}

	// find contact name on event of call
	private void findContactInfo(final String mNumber,final TextView nameTextView,final QuickContactBadge imageIcon) {

		final ContentResolver cr = getLocalContext().getContentResolver();


		try {

			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(mNumber));

			Cursor lookupCursor = cr.query(uri, null, null, null, null);

			
			if (lookupCursor != null) {
				
			
				
				// The first matching contact supplies both the display name and the photo URI.
				if (lookupCursor.moveToNext()) {

					final String callerName = lookupCursor
							.getString(lookupCursor
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

					final String image_uri = lookupCursor
							.getString(lookupCursor
									.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

					handler.post(new Runnable() {

						@Override
						public void run() {

							try {
								nameTextView.setText(callerName);
								
								mImageLoader.loadImage(image_uri, imageIcon);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

				} else {
					// With no match, the raw number becomes the name and only the loader's
					// placeholder changes; the badge itself is not reloaded here.
					handler.post(new Runnable() {

						@Override
						public void run() {

							nameTextView.setText(mNumber);
							mImageLoader.setLoadingImage(R.drawable.ic_contact_picture_holo_light);

						}
					});

				}
				// Closed after the posts are queued; the runnables capture only the strings read
				// above, not the cursor.
				lookupCursor.close();
			}
		} catch (Exception e) {

			handler.post(new Runnable() {

				@Override
				public void run() {
					nameTextView.setText(mNumber);
					mImageLoader.setLoadingImage(R.drawable.ic_contact_picture_holo_light);
					

				}
			});

			e.printStackTrace();
		}

	}

	public CallManager getCallManager() {
		return callManager;
	}

	public void setCallManager(CallManager callManager) {
		this.callManager = callManager;
	}

}

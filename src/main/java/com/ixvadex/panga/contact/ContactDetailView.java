package com.ixvadex.panga.contact;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * Shows one phone row taken from the cursor given to the constructor. The cursor is read at its
 * current position and is never moved here; the row's columns are kept in the arguments.
 */
public class ContactDetailView extends Fragment implements  View.OnClickListener {
	
	//############################# Instance variables ###################################
	private View fragmentView ;
	private static String TAG= ContactDetailView.class.getCanonicalName();
	private Context localContext;
	private Button freeCallBtn;
	private Button freeSMSBtn;
	private Button simCallBtn;
	private Button simSMSBtn;
	private TextView contactNameTextView;
	private QuickContactBadge imageIcon;
	private TextView numbertextView;
	private ImageLoader mImageLoader;
	private LinearLayout headerLinearLayout=null;
	private TextView headerTextView;
	private Button backBtn;
	private CallManager callManager;
	private String displayName= "";
	private String stringNumber= "";
	private String image_uri= "";
	//#########################Constructor ############################
		
	/** The framework recreates the fragment through this one; the row comes back with the arguments. */
	public ContactDetailView() {
	}

	public ContactDetailView(Cursor pCursor) {
		// The cursor must be open and on the contact's row here. Its columns are copied into the
		// arguments, so they outlive the cursor and a re-creation of the fragment.
		Bundle row = new Bundle();
		for (String column : new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.Contacts.LOOKUP_KEY }) {
			row.putString(column, pCursor.getString(pCursor.getColumnIndex(column)));
		}
		setArguments(row);
}
	/** This function calls while create the fragment  **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The CallManager must be set here, before callProcess uses it. The image
		// loader comes from it too.
		setCallManager(CallManager.getInstance());
		mImageLoader=getCallManager().getImageLoader();
	}
	
	
	/** This function calls while create the fragment view **/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setLocalContext(container.getContext());
		fragmentView=LayoutInflater.from(getActivity()).inflate(R.layout.contact_detial_view, null);
		initUI();
		return fragmentView;
	}

	
	
	/**  This function is used for intialize  UI components **/
	private void initUI() {
		
		try {
			backBtn= (Button)fragmentView.findViewById(R.id.backbtn);
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(this);
			headerLinearLayout=(LinearLayout)fragmentView.findViewById(R.id.messageview);
			headerLinearLayout.setVisibility(View.VISIBLE);
			headerTextView=(TextView) fragmentView.findViewById(R.id.headertextView);
			headerTextView.setText(getLocalContext().getString(R.string.contact_menu));
			freeCallBtn=(Button)fragmentView.findViewById(R.id.freecallbtn);
			freeCallBtn.setOnClickListener(this);
			freeSMSBtn=(Button)fragmentView.findViewById(R.id.freemsgbtn);
			freeSMSBtn.setOnClickListener(this);
			simCallBtn=(Button)fragmentView.findViewById(R.id.gsmcallbtn);
			simCallBtn.setOnClickListener(this);
			// The SIM call and SMS buttons are hidden. onClick acts only on free call and back.
			simCallBtn.setVisibility(View.GONE);
			simSMSBtn=(Button)fragmentView.findViewById(R.id.gsmmsgbtn);
			simSMSBtn.setOnClickListener(this);
			simSMSBtn.setVisibility(View.GONE);
			contactNameTextView=(TextView)fragmentView.findViewById(R.id.contactNameTextView);
			imageIcon=(QuickContactBadge) fragmentView.findViewById(R.id.contactBadgeIcon);
			numbertextView=(TextView)fragmentView.findViewById(R.id.numbertextView);
		} catch (Exception e) {
			Log.e(TAG, "Error while initialize UI components");
		}
		
	}
	
	/** This function will get called after calling onCreateView **/
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
					// Name, number and photo URI come from the arguments the constructor filled from
					// the cursor's row. An error below is logged by the catch, and the later views
					// are left unset.
					displayName=getArguments().getString(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					stringNumber=getArguments().getString(ContactsContract.CommonDataKinds.Phone.NUMBER);
					image_uri=getArguments().getString(ContactsContract.CommonDataKinds.Phone.PHOTO_URI);
					
					// An empty or null name falls back to the number, so the title is never blank
					// when a number exists.
					if(displayName!=null && displayName.length()>0){
							contactNameTextView.setText(displayName);
					}else{
							contactNameTextView.setText(stringNumber);
					}
					
					numbertextView.setText(stringNumber);
		
					mImageLoader.loadImage(image_uri, imageIcon);
					String id= getArguments().getString(ContactsContract.CommonDataKinds.Phone._ID);
					String lookUpKey=getArguments().getString(ContactsContract.Contacts.LOOKUP_KEY);
					// A null id becomes "0" because Long.parseLong(null) would throw. The lookup
					// key still goes into the URI.
					if(id==null)id="0";
					Uri contactUri = ContactsContract.Contacts.getLookupUri(Long.parseLong(id), lookUpKey);
					imageIcon.assignContactUri(contactUri);
			
			
		} catch (Exception e) {
			Log.e(TAG, "Error in on created and msg is ="+e.getMessage() );
		}
		
		
	}
	
	/** On click this function will get called **/
	@Override
	public void onClick(View v) {
		
             // Only free call and back do anything. The free SMS click falls through to default.
             switch (v.getId()) {
			case R.id.freecallbtn:
			callProcess(stringNumber);
				break;
			case R.id.backbtn:
				getFragmentManager().popBackStack();
					break;
				
			

			default:
				break;
			}
		
	}
	
	/** Starts a call if the SIP service is ready and registered, otherwise shows a no connectivity message **/
	public void callProcess(String number){
		
		// A call starts only when the SIP service is ready and registered. The number is stored as
		// both the last dialed and the current call number before CallFragmentActivity starts.
		if(LinphoneService.isReady()&& getCallManager().isRigister()){
			getCallManager().setLastDialNumber(number);
			getCallManager().setCallNumber(number);
			Intent intent = new Intent(getLocalContext(),CallFragmentActivity.class);
			startActivity(intent);

		}else{
			StaticMethods.showMessageOk(getLocalContext(), getString(R.string.NO_INTERNET_CONNECTIVITY_HEAD), getString(R.string.NO_INTERNET_CONNECTIVITY), false);
		}
		
	}

	//##########GETTERS AND SETTERS################################
	
	public Context getLocalContext() {
		return localContext;
	}

	public void setLocalContext(Context localContext) {
		this.localContext = localContext;
	}

	public CallManager getCallManager() {
		return callManager;
	}

	public void setCallManager(CallManager callManager) {
		this.callManager = callManager;
	}
	
	
	
}

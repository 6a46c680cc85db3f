/*
 * Lets the user pick contacts to send a message to. On each resume a worker thread reads every
 * phone row from the contacts provider into ContactBeans while a progress dialog shows; a Handler
 * made on the UI thread then binds them to a ContactBookAdapter. The fragment is its own
 * ContactsListener, so checkbox clicks in the adapter add or remove beans in msgContactMap, and
 * loading marks rows already in that map as checked. Done hands the map to the MessageInfo
 * singleton and removes the fragment, while back removes it or pops the back stack.
 */
package com.ixvadex.panga.message.chat;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvadex.panga.R;
import com.ixvadex.panga.iface.ContactsListener;
import com.ixvadex.panga.iface.OnBackEventListener;
import com.ixvadex.panga.singelton.MessageInfo;
import com.ixvadex.panga.util.MyDialogProgressbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

	/*
	 * 
	 * This class is used for displaying the contacts to select for sending message.
	 * 
	 * */
	public class ContactBookView extends Fragment implements ContactsListener {
		
		private Button backBtn,doneBtn;
		private View conatactView;
		private ListView contactListView;
		
		
		private ContactBookAdapter contactBookAdapter;
		private Handler handler = null;
		private List<ContactBean> contactList = null;
		private MyDialogProgressbar progressbar = null;
		/**
		 * Selected contacts keyed by phone row id; created empty whenever the view is recreated,
		 * so picks survive only resumes of the same view.
		 */
		private Map<String, ContactBean> msgContactMap;
		/**
		 * Taken from the container in onCreateView; initUI, loading and the toasts all read it, so
		 * none of them may run before the view is created.
		 */
		private Context localContext;
		private ContactsListener contactsListener;
		private OnBackEventListener onBackEventListener;
		
		private int viewID;
		
		public ContactBookView(){
			
		}
		
		/**
		 * Without a back listener, the back button pops the back stack instead of removing the
		 * fragment.
		 */
		public ContactBookView( OnBackEventListener pOnBackEventListener ){
			this.onBackEventListener = pOnBackEventListener;
		}
		
		public ContactBookView( OnBackEventListener pOnBackEventListener, int pViewId ){
			this.onBackEventListener = pOnBackEventListener;
			this.viewID = pViewId;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			super.onCreateView(inflater, container, savedInstanceState);
			
			setLocalContext( container.getContext() );
			// Registers the fragment itself, so the adapter built in onResume sends checkbox
			// changes to onAccountSelected.
			setContactsListener( this );
			conatactView = LayoutInflater.from(getActivity()).inflate( R.layout.msgcontact_book, null );
			
			//Calling the function to load UI.
			initUI();
			
			return conatactView;
		}
		
		private void initUI(){
			
			// Created on the UI thread during onCreateView, so runnables posted to it from the
			// loader thread run where views may be touched.
			handler = new Handler();
			progressbar = new MyDialogProgressbar( getLocalContext() );
			msgContactMap = new HashMap<String, ContactBean>();
			
			backBtn = (Button)conatactView.findViewById( R.id.Heading_btn_right );
			backBtn.setVisibility( View.VISIBLE );
			
			backBtn.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					if ( onBackEventListener != null ){
						// Reports code 0 before removing this fragment, while done reports 100.
						onBackEventListener.onBackClickEvent( 0 );
						getFragmentManager().beginTransaction().remove(ContactBookView.this).commit();
					}else{
						getFragmentManager().popBackStack();
					}
					
				}
			});
			
			doneBtn = (Button)conatactView.findViewById( R.id.clearbtn );
			doneBtn.setVisibility( View.VISIBLE );
			doneBtn.setText( getLocalContext().getString(R.string.donestr) );
			
			doneBtn.setOnClickListener( new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
				
					// An empty map keeps the screen open with a toast, so MessageInfo is only
					// handed a map with at least one contact.
					if( msgContactMap.size() > 0 ){
						
						//Store All the Contact to messageInfo Custom class....
						MessageInfo.getInstance().setMsgContactMap( msgContactMap );
						if ( onBackEventListener != null ){
							onBackEventListener.onBackClickEvent( 100 );
						}
						// Removed whether or not a listener exists, while back falls to
						// popBackStack when there is none.
						getFragmentManager().beginTransaction().remove(ContactBookView.this).commit();
					}else{
						Toast.makeText( getLocalContext(), "Select atleast one contact", Toast.LENGTH_SHORT ).show();
					}
					
				}
				
			});
			
			//Assigning the contact list.
			contactListView = (ListView) conatactView.findViewById(R.id.msgcontactbooklist);

		}
		
		@Override
		public void onResume() {
			
			super.onResume();
			
			// Shown only if not already up, as resumes can repeat while the dialog is still open.
			if( !progressbar.isShowing() ){
				progressbar.show();
			}
			
			//Loading contacts while pushing data to worker thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					// Runs off the UI thread and replaces contactList with a new list rather than
					// filling the one the current adapter holds.
					loadContactList();
					
					handler.post( new Runnable(){

						@Override
						public void run() {
							
							// If loading threw partway, contactList holds the rows read before the
							// error, and those are shown.
							if( contactList != null ){

								// Each resume reloads the list, with the rows still picked in the
								// map checked, and builds a new adapter over it.
								contactBookAdapter = new ContactBookAdapter(getLocalContext(), contactList, getContactsListener());
								contactListView.setAdapter(contactBookAdapter);
								contactListView.setFastScrollEnabled( true );
								contactBookAdapter.notifyDataSetChanged();

							}
							
							// Dismissed after binding whether or not any contacts were loaded.
							if( progressbar.isShowing() ){
								progressbar.dismiss();
							}
							
						}} 
					);
					
				}
			}
			
			).start();
			
		}
		
		
		/**
		 * This function is used for storing the selected contact into the HashMap or removing it when unselected.
		 * */

		@Override
		public void onAccountSelected( boolean pContactSelected, ContactBean pContactBean ) {
			
			// Calls with a null bean, or before the map exists, are ignored.
			if( msgContactMap != null && pContactBean != null ){
				
				if ( pContactSelected ){
					
					// Keyed by the phone row id, so two numbers of one contact are two entries,
					// and unchecking one keeps the other.
					msgContactMap.put( pContactBean.getContactId(), pContactBean );
					
				}else{
					msgContactMap.remove( pContactBean.getContactId() );
				}
				
			}
			
		}
		
		/**
		 * This method is used for loading the cantact list.
		 * */

		private void loadContactList(){
			
			try{
				
				contactList = new ArrayList<ContactBean>();
				String name,phoneNumber,starred,contactId;
				// Phone.CONTENT_URI yields one row per phone number, so a contact with two numbers
				// appears twice, sorted by display name.
				Cursor phones = getLocalContext().getContentResolver().query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,null,null,Phone.DISPLAY_NAME + " ASC");
				
				while ( phones.moveToNext() ){
					
					name = phones.getString( phones.getColumnIndex(Phone.DISPLAY_NAME) );
		            phoneNumber = phones.getString( phones.getColumnIndex(Phone.NUMBER) );
		            starred = phones.getString( phones.getColumnIndex( ContactsContract.Contacts.Entity.STARRED ) );
		            // The phone row's _ID, not the contact's id, becomes the bean id and the map
		            // key.
		            contactId = phones.getString( phones.getColumnIndex( Phone._ID ) );
		            String image_uri = phones.getString( phones.getColumnIndex(Phone.PHOTO_URI) );
		            Log.e("contactIdcontactId", "contactIdcontactId ="+contactId);
		            ContactBean contactBean = new ContactBean();
					
		            contactBean.setDisplayName( name );
		            // Home and work numbers are set to "" rather than null, which lets the
		            // adapter's null check accept every row.
		            contactBean.setHomeNumber( "" );
		            contactBean.setWorkNumber( "" );
		            contactBean.setContactId( contactId );
		            contactBean.setPhoneNumber( phoneNumber );
		            contactBean.setContactImage( image_uri );
		            // parseInt throws on a starred value that is not a number; the catch below
		            // then ends loading with the rows read so far.
		            contactBean.setFavorite( Integer.parseInt(starred) );
		            // Marks rows picked earlier, e.g. a map holding id "42" checks the row whose
		            // phone _ID is 42.
		            contactBean.setChecked( msgContactMap.containsKey( contactId ) );
					
		            //Adding the contact bean to list
		            contactList.add( contactBean );
					
				}
				
				phones.close();
					
				}catch(Exception e){
					e.printStackTrace();
				}
			
		}
		
		/**
		 * Adds the fragment into the contactbook_fragmentId container on top of this one and
		 * records the step on the back stack, so back removes it; arguments are set only when a
		 * bundle is given.
		 */
		private void loadFragmentView(Fragment pFragment, Bundle pBundle){
			
			FragmentManager fragmentManager=getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			
			fragmentTransaction.addToBackStack(null);
			
			if(pBundle!=null){
				pFragment.setArguments(pBundle);
			}
			
			fragmentTransaction.add(R.id.contactbook_fragmentId, pFragment);
			fragmentTransaction.commit();
		}


		public Context getLocalContext() {
			return localContext;
		}


		public void setLocalContext(Context localContext) {
			this.localContext = localContext;
		}


		public ContactsListener getContactsListener() {
			return contactsListener;
		}


		public void setContactsListener(ContactsListener contactsListener) {
			this.contactsListener = contactsListener;
		}
				
	}

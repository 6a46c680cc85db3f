package com.ixvadex.panga.contact;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixvadex.panga.R;
import com.ixvadex.panga.contact.util.ImageLoader;
import com.ixvadex.panga.contact.util.Utils;
import com.ixvadex.panga.singelton.CallManager;
import com.ixvadex.panga.util.MyDialogProgressbar;
import com.ixvadex.panga.util.UserInfo;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Lists phone rows from the Contacts provider, filtered by the search box, with thumbnails.
 * Tapping a row hands its number to the keypad view.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContactView extends Fragment  implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = ContactView.class.getCanonicalName();
	private View fragmentView ;
	/**
	 * These are column positions. bindView reads DISPLAY_NAME (2) by position, and the alphabet
	 * index sorts by SORT_KEY (the same column), so the third PROJECTION entry must stay the
	 * display name.
	 */
	protected static final int ID = 0;
	protected static final int LOOKUP_KEY = 1;
	protected static final int DISPLAY_NAME = 2;
	protected static final int PHOTO_THUMBNAIL_DATA = 3;
	protected static final int SORT_KEY = 2;
	private LinearLayout messageLinearLayout=null;
	private ListView contactListView=null;	
	private LinearLayout contactViewlayout;
	private Button addButton;
	private Button allContactBtn;
	private Button favouriteContactBtn;
	private ContactCursorAdapter mAdapter;
	private ImageLoader mImageLoader;
	private MyDialogProgressbar dialogProgressbar;
	private CallManager callManager=null;
	private TextView headerTextView=null;
	private Context localContext;
	@SuppressLint("InlinedApi") private static final String[] FROM_COLUMNS = new String[]{
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
					Contacts.DISPLAY_NAME_PRIMARY :
					Contacts.DISPLAY_NAME
	};
	/**
	 * Order matters: position 2 is read directly, and the other columns are found by name.
	 */
	@SuppressLint("InlinedApi") private static final String[] PROJECTION =
		{
			Phone._ID,
			Phone.LOOKUP_KEY,
			Build.VERSION.SDK_INT
			>= Build.VERSION_CODES.HONEYCOMB ?
				Phone.DISPLAY_NAME_PRIMARY :
				Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI
		};
	@SuppressLint("InlinedApi") private static final String[] PROJECTION1 =
	       {
	           Email._ID,
	           Email.LOOKUP_KEY,
	           Build.VERSION.SDK_INT
	           >= Build.VERSION_CODES.HONEYCOMB ?
	           Email.DISPLAY_NAME_PRIMARY :
	            Email.DISPLAY_NAME
	       };
	
	/**
	 * There is one placeholder, filled from mSelectionArgs[0] in onCreateLoader.
	 */
	@SuppressLint("InlinedApi") private static final String SELECTION =
	        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ?
	            Contacts.DISPLAY_NAME_PRIMARY + " LIKE ?" :
	            Contacts.DISPLAY_NAME + " LIKE ?";
	            
	// Defines a variable for the search string
	   String mSearchString;
	// Defines the array to hold values that replace the ?
	private String[] mSelectionArgs = { mSearchString };
	EditText searchText;
	
	/** This function calls while create the fragment  **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCallManager(CallManager.getInstance());
		// Gets a CursorAdapter
		mAdapter = new ContactCursorAdapter(getActivity());

		// Gets the ImageLoader
		mImageLoader = new ImageLoader(getActivity(),
				getListPreferredItemHeight()) {
			
			// Fetches the contact image that will be displayed
			@Override
			protected Bitmap processBitmap(Object data) {
				// This gets called in a background thread and passed the data from
				// ImageLoader.loadImage().
				
				return loadContactPhotoThumbnail((String) data, getImageSize());
			}
		};
		// Set a placeholder loading image for the image loader
		mImageLoader.setLoadingImage(R.drawable.ic_contact_picture_holo_light);
		// Add a cache to the image loader
		mImageLoader.addImageCache(getActivity().getSupportFragmentManager(), 0.1f);
	}

	/**
	 * Converts the theme's listPreferredItemHeight to pixels for this display. For example, 64dp
	 * at density 2.0 gives 128 px.
	 */
	private int getListPreferredItemHeight() {
		final TypedValue typedValue = new TypedValue();

		// Resolve list item preferred height theme attribute into typedValue
		getActivity().getTheme().resolveAttribute(
				android.R.attr.listPreferredItemHeight, typedValue, true);

		// Create a new DisplayMetrics object
		final DisplayMetrics metrics = new DisplayMetrics();

		// Populate the DisplayMetrics
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		// Return theme value based on DisplayMetrics
		return (int) typedValue.getDimension(metrics);
	}
	
	/** This function calls while create the fragment view **/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setLocalContext(container.getContext());
		fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_view, null);
		
		initializeUI();
		return fragmentView;
	}



	/** This function is usedfor initialize view **/
	private void initializeUI() {
		
		try {
			dialogProgressbar=new MyDialogProgressbar(getLocalContext());
			contactViewlayout=(LinearLayout)fragmentView.findViewById(R.id.contactview);
			contactViewlayout.setVisibility(View.GONE);
			searchText= (EditText)fragmentView.findViewById(R.id.searchTxtField);
			searchText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
		                   int before, int count) {
					// Every keystroke restarts loader 1, the same ID used in initLoader. The old
					// query is replaced and onCreateLoader reads the new mSearchString.
					mSearchString = searchText.getText().toString();
					// restart the loader to get rid of the old data
					getLoaderManager().restartLoader(1, null, ContactView.this);
										
				}	
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					String str= searchText.getText().toString();
					Log.i("------", str);
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String str= searchText.getText().toString();
					Log.i("------", str);
					
				}
			});
			messageLinearLayout=(LinearLayout)fragmentView.findViewById(R.id.messageview);
			messageLinearLayout.setVisibility(View.VISIBLE);
			headerTextView=(TextView) fragmentView.findViewById(R.id.headertextView);
			headerTextView.setText(getLocalContext().getString(R.string.contacts_str));
			addButton= (Button)fragmentView.findViewById(R.id.addContactbutton);
			addButton.setVisibility(View.VISIBLE);
			addButton.setOnClickListener(this);
			allContactBtn= (Button)fragmentView.findViewById(R.id.allContactbutton);
			allContactBtn.setOnClickListener(this);
			allContactBtn.setBackgroundResource(R.drawable.all_sel);
			favouriteContactBtn= (Button)fragmentView.findViewById(R.id.favouritContactbutton);
			favouriteContactBtn.setOnClickListener(this);
			favouriteContactBtn.setBackgroundResource(R.drawable.fav);
			contactListView=(ListView)fragmentView.findViewById(R.id.contactlistView);
		} catch (Exception e) {
			Log.e(TAG,"Error while initialize UI components and error message is = "+e.getMessage());
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/** This function will get called after Oncreate view it will load all the contact and theirs subsequent widgets **/
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// The adapter is set before the loader starts, so the first onLoadFinished has
			// somewhere to put its cursor.
			contactListView.setAdapter(mAdapter);
			getLoaderManager().initLoader(1, null, this);
			contactListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
			// Set the OnScrollListenr for the ListView
			contactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					// Image work is paused only while flinging, so thumbnails don't load for rows
					// that scroll straight past.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
						mImageLoader.setPauseWork(true);
					} else {
						mImageLoader.setPauseWork(false);
					}
				}
				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});

			// Sets the clicked contact's number as the call number and opens the keypad view
			contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						

						// This moves the adapter's own cursor to the tapped row. The number column
						// is found by name.
						Cursor cursor= mAdapter.getCursor();
						cursor.moveToPosition(position);
						
						int columnIndex_number= cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
						String stringNumber= cursor.getString(columnIndex_number);
						getCallManager().setCallNumber(stringNumber);
						// The number travels through CallManager, and the keypad view then picks
						// it up.
						UserInfo.getInstance().getTabOpenViewListener().showKeypadView();
					}
				});
		} catch (Exception e) {
			Log.e(TAG," Error  onActivityCreated and erorr message is =  "+e.getMessage());
		}

	}

	/** This function will get called while loader is calling **/
	@SuppressLint("InlinedApi") 
	@Override
	public Loader<Cursor> onCreateLoader(int loaderID, Bundle args) {
		// If there's no query filter string, then return a standard CursorLoader
		        if (mSearchString == null|| (mSearchString.equals(""))) {
		        	
		            return new CursorLoader(
		                    getActivity(),   // context
		                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,            // table/view/file to query (always just the main "data" view)
		                    PROJECTION,               // columns to get back  a default list of ContactsContract.Contacts columns will be provided if null is specified here
		                    null, // WHERE clause for the query
		                    null,     // values for any ? In the WHERE clause
		                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
		                    			Phone.DISPLAY_NAME_PRIMARY + " ASC" :
		                    			Phone.DISPLAY_NAME + " ASC"			//result sort order
		            );
		        } else {
		        	
		            // If there IS a search string, then construct a where clause
		            // Starts the query

		            String mFilter = "%" + mSearchString + "%";
		            // The shared array is overwritten, so only the latest filter is ever in it.
		            mSelectionArgs[0]=mFilter;
		            return new CursorLoader(
		                    getActivity(),
		                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,            // table/view/file to query
		                    PROJECTION,               // columns to get back
		                    SELECTION, // WHERE clause for the query, with ? for the search string
		                    mSelectionArgs,     // the search string, as an array		                   
		                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
			                    		Phone.DISPLAY_NAME_PRIMARY + " ASC" :
			                    		Phone.DISPLAY_NAME + " ASC"				//result sort order

		            );
		            
		        }
		    
		
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		 // Swaps the new cursor into the adapter.
		try {
			// swapCursor does not close the previous cursor. The loader owns and closes it.
			mAdapter.swapCursor(data);
		} catch (Exception e) {
			Log.e(TAG," Error on load finished and error message and error message is ="+e.getMessage());
		}
		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The adapter drops its cursor before the loader closes it, so no closed cursor is bound.
		mAdapter.swapCursor(null);	
	}

	@Override
	public void onPause() {
		super.onPause();
		// Work is unpaused on pause so a fling that was cut off doesn't leave the loader stuck.
		mImageLoader.setPauseWork(false);
	}

	/** On click this function will call **/
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {

        case R.id.allContactbutton:
               allContactProcess();
               break;

           case R.id.favouritContactbutton:
        	   favouriteContactProcess();
               break;

           case R.id.addContactbutton:
        	   addContactProcess();
               break;
       
		default:
			break;
		}
		
	}
/** This function will add a new contact  ***/
	@SuppressLint("InlinedApi") 
	private void addContactProcess(){
		 // Opens the system contact editor for a new contact. The list refreshes through the
		 // loader if the provider changes.
		 Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI);
         startActivity(intent);
	}
	
	/**  This function highlights the all contacts button **/
	private void allContactProcess(){
		allContactBtn.setBackgroundResource(R.drawable.all_sel);
		favouriteContactBtn.setBackgroundResource(R.drawable.fav);
	}
	/**
	 * Only the button backgrounds change here. The query and list stay the same.
	 */
	private void favouriteContactProcess(){
		allContactBtn.setBackgroundResource(R.drawable.all);
		favouriteContactBtn.setBackgroundResource(R.drawable.fav_sel);
		
	}
	
	/**
	 * The isShowing check keeps repeated calls from showing the dialog twice.
	 */
	private void showDialogBox(){
		if(!dialogProgressbar.isShowing()){
			dialogProgressbar.show();
		}
	}
	/**
	 * The isShowing check keeps dismiss from running when nothing is shown.
	 */
	private void dismissedDialogBox(){
		if(dialogProgressbar.isShowing()){
			dialogProgressbar.dismiss();
		}
	}
	
	/**
	 * Binds phone rows to list items and gives the list an alphabetic section index.
	 */
	public class ContactCursorAdapter extends CursorAdapter implements SectionIndexer {
		ImageView ImamgeViewPersonImage;
		TextView textViewPersonName;
		TextView textViewPersonNumber;
		private LayoutInflater mInflater; // Stores the layout inflater
		private AlphabetIndexer mAlphabetIndexer; // Stores the AlphabetIndexer instance
		private TextAppearanceSpan highlightTextSpan; // Stores the highlight text appearance style

		/**
		 * Instantiates a new Contacts Adapter.
		 * @param context A context that has access to the app's layout.
		 */
		public ContactCursorAdapter(Context context) {
			// The adapter starts with no cursor and no flags, so there is no auto-requery. Cursors
			// arrive through swapCursor from the loader.
			super(context, null, 0);

			// Gets an inflater used to instantiate the list item layouts
			mInflater = LayoutInflater.from(context);

			// Gets an instance of AlphabetIndexer for the section index of the list
			String alphabet = context.getString(R.string.alphabet);
			
			// The indexer starts without a cursor. swapCursor hands it each new one.
			mAlphabetIndexer = new AlphabetIndexer(null, SORT_KEY,alphabet);

			// Defines a span for highlighting the part of a display name that matches the search string
			highlightTextSpan = new TextAppearanceSpan(getActivity(),
					R.style.searchTextHiglight);
		}

		/**
		 * The fields set here are shared across rows. bindView looks the views up again for each
		 * row, so the fields always match the row being bound.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {

			// Inflates the list item layout.
			final View itemLayout = mInflater.inflate(R.layout.contact_item, viewGroup,false);

			// Looks up the child views of the new item layout
			textViewPersonName = (TextView) itemLayout.findViewById(R.id.name_textView);
			textViewPersonNumber = (TextView) itemLayout.findViewById(R.id.contactNumber_textView);
			ImamgeViewPersonImage = (ImageView) itemLayout.findViewById(R.id.contactImage);

			
			return itemLayout;
		}

		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void bindView(View view, Context context, Cursor cursor) {
			// Gets handles to individual view resources
			try {
				textViewPersonName = (TextView) view.findViewById(R.id.name_textView);
				textViewPersonNumber = (TextView) view.findViewById(R.id.contactNumber_textView);
				ImamgeViewPersonImage = (ImageView) view.findViewById(R.id.contactImage);
				// A contact without a photo gives null, which is passed to the image loader
				// unchanged.
				final String photoData = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
				final String displayName = cursor.getString(DISPLAY_NAME);
				final int columnIndex_number= cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				final String stringNumber= cursor.getString(columnIndex_number);
				
				// Sets the display name in the layout
				textViewPersonName.setText(displayName);
				textViewPersonNumber.setText(stringNumber);
				// Loads the contact photo into the image view
				mImageLoader.loadImage(photoData, ImamgeViewPersonImage);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			

			
		}

		/**
		 * The indexer and the adapter must get the same cursor, or section positions would point
		 * into stale rows.
		 */
		@Override
		public Cursor swapCursor(Cursor newCursor) {
			// Update the AlphabetIndexer with new cursor as well
			mAlphabetIndexer.setCursor(newCursor);
			return super.swapCursor(newCursor);
		}

		/**
		 * Returns zero while no cursor is set, before the first load and after a reset.
		 */
		@Override
		public int getCount() {
			// Returns zero while no cursor is set
			return getCursor() == null ? 0 : super.getCount();
		}

		/**
		 * With no cursor, every section maps to position 0.
		 */
		@Override
		public int getPositionForSection(int i) {
			return getCursor() == null ? 0 : mAlphabetIndexer.getPositionForSection(i);
		}

		@Override
		public int getSectionForPosition(int i) {
			// With no cursor, every position maps to section 0.
			return getCursor() == null ? 0 : mAlphabetIndexer.getSectionForPosition(i);
		}

		@Override
		public Object[] getSections() {
			return mAlphabetIndexer.getSections();
		}
	}

	/**
	 * Called by the ImageLoader to load a contact photo
	 *
	 * @param photoData "name" of the thumbnail to load, as identified by the provider and the photo data stored in the Contacts Provider
	 * @param imageSize specifies the target width, height for a normalized bitmap in pixels
	 * @return The decoded bitmap
	 */
	private Bitmap loadContactPhotoThumbnail(String photoData, int imageSize) {

		// Ensures the Fragment is still added to an activity, as this method is called in a background thread.
		// Otherwise, null is returned.
		if (!isAdded() || getActivity() == null) {
			// Runs on a background thread. Once the fragment is detached there is no content
			// resolver, so it returns null.
			return null;
		}
		Uri thumbUri;
		// If Android 3.0 or later, converts the Uri passed as a string to a Uri object.
		if (Utils.hasHoneycomb()) {
			// On Honeycomb and later, photoData is already a full photo URI. Earlier, it is
			// appended as a contact path segment followed by the photo directory.
			thumbUri = Uri.parse(photoData);
		} else {
			// For versions prior to Android 3.0, appends the string argument to the content URI for the Contacts table
			final Uri contactUri = Uri.withAppendedPath(Contacts.CONTENT_URI, photoData);
			// Appends the content Uri for the Contacts.Photo table to the previously constructed contact Uri to yield a content Uri for the thumbnail image
			thumbUri = Uri.withAppendedPath(contactUri, Contacts.Photo.CONTENT_DIRECTORY);
		}

		// Retrieves an AssetFileDescriptor object for the thumbnail URI
		// using ContentResolver.openAssetFileDescriptor
		AssetFileDescriptor afd = null;
		// Retrieves a file descriptor from the AssetFileDescriptor.
		// This object can be used across processes.
		FileDescriptor fileDescriptor = null;
		Bitmap contactThumb = null;
		// Catches file not found exceptions
		try {
			
			// The file is opened read-only. A contact without a photo throws
			// FileNotFoundException, which leads to a null result.
			afd = getActivity().getContentResolver().openAssetFileDescriptor(thumbUri, "r");

			fileDescriptor = afd.getFileDescriptor();

			// Decode the photo file and return the result as a Bitmap if the file descriptor is valid.
			if (fileDescriptor != null) {

				// The bitmap is decoded before the finally block runs, so the descriptor is closed
				// only after decoding.
				return ImageLoader.decodeSampledBitmapFromDescriptor( fileDescriptor, imageSize, imageSize);
			}
		} catch (FileNotFoundException e) {
			
			Log.d(TAG, "Contact photo thumbnail not found for contact " + photoData + ": " + e.toString());
		} finally {
			// Closes the AssetFileDescriptor
			if (afd != null) {
				try {
					afd.close();
				} catch (IOException e) {
					// do nothing
				}
			}
		}
		// If the decoding failed, returns null
		return contactThumb;
	}

	/**
	 * Adds the fragment over the contactView_fragment container and onto the back stack, so back
	 * returns here. Arguments are set before the transaction commits.
	 */
	private void loadFragmentView(Fragment pFragment, Bundle pBundle){
		
		FragmentManager mFragmentManager = getFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.addToBackStack(null);
		if (pBundle != null) {
			pFragment.setArguments(pBundle);
		}
		ft.add(R.id.contactView_fragment, pFragment);
		ft.commit();
	}
	/** Getters and  Setters  **/
	public CallManager getCallManager() {
		return callManager;
	}

	public void setCallManager(CallManager callManager) {
		this.callManager = callManager;
	}


	public Context getLocalContext() {
		return localContext;
	}


	public void setLocalContext(Context localContext) {
		this.localContext = localContext;
	}

}

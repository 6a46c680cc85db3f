package com.ixvadex.panga.contact;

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

public class ContactView1 extends Fragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

	private static final String TAG = ContactView1.class.getCanonicalName();
	private LinearLayout messageLinearLayout = null;
	private LinearLayout contactViewlayout;
	private ListView contactListView = null;
	private TextView headerTextView = null;
	private MyDialogProgressbar dialogProgressbar;
	private Button addButton;
	private Button allContactBtn;
	private Button favouriteContactBtn;
	private View fragmentView;
	private Context localContext;
	private ImageLoader mImageLoader;
	private ContactCursorAdapter mAdapter;
	private CallManager callManager = null;

	// variable for searchBox
	EditText searchText;
	String mSearchString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// create instance of call Manager
		setCallManager(CallManager.getInstance());
		mAdapter = new ContactCursorAdapter(getActivity());

		mImageLoader = new ImageLoader(getActivity(), getListPreferredItemHeight()) {
			
			@Override
			protected Bitmap processBitmap(Object data) {
				// Runs on the image loader's worker thread; data is the value of the photo column
				// for the row.
				return loadContactPhotoThumbnail((String) data, getImageSize());
			}

		};
		
		mImageLoader.setLoadingImage(R.drawable.ic_contact_picture_holo_light);
		// Add a cache to the image loader
		mImageLoader.addImageCache(getActivity().getSupportFragmentManager(), 0.1f);

	}

	/**
	 * Returns the theme's preferred list item height in pixels, used as the
	 * size at which thumbnail images are loaded.
	 */
	private int getListPreferredItemHeight() {
		final TypedValue typedValue = new TypedValue();
		getActivity().getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
		final DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// getDimension converts the theme value to pixels, for example 64dp at density 2.0 gives
		// 128 pixels.
		return (int) typedValue.getDimension(metrics);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Needs a non-null container; the fragment must be placed in a view group.
		setLocalContext(container.getContext());
		// Inflate your layout
		fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_view, null);
		initializeUI();
		

		return fragmentView;
	}
 
	@SuppressWarnings("deprecation")
	private void initializeUI() {

		try {
			dialogProgressbar = new MyDialogProgressbar(getLocalContext());

			searchText = (EditText) fragmentView.findViewById(R.id.searchTxtField);
			searchText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// Stored before the restart because onCreateLoader reads mSearchString to
					// build the query; each keystroke replaces the running query.
					mSearchString = searchText.getText().toString();
					// Restarts the loader. This triggers the onCreateLoader() method
					getLoaderManager().restartLoader(1, null, ContactView1.this);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					String name = searchText.getText().toString();
					Log.i("------", name);
				}

				@Override
				public void afterTextChanged(Editable s) {
					String name = searchText.getText().toString();
					Log.i("------", name);

				}

			});

			contactViewlayout = (LinearLayout) fragmentView.findViewById(R.id.contactview);
			contactViewlayout.setVisibility(View.GONE);

			messageLinearLayout = (LinearLayout) fragmentView.findViewById(R.id.messageview);
			messageLinearLayout.setVisibility(View.VISIBLE);

			headerTextView = (TextView) fragmentView.findViewById(R.id.headertextView);
			headerTextView.setText(getLocalContext().getString(R.string.contacts_str));

			addButton = (Button) fragmentView.findViewById(R.id.addContactbutton);
			addButton.setVisibility(View.VISIBLE);
			addButton.setOnClickListener(this);

			allContactBtn = (Button) fragmentView.findViewById(R.id.allContactbutton);
			allContactBtn.setOnClickListener(this);
			allContactBtn.setBackgroundResource(R.drawable.all_sel);

			favouriteContactBtn = (Button) fragmentView.findViewById(R.id.favouritContactbutton);
			favouriteContactBtn.setOnClickListener(this);
			favouriteContactBtn.setBackgroundResource(R.drawable.fav);

			contactListView = (ListView) fragmentView.findViewById(R.id.contactlistView);
		} catch (Exception e) {
			Log.e(TAG, "Error while initialize UI components and error message is = " + e.getMessage());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		try {
			
			// fill the data in list 
			contactListView.setAdapter(mAdapter);
			
			// create a loader 
			getLoaderManager().initLoader(1, null, this);
			contactListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

			contactListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					// Pause image loader task while the list is flinging
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
						mImageLoader.setPauseWork(true);
					} else {
						mImageLoader.setPauseWork(false);
					}
				}

				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// No-op
				}

			});

			// set item click lister on listview
			contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Cursor cursor = mAdapter.getCursor();
					// Rows are read by column name here, so this lookup does not depend on the
					// index constants.
					cursor.moveToPosition(position);
					int columnIndex_number = cursor.getColumnIndex(Phone.NUMBER);
					String stringNumber =   cursor.getString(columnIndex_number);
					// The tapped number is handed to the call manager before switching to the
					// keypad, so the keypad opens with it.
					getCallManager().setCallNumber(stringNumber);
					UserInfo.getInstance().getTabOpenViewListener().showKeypadView();
				}
			});
		} catch (Exception e) {
			Log.e(TAG, " Error  onActivityCreated and erorr message is =  " + e.getMessage());
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		Uri baseUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

		String resultSortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC";

		Uri contactsUri = baseUri; // The content URI of the phone contacts
		String selection = null; // Selection criteria
		String[] selectionArgs = null; // Selection arguments
		
		// Null or empty search text falls back to the unfiltered phone list.
		if (mSearchString != null && !mSearchString.equals("")) {
			// If the user is searching, encode the search string (so that
			// this is a valid URI)
			// and append it to the filter URI path
			contactsUri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(mSearchString));
		}

		// Starts the query
		return new CursorLoader(getActivity(), contactsUri, PROJECTION, selection, selectionArgs, resultSortOrder);

	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		
		try {
			
			mAdapter.swapCursor(data);
		} catch (Exception e) {
			Log.e(TAG, " Error on load finished and error message and error message is =" + e.getMessage());
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Make sure the image loader is not left paused
		mImageLoader.setPauseWork(false);
		
	}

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

	private void addContactProcess() {
		
		// Opens the system's contact editor for a new contact; the new row reaches this list
		// through the loader.
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		startActivity(intent);
	}

	private void allContactProcess() {
		
		// One of the two buttons always shows the selected background; these handlers change only
		// the button look, not the query.
		allContactBtn.setBackgroundResource(R.drawable.all_sel);
		favouriteContactBtn.setBackgroundResource(R.drawable.fav);
	}

	private void favouriteContactProcess() {
		
		allContactBtn.setBackgroundResource(R.drawable.all);
		favouriteContactBtn.setBackgroundResource(R.drawable.fav_sel);
	}

	/**
	 * show progress bar
	 */
	private void showDialogBox() {
		// The check keeps show from being called on a dialog that is already visible.
		if (!dialogProgressbar.isShowing()) {
			dialogProgressbar.show();
		}
	}

	/**
	 * dismissed the dialog box
	 */
	private void dismissedDialogBox() {
		// Dismissing only when visible makes this call harmless when nothing is shown.
		if (dialogProgressbar.isShowing()) {
			dialogProgressbar.dismiss();
		}
	}

	/**
	 * Column indexes into the projection used for the content provider query.
	 */

	protected static final int ID = 0;
	protected static final int LOOKUP_KEY = 1;
	/**
	 * Index 2 in PROJECTION is Phone.NUMBER; bindView reads the number through this constant.
	 */
	protected static final int NUMBER = 2;
	protected static final int PHOTO_THUMBNAIL_DATA = 3;

	/**
	 * Index 4 in PROJECTION is the display name, which is also the sort column, so the alphabet
	 * indexer reads the same order the rows arrive in.
	 */
	protected static final int SORT_KEY = 4;

	// Defines a projection that specifies the content provider columns
	// that you want to return. The query returns this set of columns
	// in each Cursor row.
	private static final String[] PROJECTION = new String[] {
			Phone._ID,
			Phone.LOOKUP_KEY, Phone.NUMBER, Phone.PHOTO_URI,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME

	};

	public interface ContactsQuery {
		// Base projection for contacts content provider queries.
		final static String[] PROJECTION = buildProjection();

		/**
		 * Keeps only contacts that have a non-empty name and at least one phone number.
		 */
		String SELECTION = "((display_name NOTNULL) AND (has_phone_number=1) AND (display_name != '' ))";

		/**
		 * Creates and returns the projection used for the base
		 * {@link ContactsContract.Contacts} contacts query.
		 * 
		 * @return An array containing all the columns used for contact queries.
		 */
		static String[] buildProjection() {
			// Before Android 3.0 the _ID column stands in the photo slot, so the array keeps its
			// length and the photo loader gets a contact id to append to.
			String projection[] = new String[] { Contacts._ID, Contacts.LOOKUP_KEY,

			Contacts.DISPLAY_NAME,

			Contacts.HAS_PHONE_NUMBER,

			(Utils.hasHoneycomb() ? Contacts.PHOTO_THUMBNAIL_URI : Contacts._ID),
					SORT_ORDER };

			return projection;
		}

		// Separate URI for filtering contacts.
		final static Uri FILTER_URI = Contacts.CONTENT_FILTER_URI;

		// Content URI used in the query.
		final static Uri CONTENT_URI = Contacts.CONTENT_URI;

		// The query ID used for Contacts queries.
		final static int QUERY_ID = 1;

		// The sort order for contacts.
		final static String SORT_ORDER = Contacts.DISPLAY_NAME + " ASC";

		final static int ID = 0;
		final static int LOOKUP_KEY = 1;
		final static int NUMBER = 2;
		/**
		 * Indexes into ContactsQuery.PROJECTION by position; changing the array order means
		 * changing these too.
		 */
		final static int PHOTO_THUMBNAIL_DATA = 3;
		final static int DISPLAY_NAME = 4;
		final static int SORT_KEY = 5;
	}

	public interface OnContactsInteractionListener {

		/**
		 * Called when a contact is selected. The data Uri of the selected
		 * contact is passed in.
		 */
		public void onContactSelected(Uri contactUri);

		/**
		 * Called when the selected contact is cleared.
		 */
		public void onSelectionCleared();
	}

	public class ContactCursorAdapter extends CursorAdapter implements SectionIndexer {
		private LayoutInflater mInflater; // Stores the layout inflater

		private AlphabetIndexer mAlphabetIndexer;
		TextView textViewPersonName;
		TextView textViewPersonNumber;
		ImageView ImamgeViewPersonImage;
		private TextAppearanceSpan highlightTextSpan;

		public ContactCursorAdapter(Context context) {
			// Call the CursorAdapter constructor with a null Cursor.
			super(context, null, 0);

			mInflater = LayoutInflater.from(context);

			final String alphabet = context.getString(R.string.alphabet);
			// The indexer starts with no cursor and gets one through swapCursor; column SORT_KEY
			// must be the column the query sorts on, or section jumps land on wrong rows.
			mAlphabetIndexer = new AlphabetIndexer(null, SORT_KEY, alphabet);
			highlightTextSpan = new TextAppearanceSpan(getActivity(), R.style.searchTextHiglight);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
			View contactItemlayout = mInflater.inflate(R.layout.contact_item, viewGroup, false);
			textViewPersonName = (TextView) contactItemlayout.findViewById(R.id.name_textView);
			textViewPersonNumber = (TextView) contactItemlayout.findViewById(R.id.contactNumber_textView);
			ImamgeViewPersonImage = (ImageView) contactItemlayout.findViewById(R.id.contactImage);
			return contactItemlayout;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void bindView(View layout, Context context, Cursor cursor) {
			try {
				// The views are looked up in the row being bound: a reused row is not the last one
				// newView inflated.
				textViewPersonName = (TextView) layout.findViewById(R.id.name_textView);
				textViewPersonNumber = (TextView) layout.findViewById(R.id.contactNumber_textView);
				ImamgeViewPersonImage = (ImageView) layout.findViewById(R.id.contactImage);
				// Column indexes follow PROJECTION: 3 is Phone.PHOTO_URI, SORT_KEY (4) is the
				// display name and NUMBER (2) is Phone.NUMBER, so the number line shows the
				// phone number.
				String photoUri = cursor.getString(ContactView1.PHOTO_THUMBNAIL_DATA);
				String displayName = cursor.getString(ContactView1.SORT_KEY);
				String stringNumber = cursor.getString(NUMBER);

				textViewPersonName.setText(displayName);
				textViewPersonNumber.setText(stringNumber);

				// Trigger the photo loading
				mImageLoader.loadImage(photoUri, ImamgeViewPersonImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public Cursor swapCursor(Cursor cursor) {
			// The indexer is switched before the adapter so section lookups made during the
			// adapter's change notification already see the new cursor; a null cursor on reset
			// clears both.
			mAlphabetIndexer.setCursor(cursor);
			return super.swapCursor(cursor);
		}

		@Override
		public int getCount() {
			// Reports an empty list while no cursor is loaded instead of touching a null cursor.
			return getCursor() == null ? 0 : super.getCount();
		}

		@Override
		public int getPositionForSection(int section) {
			// Returns position 0 when no cursor is loaded, so the fast-scroll index works before
			// the first load finishes.
			return getCursor() == null ? 0 : mAlphabetIndexer.getPositionForSection(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			return getCursor() == null ? 0 : mAlphabetIndexer.getSectionForPosition(position);
		}

		@Override
		public Object[] getSections() {
			return mAlphabetIndexer.getSections();
		}
	}

	public Context getLocalContext() {
		return localContext;
	}

	public void setLocalContext(Context localContext) {
		this.localContext = localContext;
	}

	private Bitmap loadContactPhotoThumbnail(String photoData, int imageSize) {
		// Ensures the Fragment is still added to an activity. As this method is called in a
		// background thread, there's the possibility the Fragment is no longer attached and
		// added to an activity. If so, no need to spend resources loading the contact photo.
		if (!isAdded() || getActivity() == null) {
			// A null bitmap tells the image loader that no photo is available for this row.
			return null;
		}

		// Instantiates an AssetFileDescriptor. Given a content Uri pointing to an image file, the
		// ContentResolver can return an AssetFileDescriptor for the file.
		AssetFileDescriptor afd = null;

		// This "try" block catches an Exception if the file descriptor returned from the Contacts
		// Provider doesn't point to an existing file.
		try {
			Uri thumbUri;
			// If Android 3.0 or later, converts the Uri passed as a string to a Uri object.
			if (Utils
					.hasHoneycomb()) {
				// On Android 3.0 and later the column holds a full content URI string.
				thumbUri = Uri.parse(photoData);
			}
			// For versions prior to Android 3.0, appends the string argument to the content
			// Uri for the Contacts table.
			else {
				// Appends the passed value and the photo path to the Contacts content Uri.
				thumbUri = Uri.withAppendedPath(Uri.withAppendedPath(
						Contacts.CONTENT_URI, photoData), "photo");
			}

			// Retrieves a file descriptor from the Contacts Provider.
			afd = getActivity().getContentResolver().openAssetFileDescriptor(thumbUri, "r");

			// Gets a FileDescriptor from the AssetFileDescriptor. A BitmapFactory object can
			// decode the contents of a file pointed to by a FileDescriptor into a Bitmap.
			FileDescriptor fileDescriptor = afd.getFileDescriptor();

			// Only a valid descriptor is decoded; otherwise the method falls through and returns
			// null.
			if (fileDescriptor != null) {
				// Decodes a Bitmap from the image pointed to by the FileDescriptor, and scales it
				// to the specified width and height
				return ImageLoader.decodeSampledBitmapFromDescriptor(
						fileDescriptor, imageSize, imageSize);
			}
		} catch (FileNotFoundException e) {
			// If the file pointed to by the thumbnail URI doesn't exist, or the file can't be
			// opened in "read" mode, ContentResolver.openAssetFileDescriptor throws a
			// FileNotFoundException.
			Log.d(TAG, "Contact photo thumbnail not found for contact " + photoData + ": "
					+ e.toString());
		} finally {
			// If an AssetFileDescriptor was returned, try to close it
			if (afd != null) {
				try {
					afd.close();
				} catch (IOException e) {
					// Closing a file descriptor might cause an IOException if the file is
					// already closed. Nothing extra is needed to handle this.
				}
			}
		}

		// If the decoding failed, returns null
		return null;
	}
	

	private void loadFragmentView(Fragment fragmentToLoad, Bundle paramterBundle) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTrasaction = fragmentManager.beginTransaction();
		fragmentTrasaction.addToBackStack(null);
		if (paramterBundle != null) {
			fragmentToLoad.setArguments(paramterBundle);
		}
		fragmentTrasaction.add(R.id.contactView_fragment, fragmentToLoad);
		fragmentTrasaction.commit();
	}
	public CallManager getCallManager() {
		return callManager;
	}

	public void setCallManager(CallManager callManager) {
		this.callManager = callManager;
	}

}

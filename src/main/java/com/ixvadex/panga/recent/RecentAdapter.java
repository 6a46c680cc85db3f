/*
 * Adapter that turns a list of CallLogModel entries into call-history rows for a list view.
 * getView reuses rows through a ViewHolder tag and resolves each entry's number against the device
 * contacts on the calling thread. It posts the name and photo updates through a Handler, then
 * picks a call-type icon and a duration text from the entry's status. Durations come from the
 * entry's start and end times, formatted by convertMillisToHMmSs.
 */
package com.ixvadex.panga.recent;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvadex.panga.R;
import com.ixvadex.panga.contact.util.ImageLoader;
import com.dalvinix.main.CallStatus;
import com.dalvinix.main.db.model.CallLogModel;

import java.util.List;

public class RecentAdapter extends BaseAdapter {

	private static String TAG=RecentAdapter.class.getCanonicalName();
	
	/**
	 * Must be an Activity, since getView casts it to get a LayoutInflater outside its try block;
	 * any other Context makes getView throw ClassCastException.
	 */
	private Context mContext=null;

	/**
	 * Kept by reference as given, so later changes to the caller's list appear once the view
	 * redraws after notifyDataSetChanged; a null list makes getCount throw.
	 */
	private List<CallLogModel> mCallList=null;
	private Handler handler;
	
	private ImageLoader mImageLoader;
	private class ViewHolder {

		private ImageView imageIcon=null;
		private ImageView callImageView=null;
		private TextView nameOrNumberTextView=null;
		private TextView callDurationTextView=null;

	}

	/**
	 * The Handler is bound to the looper of the constructing thread, so the adapter must be built
	 * on a thread with a looper, normally the UI thread, where the posted contact updates then
	 * run.
	 */
	public RecentAdapter(Context pContext,List<CallLogModel> pCallList,ImageLoader pImageLoader) {
		
		mCallList=pCallList;	
		mContext=pContext;
		handler=new Handler();
		mImageLoader=pImageLoader;
	}

	@Override
	public int getCount() {
		return mCallList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCallList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		try {
			ViewHolder holder=null;
			// Rows are inflated once and their child views cached in a ViewHolder tag; a recycled
			// row keeps the previous entry's text and icon until the updates below overwrite them.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.recent_row, null);
				holder=new ViewHolder();
				holder.imageIcon=(ImageView)convertView.findViewById(R.id.quickContactBadge);
				holder.callImageView=(ImageView)convertView.findViewById(R.id.callimageView);
				holder.nameOrNumberTextView=(TextView)convertView.findViewById(R.id.nameOrNumbertextView);
				holder.callDurationTextView=(TextView)convertView.findViewById(R.id.durationtextView);
				convertView.setTag(holder);		

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CallLogModel event=mCallList.get(position);
			
			String displayName=event.getNumber();
			
			// The name and photo are filled in by posted runnables, so they appear after getView
			// returns, while the contacts query itself blocks this call.
			findContactInfo(displayName, holder.nameOrNumberTextView, holder.imageIcon);
			// Get duration
			
			long startCallTime=event.getStartTime().getTime();
			long endCallTime=event.getEndTime().getTime();
			// Both times are in milliseconds, and convertMillisToHMmSs takes milliseconds.
			long callDuration=endCallTime-startCallTime;
			// For example, a start at 10,000 ms and an end at 3,735,000 ms give 3,725,000 ms,
			// shown as "01:02:05".
			String durationTextDate=convertMillisToHMmSs(callDuration);
			
			// Missed, unanswered outgoing and aborted calls show "00:00:00"; only incoming and
			// connected outgoing calls show the computed duration, and aborted calls reuse the
			// received-call icon.
			if(event.getCallStatus()==CallStatus.MISSCALL){
				holder.callImageView.setBackgroundResource(R.drawable.miss_call);
				String callduration="00:00:00";
				holder.callDurationTextView.setText(String.valueOf(callduration));
				
			}else if(event.getCallStatus()==CallStatus.INCOMMING){
				holder.callDurationTextView.setText(durationTextDate);
				holder.callImageView.setBackgroundResource(R.drawable.recevied_call_icon);
				
			}else if(event.getCallStatus()==CallStatus.OUTGOING){
				String callduration="00:00:00";
				holder.callDurationTextView.setText(String.valueOf(callduration));
				holder.callImageView.setBackgroundResource(R.drawable.dialed_call_icon);
				
			}else if(event.getCallStatus()==CallStatus.OUTGOING_CONNECTED){
				holder.callDurationTextView.setText(durationTextDate);
				holder.callImageView.setBackgroundResource(R.drawable.dialed_call_icon);
				
			}else if(event.getCallStatus()==CallStatus.ABORT){
				
				String callduration="00:00:00";
				holder.callDurationTextView.setText(String.valueOf(callduration));
				holder.callImageView.setBackgroundResource(R.drawable.recevied_call_icon);
				
				
			}
			
			
		} catch (Exception e) {
			Log.e(TAG, " Error while get view "+e.getMessage());
		}
		return convertView;
	}
	
	
	/**
	 * Seconds and minutes wrap at 60 but hours do not, so 360,000,000 ms gives "100:00:00"; each
	 * negative part is clamped to zero, so -5,000 ms gives "00:00:00".
	 */
	public static String convertMillisToHMmSs(long millis) {
        long s = millis / 1000%60 ;
        if(s<0){
        	s=0;
        }
        long m = (millis / (1000*60)%60);
        if(m<0){
        	m=0;
        }
        long h = (millis / (1000*60*60));
        if(h<0){
        	h=0;
        }
        return String.format("%02d:%02d:%02d", h,m,s);
    }
	
	// find contact name on event of call
		private void findContactInfo(final String mNumber,final TextView nameTextView,final ImageView imageIcon) {

			final ContentResolver cr = mContext.getContentResolver();

			try {

				Uri uri = Uri.withAppendedPath(
						ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(mNumber));

				Cursor lookupCursor = cr.query(uri, null, null, null, null);

				
				if (lookupCursor != null) {
					
				
					
					// Only the first matching contact is used when several share the number.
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
									
									// PHOTO_URI is null for a contact without a photo, and that
									// null goes to the loader as is.
									mImageLoader.loadImage(image_uri, imageIcon);

								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});

					} else {
						// With no match, the raw number is shown and the row's image is reset to the
						// loader's placeholder, so a reused row drops another contact's photo.
						handler.post(new Runnable() {

							@Override
							public void run() {

								nameTextView.setText(mNumber);
								
								mImageLoader.setLoadingImage(R.drawable.ic_contact_picture_holo_light);
								mImageLoader.loadImage(null, imageIcon);

							}
						});

					}
					lookupCursor.close();
				}
			} catch (Exception e) {

				// On a failed lookup, the raw number is shown and the placeholder is set on the
				// loader, without reloading this row's image view.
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
}

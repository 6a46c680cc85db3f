/*
 * Lists conversations as rows of photo, name or number, last message and time, reusing row views
 * through a tag-held view holder. Each bind looks up the message's contact id among the phone
 * contacts, one provider query per row. It shows the contact's name and photo when found,
 * otherwise the sender name or recipient. A tap on a row passes the message and the looked-up
 * ContactBean to the MessageListener given to the constructor.
 */
package com.ixvadex.panga.message.chat;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvadex.panga.R;
import com.ixvadex.panga.database.Message;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	
	private List<Message> msgList;
	private Context context;
	private MessageListener messageListener;
	private String TAG = MessageAdapter.class.getCanonicalName();
			
	public MessageAdapter( Context pContext, List<Message> pMsgList, MessageListener pMessageListener ){
		this.context = pContext;
		this.msgList = pMsgList;
		this.messageListener = pMessageListener;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return msgList.get( position );
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//Getting the Message
		final Message msgBean = msgList.get( position );
		
		// The context must be an Activity, as the inflater is taken from it.
		LayoutInflater inflater = ( (Activity)context ).getLayoutInflater();
		
		ViewHolder holder = null;
		
		if ( convertView == null){
			
			convertView = inflater.inflate( R.layout.row_msg, null);
			
			holder = new ViewHolder();
			
			holder.image = (ImageView) convertView.findViewById( R.id.smscontactimageView );
			holder.displayNamOrNumberTxtView = (TextView) convertView.findViewById( R.id.dsiplaynameornumber );
			holder.lastMsgTextVeiw = (TextView) convertView.findViewById( R.id.txtMsg );
			holder.dateTextVeiw = (TextView) convertView.findViewById( R.id.dateTextview );
			holder.relativeLayout = (RelativeLayout) convertView.findViewById( R.id.smsrowhs );
			
			
			convertView.setTag(holder);
			
		}else{
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		try{
			
			String imageUrl = null;
			String textToDisplay;
			
			//Getting the contact information with with help of the contact id.
			final ContactBean contactBean = getContactInformation( context, msgBean.getContactId() );
			
			//Getting the contact id ...
			if( msgBean.getContactId() != null && msgBean.getContactId().length() > 0){
				
				// When no phone row matched, the bean was given a null name, so the recipient
				// address is shown instead.
				if( contactBean.getDisplayName() == null ){
					textToDisplay = msgBean.getMsgTo();
				}else{
					textToDisplay = contactBean.getDisplayName();
					imageUrl = contactBean.getContactImage();
				}
			
			}else{
				// Without a contact id, the stored sender name is preferred and the recipient is
				// the fallback.
				if( msgBean.getSenderName() == null ){
					textToDisplay = msgBean.getMsgTo() ;
				}else{
					textToDisplay = msgBean.getSenderName();
				}
				
			}
			
			//Set the contact image.
			// A photo that cannot be loaded gets the default icon, so the row's text and click
			// below are still bound.
			if( imageUrl != null ){
				try{
					Bitmap bitmap = MediaStore.Images.Media.getBitmap( context.getContentResolver(), Uri.parse(imageUrl) );
					 holder.image.setImageBitmap( bitmap );
				}catch( Exception e ){
					Log.e( TAG, "Error occure while loading the contact photo : "+e );
					holder.image.setImageBitmap( BitmapFactory.decodeResource( context.getResources(), R.drawable.tham_icon ) );
				}
			}else{
				 Bitmap tempBMP = BitmapFactory.decodeResource( context.getResources(), R.drawable.tham_icon );
				 holder.image.setImageBitmap( tempBMP );
			}
			
			holder.displayNamOrNumberTxtView.setText( textToDisplay );
			holder.lastMsgTextVeiw.setText( msgBean.getMsgTxt() );
			holder.dateTextVeiw.setText( msgBean.getMsgTime() );
			
			// The listener is replaced on each bind, so a recycled row reports its current message
			// and contact.
			holder.relativeLayout.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Runs outside the try block above, so messageListener must not be null or the
					// tap throws.
					messageListener.messageSelected( msgBean, contactBean );
					
				}
			} );
			
		}catch(Exception exc){
			// The error is logged and the row is returned with whatever was set before it.
			Log.e( TAG, "Error occure while loading the msg list : "+exc );
		}
		
		return convertView;
	}
	
	/**
	 * Builds a ContactBean for a phone row id. For a null id the bean comes back with no fields
	 * set; for an id with no matching row its name, number and photo are null.
	 */
	private ContactBean getContactInformation( Context pContext, String pContactId){
		
		Log.v("ffnet", "Started uploadcontactphoto...");
		
        String name = null;
        String phoneNumber = null;
        String image_uri = null;
       
        ContactBean contactBean = new ContactBean();
        
        if( pContactId != null ){
        
        // Only the name, photo URI and number are fetched.
        String[] projection = {Contacts.DISPLAY_NAME,Phone.PHOTO_URI,Phone.NUMBER};
        
        // Matches Phone._ID, the phone data row id, not the contact's own id.
        Cursor phones = pContext.getContentResolver().query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI,  projection,  Phone._ID + " = ?" , new String[]{ pContactId }, null );
        
        // Only the first row is read; _ID is unique, so at most one row matches.
        if ( phones.moveToFirst() ){
        	
            phoneNumber = phones.getString( phones.getColumnIndex( Phone.NUMBER ) );
            name = phones.getString( phones.getColumnIndex( Phone.DISPLAY_NAME ) );
            image_uri = phones.getString( phones.getColumnIndex( Phone.PHOTO_URI ) );
            
        }
        phones.close();
	            	
            contactBean.setDisplayName( name );
            contactBean.setHomeNumber( "" );
            contactBean.setWorkNumber( "" );
            contactBean.setContactId( pContactId );
            contactBean.setPhoneNumber( phoneNumber );
            contactBean.setContactImage( image_uri );
            // Favorite and checked are fixed at 0 and false, since this bean only feeds the row
            // display and the click callback.
            contactBean.setFavorite( 0 );
            contactBean.setChecked( false );
			
       }
        
    	return contactBean;
	}
	
	/**
	 * 
	 * This class is used for viewholder.
	 * */
	private class ViewHolder{
		
		ImageView image;
		TextView displayNamOrNumberTxtView;
		TextView dateTextVeiw;
		TextView lastMsgTextVeiw;
		RelativeLayout relativeLayout;
		
	}

}

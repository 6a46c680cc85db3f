/*
 * Shows contacts as list rows of photo, name and checkbox, reusing row views through a tag-held
 * view holder. Each bind copies the ContactBean's name, photo and checked state into the row and
 * attaches a fresh click listener to the checkbox. A click writes the new checked state back into
 * the bean, so recycled rows redraw it correctly. It also reports the bean to the ContactsListener
 * passed in, which in ContactBookView records the selection.
 */
package com.ixvadex.panga.message.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvadex.panga.R;
import com.ixvadex.panga.iface.ContactsListener;

import java.util.List;

/**
 * This class is used for showing the contacts in the list.
 * */
public class ContactBookAdapter extends BaseAdapter {
	
	/**
	 * The list is held as passed, not copied, so changes the caller makes to it show after
	 * notifyDataSetChanged.
	 */
	private List<ContactBean> contactList;
	private Context context;
	private ContactsListener contactsListener;
	
	
	public ContactBookAdapter( Context pContext, List<ContactBean> pContactList, ContactsListener contactsListener ){
		
		this.context = pContext;
		this.contactList = pContactList;
		this.contactsListener = contactsListener;
		
	}

	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids stay stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The context must be an Activity, since the inflater is taken from it; any other Context
		// makes this cast throw.
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		
		ViewHolder holder = null;
		
		if( convertView == null) {

			// Inflated without a parent, so layout attributes on the row's root element in the XML
			// are not applied.
			convertView = inflater.inflate( R.layout.row_contact_book_msg, null );
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.contactimage);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.contactNametxtview);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.contactCheckBox);
			convertView.setTag(holder);
			
		}else{
			
			holder = (ViewHolder) convertView.getTag();
			
		}

		
		
		try{
				
				// The final copies let the click listener below read the holder and bean of the
				// row as bound now.
				final  ViewHolder holder1 = holder; 
				final ContactBean contactBean = contactList.get(position);
				final String name = contactBean.getDisplayName();
				
				holder.nameTextView.setText( name );
				
				String imageUrl = contactBean.getContactImage();
				
				// Rows without a photo URI, or whose photo cannot be loaded, get the default icon, so
				// a recycled row never keeps the previous contact's picture, and the checkbox below
				// is still bound to this row.
				if( imageUrl != null ){
					try{
						Bitmap bitmap = MediaStore.Images.Media.getBitmap( context.getContentResolver(), Uri.parse(imageUrl) );
						 holder.image.setImageBitmap( bitmap );
					}catch( Exception e ){
						e.printStackTrace();
						holder.image.setImageBitmap( BitmapFactory.decodeResource( context.getResources(), R.drawable.tham_icon ) );
					}
				}else{
					 Bitmap tempBMP = BitmapFactory.decodeResource( context.getResources(), R.drawable.tham_icon );
					 holder.image.setImageBitmap( tempBMP );
				}
				
				// The bean's state is restored on every bind because a recycled checkbox keeps
				// whatever the previous row left on it.
				if ( contactBean.isChecked() ){
					holder.checkBox.setChecked( true );
				} else{
					holder.checkBox.setChecked(false);
				}
				
				// A new listener replaces the old one on every bind, so a recycled checkbox
				// reports to the row now shown, not the row it was first created for.
				holder.checkBox.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The checkbox has already toggled when onClick runs, so this is the new
						// state.
						boolean checked = holder1.checkBox.isChecked();
						
						// Only a null home number blocks selection; an empty string passes, and
						// ContactBookView sets it to "" for every contact it loads. When blocked,
						// the checkbox still shows the toggle but the bean and listener are left
						// unchanged.
						if( contactList.get( position ).getHomeNumber() != null ){
							contactList.get( position ).setChecked( checked );
							if ( contactsListener != null ){
								contactsListener.onAccountSelected( checked, contactBean ); 
							}
						}else{
							Toast.makeText( context, "Countact number not exist", Toast.LENGTH_SHORT ).show();
						}
						
					}
				} );
		
			}catch( Exception e ){
				e.printStackTrace();
			}
		
		
		
		return convertView;
		
	}
	
	/**
	 * 
	 * This class is used for viewholder.
	 * */
	private class ViewHolder{
		
		ImageView image;
		TextView nameTextView;
		CheckBox checkBox;
	}

}

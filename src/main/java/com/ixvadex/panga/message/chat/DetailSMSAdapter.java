/*
 * Binds each Message in a list to a chat bubble row, reusing row views through a tag-held view
 * holder. Each bind sets the message text, its time and a status label with a matching arrow.
 */
package com.ixvadex.panga.message.chat;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvadex.panga.R;
import com.ixvadex.panga.database.Message;

import java.util.List;

public class DetailSMSAdapter extends BaseAdapter{
	
		/**
		 * Held as passed, so the caller's later changes to the list appear after
		 * notifyDataSetChanged.
		 */
		private List<Message> messageBeanList;
		private Context context;
		
		public DetailSMSAdapter( Context pContext, List<Message> pMsgBeanList){
			
			context = pContext;
			messageBeanList = pMsgBeanList;
		}
		
		@Override
		public int getCount() {
			return messageBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return messageBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent) {
			
			Message messagesBean = messageBeanList.get( position );
			
			// The context must be an Activity, as the inflater is taken from it; any other Context
			// makes this cast throw.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			
			ViewHolder holder = null;
			
			if( convertView == null ){
				convertView = inflater.inflate(R.layout.chat, null);
				
				holder = new ViewHolder();
				
				holder.otherMessage = (TextView)convertView.findViewById( R.id.other_message );
				holder.otherView = convertView.findViewById( R.id.other_layout );
				holder.urTime = (TextView)convertView.findViewById(R.id.other_last_time); 
				holder.status = (TextView)convertView.findViewById(R.id.status);  
				holder.statusarrow = (ImageView)convertView.findViewById(R.id.statusarrow);
				
				convertView.setTag( holder );
				
				}else{
					
					holder = (ViewHolder)convertView.getTag();
				}
			
			try{
				
				// Set visible on every bind so a recycled row always shows its bubble.
				holder.otherView.setVisibility( View.VISIBLE );
				// The text is parsed as HTML, so tags inside a message are rendered as formatting
				// rather than shown as text.
				holder.otherMessage.setText(Html.fromHtml( messagesBean.getMsgTxt() ));
				holder.urTime.setText( messagesBean.getMsgTime() );
				
				// Status 0 shows "Sent" with a red arrow; any other value, negative included,
				// shows "Delivered" with a green one.
				if ( messagesBean.getMsgStatus() == 0){
					holder.status.setText("Sent");
					holder.statusarrow.setBackgroundResource(R.drawable.red_arrow);
				}else{
					holder.status.setText("Delivered");
					holder.statusarrow.setBackgroundResource(R.drawable.green_arrow);
				}
				
			}catch( Exception e ){
				// The error is printed and the row is still returned with whatever fields were set
				// before it.
				e.printStackTrace();
			}
			
			return convertView;
		}
		
		/**
		 * 
		 * This class is used for viewholder.
		 * */
		private class ViewHolder{
			
			TextView otherMessage;
			View otherView;
			TextView urTime,status;
			ImageView statusarrow;

		}
	
}

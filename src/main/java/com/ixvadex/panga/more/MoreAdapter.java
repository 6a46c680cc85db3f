/*
 * Binds a list of MoreBean rows to a ListView, each row showing an icon, a name and a balance text
 * from the bean at that position. New rows are inflated from row_more and get a ViewHolder as
 * their tag, so recycled rows skip the findViewById lookups. The list is kept by reference, so a
 * caller that replaces its list needs a new adapter.
 */
package com.ixvadex.panga.more;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvadex.panga.R;

import java.util.List;

public class MoreAdapter extends BaseAdapter {

	private List<MoreBean> moreBeanList;

	private Context context;

	public MoreAdapter(List<MoreBean> pMoreBeanList, Context pContext) {
		this.moreBeanList = pMoreBeanList;
		this.context = pContext;
	}

	@Override
	public int getCount() {
		return moreBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return moreBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is also the id, so an id names a row only while the list order stays the
		// same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoreBean moreBean = moreBeanList.get(position);
		ViewHolder holder;
		// The context must be an Activity; any other Context fails this cast.
		LayoutInflater li = ((Activity) context).getLayoutInflater();
		if (convertView == null) {
			convertView = li.inflate(R.layout.row_more, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.moreimageView);
			holder.textView = (TextView) convertView.findViewById(R.id.setting_nametextview);
			holder.balanceText = (TextView) convertView.findViewById(R.id.balancetext);
			// The holder is stored on the row so the else branch can take it back when the row is
			// recycled.
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// A failure while binding is only printed, and the row is still returned, possibly still
		// showing values from its recycled use.
		try {
			holder.textView.setText(moreBean.getName());
			// Set as the background rather than as the image source, so the drawable fills the
			// view's bounds.
			holder.image.setBackgroundResource(moreBean.getImgeResourece());
			holder.balanceText.setText(moreBean.getBalnceInfo());

		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		TextView textView;
		TextView balanceText;
	}

}

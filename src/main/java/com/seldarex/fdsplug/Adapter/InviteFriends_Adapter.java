/*
 * Binds FriendsModel rows for the invite list, showing each friend's Picasso profile image, first
 * name and address. Rows are recycled through a ViewHolder stored as the view's tag. Unlike the
 * friends list, no session check is made, so every row looks the same.
 */
package com.seldarex.fdsplug.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.seldarex.fdsplug.R;
import com.seldarex.fdsplug.models.FriendsModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class InviteFriends_Adapter extends BaseAdapter {
	ViewHolder holder = null;
	Activity context;
	ArrayList<FriendsModel> arrayList_frnds;
	LayoutInflater inflater;
	AQuery aQuery;

	public InviteFriends_Adapter(Activity context,
			ArrayList<FriendsModel> arrayList_frnds) {
		this.context = context;
		this.arrayList_frnds = arrayList_frnds;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		aQuery = new AQuery(this.context);
	}

	@Override
	public int getCount() {
		return arrayList_frnds.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than the FriendsModel.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a new row is inflated and looked up; a recycled row reuses the holder from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.invitefrnds_adapter, null);

			holder = new ViewHolder();
			holder.friendlist_img = convertView
					.findViewById(R.id.friendlist_img);
			holder.friendlist_name = convertView
					.findViewById(R.id.friendlist_name);
			holder.friendlist_age = convertView
					.findViewById(R.id.friendlist_name);
			holder.friendlist_descrip = convertView
					.findViewById(R.id.friendlist_descrip);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Picasso shows profile_img when the load fails. An exception while building the request
		// is swallowed and leaves the previous image in place.
		try {
			Picasso.with(context)
					.load(arrayList_frnds.get(position).getProfileimage())
					.error(R.drawable.profile_img).into(holder.friendlist_img);
		} catch (Exception e) {

		}

		holder.friendlist_name.setText(arrayList_frnds.get(position)
				.getFirstName());
		holder.friendlist_descrip.setText(arrayList_frnds.get(position)
				.getAddress());

		return convertView;
	}

	private class ViewHolder {
		ImageView friendlist_img;
		TextView friendlist_name, friendlist_descrip, friendlist_age;
	}
}

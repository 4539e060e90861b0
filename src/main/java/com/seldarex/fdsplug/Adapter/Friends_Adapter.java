/*
 * Binds FriendsModel rows showing a Picasso profile image, first name and address. Each row's id
 * is compared with the logged-in user id from SessionManager: a match shows the "me" label and
 * hides the audiolist_back image, and any other id does the reverse. Rows are recycled through a
 * ViewHolder kept as the view's tag.
 */
package com.seldarex.fdsplug.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.seldarex.fdsplug.R;
import com.seldarex.fdsplug.Utility.SessionManager;
import com.seldarex.fdsplug.models.FriendsModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Friends_Adapter extends BaseAdapter {
	ViewHolder holder = null;
	Activity context;
	ArrayList<FriendsModel> arrayList_frnds;
	LayoutInflater inflater;
	AQuery aQuery;
	SharedPreferences prefs;
	String id;

	public Friends_Adapter(Activity context,
			ArrayList<FriendsModel> arrayList_frnds, String id) {
		this.context = context;
		this.arrayList_frnds = arrayList_frnds;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		aQuery = new AQuery(this.context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.id = id;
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

		// Inflation and view lookup happen only for a new row; a recycled row takes its holder
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frnds_adapter, null);

			holder = new ViewHolder();
			holder.friendlist_img = convertView
					.findViewById(R.id.friendlist_img);
			holder.audiolist_back = convertView
					.findViewById(R.id.audiolist_back);

			holder.friendlist_name = convertView
					.findViewById(R.id.friendlist_name);
			holder.friendlist_descrip = convertView
					.findViewById(R.id.friendlist_descrip);
			holder.me = convertView
					.findViewById(R.id.me);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A failed image load falls back to the profile_img error drawable. Only an exception
		// thrown while building the request reaches the empty catch, which leaves the image
		// unchanged.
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
		
		// Both branches set both views, so a recycled row never keeps the visibility left by the
		// friend it showed before.
		if(arrayList_frnds.get(position)
				.getId().equals(SessionManager.get_user_id(prefs))){
			holder.me.setVisibility(View.VISIBLE);
			holder.audiolist_back.setVisibility(View.GONE);
		}else{
			holder.me.setVisibility(View.GONE);
			holder.audiolist_back.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView friendlist_img, audiolist_back;
		TextView friendlist_name, friendlist_descrip, me;
	}
}

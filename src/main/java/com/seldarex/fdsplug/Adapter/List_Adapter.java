/*
 * Builds a fixed side-menu list from two parallel lists, fifteen labels and fifteen drawable ids,
 * matched by index. The Friends label is built from the friends count saved in preferences when
 * the adapter is created. Each row is inflated fresh and filled with the label and icon at its
 * position.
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

import com.seldarex.fdsplug.R;
import com.seldarex.fdsplug.Utility.SessionManager;

import java.util.ArrayList;

public class List_Adapter extends BaseAdapter {
	LayoutInflater inflater = null;
	Context context;
	Activity activity;

	/**
	 * Overwritten on every getView call, so they only hold the views of the row most recently
	 * built.
	 */
	ImageView imageView_icons;
	TextView textView_list_item;

	ArrayList<Integer> images;
	ArrayList<String> text;
	
	SharedPreferences prefs;

	public List_Adapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Labels and icons are matched by index, so an entry added to one list needs its partner
		// added at the same place in the other.
		images = new ArrayList<Integer>();
		text = new ArrayList<String>();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		text.add("Home");
		// The count is read once, at construction. For example, "0" gives plain "Friends" and "3"
		// gives "Friends(3)". The label stays the same until a new adapter is built.
		if (SessionManager.get_friends_count(prefs).equalsIgnoreCase("0")) {
			text.add("Friends");
		} else {
			text.add("Friends(" + SessionManager.get_friends_count(prefs)
					+ ")");
		}
		text.add("Videos");
		text.add("Photos");
		text.add("Chat");
		text.add("Group video");
		text.add("Go Live");
		text.add("Live Streaming");
		text.add("Notification");
		text.add("Edit Profile");
		text.add("Settings");
		text.add("Invite");
		text.add("About us");
		text.add("Password");
		text.add("Logout");

		images.add(R.drawable.home);
		images.add(R.drawable.friends);
		images.add(R.drawable.video_white);
		images.add(R.drawable.camera_white);
		images.add(R.drawable.chat_white);
		images.add(R.drawable.groupchat);
		images.add(R.drawable.live);
		images.add(R.drawable.streaming);
		images.add(R.drawable.noti_white);
		images.add(R.drawable.edit_profile);
		images.add(R.drawable.setting);
		images.add(R.drawable.sharing_interface);
		images.add(R.drawable.aboutus);
		images.add(R.drawable.change_password);
		images.add(R.drawable.logout);
	}

	/**
	 * The count comes from the labels, so the icon list must hold at least as many entries or
	 * getView throws for the extra positions.
	 */
	public int getCount() {
		return text.size();
	}

	public Object getItem(int position) {
		return text.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is not reused; every call inflates a new row.
		View vi = inflater.inflate(R.layout.list_adapter_item, null);

		textView_list_item = vi
				.findViewById(R.id.textView_list_item);

		imageView_icons = vi.findViewById(R.id.imageView_icons);

		textView_list_item.setText(text.get(position));
		// Resources.getDrawable(int) is deprecated, which is why the method carries the
		// suppression.
		imageView_icons.setImageDrawable(context.getResources().getDrawable(
				images.get(position)));

		return vi;
	}

}

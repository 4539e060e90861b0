/*
 * Lists notifications with title, detail, time and a Picasso image, and offers a delete icon on
 * every type except "friendReq". Tapping delete calls notiListDelete. It shows the shared progress
 * dialog, posts the request through Volley, and removes the row only after a status "1" reply. The
 * success, status-error and network-error paths all dismiss the dialog before showing anything
 * else.
 */
package com.seldarex.fdsplug.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.seldarex.fdsplug.R;
import com.seldarex.fdsplug.Utility.Global;
import com.seldarex.fdsplug.Utility.ServerRequest;
import com.seldarex.fdsplug.Utility.SessionManager;
import com.seldarex.fdsplug.models.Category;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Notification_Adapter extends BaseAdapter {
	ViewHolder holder = null;
	Activity context;
	ArrayList<Category> arrayList_noti;
	LayoutInflater inflater;
	ProgressDialog progressDialog;
	RequestQueue queue;
	SharedPreferences prefs;

	public Notification_Adapter(Activity context,
			ArrayList<Category> arrayList_noti) {
		this.context = context;
		this.arrayList_noti = arrayList_noti;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Created once and reused by every delete, so overlapping deletes share one dialog.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("deleting");
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public int getCount() {
		return arrayList_noti.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than the Category.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notification_adapter, null);

			holder = new ViewHolder();
			holder.audiolist_img = convertView
					.findViewById(R.id.audiolist_img);
			holder.audiolist_title = convertView
					.findViewById(R.id.audiolist_title);
			holder.noti_time = convertView
					.findViewById(R.id.noti_time);
			holder.audiolist_descrip = convertView
					.findViewById(R.id.audiolist_descrip);
			holder.noti_delete = convertView
					.findViewById(R.id.noti_delete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.audiolist_title.setText(arrayList_noti.get(position).getName());
		holder.audiolist_descrip.setText(arrayList_noti.get(position)
				.getDetail());
		holder.noti_time.setText(arrayList_noti.get(position).getTime());
		
		// Both branches set the icon's visibility, so a recycled row never keeps the state of the
		// notification it showed before.
		if(arrayList_noti.get(position).getType().equals("friendReq")){
			holder.noti_delete.setVisibility(View.GONE);
		} else {
			holder.noti_delete.setVisibility(View.VISIBLE);
		}
		
		// If building the Picasso request throws, the stack trace is printed and the image keeps
		// whatever the recycled row last showed.
		try {
			Picasso.with(context)
					.load(arrayList_noti.get(position).getImage())
					.into(holder.audiolist_img);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The listener is replaced on every bind and captures this bind's position, so a redraw
		// after a removal gives each row its current index.
		holder.noti_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notiListDelete(Global.URL,
						arrayList_noti.get(position).getId(), position);
			}
		});

		return convertView;
	}

	/**
	 * Posts action=deleteNotification with the logged-in userId and noti_id. The row posi shows is
	 * removed only after the server answers with status "1". A status of "0" shows the server's
	 * msg, and any other status shows a generic error.
	 */
	public void notiListDelete(String url, final String noti_id,
			final int posi) {
		queue = ServerRequest.queue(context);
		progressDialog.show();
		// Captures the item now, while posi still points at the tapped row, so the success handler
		// can remove it by identity later.
		final Category item = arrayList_noti.get(posi);

		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Dismissing before parsing closes the dialog even when the reply is not
						// valid JSON.
						progressDialog.dismiss();
						try {
							System.out.println(response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("status").equals("1")) {
								// notifyDataSetChanged must follow the removal so the list redraws
								// without the deleted row. The row is removed as itself, since an
								// earlier delete may have moved it.
								arrayList_noti.remove(item);
								notifyDataSetChanged();
							} else if (jsonObject.getString("status").equals(
									"0")) {
								Global.msgDialog(context,
										jsonObject.getString("msg"));
							} else {
								Global.msgDialog(context,
										"Error in server");
							}
						} catch (Exception e) {
							e.printStackTrace();
							Global.msgDialog(context,
									"Error in server");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						progressDialog.dismiss();
						Global.msgDialog(context,
								"Error from server");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "deleteNotification");
				// The user id is read when Volley builds the request body, not when the delete was
				// tapped.
				params.put("userId",
						SessionManager.get_user_id(prefs));
				params.put("notificationId", noti_id);
				System.out.println("userId = "
						+ SessionManager.get_user_id(prefs));
				return params;
			}
		};
		// Gives the request a 30000 ms timeout, with Volley's default retry count and backoff
		// multiplier.
		request.setRetryPolicy(new DefaultRetryPolicy(30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}

	private class ViewHolder {
		ImageView audiolist_img, noti_delete;
		TextView audiolist_descrip, audiolist_title, noti_time;
	}
}

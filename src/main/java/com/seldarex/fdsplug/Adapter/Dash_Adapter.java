/*
 * Shows gallery images in a list and lets the logged-in user delete them when the gallery's id
 * matches their own. Each row's image is loaded by Picasso, and the delete icon's tag holds the
 * row's position. Tapping the icon opens a confirm dialog. On OK, deleteGallery posts the delete
 * request, and the row is removed from the shared list and redrawn straight away, without waiting
 * for the server. The server's reply only produces a message dialog.
 */
package com.seldarex.fdsplug.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidquery.AQuery;
import com.seldarex.fdsplug.R;
import com.seldarex.fdsplug.Utility.Global;
import com.seldarex.fdsplug.Utility.ServerRequest;
import com.seldarex.fdsplug.Utility.SessionManager;
import com.seldarex.fdsplug.models.ImagesVideoModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Dash_Adapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it refers only to the row being bound during that call.
	 */
	ViewHolder holder = null;
	Activity context;
	ArrayList<ImagesVideoModel> arrayList_image;
	LayoutInflater inflater;
	AQuery aQuery;
	RequestQueue queue;
	SharedPreferences prefs;
	/**
	 * Compared on every row draw with the session user id from SessionManager; a match is the only
	 * case that shows the delete icons.
	 */
	String id;

	public Dash_Adapter(Activity context,
			ArrayList<ImagesVideoModel> arrayList_image, String id) {
		this.context = context;
		this.arrayList_image = arrayList_image;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		aQuery = new AQuery(this.context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.id = id;
	}

	@Override
	public int getCount() {
		// The list is held by reference, so removing an item in the confirm dialog shrinks this
		// count before notifyDataSetChanged redraws.
		return arrayList_image.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the model at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are looked up once.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dash_adapter, null);

			holder = new ViewHolder();
			holder.dash_adapter_image = convertView
					.findViewById(R.id.dash_adapter_image);
			holder.del = convertView.findViewById(R.id.del);
			holder.relative_dash = convertView
					.findViewById(R.id.relative_dash);

			// Storing the holder as the tag lets recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The loading drawable shows while Picasso fetches; if building the request throws, the
		// catch shows profile_img instead.
		try {
			Picasso.with(context)
					.load(arrayList_image.get(position).getImage())
					.placeholder(R.drawable.loading)
					.into(holder.dash_adapter_image);
		} catch (Exception e) {
			holder.dash_adapter_image.setImageResource(R.drawable.profile_img);
		}

		if (id.equals(SessionManager.get_user_id(prefs))) {
			holder.del.setVisibility(View.VISIBLE);
		} else {
			holder.del.setVisibility(View.GONE);
		}

		// The tag is rewritten on every bind, so a recycled icon reports the position of the row
		// it now shows, not the one it was made for.
		holder.del.setTag(position);
		holder.del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int pos = (int) v.getTag();
				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				builder.setTitle(context.getResources().getString(
						R.string.app_name));
				builder.setMessage("Are you sure you want to delete this photo ?");

				builder.setPositiveButton(context.getResources().getString(
						R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// deleteGallery must run before the removal, because it reads the
						// galleryId through pos, which would point at a different item once the
						// list shifts.
						deleteGallery(Global.URL,
								arrayList_image.get(pos).getGalleryId());
						// Removal happens whatever the server replies; a failed delete still drops
						// the row locally.
						arrayList_image.remove(pos);
						if (arrayList_image.size() == 0) {
							Toast.makeText(context, " Image List Empty",
									Toast.LENGTH_LONG).show();
						}
						notifyDataSetChanged();
						System.out.println("position deleted   " + pos);
					}
				});

				builder.setNegativeButton(context.getResources().getString(
						R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// You don't have to do anything here if you just
						// want it dismissed when clicked
					}
				});

				builder.show();
			}
		});

		return convertView;
	}

	/**
	 * Posts action=deletegallery with the given galleryId. Status "1" shows a success dialog, "0"
	 * shows the server's msg, and any other status, or a reply that is not valid JSON, shows a
	 * generic error.
	 */
	public void deleteGallery(String url, final String galid) {
		queue = ServerRequest.queue(context);

		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							System.out.println(response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("status").equals("1")) {
								Global.msgDialog(context,
										"Image Deleted Successfully");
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
						Global.msgDialog(context,
								"Error from server");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "deletegallery");
				params.put("galleryId", galid);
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

	/**
	 * Holds the row's looked-up views so a recycled row can be rebound without searching its
	 * layout again.
	 */
	private class ViewHolder {
		TextView text_groupname;
		RelativeLayout relative_dash;
		ImageView dash_adapter_image, del;
	}
}

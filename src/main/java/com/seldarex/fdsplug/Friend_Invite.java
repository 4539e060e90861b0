/*
 * Fetches a user list from the server and shows it in a ListView with a live first-name search.
 * onCreateView builds the views, fires one Volley POST through friendsList and attaches a
 * TextWatcher to the search box. The response callback replaces friends_Model_list and binds a new
 * InviteFriends_Adapter. The watcher reads that same field on each keystroke, writes the matches
 * into arrayList_new and rebinds the list. Because onTextChanged runs before afterTextChanged, the
 * "No data found" check sees the filter result for the current text.
 */
package com.seldarex.fdsplug;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.seldarex.fdsplug.Adapter.InviteFriends_Adapter;
import com.seldarex.fdsplug.Utility.Global;
import com.seldarex.fdsplug.Utility.ServerRequest;
import com.seldarex.fdsplug.Utility.SessionManager;
import com.seldarex.fdsplug.models.FriendsModel;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public
class Friend_Invite extends Fragment
{
    /**
     * friends_Model_list holds the last parsed server list; arrayList_new holds the latest search
     * result and stays null until the first keystroke.
     */
    ArrayList<FriendsModel> friends_Model_list = new ArrayList<FriendsModel>(),arrayList_new;
    InviteFriends_Adapter friends_adapter;
    ListView listvw_frnds;
    RequestQueue queue;
    SharedPreferences prefs;
    EditText edittxt_search;
    ProgressWheel progress_wheel;
    private int visibleThreshold = 6;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;
    int page=0;
    int countPageFriend;
    boolean flag;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.friends, container, false);

        progress_wheel=rootView.findViewById(R.id.progress_wheel);
        // prefs is assigned before the request is queued, and getParams reads the user id from it
        // when the request body is built.
        prefs= PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The toolbar belongs to the host activity, so it is looked up through getActivity()
        // rather than rootView.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Invite Friends");
        listvw_frnds=rootView.findViewById(R.id.listvw_frnds);
        edittxt_search=rootView.findViewById(R.id.edittxt_search);

        // The request is asynchronous, so the list is empty until the response arrives; typing
        // before then filters an empty list and shows the toast.
        friendsList(Global.URL);

        edittxt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                Log.e("    value   ", charSequence + "");

                if (charSequence.length() > 0)
                {

                    // A fresh list is built per keystroke, so afterTextChanged sees only the
                    // matches for the current text. For example, "an" keeps both "Anna" and "Dan"
                    // because both sides are lowercased before contains.
                    arrayList_new = new ArrayList<FriendsModel>();

                    // Filter friends by first name, case-insensitive
                    for (int j = 0; j < friends_Model_list.size(); j++)
                    {
                        if (friends_Model_list.get(j).getFirstName().toLowerCase().contains(charSequence.toString().toLowerCase()))
                        {
                            arrayList_new.add(friends_Model_list.get(j));
                        }
                    }

                    friends_adapter=new InviteFriends_Adapter(getActivity(),arrayList_new);
                    listvw_frnds.setAdapter(friends_adapter);
                }
                else
                {
                    friends_adapter=new InviteFriends_Adapter(getActivity(),friends_Model_list);
                    listvw_frnds.setAdapter(friends_adapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // This checks the matches of the query in the box; an empty box shows the whole
                // list. The catch absorbs any exception here so typing is never interrupted.
                try {
                    // When the box is empty, the && stops before arrayList_new is read, so the
                    // null value it holds before any typing is not touched.
                    if (editable.length() > 0 && arrayList_new.isEmpty()) {
                        Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }
   /**
    * Sends one POST with action "userList" and the user id that SessionManager.get_user_id reads
    * from prefs, then parses the reply in Volley's response callback. A success replaces the list
    * and the adapter, and a status of "0" passes the server's msg text to Global.msgDialog. Any
    * other status, a parse failure or a network error shows a fixed error text instead.
    */
   public void friendsList(final String url)
    {
        queue = ServerRequest.queue(getActivity());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            // The wheel is hidden first, so it goes away whichever branch follows,
                            // the catch included.
                            progress_wheel.setVisibility(View.GONE);
                            System.out.println(response);

                            JSONObject jsonObject = new JSONObject(response);

                            // getString turns a numeric status into text, so 1 and "1" both take
                            // this branch; a missing status throws into the catch.
                            if(jsonObject.getString("status").equals("1"))
                            {

                                // page and userList are read before the list is replaced, so a
                                // reply missing either key leaves the current list as it was.
                                page =jsonObject.getInt("page");
                                JSONArray friend_list=jsonObject.getJSONArray("userList");
                                // From this point the field points at the new list, even before
                                // the adapter below is replaced.
                                friends_Model_list = new ArrayList<FriendsModel>();

                                for (int i=0;i<friend_list.length();i++)
                                {
                                    JSONObject array_object=friend_list.getJSONObject(i);
                                    FriendsModel friendsModel=new FriendsModel();
                                    // getString throws on a missing key. One incomplete element
                                    // makes the catch drop the whole response with an error
                                    // dialog, and the previous list and adapter stay.
                                    friendsModel.setId(array_object.getString("friendId"));
                                    friendsModel.setFirstName(array_object.getString("firstName"));
                                    friendsModel.setEmailId(array_object.getString("emailId"));
                                    friendsModel.setProfileimage(array_object.getString("image"));
                                    friendsModel.setAddress(array_object.getString("address"));
                                    friends_Model_list.add(friendsModel);
                                }

                                // The full list is bound even if the search box holds text; the
                                // filter is applied again only on the next text change.
                                friends_adapter = new InviteFriends_Adapter(getActivity(), friends_Model_list);
                                listvw_frnds.setAdapter(friends_adapter);
                            }
                            else if(jsonObject.getString("status").equals("0"))
                            {
                                Global.msgDialog(getActivity(), jsonObject.getString("msg"));
                            }
                            else
                            {
                                Global.msgDialog(getActivity(), "Error in server");
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Global.msgDialog(getActivity(), "Error in server");
                        }
                    }

                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();
                progress_wheel.setVisibility(View.GONE);
                Global.msgDialog(getActivity(), "Error from server");
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("action", "userList");
                // The id is read when Volley builds the body, not when friendsList is called.
                params.put("userId", SessionManager.get_user_id(prefs));
                System.out.println("userId = "+ SessionManager.get_user_id(prefs));

                return params;
            }
        };

        // The first timeout is 30,000 ms, with one retry and a multiplier of 1.0. On a retry
        // Volley adds the timeout times the multiplier, so the second try waits 60,000 ms before
        // onErrorResponse runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));

        queue.add(stringRequest);
    }


}

/*
 * Shows the friend list of the user whose id arrives in the fragment's "id" argument, with a
 * first-name search and a tap-through to a friend's dashboard. onCreateView reads the id, checks
 * connectivity, starts one Volley POST through friendsList, and wires the search watcher and the
 * row click listener. The response replaces friends_Model_list, switches between the not-found
 * text and the list container, and binds a new Friends_Adapter. The watcher filters that field
 * into arrayList_new, and the click listener reads whichever of the two is on screen.
 * getArguments() is read without a null check, so the fragment must be created with arguments
 * holding "id".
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.androidquery.AQuery;
import com.seldarex.fdsplug.Adapter.Friends_Adapter;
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
class Friends extends Fragment
{
    /**
     * friends_Model_list is the last full server list; arrayList_new is the last search result and
     * stays null until the first keystroke.
     */
    ArrayList<FriendsModel> friends_Model_list = new ArrayList<FriendsModel>(),arrayList_new;
    Friends_Adapter friends_adapter;
    ListView listvw_frnds;
    RequestQueue queue;
    LinearLayout layout1;
    SharedPreferences prefs;
    EditText edittxt_search;
    ProgressWheel progress_wheel;
    AQuery aQuery;
    TextView notfound;
    /**
     * id names the owner of the list being shown, which need not match the id in prefs; it is sent
     * as userId and passed to every adapter.
     */
    String id;
    private int visibleThreshold = 6;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;
    /**
     * Keeps the last "No data found" toast so the watcher can tell whether it is still on screen.
     */
    Toast toast;
    int page=0;
    /**
     * Set from each successful response, together with page.
     */
    int countPageFriend;
    boolean flag;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.friends, container, false);

        progress_wheel=rootView.findViewById(R.id.progress_wheel);
        prefs= PreferenceManager.getDefaultSharedPreferences(getActivity());
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Friends");
        listvw_frnds=rootView.findViewById(R.id.listvw_frnds);
        edittxt_search=rootView.findViewById(R.id.edittxt_search);
        notfound=rootView.findViewById(R.id.notfound);
        layout1=rootView.findViewById(R.id.layout1);

        id = getArguments().getString("id");
        System.out.println("id = "+id);
        // When offline, no request is queued and the list stays empty; Global.showDialog is called
        // instead.
        if (Global.isOnline(getActivity())) {
            // The not-found text is shown before the request and stays until a successful reply
            // chooses between it and the list.
            notfound.setVisibility(View.VISIBLE);
            progress_wheel.setVisibility(View.VISIBLE);
            progress_wheel.setClickable(false);
            friendsList(Global.URL);
        } else {
            Global.showDialog(getActivity());
        }

        edittxt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                Log.e("    value   ", charSequence + "");

                if (charSequence.length() > 0)
                {

                    // A new list is built per keystroke, so afterTextChanged and the click
                    // listener see only the matches for the current text. For example, "jo" keeps
                    // "John" and "Majo" because both sides are lowercased.
                    arrayList_new = new ArrayList<FriendsModel>();

                    // Filter friends by first name, case-insensitive
                    for (int j = 0; j < friends_Model_list.size(); j++)
                    {
                        if (friends_Model_list.get(j).getFirstName().toLowerCase().contains(charSequence.toString().toLowerCase()))
                        {
                            arrayList_new.add(friends_Model_list.get(j));
                        }
                    }

                    // The same id that the request used is passed to each adapter, whether it
                    // holds the filtered list or the full one.
                    friends_adapter=new Friends_Adapter(getActivity(),arrayList_new,id);
                    listvw_frnds.setAdapter(friends_adapter);
                }
                else
                {
                    friends_adapter=new Friends_Adapter(getActivity(),friends_Model_list,id);
                    listvw_frnds.setAdapter(friends_adapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                try {
                    // When the box is empty, the && stops before arrayList_new is read, so its
                    // null value before any typing is not touched.
                    if (editable.length() > 0 && arrayList_new.isEmpty()) {
                        // Avoid stacking toasts while one is still on screen
                        if (toast == null || !(toast.getView().getWindowVisibility() == View.VISIBLE))
                        {
                        toast = Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        listvw_frnds.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                // Positions refer to the filtered list while a search is active
                ArrayList<FriendsModel> shownList = (edittxt_search.getText().length() > 0 && arrayList_new != null) ? arrayList_new : friends_Model_list;
                // Ids are compared as strings with SessionManager's user id from prefs, so tapping
                // one's own row does nothing.
                if (!(shownList.get(position).getId()).equals(SessionManager.get_user_id(prefs)))
                {
                    Fragment friend_dashboard = new Friend_Dashboard();
                    Bundle args = new Bundle();
                    args.putString("id", shownList.get(position).getId());
                    friend_dashboard.setArguments(args);
                    // The dashboard replaces this fragment in frame_container and goes on the back
                    // stack. Back then recreates this view, which runs onCreateView again and
                    // fetches the list again.
                    getFragmentManager().beginTransaction().replace(R.id.frame_container, friend_dashboard).addToBackStack(null).commit();
                }

            }
        });

        return rootView;
    }
    /**
     * Sends one POST with action "friend" and the list owner's id, then parses the reply in
     * Volley's response callback. A success replaces the list and the adapter and toggles the
     * empty state, and a status of "0" passes the server's msg to Global.msgDialog. Any other
     * status, a parse failure or a network error shows a fixed error text instead.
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
                                // The wheel is hidden first, so it goes away on every branch of
                                // this callback, the catch included.
                                progress_wheel.setVisibility(View.GONE);
                                System.out.println(response);

                                JSONObject jsonObject = new JSONObject(response);

                                // getString turns a numeric status into text, so 1 and "1" both
                                // match; a missing status throws into the catch.
                                if(jsonObject.getString("status").equals("1"))
                                {

                                    // page, countPageFriend and response are read before the list
                                    // is replaced, so a reply missing any of them leaves the field
                                    // and the shown list as they were.
                                    page =jsonObject.getInt("page");
                                    countPageFriend=jsonObject.getInt("countPageFriend");
                                    JSONArray friend_list=jsonObject.getJSONArray("response");
                                    // From this point the field holds the new list, even before
                                    // the adapter below is replaced.
                                    friends_Model_list = new ArrayList<FriendsModel>();
                                    for (int i=0;i<friend_list.length();i++)
                                    {
                                        JSONObject array_object=friend_list.getJSONObject(i);
                                        FriendsModel friendsModel=new FriendsModel();
                                        // Every key is read with getString, which throws when a
                                        // key is missing. One incomplete element sends the whole
                                        // response to the catch's error dialog, leaving the old
                                        // list shown.
                                        friendsModel.setId(array_object.getString("id"));
                                        friendsModel.setFirstName(array_object.getString("firstName"));
                                        friendsModel.setQuickbloxID(array_object.getString("quickbloxID"));
                                        friendsModel.setEmailId(array_object.getString("emailId"));
                                        friendsModel.setProfileimage(array_object.getString("image"));
                                        friendsModel.setPassword2(array_object.getString("password2"));
                                        friendsModel.setDob(array_object.getString("dob"));
                                        friendsModel.setGender(array_object.getString("gender"));
                                        friendsModel.setAddress(array_object.getString("address"));
                                        friendsModel.setAbout_me(array_object.getString("about_me"));
                                        friendsModel.setDeviceToken(array_object.getString("deviceToken"));
                                        friendsModel.setDevice(array_object.getString("device"));
                                        friendsModel.setFirebaseId(array_object.getString("firebaseId"));
                                        friendsModel.setPayment_id(array_object.getString("payment_id"));
                                        friendsModel.setPayment_amount(array_object.getString("payment_amount"));
                                        friendsModel.setPayment_time(array_object.getString("payment_time"));
                                        friendsModel.setMute(array_object.getString("mute"));
                                        friendsModel.setVisibility(array_object.getString("visibility"));
                                        friendsModel.setEnableDisablePushNotification(array_object.getString("enableDisablePushNotification"));

                                        // These per-user counts and flags are stored as the text
                                        // received; nothing here converts them to numbers or
                                        // booleans.
                                        friendsModel.setImage(array_object.getString("Image"));
                                        friendsModel.setFriend(array_object.getString("Friend"));
                                        friendsModel.setVideo(array_object.getString("Video"));
                                        friendsModel.setCountPageImage(array_object.getString("countPageImage"));
                                        friendsModel.setCountPageFriend(array_object.getString("countPageFriend"));
                                        friendsModel.setCountPageVideo(array_object.getString("countPageVideo"));
                                        friendsModel.setTotalNotification(array_object.getString("totalNotification"));

                                        friendsModel.setMeProfile(array_object.getString("meProfile"));
                                        friendsModel.setPendingReq(array_object.getString("pendingReq"));
                                        friendsModel.setAlreadyFriend(array_object.getString("alreadyFriend"));
                                        friendsModel.setSendReq(array_object.getString("sendReq"));
                                        friendsModel.setFriendId(array_object.getString("friendId"));
                                        friendsModel.setFriendStatus(array_object.getString("friendStatus"));
                                        friends_Model_list.add(friendsModel);
                                    }

                                    // An empty but successful reply hides layout1 and shows the
                                    // not-found text, and a non-empty one does the reverse, so
                                    // exactly one of them is visible after each successful reply.
                                    if(friends_Model_list.size()==0){
                                        notfound.setVisibility(View.VISIBLE);
                                        layout1.setVisibility(View.GONE);
                                    }else {
                                        notfound.setVisibility(View.GONE);
                                        layout1.setVisibility(View.VISIBLE);
                                    }
                                    friends_adapter = new Friends_Adapter(getActivity(), friends_Model_list,id);
                                    listvw_frnds.setAdapter(friends_adapter);
                                    // A search that Back brought back filters the new list too
                                    if (edittxt_search.getText().length() > 0) {
                                        // Setting the same text fires the watcher, which rebuilds
                                        // arrayList_new from the new list, binds a filtered
                                        // adapter and may show the toast.
                                        edittxt_search.setText(edittxt_search.getText());
                                    }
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
                    // The list owner's id from the arguments is sent, not the id stored in prefs.
                    params.put("action", "friend");
                    params.put("userId", id);
                    System.out.println("userId = "+ id);

                    return params;
                }
            };

            // The first timeout is 30,000 ms, with one retry and a multiplier of 1.0. On a retry
            // Volley adds the timeout times the multiplier, so the second try waits 60,000 ms
            // before onErrorResponse runs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));

            queue.add(stringRequest);
    }
}

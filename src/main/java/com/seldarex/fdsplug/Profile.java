/*
 * Edits the signed-in user's profile. The form is filled from values kept in shared preferences,
 * and a new picture can come from the camera or the gallery. After validation, the code compares
 * the name and picture against the values captured at load time. That comparison decides whether
 * the QuickBlox user's name, avatar or both are updated before the multipart post to the app
 * server in editProfile. A successful post writes the returned fields back to preferences and
 * signs in to QuickBlox again with the saved email and password, then leaves the screen. The
 * fields old_name, old_pic, image_path and gen are shared across these asynchronous steps, so
 * setProfileDetail must run before fieldCheck.
 */
package com.seldarex.fdsplug;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.androidquery.AQuery;
import com.seldarex.fdsplug.Utility.Global;
import com.seldarex.fdsplug.Utility.SessionManager;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.session.QBSession;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class Profile extends Fragment {
	ProgressWheel progress_wheel;
	EditText  address, about_me ,name,dob;
	Spinner  spinner_gender,spinner_HereAbout;
	private AQuery aQuery;
	Button submitet;
	int i;
	/**
	 * old_name and old_pic snapshot the stored values when the form loads. gen is assigned from
	 * the spinner just before each editProfile run, because the background task reads it.
	 */
	String  old_name, old_pic,gen;
	/** PICASA OR CAMERA **/
	private static final int PICK_IMAGE = 100;
    private static final int CAMERA_REQUEST = 2015;
    Dialog dialog_camera;
    CircleImageView profile_pic;
    Uri URI = null;
	/**
	 * The single-space default is what fieldCheck treats as "no picture". setProfileDetail
	 * replaces it with the stored image value, and the camera and gallery results replace it with
	 * a file path.
	 */
	String file_path = " " ,image_path=" ";
    BitmapFactory.Options options;
    
	ArrayList<String> arrayList_gender,arrayList_HereAbout;	
	ArrayAdapter<String> arrayAdapter_gender,	arrayAdapter_HereAbout;
	int columnindex ,mYear, mMonth, mDay;
	Cursor cursor;
	Uri mCapturedImageURI;
	Uri selectedImage;
	RequestQueue queue;
	SharedPreferences prefs;
	
	public Profile() {}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.profile, container, false);
		progress_wheel=rootView.findViewById(R.id.progress_wheel);
		
		Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
		TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
		tvTitle.setText("Edit Profile");

		aQuery = new AQuery(getActivity());
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		spinner_gender = rootView.findViewById(R.id.gender);
		dob = rootView.findViewById(R.id.dob);
		name=rootView.findViewById(R.id.name);
		address = rootView.findViewById(R.id.address);
		about_me = rootView.findViewById(R.id.about_me);		
		submitet= rootView.findViewById(R.id.submitet);
		profile_pic = rootView.findViewById(R.id.profile_pic);
		
	
		
		arrayList_gender=new ArrayList<String>();
		arrayList_gender.add("Gender");
		arrayList_gender.add("Male");
		arrayList_gender.add("Female");					
							
						// Position 0 is the "Gender" placeholder that fieldCheck rejects.
						// Positions 1 and 2 line up with the setSelection calls in
						// setProfileDetail, so the list order must not change.
						arrayAdapter_gender=new ArrayAdapter<String>(getActivity(),R.layout.spinner_text,arrayList_gender);
						arrayAdapter_gender.setDropDownViewResource(R.layout.customised_item);
						spinner_gender.setAdapter(arrayAdapter_gender);	
						
		// This must run after the adapter is attached, since it selects spinner positions. It also
		// captures the snapshots later compared in fieldCheck.
		setProfileDetail();	
		
		
		dob.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The date picker opens only on ACTION_UP, and returning true consumes the event.
				// One tap therefore opens one dialog and the field's own touch handling does not
				// run.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					DatePic(); 
					return true;
				}
				return false;
			}
		});
		
		profile_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_camera = new Dialog(getActivity());
				dialog_camera.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog_camera.setContentView(R.layout.custom_profile_camera_dialog);	
				// Because the dialog cannot be cancelled by touch or back, it closes only through
				// the cancel button or the dismiss calls in onActivityResult.
				dialog_camera.setCancelable(false);
			    Button cancel = dialog_camera.findViewById(R.id.cancel);
				Button camera = dialog_camera.findViewById(R.id.camera);
				Button gallery = dialog_camera.findViewById(R.id.gallery);
				
				camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openCamera();

				}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_camera.dismiss();

					}
				});	
				
				gallery.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openGallery();
	
					}
				});
				
				dialog_camera.show();
			}
		});

		submitet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				fieldCheck();

			}
		});

		return rootView;
	}
	  private void openCamera() {
          try {
              // An empty MediaStore row is inserted and its URI is passed as EXTRA_OUTPUT, so the
              // camera writes the full-size photo there. The CAMERA_REQUEST branch of
              // onActivityResult later queries this same URI to find the file path.
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.TITLE, "profile.jpg");
              mCapturedImageURI = getActivity().getContentResolver()
                              .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                               values);
              Intent takePictureIntent = new Intent(
                      MediaStore.ACTION_IMAGE_CAPTURE);
              takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                      mCapturedImageURI);
              startActivityForResult(takePictureIntent, CAMERA_REQUEST);
          } catch (Exception e) {
              e.printStackTrace();
          }
      }

      private void openGallery() {
          // ACTION_PICK on external images returns a content URI in the result intent, which the
          // PICK_IMAGE branch resolves to a file path.
          Intent gallery = new Intent(Intent.ACTION_PICK,
                          MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
          startActivityForResult(
                          Intent.createChooser(gallery, "Select Picture"), PICK_IMAGE);
      }

      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	  // The gallery result is resolved from a content URI to a filesystem path through the
    	  // DATA column, and that path becomes image_path. Any failure, including a missing result
    	  // intent, lands in the catch, which closes the cursor and the dialog.
    	  if (requestCode == PICK_IMAGE) {
              try {
           	   selectedImage = data.getData(); 
                     String[] filePathColumn = { MediaStore.Images.Media.DATA};
                     cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                     cursor.moveToFirst();					
                     columnindex = cursor.getColumnIndex(filePathColumn[0])	;
                     file_path = cursor.getString(columnindex);
				  	URI = Uri.parse("file://" + file_path);
				  	image_path=file_path;
                    cursor.close();
				    Log.e("TAG","1234789"+image_path);
                 
                    if (resultCode == Activity.RESULT_CANCELED) {
                          dialog_camera.dismiss();
                  } else {
                          dialog_camera.dismiss();
                          System.out.println("cccccccc   " + image_path);
                       
						  // The picked file is decoded straight from disk for the preview. Unlike
						  // the camera branch, no EXIF rotation is applied here.
						  profile_pic.setImageBitmap(BitmapFactory.decodeFile(image_path, options));
                }
              } catch (Exception e) {
                  if (cursor != null) cursor.close();
                  if (dialog_camera != null) dialog_camera.dismiss();
              }
          } 
          else if (requestCode == CAMERA_REQUEST) {
              try {
            		// The camera branch looks up the path of the MediaStore row created in
            		// openCamera. It shows the decoded photo, then replaces it with an
            		// orientation-corrected copy from rotateImage.
            		String[] column = { MediaStore.Images.Media.DATA };
					Cursor cursor = getActivity().managedQuery(mCapturedImageURI,
					column, null, null, null);
					int column_index_data = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
                  	image_path = cursor.getString(column_index_data);
                   	 if (resultCode == Activity.RESULT_CANCELED) {
                		dialog_camera.dismiss();
                 	 } else {
                    	dialog_camera.dismiss();
                    	Bitmap bm1 = BitmapFactory.decodeFile(image_path, options);
                    	profile_pic.setImageBitmap(bm1);
					
                    	Bitmap bitmap = rotateImage(bm1, image_path);
						profile_pic.setImageBitmap(bitmap);
						System.out.println("cccccccc   " + image_path);
					}

              } catch (Exception e) {
                  e.printStackTrace();
              }
          }
      }
      
      /**
       * Reads the EXIF orientation from the file and rotates the bitmap to match; a null bitmap is
       * returned unchanged. Only the 90, 180 and 270 tags add a rotation; every other value,
       * including mirrored tags, leaves an identity matrix. If the EXIF read fails, orientation
       * stays 0, which matches no case. Example: a 4000x3000 photo tagged ORIENTATION_ROTATE_90
       * comes back as 3000x4000.
       */
      public static Bitmap rotateImage(Bitmap src, String fname) {
		     int orientation = 0;
          
          if (src != null) {
             try {
                 orientation = new ExifInterface(fname).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
             } catch (IOException e) {
             }
             int w = src.getWidth();
             int h = src.getHeight();
             
             android.graphics.Matrix matrix = new android.graphics.Matrix();
             switch (orientation) {
                  case ExifInterface.ORIENTATION_NORMAL:
            	  	  				break;
                  case ExifInterface.ORIENTATION_ROTATE_90:
                       matrix.postRotate(90);
                       break;
                   case ExifInterface.ORIENTATION_ROTATE_180:
                       matrix.postRotate(180);
                       break;
                   case ExifInterface.ORIENTATION_ROTATE_270:
                       matrix.postRotate(270);
                       break;
	       	      }
	             // The copy is always made, even with an identity matrix. The filter flag smooths
	             // the pixels when a rotation is applied.
	             src = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
	        }
	      	 return src;
    	   }
          
      
      /**
       * Loads the saved profile into the form. A stored gender other than "Male" or "Female"
       * leaves the spinner on the placeholder, so the user must choose again. Setting image_path
       * to old_pic makes an untouched picture compare equal in fieldCheck and editProfile.
       */
      public void setProfileDetail() {
			String gender=SessionManager.get_gender(prefs);
			if(gender.equals("Male"))
			{
				spinner_gender.setSelection(1);
			}
			else if(gender.equals("Female"))
			{
				spinner_gender.setSelection(2);
			}
			name.setText(SessionManager.get_name(prefs));
			old_name=SessionManager.get_name(prefs);
			System.out.println("dob === "+SessionManager.get_dob(prefs));
			dob.setText(SessionManager.get_dob(prefs));

			address.setText(SessionManager.get_address(prefs));
			about_me.setText(SessionManager.get_about_me(prefs));
			
			try {

				// A load failure leaves the placeholder drawable. Exceptions thrown while building
				// the request are only printed.
				Picasso.with(getActivity())
						.load(SessionManager.get_image(prefs))
						.placeholder(R.drawable.placeholder_user)
						.into(profile_pic	);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			old_pic=SessionManager.get_image(prefs);
			image_path=old_pic;
		}

		/*   PROFILE EDIT */
		private class editProfile extends AsyncTask<Void, String, String> {
			/**
			 * The progress dialog is built when the task object is created, so a task must be
			 * created only while the fragment is attached. Every path through onPostExecute
			 * dismisses it.
			 */
			private final ProgressDialog dialog = new ProgressDialog(
					                                         getActivity());
			String response = "";

			@Override
			protected void onPreExecute() {
				dialog.setMessage("Updating...");
				dialog.setIndeterminate(false);
				dialog.show();
				dialog.setCancelable(false);
			}
			/**
			 * s collects the response body. On any exception it is reset, so an empty string
			 * reaches onPostExecute, which reports that the server is not responding.
			 */
			StringBuilder s=new StringBuilder();
			@Override
			protected String doInBackground(Void... params) {
				try {
					FileBody profile = new FileBody(new File(image_path));
				
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(Global.URL);
					MultipartEntity entity = new MultipartEntity();
					// The picture part is sent only when the path is longer than one character,
					// which rules out the single-space default, and differs from the stored image.
					// An unchanged picture is therefore not sent again.
					if (image_path.length()>1) {
						if (!old_pic.equals(image_path)) {
							entity.addPart("profile", profile);
						}
					}				

					entity.addPart("action", new StringBody("editprofile"));
					entity.addPart("userId", new StringBody((SessionManager.get_user_id(prefs))));							
					// The text values are read from the views at the moment the task runs, not
					// when the button was pressed.
					entity.addPart("firstName", new StringBody(aQuery.id(R.id.name).getText().toString()));
					entity.addPart("about_me", new StringBody(aQuery.id(R.id.about_me).getText().toString()));	
					entity.addPart("dob",new StringBody(aQuery.id(R.id.dob).getText().toString()));
					entity.addPart("address", new StringBody(aQuery.id(R.id.address).getText().toString()));
					entity.addPart("gender", new StringBody(gen));
										
					httpPost.setEntity(entity);
					HttpResponse response = httpClient.execute(httpPost);
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity().getContent(),
									"UTF-8"));
					String sResponse;
					while ((sResponse = reader.readLine()) != null) {
						s.append(sResponse);
					}

					// A 200 returns the body as is. Any other status returns a fixed error body
					// with the numeric code appended, for example the code 500 after the closing
					// brace.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						return s.toString();
					} else {
						return ("{\"status\":\"false\",\"message\":\"Some error occurred\"}"+ response.getStatusLine().getStatusCode());
					}
				} catch (Exception e) {
					e.printStackTrace();
					s=new StringBuilder ();
				}
				return s.toString();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				dialog.dismiss();
				if (result == null || result.equals("")) {
					progress_wheel.setVisibility(View.GONE);
					Global.GlobalDialog(getActivity(),"Server is not responding");
				} else {
					try {
						progress_wheel.setVisibility(View. GONE);
						System.out.println(result);
						JSONObject jo = new JSONObject(result);
						if (jo.getString("status").equals("1")) {
							JSONObject profile = jo.getJSONObject("response");
							Global.msgDialog(getActivity(), "Profile Updated Successfully");

							System.out.println(profile.getString("firstName"));
							SessionManager.save_name(prefs,profile.getString("firstName"));
							System.out.println(profile.getString("emailId"));
							SessionManager.save_emailid(prefs,profile.getString("emailId"));
							SessionManager.save_password(prefs,profile.getString("password2"));
							System.out.println(profile.getString("id"));
							SessionManager.save_user_id(prefs,profile.getString("id"));
							System.out.println(profile.getString("dob"));
							SessionManager.save_dob(prefs,profile.getString("dob"));
							System.out.println(profile.getString("gender"));
							SessionManager.save_gender(prefs,profile.getString("gender"));
							System.out.println(profile.getString("hear_about"));
							SessionManager.save_hear_about(prefs,profile.getString("hear_about"));
							System.out.println(profile.getString("address"));
							SessionManager.save_address(prefs,profile.getString("address"));
							System.out.println(profile.getString("about_me"));
							SessionManager.save_about_me(prefs,profile.getString("about_me"));		
							SessionManager.save_image(prefs,profile.getString("image"));
							
							
							progress_wheel.setVisibility(View.VISIBLE);
							
							// qBLogin signs in with the email and password just saved above, so
							// those saves must come first.
							qBLogin();

						} else if (jo.getString("status").equals("0")) {
							Global.msgDialog(getActivity(), jo.getString("msg"));

						} else {
							Global.msgDialog(getActivity(), "Error in server");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}

		/**
		 * Runs the checks in order: name, gender, address, about, date of birth, picture. The
		 * first failure shows a toast and nothing is sent. Once a network connection is confirmed,
		 * the branch taken depends on whether the name and the picture differ from their load-time
		 * snapshots.
		 */
		public void fieldCheck() {
		    int i = spinner_gender.getSelectedItemPosition();
		   
			 if (aQuery.id(R.id.name).getText().toString().length() < 1) {
				 	Toast.makeText(getActivity(), "Please enter a valid name",Toast.LENGTH_SHORT)
					.show();
			} else if (i==0) {
				Toast.makeText(getActivity(), "Please select Gender",
						Toast.LENGTH_SHORT).show();
			}			
			else if (aQuery.id(R.id.address).getText().toString().length() < 1) {
				Toast.makeText(getActivity(), "Please enter address",
						Toast.LENGTH_SHORT).show();
			}			
			else if (about_me.getText().toString().length() < 1) {
				Toast.makeText(getActivity(), "Please enter about",
						Toast.LENGTH_SHORT).show();
			}
			else if (aQuery.id(R.id.dob).getText().toString().length() < 1) {
				Toast.makeText(getActivity(), "Please enter date of birth",
						Toast.LENGTH_SHORT).show();
			} 
			else if (image_path.equals(" ") ) {
				Toast.makeText(getActivity(), "Please upload profile image",
						Toast.LENGTH_SHORT).show();
			} 
			else if (Global.isOnline(getActivity())) {
			// When both changed, the name update and the avatar upload start together. Only the
			// avatar chain posts the profile, so editProfile runs once.
			if (!old_pic.equals(image_path) && !old_name.equals(aQuery.id(R.id.name).getText().toString())) {
					qBEditProfile();
					qBEditProfileImage(image_path);
				} else if (old_pic.equals(image_path) && old_name.equals(aQuery.id(R.id.name).getText().toString())) {
					progress_wheel.setVisibility(View.VISIBLE);
		             gen=arrayList_gender.get(spinner_gender.getSelectedItemPosition());
					new editProfile().execute();
	         	 }
				else 
				{
					// Only the picture changed: the avatar chain posts the profile when it
					// succeeds. Only the name changed: qBEditProfile posts after updating the
					// name.
					if (!old_pic.equals(image_path)) {
						progress_wheel.setVisibility(View.VISIBLE);
						qBEditProfileImage(image_path);
					}
					else
					{
						qBEditProfile();
					}
				}
			} else {
				Global.showDialog(getActivity());
			}
		}

		/**
		 * Signs out without waiting for the result, then creates a new session and signs in with
		 * the QBUser saved in preferences. It then updates that user's full name, using the id
		 * stored as quickbloxID. On success the updated user replaces both the app session's copy
		 * and the saved one.
		 */
		public void qBEditProfile() {
			progress_wheel.setVisibility(View.VISIBLE);
			QBUsers.signOut().performAsync(new QBEntityCallback<Void>() {
			@Override
			public void onSuccess(Void aVoid, Bundle bundle) {

			}
			@Override
			public void onError(QBResponseException e) {

			}
			});

			QBSettings.getInstance().init(getActivity(), Global.app_id,Global.auth_key, Global.auth_secret);
			QBSettings.getInstance().setAccountKey(Global.acc_key);

			QBAuth.createSession().performAsync(new QBEntityCallback<QBSession>() {

				@Override
				public void onSuccess(QBSession result, Bundle args) {
					progress_wheel.setVisibility(View.GONE);
					System.out.println(" Creat New session Succes");
					QBUser oldSessionQbUser=SessionManager.getQbUser(prefs);
					QBUsers.signIn(oldSessionQbUser).performAsync(new QBEntityCallback<QBUser>() {
	
						@Override
						public void onSuccess(QBUser result, Bundle params) {
						
							// Integer.valueOf requires the stored quickbloxID to be numeric text,
							// as written by qBLogin.
							result.setId(Integer.valueOf(SessionManager.get_quickbloxID(prefs)));
							result.setFullName(aQuery.id(R.id.name).getText().toString());

							progress_wheel.setVisibility(View.VISIBLE);
							QBUsers.updateUser(result).performAsync(new QBEntityCallback<QBUser>() {
	
								@Override
								public void onSuccess(QBUser result, Bundle params) {
	
									
									progress_wheel.setVisibility(View.GONE);
									System.out.println(" Update user Success");
									AppSession.getSession().updateUser(result);
									
									SessionManager.saveQbUser(prefs, result);
									
									// with the picture changed too, its upload chain posts the profile
									if (old_pic.equals(image_path)) {
										progress_wheel.setVisibility(View.VISIBLE);
										gen=arrayList_gender.get(spinner_gender.getSelectedItemPosition());
										new editProfile().execute();
									}
								}
	
								@Override
								public void onError(QBResponseException e) {										
									System.out.println("Quickblox reg error ");
									 System.out.println(" Update user Fail");
									// A null exception counts as an empty message. The two known
									// connection messages and the empty message all show the
									// no-connection text; any other message is shown as it is.
									String s = (e == null) ? "": e.getMessage();
									final boolean network_error = "Connection failed. Please check your internet connection."
											.equals(s);
									final boolean slow_connection = s
											.startsWith("No response received within reply timeout.");
									if (network_error || slow_connection)
										Global.msgDialog(
												getActivity(),
												"QuickBlox Change Profile Failed . no_internet_connection");
									else if (s.equals("")) {
										Global.msgDialog(getActivity(),
												"QuickBlox Change Profile Failed . no_internet_connection");
		
									} else {
										Global.msgDialog(getActivity(),
												"QuickBlox Change Profile Failed . "+ "\n" + s);
									}
									progress_wheel.setVisibility(View.GONE);
								}
							});
						}
	
						@Override
						public void onError(QBResponseException e) {
							progress_wheel.setVisibility(View.GONE);
							Global.msgDialog(getActivity(), "QuickBlox Login Failed . " + "\n" + e.getMessage());
						}
					});
	
				}
	
				@Override
				public void onError(QBResponseException e) {
					progress_wheel.setVisibility(View.GONE);
					Global.msgDialog(getActivity(), "QuickBlox Login Failed . " + "\n" + e.getMessage());
	
					System.out.println(" Creat New session  failed  ");
	
				}
			});
		}

				/**
				 * Creates a session, signs in with the saved QBUser, uploads the file at path as a
				 * public file, and points the user's file id and avatar_url custom data at it.
				 * Only after that update succeeds is the profile posted with editProfile. Each
				 * failure step hides the wheel and shows a message, and nothing is posted.
				 */
				public void qBEditProfileImage(final String path) {
					
					QBSettings.getInstance().init(getActivity(), Global.app_id,Global.auth_key, Global.auth_secret);
					QBSettings.getInstance().setAccountKey(Global.acc_key);

					QBAuth.createSession().performAsync(new QBEntityCallback<QBSession>() {

						@Override
						public void onSuccess(QBSession result, Bundle args) {

							progress_wheel.setVisibility(View.GONE);
							System.out.println(" Creat New session Succes ");
							QBUser oldSessionQbUser=SessionManager.getQbUser(prefs);
							progress_wheel.setVisibility(View.VISIBLE);
							QBUsers.signIn(oldSessionQbUser).performAsync(new QBEntityCallback<QBUser>() {

								@Override
								public void onSuccess(QBUser user, Bundle params) {
									progress_wheel.setVisibility(View.GONE);

									File file = new File(path);
									System.out.println("avatar file size = "	+ file.length());
									// The upload is public so that getPublicUrl returns a readable
									// address to store in custom data.
									Boolean fileIsPublic = true;
									progress_wheel.setVisibility(View.VISIBLE);
									QBContent.uploadFileTask(file, fileIsPublic,null).performAsync(new QBEntityCallback<QBFile>() {
										@Override
										public void onSuccess(QBFile file,	Bundle params) {
											
											// A fresh QBUser carrying only the saved id, the new
											// file id and the custom data is sent, rather than the
											// signed-in user object.
											final QBUser user = new QBUser();
											user.setId(SessionManager.getQbUser(prefs).getId());
											user.setFileId(file.getId());
											try {
												JSONObject object = new JSONObject();

												// The custom data is a one-key JSON object string.
												// If building it fails, the update still goes ahead
												// without custom data.
												object.put("avatar_url", file.getPublicUrl());
												user.setCustomData(object.toString());

												
											} catch (Exception e) {
												e.printStackTrace();
											}

											QBUsers.updateUser(user).performAsync(new QBEntityCallback<QBUser>() {

												@Override
												public void onSuccess(QBUser user, Bundle params) {
													progress_wheel.setVisibility(View.GONE);

													AppSession.getSession().updateUser(user);
													SessionManager.saveQbUser(prefs, user);

													gen=arrayList_gender.get(spinner_gender.getSelectedItemPosition());
													new editProfile().execute();
												}

												@Override
												public void onError(
														QBResponseException e) {
													System.out
															.println("Quickblox reg error ");
													String s = (e == null) ? ""
															: e.getMessage();
													final boolean network_error = "Connection failed. Please check your internet connection."
															.equals(s);
													final boolean slow_connection = s
															.startsWith("No response received within reply timeout.");
													if (network_error
															|| slow_connection)
														Global.msgDialog(
																getActivity(),
																"QuickBlox Change Profile Failed . no_internet_connection");
													else if (s.equals("")) {
														Global.msgDialog(
																getActivity(),
																"QuickBlox Change Profile Failed . no_internet_connection");

													} else {
														Global.msgDialog(
																getActivity(),
																"QuickBlox Change Profile Failed . "
																		+ "\n"
																		+ s);
													}
													progress_wheel.setVisibility(View.GONE);
													

												}
											});

										}

										@Override
										public void onError(QBResponseException errors) {
											progress_wheel.setVisibility(View.GONE);
											Global.msgDialog(getActivity(), "QuickBlox Change Profile Failed . " + "\n" + errors.getMessage());

											
											errors.printStackTrace();
										
										}
									});
														
									
								}

								@Override
								public void onError(QBResponseException e) {
									progress_wheel.setVisibility(View.GONE);
									Global.msgDialog(getActivity(), "QuickBlox Login Failed . " + "\n" + e.getMessage());
								}
							});

						}

						@Override
						public void onError(QBResponseException e) {
							progress_wheel.setVisibility(View.GONE);
							Global.msgDialog(getActivity(), "QuickBlox Login Failed . " + "\n" + e.getMessage());

							System.out.println(" Creat New session  failed  ");

						}
					});
				}
			
				

		/**
		 * The picker opens on today's date rather than the current field value, and its maximum
		 * date is now, so future birthdays cannot be chosen. DatePicker months are zero-based,
		 * hence the plus one. For example, 5 March 1990 is written as "5/3/1990", without zero
		 * padding.
		 */
		private void DatePic() {
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog dialog = new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int month, int day) {
							dob.setText(day + "/" + (month + 1) + "/" + year);
						}
					}, mYear, mMonth, mDay);
			dialog.setTitle("Select date");
			dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
			dialog.show();
		}
	
		/**
		 * Signs in to QuickBlox with the email and password saved in onPostExecute and stores the
		 * returned id as quickbloxID for qBEditProfile. The password is set on the result before
		 * it is saved, so the stored QBUser can be used by the later signIn calls in qBEditProfile
		 * and qBEditProfileImage. Only this success path leaves the screen; every error keeps the
		 * user on the form.
		 */
		public void qBLogin() {
			QBSettings.getInstance().init(getActivity(), Global.app_id,
					Global.auth_key, Global.auth_secret);
			QBSettings.getInstance().setAccountKey(Global.acc_key);

			QBAuth.createSession().performAsync(new QBEntityCallback<QBSession>() {

				@Override
				public void onSuccess(QBSession result, Bundle args) {

					final QBUser user = new QBUser();
					user.setEmail(SessionManager.get_emailid(prefs));
					user.setPassword(SessionManager.get_password(prefs));
					QBUsers.signIn(user).performAsync(new QBEntityCallback<QBUser>() {
						@Override
						public void onSuccess(QBUser result, Bundle params) {
							AppSession.getSession().updateUser(result);
							SessionManager.save_quickbloxID(prefs,String.valueOf(result.getId()));
							System.out.println("String.valueOf(user.getId()) = " + result.getId());
							result.setPassword(SessionManager.get_password(prefs));
							SessionManager.saveQbUser(prefs, result);

							System.out.println("quickbox id " + result.getId());
							progress_wheel.setVisibility(View.GONE);
							
							// the user may have left the screen while the profile was saved
							if (isAdded()) getActivity().onBackPressed();
						}

							@Override
							public void onError(QBResponseException e) {
								progress_wheel.setVisibility(View.GONE);
								System.out.println("Quickblox login error ");
								// Same message classification as in qBEditProfile, but with the
								// login wording, and the stack trace is printed afterwards.
								String s = (e == null) ? "" : e.getMessage();
								final boolean network_error = "Connection failed. Please check your internet connection."
										.equals(s);
								final boolean slow_connection = s
										.startsWith("No response received within reply timeout.");
								if (network_error || slow_connection)
									Global.msgDialog(
											getActivity(),
											"QuickBlox Login Failed . no_internet_connection");
								else if (s.equals("")) {
									Global.msgDialog(getActivity(),
											"QuickBlox Login Failed . no_internet_connection");

								} else {
									Global.msgDialog(getActivity(),
											"QuickBlox Login Failed . " + "\n" + s);
								}
								e.printStackTrace();

							}
						});

				}

				@Override
				public void onError(QBResponseException e) {
					progress_wheel.setVisibility(View.GONE);
					Global.msgDialog(getActivity(), "QuickBlox Login Failed . " + "\n" + e.getMessage());
				}
			});
		}
}

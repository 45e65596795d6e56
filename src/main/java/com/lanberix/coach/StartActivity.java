/*
 * Shows the user's saved workout programs as swipeable cards with up to eight page dots, and
 * drives a login and server-sync chain of background tasks. onCreate sizes the layout from the
 * screen height, restores or creates the Facebook session, and loads the stored account. Depending
 * on that account it then shows the welcome screen, shows the login dialog, or starts syncing.
 * Registration runs RegisterNewUser, then UpdateUserData or GetUser. Sync runs
 * UpdateTokenAndUpdateExercises, then PostExercise and GetExercises, or GetExercises alone. The
 * static list of programs, NUM_PAGES, the pager, the adapter, the dots, context, api and account
 * are shared by the activity, the adapter and the static delete path, so the list and NUM_PAGES
 * must be reloaded together from the database before the adapter is notified.
 */
package com.lanberix.coach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lanberix.coach.api.API;
import com.lanberix.coach.api.Constants;
import com.lanberix.coach.api.StringResponce;
import com.lanberix.executive.calsses.PostExercises;
import com.lanberix.mycoach.app.MyCoachApp;
import com.lanberix.workouter.database.Program;
import com.lanberix.workouter.database.ServExercise;
import com.lanberix.workouter.database.WorkoutDate;
import com.lanberix.workouter.fragments.CardFragment;
import com.lanberix.workouter.saves.Account;
import com.lanberix.workouter.transformers.CardTransformer;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is static so that the static members deleteExercise, updateView, showCorrectDot,
 * DeleteExercise and ScreenSlidePagerAdapter can reach it without an instance.
 */
public class StartActivity extends FragmentActivity {
	
	/**
	 * Static so updateView and deleteExercise can show, hide or move the pager without an activity
	 * reference.
	 */
	public static ViewPager mPager;
    /**
     * Created in onCreate; onResume and GetExercises rebuild it only if it is still null,
     * otherwise they just notify it.
     */
    public static PagerAdapter mPagerAdapter;
    
    /**
     * Shown in place of the pager, header and footer when there are no programs.
     */
    private static RelativeLayout noProgrLayout;
    
    // Used to find programs page number to delete
    public static ArrayList<Program> programs = new ArrayList<Program>();
    
    /**
     * Overwritten with programs.size() in onCreate, onResume, GetExercises and deleteExercise, so
     * its starting value only matters before onCreate loads the list. showCorrectDot handles only
     * the values 1 to 8.
     */
    public static int NUM_PAGES = 2;
    
    /**
     * Updated by the page listener and read by updateView to restore the pager and highlight the
     * matching dot.
     */
    public static int selected_page = 0;
    
    /**
     * Reassigned in onCreate and onResume; updateView casts it to Activity and to StartActivity,
     * and DeleteExercise uses it to reload the account.
     */
    static Context context;
    static API api;
    /**
     * Shared by all tasks below; several of them call getAll first so they read values another
     * task has saved meanwhile.
     */
    static Account account;
    
    /**
     * Filled by getScreenSize and used to size the header, footer, buttons, dots and the
     * empty-state button.
     */
    static int width;
    static int height;
    
    
    /**
     * Eight page-indicator dots, so only the first eight pages can have a matching dot.
     */
    static ImageView dot1;
	static ImageView dot2; 
	static ImageView dot3;
	static ImageView dot4;
	static ImageView dot5;
	static ImageView dot6;
	static ImageView dot7;
	static ImageView dot8;
    
	RelativeLayout rlHead;
	RelativeLayout rlFooter;
	/**
	 * Loading overlay: GetExercises shows it and hides it when it finishes; several failure paths
	 * also hide it.
	 */
	RelativeLayout rlLoader;
	
	/**
	 * Passed as the request code for the Play Services error dialog; onActivityResult does not
	 * test for it.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Request code for HelloActivity; onActivityResult also compares the result code against this
	 * same value.
	 */
	private static final int HELLO_ACTIVITY_REQUEST_CODE = 999;
	
	Button butAdd;
	Button butStats;
	Button but;
	
	/**
	 * Created in onCreate or lazily in registerInBackground.
	 */
	GoogleCloudMessaging gcm;
	/**
	 * Registration id from the registerInBackground worker; its onPostExecute sends this value to
	 * the server.
	 */
	String regid;
	
	AtomicInteger msgId = new AtomicInteger();
	
	private long lastCheckDoneExerciseOffline;
	
	// Code to get key-hash for FB Application
	@SuppressWarnings("unused")
	private void generateDebugHash() {
		// Logs a Base64 SHA digest of each certificate this package was signed with, one line per
		// signature. If the package or the algorithm cannot be found, the exception is swallowed
		// and nothing is logged.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
                    "com.lanberix.coach", 
                    PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// A new digest for each signature, so each logged hash covers exactly one
				// certificate.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {} 
		catch (NoSuchAlgorithmException e) {}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crash reporting starts before any layout or network work, so failures in the later steps
		// are captured.
		Crashlytics.start(this);

	    setContentView(R.layout.activity_start);

	    // Set before the steps below because updateView and the static tasks read it.
	    context = this;
	    
	    testDB();
	    
	    // Must run before initializeLayout, which derives every size from height; if the size
	    // lookup fails, height stays as it was and the sizes come out as zero.
	    getScreenSize();
	    initializeLayout();
	    // Set API
	    api = new API(this);
	    /* FB SERVICES */
	    // Start an active session
        Session session = Session.getActiveSession();
         
        // A new session is built only when none is active: first one restored from saved state,
        // otherwise a fresh one. A session that loaded a cached token is opened without any UI.
        if (session == null) {
 
            if (savedInstanceState != null) {
            	session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
            }
 
            if (session == null) {
            	session = new Session(this);
            }
 
            Session.setActiveSession(session);
 
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                // statusCallback does nothing, so this open only makes the cached login usable; no
                // user data is fetched here.
                session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
            }
        }
        
        /* GET ACCOUNT INFO */
        account = new Account();
        // Loads the persisted fields (token, email, device_id, first_launch, sync_date and so on)
        // that the branches below depend on.
        account.getAll(this);
    	// Get the GCM id for current device
        if ((account.device_id == null) && checkPlayServices()) {
            // checkPlayServices may have shown an error dialog and returned false, in which case
            // no push registration is attempted this launch.
            gcm = GoogleCloudMessaging.getInstance(this);
            registerInBackground();
        }
        // first_launch stays 0 until onActivityResult stores the time the welcome screen returned,
        // so HelloActivity runs only until that value is saved.
        if (account.first_launch == 0) {
        	// Start Hello Activity
        	Intent intent = new Intent(this, HelloActivity.class);
        	startActivityForResult(intent, HELLO_ACTIVITY_REQUEST_CODE);
        } else {
        	// The token value "no" marks a user who declined login. Examples: token null shows the
        	// dialog (the null check short-circuits before equals); token "abc" with no email
        	// shows the dialog; token "no" skips both branches; token "abc" with an email starts
        	// the sync.
        	if ((account.token == null) || ((account.email == null) && (!account.token.equals("no")))) {
        		FlurryAgent.logEvent("LOGIN_FB_ALERT_SCREEN");
                callLoginFBAler(StartActivity.this);
        	} else if (!account.token.equals("no")) {
        		checkDoneExercisesOffLine();
        	}
        }
        // Load programms
        programs.addAll(MyCoachApp.db.getAllPrograms());
        NUM_PAGES = programs.size();
        // Initializing ViewPager
        mPager = (ViewPager) findViewById(R.id.pager);
        // Adding the Adapter
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // Page changes are animated by CardTransformer while the user swipes.
        mPager.setPageTransformer(true, new CardTransformer());
        
        // Watching the swipes
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
       
            @Override
            public void onPageScrollStateChanged(int position) {}
       
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
       
            @Override
            public void onPageSelected(int position) {
            	// Runs for each settled page; storing the page lets updateView restore it after a
            	// reload.
            	showCorrectDot(position);
            	selected_page = position;
            }
        });
        
        // Looked up here, so onResume, which runs after onCreate, can call updateView on it.
        noProgrLayout = (RelativeLayout)findViewById(R.id.noProgrLayout);
        
        // Setted fonts for Texts (HelveticaNeueLight)
        Typeface font = Typeface.createFromAsset(getAssets(), "HelveticaNeueLight.ttf");
        TextView tvMessage = (TextView)findViewById(R.id.noWorkoutMessage);
        tvMessage.setTypeface(font);
        Button buttonAdd = (Button) findViewById(R.id.buttonAddWorkout);
        buttonAdd.setTypeface(font);
	}
	
	private void testDB() {
	}
	
	public void checkDoneExercisesOffLine() {
		new UpdateTokenAndUpdateExercises(account.email).execute();
	}
	
	/**
	 * Attaches one listener that routes by view id: the two add buttons open AddWorkoutActivity,
	 * the stats button opens ProgressActivity, and any other id does nothing. A second call on the
	 * same view replaces its listener.
	 */
	public void clickMe(View but) {
		but.setOnClickListener(new View.OnClickListener() {
        	
        	public void onClick(View v) {
        		switch (v.getId()) {
	    			case R.id.buttonStartAdd:
	    			case R.id.buttonAddWorkout:
	    				Intent intent = new Intent(StartActivity.this, AddWorkoutActivity.class);
	    				startActivity(intent);
	    				break;
	    			case R.id.buttonStartStats:
	    				Intent intentS = new Intent(StartActivity.this, ProgressActivity.class);
	    				startActivity(intentS);
	    				break;
	    			default:
	    				break;
	    		}
        	}
        });
	}
	
	@Override
    public void onResume() {
		super.onResume();
		// A timed event; onStop ends it, so its duration covers the time this screen is visible.
		FlurryAgent.logEvent("WORKOUTS_SCREEN", true);
		context = this;
		// Reloads from the database on each resume so programs added or edited in other activities
		// appear. NUM_PAGES is recomputed with the list because the adapter counts programs
		// directly.
		programs.clear();
		programs.addAll(MyCoachApp.db.getAllPrograms());
        NUM_PAGES = programs.size();
		if (mPagerAdapter == null) {
	        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
	        mPager.setAdapter(mPagerAdapter);
		} else {
			// With getItemPosition returning POSITION_NONE, this rebuilds every card from the
			// reloaded list.
			mPagerAdapter.notifyDataSetChanged();
		}
		updateView();
	}
	
	/**
	 * Switches between the card view and the empty state based on NUM_PAGES. It works through the
	 * static context, so it must only run after onCreate has set context, mPager and
	 * noProgrLayout.
	 */
	private static void updateView() {
		if (NUM_PAGES > 0) {
			noProgrLayout.setVisibility(View.GONE);
			((Activity)context).findViewById(R.id.rlHead).setVisibility(View.VISIBLE);
			((Activity)context).findViewById(R.id.rlFooter).setVisibility(View.VISIBLE);
			mPager.setVisibility(View.VISIBLE);
			// Page 0 is the pager's default, so only a non-zero saved page needs restoring.
			if (selected_page != 0) {
				mPager.setCurrentItem(selected_page);
			}
			showCorrectDot(selected_page);
		} else {
			mPager.setVisibility(View.GONE);
			((Activity)context).findViewById(R.id.rlHead).setVisibility(View.GONE);
			((Activity)context).findViewById(R.id.rlFooter).setVisibility(View.GONE);
			noProgrLayout.setVisibility(View.VISIBLE);
			// Example: height 1920 gives margin 96 and a button 192 high, pinned to the bottom
			// centre with 96 on the left, right and bottom.
			int margin = height/20;
			int buttonHeight = height/10;
			
			RelativeLayout.LayoutParams paramsC = new RelativeLayout.LayoutParams(width, buttonHeight);
			paramsC.addRule(RelativeLayout.CENTER_HORIZONTAL);
			paramsC.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			paramsC.bottomMargin = margin;
			paramsC.rightMargin = margin;
			paramsC.leftMargin = margin;
			((Activity)context).findViewById(R.id.buttonAddWorkout).setLayoutParams(paramsC);
			
			((StartActivity)context).clickMe(((Activity)context).findViewById(R.id.buttonAddWorkout));
			
		
		}
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed(){
	    super.onBackPressed();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// To check if we are Logged in
		Session fbSession = Session.getActiveSession();
		// The Facebook session must receive each result so a login started by openForRead or
		// openActiveSession can complete.
		fbSession.onActivityResult(this, requestCode, resultCode, data);
		// Hello activity return codes
		if (requestCode == HELLO_ACTIVITY_REQUEST_CODE) {
			// Close activity from first launch
			account.first_launch = System.currentTimeMillis();
			account.putFirstLaunch(StartActivity.this);
			// HelloActivity reports "log in with Facebook" by returning the request code itself as
			// the result code, and PRIVACY (666) means the user declined. Any other result only
			// records the first launch.
			if (resultCode == HELLO_ACTIVITY_REQUEST_CODE) {
				loginFaceBook();
			} else if (resultCode == HelloActivity.PRIVACY){
				// Saving "no" makes onCreate skip both the login dialog and the sync on later
				// launches.
				account.token = "no";
		    	account.saveUserInfo(StartActivity.this);
			}
		}
	}
	
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    Session session = Session.getActiveSession();
	    // Stores the session in the bundle so onCreate can restore it with restoreSession after
	    // recreation.
	    Session.saveSession(session, outState);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_id));
		// The extra is reset after logging so a later onStart for the same intent does not count
		// the notification again.
		if ((getIntent() != null) && (getIntent().getBooleanExtra("START_ACTIVITY_FROM_INTENT", false))) {
			FlurryAgent.logEvent("START_FROM_NOTIFICATION");
			getIntent().putExtra("START_ACTIVITY_FROM_INTENT", false);
		}
	}
	
	@Override
	 protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("WORKOUTS_SCREEN");
		// Pairs with onStartSession in onStart.
		FlurryAgent.onEndSession(this);
	}
	// For FB login
   
    private Request request;
    // Callback for the session
    private Session.StatusCallback statusCallback = new SessionStatusCallback();
    /**
     * Opens the session for reading, then reopens it asking for the email permission.
     */
    private Session.StatusCallback firstLoginCallBack = new FirstLoginStatusCallback();
    /**
     * Runs once the email permission request finishes and loads the user's profile.
     */
    private Session.StatusCallback loadUserCallBack = new LoadUserSessionStatusCallback();
    

    /**
     * A session that is neither open nor closed is opened first; firstLoginCallBack then asks for
     * email. An already open session asks for email directly. A closed session leads to no action
     * at all.
     */
    public void loginFaceBook() {
    	Session session = Session.getActiveSession();
        if (!session.isOpened() && !session.isClosed()){
            session.openForRead(new Session.OpenRequest(this).setCallback(firstLoginCallBack));
        }
        else if (session.isOpened()){
            List<String> permissions = new ArrayList<String>();
            permissions.add("email");
            Session.openActiveSession(this, true, permissions, loadUserCallBack);
            
        }
    }
    
    // Callback class
    private class SessionStatusCallback implements Session.StatusCallback {
        /**
         * Intentionally empty: used for restoring and silently reopening a cached session, where
         * no follow-up work is needed.
         */
        @Override
        public void call(Session session, SessionState state, Exception exception) {
        		
        }
    }
    
    /**
     * Runs on every state change of the first open; only an opened session leads on to the email
     * request.
     */
    private class FirstLoginStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            List<String> permissions = new ArrayList<String>();
            permissions.add("email");
            // Once the session is open, reopen it asking for the email permission
            if (session.isOpened()) {
            	Session.openActiveSession(StartActivity.this, true, permissions, loadUserCallBack);
            }
        }
    }
    
    /**
     * Reacts only once the session is open; other states, including failures, are ignored.
     */
    private class LoadUserSessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
        	if (session.isOpened()) {
        		// Load FB user data, then register the user on the server
        		getUserDate();
            }
        }
    }
    

	/**
	 * Get Data from user.
	 * On complete Callback sent to RegisterNewUser class AsyncTask
	 */
	// Make an API call to get user data and define a 
	// new callback to handle the response.
	public void getUserDate() {
		// Does nothing unless the session is open. The Graph "me" request runs asynchronously and
		// its callback fills the account.
		Session session = Session.getActiveSession();
		
		if (session.isOpened()) {
			request = Request.newMeRequest(session, new Request.GraphUserCallback() {

	            // callback after Graph API response with user object
	            @Override
	            public void onCompleted(GraphUser user, Response response) {
	            if (user != null) {
	            	// Reloads stored values first so that fields not set below keep what was
	            	// saved, including a device_id registered meanwhile.
	            	account.getAll(context);
	            	

		            String USERID = user.getId();
		            String USER_FIRST_NAME = user.getFirstName();
		            String USER_LAST_NAME = user.getLastName();
		            // May be null; the branch below then shows a toast and skips server
		            // registration.
		            String EMAIL = (String)user.asMap().get("email");
		            // Photo, coach name, id.
		            
		            // Create coach FB user photo url from id.
		            // And register user on our servers.
		            String name = null;
	            	// The photo URL is built from the Facebook user id only, so no extra request
	            	// is needed.
	            	if (USERID != null) {
	            		account.facebook_id = USERID;
		            	String fbAvaUrl = "http://graph.facebook.com/"+USERID+"/picture";
		            	account.user_photo = fbAvaUrl;
		            }
	            	// Builds the name from whichever parts exist: "Ann" and "Lee" give "Ann Lee",
	            	// only "Lee" gives "Lee", and neither leaves full_name unchanged.
	            	if (USER_FIRST_NAME != null) {
	            		name = USER_FIRST_NAME;
		            }
	            	if (USER_LAST_NAME != null) {
	            		if (name != null) {
	            			name += " "+USER_LAST_NAME;
	            		} else {
	            			name = USER_LAST_NAME;
	            		}
		            }
	            	if (name != null){
		            	account.full_name = name;
		            }
	            	if (EMAIL != null){
		            	account.email = EMAIL;
		            	// Saved before RegisterNewUser starts, because GetUser and AUTH later read
		            	// the email from the account.
		            	account.saveUserInfo(StartActivity.this);
		            	
		            	// device_id may still be null if push registration has not finished yet.
		            	new RegisterNewUser(EMAIL, account.device_id).execute();
		            	request.setCallback(null);
		            	
		            } else {
		            	// Toast with some problem.
		            	Toast.makeText(StartActivity.this, "Some problem", Toast.LENGTH_SHORT).show();
		            }
	            	// Saves a second time so the id, photo and name are stored even when no email
	            	// came back.
	            	account.saveUserInfo(StartActivity.this);
	               
	            } else {
	            	// No user object came back, so any visible loading overlay is removed.
	            	rlLoader.setVisibility(View.GONE);
	            }
	            }
	        });
			Request.executeBatchAsync(request);
	    }
	}
	
	/**
	 * Registers the email and device id on the server and stores the returned string as the token.
	 * The response code then picks the next step: UpdateUserData for a new user, or GetUser for an
	 * existing one.
	 */
	class RegisterNewUser extends AsyncTask<Void, String, Void> {
        
		String token = null;
		StringResponce responce = null;
	    String device_id = null;
		String email;
	   
	    public RegisterNewUser(String email, String device_id) {
	    	this.email = email;
	    	this.device_id = device_id;
	    }
        
		@Override
        protected void onPreExecute() {
        }
       
        @Override
            protected Void doInBackground(Void... params) {
            try {
            	
            	responce = api.registerNewUser(email, device_id);
            	// The token is saved only when the response carries a string; if the call throws,
            	// responce stays null.
            	token = responce.getString();
                if (token != null) {
                	account.token = token;
                	account.saveUserInfo(StartActivity.this);
                }
            } catch (Exception e) {
                Log.d("FeedFragment", "while loadFeed()", e);
            }
            return null;
            }
        
        @Override
            protected void onPostExecute(Void result) {
            // Null only when the API call threw before assigning it.
            if (responce == null) {
            	return;
            }
            int code = responce.getInt();
            // 200 means a new account was created, 409 means it already exists; any other code
            // ends the chain here.
            if (code == 200) {
            	// Set user data (name, photo, FBid)
            	new UpdateUserData().execute();
            	
            } else if (code == 409){
            	// If User exists get this user token
            	new GetUser().execute();
            }
        }
    }
	
	/**
	 * Requests a fresh token for the given email, stores it if one is returned, and reports
	 * success or failure with a toast.
	 */
	class AUTH extends AsyncTask<Void, String, Void> {
		
		String email;
		String token = null;
		
		
		public AUTH (String email) {
			this.email = email;
		}
		
		@Override
        protected void onPreExecute() {
        }
       
        @Override
            protected Void doInBackground(Void... params) {
            try {
                token = api.AUTH(email);
                if (token != null) {
                	account.token = token;
                	account.saveUserInfo(StartActivity.this);
                }
            } catch (Exception e) {
                Log.d("FeedFragment", "while loadFeed()", e);
                // doInBackground runs on a worker thread, so the view change is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        rlLoader.setVisibility(View.GONE);
                    }
                });
            }
            return null;
            }
        
        @Override
            protected void onPostExecute(Void result) {
        	if (token != null) {
        		Toast.makeText(StartActivity.this, getResources().getString(R.string.welcome), Toast.LENGTH_SHORT).show();
    		} else {
    			Toast.makeText(StartActivity.this, getResources().getString(R.string.login_problem), Toast.LENGTH_SHORT).show();
    		}
        }
	}

	/**
	 * Checks the user on the server and re-authorizes on 401/422,
	 * then updates the exercises.
	 */
	class GetUser extends AsyncTask<Void, String, Void> {
        
		String token = null;
		/**
		 * Stays 0 if the request throws, which skips re-authorization but still starts the sync
		 * below.
		 */
		int code = 0;
	   
	    public GetUser() {
	    }
        
		@Override
        protected void onPreExecute() {
        }
       
        @Override
            protected Void doInBackground(Void... params) {
            try {
            	// Reloads the account so the token saved by RegisterNewUser is the one checked.
            	account.getAll(StartActivity.this);
            	code = api.getUser(account.token);
            } catch (Exception e) {
                Log.d("FeedFragment", "while loadFeed()", e);
            }
            return null;
            }
        
        @Override
            protected void onPostExecute(Void result) {
            
            if ((code == 401) || (code == 422)) {
            	new AUTH(account.email).execute();
            }
            // Started whatever the code, right after AUTH when that runs.
            new UpdateTokenAndUpdateExercises(account.email).execute();
       }
	}
	
	/**
	 * Posts exercises done since the last sync, otherwise just loads
	 * the exercises from the server.
	 */
	class UpdateTokenAndUpdateExercises extends AsyncTask<Void, Void, String> {
        
		private String email;
		
		public UpdateTokenAndUpdateExercises (String email) {
			this.email = email;
		}
		
	    @Override
	    protected String doInBackground(Void... params) {
	    	// Returned as the task result, which nothing in this class reads.
	    	String token = account.token;
	    	
	    	// Elsewhere in this class sync_date is stored in seconds (currentTimeMillis()/1000 or
	    	// the server's value).
	    	long sync_date = account.sync_date;
	    	ArrayList<ServExercise> exercises = new ArrayList<ServExercise>();
	    	// Read from the database here: onCreate starts this task before it fills the shared list.
	    	ArrayList<Program> programs = MyCoachApp.db.getAllPrograms();
	    	for (int i = 0; i < programs.size(); i++) {
	    		Program prog = programs.get(i);
	    		
	    		// This JSON only feeds the debug log; it is not sent anywhere.
	    		JSONObject jEx = new JSONObject();
    			try {
    			    jEx.put("lastActivity", prog.getLastActivity());
    			    jEx.put("doneTimes", prog.getDoneTimes());
    			    jEx.put("doneValues", prog.getDoneValues());
    			    jEx.put("id", prog.getID());
    			    jEx.put("level", prog.getLevel());
    			    jEx.put("descr", prog.getDescription());
    			    jEx.put("name", prog.getProgramName());
    			    Log.d("OLD_PROGRAMS", jEx.toString(1));
    			} catch (JSONException e) {
    			    e.printStackTrace();
    			}
    			
	        	// Only programs used since the last sync are considered, and within them only stat
	        	// entries dated after that sync.
	        	if (prog.getLastActivity() > sync_date) {
		        	// Add this exercise/level/date to exercise list and post it
	        		int prog_id = prog.getID();
		        	ArrayList<WorkoutDate> stats = MyCoachApp.statsDB.getStatsByTag(prog_id);
	        		for (int j=0; j<stats.size(); j++) {
	        			WorkoutDate wd = stats.get(j);
	        			
	        			JSONObject jEx1 = new JSONObject();
	        			try {
	        			    jEx1.put("date", wd.getDate());
	        			    jEx1.put("tag", wd.getTag());
	        			    jEx1.put("value", wd.getValue());
	        			    Log.d("OLD_PROGRAMS", jEx1.toString(1));
	        			} catch (JSONException e) {
	        			    e.printStackTrace();
	        			}
	        			if (wd.getDate() > sync_date) {
	        				// Local levels are one higher than server levels (GetExercises stores
	        				// level+1), so the level is lowered before sending: local 3 is sent as
	        				// 2, and 0 stays 0.
	        				int prog_level = prog.getLevel();
	        				if (prog_level > 0) {
	        					prog_level--;
	        				}
		        			// The two trailing arguments are fixed values passed for every
		        			// exercise.
		        			ServExercise se = new ServExercise(prog_id, prog_level, wd.getValue(), wd.getDate(), 30, 1);
		        			exercises.add(se);
	        			}
	        		}
	        	}
        	}
        	
        	// With new entries, PostExercise uploads them and then starts GetExercises itself;
        	// otherwise GetExercises starts directly from the current sync date.
        	if (exercises.size() > 0) {
        		Log.d("OLD_PROGRAMS", "Exercises > 0");
        		// Put old excercises on server
        		new PostExercise(exercises).execute();
        	} else {
        		Log.d("OLD_PROGRAMS", "Exercises == 0");
        		// Just load actual data
				new GetExercises(sync_date).execute();
        	}
            return token;
        }
	}
	
	
	/**
	 * Setting User data on server.
	 */
	class UpdateUserData extends AsyncTask<Void, String, Void> {
        
		@Override
        protected void onPreExecute() {
        }
       
        @Override
            protected Void doInBackground(Void... params) {
            try {
            	// Adding data of user to server
            	account.getAll(StartActivity.this);
                api.setUserData(account.token, account.full_name, account.user_photo, account.facebook_id);
            } catch (Exception e) {
                Log.d("FeedFragment", "while loadFeed()", e);
            }
            return null;
            }
       
        @Override
            protected void onPostExecute(Void result) {
        	// Put programms to server to update a user
            if (programs.size() > 0) {
            	new PostExercises(StartActivity.this).execute();
            }
            // Save the current time as the sync date
            account.sync_date = System.currentTimeMillis()/1000;
            account.saveUserInfo(StartActivity.this);
        }
	}
	
	
	/**
	 * Post exersice class.
	 *
	 */
	class PostExercise extends AsyncTask<Void, String, Void> {
        
		ArrayList<ServExercise> exercises;
		long sync_date;
		
        public PostExercise(ArrayList<ServExercise> exercises) {
            this.exercises = exercises;
        }
       
        @Override
            protected Void doInBackground(Void... params) {
            try {
            	Log.d("OLD_PROGRAMS", "POST");
            	// Uses its own API and Account instances and reads the token from storage, so the
            	// newest saved token is used.
            	API api = new API(StartActivity.this);
            	Account acc = new Account();
            	acc.getAll(StartActivity.this);
                // If the call throws, sync_date stays 0 and the stored date is not replaced.
                sync_date = api.postExercises(acc.token, exercises);
            } catch (Exception e) {
                Log.d("FeedFragment", "while loadFeed()", e);
            }
            return null;
            }
       
        @Override
            protected void onPostExecute(Void result) {
            if (sync_date != 0) {
            	account.getAll(StartActivity.this);
            	// Set and save last sync_date
                account.sync_date  = sync_date;
                account.saveUserInfo(StartActivity.this);
            }
            // Get programs from server.
            new GetExercises(account.sync_date).execute();
        }
	}
	
	/**
	 * Get last programms for user.
	 *
	 */
	class GetExercises extends AsyncTask<Void, String, Void> {
        
		long sync_date;
		ArrayList<ServExercise> exercises = new ArrayList<ServExercise>();
		
		public GetExercises (long sync_date) {
			this.sync_date = sync_date;
		}
        
		@Override
            protected void onPreExecute() {
			runOnUiThread(new Runnable() {
                public void run() {
                    rlLoader.setVisibility(View.VISIBLE);
                }
            });
        }
       
        @Override
            protected Void doInBackground(Void... params) {
            try {
            	Log.d("OLD_PROGRAMS", "GET");
            	account.getAll(StartActivity.this);
                // On failure exercises stays the empty list made at construction, so onPostExecute
                // skips the merge and only hides the overlay.
                exercises = api.getExercises(account.token, sync_date);
            } catch (Exception e) {
                Log.d("FeedFragment", "while loadFeed()", e);
                runOnUiThread(new Runnable() {
                    public void run() {
                        rlLoader.setVisibility(View.GONE);
                    }
                });
            }
            return null;
            }
       
        @Override
            protected void onPostExecute(Void result) {
        		// Per program id, the highest level and the latest date are tracked separately.
        		// Example: (id 2, level 1, date 100) then (id 2, level 3, date 90) gives level 3
        		// and date 100.
        		if (exercises.size() > 0) {
        			// Highest level and latest date per program
            		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
            		HashMap<Integer, Long> mapDate = new HashMap<Integer, Long>();
            		for (int i=0; i<exercises.size(); i++) {
            			ServExercise se = exercises.get(i);
                		int ex_id = se.getId();
                		int ex_level = se.getLevel();
                		long ex_date = se.getDate();
                			
            			if (!map.containsKey(ex_id)) {
            				map.put(ex_id, ex_level);
            				mapDate.put(ex_id, ex_date);
            			} else {
            				int curLevel = map.get(ex_id);
            				long curDate = mapDate.get(ex_id);
            				if (curLevel < ex_level) {
            					map.put(ex_id, ex_level);
            				}
            				if (curDate < ex_date) {
            					mapDate.put(ex_id, ex_date);
            				}
            			}
            			// Server dates are seconds: the string form is used for the duplicate
            			// check, and multiplying by 1000 gives milliseconds for the day-and-month
            			// label.
            			if (!MyCoachApp.statsDB.haveDate(ex_id, String.valueOf(se.getDate()))) {
            				MyCoachApp.statsDB.insertOR(new WorkoutDate(ex_id, se.getDate(), getDate(se.getDate() * 1000L), se.getAmount()));
                		}
            		}
            		// Only ids 0 to 7 become programs; entries with other ids only add stats rows.
            		for (int i=0; i<8; i++) {
            			if (map.containsKey(i)) {
            				int id = i;
            				int level = map.get(i);
            				long date = mapDate.get(i);
            				
		            		int prog_name_id = Constants.getProgramNameStringId(id);
		            	    Program dbProgram = MyCoachApp.db.getProgrammById(id);
		            	    if (dbProgram == null) {
		            	    	// A missing program is created at server level + 1, for example
		            	    	// server level 2 becomes local level 3.
		            	    	MyCoachApp.db.addProgram(new Program(id, getResources().getString(prog_name_id), level+1, 0, 0, date));
		            	    } else {
		            	    	int dbLevel = dbProgram.getLevel();
		            	    	// Levels only rise: local level 4 against server level 2 (local 3)
		            	    	// is left unchanged.
		            	    	if (dbLevel < level+1) {
		            	    		MyCoachApp.db.editProgram(new Program(id, getResources().getString(prog_name_id), level+1, 0, 0, date));
		            	    	}
		            	    }
            			}
            		}
            		
                    // The list and NUM_PAGES are reloaded before notifying, because the adapter
                    // counts the list itself.
                    programs.clear();
                    programs.addAll(MyCoachApp.db.getAllPrograms());
                    NUM_PAGES = programs.size();
                    
            		if (mPagerAdapter == null) {
            	        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
            	        mPager.setAdapter(mPagerAdapter);
            		} else {
            			mPagerAdapter.notifyDataSetChanged();
            		}
            		updateView();
        			// Marks the first dot active after updateView has chosen the dot for
        			// selected_page.
        			showCorrectDot(0);
            	}
        		rlLoader.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Deletes locally and refreshes the cards first, then deletes on the server in the background.
	 * mPagerAdapter must already exist, because it is notified without a null check.
	 */
	public static void deleteExercise(int toDeleteId) {
	    // Delete program in local data base
		MyCoachApp.db.deleteProgramm(toDeleteId);
        // Update list of programs
        programs.clear();
        programs.addAll(MyCoachApp.db.getAllPrograms());
        NUM_PAGES = programs.size();
        
        mPagerAdapter.notifyDataSetChanged();
        showCorrectDot(selected_page);
        // updateView also calls showCorrectDot, and switches to the empty state when the last
        // program was removed.
        updateView();
	    
		// Delete program in server data base
        new DeleteExercise(toDeleteId).execute();
	}
	
	/**
	 * Delete program on server. 
	 */
	public static class DeleteExercise extends AsyncTask<Void, String, Void> {
		
		int deleteID;
		
		public DeleteExercise(int deleteID) {
			this.deleteID =deleteID;
    	}
        
		@Override
            protected void onPreExecute() {
        }
        
        @Override
            protected Void doInBackground(Void... params) {
            try {
                // Delete progam on server
            	account.getAll(context);
                api.deleteExersice(account.token, deleteID);
            } catch (Exception e) {
                Log.d("FeedFragment", "while loadFeed()", e);
            }
            return null;
            }
        
        @Override
            protected void onPostExecute(Void result) {
        }
	}
	
	/**
	 * Registers the device id for push messages.
	 *
	 */
	class RegisterDeviceID extends AsyncTask<Void, String, Void> {
        
		String device_id;
		StringResponce responce = null;
		
		public RegisterDeviceID(String device_id) {
			this.device_id = device_id;
		}
        
		@Override
            protected void onPreExecute() {
        }
       
        @Override
            protected Void doInBackground(Void... params) {
            try {
                api.registerDeviceId(device_id);
            } catch (Exception e) {
            	runOnUiThread(new Runnable() {
            		public void run() {
            			rlLoader.setVisibility(View.GONE);
            		}
            	});
                Log.d("FeedFragment", "while loadFeed()", e);
            }
            return null;
            }
        
        
        @Override
            protected void onPostExecute(Void result) {
           
        }
    }
	
	@SuppressLint("SimpleDateFormat")
	public String getDate(long dateInMills) {
		// Day of month and abbreviated month in the device's default locale and time zone; a new
		// formatter is made for each call.
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM");
        return formatter.format(new Date(dateInMills));
	}
	
	/**
	 * The first switch shows the first NUM_PAGES dots for values 1 to 8, leaving visibility
	 * unchanged for any other value. The second marks only the dot at position 0 to 7 active.
	 * Example: NUM_PAGES 3 and position 1 show dots one to three, with the second dot active.
	 */
	public static void showCorrectDot(int position) {
		switch (NUM_PAGES) {
			case 1:
				dot1.setVisibility(View.VISIBLE);
		        dot2.setVisibility(View.GONE);
		        dot3.setVisibility(View.GONE);
		        dot4.setVisibility(View.GONE);
		        dot5.setVisibility(View.GONE);
		        dot6.setVisibility(View.GONE);
		        dot7.setVisibility(View.GONE);
		        dot8.setVisibility(View.GONE);
				break;
			case 2:
				dot1.setVisibility(View.VISIBLE);
		        dot2.setVisibility(View.VISIBLE);
		        dot3.setVisibility(View.GONE);
		        dot4.setVisibility(View.GONE);
		        dot5.setVisibility(View.GONE);
		        dot6.setVisibility(View.GONE);
		        dot7.setVisibility(View.GONE);
		        dot8.setVisibility(View.GONE);
				break;
			case 3:
				dot1.setVisibility(View.VISIBLE);
		        dot2.setVisibility(View.VISIBLE);
		        dot3.setVisibility(View.VISIBLE);
		        dot4.setVisibility(View.GONE);
		        dot5.setVisibility(View.GONE);
		        dot6.setVisibility(View.GONE);
		        dot7.setVisibility(View.GONE);
		        dot8.setVisibility(View.GONE);
				break;
			case 4:
				dot1.setVisibility(View.VISIBLE);
		        dot2.setVisibility(View.VISIBLE);
		        dot3.setVisibility(View.VISIBLE);
		        dot4.setVisibility(View.VISIBLE);
		        dot5.setVisibility(View.GONE);
		        dot6.setVisibility(View.GONE);
		        dot7.setVisibility(View.GONE);
		        dot8.setVisibility(View.GONE);
				break;
			case 5:
				dot1.setVisibility(View.VISIBLE);
		        dot2.setVisibility(View.VISIBLE);
		        dot3.setVisibility(View.VISIBLE);
		        dot4.setVisibility(View.VISIBLE);
		        dot5.setVisibility(View.VISIBLE);
		        dot6.setVisibility(View.GONE);
		        dot7.setVisibility(View.GONE);
		        dot8.setVisibility(View.GONE);
				break;
			case 6:
				dot1.setVisibility(View.VISIBLE);
		        dot2.setVisibility(View.VISIBLE);
		        dot3.setVisibility(View.VISIBLE);
		        dot4.setVisibility(View.VISIBLE);
		        dot5.setVisibility(View.VISIBLE);
		        dot6.setVisibility(View.VISIBLE);
		        dot7.setVisibility(View.GONE);
		        dot8.setVisibility(View.GONE);
				break;
			case 7:
				dot1.setVisibility(View.VISIBLE);
		        dot2.setVisibility(View.VISIBLE);
		        dot3.setVisibility(View.VISIBLE);
		        dot4.setVisibility(View.VISIBLE);
		        dot5.setVisibility(View.VISIBLE);
		        dot6.setVisibility(View.VISIBLE);
		        dot7.setVisibility(View.VISIBLE);
		        dot8.setVisibility(View.GONE);
				break;
			case 8:
				dot1.setVisibility(View.VISIBLE);
		        dot2.setVisibility(View.VISIBLE);
		        dot3.setVisibility(View.VISIBLE);
		        dot4.setVisibility(View.VISIBLE);
		        dot5.setVisibility(View.VISIBLE);
		        dot6.setVisibility(View.VISIBLE);
		        dot7.setVisibility(View.VISIBLE);
		        dot8.setVisibility(View.VISIBLE);
				break;
		};
		switch (position) {
			case 0:
				dot1.setImageResource(R.drawable.dot_active);
		        dot2.setImageResource(R.drawable.dot_unactive);
		        dot3.setImageResource(R.drawable.dot_unactive);
		        dot4.setImageResource(R.drawable.dot_unactive);
		        dot5.setImageResource(R.drawable.dot_unactive);
		        dot6.setImageResource(R.drawable.dot_unactive);
		        dot7.setImageResource(R.drawable.dot_unactive);
		        dot8.setImageResource(R.drawable.dot_unactive);
				break;
			case 1:
				dot1.setImageResource(R.drawable.dot_unactive);
		        dot2.setImageResource(R.drawable.dot_active);
		        dot3.setImageResource(R.drawable.dot_unactive);
		        dot4.setImageResource(R.drawable.dot_unactive);
		        dot5.setImageResource(R.drawable.dot_unactive);
		        dot6.setImageResource(R.drawable.dot_unactive);
		        dot7.setImageResource(R.drawable.dot_unactive);
		        dot8.setImageResource(R.drawable.dot_unactive);
		        break;
			case 2:
				dot1.setImageResource(R.drawable.dot_unactive);
		        dot2.setImageResource(R.drawable.dot_unactive);
		        dot3.setImageResource(R.drawable.dot_active);
		        dot4.setImageResource(R.drawable.dot_unactive);
		        dot5.setImageResource(R.drawable.dot_unactive);
		        dot6.setImageResource(R.drawable.dot_unactive);
		        dot7.setImageResource(R.drawable.dot_unactive);
		        dot8.setImageResource(R.drawable.dot_unactive);
				break;
			case 3:
				dot1.setImageResource(R.drawable.dot_unactive);
		        dot2.setImageResource(R.drawable.dot_unactive);
		        dot3.setImageResource(R.drawable.dot_unactive);
		        dot4.setImageResource(R.drawable.dot_active);
		        dot5.setImageResource(R.drawable.dot_unactive);
		        dot6.setImageResource(R.drawable.dot_unactive);
		        dot7.setImageResource(R.drawable.dot_unactive);
		        dot8.setImageResource(R.drawable.dot_unactive);
		        break;
			case 4:
				dot1.setImageResource(R.drawable.dot_unactive);
		        dot2.setImageResource(R.drawable.dot_unactive);
		        dot3.setImageResource(R.drawable.dot_unactive);
		        dot4.setImageResource(R.drawable.dot_unactive);
		        dot5.setImageResource(R.drawable.dot_active);
		        dot6.setImageResource(R.drawable.dot_unactive);
		        dot7.setImageResource(R.drawable.dot_unactive);
		        dot8.setImageResource(R.drawable.dot_unactive);
		        break;
			case 5:
				dot1.setImageResource(R.drawable.dot_unactive);
		        dot2.setImageResource(R.drawable.dot_unactive);
		        dot3.setImageResource(R.drawable.dot_unactive);
		        dot4.setImageResource(R.drawable.dot_unactive);
		        dot5.setImageResource(R.drawable.dot_unactive);
		        dot6.setImageResource(R.drawable.dot_active);
		        dot7.setImageResource(R.drawable.dot_unactive);
		        dot8.setImageResource(R.drawable.dot_unactive);
		        break;
			case 6:
				dot1.setImageResource(R.drawable.dot_unactive);
		        dot2.setImageResource(R.drawable.dot_unactive);
		        dot3.setImageResource(R.drawable.dot_unactive);
		        dot4.setImageResource(R.drawable.dot_unactive);
		        dot5.setImageResource(R.drawable.dot_unactive);
		        dot6.setImageResource(R.drawable.dot_unactive);
		        dot7.setImageResource(R.drawable.dot_active);
		        dot8.setImageResource(R.drawable.dot_unactive);
		        break;
			case 7:
				dot1.setImageResource(R.drawable.dot_unactive);
		        dot2.setImageResource(R.drawable.dot_unactive);
		        dot3.setImageResource(R.drawable.dot_unactive);
		        dot4.setImageResource(R.drawable.dot_unactive);
		        dot5.setImageResource(R.drawable.dot_unactive);
		        dot6.setImageResource(R.drawable.dot_unactive);
		        dot7.setImageResource(R.drawable.dot_unactive);
		        dot8.setImageResource(R.drawable.dot_active);
		        break;
			default:
				break;
		}
	}
	
	/**
	 * Looks up the header, footer, buttons and dots, wires the buttons, and sizes everything from
	 * the screen height, so getScreenSize must run first.
	 */
	public void initializeLayout() {
		rlHead = (RelativeLayout) findViewById(R.id.rlHead);
		rlFooter = (RelativeLayout) findViewById(R.id.rlFooter);
		butAdd = (Button) findViewById(R.id.buttonStartAdd);
		butStats = (Button) findViewById(R.id.buttonStartStats);
		rlLoader= (RelativeLayout) findViewById(R.id.rlSALoading);
		dot1 = (ImageView) findViewById(R.id.ivDotOne);
		dot2 = (ImageView) findViewById(R.id.ivDotTwo);
		dot3 = (ImageView) findViewById(R.id.ivDotThree);
		dot4 = (ImageView) findViewById(R.id.ivDotFour);
		dot5 = (ImageView) findViewById(R.id.ivDotFive);
		dot6 = (ImageView) findViewById(R.id.ivDotSix);
		dot7 = (ImageView) findViewById(R.id.ivDotSeven);
		dot8 = (ImageView) findViewById(R.id.ivDotEight);
		// Fonts
		TextView tvTitle = (TextView) findViewById(R.id.tvStartTitle);
		Typeface fontBlack = Typeface.createFromAsset(getAssets(), "HelveticaNeueBold.ttf");
		tvTitle.setTypeface(fontBlack);
		
		// Setting button props
		clickMe(butAdd);
		clickMe(butStats);
		
		
		// Multiplying before dividing keeps integer precision. Example: height 1920 gives a header
		// of 140 (from 140.928) and dots of 35 (from 35.136).
		int head_height = (height * 734 / 10000);
		int dot_size = (height * 183 / 10000);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlHead.getLayoutParams();
		params.height = head_height;
		rlHead.setLayoutParams(params);
		params = (RelativeLayout.LayoutParams) rlFooter.getLayoutParams();
		params.height = head_height;
		rlFooter.setLayoutParams(params);

		params = (RelativeLayout.LayoutParams) butAdd.getLayoutParams();
		// The add and stats buttons are square, with sides equal to the header height.
		params.width = head_height;
		params.height = head_height;
		butAdd.setLayoutParams(params);
		params = (RelativeLayout.LayoutParams) butStats.getLayoutParams();
		params.width = head_height;
		params.height = head_height;
		butStats.setLayoutParams(params);

		params = (RelativeLayout.LayoutParams) dot1.getLayoutParams();
		params.width = dot_size;
		params.height = dot_size;
		dot1.setLayoutParams(params);
		params = (RelativeLayout.LayoutParams) dot2.getLayoutParams();
		params.width = dot_size;
		params.height = dot_size;
		dot2.setLayoutParams(params);
		params = (RelativeLayout.LayoutParams) dot3.getLayoutParams();
		params.width = dot_size;
		params.height = dot_size;
		dot3.setLayoutParams(params);
		params = (RelativeLayout.LayoutParams) dot4.getLayoutParams();
		params.width = dot_size;
		params.height = dot_size;
		dot4.setLayoutParams(params);
		params = (RelativeLayout.LayoutParams) dot5.getLayoutParams();
		params.width = dot_size;
		params.height = dot_size;
		dot5.setLayoutParams(params);
		params = (RelativeLayout.LayoutParams) dot6.getLayoutParams();
		params.width = dot_size;
		params.height = dot_size;
		dot6.setLayoutParams(params);
		params = (RelativeLayout.LayoutParams) dot7.getLayoutParams();
		params.width = dot_size;
		params.height = dot_size;
		dot7.setLayoutParams(params);
		params = (RelativeLayout.LayoutParams) dot8.getLayoutParams();
		params.width = dot_size;
		params.height = dot_size;
		dot8.setLayoutParams(params);
	}
	
	/**
	 * Shows a non-cancelable dialog, so the only ways out are its two buttons. Login starts
	 * loginFaceBook; Cancel saves the token "no", which stops onCreate from showing the dialog
	 * again.
	 */
	public void callLoginFBAler(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.join_fb_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dims the screen behind to 90 percent; FLAG_DIM_BEHIND below makes the dimming take
        // effect.
        lp.dimAmount=0.9f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(false);
        
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvJFBTitle);
		TextView tvMessage = (TextView) dialog.findViewById(R.id.tvJFBMessage);
		Typeface font = Typeface.createFromAsset(context.getAssets(), "HelveticaNeueLight.ttf");
		Button butLogin = (Button) dialog.findViewById(R.id.buttonJFBLogin);
		Button butCancel = (Button) dialog.findViewById(R.id.buttonJFBCancel);
		tvTitle.setTypeface(font);
		tvMessage.setTypeface(font);
		butLogin.setTypeface(font);
		
		butLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("LOGINED_FB_FROM_ALERT_TAPPED");
				loginFaceBook();
				dialog.dismiss();
			}
		});
		butCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("CANCEL_LOGIN_FB_FROM_ALERT_TAPPED");
				account.token = "no";
				account.saveUserInfo(context);
				dialog.dismiss();
			}
		});
		dialog.show();
    }
	
	@SuppressLint("NewApi")
	private void getScreenSize() {
		Point size = new Point();
		try {
			if (Build.VERSION.SDK_INT >= 17) {
				getWindowManager().getDefaultDisplay().getRealSize(size);
			} else {
				getWindowManager().getDefaultDisplay().getSize(size);
			}
			width = size.x;
			height = size.y;
		} catch (NoSuchMethodError e){}
		
	}
	
	/**
	 * Class to keep fragments of cards.
	 *
	 */
	public static class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
	    public ScreenSlidePagerAdapter(FragmentManager fm) {
	        super(fm);
	    }
	    
	    @Override
	    public int getItemPosition(Object object)
	    {
	       // Treats every existing fragment as stale, so each notifyDataSetChanged rebuilds all
	       // cards from the reloaded list.
	       return PagerAdapter.POSITION_NONE;
	    }
	    
	    @Override
	    public Fragment getItem(int position) {
	    	// The list must not shrink between getCount and this call, or get would throw for an
	    	// old position.
	    	return new CardFragment(programs.get(position));
	    }
	    
	    @Override
	    public int getCount() {
	        return programs.size();
	    }
	}


	/**
	 * Returns true only when Play Services is available. A recoverable problem shows the system
	 * dialog, but the result is still false for this launch.
	 */
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                    PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        } 
	        return false;
	    }
	    return true;
	}
	
	/**
	 * Registers with the sender id on a worker thread and stores the id via
	 * sendRegistrationIdToBackend. onPostExecute then sends regid to the server, even after an
	 * IOException, in which case regid keeps its earlier value.
	 */
	private void registerInBackground() {
	    new AsyncTask() {
	    	
	        protected Object doInBackground(Object... params) {
	            String msg = "";
	            try {
	                if (gcm == null) {
	                    gcm = GoogleCloudMessaging.getInstance(StartActivity.this);
	                }
	                regid = gcm.register(getResources().getString(R.string.SENDER_ID));
	                msg = "Device registered, registration ID=" + regid;
	                sendRegistrationIdToBackend(StartActivity.this, regid);

	            } catch (IOException ex) {
	                msg = "Error :" + ex.getMessage();
	            }
	            return msg;
	        }
	        
	        protected void onPostExecute(Object msg) {
	        	new RegisterDeviceID(regid).execute();
	        }
	    }.execute(null, null, null);
	}
	
	/**
	 * Only stores the id in the account and persists it; the server call happens in
	 * RegisterDeviceID.
	 */
	private void sendRegistrationIdToBackend(Context context, String gcm_reg_id) {
		account.device_id = gcm_reg_id;
		account.saveUserInfo(context);
	}

}

/*
 * Shows one workout program as a card with a title, an exercise picture and a graph of the stored
 * results for that program, all sized in proportion to the screen. onCreateView measures the
 * screen, lays out the card in initializeLayout and fills the graph through showStats from the
 * stats database. Tapping share first renders the card into a square PNG in makeScreenShot, which
 * sets the file field, and only then opens a dialog whose buttons send that file to other apps
 * through intents. A Facebook SDK session is restored or created in onCreate and receives
 * forwarded activity results. uploadPhoto posts the file, and its callback keeps the resulting
 * photo link.
 */
package com.lanberix.workouter.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.flurry.android.FlurryAgent;
import com.jjoe64.graphview.BarGraphView;
import com.lanberix.coach.R;
import com.lanberix.coach.api.Constants;
import com.lanberix.coolgraph.view.CoolGraphView;
import com.lanberix.coolgraph.view.Plot;
import com.lanberix.mycoach.app.MyCoachApp;
import com.lanberix.workouter.database.Program;
import com.lanberix.workouter.database.WorkoutDate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProgressCardFragment extends Fragment{
	/**
	 * The card container: initializeLayout resizes it and makeScreenShot captures it.
	 */
	RelativeLayout rlMain;
	TextView tvTitle;
	ImageView iv;
	CoolGraphView gv;
	Button butShare;
	private int but_height;
	/**
	 * Start as sizes computed from the screen in initializeLayout and are replaced by the graph's
	 * measured size after each layout pass.
	 */
	int graph_width, graph_height;
	/**
	 * Shared by every timing log, so each method resets it before measuring its own duration.
	 */
	private long startTime;
	/**
	 * Screen size in pixels from getScreenSize; stays 0 if that lookup fails.
	 */
	int width,height;
	/**
	 * Set by the Program constructor, or loaded in onCreate when the fragment was re-created
	 * through the empty constructor.
	 */
	Program programm;
	int prog_id;
	/**
	 * Last saved screenshot. The share dialog reads it, so it must be set by makeScreenShot before
	 * the dialog opens.
	 */
	File file;
	
	/**
	 * The system re-creates a fragment through this empty constructor; onCreate then reads its
	 * program again by the id kept in its arguments.
	 */
	public ProgressCardFragment() {
	}
	
	/**
	 * Reads prog.getID() right away, so prog must not be null. The id is kept in the arguments.
	 */
	public ProgressCardFragment(Program prog){
		programm = prog;
		prog_id = prog.getID();
		Bundle args = new Bundle();
		args.putInt("id", prog_id);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		startTime = System.currentTimeMillis();
	    super.onCreate(savedInstanceState);
	    // After re-creation the empty constructor leaves programm null, so it is loaded from the
	    // database by the id kept in the arguments.
	    if (programm == null) {
	        prog_id = getArguments().getInt("id");
	        programm = MyCoachApp.db.getProgrammById(prog_id);
	    }
	    Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
	    
	    // A new session is built only when none is active app-wide: first from the saved state,
	    // otherwise fresh. setActiveSession then makes it the one other code reads.
	    Session session = Session.getActiveSession();
	    if (session == null) {
	        if (savedInstanceState != null) {
	            session = Session.restoreSession(getActivity(), null, 
	            									statusCallback, savedInstanceState);
	        }
	        if (session == null) {
	            session = new Session(getActivity());
	        }
	        Session.setActiveSession(session);
	        // CREATED_TOKEN_LOADED means a cached token was found when the session was built, so
	        // it is opened for reading with that token. In any other state the session stays
	        // unopened.
	        if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
	            session.openForRead(new Session.OpenRequest(getActivity()).setCallback(statusCallback));
	        }
	    }
	    Log.d("TimeLogTag", "onCreate: "+ String.valueOf(System.currentTimeMillis()-startTime )+ " ms");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	    ViewGroup container, Bundle savedInstanceState) {
	    
		startTime = System.currentTimeMillis();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.progress_card_fragment, container, false);
		getScreenSize();
		initializeLayout(rootView);
		//set title
		String name = getResources().getString(Constants.getProgramNameStringId(programm.getID()));
		tvTitle.setText(name);
		tvTitle.setTypeface(getTitleTypface());
		//set image
		int img = 0;
		
		// Picks the exercise picture by program id; for an id matching no case, img stays 0.
		switch(prog_id){
			case Constants.ID_PUSH_UP:
				img = R.drawable.pushup;
				break;
			case Constants.ID_PUSH_UP_EXTRA:
				img = R.drawable.dips;
				break;
			case Constants.ID_PULL_UP:
				img = R.drawable.pullup;
				break;
			case Constants.ID_PRESS:
				img = R.drawable.press;
				break;
			case Constants.ID_BAR:
				img = R.drawable.bars;
				break;
			case Constants.ID_RUN:
				img = R.drawable.run;
				break;
			case Constants.ID_SQUAT:
				img = R.drawable.squatting;
				break;
		}
		iv.setImageResource(img);
		//add statistics
		showStats(prog_id);
		
		Log.d("TimeLogTag", "onCreateView: "+ String.valueOf(System.currentTimeMillis()-startTime )+ " ms");
		
		return rootView;
	}

	/**
	 * The listener switches on the clicked view's id, and only the share button's id acts.
	 */
	public void clickMe(Button but){
		but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.buttonPCShare:
						FlurryAgent.logEvent("SHARE_BUTTON_PROGRESS_TAPPED " + prog_id);
						// The screenshot is taken before the dialog opens so that file already
						// holds the new image when a dialog button reads it.
						makeScreenShot();
						callShareAler(getActivity());
						break;
				}
			}
		});	
	}
    
	/**
	 * Builds a title-less dialog on a transparent background. Each button gets a listener from
	 * clickMeDialog, which receives the dialog so it can dismiss it.
	 */
	public void callShareAler(Context context){
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_share);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Together with FLAG_DIM_BEHIND below, this darkens the activity behind the dialog by 90
		// percent.
		lp.dimAmount=0.9f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		TextView tvTitle = (TextView)dialog.findViewById(R.id.tvAS);
		Button butInst = (Button) dialog.findViewById(R.id.buttonASInstagram);
		Button butFB = (Button) dialog.findViewById(R.id.buttonASFacebook);
		Button butTW = (Button) dialog.findViewById(R.id.buttonASTwiter);
		Button butOthers = (Button) dialog.findViewById(R.id.buttonASOthers);
		Button butClose = (Button) dialog.findViewById(R.id.buttonASClose);
		
		clickMeDialog(dialog, butInst);
		clickMeDialog(dialog, butFB);
		clickMeDialog(dialog, butTW);
		clickMeDialog(dialog, butOthers);
		clickMeDialog(dialog, butClose);
		
		// The font is loaded from assets and applied to every button but close, which keeps its
		// layout font.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeueLight.ttf");
		tvTitle.setTypeface(font);
		butFB.setTypeface(font);
		butInst.setTypeface(font);
		butOthers.setTypeface(font);
		butTW.setTypeface(font);
		dialog.show();		
	}

	
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Passes the result to the SDK session so it can finish an authorization flow started
	        // from this fragment; onCreate has already made a session active.
	        Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
	    }
	
	/**
	 * One listener per button; the switch on the view id picks the share target.
	 */
	public void clickMeDialog(final Dialog dialog, Button but){
		but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.buttonASInstagram:
						FlurryAgent.logEvent("INSTARGRAM_SHARE_DIALOG_PROGRESS_TAPPED " + prog_id);
						
						// Instagram, Twitter and Facebook share only when a screenshot file exists.
						// Others builds the Uri even if file is null.
						if(file!=null){
							Intent intShare = new Intent(Intent.ACTION_SEND);
							intShare.setType("image/*");
							intShare.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
							intShare.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.text_to_share));
							intShare.setPackage("com.instagram.android");
							startActivity(Intent.createChooser(intShare, "compatible apps:"));
						} 
				
						dialog.dismiss();
												
						break;
					case R.id.buttonASFacebook:
						FlurryAgent.logEvent("FB_SHARE_DIALOG_PROGRESS_TAPPED " + prog_id);
						
						// Substring used below to filter the apps that can receive the image.
						String nameApp = "facebook";
						String sharedText = getResources().getString(R.string.text_to_share) + " "+ getResources().getString(R.string.sharing_link);
						Uri uri = Uri.parse("file://" + file);
						List<Intent> targetedShareIntents = new ArrayList<Intent>();
						Intent share = new Intent(android.content.Intent.ACTION_SEND);
						share.setType("image/jpeg");
						// Lists every activity that accepts an ACTION_SEND of image/jpeg.
						List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);
						if (file != null && !resInfo.isEmpty()){
							// keep only the apps whose package or activity name mentions facebook
							for (ResolveInfo info : resInfo) {
								Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
								targetedShare.setType("image/jpeg");
								// Matching is on lowercased names, so a package or activity name
								// containing the substring anywhere, in any case, is kept.
								if (info.activityInfo.packageName.toLowerCase().contains(nameApp) || 
										info.activityInfo.name.toLowerCase().contains(nameApp)) {
									targetedShare.putExtra(Intent.EXTRA_TEXT, sharedText);
									targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
									targetedShare.setPackage(info.activityInfo.packageName);
									targetedShareIntents.add(targetedShare);
								}
							}
							if (!targetedShareIntents.isEmpty()) {
								// The first matching intent becomes the chooser's target and the
								// rest go in EXTRA_INITIAL_INTENTS, so with three matches the
								// chooser lists all three. With none, nothing is started.
								Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
								chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
								startActivity(chooserIntent);
							}
						}
						break;
					case R.id.buttonASTwiter:
						FlurryAgent.logEvent("TWITER_SHARE_DIALOG_PROGRESS_TAPPED " + prog_id);
						
						if(file!=null){
							Intent intTWShare = new Intent(Intent.ACTION_SEND);
							intTWShare.setType("image/jpg");
							intTWShare.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
							intTWShare.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.text_to_share));
							intTWShare.setPackage("com.twitter.android");
							startActivity(Intent.createChooser(intTWShare, "compatible apps:"));
						} 
						
						dialog.dismiss();
						break;
					case R.id.buttonASOthers:
						FlurryAgent.logEvent("OTHERS_SHARE_DIALOG_PROGRESS_TAPPED " + prog_id);
						
						// No package is set, so the chooser offers every app that accepts the
						// intent.
						Intent intent3 = new Intent(Intent.ACTION_SEND);
						intent3.setType("image/jpg");
						intent3.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
						intent3.setType("text/plain");
						intent3.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_email));
						startActivity(Intent.createChooser(intent3, getString(R.string.share_in)));
						dialog.dismiss();
						break;
					case R.id.buttonASClose:
						FlurryAgent.logEvent("CLOSE_SHARE_DIALOG_PROGRESS_TAPPED " + prog_id);
						dialog.dismiss();
						break;	
				}	
			}
		});	
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	}
	
	/**
	 * tag is the program id. Each stored result becomes a Plot labelled with its formatted date,
	 * in the order the database returns them.
	 */
	public void showStats(int tag){
		ArrayList<WorkoutDate> stats = MyCoachApp.statsDB.getStatsByTag(tag);
		
		ArrayList<Plot> plots = new ArrayList<Plot>();
		for(int i = 0; i < stats.size(); i++){
			// getDate() holds seconds and Date needs milliseconds, e.g. 86400 becomes 86400000.
			// The 1000L keeps the multiplication in long arithmetic.
			Plot p = new Plot(formatDate(new Date(stats.get(i).getDate() * 1000L)), stats.get(i).getValue());
			// Plot ids start at 1000, so the first plot is 1000 and the third is 1002.
			p.setID(i + 1000);
			plots.add(p);
		}

		startTime = System.currentTimeMillis();
		// Uses the sizes computed in initializeLayout; the layout listener later passes the
		// measured size to gv.updateSize.
		gv.addPlot(plots, graph_width, graph_height);
		Log.d("TimeLogTag", "showStat add plot: "+ String.valueOf(System.currentTimeMillis()-startTime )+ " ms");
		String workoutName = "";
		switch (tag) {
		case Constants.ID_PUSH_UP:
			workoutName = getActivity().getResources().getString(R.string.pushUp);
			break;
		case Constants.ID_PUSH_UP_EXTRA:
			workoutName = getActivity().getResources().getString(R.string.pushUp_back);
			break;
		case Constants.ID_PULL_UP:
			workoutName = getActivity().getResources().getString(R.string.pullUp);
			break;
		case Constants.ID_PRESS:
			workoutName = getActivity().getResources().getString(R.string.press);
			break;
		case Constants.ID_BAR:
			workoutName = getActivity().getResources().getString(R.string.bars);
			break;
		case Constants.ID_RUN:
			workoutName = getActivity().getResources().getString(R.string.run);
			break;
		case Constants.ID_SQUAT:
			workoutName = getActivity().getResources().getString(R.string.squatting);
			break;
		}
		workoutName = workoutName.concat(" ").concat(" MAKE IT COOL !");
		BarGraphView graph = new BarGraphView(getActivity(), workoutName);
		Log.d("TimeLogTag", "showStat: " + String.valueOf(System.currentTimeMillis()-startTime )+ " ms");
	}
	
	/**
	 * Below API 18 the pattern is fixed as two-digit day, a space, then two-digit month. From API
	 * 18 the locale's best pattern for day and month is used, which may reorder the fields or
	 * change the separator.
	 */
	@SuppressLint("NewApi") private String formatDate(Date date){
		String s;
		
		//check API Level
		if (Build.VERSION.SDK_INT < 18) {
			SimpleDateFormat formatter = new SimpleDateFormat("dd MM");
			 s = formatter.format(date);
		} else
		{
			// getBestDateTimePattern exists only from API 18, which is why the version check
			// guards it and the NewApi lint is suppressed.
			String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "dd'/'MM");
			s = new SimpleDateFormat(pattern).format(date);
		}
		return s;
	}
	
	/**
	 * Finds the views, wires the share button and sizes the card, graph and button from the screen
	 * size.
	 */
	public void initializeLayout(ViewGroup rootView){
		int card_width,current_margin, card_height;
		
		startTime = System.currentTimeMillis();
		tvTitle  = (TextView) rootView.findViewById(R.id.tvPCTitle);
		iv = (ImageView) rootView.findViewById(R.id.ivPC);
		gv = (CoolGraphView) rootView.findViewById(R.id.gv);
		rlMain = (RelativeLayout) rootView.findViewById(R.id.rlPCMain);
		butShare = (Button) rootView.findViewById(R.id.buttonPCShare);
		
		clickMe(butShare);
		
		getScreenSize();
		
		// sizes are proportional to the screen height
		card_height = height*78/100;
		current_margin = height*294/10000;
		card_width = width-current_margin*2;
		graph_width =card_width-current_margin*2;
		graph_height = height*35/100;
		int imv = height*211/1000;
		but_height = height*119/1000;
		
		// The inflated params are edited in place, so the other rules from the XML layout are
		// kept.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rlMain.getLayoutParams();
		params.width = card_width;
		params.height = card_height;
		params.topMargin = current_margin;
		params.bottomMargin = current_margin;
		rlMain.setLayoutParams(params);
			
		// Fresh params replace the graph's XML params, centring it in the card at the computed
		// size.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(graph_width, graph_height);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		gv.setLayoutParams(params1);
	    
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)butShare.getLayoutParams();		
	    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rlMain.findViewById(R.id.buttonPCShareMock).getLayoutParams();
		
		// The share button is made as wide as the card.
		params2.height = but_height;
		params2.width = card_width;
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    butShare.setLayoutParams(params2);
	    
	    // Reads the graph's real size after layout and passes it to gv.updateSize. The listener is
	    // not removed, so it runs again on every later layout pass.
	    gv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	    	@Override
	    	public void onGlobalLayout() {
	    		graph_width = gv.getMeasuredWidth();
	    		graph_height = gv.getMeasuredHeight();
	    		gv.updateSize(graph_width, graph_height);
	    	}

	    });
	    
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeueLight.ttf");
		butShare.setTypeface(font);
		Log.d("TimeLogTag", "initializeLayout: "+ String.valueOf(System.currentTimeMillis()-startTime )+ " ms");
	}

	
	/**
	 * Measured sizes are only known after layout; before then both are 0.
	 */
	public void makeScreenShot(){
		Bitmap blendedBitmap = null;
		int pic_siz = rlMain.getMeasuredWidth();
		int pic_h = rlMain.getMeasuredHeight();
		
		//prepare drawing cache
        rlMain.setDrawingCacheEnabled(true);
        // getDrawingCache below returns the card's rendered pixels only while the cache is
        // enabled. Disabling it at the end releases that cache.
        rlMain.setDrawingCacheQuality(RelativeLayout.DRAWING_CACHE_QUALITY_HIGH);
        
        if ( rlMain != null )
			try {
				//draw final bitmap
	            blendedBitmap = Bitmap.createScaledBitmap(rlMain.getDrawingCache(), pic_siz, pic_h, false);
	            
	            //create square bitmap
	            blendedBitmap = Bitmap.createBitmap(blendedBitmap,0,(pic_h-pic_siz)/2,pic_siz,pic_siz);
	            // Before this call the card was cropped to a centred square: for a 968x1497 card
	            // the top offset is (1497-968)/2 = 264, keeping rows 264 to 1231. If the crop
	            // throws, the catch shows a toast and blendedBitmap still holds the uncropped
	            // copy, which is then saved.
	            blendedBitmap = drawExcerciseName(blendedBitmap);
			} catch (Exception e) {
				Toast.makeText(getActivity(), "Can not make share", Toast.LENGTH_SHORT).show();
			}
		
        
        if(blendedBitmap != null){
        	// file changes only when a bitmap was made. The bitmap is recycled once its PNG is on
        	// disk.
        	file = saveBitmap(blendedBitmap);
        	blendedBitmap.recycle();		
        }
		
        rlMain.setDrawingCacheEnabled(false);
        butShare.setVisibility(View.VISIBLE);
	}

	/**
	 * Draws onto the passed bitmap through a Canvas and returns that same object, with the title
	 * near the top and the hashtag near the bottom right.
	 */
	private Bitmap drawExcerciseName(Bitmap bitmap){
		int y;
		Resources resources = getResources();
		float scale = resources.getDisplayMetrics().density;
		
		Canvas canvas = new Canvas(bitmap);
		// new antialiased Paint
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		// Colour and size are copied from the on-screen title so the drawn text matches it.
		paint.setColor(tvTitle.getTextColors().getDefaultColor());
		paint.setTextSize((int) tvTitle.getTextSize());
        paint.setTypeface(getTitleTypface());
		String gText = (String) tvTitle.getText();
		Rect bounds = new Rect();
		paint.getTextBounds(gText, 0, gText.length(), bounds);
		// Centres the title horizontally, with its baseline a tenth of the way down, e.g. a
		// 968-pixel bitmap and 400-pixel text give x 284, y 96.
		int x = (bitmap.getWidth() - bounds.width())/2;
		y = bitmap.getHeight()/10;
		canvas.drawText(gText, x, y, paint);
		
		//draw hashtag
		Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint1.setColor(tvTitle.getTextColors().getDefaultColor());
		// The hashtag is two thirds of the title size, e.g. 48 pixels becomes 32.
		paint1.setTextSize((int) (tvTitle.getTextSize()/1.5));
        paint1.setTypeface(getTitleTypface());

		gText = getResources().getString(R.string.sharing_hashtag);
		Rect bounds1 = new Rect();
		paint1.getTextBounds(gText, 0, gText.length(), bounds1);
		// The hashtag's start is placed at 90 percent of the free width, e.g. a 968-pixel bitmap
		// and 300-pixel text give x 601 and y 919, ending 67 pixels short of the right edge.
		int x_hash = (int)((bitmap.getWidth() - bounds1.width())*0.90f);
		int y_hash = (int)(bitmap.getHeight()*0.95f);
		canvas.drawText(gText, x_hash, y_hash, paint1);
			
		return bitmap;
	}
	
	/**
	 * Reads the font from assets again on each call.
	 */
	private Typeface getTitleTypface(){
		return Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeueBold.ttf");
	}
	
	private static Bitmap createSquaredBitmap(Bitmap srcBmp) {
		int dim = Math.max(srcBmp.getWidth(), srcBmp.getHeight());
		Bitmap dstBmp = Bitmap.createBitmap(dim, dim, srcBmp.getConfig());
		dstBmp.setDensity(srcBmp.getDensity());

		Canvas canvas = new Canvas(dstBmp);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(srcBmp, (dim - srcBmp.getWidth()) / 2, (dim - srcBmp.getHeight()) / 2, null);
		return dstBmp;
	}
	
	
	public File saveBitmap(Bitmap bm){
		// The file always has the same path, so each new screenshot overwrites the last one. On an
		// I/O failure null is returned, so nothing is shared.
		String fpath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/temp";
		File dir = new File(fpath);
		if(!dir.exists()){
			dir.mkdirs();	
		}
		File f = new File(dir, "to_share.png");
		try {
			FileOutputStream fOut = new FileOutputStream(f);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return f;
	}
	
	
	/**
	 * From API 17 getRealSize gives the full display, including system bars; below that, getSize
	 * gives the area available to the app. If NoSuchMethodError is thrown, width and height keep
	 * their previous values.
	 */
	@SuppressLint("NewApi")
	private void getScreenSize(){
		Point size = new Point();
		try{
			if(Build.VERSION.SDK_INT >= 17)
				getActivity().getWindowManager().getDefaultDisplay().getRealSize(size);
			else
				getActivity().getWindowManager().getDefaultDisplay().getSize(size);
			
			width = size.x;
		    height = size.y;
		}catch (NoSuchMethodError e){
			
		}
	}

	/**
	 * Only logs each session state change; it takes no action.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	        Log.d("FACEBOOK", state.toString());
	    }
	}
	
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Field initializers run before any constructor body, so statusCallback is ready when onCreate
	 * uses it.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	private boolean pendingPublishReauthorization = false;
	/**
	 * Stays null until an upload returns a photo id.
	 */
	String fbPhotoAddress = null;
	
	/**
	 * The request runs asynchronously, and its outcome arrives in uploadPhotoRequestCallback.
	 */
	public void uploadPhoto(){
		Session session = Session.getActiveSession();
		try {
			Request.newUploadPhotoRequest(session, file, uploadPhotoRequestCallback).executeAsync();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
	    for (String string : subset) {
	        if (!superset.contains(string)) {
	            return false;
	        }
	    }
	    return true;
	}
	
	Request.Callback uploadPhotoRequestCallback = new Request.Callback() {
	    @Override
	    public void onCompleted(Response response) {
	        // An error is only logged. The graph object is still checked below.
	        if (response.getError() != null) {
	            Log.d("FB", "photo upload problem. Error="+response.getError());
	        }
	        Object graphResponse = null;
	        if (response.getGraphObject() != null) {
	            graphResponse = response.getGraphObject().getProperty("id");
	        }
	        // The link is set only when the id is a non-empty String. Otherwise fbPhotoAddress
	        // keeps its previous value.
	        if (graphResponse == null || !(graphResponse instanceof String) || TextUtils.isEmpty((String) graphResponse)) {
	            Log.d("FB", "failed photo upload/no response");
	        } else {
	        	fbPhotoAddress = "https://www.facebook.com/photo.php?fbid=" + graphResponse;
	        }
	    }
	};

	
}

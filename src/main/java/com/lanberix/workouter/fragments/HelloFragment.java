/*
 * Shows one of four onboarding pages, chosen by an integer index stored in the fragment arguments.
 * onCreateView measures the screen, inflates the layout, and calls initializeLayout, which wires
 * views, fonts, button sizes, background and progress dots for that index. setInformation then
 * fills in the title and message. Button clicks are dispatched by view id and page index: each
 * logs an analytics event and then shows a dialog, opens a share chooser, or calls static
 * HelloActivity methods to advance or close. The page-1 time picker saves the chosen hour and
 * minute to Account before advancing.
 */
package com.lanberix.workouter.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.flurry.android.FlurryAgent;
import com.lanberix.coach.HelloActivity;
import com.lanberix.coach.R;
import com.lanberix.workouter.saves.Account;

public class HelloFragment extends Fragment {

	/**
	 * Four-step progress indicator; activateDot sets the image of each dot.
	 */
	private ImageView dot1,dot2,dot3,dot4;

	private TimePicker timePicker;
	/**
	 * Loads the stored account first so its other fields survive, then overwrites only the
	 * notification hour and minute and saves. It advances with index 1, so page 1 moves on only
	 * after a time is actually set.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
               Account acc = new Account();
			acc.getAll(getActivity());
			acc.noti_hours = selectedHour;
			acc.noti_minutes = selectedMinute;
			acc.saveUserInfo(getActivity());
			HelloActivity.rightButtonPushed(1);
		}
	};


	
		Button butLeft,butRight;
	  RelativeLayout rl;
	  TextView tvTitle, tvMessage;
	/**
	 * Display size in pixels, filled by getScreenSize. If that method swallows a
	 * NoSuchMethodError, both stay 0, and the button height and margins computed from them are
	 * also 0.
	 */
	int  width,height;
	
	int id;
	
	/**
	 * The system re-creates a fragment through this empty constructor; onCreate then reads its
	 * page index from the arguments.
	 */
	public HelloFragment() {
	}
	
	/**
	 * i is the page index, 0 to 3, and selects the texts, buttons, background, dot and click
	 * behaviour. It is kept in the arguments.
	 */
	public HelloFragment(int i){
		   this.id = i;
		   Bundle args = new Bundle();
		   args.putInt("id", i);
		   setArguments(args);
	}
	
	
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Re-read from the arguments because a system re-creation goes through the empty
	        // constructor, which never sets the field.
	        id = getArguments().getInt("id");
	   }

	  @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	    
		  
		    
	         ViewGroup rootView = (ViewGroup) inflater.inflate(
	                R.layout.hello_fragment, container, false);
	         // Order matters: initializeLayout builds button sizes from width and height, and
	         // setInformation writes into the text views that initializeLayout looks up.
	         getScreenSize();
	         initializeLayout(rootView);
	         setInformation();
	         
	        return rootView;
	    }
	    
	    
	   // methods   
	  
	  public void setInformation(){
		  
		  // For an index outside 0 to 3 both ids stay 0, and getString(0) throws
		  // Resources.NotFoundException.
		  int title_id = 0,message_id = 0;
		  
		  switch(id){
		  case 0:
			  title_id = R.string.hello_title1;
			  message_id = R.string.hello_message1;
			  break;
		  case 1:
			  title_id = R.string.hello_title2;
			  message_id = R.string.hello_message2;
			  break;
		  case 2:
			  title_id = R.string.hello_title3;
			  message_id = R.string.hello_message3;
			  break;
		  case 3:
			  title_id = R.string.hello_title4;
			  message_id = R.string.hello_message4;
			  break;
		} 
		  
		  
		  tvTitle.setText(getResources().getString(title_id));
		  tvMessage.setText(getResources().getString(message_id));
	  }
	  
	  /**
	   * The same listener code serves both buttons by switching on the clicked view's id. The page
	   * index is read from the field at click time, not when the listener is attached.
	   */
	  public void clickMe(Button but){
			but.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch(v.getId()){
					case R.id.buttonHFLeft:
						// initializeLayout makes the left button visible only on pages 0 and 3. On
						// page 0 it shows the "not ready" dialog; on page 3 it closes the activity
						// without a Facebook login.
						if(id!=3) {
							callNotReadyAler(getActivity());
							FlurryAgent.logEvent("NOT_READY_BUTTON_HELLO_SCREEN_TAPPED");
						} else{
							FlurryAgent.logEvent("NO_FB_LOGIN_BUTTON_HELLO_SCREEN_TAPPED");
							HelloActivity.closeActivityWithoutLoginFB();
						}
						break;
					case R.id.buttonHFRight:
						// Page 0 advances at once. Page 1 only opens the time picker, and
						// advancing happens in timePickerListener, so cancelling the picker leaves
						// the page unchanged. Page 2 starts the share chooser and advances
						// immediately, without waiting for any result.
						switch (id){
						case 0:
							FlurryAgent.logEvent("READY_BUTTON_HELLO_SCREEN_TAPPED");
							HelloActivity.rightButtonPushed(id);
							break;
						case 1:
							FlurryAgent.logEvent("SET_TIME_BUTTON_HELLO_SCREEN_TAPPED");
							callTimePickerAler(getActivity());
							break;
						case 2:
							FlurryAgent.logEvent("INVITE_FRIEND_BUTTON_HELLO_SCREEN_TAPPED");
							Intent sendIntent = new Intent();
							sendIntent.setAction(Intent.ACTION_SEND);
							sendIntent.setType("text/plain");
							sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.invte_friends_message));
							// createChooser makes the app picker appear even if the user set a
							// default app for plain-text sends.
							startActivity(Intent.createChooser(sendIntent, getString(R.string.share_in)));
						    HelloActivity.rightButtonPushed(id);
							break;
						case 3:
							FlurryAgent.logEvent("LOGIN_FB_BUTTON_HELLO_SCREEN_TAPPED");
							HelloActivity.rightButtonPushed(id);
							break;
						}
						break;
					}
				}
			});
		}
	  
	  public void callTimePickerAler(Context context){


		  // The picker opens at 19:00 in 24-hour mode, whatever time is already stored in Account.
		  TimePickerDialog mTimePicker = new TimePickerDialog(context, timePickerListener, 19, 0,true);

		  mTimePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  // Color 0 is fully transparent, so only the picker content is drawn. The 0.90 dim,
		  // applied once FLAG_DIM_BEHIND is added, darkens almost all of the screen behind it.
		  mTimePicker.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		  WindowManager.LayoutParams lp = mTimePicker.getWindow().getAttributes();
		  lp.dimAmount=0.90f;
		  mTimePicker.getWindow().setAttributes(lp);
		  mTimePicker.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		  mTimePicker.show();

	  };
	  
	   public void callNotReadyAler(Context context){
		 	// Declared final so the close button's anonymous listener can dismiss it.
		 	final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_alert);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	        lp.dimAmount=0.90f;
	        dialog.getWindow().setAttributes(lp);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			
			
			// These look up views inside the dialog's own content after setContentView. As locals
			// they shadow the fields, so the page's title and message stay untouched.
			TextView tvTitle =  (TextView) dialog.findViewById(R.id.tvCATitle);
			TextView tvMessage  = (TextView) dialog.findViewById(R.id.tvCAMessage);
			Button butClose = (Button) dialog.findViewById(R.id.buttonCAClose);
			tvTitle.setText(getResources().getString(R.string.not_ready_title));
			tvMessage.setText(getResources().getString(R.string.not_ready_message));
			//TYPEFACE
			Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeueLight.ttf" );
			
			tvTitle.setTypeface(font);
			tvMessage.setTypeface(font);
			
			
			butClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
	        
			dialog.show();
	   }
	  	
	  /**
	   * These lifecycle overrides only forward to the superclass and add no behaviour.
	   */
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
	    
	    public void initializeLayout(ViewGroup rootView){


			 dot1 =(ImageView) rootView.findViewById(R.id.ivDotOne);
			 dot2 =(ImageView) rootView.findViewById(R.id.ivDotTwo);
			 dot3 =(ImageView) rootView.findViewById(R.id.ivDotThree);
			 dot4 =(ImageView) rootView.findViewById(R.id.ivDotFour);


	    	 //TextViews
	    	 tvTitle = (TextView) rootView.findViewById(R.id.tvHFTitle);
	    	 tvMessage = (TextView) rootView.findViewById(R.id.tvHFMessage);
	    	 
	    	 //TYPEFACE
	    	 Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeueLight.ttf" );
	    	 Typeface fontBlack = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeueBold.ttf" );
	    	 tvTitle.setTypeface(fontBlack);
	    	 tvMessage.setTypeface(font);
	    	 
	    	 //Buttons
	    	 butLeft = (Button) rootView.findViewById(R.id.buttonHFLeft);
	    	 butRight = (Button) rootView.findViewById(R.id.buttonHFRight);
	    	 rl = (RelativeLayout) rootView.findViewById(R.id.rlHFMain);
	    	 
	    	 butLeft.setTypeface(font);
	    	 butRight.setTypeface(font);
	    	 
	    	 //BUTTON CLICKS
	    	 clickMe(butLeft);
	    	 clickMe(butRight);
	     	 
	     	 //LAYOUT CHANGING
	    	 int margin = height/20;
	    	 // Both sizes scale with screen height. For a height of 1920: margin = 96 and
	    	 // buttonHeight = 192.
	    	 int buttonHeight = height/10;
	    	 RelativeLayout.LayoutParams paramsL = new RelativeLayout.LayoutParams(width, buttonHeight);
	    	 paramsL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    	 paramsL.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    	 paramsL.bottomMargin = margin;
	    	 paramsL.leftMargin = margin;
	    	 paramsL.rightMargin = margin;
	    	 
	    	 RelativeLayout.LayoutParams paramsR = new RelativeLayout.LayoutParams(width, buttonHeight);
	    	 paramsR.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    	 paramsR.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    	 // This stacks the right button above the left one with a gap of a quarter margin.
	    	 // With height 1920: (int)(96 × 1.25) + 192 = 312, which leaves 312 − 96 − 192 = 24 px
	    	 // between them.
	    	 paramsR.bottomMargin = (int)(margin*1.25f)+buttonHeight;
	    	 paramsR.rightMargin = margin;
	    	 paramsR.leftMargin = margin;
	    	 
	    	 // Same rules and margins as paramsL. Pages 1 and 2 use it to put their single button
	    	 // at the bottom.
	    	 RelativeLayout.LayoutParams paramsC = new RelativeLayout.LayoutParams(width, buttonHeight);
	    	 paramsC.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    	 paramsC.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    	 paramsC.bottomMargin = margin;
	    	 paramsC.leftMargin = margin;
	    	 paramsC.rightMargin = margin;
	    	
		int back_id = 0;
		// Pages 0 and 3 show two stacked buttons. Pages 1 and 2 show only the right button,
		// centred at the bottom. Each page also picks its own background and dot count.
		switch (id){
		case 0:
			butLeft.setVisibility(View.VISIBLE);
			butLeft.setLayoutParams(paramsL);
			butRight.setLayoutParams(paramsR);
			butRight.setText(getResources().getString(R.string.hello_but_ready));
			butLeft.setText(getResources().getString(R.string.hello_but_not_ready));
			back_id = R.drawable.hello_one;
			activateDot(1);
			break;
		case 1:
			butRight.setLayoutParams(paramsC);
			butRight.setText(getResources().getString(R.string.hello_but_select_time));
			back_id = R.drawable.hello_two;
			activateDot(2);
			break;
		case 2:
			butRight.setLayoutParams(paramsC);
			butRight.setText(getResources().getString(R.string.hello_but_call_friend));
			back_id = R.drawable.hello_three;
			activateDot(3);
			break;
		case 3:
			butLeft.setVisibility(View.VISIBLE);
			butLeft.setLayoutParams(paramsL);
			butRight.setLayoutParams(paramsR);
			butRight.setText( getResources().getString(R.string.login_fb));
			butLeft.setText(getResources().getString(R.string.cancel));
			back_id = R.drawable.hello_four;
			activateDot(4);
			break;
		}
		// For an unknown index back_id stays 0, and the background from the layout is kept.
		if(back_id!=0) rl.setBackgroundResource(back_id);
				
	    	

	    }

	/**
	 * Every dot is first reset to dot_active, then dots 1 through activeDotNum are switched to
	 * dot_unactive. Page 3 therefore shows three dot_unactive dots and one dot_active. A value
	 * outside 1 to 4 leaves all four dot_active.
	 */
	private void activateDot(int activeDotNum){
		dot1.setImageResource(R.drawable.dot_active);
		dot2.setImageResource(R.drawable.dot_active);
		dot3.setImageResource(R.drawable.dot_active);
		dot4.setImageResource(R.drawable.dot_active);
		switch (activeDotNum){
			case 1:
				dot1.setImageResource(R.drawable.dot_unactive);
				break;
			case 2:
				dot1.setImageResource(R.drawable.dot_unactive);
				dot2.setImageResource(R.drawable.dot_unactive);
				break;
			case 3:
				dot1.setImageResource(R.drawable.dot_unactive);
				dot2.setImageResource(R.drawable.dot_unactive);
				dot3.setImageResource(R.drawable.dot_unactive);
				break;
			case 4:
				dot1.setImageResource(R.drawable.dot_unactive);
				dot2.setImageResource(R.drawable.dot_unactive);
				dot3.setImageResource(R.drawable.dot_unactive);
				dot4.setImageResource(R.drawable.dot_unactive);
				break;
		}
	}
	
	 @SuppressLint("NewApi")
	private void getScreenSize() {
	        Point size = new Point();
	        // A NoSuchMethodError is caught and ignored, leaving width and height at their
	        // previous values, which are 0 on first use.
	        try {
	            // From API 17, getRealSize reports the full display including system decoration
	            // areas. The older getSize call can report a smaller usable area.
	            if (Build.VERSION.SDK_INT >= 17) {
	                getActivity().getWindowManager().getDefaultDisplay().getRealSize(size);
	            } else {
	                getActivity().getWindowManager().getDefaultDisplay().getSize(size);
	            }
	            width = size.x;
	            height = size.y;
	        } catch (NoSuchMethodError e) {

        	}       	    	
	    
}
	
}

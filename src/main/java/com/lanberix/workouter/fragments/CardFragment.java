/*
 * Shows one workout program as a full-screen card whose sizes come from the screen's pixel size,
 * and whose status text and fade color come from the program's last activity time measured against
 * wait and to-do windows read from Constants. onCreate restores the program by the id in the
 * arguments when the fragment was re-created. onCreateView measures the screen before laying out
 * the views. onResume refreshes the status and either runs a per-second countdown or shows the go
 * button, and onPause cancels that countdown. Tapping the card opens TimerWorkoutActivity for the
 * id, except while waiting with no unfinished workout; the delete button opens a confirmation
 * dialog.
 */
package com.lanberix.workouter.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.lanberix.coach.R;
import com.lanberix.coach.StartActivity;
import com.lanberix.coach.TimerWorkoutActivity;
import com.lanberix.coach.api.Constants;
import com.lanberix.mycoach.app.MyCoachApp;
import com.lanberix.workouter.database.Program;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The program it shows is set by the constructor or by onCreate, and views are looked up once in
 * initializeLayout.
 */
public class CardFragment extends Fragment {

    ImageView backgroundIV, goButtonIV;
    RelativeLayout rlMain, rlFade, rlFadeDouble;

    private RelativeLayout countDownCircOneRL;
    private RelativeLayout countDownCircTwoRL;
    private RelativeLayout countDownCircThreeRL;
    private ProgressBar leftTimeProgressBar;
    private RelativeLayout countDownLayoutRL;
    private TextView leftTimeTV;
    /**
     * Created only by onResume when the wait period is still running, so it can be null when
     * onPause runs.
     */
    private CountDownTimer countDownTimer;

    TextView tvTitle, tvMessage;
    Program programm;
    /**
     * Filled in pixels by getScreenSize; if that call fails they stay 0, and every size computed
     * from them becomes 0 or negative.
     */
    int width;
    int height;
    /**
     * Used by the layout, the Constants lookups and every click handler, so it must be set before
     * onCreateView runs.
     */
    int prog_id;
    Button butDelete;

    private ViewGroup rootView;




    /**
     * The system re-creates a fragment through this empty constructor; onCreate then reads its
     * program again by the id kept in its arguments.
     */
    public CardFragment() {
    }

    /**
     * The program is fixed when the fragment is built. Its id is cached for use by the click
     * handlers and the constant lookups, and kept in the arguments.
     */
    public CardFragment(Program prog){
        this.programm = prog;
        prog_id = prog.getID();
        Bundle args = new Bundle();
        args.putInt("id", prog_id);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is set only when this instance was built with the Program constructor; after
        // the system re-creates the fragment it is empty, so the program is read from the database
        // by the saved id.
        if (programm == null) {
            prog_id = getArguments().getInt("id");
            programm = MyCoachApp.db.getProgrammById(prog_id);
        }
    }

    // the main method when we intialize our program Card. Here we intialize layout and all view objects separately so we could use them when it is needed in a whole programm
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(
                R.layout.card_fragment, container, false);
        // Must run before initializeLayout, because all card, circle and button sizes are computed
        // from width and height.
        getScreenSize();

        initializeLayout(rootView, prog_id);
        return rootView;
    }


    // this method creates layout objects and adjust their size,position,font and behaviour
    public void initializeLayout(ViewGroup rootView, final int prog_id) {
        tvTitle = (TextView) rootView.findViewById(R.id.tvCardTitle);
        tvMessage = (TextView) rootView.findViewById(R.id.tvCardMessage);
        backgroundIV = (ImageView) rootView.findViewById(R.id.ivCard);
        rlFade = (RelativeLayout) rootView.findViewById(R.id.rlCardFade);
        goButtonIV = (ImageView) rootView.findViewById(R.id.rlCFGo);
        rlFadeDouble = (RelativeLayout) rootView.findViewById(R.id.rlCFFadeDouble);
        countDownCircOneRL = (RelativeLayout) rootView.findViewById(R.id.rlTWCircleOne);
        countDownCircTwoRL = (RelativeLayout) rootView.findViewById(R.id.rlTWCircleTwo);
        countDownCircThreeRL = (RelativeLayout) rootView.findViewById(R.id.rlTWCircleThree);
        countDownLayoutRL = (RelativeLayout) rootView.findViewById(R.id.rlTWProgressWeel);
        leftTimeTV = (TextView) rootView.findViewById(R.id.tvProgressWheel);
        leftTimeProgressBar = (ProgressBar) rootView.findViewById(R.id.barTimer);
        butDelete = (Button) rootView.findViewById(R.id.buttonCFDelete);

        // The fonts are loaded from app assets on each layout pass.
        Typeface fontBlack = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeueBold.ttf");
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeueLight.ttf");
        tvTitle.setTypeface(fontBlack);
        tvMessage.setTypeface(font);

        // lets resize the main card layout and set its margins
        rlMain = (RelativeLayout) rootView.findViewById(R.id.rlCFMain);

        // Integer arithmetic truncates. For a 1080x1920 screen: card_height 1497, margin 56,
        // card_width 1080-112 = 968, fade_height 405, go_size 470, pwS 756.
        int card_height = height * 78 / 100;
        int margin = height * 294 / 10000;
        int card_width = width - margin * 2;
        int fade_height = height * 211 / 1000;
        int go_size = height * 245 / 1000;

        int pwS = width * 7 / 10;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlMain
                .getLayoutParams();
        params.width = card_width;
        params.height = card_height;
        params.topMargin = margin;
        params.bottomMargin = margin;
        rlMain.setLayoutParams(params);


        // in the same way we resize progress wheel and put it in the center of the screen
        RelativeLayout.LayoutParams circleThreeParams = (RelativeLayout.LayoutParams) countDownCircThreeRL.getLayoutParams();
        circleThreeParams.width = pwS;
        circleThreeParams.height = pwS;
        circleThreeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        countDownCircThreeRL.setLayoutParams(circleThreeParams);

        // Each inner circle is one margin smaller than the one around it, so with the numbers
        // above the diameters are 756, 700 and 644, all centered.
        pwS -= margin;
        RelativeLayout.LayoutParams circleTwoParams = (RelativeLayout.LayoutParams) countDownCircTwoRL.getLayoutParams();
        circleTwoParams.width = pwS;
        circleTwoParams.height = pwS;
        circleTwoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        countDownCircTwoRL.setLayoutParams(circleTwoParams);

        pwS -= margin;
        RelativeLayout.LayoutParams circleOneParams = (RelativeLayout.LayoutParams) countDownCircOneRL.getLayoutParams();
        circleOneParams.width = pwS;
        circleOneParams.height = pwS;
        circleOneParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        countDownCircOneRL.setLayoutParams(circleOneParams);


        // first create fading colored view right (the view behind go button)
        RelativeLayout.LayoutParams fadeParams = (RelativeLayout.LayoutParams) rlFade.getLayoutParams();
        fadeParams.height = fade_height;
        rlFade.setLayoutParams(fadeParams);

        // second fade view that works as a mask
        rlFadeDouble.setLayoutParams(fadeParams);

        // then resize the main go button
        RelativeLayout.LayoutParams goParams = new RelativeLayout.LayoutParams(go_size, go_size);
        goParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        goButtonIV.setLayoutParams(goParams);

        // Init delete button
        butDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The program id is part of the event name, so each program logs a separate event.
                FlurryAgent.logEvent("WORKOUT_DELETE_TAPPED " + prog_id);
                callDeleteAlert(prog_id);
            }
        });

        // we set right image and text here
        int img = Constants.getProgramImageId(prog_id);
        int title = Constants.getProgramNameStringId(prog_id);
        try {
            backgroundIV.setImageResource(img);
            tvTitle.setText(getResources().getString(title));
        } catch (Exception exception) {
            try {
                exception.printStackTrace();
                Crashlytics.log("Exception when set name and image of program with id = " + String.valueOf(prog_id));
            } catch (Exception toException) {
                toException.printStackTrace();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the timer here keeps onTick from updating views while the fragment is paused;
        // onResume builds a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs first so the message, color and click listener match the current time before the
        // countdown branch is chosen.
        updateCurrentState();

        // All three values are compared in seconds, so getLastActivity is treated as epoch
        // seconds.
        final long next_time = Constants.getProgramWaitTimeInSeconds(prog_id);
        final long cur_time = System.currentTimeMillis() / 1000;
        final long last_time = programm.getLastActivity();

        // still in the wait period and no unfinished workout - display the countdown timer
        if ((cur_time - last_time < next_time) && programm.getDoneTimes() <= 0) {
            countDownLayoutRL.setVisibility(View.VISIBLE);
            goButtonIV.setVisibility(View.INVISIBLE);
            int leftTime = (int) (next_time - (cur_time - last_time));
            countDownTimer = new CountDownTimer(leftTime * 1000, 1000) {

                @Override
                public void onTick(long leftTimeInMilliseconds) {
                    // The bar's maximum is the whole wait, and progress is recomputed from the
                    // wall clock on each tick rather than from the tick argument, so it falls
                    // toward 0 as the wait ends.
                    leftTimeProgressBar.setMax((int) next_time);
                    long cur_time = System.currentTimeMillis() / 1000;

                    leftTimeProgressBar.setSecondaryProgress((int) next_time);
                    int leftTime = (int) (next_time - (cur_time - last_time));
                    leftTimeProgressBar.setProgress(leftTime);

                    SimpleDateFormat formater = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                    formater.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // The seconds are formatted as a UTC date so HH:mm:ss reads as a duration, for
                    // example 2600 s shows 00:43:20.
                    leftTimeTV.setText(formater.format(new Date(leftTime * 1000L)));

                    // Restarts the pulse on all three circles on every tick.
                    showCirculeAnimation();
                }

                @Override
                public void onFinish() {
                    // After the wait ends, updateCurrentState moves the card out of the grey
                    // branch, so the tap listener stays set.
                    countDownLayoutRL.setVisibility(View.INVISIBLE);
                    goButtonIV.setVisibility(View.VISIBLE);
                    updateCurrentState();
                }
            }.start();
        } else {
            countDownLayoutRL.setVisibility(View.INVISIBLE);
            goButtonIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the tap listener unconditionally first; only the grey waiting branch removes it again,
     * so this order decides whether the card can be tapped.
     */
    private void updateCurrentState() {


        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), TimerWorkoutActivity.class);
                intent.putExtra("id", prog_id);

                FlurryAgent.logEvent("WORKOUT_CARD_TAPPED");

                startActivity(intent);
                // Uses the custom enter animation with no exit animation for the leaving screen.
                getActivity().overridePendingTransition(R.anim.activity_in, 0);

            }
        });

        final long next_time = Constants.getProgramWaitTimeInSeconds(prog_id);
        long todo_time = Constants.getProgramToDoTimeInSeconds(prog_id);
        long cur_time = System.currentTimeMillis() / 1000;
        long last_time = programm.getLastActivity();

        int color;
        int message_id;

        // An unfinished workout (done times above 0) takes priority over every timing case.
        // Example with wait 3600 and to-do 7200: elapsed 1000 s gives grey, 5000 s gives green
        // (3600 <= 5000 < 10800), and 20000 s gives red.
        if (programm.getDoneTimes() > 0) {

            color = R.color.blue_color;
            message_id = R.string.workout_not_finished;

        } else if (cur_time - last_time < next_time) {
            // if current timestamp is less then recovery - then.. we have fresh results

            color = R.color.grey_color;
            message_id = R.string.program_wait_time;
            // While waiting, tapping the card does nothing; the countdown in onResume shows the
            // remaining time instead.
            rootView.setOnClickListener(null);


        } else if (cur_time - last_time >= next_time && cur_time - last_time < (todo_time + next_time)) {
            // we are in todo time period
            color = R.color.green_color;
            message_id = R.string.best_time;

        } else if (cur_time - last_time > next_time && cur_time - last_time > (todo_time + next_time)) {
            // last time was setted before & not in todo time - it means that we have to do again
            color = R.color.red_color;
            message_id = R.string.lost_the_best_time;

        } else {
            color = R.color.red_color;
            message_id = R.string.lost_the_best_time;

        }
        tvMessage.setText(getResources().getString(message_id));
        // Turns the color resource id into its ARGB value before applying it to the fade view.
        rlFade.setBackgroundColor(getResources().getColor(color));
    }


    public void showCirculeAnimation() {
        // Skipped when the fragment has no activity, because the animation needs a context to
        // load.
        if (getActivity() != null) {
            Animation anim =
                    AnimationUtils.loadAnimation(getActivity(), R.anim.circule_anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });

            // One Animation instance drives all three circles, so they pulse in step. Its listener
            // methods do nothing.
            countDownCircOneRL.startAnimation(anim);
            countDownCircTwoRL.startAnimation(anim);
            countDownCircThreeRL.startAnimation(anim);
        }
    }


    // getting size of the screen using android methods in the right way for all versions
    @SuppressLint("NewApi")
    private void getScreenSize() {
        Point size = new Point();
        try {
            // On API 17 and later getRealSize includes system decoration areas; the older getSize
            // reports the area available to the app.
            if (android.os.Build.VERSION.SDK_INT >= 17) {
                getActivity().getWindowManager().getDefaultDisplay().getRealSize(size);
            } else {
                getActivity().getWindowManager().getDefaultDisplay().getSize(size);
            }
            width = size.x;
            height = size.y;
        } catch (NoSuchMethodError e) {

        }
    }


    /**
     * Builds a title-less dialog with a transparent window so only the delete_alert layout shows.
     */
    public void callDeleteAlert(final int prog_id) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Together with FLAG_DIM_BEHIND, this darkens the screen behind the dialog to 90 percent.
        lp.dimAmount=0.9f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvDATitle);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDAMessage);
        Button butClose = (Button) dialog.findViewById(R.id.buttonDAClose);
        Button butDelete = (Button) dialog.findViewById(R.id.buttonDADelete);


        // The light font is applied to the title, message and delete button but not to the close
        // button.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "HelveticaNeueLight.ttf");

        tvTitle.setTypeface(font);
        butDelete.setTypeface(font);
        tvMessage.setTypeface(font);


        butClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("CANCELED_WORKOUT_DELETE " + prog_id);
                dialog.dismiss();
            }
        });
        butDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion goes through a static method on StartActivity. The event is logged
                // before the dialog closes.
                StartActivity.deleteExercise(prog_id);
                FlurryAgent.logEvent("WORKOUT_DELETED " + prog_id);
                dialog.dismiss();
            }
        });

        dialog.show();


    }
}

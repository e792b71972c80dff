package com.book.wallpaper.bookbackgrounds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Full-screen screen that shows the "dover" text in white, centred, for pint milliseconds, then
 * returns RESULT_OK so handleResult goes on to show the ad.
 */
public class timor extends Activity {
    String message;
    long durationMs;
    Bundle extras;
    String resultKey;
    SharedPreferences prefs;
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();

        // Without extras the duration is 0, no timer starts and the screen stays until the user
        // leaves it.
        if (extras == null) {
            durationMs = 0L;
            message = "";
        } else {
            durationMs = extras.getLong("pint");
            message = extras.getString("dover");
        }

        prefs = getSharedPreferences("abhinava", Context.MODE_PRIVATE);
        // Read once here and used as the name of the extra in the result intent.
        resultKey = prefs.getString("balamurugan", "");
        prefs.edit().putString("interim", prefs.getString("outward", "")).apply();

        // no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //to make this activity full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //to crreate programmitcally a relative layout spanning the whole screen
        RelativeLayout relLayout = new RelativeLayout(this);
        //for text
        TextView text = new TextView(this);
        //provide relative layout parameters for the layout
        RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relLayout.setLayoutParams(relParam);
        // specify the text
        text.setText(message);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        text.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams txtparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtparams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // add the textview to the layout
        relLayout.addView(text, txtparams);
        setContentView(relLayout);

        // close with RESULT_OK once the delay has passed
        if (durationMs > 0) {
            // The interval equals the duration, so only onFinish matters; onTick is left empty on
            // purpose.
            timer = new CountDownTimer(durationMs, durationMs) {

                @Override
                public void onFinish() {
                    Intent intent = new Intent();
                    intent.putExtra(resultKey, "");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

/*
 * An Activity screen that takes its labels, preference keys and links from the "abhinava"
 * SharedPreferences, and its behavior from a JSON config stored under "ideally" and parsed into
 * inbanathan. onCreate fills the buttons and texts. It then builds blessing rules from salisbury31
 * and salisbury32 and checks producer's counters against them to decide whether to call
 * producer.loadAndShow for primaryKey and producer.preload for secondaryKey. Three click listeners
 * share the activity's fields and preferences. The first opens a link for this package, a
 * configured web link or mythology; the second shows the item preloaded for secondaryKey or
 * finishes; the third finishes. The "interim" preference is written at several points, and
 * onResume compares it with the stored states to decide whether the screen stays open.
 */
package com.book.wallpaper.bookbackgrounds;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class fronts extends Activity {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Button shareButton;
    Button moreButton;
    String counselorsValue;
    String caresValue;
    String lengthValue;
    String kickingValue;
    String watertownValue;
    String searchableValue;
    String browsePrefix;
    String fallbackPrefix;
    String electionsValue;
    String webPrefix;
    String blakeValue;
    String fallbackValue;
    String categoryValue;
    /**
     * Parsed in onCreate and added as intent flags to the web link that ShareListener opens.
     */
    int flags;
    /**
     * homeState is written to "interim" on create, on destroy and after each later resume.
     * onResume compares "interim" with outwardState, breakfastsState and this value, in that
     * order.
     */
    String homeState;
    String outwardState;
    String breakfastsState;
    /**
     * Written to "interim" just before the web link is started.
     */
    String meritsState;

    /**
     * Counters loaded from preferences once in onCreate. launchCount+installCount and
     * tapCount+tapBonus drive the rating decision, and the sum of the first two also drives the
     * parity test in ShareListener.
     */
    long launchCount;
    long installCount;
    long tapCount;
    long tapBonus;
    long viewCount;
    /**
     * Mirrors "sandwiches". It is raised in memory together with the stored value, so later checks
     * in the same instance see the share.
     */
    long shareCount;
    /**
     * Reset in onCreate and raised in onResume, so the resume that follows creation is counted as
     * 1 and skipped.
     */
    long resumeCount;
    /**
     * Mirrors "axial". Once it reaches 5, the rating branch is no longer taken, and share clicks
     * take the other path.
     */
    long adCount;

    inbanathan defaultConfig;

    private InterstitialAd interstitialAd;

    /**
     * primaryKey is paired with the salisbury31 rule and secondaryKey with the salisbury32 rule.
     * thirdKey is only passed to producer.showCount.
     */
    String primaryKey;
    String secondaryKey;
    String thirdKey;
    String hatchTag;
    String wizardsTag;
    /**
     * Package name that openLink prefers among the activities that resolve the browse link.
     */
    String expectedPackage;
    String placeholder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resumeCount = 0;

        defaultConfig = new inbanathan();

        prefs = getSharedPreferences("abhinava", MODE_PRIVATE);

        homeState = prefs.getString("marital", "");
        primaryKey = prefs.getString("encarta", "");
        secondaryKey = prefs.getString("algebra", "");
        outwardState = prefs.getString("outward", "");
        breakfastsState = prefs.getString("breakfasts", "");
        meritsState = prefs.getString("merits", "");
        thirdKey = prefs.getString("lagan", "");
        hatchTag = prefs.getString("will", "");
        wizardsTag = prefs.getString("dandapaani", "");
        expectedPackage = prefs.getString("analyses", "");
        placeholder = "";
        watertownValue = prefs.getString("watertown", "");
        lengthValue = prefs.getString("length", "");
        caresValue = prefs.getString("cares", "");
        kickingValue = prefs.getString("kicking", "");
        counselorsValue = prefs.getString("counselors", "");
        electionsValue = prefs.getString("elections", "");
        searchableValue = prefs.getString("searchable", "");
        browsePrefix = prefs.getString("cope", "");
        fallbackPrefix = prefs.getString("roberto", "");
        webPrefix = prefs.getString("spring", "");
        blakeValue = prefs.getString("blake", "");
        fallbackValue = prefs.getString("mice", "");
        categoryValue = prefs.getString("lilies", "");
        // Reads "flap", or fallbackValue when that key is absent; the result must be a decimal
        // int.
        flags = Integer.parseInt(prefs.getString("flap", fallbackValue));

        // Sets the starting value of "interim". onResume, onDestroy and ShareListener overwrite it
        // later.
        getSharedPreferences("abhinava", MODE_PRIVATE).edit().putString("interim", homeState).apply();

        Gson gson = new Gson();
        // MoreListener and onResume parse "ideally" again on each use, so they see later changes.
        // ShareListener parses it only once, when it is created.
        inbanathan config = gson.fromJson(prefs.getString("ideally", ""), inbanathan.class);

        launchCount = prefs.getLong("projects", 0);
        installCount = prefs.getLong("panda", 0);
        tapCount = prefs.getLong("attracts", 0);
        tapBonus = prefs.getLong("landmarks", 0);
        viewCount = prefs.getLong("voice", 0);
        shareCount = prefs.getLong("sandwiches", 0);
        adCount = prefs.getLong("axial", 0);

        setContentView(R.layout.sentenced);

        shareButton = (Button) findViewById(R.id.aafreen);
        shareButton.setText(prefs.getString("darren", ""));
        moreButton = (Button) findViewById(R.id.elijah);
        moreButton.setText(prefs.getString("moss", ""));

        shareButton.setOnClickListener(new ShareListener(this));

        moreButton.setOnClickListener(new MoreListener(this));

        Button evaluatorsButton = (Button) findViewById(R.id.eha);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.censorship);
        // Hidden by default and made visible only in the rating branch below.
        ratingBar.setVisibility(View.GONE);

        evaluatorsButton.setOnClickListener(new ExitListener(this));

        // blessing splits its argument, so a null rule is replaced by an empty string. That gives
        // a rule whose numbers are all 0.
        if (config.salisbury31 == null) {
            config.salisbury31 = "";
        }

        producer.loadSettings(this);
        blessing rl = new blessing(config.salisbury31);
        boolean openPrimaryRule = false;

        // The primary rule needs all four conditions: showCount below rl.first, clickCount below
        // rl.third, no recorded "sandwiches", and "recipient" set. Only then is eventDue consulted.
        if (producer.showCount(this, primaryKey) < rl.first && producer.clickCount(this, primaryKey) < rl.third
                && prefs.getLong("sandwiches", 0) < 1 && prefs.getBoolean("recipient", false)) {
            // eventDue receives the rule's fourth, fifth (at least 1) and sixth values.
            // openPrimaryRule is set nowhere else.
            if (producer.eventDue(this, primaryKey, rl.fourth, rl.fifth, rl.sixth)) {
                openPrimaryRule = true;
            }
        }

        // The rating text and bar appear only when showCount for thirdKey is 0, the primary rule did
        // not open, no share is recorded and "axial" is below 5.
        if (producer.showCount(this, thirdKey) == 0 && openPrimaryRule == false && shareCount < 1 && adCount < 5) {
            TextView txtView = findViewById(R.id.imaginary);
            txtView.setText(prefs.getString("daarun", ""));
            ratingBar.setVisibility(View.VISIBLE);
            gson = new Gson();
            config = gson.fromJson(prefs.getString("ideally", ""), inbanathan.class);
            if (config.salisbury32 == null) {
                config.salisbury32 = "";
            }
            new blessing(config.salisbury32);
            boolean checkRating = false;
            // In this branch showCount for thirdKey is 0, so the first clause is always false;
            // only the orman and deveshwar tests decide. checkRating is true when both tests fail,
            // or when either holds and both tapCount+tapBonus > 15 and launchCount+installCount >
            // 1. Example: launch 2 and install 1 with orman 5 gives 3 <= 5; taps 10 plus bonus 3
            // gives 13 <= 15, so checkRating stays false.
            if ((prefs.getBoolean("recipient", false) && producer.showCount(this, thirdKey) != 0)
                    || (launchCount + installCount) <= config.orman || !config.deveshwar.equals(categoryValue)) {
                if ((tapCount + tapBonus) <= 15 || (launchCount + installCount) <= 1) {
                    checkRating = false;
                } else {
                    checkRating = true;
                }
            } else {
                checkRating = true;
            }
            if (checkRating) {
                // shareButton is pointed at the elijah view only long enough to hide it, then
                // pointed back at aafreen, which is centered on its own.
                shareButton = (Button) findViewById(R.id.elijah);
                shareButton.setVisibility(View.GONE);
                shareButton = (Button) findViewById(R.id.aafreen);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
                // Passing 0 removes the ALIGN_PARENT_RIGHT rule before CENTER_IN_PARENT is added.
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                shareButton.setLayoutParams(lp);
                editor = prefs.edit();
                // The stored "axial" and adCount both go up by one, and prefs is fetched again
                // after apply.
                editor.putLong("axial", prefs.getLong("axial", 0) + 1);
                editor.apply();
                prefs = getSharedPreferences("abhinava", MODE_PRIVATE);
                adCount++;
            }
        } else {
            TextView txtView = findViewById(R.id.imaginary);
            txtView.setText(prefs.getString("educating", ""));
        }

        TextView txtView = findViewById(R.id.youths);
        txtView.setText(prefs.getString("nabhoj", ""));

        txtView = findViewById(R.id.situation);
        txtView.setText(prefs.getString("browning", ""));

        // rl still holds the salisbury31 rule here; it is rebuilt from salisbury32 just below.
        if (openPrimaryRule) {
            // setNetwork gets the rule's lowercased key before loadAndShow gets the rule's value
            // and second field.
            producer.setNetwork(rl.key);
            producer.loadAndShow(rl.value, this, rl.second, primaryKey);
        }

        if (config.salisbury32 == null) {
            config.salisbury32 = "";
        }
        rl = new blessing(config.salisbury32);
        // Same gate as the primary rule, but without the eventDue check.
        if (producer.showCount(this, secondaryKey) < rl.first && producer.clickCount(this, secondaryKey) < rl.third
                && prefs.getLong("sandwiches", 0) < 1 && prefs.getBoolean("recipient", false)) {
            // This only preloads. MoreListener later calls showPreloaded for secondaryKey.
            producer.setNetwork(rl.key);
            producer.preload(rl.value, this, secondaryKey);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaves "interim" set to homeState when the screen is destroyed.
        getSharedPreferences("abhinava", MODE_PRIVATE).edit().putString("interim", homeState).apply();
        super.onDestroy();
    }

    /**
     * The field initializers run when onCreate creates this listener, so clicks keep using the
     * config as it was parsed then.
     */
    class ShareListener implements View.OnClickListener {

        final fronts activity;
        Gson gson = new Gson();
        inbanathan config = gson.fromJson(prefs.getString("ideally", ""), inbanathan.class);

        ShareListener(fronts activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {

            // Once a share is recorded, thirdKey's showCount is nonzero, or "axial" reaches 5, the
            // click leads elsewhere. Otherwise it opens this package's page and records a share.
            if (producer.showCount(activity, thirdKey) != 0 || shareCount >= 1 || adCount >= 5) {

                // && binds tighter than ||. The web link opens when giles matches wizardsTag, or
                // when it matches hatchTag and launchCount+installCount is even. Example: counts 3
                // and 1 sum to 4, which is even, so a hatchTag match is enough. Counts 3 and 2 sum
                // to 5, so only a wizardsTag match opens it.
                if ((launchCount + installCount) % 2 == 0 && config.giles.toLowerCase().equals(hatchTag)
                        || config.giles.toLowerCase().equals(wizardsTag)) {
                    String targetUrl = webPrefix + activity.prefs.getString("anaheim", "");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                    intent.addFlags(flags);
                    try {
                        // onResume checks "interim" only against the outward, breakfasts and home
                        // values. So unless meritsState equals one of those, coming back to this
                        // screen finishes it.
                        getSharedPreferences("abhinava", MODE_PRIVATE).edit().putString("interim", meritsState).apply();
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        activity.finish();
                    }
                } else {
                    // mythology is started on top of this screen, which stays open.
                    Intent to = new Intent(activity, mythology.class);
                    activity.startActivity(to);
                }
            } else {
                try {
                    // "sandwiches" is raised only if openLink returns normally. An
                    // ActivityNotFoundException leaves it unchanged.
                    openLink(activity, activity.getPackageName());
                    editor = activity.prefs.edit();
                    editor.putLong("sandwiches", activity.prefs.getLong("sandwiches", 0) + 1);
                    editor.apply();
                    activity.prefs = getSharedPreferences("abhinava", MODE_PRIVATE);
                    shareCount++;
                } catch (ActivityNotFoundException e) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Uses the same gate as the secondary rule in onCreate, plus the eventDue check that the
     * primary rule uses.
     */
    class MoreListener implements View.OnClickListener {

        final fronts activity;

        MoreListener(fronts activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Gson gson = new Gson();
            // Unlike ShareListener, this re-reads the config on every click. The screen finishes
            // unless the secondary rule passes and isPreloadReady is true.
            inbanathan config = gson.fromJson(prefs.getString("ideally", ""), inbanathan.class);
            boolean showRevenue = false;
            if (config.salisbury32 == null) {
                config.salisbury32 = "";
            }
            blessing rl = new blessing(config.salisbury32);

            if (producer.showCount(activity, secondaryKey) < rl.first && producer.clickCount(activity, secondaryKey) < rl.third
                    && prefs.getLong("sandwiches", 0) < 1 && prefs.getBoolean("recipient", false)) {
                if (producer.eventDue(activity, secondaryKey, rl.fourth, rl.fifth, rl.sixth)) {
                    showRevenue = true;
                }
            }

            if (showRevenue) {
                if (producer.isPreloadReady(activity)) {
                    // showPreloaded receives the rule's second field along with secondaryKey.
                    producer.showPreloaded(activity, rl.second, secondaryKey);
                }
                else {
                    activity.finish();
                }
            }
            else {
                activity.finish();
            }

        }
    }

    /**
     * Bound to the eha button; each click closes the screen.
     */
    class ExitListener implements View.OnClickListener {
        final fronts activity;

        ExitListener(fronts activity) {
            this.activity = activity;
        }


        @Override
        public void onClick(View view) {

            activity.finish();

        }
    }

    // Opens the link in the expected package if it can handle it, otherwise through the fallback link.
    public void openLink(Context context, String name) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(browsePrefix + name));
        PackageManager manager = context.getPackageManager();
        // With flags 0, every activity that resolves the browse link is listed. The first one from
        // expectedPackage is started explicitly, with the new-task, reset-if-needed and clear-top
        // flags.
        List<ResolveInfo> search = manager.queryIntentActivities(intent, 0);
        boolean found = false;
        for (ResolveInfo ri : search) {
            if (ri.activityInfo.applicationInfo.packageName.equals(expectedPackage)) {
                final ActivityInfo activity = ri.activityInfo;
                ComponentName name2 = new ComponentName(activity.applicationInfo.packageName, activity.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(name2);
                context.startActivity(intent);
                found = true;
                break;
            }
        }
        if (!found) {
            // Started with no flags. If no app handles it, ActivityNotFoundException reaches the
            // caller; ShareListener catches it and finishes.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackPrefix + name));
            context.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After onCreate this is 1 on the first resume, so only later resumes run the checks.
        resumeCount++;

        if (resumeCount > 1) {
            boolean resumed = false;

            if (resumeCount > 1) {

                // "interim" is checked against outward, then breakfasts, then home, and the first
                // match wins. Matching none leaves resumed false, so the screen finishes.
                // breakfasts resumes only when producer.shownPlacementId equals primaryKey.
                if (getSharedPreferences("abhinava", MODE_PRIVATE).getString("interim", "").equals(outwardState)) {
                    resumed = true;
                } else if (getSharedPreferences("abhinava", MODE_PRIVATE).getString("interim", "").equals(breakfastsState)) {
                    if (producer.shownPlacementId.equals(primaryKey)) {
                        resumed = true;
                    } else if (producer.shownPlacementId.equals(secondaryKey)) {
                        resumed = false;
                    }
                }

                else if (getSharedPreferences("abhinava", MODE_PRIVATE).getString("interim", "").equals(homeState)) {
                    resumed = true;
                }

            }

            if (resumed) {
                Gson gson = new Gson();
                inbanathan config = gson.fromJson(prefs.getString("ideally", ""), inbanathan.class);
                if (config.salisbury32 == null) {
                    config.salisbury32 = "";
                }
                blessing rl = new blessing(config.salisbury32);
                // Same gate as the secondary rule in onCreate, but without eventDue.
                if (producer.showCount(this, secondaryKey) < rl.first && producer.clickCount(this, secondaryKey) < rl.third
                        && prefs.getLong("sandwiches", 0) < 1 && prefs.getBoolean("recipient", false)) {
                    if (producer.isPreloadReady(this)) {
                        // A ready preload for another placement is released and replaced. One that
                        // is already for secondaryKey is kept.
                        if (!producer.preloadPlacementId.equals(secondaryKey)) {
                            producer.release(this);
                            producer.setNetwork(rl.key);
                            producer.preload(rl.value, this, secondaryKey);
                        }
                    } else {
                        // Nothing is ready, so a fresh preload is started for secondaryKey.
                        producer.setNetwork(rl.key);
                        producer.preload(rl.value, this, secondaryKey);
                    }
                }

            }
            // Both branches reset "interim" to homeState. A later resume with nothing new written
            // then matches the home branch, or an earlier branch if the stored values are equal.
            if (!resumed) {
                getSharedPreferences("abhinava", MODE_PRIVATE).edit().putString("interim", homeState).apply();
                finish();
            } else {
                getSharedPreferences("abhinava", MODE_PRIVATE).edit().putString("interim", homeState).apply();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Every result is forwarded to producer.handleResult.
        producer.handleResult (requestCode, resultCode, intent);
    }
}

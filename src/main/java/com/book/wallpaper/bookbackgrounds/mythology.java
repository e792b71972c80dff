package com.book.wallpaper.bookbackgrounds;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

/**
 * Screen of eight image tiles, each with labels from the "abhinava" prefs, that open a link built
 * from a stored id.
 */
public class mythology extends Activity {

    SharedPreferences prefs;
    String homeState, placementKey, browsePrefix, fallbackPrefix, webPrefix, blakeValue, expectedPackage, shareType, namePrefix;
    SharedPreferences.Editor editor;

    /**
     * Public, void and taking one View, which is the form a layout android:onClick handler needs.
     */
    public void exits(View view) {
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weird);

        Button back = (Button) findViewById(R.id.blunt);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

        // fetch keys from prefs

        prefs = getSharedPreferences("abhinava", Context.MODE_PRIVATE);

        // Missing keys fall back to empty strings, so later concatenations never see null.
        homeState = prefs.getString("saaras", "");
        placementKey = prefs.getString("showers", "");
        browsePrefix = prefs.getString("cope", "");
        fallbackPrefix = prefs.getString("roberto", "");
        webPrefix = prefs.getString("spring", "");
        blakeValue = prefs.getString("blake", "");
        expectedPackage = prefs.getString("analyses", "");
        shareType = prefs.getString("raising", "");
        namePrefix = prefs.getString("wallace", "");

        editor = getSharedPreferences("abhinava", MODE_PRIVATE).edit();
        // Copies the "saaras" value into "interim" on every creation. apply() writes
        // asynchronously.
        editor.putString("interim", homeState).apply();

        ((TextView) findViewById(R.id.referral)).setText(prefs.getString("devotion", ""));

        ((TextView) findViewById(R.id.pichunter)).setText(prefs.getString("confront", ""));

        ImageView tower1 = (ImageView) findViewById(R.id.cleaned);
        ((TextView) findViewById(R.id.wicker)).setText(prefs.getString("kimberly", ""));

        tower1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The link id is read from prefs at click time, so a value stored after onCreate
                // is still used.
                openLink(mythology.this, prefs.getString("convince", ""));

            }
        });

        ((TextView) findViewById(R.id.initials)).setText(prefs.getString("bonnie", ""));

        ImageView namastey = (ImageView) findViewById(R.id.delivered);
        ((TextView) findViewById(R.id.mihir)).setText(prefs.getString("kimberly", ""));

        namastey.setOnClickListener(new View.OnClickListener() {
            public void onClick(View aarav) {
                openLink(mythology.this, prefs.getString("koormadhi", ""));

            }
        });

        ((TextView) findViewById(R.id.altogether)).setText(prefs.getString("failures", ""));

        ImageView avuncle = (ImageView) findViewById(R.id.laughing);
        ((TextView) findViewById(R.id.bunch)).setText(prefs.getString("kimberly", ""));

        avuncle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View ned) {
                openLink(mythology.this, prefs.getString("aliens", ""));

            }
        });

        ((TextView) findViewById(R.id.pans)).setText(prefs.getString("discovery", ""));

        ImageView mogara = (ImageView) findViewById(R.id.rituparan);
        ((TextView) findViewById(R.id.tivoli)).setText(prefs.getString("kimberly", ""));

        mogara.setOnClickListener(new View.OnClickListener() {
            public void onClick(View sheron) {
                openLink(mythology.this, prefs.getString("lolitas", ""));

            }
        });

        ((TextView) findViewById(R.id.infection)).setText(prefs.getString("hemendra", ""));

        ImageView wuthering = (ImageView) findViewById(R.id.cows);
        ((TextView) findViewById(R.id.kinds)).setText(prefs.getString("kimberly", ""));

        wuthering.setOnClickListener(new View.OnClickListener() {
            public void onClick(View charlize) {
                openLink(mythology.this, prefs.getString("shallow", ""));
            }
        });

        ((TextView) findViewById(R.id.entirely)).setText(prefs.getString("objective", ""));

        ImageView supah = (ImageView) findViewById(R.id.judging);
        ((TextView) findViewById(R.id.seeds)).setText(prefs.getString("kimberly", ""));

        supah.setOnClickListener(new View.OnClickListener() {
            public void onClick(View monika) {
                openLink(mythology.this, prefs.getString("forget", ""));

            }
        });

        ((TextView) findViewById(R.id.thematic)).setText(prefs.getString("medford", ""));

        ImageView jail = (ImageView) findViewById(R.id.recruits);
        ((TextView) findViewById(R.id.gamefaqs)).setText(prefs.getString("kimberly", ""));

        jail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View bebo) {
                openLink(mythology.this, prefs.getString("owed", ""));
            }

        });

        ((TextView) findViewById(R.id.launching)).setText(prefs.getString("lacked", ""));

        ImageView danbatav = (ImageView) findViewById(R.id.lisp);
        ((TextView) findViewById(R.id.consultant)).setText(prefs.getString("kimberly", ""));

        danbatav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View maao) {
                openLink(mythology.this, prefs.getString("insisted", ""));
            }

        });

        // parent LL

        RelativeLayout dad = (RelativeLayout) findViewById(R.id.mainLL);
        dad.setBackgroundColor(Color.rgb(0, 0, 0));

        // GSON to retrieve fetched data

        inbanathan fetched = new Gson().fromJson(prefs.getString("ideally", ""), inbanathan.class);
        // rule is built from salisbury41, so a null field is replaced with an empty string
        // first.
        if (fetched.salisbury41 == null) {
            fetched.salisbury41 = "";
        }

        producer.loadSettings(this);
        blessing rule = new blessing(fetched.salisbury41);

        // only when counters are below their limits and the flags allow it

        if (producer.showCount(this, placementKey) < rule.first && producer.clickCount(this, placementKey) < rule.third && prefs.getLong("sandwiches", 0) < 1 && prefs.getBoolean("recipient", false) == true && producer.eventDue(this, placementKey, rule.fourth, rule.fifth, rule.sixth) == true) {

            // Runs only when all five checks pass: both producer counters are below the limits in
            // rule, "sandwiches" is below 1, "recipient" is true, and eventDue returns true. The
            // && chain stops at the first failing check, so later producer calls may not run.
            producer.setNetwork(rule.key);
            producer.loadAndShow(rule.value, this, rule.second, placementKey);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.badminton, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_share) {

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // The shared text is fallbackPrefix immediately followed by this app's package name.
            // The MIME type comes from the "raising" entry loaded into shareType.
            share.putExtra(Intent.EXTRA_TEXT, fallbackPrefix + getPackageName());
            share.setType(shareType);
            startActivity(share);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    // Opens the link in the configured app when it is installed, otherwise through the fallback URL

    public void openLink(Context context, String id) {

        // The link is browsePrefix followed by the clicked id. With the "cope" entry missing, it is
        // just the id.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(browsePrefix + id));
        PackageManager manager = context.getPackageManager();

        boolean found = false;
        List<ResolveInfo> resolvers = manager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolvers) {
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            // Only an activity from the package named by expectedPackage is targeted explicitly. The
            // first match wins and the loop stops.
            if (packageName.equals(expectedPackage)) {

                ActivityInfo activity = resolveInfo.activityInfo;
                ComponentName component = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // NEW_TASK is needed because context is any Context, and starting an activity from
                // a non-Activity context requires it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(component);
                context.startActivity(intent);
                found = true;
                break;
            }
        }
        // When the package has no matching activity, the same id is opened with fallbackPrefix
        // and no explicit component.
        if (!found) {
            Intent fallback = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackPrefix + id));
            context.startActivity(fallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed to producer.handleResult. super is not called here.
        producer.handleResult(requestCode, resultCode, data);
    }
}

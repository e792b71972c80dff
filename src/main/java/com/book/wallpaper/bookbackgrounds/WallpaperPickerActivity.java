/*
 * Shows a gallery of bundled wallpaper thumbnails, decodes the selected full-size image in the
 * background for a preview, and lets the user apply it as the wallpaper, save it into Downloads,
 * or share it through a FileProvider. At creation it decodes a raw resource of key/value pairs
 * into SharedPreferences, then reads nearly every string it uses back from those preferences: file
 * name parts, preference keys and the database path. For that reason loadPreferencesFromRaw must
 * run before anything else in onCreate. A JSON config is stored under "ideally" with a version
 * under "shannon" and compared against a Firebase value; it is refreshed when the two differ.
 * applyConfig, maybeShowAd, onResume and ImageAdapter.getView then weigh producer counters against
 * that config before asking producer to load or show anything for two placement keys.
 */
package com.book.wallpaper.bookbackgrounds;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class WallpaperPickerActivity extends Activity implements AdapterView.OnItemSelectedListener
        , View.OnClickListener {
    private Gallery gallery;
    private ImageView previewView;
    /**
     * Filled by loadResourceIds from the names in R.array.arokya, skipping names that resolve to
     * id 0; gallery positions index into it.
     */
    private ArrayList<Integer> wallpaperIds;
    /**
     * Filled from R.array.featuring; its size is the gallery's item count.
     */
    private ArrayList<Integer> thumbnailIds;
    /**
     * The preview decode in flight, if any; onItemSelected and onDestroy cancel it, and the task
     * clears it once it has posted a bitmap.
     */
    private ImageDecodeTask decodeTask;

    /**
     * The bitmap shown in the preview; the next successful decode recycles it before replacing it.
     */
    private Bitmap currentBitmap;
    private boolean decodeDisabled;
    /**
     * Both limits come from preferences in onCreate; maxLimit also serves as the version given to
     * a freshly built default config.
     */
    long rememberLimit;
    long maxLimit;
    /**
     * Name of the SharedPreferences file that every read and write in this activity uses.
     */
    public static final String sharedString="abhinava";
    /**
     * Left at its default of 0; onRequestPermissionsResult does not check the code and acts on
     * pendingAction instead.
     */
    int permissionRequestCode;
    /**
     * 1 means save and 2 means share, so the action can resume after the permission dialog
     * returns.
     */
    private int pendingAction;
    /**
     * Number of times getView has triggered maybeShowAd; while it is zero the roger threshold
     * applies, and fairs applies afterwards.
     */
    long adCheckCount;
    /**
     * Random value from 1 to quality, compared with the config's pocket in applyConfig.
     */
    long randomSlot;
    FirebaseDatabase database;
    /**
     * getView calls since the last threshold check fired.
     */
    int viewCount=0;

    /**
     * remoteCount is the version read from Firebase; storedCount is the cached config's version,
     * and 0 means none is cached.
     */
    Long remoteCount;
    Long storedCount;
    DatabaseReference valueRef;
    muscle cachedConfig;
    muscle remoteConfig;
    muscle spareConfig;
    /**
     * Most recently parsed config; applyConfig, maybeShowAd and getView re-parse it, while
     * onResume uses it as left by them.
     */
    inbanathan currentConfig;
    inbanathan newConfig;
    /**
     * Set in both callbacks of the version read.
     */
    boolean remoteLoaded;
    /**
     * Reassigned after each apply, together with a fresh editor where a method needs one.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Counts onResume calls since this instance was created.
     */
    long resumeCount;

    /**
     * Each string in this block is read from preferences in onCreate, under keys that
     * loadPreferencesFromRaw writes.
     */
    String extraSetting4;
    String emptyString;
    String defaultNumber;
    String prayValue;
    String interimCompare;
    String slotKeyD;
    String slotKeyE;
    String pathSeparator;
    String cacheFolderName;
    String nameSuffix;
    String namePrefix;
    String extraSetting5;
    String shareExtension;
    String savedFileName;
    String saveExtension;
    String dataColumnSuffix;
    String dateColumn;
    String mimeTypeColumn;
    String slotKeyA;
    String slotKeyB;
    String interimValue;
    String firstAdKey;
    String secondAdKey;
    String extraSetting1;
    String slotKeyC;
    String slotKeyF;
    String databaseRoot;
    String extraSetting3;
    String interimAlternate;
    String disabledTag;
    String defaultTag;
    String fileBaseName;
    String extraSetting6;
    String resourceType;
    String extraSetting2;
    /**
     * Parsed from the same "desktops" key as maxLimit; it bounds the Random draws and is passed as
     * the compression quality in shareWallpaper.
     */
    int quality ;

    String chooserTitle;

    boolean damsFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset so that the first onResume after creation counts as 1, which onResume skips.
        resumeCount=0L;
         adCheckCount=0L;

        // prefs must exist before loadPreferencesFromRaw, which edits through it.
        prefs= getSharedPreferences(sharedString, MODE_PRIVATE);

        editor = prefs.edit();



        // Must precede every getString below, because those keys exist only after this writes
        // them; apply updates the in-memory preferences at once, so the reads see the values.
        loadPreferencesFromRaw();

        emptyString="";
        // Fallback for the numeric keys below; if both the key and "attempt" are missing,
        // parseLong("") throws NumberFormatException and onCreate fails.
        defaultNumber=prefs.getString("attempt", emptyString);

        extraSetting2=prefs.getString("saaras", emptyString);
        slotKeyE=prefs.getString("showers", emptyString);
        slotKeyF=prefs.getString("dentistry", emptyString);
        databaseRoot =prefs.getString("halifax", emptyString);
        slotKeyD=prefs.getString("algebra", emptyString);
        extraSetting3=prefs.getString("breakfasts", emptyString);
        interimAlternate=prefs.getString("outward", emptyString);
        disabledTag=prefs.getString("amogh", emptyString);
        defaultTag=prefs.getString("bangbus", emptyString);
        extraSetting4=prefs.getString("watertown", emptyString);
        fileBaseName=prefs.getString("length", emptyString);
        cacheFolderName=prefs.getString("killing", emptyString);
        nameSuffix=prefs.getString("cares", emptyString);
        namePrefix=prefs.getString("wallace", emptyString);
        extraSetting5=prefs.getString("kicking", emptyString);
        pathSeparator=prefs.getString("counselors", emptyString);
        shareExtension=prefs.getString("elections", emptyString);
        saveExtension=prefs.getString("searchable", emptyString);
        dataColumnSuffix=prefs.getString("alamgir", emptyString);
        dateColumn=prefs.getString("borrowed", emptyString);
        mimeTypeColumn=prefs.getString("guardians", emptyString);
        prayValue=prefs.getString("mice", emptyString);
        slotKeyA=prefs.getString("razr", emptyString);
        firstAdKey=prefs.getString("beads", emptyString);
        secondAdKey=prefs.getString("gucci", emptyString);
        slotKeyB=prefs.getString("sandeep", emptyString);
        interimValue=prefs.getString("oceans", emptyString);
        slotKeyC=prefs.getString("encarta", emptyString);
        extraSetting1=prefs.getString("marital", emptyString);
        interimCompare=prefs.getString("pensacola", emptyString);

        extraSetting6=prefs.getString("lilies", emptyString);
        resourceType=prefs.getString("extracts", emptyString);

        chooserTitle=prefs.getString("winnipeg", emptyString);

        // maxLimit and quality both come from "desktops", so one setting drives the version
        // default and the random range.
        maxLimit = Long.parseLong(prefs.getString("desktops",defaultNumber));
        rememberLimit = Long.parseLong(prefs.getString("remember",defaultNumber));
        quality = Integer.parseInt(prefs.getString("desktops",defaultNumber));


        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            int versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }



        viewCount=0;

        producer.loadSettings(this);

        Random rand = new Random();
        // nextInt(quality) + 1 gives 1..quality, e.g. 1..100 for 100; nextInt throws
        // IllegalArgumentException when quality is 0 or less.
        randomSlot = rand.nextInt(quality) + 1;



        editor = prefs.edit();
        // onResume reads "interim" back.
        editor.putString("interim", interimValue);



        // "voice" counts launches and persists across them, while "projects", "panda" and "axial"
        // restart at zero on each launch; onWallpaperApplied and onSavedToGallery increment
        // "projects" and "panda".
        editor.putLong("voice", prefs.getLong("voice",0L)+1);
        editor.putLong("projects", 0L);
        editor.putLong("panda",0L);
        editor.putLong("axial",0L);


        // Each of the eight slot keys gets its own independent draw in 1..quality, stored under
        // "sumant" followed by the key.
        int p = new Random().nextInt(quality) + 1 ;
        editor.putLong("sumant"+slotKeyA,p);


        int q = new Random().nextInt(quality) + 1 ;
        editor.putLong("sumant"+slotKeyB,q);


        int r = new Random().nextInt(quality) + 1 ;
        editor.putLong("sumant"+firstAdKey,r);



        int s = new Random().nextInt(quality) + 1 ;
        editor.putLong("sumant"+secondAdKey,s);



        int t = new Random().nextInt(quality) + 1 ;
        editor.putLong("sumant"+slotKeyC,t);




        int u = new Random().nextInt(quality) + 1 ;
        editor.putLong("sumant"+slotKeyD,u);


        int w = new Random().nextInt(quality) + 1 ;
        editor.putLong("sumant"+slotKeyE,w);




        int x = new Random().nextInt(quality) + 1 ;
        editor.putLong("sumant"+slotKeyF,x);

        // "recipient" starts true on each launch; applyConfig may clear it, and every placement
        // check requires it.
        editor.putBoolean("recipient",true);

        // "wasted" starts false on each launch; applyConfig sets it when the config's thank equals
        // disabledTag, and it gates the error toasts below.
        editor.putBoolean("wasted",false);

        editor.putString("dover", prefs.getString("vivian", emptyString));

        editor.apply();


        prefs= getSharedPreferences(sharedString, MODE_PRIVATE);

        // After this, gallery layout can call getView, which reads "ideally" and so may see the
        // config before the version check finishes.
        setupViews();


        Gson gson = new Gson();
        // "ideally" holds the config as JSON and "shannon" holds its version.
        String json = prefs.getString("ideally", emptyString);
        cachedConfig=new muscle();
        storedCount=0L;
        if (!json.equals(emptyString)) {

            cachedConfig.causes = gson.fromJson(json, inbanathan.class);
            storedCount= prefs.getLong("shannon", 0L);
            cachedConfig.jaigupta=storedCount;


        }
        // no config stored yet: save the default one
        if (storedCount == 0L) {

            // Writes the default config with version maxLimit and sets storedCount to match, so
            // the offline branches below apply it; a stored JSON whose "shannon" is 0 is also
            // replaced this way.
            saveConfigLocally();
            storedCount=maxLimit;
        }
        // When offline, without Play services, or after any setup exception, the cached config is
        // applied only if storedCount >= maxLimit.
        if (isNetworkAvailable()) {  // internet is available
            try{

                if(isPlayServicesAvailable(this)){// checking if play services are available
                    remoteCount = null;
                    database = FirebaseDatabase.getInstance();
                    valueRef = database.getReference(databaseRoot+prefs.getString("liquor", emptyString)).child("jaigupta");
                    remoteLoaded = false;    // set once the firebase listener has finished running




                    // One-time read of databaseRoot + the "liquor" preference + "/jaigupta"; the
                    // callback runs on the main thread after onCreate has returned.
                    database.getReference(databaseRoot+prefs.getString("liquor", emptyString)).child("jaigupta").addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    remoteLoaded=true;

                                    // A null value means nothing is stored at that node;
                                    // uploadConfig writes the default there, and the remote
                                    // version is then treated as maxLimit.
                                    remoteCount = dataSnapshot.getValue(Long.class);
                                    if (remoteCount==null){
                                        uploadConfig();
                                        remoteCount = new Long(maxLimit);
                                    }

                                    // Equal versions mean the cache is current and is applied
                                    // without a fetch, e.g. stored 5 and remote 5; a remote value
                                    // of 6 takes the else branch and fetches.
                                    if (remoteCount.equals(storedCount)) {
                                        applyConfig();
                                    }

                                    else {
                                        // The remote value 999 keeps the local config when it has
                                        // reached maxLimit. For example, with maxLimit 3, a stored
                                        // version of 3 is applied and a stored version of 2 is
                                        // fetched.
                                        if (remoteCount==999){
                                            if (storedCount>=maxLimit)
                                            {
                                                applyConfig();
                                            } else
                                            {
                                                loadRemoteConfig();
                                            }

                                        }
                                        else
                                        {
                                            loadRemoteConfig();
                                        }


                                    }


                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    remoteLoaded=true;

                                    // Error toasts appear only while "wasted" is true.
                                    if (getSharedPreferences(sharedString, MODE_PRIVATE).getBoolean("wasted",false)) {Toast.makeText(WallpaperPickerActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();}

                                    if (storedCount>=maxLimit) {
                                        applyConfig();
                                    }

                                }
                            });

                }else{   // NO PLAY SERVICES ARE AVAILABLE



                    if (getSharedPreferences(sharedString, MODE_PRIVATE).getBoolean("wasted",false)) {Toast.makeText(WallpaperPickerActivity.this, "brokeback", Toast.LENGTH_LONG).show();}

                    if (storedCount>=maxLimit) {
                        applyConfig();
                    }
                }

            }catch(Exception e){

                // Only exceptions thrown while setting up the read land here; errors inside the
                // later callbacks are not caught.
                if (getSharedPreferences(sharedString, MODE_PRIVATE).getBoolean("wasted",false)) {Toast.makeText(WallpaperPickerActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();}

                if (storedCount>=maxLimit) {
                    applyConfig();
                }

            }
        }
        else
        {
            if (storedCount>=maxLimit){
                applyConfig();
            }
        }

    }


    private void requestStoragePermission() {
        // The grant result arrives in onRequestPermissionsResult, which resumes pendingAction.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
    }


    private void uploadConfig(){
        // Builds the same default config as saveConfigLocally and writes it with version maxLimit,
        // replacing the whole node that loadRemoteConfig reads and whose jaigupta child onCreate
        // compares; Long.parseLong throws if any numeric preference is missing.
        newConfig = new inbanathan();

        newConfig.pocket=Long.parseLong(prefs.getString("phantom", emptyString));
        newConfig.bradford=0L;
        newConfig.roger=Long.parseLong(prefs.getString("irons", emptyString));
        newConfig.fairs=Long.parseLong(prefs.getString("dispensing", emptyString));
        newConfig.orman=Long.parseLong(prefs.getString("chudamani", emptyString));

        newConfig.deveshwar=prefs.getString("coats", emptyString);
        newConfig.giles=prefs.getString("cassidy", emptyString);
        newConfig.reset=prefs.getString("anaheim", emptyString);
        // applyConfig compares thank with disabledTag, so the default with defaultTag stays
        // enabled unless the two tags are equal.
        newConfig.thank=defaultTag;
        newConfig.salisbury11=emptyString;
        newConfig.salisbury12=emptyString;
        newConfig.salisbury21=emptyString;
        newConfig.salisbury22=emptyString;
        newConfig.salisbury31=emptyString;
        newConfig.salisbury32=emptyString;
        newConfig.salisbury41=emptyString;
        newConfig.salisbury42=emptyString;
        muscle remoteEntry = new  muscle();
        remoteEntry.jaigupta=maxLimit;
        remoteEntry.causes = newConfig;
        database.getReference(databaseRoot+prefs.getString("liquor", emptyString)).setValue(remoteEntry);

    }

    // saves the default config locally
    private void saveConfigLocally() {
        // Writes through the editor field as onCreate left it, without calling edit() again.
        newConfig = new inbanathan();
        newConfig.pocket=Long.parseLong(prefs.getString("phantom", emptyString));
        newConfig.bradford=0L;
        newConfig.roger=Long.parseLong(prefs.getString("irons", emptyString));
        newConfig.fairs=Long.parseLong(prefs.getString("dispensing", emptyString));
        newConfig.orman=Long.parseLong(prefs.getString("chudamani", emptyString));

        newConfig.deveshwar=prefs.getString("coats", emptyString);
        newConfig.giles=prefs.getString("cassidy", emptyString);
        newConfig.reset=prefs.getString("anaheim", emptyString);
        newConfig.thank=defaultTag;
        newConfig.salisbury11=emptyString;
        newConfig.salisbury12=emptyString;
        newConfig.salisbury21=emptyString;
        newConfig.salisbury22=emptyString;
        newConfig.salisbury31=emptyString;
        newConfig.salisbury32=emptyString;
        newConfig.salisbury41=emptyString;
        newConfig.salisbury42=emptyString;
        Gson gson = new Gson();
        String json = gson.toJson(newConfig);
        // Storing maxLimit as the version lets later launches pass the storedCount >= maxLimit
        // checks while offline.
        editor.putLong("shannon", maxLimit);
        editor.putString("ideally", json);
        editor.apply();
        prefs= getSharedPreferences(sharedString, MODE_PRIVATE);
    }

    // loads the remote config once, stores it locally and applies it
    private void loadRemoteConfig() {
        // Reads the whole config node, not just its version child.
        database.getReference(databaseRoot+prefs.getString("liquor", emptyString)).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        remoteConfig = null;
                        // Null when the node is empty, and then nothing is stored or applied.
                        remoteConfig = dataSnapshot.getValue(muscle.class);
                        if (remoteConfig!=null){

                            editor = prefs.edit();
                            Gson gson = new Gson();
                            // Only the inner config is kept as JSON, and its version goes to
                            // "shannon", so an unchanged remote compares equal on the next launch.
                            String json = gson.toJson(remoteConfig.causes);
                            editor.putString("ideally", json);
                            editor.putLong("shannon", remoteConfig.jaigupta);
                            editor.apply();
                            prefs= getSharedPreferences(sharedString, MODE_PRIVATE);
                            // Runs after saving because applyConfig reads "ideally" from
                            // preferences, not remoteConfig.
                            applyConfig();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failed fetch shows this toast whatever "wasted" holds and applies no
                        // config.
                        Toast.makeText(WallpaperPickerActivity.this,"protests", Toast.LENGTH_LONG).show();                      }
                });
    }

    private void applyConfig(){
        // Precondition: "ideally" must hold JSON, which saveConfigLocally or loadRemoteConfig
        // ensures before any call; an empty string parses to null.
        String json = prefs.getString("ideally", emptyString);

        Gson gson = new Gson();
        json = prefs.getString("ideally", emptyString);
        currentConfig = gson.fromJson(json, inbanathan.class);

        // Clears "recipient" for this launch when the draw exceeds pocket. For example, with
        // quality 100 and pocket 30, draws 31..100 fail, so about 70% of launches are excluded.
        if (randomSlot>currentConfig.pocket) {editor.putBoolean("recipient",false); editor.apply(); prefs=getSharedPreferences(sharedString, MODE_PRIVATE); }

        // A thank value equal to disabledTag sets "wasted" and skips both slots.
        if (currentConfig.thank.equals(disabledTag)){
            editor.putBoolean("wasted",true); editor.apply(); prefs=getSharedPreferences(sharedString, MODE_PRIVATE);
        }else{


                // A missing slot string is replaced with an empty one before blessing reads it.
                if (currentConfig.salisbury21==null){currentConfig.salisbury21=emptyString;}
                blessing bless = new blessing( currentConfig.salisbury21);
                long showsToday = producer.showCount(this, firstAdKey);
                long clicksToday = producer.clickCount(this, firstAdKey);

                // "sandwiches" must be 0, missing or negative for any slot to pass.
                long shareCount = prefs.getLong("sandwiches", 0L);
                boolean adsAllowed=prefs.getBoolean("recipient",false);


                // The first slot needs both producer counters below their limits, no "sandwiches",
                // the flag, and producer.eventDue to agree. The second slot below skips the eventDue
                // check.
                if (showsToday < bless.first && clicksToday < bless.third && shareCount < 1L && adsAllowed &&
                        producer.eventDue(this, firstAdKey, bless.fourth, bless.fifth, bless.sixth)) {

                        // setNetwork comes before each request here, in maybeShowAd and in
                        // onResume.
                        producer.setNetwork(bless.key);
                        producer.loadAndShow(bless.value,this, bless.second,firstAdKey);

                }

                if (currentConfig.salisbury22==null){currentConfig.salisbury22=emptyString;}
                blessing bless2 = new blessing( currentConfig.salisbury22);
                long showsToday2 = producer.showCount(this, secondAdKey);
                long clicksToday2 = producer.clickCount(this, secondAdKey);

                long shareCount2 = prefs.getLong("sandwiches", 0L);
                boolean adsAllowed2=prefs.getBoolean("recipient",false);


                // The second slot only preloads here; maybeShowAd shows the preloaded content
                // later.
                if (showsToday2 < bless2.first && clicksToday2 < bless2.third && shareCount2 < 1L && adsAllowed2) {

                        producer.setNetwork(bless2.key);
                        producer.preload(bless2.value,this, secondAdKey);

                }
        }



    }

    public boolean hasStoragePermission() {
        // Only write permission is checked; callers consult it only on API 23+, where permissions
        // are granted at runtime.
        int result = ContextCompat.checkSelfPermission(this,  Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Static setters let ImageDecodeTask update the activity through the reference it holds.
     */
    static void setCurrentBitmap(WallpaperPickerActivity activity, Bitmap bitmap) {
        activity.currentBitmap = bitmap;
    }

    static void setDecodeTask(WallpaperPickerActivity activity, ImageDecodeTask task) {
        activity.decodeTask = task;
    }

    private void applyWallpaper(int position) {
        // setResult and onWallpaperApplied run only after setWallpaper completes; an IOException
        // is logged and nothing else happens.
        try {
            InputStream stream =getResources().openRawResource(wallpaperIds.get(position));
            setWallpaper(stream);
            stream.close();
            setResult(RESULT_OK);
            onWallpaperApplied();

        } catch (IOException e) {
            Log.e("cushions", e.getMessage());

        }
    }

    /**
     * Re-reads the config from preferences on each call, so the newest stored version is used.
     * Once the same limits as the second slot in applyConfig pass, producer.showPreloaded runs only if
     * both producer.eventDue and producer.isPreloadReady return true.
     */
    private void maybeShowAd() {
        Gson gson = new Gson();
        String json = prefs.getString("ideally", emptyString);
        currentConfig = gson.fromJson(json, inbanathan.class);

            if (currentConfig.salisbury22 == null) {
                currentConfig.salisbury22 = emptyString;
            }
            blessing bless2 = new blessing(currentConfig.salisbury22);
            long showsToday2 = producer.showCount(this, secondAdKey);
            long clicksToday2 = producer.clickCount(this, secondAdKey);

            long shareCount2 = prefs.getLong("sandwiches", 0L);
            boolean adsAllowed2 = prefs.getBoolean("recipient", false);


            if (showsToday2 < bless2.first && clicksToday2 < bless2.third && shareCount2 < 1L && adsAllowed2) {

                if (producer.eventDue(this, secondAdKey, bless2.fourth, bless2.fifth, bless2.sixth)) {
                    boolean preloadReady = producer.isPreloadReady(this);
                    if (preloadReady) {
                        producer.showPreloaded(this, bless2.second, secondAdKey);
                    }
                }
            }
        }




    /**
     * Each name is resolved by getIdentifier with resourceType from preferences; unresolved names
     * give id 0 and are dropped, so the id lists can be shorter than the arrays.
     */
    private void loadResourceIds(Resources res, String pkg, int wallpaperArrayId, int thumbnailArrayId) {




        // Load the full-size wallpaper ids
        String[] images = res.getStringArray(wallpaperArrayId);
        for (String imageFileName : images) {
            int id = res.getIdentifier(imageFileName, resourceType, pkg);
            if (id != 0) {
                wallpaperIds.add(id);
            }
        }




        String[] cached = res.getStringArray(thumbnailArrayId);
        for (String s : cached) {
            int id = res.getIdentifier(s, resourceType, pkg);
            if (id != 0) {
                thumbnailIds.add(id);
            }
        }



    }

    private void initResourceLists() {

        thumbnailIds = new ArrayList<Integer>(24);
        // 24 is only the starting capacity; the lists grow as needed.
        wallpaperIds = new ArrayList<Integer>(24);
        loadResourceIds(getResources(), getApplication().getPackageName(),
                R.array.arokya, R.array.featuring);

    }

    public void onWallpaperApplied(){

        editor = prefs.edit();

        // "browning" takes the "madhupuspa" value, and both counters increase by one; "attracts"
        // is not reset in onCreate, unlike "projects".
        editor.putString("browning", prefs.getString("madhupuspa", emptyString));
        editor.putLong("projects",1L + prefs.getLong("projects", 0L));

        editor.putLong("attracts",1L + prefs.getLong("attracts", 0L));
        editor.apply();
        prefs= getSharedPreferences(sharedString, MODE_PRIVATE);

        // Another activity starts after every successful apply.
        Intent startActivity= new Intent(this,fronts.class);
        startActivity(startActivity);

    }

    public void onSavedToGallery(){

        editor = prefs.edit();

        // Rebuilds the saved file's name from the same pieces as saveWallpaper, so saveWallpaper
        // must have set savedFileName first.
        editor.putString("browning", prefs.getString("committees", emptyString)+
                prefs.getString("usda", emptyString)+namePrefix+savedFileName+nameSuffix+saveExtension);

        editor.putLong("panda",1L + prefs.getLong("panda", 0L));

        // "landmarks" accumulates across launches, while "panda" restarts at zero in onCreate.
        editor.putLong("landmarks",1L + prefs.getLong("landmarks", 0L));
        editor.apply();
        prefs= getSharedPreferences(sharedString, MODE_PRIVATE);

        Intent startActivity= new Intent(this,fronts.class);
        startActivity(startActivity);

    }

    @Override
    public void onClick(View v) {
        // The position is read once and used by whichever button was pressed.
        int selectedImageIndex = gallery.getSelectedItemPosition();

        switch (v.getId()) {
            case R.id.vaccine:
                applyWallpaper(selectedImageIndex);
                break;

            case R.id.suvan:{
            // Below API 23, storage permission is granted at install, so the action runs directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(hasStoragePermission()) {

                    shareWallpaper(selectedImageIndex);

                }else{
                    // Remembers the share so it can continue after the user grants permission.
                    pendingAction = 2;
                    requestStoragePermission();
                }
            } else {
                shareWallpaper(selectedImageIndex);

            }
            break;}

            case R.id.juicy: {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(hasStoragePermission()) {
                    // onSavedToGallery follows only a save that returned true.
                    if (saveWallpaper(selectedImageIndex)) {
                        onSavedToGallery();
                    }
                }else{
                    pendingAction = 1;
                    requestStoragePermission();
                }
            } else {
                if (saveWallpaper(selectedImageIndex)) {
                    onSavedToGallery();
                }
            }
            break; }
        }
    }

    private void shareWallpaper(int selectedImageIndex) {
        Intent share = null;
        // Decodes the full-size image and re-encodes it as PNG into a cache subfolder under one
        // fixed name.
        int id = wallpaperIds.get(selectedImageIndex);
        Resources resources =getResources();
        InputStream raw = resources.openRawResource(id);
        Bitmap someBm = BitmapFactory.decodeStream(raw);
        try {
            raw.close();
            File cachePath = new File(getCacheDir(), cacheFolderName);
            cachePath.mkdirs(); // don't forget to make the directory
            FileOutputStream stream = new FileOutputStream(cachePath + pathSeparator + fileBaseName + nameSuffix + shareExtension); // overwrites this image every time
            someBm.compress(Bitmap.CompressFormat.PNG, quality, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Rebuilds the path written above with File(parent, child); the two name the same file
        // only if pathSeparator joins folder and name the way File does.
        File imagePath = new File(getCacheDir(), cacheFolderName);
        File newFile = new File(imagePath, fileBaseName + nameSuffix + shareExtension);
        // FileProvider needs this authority to match a provider declared for the app, and the
        // file's folder to be one that provider exposes.
        Uri contentUri = FileProvider.getUriForFile(this, "com.book.wallpaper.bookbackgrounds", newFile);

        if (contentUri != null) {
            share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The content resolver derives the MIME type from the provider, and the read-grant
            // flag lets the receiving app open the URI.
            share.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(share, chooserTitle));
        }

    }

    @Override
    protected void onDestroy() {
        // An unfinished decode is cancelled so that onPostExecute, which AsyncTask skips after
        // cancel, cannot touch the destroyed views.
        producer.release(this);
        super.onDestroy();
        if (decodeTask != null && decodeTask.getStatus() != ImageDecodeTask.Status.FINISHED) {
            decodeTask.cancel(true);
            decodeTask = null;
        }

    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // Cancelling both the task and its BitmapFactory decode means only the latest selection
        // reaches the preview.
        if (decodeTask != null
                && decodeTask.getStatus() != ImageDecodeTask.Status.FINISHED) {
            decodeTask.cancelDecode();
        }
        if (!decodeDisabled) {
            decodeTask = (ImageDecodeTask) new ImageDecodeTask(this).execute(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    protected void onResume(){
        super.onResume();
        prefs= getSharedPreferences(sharedString, MODE_PRIVATE);
        resumeCount=resumeCount+1L;


        boolean applied=false;

        prefs.getString("interim", emptyString).equals(interimCompare);
        // The first resume comes straight after onCreate and is skipped; later ones, such as
        // returning from the share chooser or the wallpaper flow, re-check the second slot.
        if (resumeCount>1L){

            if (resumeCount==2L){
                if (!prefs.getString("interim", emptyString).equals(interimAlternate)) {
                    prefs.getString("interim", emptyString).equals(interimAlternate);
                }
                applied = true;
            }
            if (resumeCount>2L){
                applied=true;
            }
            if (applied) {


                // Relies on currentConfig already being parsed by applyConfig, maybeShowAd or
                // getView; it is not re-read from preferences here.
                if (currentConfig.salisbury22 == null) {
                    currentConfig.salisbury22 = emptyString;
                }

                blessing bless2 = new blessing(currentConfig.salisbury22);
                long showsToday2 = producer.showCount(this, secondAdKey);
                long clicksToday2 = producer.clickCount(this, secondAdKey);

                long shareCount2 = prefs.getLong("sandwiches", 0L);
                boolean adsAllowed2 = prefs.getBoolean("recipient", false);


                if (showsToday2 < bless2.first && clicksToday2 < bless2.third && shareCount2 < 1L && adsAllowed2) {

                    boolean preloadReady = producer.isPreloadReady(this);


                    // When a preload is ready and producer.preloadPlacementId differs from secondAdKey,
                    // producer.release runs before the new request. Otherwise the request is made directly.
                    if (preloadReady) {

                        if (!producer.preloadPlacementId.equals(secondAdKey)) {
                            producer.release(this);


                            producer.setNetwork(bless2.key);
                            producer.preload(bless2.value, this, secondAdKey);
                        }
                    } else {

                        producer.setNetwork(bless2.key);
                        producer.preload(bless2.value, this, secondAdKey);
                    }
                }
            }
            if (applied==false){finish();}
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, the write permission, decides; on denial pendingAction stays set
        // and nothing runs.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingAction == 1) {
                // Uses the gallery selection at the time of the result, not at the time of the
                // click.
                if (saveWallpaper(gallery.getSelectedItemPosition())) {
                    onSavedToGallery();
                }
            }

            if (pendingAction == 2) {
                shareWallpaper(gallery.getSelectedItemPosition());

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to producer.
        producer.handleResult(requestCode, resultCode, data);
    }

    // copies the selected wallpaper into the public downloads folder
    private boolean saveWallpaper(int selectedImageIndex) {
        // The bytes are copied as stored, through a second stream found by name, not re-encoded
        // from the decoded bitmap.
        int id = wallpaperIds.get(selectedImageIndex);
        Resources resources =getResources();
        InputStream raw = resources.openRawResource(id);
        Bitmap someBm = BitmapFactory.decodeStream(raw);
        // The file name comes from R.array.arokya at the same index used for wallpaperIds.
        String fileName=getResources().getStringArray(R.array.arokya)[selectedImageIndex];

        savedFileName = fileName;

        // The target path is Downloads + pathSeparator + the "usda" preference + namePrefix + name
        // + nameSuffix + saveExtension.
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + pathSeparator + prefs.getString("usda", emptyString) +namePrefix + fileName + nameSuffix + saveExtension;
        File file = new File(filePath);

        InputStream inputs
                = getResources().openRawResource(getResources().getIdentifier(fileName,resourceType, this.getPackageName()));
        try {
            raw.close();
            copyStream(inputs, file);
        } catch (IOException e) {
            e.printStackTrace();
            // false only on IOException; onClick and onRequestPermissionsResult then skip
            // onSavedToGallery.
            return false;
        }
        return true;
    }

    public void copyStream(InputStream input, File output) throws IOException {
        // Creates missing parent folders and the file before writing.
        output.getParentFile().mkdirs();
        output.createNewFile();
        // An existing file with the same name is overwritten.
        FileOutputStream outputStream = new FileOutputStream(output, false);
        byte[] buffer = new byte[1024];
        int read;

        try {
            // Copies 1024-character chunks until read returns -1 at end of stream; both streams
            // close even if a write fails.
            while ((read = input.read(buffer)) > 0)
                outputStream.write(buffer, 0, read);
        } finally {
            input.close();
            outputStream.close();
        }
        // Scanning runs only after the copy completes without throwing.
        insertMediaRecord(output);
    }

    /**
     * Registers the saved file with MediaStore so it appears among images. MediaStore no longer
     * takes a data column from apps, so the file is handed to the media scanner. The MIME prefix
     * comes from preferences.
     */
    private void insertMediaRecord(File output) {
        // The null callback means no completion notice arrives here.
        MediaScannerConnection.scanFile(this, new String[] {output.getAbsolutePath()},
                new String[] {fileBaseName + "/*"}, null);
    }

    /**
     * Returns true when the path already exists, even as a plain file, or when mkdirs creates it;
     * it logs and returns false only if creation fails.
     */
    public static boolean ensureDirectory(String path)
    {
        boolean success = true;
        File f = new File(path);
        if(!f.exists())
            if(!f.mkdirs())
            {
                Log.e("ensureDir :: ", "grain");
                success = false;
            }
        return success;
    }//ensure the directory exists otherwise create it

    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Any result other than SUCCESS, such as missing, disabled or needing an update, counts as
        // unavailable.
        return googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    // decodes the raw config file and stores its key/value pairs in the preferences
    private String loadPreferencesFromRaw(){

        BufferedReader reader = null;
        try {
            // Reads the whole raw file in one call into a buffer sized by available().
            InputStream rawResource = getResources().openRawResource(R.raw.rigid);
            reader = new BufferedReader(new InputStreamReader(rawResource));
            char[] buffer = new char[rawResource.available()];
            reader.read(buffer);
            reader.close();

            String data = new String(buffer);

            // The key handed to decodeXor is itself the hex text that encodeXor produces from the
            // two literals.
            data=decodeXor(data,encodeXor("com.book.wallpaper.bookbackgroundsgoogle","sdnuorgkcabkoob.repapllaw.koob.moc"));
            editor = prefs.edit();
            String[] pairs = data.split("\n");

            for (int i=0;i<pairs.length;i++) {
                // A line such as "a":"b" splits on quotes into "", a, :, b, so the key sits at
                // index 1; lines with four or fewer parts are skipped.
                String[] segments = pairs[i].split("\"");


                if (segments.length > 3) {
                    String key = segments[1];
                    String value = segments[3];// the value is in quotes, so it is in segments[3]
                    editor.putString(key,value);
                }
            }
            editor.apply();
            prefs= getSharedPreferences(sharedString, MODE_PRIVATE);
        }catch (IOException e) {
            Log.e("ContentValues", e.getMessage());

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }
        // Always returns an empty string, and onCreate ignores it.
        return "";
    }

    private void setupViews()
    {

        // Both setContentView calls inflate the same layout; the id lists are filled before the
        // adapter is created because getCount reads thumbnailIds.
        viewCount=0;
        setContentView(R.layout.taksheel);
        initResourceLists();
        setContentView(R.layout.taksheel);
        gallery = (Gallery) findViewById(R.id.ottawa);
        ImageAdapter adapter = new ImageAdapter(this);
        gallery.setAdapter(adapter);
        gallery.setOnItemSelectedListener(this);
        // With fling callbacks off, onItemSelected fires only once the gallery settles, so each
        // fling starts one decode.
        gallery.setCallbackDuringFling(false);

        findViewById(R.id.vaccine).setOnClickListener(this);
        findViewById(R.id.juicy).setOnClickListener(this);
        findViewById(R.id.suvan).setOnClickListener(this);
        previewView = (ImageView) findViewById(R.id.jinendra);

    }

    /**
     * Decodes the full-size image as ARGB_8888 without decode-time dithering; cancelDecode aborts
     * the BitmapFactory decode as well as the task.
     */
    class ImageDecodeTask extends AsyncTask<Integer, Void, Bitmap> {
        WallpaperPickerActivity activity;
        BitmapFactory.Options options;

        ImageDecodeTask(WallpaperPickerActivity activity) {
            this.activity = activity;
            this.options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
        void cancelDecode() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... args) {
            // Returns early when cancelled before the decode starts.
            if (isCancelled()) return null;
            try {
                return BitmapFactory.decodeResource(activity.getResources(),
                        wallpaperIds.get(args[0]), options);
            } catch (OutOfMemoryError e) {
                // Out of memory yields null, and onPostExecute then leaves the previous preview in
                // place.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap b) {

            if (b == null) return;

            // Both flags are checked because the decode may finish just as onItemSelected cancels
            // it.
            if (!isCancelled() && !options.mCancel) {
                // Keep the full-size image and release the previous one
                if (currentBitmap != null) currentBitmap.recycle();
                ImageView view = activity.previewView;
                view.setImageBitmap(b);

                setCurrentBitmap(activity, b);

                final Drawable drawable = view.getDrawable();
                drawable.setFilterBitmap(true);
                drawable.setDither(true);
                view.postInvalidate();

                // Clearing the field stops onItemSelected and onDestroy from cancelling a finished
                // task.
                setDecodeTask(activity, null);
            } else {

                // A late result from a cancelled decode is dropped.
                b.recycle();
            }
        }
    }

    /**
     * Input is hex, two digits per byte, and each byte is XORed with the key character at byte
     * index x / 2. For example, "4a" with key "A" (0x41) gives 0x0b. The key must be non-empty, an
     * odd-length input throws, and non-hex digits make parseInt throw.
     */
    private static String decodeXor(String str, String key) {

        final StringBuilder result = new StringBuilder();

        // Repeat the key until it covers every encoded byte.
        while (key.length() < (str.length() / 2)) {
            // Doubling stops once the key is at least half the hex length, which equals the byte
            // count.
            key += key;
        }

        int x = 0;
        for (int i = 0; i< str.length(); i = i + 2) {
            int chr = Integer.parseInt(str.substring(i, i+2), 16);
            int keyCodePoint = key.charAt(x / 2);
            result.append(Character.toString((char) (chr ^ keyCodePoint)));
            x = x + 2;
        }
        return result.toString();
    }

    /**
     * Each character is XORed with the key character at the same index and written as at least two
     * hex digits; for example, 'a' (0x61) XOR 'b' (0x62) gives "03". A non-empty key is required
     * for the doubling loop to end.
     */
    private static String encodeXor(String str, String key) {

        String result="";

        // Ensure the key is the same size of the string to encrypt or repeat it to match the length.
        while (key.length() < str.length()) {
            key += key;
        }

        for (int i = 0; i < str.length(); i++) {
            String hexString = Integer.toHexString(str.charAt(i) ^ key.charAt(i));
            if (hexString.length()<2) {hexString="0"+hexString;}

            if (i==0) {result=hexString;}else {
                result+=hexString;
            }

        }

        return result;
    }

    /**
     * Shows one thumbnail per entry of thumbnailIds; item and id are both the position.
     */
    private class ImageAdapter extends BaseAdapter {
        WallpaperPickerActivity activity;
        private LayoutInflater inflater;

        ImageAdapter(WallpaperPickerActivity activity) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return thumbnailIds.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every getView call counts toward the checks. For example, with roger 10 the first
            // check fires on call 16 (16 - 5 > 10); with fairs 20, each later check fires on the
            // 21st call after a reset.
            viewCount++;
            Gson gson = new Gson();
            String json = prefs.getString("ideally", emptyString);
            currentConfig = gson.fromJson(json, inbanathan.class);


            // With no stored JSON the config is null and the checks are skipped, while viewCount
            // keeps growing.
            if (currentConfig != null) {
                if (adCheckCount == 0) {
                    if (viewCount - 5 > currentConfig.roger) {
                        maybeShowAd();
                        viewCount = 0;
                        adCheckCount = adCheckCount + 1;
                    }
                } else {
                    if (viewCount > currentConfig.fairs) {
                        maybeShowAd();
                        viewCount = 0;
                        adCheckCount = adCheckCount + 1;
                    }
                }
            }

            ImageView image;
            // Reuses a recycled view when the gallery offers one, inflating only when needed.
            if (convertView == null) {
                image = (ImageView) inflater.inflate(R.layout.omanand, parent, false);
            } else {
                image = (ImageView) convertView;
            }
            int id = thumbnailIds.get(position);
            image.setImageResource(id);
            Drawable thumbDrawable = image.getDrawable();
            // A resource that yields no drawable is logged instead of dithered.
            if (thumbDrawable != null) {
                thumbDrawable.setDither(true);
            } else {
                Log.e("goose", String.format("nirvan", id, position));
            }
            return image;
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}

/*
 * Shows the app's main screen: it reads chats from a local SQLite database, turns each row into a
 * single or group chat item with a preview of the newest message and a relative date, and lists
 * them in a RecyclerView through the inner ChatListAdapter. On Android M and newer, the header
 * buttons, the profile picture and the list rows first check three runtime permissions. When any
 * is missing, a distinct request code records which action onRequestPermissionsResult must resume
 * after the grant. Opening another screen may also show a preloaded interstitial ad, and a native
 * ad is inflated into a banner area at start and again after some screens return. The static
 * shouldReloadChats flag makes onStart rebuild the list only after creation or after a chat screen
 * was opened, and onActivityResult refreshes the list, the profile picture or the native ad
 * depending on the request code.
 */
package com.welverel.relaxy.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.welverel.relaxy.BaseActivity;
import com.welverel.relaxy.R;
import com.welverel.relaxy.diag.Add;
import com.welverel.relaxy.other.AfterTie;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AdUnitIds;
import unnamed.ChatItem;
import unnamed.FacebookInterstitialManager;
import unnamed.GroupChatListItem;
import unnamed.SingleChatListItem;

public class RelaxActivity extends BaseActivity {

    /**
     * Requested as one group; hasPermissions reports true only when all three are granted, so a
     * denied camera permission alone also blocks the picture picker and every chat screen.
     */
    private final static String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    /**
     * Static, so the value outlives a single instance of this activity. onCreate and every
     * chat-opening path set it to true, and onStart clears it after one reload, so each chat visit
     * causes exactly one rebuild when this screen starts again.
     */
    static boolean shouldReloadChats = true;
    RelativeLayout bannerLayout;
    private ImageView gmsgsButton;
    private ImageView discoverButton;
    /**
     * Backing list for ChatListAdapter: loadChatList clears and refills it, and removeItem deletes
     * from it directly, so adapter positions are plain indexes into this list.
     */
    private List<ChatItem> chatItems = new ArrayList<>();
    private RecyclerView.Adapter chatListAdapter;
    private RecyclerView chatRecyclerView;
    private ImageView myImageView;
    private InterstitialAd interstitialAd;

    /**
     * TableID of the last tapped row. It is kept in a field so the 294 and 295 permission
     * callbacks can still open that chat after the user answers the dialog, when the click
     * listener has already returned.
     */
    int selectedTableId = 1;
    private NativeAd nativeAd;
    private LinearLayout nativeAdView;
    private TextView adTitleView;
    private MediaView adMediaView;
    private TextView adBodyView;
    private Button adCallToActionButton;
    private AdIconView adIconView;
    private TextView sponsoredLabelView;
    /**
     * Static time in milliseconds of the last native ad request, impression or load error, shared
     * by all instances; null means no request has been made in this process yet.
     */
    private static Long lastNativeAdLoadTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        FacebookInterstitialManager.getInstance().loadAd(this);
        // Assigned before ensureMyProfile runs below, because that method loads the stored picture
        // into this view.
        myImageView = findViewById(R.id.myImg);
        myImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions exist only from M on, so older versions open the picker
                // directly. Request code 293 lets the permission callback open the same picker
                // after a grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasPermissions(STORAGE_PERMISSIONS, RelaxActivity.this)) {
                        ActivityCompat.requestPermissions(RelaxActivity.this, STORAGE_PERMISSIONS, 293);
                    } else {
                        // Request code 3 pairs with the branch in onActivityResult that stores the
                        // returned picture as the user's profile picture.
                        startActivityForResult(new Intent(RelaxActivity.this, LocalPic.class), 3);
                    }
                } else {
                    startActivityForResult(new Intent(RelaxActivity.this, LocalPic.class), 3);
                }
            }
        });
        setupTopButtons();
        // Forces the first onStart after creation to build the chat list, even when a previous
        // instance left the static flag false.
        shouldReloadChats = true;
        // Creates the profile table with a default row on first run, or shows the saved profile
        // picture.
        ensureMyProfile();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdUnitIds.admobUnitFirst);
        // The listener is attached before the first load so failures and closings of every ad from
        // this object are reported.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A shown interstitial is not reused, so closing it starts a fresh request and
                // keeps one ready for the next screen change.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Only logs the error code; no retry is scheduled, so the next chance to load is
                // after a shown ad is closed.
                Log.v("hhhhh", "err" + i);
                super.onAdFailedToLoad(i);
            }
        });
        // The first request; until it finishes isLoaded stays false, so early taps open their
        // screens without an ad.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        setupMenu();
        // Must be set before loadNativeAd, because showNativeAd inflates the ad layout into this
        // container.
        bannerLayout = findViewById(R.id.fb_banner_main);
        loadNativeAd();
    }

    /**
     * Requests a native ad at most once per 5555 ms window and shows it through the listener when
     * it arrives; any exception is swallowed so ad problems never interrupt the caller.
     */
    private void loadNativeAd() {
        try {
            String placementId = AdUnitIds.facebookPlacementSecond;
            // An empty placement id skips the request entirely and leaves whatever ad is already
            // on screen.
            if (!TextUtils.isEmpty(placementId)) {
                long currentTimeMills = System.currentTimeMillis();
                // Throttle check: with the last request at 10000 ms, a call at 14000 ms gives a
                // gap of 4000 and is skipped, while one at 16000 ms gives 6000 and proceeds.
                // Math.abs lets a request through when the clock has moved back by more than the
                // window.
                if (lastNativeAdLoadTime == null || Math.abs(currentTimeMills - lastNativeAdLoadTime) > 5555) {
                    lastNativeAdLoadTime = System.currentTimeMillis();
                    // Replacing the field means listeners of older ads fail the identity check in
                    // onAdLoaded, so only the newest request is shown.
                    nativeAd = new NativeAd(this, placementId);
                    nativeAd.setAdListener(new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {
                            // Native ad finished downloading all assets
                        }

                        // The timestamp written on error restarts the throttle window, so a failed
                        // load is not retried sooner than a successful one.
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Native ad failed to load
                            lastNativeAdLoadTime = System.currentTimeMillis();
                        }

                        // The nativeAd == ad check drops callbacks from an ad that a newer request
                        // or onDestroy has already replaced.
                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Native ad is loaded and ready to be displayed
                            if (nativeAd != null && nativeAd == ad) {
                                showNativeAd();
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Native ad clicked
                        }

                        // Each impression restarts the window, so a new ad cannot be requested
                        // within 5555 ms after one was seen.
                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Native ad impression
                            lastNativeAdLoadTime = System.currentTimeMillis();
                        }
                    });

                    // Request an ad
                    nativeAd.loadAd();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Inflates the ad layout with attachToRoot false and then clears the banner, so each call
     * replaces the previous ad instead of stacking layouts; nativeAd must already hold a loaded
     * ad.
     */
    public void showNativeAd() {

        nativeAdView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.facebook_native,
                bannerLayout, false);
        bannerLayout.removeAllViews();
        bannerLayout.addView(nativeAdView);

        // These lookups fill the fields from the newly inflated layout, so they always point to
        // the ad currently on screen.
        adIconView = nativeAdView.findViewById(R.id.native_ad_icon);
        adTitleView = nativeAdView.findViewById(R.id.native_ad_title);
        adMediaView = nativeAdView.findViewById(R.id.native_ad_media_xc);
        adBodyView = nativeAdView.findViewById(R.id.native_ad_body);
        sponsoredLabelView = nativeAdView.findViewById(R.id.sponsoredLabel);
        adCallToActionButton = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // unregisterView releases any earlier registration of this ad before its views are
        // registered again below. This method relies on nativeAd being set, which onAdLoaded
        // checks.
        // Unregister last ad
        nativeAd.unregisterView();

        // Text comes from the loaded ad: advertiser name as title, body text, call-to-action label
        // and the localized sponsored label.
        adTitleView.setText(nativeAd.getAdvertiserName());
        adBodyView.setText(nativeAd.getAdBodyText());
        adCallToActionButton.setText(nativeAd.getAdCallToAction());
        sponsoredLabelView.setText(nativeAd.getSponsoredTranslation());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        adCallToActionButton.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAd.getAdIcon();

        // The container belongs to the freshly inflated layout, so each ad gets exactly one
        // choices view.
        LinearLayout choicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);

        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);

        choicesContainer.addView(adChoicesView);
        // Title, icon and CTA button listen for clicks.
        List<View> clickableViews = new ArrayList<View>();
        // Only title, icon and button are passed as clickable; the body text and media view are
        // not in this list.
        clickableViews.add(adTitleView);
        clickableViews.add(adIconView);
        clickableViews.add(adCallToActionButton);

        // Tag the native components.
        NativeAdBase.NativeComponentTag.tagView(adIconView, NativeAdBase.NativeComponentTag.AD_ICON);
        // Tags mark each view with the ad component it shows, matching the click list and the body
        // text above.
        NativeAdBase.NativeComponentTag.tagView(adTitleView, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(adBodyView, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(adCallToActionButton, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

        // Register the clickable views for interaction.
        nativeAd.registerViewForInteraction(
                bannerLayout,
                adMediaView,
                adIconView,
                clickableViews);


    }

    /**
     * Attaches a popup menu to the menu button; items are matched by their literal title text, so
     * a title that equals none of the three strings does nothing but still counts as handled.
     */
    private void setupMenu() {
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(RelaxActivity.this, v);
                popup.getMenuInflater().inflate(R.menu.about, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Opens the privacy policy page in whatever app handles the VIEW intent.
                        if ((item.getTitle()).equals("policy")) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.google.com/view/example-app/privacypolicy"));
                            startActivity(browserIntent);
                        } else if ((item.getTitle()).equals("share")) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            // The store link is built from getPackageName, so it follows the
                            // installed application id.
                            String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                            String shareSubject = "Relax Fake Chat";
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                            // A chooser lets the user pick the sharing app instead of using a
                            // default one.
                            startActivity(Intent.createChooser(shareIntent, "Shearing Option"));
                        } else if ((item.getTitle()).equals("call")) {
                            // A fake incoming call rings 30 seconds later.
                            startService(new Intent(RelaxActivity.this, AfterTie.class).putExtra("seconds", 30));
                        }

                        // Returning true tells the popup the click was handled.
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading only when flagged avoids rereading the database every time the screen becomes
        // visible, such as after returning from the home screen.
        if (shouldReloadChats) {
            loadChatList();
            // Cleared after the load so later starts reuse the existing list until something sets
            // the flag again.
            shouldReloadChats = false;
        }
    }

    /**
     * Collects each permission that is not granted and returns true only when that list stays
     * empty. Below M the loop adds nothing, so the result is always true; an empty array also
     * gives true.
     */
    public boolean hasPermissions(String[] permissions, Activity activity) {
        List<String> permissionsNeeded = new ArrayList<>();
        boolean isHave = false;
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(permission);
                }
            }
        }
        if (permissionsNeeded.size() <= 0) {
            isHave = true;
        }
        return isHave;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request code resumes one action. Every grant result is checked, and the first
        // non-granted one shows a toast and returns, so nothing opens.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions != null) {
            switch (requestCode) {
                // 293 comes from the profile picture and opens the picture picker with request
                // code 3.
                case 293:
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "Storage permissions have been denied", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    startActivityForResult(new Intent(this, LocalPic.class), 3);
                    break;

                // 291 comes from the discover button and opens the creation screen with isGroup 0.
                case 291:
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "Storage permissions have been denied", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Request code 1 lets onActivityResult reload the list when this screen
                    // returns result code 1.
                    Intent sigleIntent = new Intent(RelaxActivity.this, Add.class);
                    sigleIntent.putExtra("isGroup", 0);
                    startActivityForResult(sigleIntent, 1);
                    if (interstitialAd.isLoaded() && interstitialAd != null) {

                        interstitialAd.show();
                    }
                    break;
                // 292 comes from the group button and opens the same screen with isGroup 1.
                case 292:
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "Storage permissions have been denied", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    Intent group = new Intent(RelaxActivity.this, Add.class);
                    group.putExtra("isGroup", 1);
                    startActivityForResult(group, 1);
                    if (interstitialAd.isLoaded() && interstitialAd != null) {

                        interstitialAd.show();
                    }
                    break;
                // 294 comes from a single chat row; the chat is taken from selectedTableId because
                // the row's listener has already returned.
                case 294:
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "Storage permissions have been denied", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Set before starting the chat screen so the next onStart here rebuilds the
                    // list with its latest message.
                    RelaxActivity.shouldReloadChats = true;
                    Intent intent = new Intent(RelaxActivity.this, SingleChat.class);
                    intent.putExtra("TableId", selectedTableId);
                    startActivityForResult(intent, 4);
                    if (interstitialAd.isLoaded() && interstitialAd != null) {

                        interstitialAd.show();
                    }
                    break;
                // 295 is the group chat counterpart of 294 and opens GroupChat for
                // selectedTableId.
                case 295:
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "Storage permissions have been denied", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    RelaxActivity.shouldReloadChats = true;
                    Intent intent1 = new Intent(RelaxActivity.this, GroupChat.class);
                    intent1.putExtra("TableId", selectedTableId);
                    startActivityForResult(intent1, 4);
                    if (interstitialAd.isLoaded() && interstitialAd != null) {

                        interstitialAd.show();
                    }
                    break;
            }
        }
    }

    /**
     * Wires the two header buttons: the group button opens the creation screen with isGroup 1 and
     * permission code 292, the discover button with isGroup 0 and code 291.
     */
    private void setupTopButtons() {
        gmsgsButton = findViewById(R.id.idGmsgs);
        discoverButton = findViewById(R.id.idDiscover);
        gmsgsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasPermissions(STORAGE_PERMISSIONS, RelaxActivity.this)) {
                        ActivityCompat.requestPermissions(RelaxActivity.this, STORAGE_PERMISSIONS, 292);
                    } else {
                        final Intent groupIntent = new Intent(RelaxActivity.this, Add.class);
                        groupIntent.putExtra("isGroup", 1);
                        // The interstitial is shown right after the new screen is started, so it
                        // appears above that screen.
                        startActivityForResult(groupIntent, 1);
                        if (interstitialAd.isLoaded() && interstitialAd != null) {

                            interstitialAd.show();
                        }
                    }
                } else {
                    final Intent groupIntent = new Intent(RelaxActivity.this, Add.class);
                    groupIntent.putExtra("isGroup", 1);
                    startActivityForResult(groupIntent, 1);
                    if (interstitialAd.isLoaded() && interstitialAd != null) {

                        interstitialAd.show();
                    }
                }

            }
        });
        // Same flow as the group button, with isGroup 0 and permission code 291.
        discoverButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasPermissions(STORAGE_PERMISSIONS, RelaxActivity.this)) {
                        ActivityCompat.requestPermissions(RelaxActivity.this, STORAGE_PERMISSIONS, 291);
                    } else {
                        final Intent sigleIntent = new Intent(RelaxActivity.this, Add.class);
                        sigleIntent.putExtra("isGroup", 0);
                        startActivityForResult(sigleIntent, 1);
                        if (interstitialAd.isLoaded() && interstitialAd != null) {

                            interstitialAd.show();
                        }
                    }
                } else {
                    final Intent sigleIntent = new Intent(RelaxActivity.this, Add.class);
                    sigleIntent.putExtra("isGroup", 0);
                    startActivityForResult(sigleIntent, 1);
                    if (interstitialAd.isLoaded() && interstitialAd != null) {

                        interstitialAd.show();
                    }
                }


            }
        });
    }

    /**
     * Rebuilds chatItems from the database and installs a new adapter. Each ChatTables row
     * produces at most one item, whose preview comes from the newest row of that chat's own
     * message table.
     */
    private void loadChatList() {
        chatItems.clear();

        // All tables of the app live in this one private database, opened by name on each use.
        SQLiteDatabase db = openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
        // On the first start there is no table yet to look at.
        db.execSQL("CREATE TABLE IF NOT EXISTS ChatTables(MsgName String,TableID INT,MsgPic String,ActiveAgo String,isGroup INT,ChatColor String,LastMsgDate String,Status String,LastSeen String,unique(TableID));");
        // One row is enough to learn the column set; getColumnIndex works even on an empty result
        // because the columns come from the query itself.
        Cursor cur2 = db.rawQuery("Select * from ChatTables Limit 1", null);
        // Runs only when an existing ChatTables lacks LastSeen; a table made by the statement
        // above already has all three columns and skips this branch.
        if (cur2.getColumnIndex("LastSeen") == -1) {
            // The default LastMsgDate is the current time in the same pattern that
            // bindDateAndMessage parses.
            db.execSQL("ALTER TABLE ChatTables ADD COLUMN LastMsgDate String DEFAULT '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()) + "'");
            db.execSQL("ALTER TABLE ChatTables ADD COLUMN Status String DEFAULT 'no'");
            db.execSQL("ALTER TABLE ChatTables ADD COLUMN LastSeen String DEFAULT 'seen'");
        }
        cur2.close();
        db.close();
        final SQLiteDatabase db1 = openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
        db1.execSQL("CREATE TABLE IF NOT EXISTS ChatTables(MsgName String,TableID INT,MsgPic String,ActiveAgo String,isGroup INT,ChatColor String,LastMsgDate String,Status String,LastSeen String,unique(TableID));");
        // LastMsgDate is text, but its zero-padded pattern makes text order match time order, for
        // example month 09 sorts before month 10, so the newest chats come first.
        final Cursor cur = db1.rawQuery("Select * from ChatTables order by LastMsgDate DESC", null);

        // Column indexes follow the CREATE TABLE order: 0 MsgName, 1 TableID, 2 MsgPic, 3
        // ActiveAgo, 4 isGroup, 6 LastMsgDate and 8 LastSeen.
        cur.moveToFirst();

        while (!cur.isAfterLast()) {

            // Preview text for the row; it stays empty when the message type matches none of the
            // branches below.
            String contactTitle = "";
            // Rows with isGroup 0 use the two-column message table and become
            // SingleChatListItem, which bindItem handles as view type 1 and opens in SingleChat.
            // Every other row uses the Uid/MsgType table and becomes GroupChatListItem, handled as
            // view type 2 and opened in GroupChat.
            if (cur.getInt(4) == 0) {
                // Each chat has its own table named Tbl plus its TableID; creating it when missing
                // keeps the query below from failing for a chat with no messages yet.
                db1.execSQL("CREATE TABLE IF NOT EXISTS Tbl" + cur.getInt(1) + "(SendMsgs String,RecvMsgs String,PicMsgs INT);");
                // Highest rowid first with LIMIT 1 yields only the newest message.
                Cursor cur1 = db1.rawQuery("Select * from Tbl" + cur.getInt(1) + " order by rowid DESC LIMIT 1", null);
                cur1.moveToFirst();
                if (!cur1.isAfterLast()) {

                    // A non-null SendMsgs means the user sent it. PicMsgs 0 and 6 show the text
                    // with "You: ", 1 photo, 3 sticker, 4 voice clip, 5 removed; other values
                    // leave the preview empty.
                    if (cur1.getString(0) != null) {
                        if (cur1.getInt(2) == 0) {
                            contactTitle = "You: " + cur1.getString(0);
                        } else if (cur1.getInt(2) == 1) {
                            contactTitle = "You sent a photo.";
                        } else if (cur1.getInt(2) == 3) {
                            contactTitle = "You sent a sticker.";
                        } else if (cur1.getInt(2) == 4) {
                            contactTitle = "You sent a voice clip.";
                        } else if (cur1.getInt(2) == 5) {
                            contactTitle = "You removed a message.";

                        } else if (cur1.getInt(2) == 6) {
                            contactTitle = "You: " + cur1.getString(0);

                        }
                        cur1.close();
                        // Passes chat columns 0 to 3, the preview, and columns 6 and 8 to the
                        // single chat item.
                        chatItems.add(new SingleChatListItem(cur.getString(0), cur.getInt(1), cur.getString(2), cur.getString(3), contactTitle, cur.getString(6), cur.getString(8)));
                    } else if (cur1.getString(1) != null) {
                        if (cur1.getInt(2) == 0) {
                            contactTitle = cur1.getString(1);
                        } else if (cur1.getInt(2) == 1) {
                            contactTitle = cur.getString(0) + " sent a photo.";
                        } else if (cur1.getInt(2) == 3) {
                            contactTitle = cur.getString(0) + " sent a sticker.";
                        } else if (cur1.getInt(2) == 4) {
                            contactTitle = cur.getString(0) + " sent a voice clip.";
                        } else if (cur1.getInt(2) == 5) {
                            contactTitle = cur.getString(0) + " removed a message.";
                        } else if (cur1.getInt(2) == 6) {
                            contactTitle = cur1.getString(1);
                        }
                        cur1.close();
                        chatItems.add(new SingleChatListItem(cur.getString(0), cur.getInt(1), cur.getString(2), cur.getString(3), contactTitle, cur.getString(6), cur.getString(8)));
                    }
                } else {
                    cur1.close();
                    chatItems.add(new SingleChatListItem(cur.getString(0), cur.getInt(1), cur.getString(2), cur.getString(3), "", cur.getString(6), cur.getString(8)));

                }

            } else {
                // Group tables use Uid, SendMsgs and MsgType; a Uid of -1 marks the user's own
                // message and any larger Uid a member's message.
                String privateTitle = "";
                db1.execSQL("CREATE TABLE IF NOT EXISTS Tbl" + cur.getInt(1) + "(Uid INT,SendMsgs String,MsgType INT);");
                Cursor cur1 = db1.rawQuery("Select * from Tbl" + cur.getInt(1) + " order by rowid DESC LIMIT 1", null);
                cur1.moveToFirst();
                if (!cur1.isAfterLast()) {

                    // For the user's own messages MsgType 1 is text, 3 photo, 6 sticker, 4 voice
                    // clip and 5 removed; the first matching branch wins.
                    if (cur1.getInt(0) == -1) {
                        if (cur1.getInt(2) == 1) {
                            privateTitle = "You: " + cur1.getString(1);
                        } else if (cur1.getInt(2) == 3) {
                            privateTitle = "You sent a photo.";
                        } else if (cur1.getInt(2) == 6) {
                            privateTitle = "You sent a sticker.";
                        } else if (cur1.getInt(2) == 4) {
                            privateTitle = "You sent a voice clip.";
                        } else if (cur1.getInt(2) == 5) {
                            privateTitle = "You removed a message.";
                        } else if (cur1.getInt(2) == 6) {
                            privateTitle = "You: " + cur1.getString(0);
                        }
                        cur1.close();
                        // Each group also has a member table UTbl plus its TableID; PicUri (column
                        // 2) of the newest member becomes the member picture shown on the row.
                        db1.execSQL("CREATE TABLE IF NOT EXISTS UTbl" + cur.getInt(1) + "(Uid INTEGER PRIMARY KEY AUTOINCREMENT,Uname String,PicUri String,isDel INT,unique(Uid));");
                        Cursor cur0 = db1.rawQuery("Select * from UTbl" + cur.getInt(1) + " order by rowid DESC LIMIT 1", null);
                        cur0.moveToFirst();

                        // An empty member table gives an empty string, which bindItem replaces
                        // with the default drawable.
                        String uriString = cur0.isAfterLast() ? ("") : cur0.getString(2);
                        cur0.close();
                        chatItems.add(new GroupChatListItem(cur.getString(0), cur.getInt(1), cur.getString(2), uriString, cur.getString(3), privateTitle, cur.getString(6), cur.getString(8)));
                    } else if (cur1.getInt(0) > -1) {
                        if (cur1.getInt(2) == 2) {
                            privateTitle = cur1.getString(1);
                        } else if (cur1.getInt(2) == 4) {
                            privateTitle = cur.getString(0) + " sent a photo.";
                        } else if (cur1.getInt(2) == 7) {
                            privateTitle = cur.getString(0) + " sent a sticker.";
                        } else if (cur1.getInt(2) == 4) {
                            privateTitle = cur.getString(0) + " sent a voice clip.";
                        } else if (cur1.getInt(2) == 5) {
                            privateTitle = cur.getString(0) + " removed a message.";
                        } else if (cur1.getInt(2) == 6) {
                            privateTitle = cur1.getString(1);
                        }
                        cur1.close();
                        db1.execSQL("CREATE TABLE IF NOT EXISTS UTbl" + cur.getInt(1) + "(Uid INTEGER PRIMARY KEY AUTOINCREMENT,Uname String,PicUri String,isDel INT,unique(Uid));");
                        Cursor cur0 = db1.rawQuery("Select * from UTbl" + cur.getInt(1) + " order by rowid DESC LIMIT 1", null);
                        cur0.moveToFirst();

                        String uriString1 = cur0.isAfterLast() ? ("") : cur0.getString(2);
                        cur0.close();
                        chatItems.add(new GroupChatListItem(cur.getString(0), cur.getInt(1), cur.getString(2), uriString1, cur.getString(3), privateTitle, cur.getString(6), cur.getString(8)));
                    }
                } else {
                    cur1.close();
                    db1.execSQL("CREATE TABLE IF NOT EXISTS UTbl" + cur.getInt(1) + "(Uid INTEGER PRIMARY KEY AUTOINCREMENT,Uname String,PicUri String,isDel INT,unique(Uid));");
                    Cursor cur01 = db1.rawQuery("Select * from UTbl" + cur.getInt(1) + " order by rowid DESC LIMIT 1", null);
                    cur01.moveToFirst();

                    String uriSt = cur01.isAfterLast() ? ("") : cur01.getString(2);
                    cur01.close();
                    chatItems.add(new GroupChatListItem(cur.getString(0), cur.getInt(1), cur.getString(2), uriSt, cur.getString(3), "", cur.getString(6), cur.getString(8)));

                }
            }

            cur.moveToNext();
        }
        cur.close();

        db1.close();
        // A new adapter is created on every reload and set on the view, so the whole list is
        // redrawn from chatItems.
        chatRecyclerView = findViewById(R.id.RecyclerViewID);
        // Item changes never resize the RecyclerView itself, which setHasFixedSize declares.
        chatRecyclerView.setHasFixedSize(true);
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        chatListAdapter = new ChatListAdapter();
        chatRecyclerView.setAdapter(chatListAdapter);


    }

    /**
     * Forwards to onTrimMemory with the highest level, so low memory runs the same trimming as a
     * complete trim.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        onTrimMemory(TRIM_MEMORY_COMPLETE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the creation screen: result code 1 reloads the list, and a native ad is
        // requested in any case, still subject to the 5555 ms throttle.
        if (requestCode == 1) {
            if (resultCode == 1) {
                loadChatList();
            }
            loadNativeAd();
        } else if (requestCode == 3) {
            if (resultCode == 3) {
                // Expects the picker to return result code 3 together with an intent carrying the
                // picture's URI under "GalleryPic".
                String imgUri = data.getStringExtra("GalleryPic");
                SQLiteDatabase db1 = openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
                ContentValues cv1 = new ContentValues();
                cv1.put("MyPic", imgUri);
                // A null where clause updates every row; ensureMyProfile keeps the table at one
                // row, so this rewrites the single profile.
                db1.update("MyTables", cv1, null, null);
                db1.close();
                // Reloads the saved picture into myImageView so the change appears at once.
                ensureMyProfile();
            }
        } else if (requestCode == 4) {
            // Code 4 is a chat screen; its list reload happens in onStart through the flag, and
            // the native ad is requested 500 ms later on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNativeAd();

                }
            }, 500);

        }
    }

    /**
     * Creates the profile table if needed. An empty table gets one default row with an empty
     * picture, while an existing row with a non-empty MyPic is loaded into myImageView with a
     * circular crop.
     */
    private void ensureMyProfile() {
        SQLiteDatabase db = openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS MyTables(Myname String,MyPic String);");
        Cursor cur = db.rawQuery("Select * from MyTables", null);
        cur.moveToFirst();
        // On first run no picture is loaded, so the view keeps the image from its layout.
        if (cur.getCount() < 1) {
            ContentValues cv = new ContentValues();
            cv.put("MyPic", "");
            cv.put("Myname", "FakeChat");
            db.insert("MyTables", null, cv);

        } else if (!cur.getString(1).equals("")) {
            Glide.with(RelaxActivity.this)
                    .load(cur.getString(1))
                    .apply(RequestOptions.circleCropTransform())

                    .into(myImageView);
        }
        cur.close();
        db.close();
    }

    @Override
    public void onDestroy() {
        // Clearing the field after destroy makes a late onAdLoaded fail its null check, so no ad
        // is shown for a finished activity.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        super.onDestroy();

    }

    /**
     * Adapter over chatItems; each item's getItemType picks the view type, 1 for single and 2 for
     * group, which selects both the layout and the binding code.
     */
    class ChatListAdapter extends RecyclerView.Adapter {

        /**
         * Positions at or beyond the list size are ignored; notifyItemRemoved animates just that
         * row away without rebinding the rest.
         */
        void removeItem(int position) {
            if (chatItems.size() > position) {
                chatItems.remove(position);
                notifyItemRemoved(position);

            }
        }

        @Override
        public int getItemViewType(int position) {
            return chatItems.get(position).getItemType();
        }

        @Override
        public int getItemCount() {
            return chatItems.size();
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return createItemViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because every holder comes from createItemViewHolder.
            bindItem((ItemViewHolder) viewHolder, position);
        }

        @NonNull
        public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int itemType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            ItemViewHolder holder = null;

            // 1: single chat, 2: group chat
            switch (itemType) {
                case 1:
                    holder = new ChatListAdapter.ItemViewHolder(inflater.inflate(R.layout.item_single_mainlist, parent, false), itemType);
                    break;
                case 2:
                    holder = new ChatListAdapter.ItemViewHolder(inflater.inflate(R.layout.item_group_main, parent, false), itemType);
                    break;
                // Unknown types get the single layout, but bindItem has no branch for them, so
                // such rows stay unbound.
                default:
                    holder = new ChatListAdapter.ItemViewHolder(inflater.inflate(R.layout.item_single_mainlist, parent, false), itemType);
                    break;
            }

            return holder;
        }

        /**
         * Click listeners are set on every bind because holders are recycled, and each new
         * listener captures the item at the current position.
         */
        public void bindItem(@NonNull ItemViewHolder holder, int position) {

            int itemType = getItemViewType(position);

            switch (itemType) {
                case 1:
                    // The cast requires every view-type-1 item to be a SingleChatListItem, which
                    // loadChatList builds for isGroup 0 rows.
                    SingleChatListItem item = (SingleChatListItem) chatItems.get(position);
                    holder.nameView.setText(item.getName());

                    // The chat picture goes into both moreView and sendPicView; with disk and
                    // memory caches off, each bind reads the image from its source again.
                    Glide.with(RelaxActivity.this).load(
                            item.getPic())
                            .apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))

                            .into(holder.moreView);
                    bindDateAndMessage(holder, item.getLastMsgDate(), item.getPreview());
                    // The long-click listener keeps the holder, so the delete reads the row's
                    // current position when the menu item is chosen.
                    holder.rootView.setOnLongClickListener(new RelaxActivity.ChatListAdapter.SingleItemLongClickListener(holder, item));


                    Glide.with(RelaxActivity.this).load(
                            item.getPic())
                            .apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))

                            .into(holder.sendPicView);

                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Stored before any permission request so the 294 callback can open
                            // this chat after the grant.
                            selectedTableId = item.getTableId();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!hasPermissions(STORAGE_PERMISSIONS, RelaxActivity.this)) {
                                    ActivityCompat.requestPermissions(RelaxActivity.this, STORAGE_PERMISSIONS, 294);
                                } else {
                                    shouldReloadChats = true;
                                    Intent intent = new Intent(RelaxActivity.this, SingleChat.class);
                                    intent.putExtra("TableId", item.getTableId());
                                    startActivityForResult(intent, 4);
                                    if (interstitialAd.isLoaded() && interstitialAd != null) {

                                        interstitialAd.show();
                                    }
                                }
                            } else {
                                shouldReloadChats = true;
                                Intent intent = new Intent(RelaxActivity.this, SingleChat.class);
                                intent.putExtra("TableId", item.getTableId());
                                startActivityForResult(intent, 4);
                                if (interstitialAd.isLoaded() && interstitialAd != null) {

                                    interstitialAd.show();
                                }
                            }

                        }
                    });
                    break;
                case 2:
                    // The cast requires every view-type-2 item to be a GroupChatListItem.
                    GroupChatListItem item1 = (GroupChatListItem) chatItems.get(position);
                    holder.nameView.setText(item1.getName());
                    Glide.with(RelaxActivity.this).load(
                            item1.getPic())
                            .apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))

                            .into(holder.sendPicView);

                    // Shows the newest member's picture, or the default drawable when the group
                    // has none.
                    if (!"".equals(item1.getMemberPic()) && item1.getMemberPic() != null) {
                        Glide.with(RelaxActivity.this).load(
                                item1.getMemberPic())
                                .apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))

                                .into(holder.onlineView);
                    } else {
                        Glide.with(RelaxActivity.this).load(
                                R.drawable.image_me)
                                .apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))

                                .into(holder.onlineView);

                    }
                    Glide.with(RelaxActivity.this).load(
                            item1.getPic())
                            .apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))

                            .into(holder.moreView);
                    bindDateAndMessage(holder, item1.getLastMsgDate(), item1.getPreview());
                    // Group rows use their own long-click listener, which also drops the member
                    // table on delete.
                    holder.rootView.setOnLongClickListener(new RelaxActivity.ChatListAdapter.GroupItemLongClickListener(holder, item1));
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Stored before any permission request so the 295 callback can open
                            // this group after the grant.
                            selectedTableId = item1.getTableId();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!hasPermissions(STORAGE_PERMISSIONS, RelaxActivity.this)) {
                                    ActivityCompat.requestPermissions(RelaxActivity.this, STORAGE_PERMISSIONS, 295);
                                } else {
                                    shouldReloadChats = true;
                                    Intent intent1 = new Intent(RelaxActivity.this, GroupChat.class);
                                    intent1.putExtra("TableId", item1.getTableId());
                                    startActivityForResult(intent1, 4);
                                    if (interstitialAd.isLoaded() && interstitialAd != null) {

                                        interstitialAd.show();
                                    }
                                }
                            } else {
                                shouldReloadChats = true;
                                Intent intent1 = new Intent(RelaxActivity.this, GroupChat.class);
                                intent1.putExtra("TableId", item1.getTableId());
                                startActivityForResult(intent1, 4);
                                if (interstitialAd.isLoaded() && interstitialAd != null) {

                                    interstitialAd.show();
                                }
                            }

                        }
                    });
                    break;
            }
        }

        /**
         * Sets a " · "-prefixed date and the preview. A different year shows "MMM d, yyyy"; the
         * same month shows the time for today, a weekday name within six days and "MMM d"
         * otherwise; another month of the same year shows "MMM d".
         */
        private void bindDateAndMessage(ItemViewHolder holder, String dateString, String name) {

            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat simpleYearFormat =
                    new SimpleDateFormat("yyyy", Locale.getDefault());
            SimpleDateFormat simpleMonthFormat =
                    new SimpleDateFormat("MM", Locale.getDefault());

            try {
                // A null or unparseable date ends up in the catch blocks, skipping the date text
                // while the preview below is still set.
                Date date = simpleDateFormat.parse(dateString);
                // Formatting and parsing back yields Dates that hold only the year, or only the
                // month, so equals compares just that field.
                Date yDate = simpleYearFormat.parse(simpleYearFormat.format(date));
                Date yearDate = simpleYearFormat.parse(simpleYearFormat.format(new Date()));
                Date mDate = simpleMonthFormat.parse(simpleMonthFormat.format(date));
                Date monthDate = simpleMonthFormat.parse(simpleMonthFormat.format(new Date()));
                if (!yDate.equals(yearDate)) {
                    SimpleDateFormat simpleDateFormat1 =
                            new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
                    Date messageDate =
                            simpleDateFormat1.parse(simpleDateFormat1.format(date));
                    holder.dateView.setText(String.format(" \u00b7 %s", simpleDateFormat1.format(messageDate)));
                } else if (mDate.equals(monthDate)) {
                    SimpleDateFormat checkDateFormat =
                            new SimpleDateFormat("d", Locale.getDefault());
                    Date messageCheckDate =
                            checkDateFormat.parse(checkDateFormat.format(date));
                    Date messageCheckDate1 =
                            checkDateFormat.parse(checkDateFormat.format(new Date()));
                    // Same day of the month in the same month and year means the message is from
                    // today, so only the time is shown.
                    if (Integer.parseInt(checkDateFormat.format(messageCheckDate1)) ==
                            Integer.parseInt(checkDateFormat.format(messageCheckDate))) {
                        // Follows the device's 24-hour setting: "HH:mm" when on, otherwise "hh:mm
                        // a" with the AM/PM marker.
                        if (DateFormat.is24HourFormat(RelaxActivity.this)) {
                            SimpleDateFormat simpleDateFormat1 =
                                    new SimpleDateFormat("HH:mm", Locale.getDefault());
                            Date messageDate =
                                    simpleDateFormat.parse(simpleDateFormat.format(date));
                            holder.dateView.setText(String.format(" \u00b7 %s", simpleDateFormat1.format(messageDate)));
                        } else {
                            SimpleDateFormat simpleDateFormat1 =
                                    new SimpleDateFormat("hh:mm a", Locale.getDefault());
                            Date messageDate =
                                    simpleDateFormat.parse(simpleDateFormat.format(date));
                            holder.dateView.setText(String.format(" \u00b7 %s", simpleDateFormat1.format(messageDate)));
                        }

                    } else if (Integer.parseInt(checkDateFormat.format(messageCheckDate1)) <
                            Integer.parseInt(checkDateFormat.format(messageCheckDate)) + 6) {
                        SimpleDateFormat simpleDateFormat1 =
                                new SimpleDateFormat("E", Locale.getDefault());
                        Date messageDate =
                                simpleDateFormat1.parse(simpleDateFormat1.format(date));
                        holder.dateView.setText(String.format(" \u00b7 %s", simpleDateFormat1.format(messageDate)));
                    } else {
                        SimpleDateFormat simpleDateFormat1 =
                                new SimpleDateFormat("MMM d", Locale.getDefault());
                        Date messageDate =
                                simpleDateFormat1.parse(simpleDateFormat1.format(date));
                        holder.dateView.setText(String.format(" \u00b7 %s", simpleDateFormat1.format(messageDate)));
                    }

                } else {
                    SimpleDateFormat simpleDateFormat1 =
                            new SimpleDateFormat("MMM d", Locale.getDefault());
                    Date messageDate =
                            simpleDateFormat1.parse(simpleDateFormat1.format(date));
                    holder.dateView.setText(String.format(" \u00b7 %s", simpleDateFormat1.format(messageDate)));

                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // An empty or null preview shows the greeting string instead, as for chats without
            // messages.
            if (!"".equals(name) && name != null) {
                holder.messageView.setText(name);
            } else {
                holder.messageView.setText(R.string.hi);
            }

        }

        /**
         * Holds the row views for both layouts; only the message view differs, msgId for single
         * rows and groupmsg for group rows. Any other type leaves every field but rootView null.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            private View rootView;
            private TextView nameView, dateView, messageView;
            private ImageView sendPicView, onlineView;
            private ImageView moreView;

            ItemViewHolder(View itemView, int type) {
                super(itemView);
                rootView = itemView;
                if (type == 1) {
                    nameView = itemView.findViewById(R.id.MsgName);
                    messageView = itemView.findViewById(R.id.msgId);
                    dateView = itemView.findViewById(R.id.dateId);
                    moreView = itemView.findViewById(R.id.moreM);
                    sendPicView = itemView.findViewById(R.id.SendPicImg);
                    onlineView = itemView.findViewById(R.id.onlineImg);
                }
                if (type == 2) {
                    nameView = itemView.findViewById(R.id.MsgName);
                    moreView = itemView.findViewById(R.id.moreM);
                    sendPicView = itemView.findViewById(R.id.SendPicImg);
                    onlineView = itemView.findViewById(R.id.onlineImg);
                    messageView = itemView.findViewById(R.id.groupmsg);
                    dateView = itemView.findViewById(R.id.dateId);
                }
            }

        }

        /**
         * Long-press menu for single chat rows; choosing the item whose title equals the delete
         * string removes the row from the list, its ChatTables row and its message table.
         */
        class SingleItemLongClickListener implements View.OnLongClickListener {

            final ItemViewHolder holder;
            final SingleChatListItem item;

            SingleItemLongClickListener(ItemViewHolder holder, SingleChatListItem item) {
                this.holder = holder;
                this.item = item;
            }

            @Override
            public boolean onLongClick(View view) {
                PopupMenu popup = new PopupMenu(RelaxActivity.this, view);

                popup.getMenuInflater().inflate(R.menu.msg_edit_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item1) {

                        // Compared with the resource string, so the menu entry's title must be
                        // that same string.
                        if ((item1.getTitle()).equals(RelaxActivity.this.getResources().getString(R.string.delete))) {
                            try {

                                // The list row goes first, then the database; the position is read
                                // now because earlier deletions may have shifted it.
                                removeItem(holder.getAdapterPosition());


                                SQLiteDatabase db1 = openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
                                // Deletes by TableID, so only this chat's entry is removed from
                                // the chat list table.
                                db1.delete("ChatTables", "TableID=?", new String[]{String.valueOf(item.getTableId())});

                                // Dropping the chat's own table removes all its messages along
                                // with the entry.
                                db1.execSQL("DROP TABLE IF EXISTS Tbl" + item.getTableId());

                                db1.close();

                            } catch (ArrayIndexOutOfBoundsException r) {
                            }


                        }
                        return true;
                    }
                });
                popup.show();
                // Returning true consumes the long press, so the row's normal click does not also
                // fire.
                return true;

            }
        }

        /**
         * Long-press menu for group rows; same delete flow as the single variant, plus dropping
         * the group's member table.
         */
        class GroupItemLongClickListener implements View.OnLongClickListener {

            final ItemViewHolder holder;
            final GroupChatListItem item;

            GroupItemLongClickListener(ItemViewHolder holder, GroupChatListItem item) {
                this.holder = holder;
                this.item = item;
            }

            @Override
            public boolean onLongClick(View view) {
                PopupMenu popup = new PopupMenu(RelaxActivity.this, view);

                popup.getMenuInflater().inflate(R.menu.msg_edit_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item1) {

                        if ((item1.getTitle()).equals(RelaxActivity.this.getResources().getString(R.string.delete))) {
                            try {
                                // The position is read when the menu item is chosen, after any
                                // earlier removals have shifted rows.
                                removeItem(holder.getAdapterPosition());
                                SQLiteDatabase db1 = openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
                                db1.delete("ChatTables", "TableID=?", new String[]{String.valueOf(item.getTableId())});
                                db1.execSQL("DROP TABLE IF EXISTS Tbl" + item.getTableId());
                                // The member table exists only for groups, which is why this drop
                                // appears only here.
                                db1.execSQL("DROP TABLE IF EXISTS UTbl" + item.getTableId());
                                db1.close();

                            } catch (ArrayIndexOutOfBoundsException r) {
                            }

                        }
                        return true;
                    }
                });
                popup.show();
                // Returning true consumes the long press, as in the single variant.
                return true;

            }
        }
    }

}

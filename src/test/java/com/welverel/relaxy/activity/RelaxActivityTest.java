/*
 * Drives the main chat-list screen through Robolectric as a user would, and checks both what the
 * screen shows and what ends up in its SQLite database. Chats are made by clicking the new-chat
 * buttons, building Add from the captured intent, and handing its result back to the home screen
 * with receiveResult. Raw SQL through sql and query then moves dates, inserts messages or reads
 * tables back. Many checks relaunch the screen to see what it builds from stored data, and rows
 * lays the list out at a fixed size so that every item exists as a child view. The main looper is
 * idled after each result or click because list reloads and picture loads are posted rather than
 * run inline.
 */
package com.welverel.relaxy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.welverel.relaxy.R;
import com.welverel.relaxy.diag.Add;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The main screen: chat list, new single and group chat, my picture, delete, menu, open a chat. */
@RunWith(RobolectricTestRunner.class)
public class RelaxActivityTest {
    /**
     * launch grants all three of these before it builds the screen. The storage-permission test
     * starts without them and grants all three at once just before it delivers the granted result.
     */
    private static final String[] PERMS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    /**
     * Every fake picture pick returns this URI. MyPic and MsgPic are compared to it verbatim, so
     * the screens must store the GalleryPic extra unchanged.
     */
    private static final String PIC = "android.resource://com.welverel.relaxy/" + R.drawable.a3;
    /**
     * Pattern of the stored LastMsgDate values. It is used both to write dates into ChatTables and
     * to parse them back in timeOf.
     */
    private static final SimpleDateFormat STORED = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Lists every table whose name contains Tbl, sorted by name. A single chat with TableID 1
     * yields "Tbl1", and a group chat yields "Tbl1;UTbl1", because T sorts before U.
     */
    private static final String TABLES = "SELECT name FROM sqlite_master WHERE type='table' AND name LIKE '%Tbl%' ORDER BY name";

    /**
     * Every screen built in a test shares this application, so they share its permission shadow
     * and its database files.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "w400dp-h700dp-xhdpi") // a phone's screen
    public void chatListShowsSinglesAndGroupsNewestFirstWithPreviewAndDate() throws Exception {
        RelaxActivity home = launch(true).get();
        // Team is made first, so creation order is the reverse of the expected order and only
        // LastMsgDate can put Anna on top.
        int team = addChat(home, "Team", 1);
        int anna = addChat(home, "Anna", 0);
        // Anna's date is the current moment, so its date text is a clock time. Team's date is in
        // 2020, so its text carries the year.
        String now = STORED.format(new java.util.Date());
        sql("UPDATE ChatTables SET LastMsgDate=? WHERE TableID=?", "2020-03-05 10:00:00", team);
        sql("UPDATE ChatTables SET LastMsgDate=? WHERE TableID=?", now, anna);
        // Only a received message goes into Anna's table, which gives the bare text "Hello" as
        // preview. Team's table stays empty, which gives "Say hi".
        sql("INSERT INTO Tbl" + anna + " (RecvMsgs, PicMsgs) VALUES(?,?)", "Hello", 0);

        // The field is reached by reflection with setAccessible, and set(null, ...) works only
        // because it is static. Being static, its value also carries over from the first launch to
        // the next.
        Field lastAd = RelaxActivity.class.getDeclaredField("lastNativeAdLoadTime");
        lastAd.setAccessible(true);
        lastAd.set(null, null); // the native ad is asked for again
        RelaxActivity again = launch(true).get();
        // as the window lays it out: the native ad above, every row on screen below it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // ad receives the call-to-action's on-screen bounds, and seen is reused for each row in
        // turn.
        Rect ad = new Rect(), seen = new Rect();
        // getGlobalVisibleRect is false for a view not shown on screen, and the height check also
        // rejects a zero-size view. Both must hold before ad.bottom serves as the floor for the
        // rows.
        assertTrue(again.findViewById(R.id.native_ad_call_to_action).getGlobalVisibleRect(ad) && ad.height() > 0);
        RecyclerView list = again.findViewById(R.id.RecyclerViewID);
        // A RecyclerView has child views only for items it has laid out, so 2 proves both rows fit
        // on the 700dp-high screen from the Config qualifier.
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            // Each row must be visible and start at or below the ad's bottom edge, so the ad
            // covers none of them.
            assertTrue(list.getChildAt(i).getGlobalVisibleRect(seen) && seen.height() > 0 && seen.top >= ad.bottom);
        }
        List<View> rows = rows(again);
        assertEquals(2, rows.size());
        View single = rows.get(0);
        assertEquals("Anna", text(single, R.id.MsgName));
        assertEquals("Hello", text(single, R.id.msgId));
        // Every date text starts with a space, a middle dot and a space. A date from today shows
        // only the time, in the device's 12- or 24-hour form.
        assertEquals(" \u00b7 " + timeOf(again, now), text(single, R.id.dateId));
        View group = rows.get(1);
        assertEquals("Team", text(group, R.id.MsgName));
        assertEquals("Say hi", text(group, R.id.groupmsg));
        // A date from an earlier year shows month, day and year.
        assertEquals(" \u00b7 Mar 5, 2020", text(group, R.id.dateId));
        // A null layout image means any drawable at all counts as loaded for the row pictures.
        waitForImage((ImageView) single.findViewById(R.id.SendPicImg), null);
        waitForImage((ImageView) group.findViewById(R.id.SendPicImg), null);
    }

    @Test
    public void newSingleChatWithPictureIsStoredAndListed() {
        RelaxActivity home = launch(true).get();
        // With permissions granted, the single-chat button starts Add at once with isGroup 0.
        home.findViewById(R.id.idDiscover).performClick();
        Intent addIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(Add.class.getName(), addIntent.getComponent().getClassName());
        assertEquals(0, addIntent.getIntExtra("isGroup", -1));
        // Robolectric records started intents but runs no activity itself, so Add is built here
        // from the captured intent.
        Add add = Robolectric.buildActivity(Add.class, addIntent).setup().get();
        // setPic starts LocalPic, and pickPicture answers that request.
        add.findViewById(R.id.setPic).performClick();
        pickPicture(add);
        ((EditText) add.findViewById(R.id.getNewChatname)).setText("Anna");
        add.findViewById(R.id.saveNewChatbtn).performClick();
        // Saving finishes Add and has already made the message table Tbl1 before the home screen
        // sees any result.
        assertTrue(add.isFinishing());
        assertEquals("Tbl1", query(TABLES));
        // Only this hand-back of Add's result lets the home screen reload its list, and the idle
        // runs the posted reload.
        shadowOf(home).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The first chat gets TableID 1, matching the name Tbl1, and MsgPic holds the picked URI
        // unchanged.
        assertEquals("Anna|" + PIC + "|0|1", query("SELECT MsgName, MsgPic, isGroup, TableID FROM ChatTables"));
        List<View> rows = rows(home);
        assertEquals(1, rows.size());
        assertEquals("Anna", text(rows.get(0), R.id.MsgName));
        // A new chat has no messages, so its preview is the "Say hi" prompt.
        assertEquals("Say hi", text(rows.get(0), R.id.msgId));
    }

    @Test
    public void newGroupChatIsStoredWithMemberTableAndListedAsGroup() {
        RelaxActivity home = launch(true).get();
        home.findViewById(R.id.idGmsgs).performClick();
        Intent addIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(Add.class.getName(), addIntent.getComponent().getClassName());
        assertEquals(1, addIntent.getIntExtra("isGroup", -1));
        Add add = Robolectric.buildActivity(Add.class, addIntent).setup().get();
        // With isGroup 1, Add changes its title and shows setGroup in place of setPic.
        assertEquals("Add Group", ((TextView) add.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, add.findViewById(R.id.setGroup).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.setPic).getVisibility());
        add.findViewById(R.id.setGroup).performClick();
        pickPicture(add);
        ((EditText) add.findViewById(R.id.getNewChatname)).setText("Team");
        add.findViewById(R.id.saveNewChatbtn).performClick();
        // A group chat makes two tables, where a single chat makes one.
        assertEquals("Tbl1;UTbl1", query(TABLES));
        shadowOf(home).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Team|" + PIC + "|1|1", query("SELECT MsgName, MsgPic, isGroup, TableID FROM ChatTables"));
        List<View> rows = rows(home);
        assertEquals(1, rows.size());
        assertEquals("Team", text(rows.get(0), R.id.MsgName));
        // Group rows carry a groupmsg preview view instead of msgId.
        assertNotNull(rows.get(0).findViewById(R.id.groupmsg));
    }

    @Test
    public void myPictureIsStoredAndShownAlsoAfterRestart() throws Exception {
        RelaxActivity home = launch(true).get();
        // This is the picture the layout puts in myImg. waitForImage passes only once another
        // picture has replaced it.
        Drawable layoutImage = app.getResources().getDrawable(R.drawable.image_me, null);
        home.findViewById(R.id.myImg).performClick();
        pickPicture(home);
        // The picked URI is written to MyTables straight away.
        assertEquals(PIC, query("SELECT MyPic FROM MyTables"));
        waitForImage((ImageView) home.findViewById(R.id.myImg), layoutImage);

        // A fresh launch can only show the picture by reading MyPic back, so this proves the
        // picture was stored and not just held in the view.
        RelaxActivity again = launch(true).get();
        waitForImage((ImageView) again.findViewById(R.id.myImg), layoutImage);
    }

    @Test
    public void deleteRemovesRowsEntriesAndTables() {
        RelaxActivity home = launch(true).get();
        addChat(home, "Anna", 0);
        addChat(home, "Team", 1);
        RecyclerView list = home.findViewById(R.id.RecyclerViewID);

        // Anna got TableID 1 and Team got 2, so deleting Team must drop Tbl2 and UTbl2 and leave
        // Anna's Tbl1.
        deleteRow(home, "Team");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Anna", query("SELECT MsgName FROM ChatTables"));
        assertEquals("Tbl1", query(TABLES));

        deleteRow(home, "Anna");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("", query("SELECT MsgName FROM ChatTables"));
        // query returns an empty string when there are no rows, so this means no chat tables are
        // left.
        assertEquals("", query(TABLES));
    }

    @Test
    public void menuSendsPolicyViewAndStoreLinkShare() {
        RelaxActivity home = launch(true).get();
        home.findViewById(R.id.menu).performClick();
        // The item listener is called directly here instead of tapping a shown menu item.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();

        // Items are found by title, so "policy" and "share" must match the menu's titles exactly.
        listener.onMenuItemClick(item(popup.getMenu(), "policy"));
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https", view.getData().getScheme());
        assertTrue(view.getData().getPath().endsWith("privacypolicy"));

        listener.onMenuItemClick(item(popup.getMenu(), "share"));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Share goes through a chooser that wraps a plain-text ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.welverel.relaxy",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tappingChatsOpensTheirScreensAndReturnReloadsList() throws Exception {
        // The controller is kept so the home screen can go through pause, stop, restart and
        // resume, as it would around a visit to the chat screen.
        ActivityController<RelaxActivity> controller = launch(true);
        RelaxActivity home = controller.get();
        int anna = addChat(home, "Anna", 0);
        int team = addChat(home, "Team", 1);

        row(home, "Anna").performClick();
        Intent chatIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(SingleChat.class.getName(), chatIntent.getComponent().getClassName());
        assertEquals(anna, chatIntent.getIntExtra("TableId", -1));
        // Home is stopped before the chat screen exists, so restart().resume() later mirrors
        // coming back from it.
        controller.pause().stop();
        SingleChat chat = Robolectric.buildActivity(SingleChat.class, chatIntent).setup().get();
        // opening the chat brings one scripted reply 1.9 s later (header card + reply): wait for it
        RecyclerView.Adapter bubbles = ((RecyclerView) chat.findViewById(R.id.FakeChatRecyclerView)).getAdapter();
        // Sleeps in real time and idles the main looper up to 100 times at 100 ms each, about 10 s
        // in all, until the adapter holds two items.
        for (int i = 0; i < 100 && bubbles.getItemCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more sleep and idle after the two items appear. The table must then hold two rows;
        // an empty result would still split into one element.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, query("SELECT * FROM Tbl" + anna).split(";").length);
        ((EditText) chat.findViewById(R.id.sendText)).setText("See you");
        chat.findViewById(R.id.sendBtn).performClick();
        PopupMenu send = ShadowPopupMenu.getLatestPopupMenu();
        // Choosing the receive item stores "See you" as a received message. That is why the
        // preview below is the bare text, like case S5, with no "You: " prefix.
        shadowOf(send).getOnMenuItemClickListener().onMenuItemClick(item(send.getMenu(), chat.getString(R.string.receive)));
        chat.finish();
        // The chat's result must reach the home screen before restart().resume() so the return
        // reload sees it.
        shadowOf(home).receiveResult(chatIntent, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("See you", text(row(home, "Anna"), R.id.msgId));
        // Anna must now sort first even though Team was created after it.
        assertEquals("Anna", text(rows(home).get(0), R.id.MsgName));

        row(home, "Team").performClick();
        Intent groupIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupChat.class.getName(), groupIntent.getComponent().getClassName());
        assertEquals(team, groupIntent.getIntExtra("TableId", -1));
    }

    @Test
    public void previewFollowsKindOfLastMessageForSingleAndGroupRows() {
        RelaxActivity home = launch(true).get();
        // Column lists for a single chat's table and a group chat's table. Each case gives its
        // values in this order.
        String single = "(SendMsgs, RecvMsgs, PicMsgs) VALUES(?,?,?)";
        String group = "(Uid, SendMsgs, MsgType) VALUES(?,?,?)";
        // Each case holds a name, isGroup, the insert columns or null for no message, the values,
        // and the expected preview. For example, group MsgType 3 from Uid -1 expects "You sent a
        // photo.", while MsgType 4 from Uid 1 expects "G5 sent a photo.", with the chat's own
        // name.
        Object[][] cases = {
                {"S1", 0, single, new Object[]{"hi there", null, 0}, "You: hi there"},
                {"S2", 0, single, new Object[]{PIC, null, 1}, "You sent a photo."},
                {"S3", 0, single, new Object[]{"a7", null, 3}, "You sent a sticker."},
                {"S4", 0, single, new Object[]{"0:04", null, 4}, "You sent a voice clip."},
                {"S5", 0, single, new Object[]{null, "Hello", 0}, "Hello"},
                {"S6", 0, single, new Object[]{null, PIC, 1}, "S6 sent a photo."},
                {"S7", 0, null, null, "Say hi"},
                {"G1", 1, group, new Object[]{-1, "yo", 1}, "You: yo"},
                {"G2", 1, group, new Object[]{-1, PIC, 3}, "You sent a photo."},
                {"G3", 1, group, new Object[]{-1, "a7", 6}, "You sent a sticker."},
                {"G4", 1, group, new Object[]{1, "Hey all", 2}, "Hey all"},
                {"G5", 1, group, new Object[]{1, PIC, 4}, "G5 sent a photo."},
                {"G6", 1, group, new Object[]{1, "a7", 7}, "G6 sent a sticker."},
                {"G7", 1, null, null, "Say hi"},
        };
        for (Object[] k : cases) {
            int id = addChat(home, (String) k[0], (Integer) k[1]);
            if (k[2] != null) {
                // an older message first: only the last one counts
                sql("INSERT INTO Tbl" + id + " " + k[2], (Integer) k[1] == 0 ? new Object[]{null, "old", 0} : new Object[]{0, "old", 2});
                sql("INSERT INTO Tbl" + id + " " + k[2], (Object[]) k[3]);
            }
        }

        // The messages were written straight to SQLite behind the open screen, so a fresh launch
        // builds the list from them.
        RelaxActivity again = launch(true).get();
        assertEquals(cases.length, rows(again).size());
        for (Object[] k : cases) {
            int previewId = (Integer) k[1] == 0 ? R.id.msgId : R.id.groupmsg;
            // The case name is used as the failure message, so a mismatch names its case.
            assertEquals((String) k[0], k[4], text(row(again, (String) k[0]), previewId));
        }
    }

    @Test
    public void dateTextAndNewestFirstOrder() throws Exception {
        RelaxActivity home = launch(true).get();
        Calendar now = Calendar.getInstance();
        Calendar yesterday = (Calendar) now.clone();
        // Yesterday stays in the current month only from the 2nd on. On the 1st the Week case is
        // left out.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String today = STORED.format(now.getTime());
        // newest first: name -> {LastMsgDate, date text}
        Map<String, String[]> chats = new LinkedHashMap<>();
        chats.put("Today", new String[]{today, " \u00b7 " + timeOf(app, today)});
        if (now.get(Calendar.DAY_OF_MONTH) > 1) { // a weekday: same month, fewer than six days back
            chats.put("Week", new String[]{STORED.format(yesterday.getTime()),
                    " \u00b7 " + new SimpleDateFormat("E", Locale.getDefault()).format(yesterday.getTime())});
        }
        // In the first six days of January, Jan 1 is recent enough to fall under the weekday form,
        // so the ThisYear case is left out.
        if (now.get(Calendar.MONTH) != Calendar.JANUARY || now.get(Calendar.DAY_OF_MONTH) > 6) {
            chats.put("ThisYear", new String[]{now.get(Calendar.YEAR) + "-01-01 00:00:01", " \u00b7 Jan 1"});
        }
        chats.put("Earlier", new String[]{"2020-03-05 10:00:00", " \u00b7 Mar 5, 2020"});
        List<String> names = new ArrayList<>(chats.keySet());
        // Creation order Today, Earlier, then the rest differs from the display order, so a list
        // sorted by TableID would fail the checks.
        List<String> made = new ArrayList<>(names); // made in another order: Today, Earlier, ...
        made.remove("Earlier");
        made.add(1, "Earlier");
        for (String name : made) {
            // addChat returns the new TableID, which is what this update targets.
            sql("UPDATE ChatTables SET LastMsgDate=? WHERE TableID=?", chats.get(name)[0], addChat(home, name, 0));
        }

        // Relaunching builds the list from the dates just written.
        List<View> rows = rows(launch(true).get());
        assertEquals(names.size(), rows.size());
        for (int i = 0; i < names.size(); i++) {
            assertEquals(names.get(i), text(rows.get(i), R.id.MsgName));
            assertEquals(names.get(i), chats.get(names.get(i))[1], text(rows.get(i), R.id.dateId));
        }
    }

    @Test
    public void newChatAsksForStorageFirstAndAddKeepsDialogOnEmptyName() {
        // Without the grant, clicking the new-chat button must ask for permission rather than open
        // Add.
        RelaxActivity home = launch(false).get();
        home.findViewById(R.id.idDiscover).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The screen asks with request code 291, and the same code must be passed back for the
        // result to be handled.
        assertEquals(291, request.requestCode);
        // the system's permission dialog is all that starts
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        // Add was not started alongside the permission dialog.
        assertNull(shadowOf(home).getNextStartedActivity());

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // With all three denied, the screen shows a toast and still starts nothing.
        home.onRequestPermissionsResult(291, request.requestedPermissions, denied);
        assertEquals("Storage permissions have been denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Both the shadow's granted set and the result array passed below then report the
        // permissions as granted.
        shadowOf(app).grantPermissions(PERMS);
        home.onRequestPermissionsResult(291, request.requestedPermissions, new int[3]); // 0: PERMISSION_GRANTED
        Intent addIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(Add.class.getName(), addIntent.getComponent().getClassName());
        assertEquals(0, addIntent.getIntExtra("isGroup", -1));

        Add add = Robolectric.buildActivity(Add.class, addIntent).setup().get();
        // Saving with the name field left empty.
        add.findViewById(R.id.saveNewChatbtn).performClick();
        assertEquals("Please Enter a Name.", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Nothing was stored for the empty name.
        assertEquals("", query("SELECT MsgName FROM ChatTables"));
    }

    /**
     * Building from the package's launch intent gives the screen the same intent a launcher start
     * would. setup runs it through create, start and resume.
     */
    private ActivityController<RelaxActivity> launch(boolean permitted) {
        if (permitted) {
            shadowOf(app).grantPermissions(PERMS);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(RelaxActivity.class, launch).setup();
    }

    /** Makes a chat through diag.Add as the user does; returns its TableID. */
    private int addChat(RelaxActivity home, String name, int isGroup) {
        // isGroup 1 clicks the group button, and any other value clicks the single-chat button.
        home.findViewById(isGroup == 1 ? R.id.idGmsgs : R.id.idDiscover).performClick();
        Intent addIntent = shadowOf(home).getNextStartedActivity();
        Add add = Robolectric.buildActivity(Add.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.getNewChatname)).setText(name);
        add.findViewById(R.id.saveNewChatbtn).performClick();
        shadowOf(home).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The idle lets the posted reload finish before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup is by name, so names must be unique within a test. A duplicate would return
        // "1;2", and parseInt would throw NumberFormatException.
        return Integer.parseInt(query("SELECT TableID FROM ChatTables WHERE MsgName=?", name));
    }

    /** Answers the LocalPic request the screen just made, as LocalPic does. */
    private void pickPicture(Activity screen) {
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocalPic.class.getName(), pick.getComponent().getClassName());
        // Result code 3 and the GalleryPic extra are what the calling screen reads from LocalPic.
        shadowOf(screen).receiveResult(pick, 3, new Intent().putExtra("GalleryPic", PIC));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void deleteRow(RelaxActivity home, String name) {
        // performLongClick returns true only if a long-click listener handled it, which is what
        // opens the popup.
        assertTrue(row(home, name).performLongClick());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The delete item is found by the title string R.string.delete.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item(popup.getMenu(), home.getString(R.string.delete)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first item whose title equals the given text. If none matches, it throws an
     * AssertionError that names the title.
     */
    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static List<View> rows(RelaxActivity home) {
        RecyclerView list = home.findViewById(R.id.RecyclerViewID);
        // measure(0, 0) measures the list with an unspecified size. Laying it out 4000 px tall
        // then gives every adapter item room to become a child view.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        // This check fails if any item was left unlaid, so callers can rely on one view per item
        // in adapter order.
        assertEquals(list.getAdapter().getItemCount(), rows.size());
        return rows;
    }

    /**
     * Returns the first row whose MsgName equals the name, and throws if none does.
     */
    private static View row(RelaxActivity home, String name) {
        for (View row : rows(home)) {
            if (name.equals(text(row, R.id.MsgName))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Throws if the view is missing or is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * For example, a stored "2020-03-05 14:30:00" gives "14:30" in 24-hour mode and "02:30 PM" in
     * 12-hour mode under an English locale.
     */
    private static String timeOf(Context context, String stored) throws Exception {
        String pattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(STORED.parse(stored));
    }

    /** Glide loads off the main thread: waits up to 10 s for a picture other than the layout's. */
    private static void waitForImage(ImageView view, Drawable layoutImage) throws InterruptedException {
        // Real sleeps are needed here because the image loads off the main thread. Idling the
        // looper then delivers the finished image.
        for (int i = 0; i < 100 && !loaded(view, layoutImage); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loaded(view, layoutImage));
    }

    private static boolean loaded(ImageView view, Drawable layoutImage) {
        Drawable d = view.getDrawable();
        // Drawables made from the same resource share a constant state, so only a different image
        // passes. With a null layoutImage, any drawable passes.
        return d != null && (layoutImage == null || d.getConstantState() != layoutImage.getConstantState());
    }

    private void sql(String sql, Object... args) {
        // Opens the same database file the app uses, runs one statement with bound arguments, and
        // closes it again.
        SQLiteDatabase db = app.openOrCreateDatabase("RelaxWelveRel.db", Context.MODE_PRIVATE, null);
        db.execSQL(sql, args);
        db.close();
    }

    /** The rows of a query as "a|b;c|d". */
    private String query(String sql, String... args) {
        SQLiteDatabase db = app.openOrCreateDatabase("RelaxWelveRel.db", Context.MODE_PRIVATE, null);
        // Each row is read in full, with columns in select order.
        Cursor c = db.rawQuery(sql, args);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                // The first column of the first row gets no separator, the first column of each
                // later row gets ";", and the other columns get "|". A NULL value comes back from
                // getString as null and is appended as "null".
                out.append(i == 0 ? (out.length() == 0 ? "" : ";") : "|").append(c.getString(i));
            }
        }
        c.close();
        db.close();
        // An empty result gives an empty string.
        return out.toString();
    }
}

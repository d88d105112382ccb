/*
 * Drives the group chat end to end under Robolectric: each test makes a group from the main
 * screen, opens it with the Intent the chat list sends, and plays the user's steps by clicking
 * views, taking the next started Intent, building that activity and feeding its result back by
 * hand. Checks read both the screen, by laying out the RecyclerView and inspecting bound rows, and
 * the database file, by querying it directly. setIntent is the one piece of state shared between
 * helpers. Pictures are compared by the colour at their centre after waiting for Glide.
 */
package com.welverel.relaxy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.welverel.relaxy.R;
import com.welverel.relaxy.call.VideoCallBefore;
import com.welverel.relaxy.call.VoiceCallBefore;
import com.welverel.relaxy.diag.Add;
import com.welverel.relaxy.diag.EditAUser;
import com.welverel.relaxy.diag.GroupUserAdd;
import com.welverel.relaxy.diag.SetTimeActivity;
import com.welverel.relaxy.diag.XaunOneGroupUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The group chat: a group made through diag.Add (isGroup 1), opened with the Intent the chat list sends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupChatTest {
    // The centre colour of each placeholder picture.
    private static final int A1 = 0xFFF44336, A2 = 0xFFE91E63, A3 = 0xFF9C27B0, A4 = 0xFF673AB7, A5 = 0xFF3F51B5,
            DEFAULT = 0xFF26A69A, ME = 0xFF90A4AE, LIKE = 0xFF1E88E5;

    /**
     * Written just before GroupChatSet is built and read by leave, so leave must follow the
     * settings step whose request it answers.
     */
    private Intent setIntent;

    @Test
    public void openingShowsNamePictureColourAndEveryStoredMessage() throws Exception {
        Intent open = makeGroup(R.drawable.a1);
        GroupChat chat = open(open);
        GroupChatSet set = settings(chat);
        // Ann gets no picture, so she is expected to show DEFAULT, while Bob gets image_me and
        // shows ME.
        addMember(set, "Ann", 0);
        addMember(set, "Bob", R.drawable.image_me);
        byDesc(set.findViewById(R.id.colorGrid), "c3").performClick();
        // Saved rather than backed out, so the c3 choice travels back with result 5.
        leave(chat, set, true);
        type(chat, "Hi all"); send(chat);
        // asMember picks by list position, which follows the order of adding: 0 is Ann and 1 is
        // Bob.
        type(chat, "Hello"); asMember(chat, 0);
        pickPicture(chat, R.drawable.a3); send(chat);
        pickPicture(chat, R.drawable.a5); asMember(chat, 1);
        pickSticker(chat, "a2"); send(chat);
        dateLine(chat);
        pickSticker(chat, "a4"); asMember(chat, 0);

        // A fresh GroupChat from the same Intent must show what was stored, not what the first
        // instance held in its views.
        GroupChat again = open(open);
        assertEquals("Team", ((TextView) again.findViewById(R.id.NameTxt)).getText().toString());
        assertShows(A1, again.findViewById(R.id.myImg));
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(again, R.color.c3), PorterDuff.Mode.SRC_IN),
                ((ImageView) again.findViewById(R.id.sendBtn)).getColorFilter());
        // Seven rows for the seven send, member and date steps above: rows 1 and 6 are Ann's, row
        // 3 is Bob's, row 5 is the date line.
        assertEquals(7, again.<RecyclerView>findViewById(R.id.FakeChatRecyclerView).getAdapter().getItemCount());
        assertEquals("Hi all", text(row(again, 0), R.id.sendMsgs));
        assertMember(row(again, 1), "Ann", DEFAULT);
        assertEquals("Hello", text(row(again, 1), R.id.receiveMsg));
        assertPic(A3, row(again, 2));
        assertMember(row(again, 3), "Bob", ME);
        assertPic(A5, row(again, 3));
        assertPic(A2, row(again, 4));
        // dateLine sets 15:05, which the row is expected to show as "3:05 PM".
        assertEquals("3:05 PM", text(row(again, 5), R.id.dateTxt));
        assertMember(row(again, 6), "Ann", DEFAULT);
        assertPic(A4, row(again, 6));
    }

    @Test
    public void userTextPictureAndStickerAreStoredAsUidMinusOneAndShown() throws Exception {
        GroupChat chat = open(makeGroup(0));
        String made = query("Select LastMsgDate from ChatTables").get(0);
        // Sleeping past a second gives the sends a later time than the creation, so the text
        // comparison of LastMsgDate below can see the change.
        Thread.sleep(1100);
        type(chat, "Hi"); send(chat);
        pickPicture(chat, R.drawable.a3); send(chat);
        pickSticker(chat, "a2"); send(chat);
        // The big like is the sticker named new_big_thumb; it must show in pickedImg before it is
        // sent.
        pickSticker(chat, "new_big_thumb");
        assertShows(LIKE, chat.findViewById(R.id.pickedImg));
        send(chat);
        // Each row reads Uid|SendMsgs|MsgType: the user's own sends carry Uid -1, a picture is
        // stored as its URI with type 3, and a sticker as its name with type 6.
        assertEquals(List.of("-1|Hi|1", "-1|" + uri(R.drawable.a3) + "|3", "-1|a2|6", "-1|new_big_thumb|6"),
                query("Select Uid, SendMsgs, MsgType from Tbl1"));
        assertTrue(query("Select LastMsgDate from ChatTables").get(0).compareTo(made) > 0);
        assertEquals("Hi", text(row(chat, 0), R.id.sendMsgs));
        assertPic(A3, row(chat, 1));
        assertPic(A2, row(chat, 2));
        assertPic(LIKE, row(chat, 3));
    }

    @Test
    public void memberPickedInListSendsPendingItemUnderItsPosition() throws Exception {
        GroupChat chat = open(makeGroup(0));
        type(chat, "Yo");
        // With no members yet, tapping the empty notice is expected to make GroupChat open
        // GroupChatSet, which is why the next Intent is the settings screen and setIntent is set
        // here by hand.
        assertEquals(View.VISIBLE, asMember(chat, -1).findViewById(R.id.EmptyText).getVisibility());
        setIntent = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupChatSet.class.getName(), setIntent.getComponent().getClassName());
        GroupChatSet set = Robolectric.buildActivity(GroupChatSet.class, setIntent).setup().get();
        addMember(set, "Ann", 0);
        addMember(set, "Bob", R.drawable.image_me);
        // Leaving by back keeps the typed "Yo" pending, and the next asMember sends it with no new
        // typing.
        leave(chat, set, false);

        XaunOneGroupUser users = asMember(chat, 1);
        // The picker lists members in the order they were added, so row 0 is Ann.
        assertEquals("Ann", text(layout(users.findViewById(R.id.RecyclerViewID)).getChildAt(0), R.id.Uname));
        pickPicture(chat, R.drawable.a3); asMember(chat, 0);
        pickSticker(chat, "a2"); asMember(chat, 1);
        pickSticker(chat, "new_big_thumb"); asMember(chat, 0);
        // Member sends store the list position as Uid and use types 2, 4 and 7 for text, picture
        // and sticker, where the user's own sends use 1, 3 and 6.
        assertEquals(List.of("1|Yo|2", "0|" + uri(R.drawable.a3) + "|4", "1|a2|7", "0|new_big_thumb|7"),
                query("Select Uid, SendMsgs, MsgType from Tbl1"));
        assertMember(row(chat, 0), "Bob", ME);
        assertEquals("Yo", text(row(chat, 0), R.id.receiveMsg));
        assertEquals("Ann", text(row(chat, 1), R.id.Uname));
        assertPic(A3, row(chat, 1));
        assertMember(row(chat, 2), "Bob", ME);
        assertPic(A2, row(chat, 2));
        assertPic(LIKE, row(chat, 3));
    }

    @Test
    public void settingsChangesShowAtOnceWhetherSavedOrLeftWithBack() throws Exception {
        GroupChat chat = open(makeGroup(0));
        GroupChatSet set = settings(chat);
        addMember(set, "Ann", 0);
        leave(chat, set, false);
        type(chat, "Yo"); asMember(chat, 0);

        set = settings(chat);
        set.findViewById(R.id.addUser).performClick();
        // A blank name must raise the toast and keep GroupUserAdd open; its result is never fed
        // back, so no member is added here.
        GroupUserAdd empty = Robolectric.buildActivity(GroupUserAdd.class, shadowOf(set).getNextStartedActivity()).setup().get();
        empty.findViewById(R.id.saveNewChatbtn).performClick();
        assertEquals("Plz Enter a Name.", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        addMember(set, "Bob", R.drawable.image_me);
        set.findViewById(R.id.setGroupPic).performClick();
        answerPic(set, R.drawable.a5);
        // Backing out still returns the flags, so the new group picture must show in the header at
        // once.
        leave(chat, set, false);
        assertShows(A5, chat.findViewById(R.id.myImg));
        // Bob joined only on this visit, and sending as position 1 must already show his name and
        // picture.
        type(chat, "Hey"); asMember(chat, 1);
        assertMember(row(chat, 1), "Bob", ME);

        set = settings(chat);
        set.findViewById(R.id.setName).performClick();
        rename(set, "Crew");
        byDesc(set.findViewById(R.id.colorGrid), "c3").performClick();
        set.findViewById(R.id.editUser).performClick();
        // Position 0 is Ann; rename then answers the EditAUser that GroupChatSet started for her.
        pickMember(set, 0);
        rename(set, "Anna");
        leave(chat, set, true);
        assertEquals("Crew", ((TextView) chat.findViewById(R.id.NameTxt)).getText().toString());
        // The saved colour is expected on BlockBtn as well as on sendBtn, each as an SRC_IN
        // filter.
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(chat, R.color.c3), PorterDuff.Mode.SRC_IN),
                ((ImageView) chat.findViewById(R.id.BlockBtn)).getColorFilter());
        assertEquals("Anna", text(row(chat, 0), R.id.Uname));
        assertEquals(List.of("Crew|" + uri(R.drawable.a5) + "|c3"), query("Select MsgName, MsgPic, ChatColor from ChatTables"));
        // Ann was added without a picture, so her stored PicUri is expected to be chat_default's
        // resource URI.
        assertEquals(List.of("Anna|" + uri(R.drawable.chat_default), "Bob|" + uri(R.drawable.image_me)),
                query("Select Uname, PicUri from UTbl1"));
        // The renames touch only names; the stored messages keep their Uids and text.
        assertEquals(List.of("0|Yo|2", "1|Hey|2"), query("Select Uid, SendMsgs, MsgType from Tbl1"));
    }

    @Test
    public void dateButtonAddsTheLineFromSetTimeActivity() throws Exception {
        GroupChat chat = open(makeGroup(0));
        dateLine(chat);
        // Date lines are stored like the user's own sends, with Uid -1, and with type 5.
        assertEquals(List.of("-1|3:05 PM|5"), query("Select Uid, SendMsgs, MsgType from Tbl1"));
        assertEquals("3:05 PM", text(row(chat, 0), R.id.dateTxt));
    }

    @Test
    public void groupPictureFromLocalPicShowsAndIsStored() throws Exception {
        GroupChat chat = open(makeGroup(0));
        assertShows(DEFAULT, chat.findViewById(R.id.myImg));
        // Tapping the header picture is expected to start LocalPic straight from the chat, without
        // passing through settings.
        chat.findViewById(R.id.myImg).performClick();
        answerPic(chat, R.drawable.a5);
        assertShows(A5, chat.findViewById(R.id.myImg));
        assertEquals(List.of(uri(R.drawable.a5)), query("Select MsgPic from ChatTables"));
    }

    @Test
    public void tappingBubbleAndDeleteRemovesItAndItsRow() throws Exception {
        GroupChat chat = open(makeGroup(0));
        for (String s : new String[]{"one", "two", "three"}) {
            type(chat, s); send(chat);
        }
        // Tapping the middle bubble, "two", opens a popup whose first item must be Delete.
        row(chat, 1).findViewById(R.id.sendMsgs).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Delete", menu.getMenu().getItem(0).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // Drains the main looper so the deletion and the list update finish before the checks.
        idle();
        assertEquals(List.of("-1|one|1", "-1|three|1"), query("Select Uid, SendMsgs, MsgType from Tbl1"));
        assertEquals(2, chat.<RecyclerView>findViewById(R.id.FakeChatRecyclerView).getAdapter().getItemCount());
        // "three" moves up to position 1 once "two" is gone.
        assertEquals("three", text(row(chat, 1), R.id.sendMsgs));
    }

    @Test
    public void callButtonsOpenCallScreensWithGroupNameAndPicture() throws Exception {
        GroupChat chat = open(makeGroup(R.drawable.a1));
        int[] buttons = {R.id.voiceCall, R.id.videoCall};
        Class<?>[] screens = {VoiceCallBefore.class, VideoCallBefore.class};
        for (int i = 0; i < 2; i++) {
            chat.findViewById(buttons[i]).performClick();
            Intent call = shadowOf(chat).getNextStartedActivity();
            assertEquals(screens[i].getName(), call.getComponent().getClassName());
            // Both Intents are built as VoiceCallBefore; VideoCallBefore changes only its label,
            // so name and picture are read the same way.
            Activity screen = Robolectric.buildActivity(VoiceCallBefore.class, call).setup().get();
            // The group name "Team" and its A1 picture must reach both screens through the "name"
            // and "bgImg" extras.
            assertEquals("Team", text(screen.getWindow().getDecorView(), R.id.callName));
            assertShows(A1, screen.findViewById(R.id.callPic));
        }
    }

    /** Sent text takes its shape from its neighbours; a member's name and avatar show at the ends of its run. */
    @Test
    public void bubbleShapeNameAndAvatarFollowNeighbours() throws Exception {
        GroupChat chat = open(makeGroup(0));
        GroupChatSet set = settings(chat);
        addMember(set, "Ann", 0);
        addMember(set, "Bob", R.drawable.image_me);
        leave(chat, set, false);
        // Rows 0 to 2 are the user's a, b, c; rows 3 to 5 Ann's x1 to x3; row 6 Bob's y; row 7 the
        // date; row 8 d; rows 9 and 10 Ann's picture and sticker; row 11 Bob's sticker.
        for (String s : new String[]{"a", "b", "c"}) {
            type(chat, s); send(chat);
        }
        for (String s : new String[]{"x1", "x2", "x3"}) {
            type(chat, s); asMember(chat, 0);
        }
        type(chat, "y"); asMember(chat, 1);
        dateLine(chat);
        type(chat, "d"); send(chat);
        pickPicture(chat, R.drawable.a3); asMember(chat, 0);
        pickSticker(chat, "a2"); asMember(chat, 0);
        pickSticker(chat, "a4"); asMember(chat, 1);

        // A run of three sent bubbles takes first, middle and last shapes; d at row 8 sits between
        // the date line and a member's picture, so it is single.
        int[] sent = {0, 1, 2, 8};
        int[] shapes = {R.drawable.send_msg_first, R.drawable.send_msg_zhijian, R.drawable.send_msg_last, R.drawable.send_msg_single};
        for (int i = 0; i < 4; i++) {
            assertEquals(shapes[i], shadowOf(row(chat, sent[i]).findViewById(R.id.sendMsgs).getBackground()).getCreatedFromResId());
        }
        // Row 0, which starts the run, is expected to have 30 pixels of top padding and row 2,
        // inside the run, none.
        assertEquals(30, row(chat, 0).getPaddingTop());
        assertEquals(0, row(chat, 2).getPaddingTop());
        int[] shapes2 = {R.drawable.receive_msg_first, R.drawable.receive_msg_zhjian, R.drawable.receive_msg_last, R.drawable.receive_msg_single_back};
        // Only the first of Ann's run shows her name and only the last shows her avatar; Bob's
        // lone y shows both.
        String[] names = {"Ann", null, null, "Bob"};
        int[] avatars = {0, 0, DEFAULT, ME};
        for (int i = 0; i < 4; i++) {
            View r = row(chat, 3 + i);
            assertEquals(shapes2[i], shadowOf(r.findViewById(R.id.receiveMsg).getBackground()).getCreatedFromResId());
            assertName(r, names[i]);
            // An expected avatar of 0 means no drawable at all, not a blank picture.
            if (avatars[i] == 0) assertNull(((ImageView) r.findViewById(R.id.PrPic)).getDrawable());
            else assertShows(avatars[i], r.findViewById(R.id.PrPic));
        }
        // Ann's picture and sticker form a run of two, with her name on the first only; Bob's
        // sticker after them starts his own run.
        assertName(row(chat, 9), "Ann");
        assertName(row(chat, 10), null);
        assertMember(row(chat, 11), "Bob", ME);
    }

    // ---- helpers: the steps a user takes ----

    private static void idle() {
        // Runs every task queued on the paused main looper, so clicks, results and Glide callbacks
        // take effect before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String uri(int res) {
        // The form the tests expect in stored rows: e.g. uri(R.drawable.a3) is this prefix
        // followed by a3's resource id in decimal.
        return "android.resource://com.welverel.relaxy/" + res;
    }

    /** Makes a group through the main screen's new-group button and diag.Add; returns the Intent the chat list sends. */
    private Intent makeGroup(int picRes) {
        // Granted up front so RelaxActivity starts without asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        RelaxActivity home = Robolectric.buildActivity(RelaxActivity.class).setup().get();
        home.findViewById(R.id.idGmsgs).performClick();
        Intent addIntent = shadowOf(home).getNextStartedActivity();
        Add add = Robolectric.buildActivity(Add.class, addIntent).setup().get();
        if (picRes != 0) {
            add.findViewById(R.id.setGroup).performClick();
            answerPic(add, picRes);
        }
        ((EditText) add.findViewById(R.id.getNewChatname)).setText("Team");
        add.findViewById(R.id.saveNewChatbtn).performClick();
        // The result data is passed as null, so only Add's result code reaches the main screen.
        shadowOf(home).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        idle();
        // The test expects the new group at child 0, whose click must start GroupChat.
        layout(home.findViewById(R.id.RecyclerViewID)).getChildAt(0).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupChat.class.getName(), open.getComponent().getClassName());
        return open;
    }

    private static GroupChat open(Intent open) {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views are ready for clicks.
        return Robolectric.buildActivity(GroupChat.class, open).setup().get();
    }

    /** LocalPic hands on to the system picker; answer its request as LocalPic does. */
    private static void answerPic(Activity a, int res) {
        // The reply is result 3 with "GalleryPic" set to uri(res), the pair GroupChatSet checks
        // for request 3.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(LocalPic.class.getName(), pick.getComponent().getClassName());
        shadowOf(a).receiveResult(pick, 3, new Intent().putExtra("GalleryPic", uri(res)));
        idle();
    }

    private GroupChatSet settings(GroupChat chat) {
        // BlockBtn opens the settings screen; its Intent is kept in setIntent for leave.
        chat.findViewById(R.id.BlockBtn).performClick();
        setIntent = shadowOf(chat).getNextStartedActivity();
        return Robolectric.buildActivity(GroupChatSet.class, setIntent).setup().get();
    }

    private void leave(GroupChat chat, GroupChatSet set, boolean save) {
        // Save gives result 5 with name, colour and flags; back gives result 55 with the flags
        // alone.
        if (save) set.findViewById(R.id.saveSet).performClick();
        else set.onBackPressed();
        shadowOf(chat).receiveResult(setIntent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        idle();
    }

    private static void addMember(GroupChatSet set, String name, int picRes) {
        set.findViewById(R.id.addUser).performClick();
        Intent addIntent = shadowOf(set).getNextStartedActivity();
        GroupUserAdd add = Robolectric.buildActivity(GroupUserAdd.class, addIntent).setup().get();
        if (picRes != 0) {
            add.findViewById(R.id.setPic).performClick();
            answerPic(add, picRes);
        }
        ((EditText) add.findViewById(R.id.getNewChatname)).setText(name);
        add.findViewById(R.id.saveNewChatbtn).performClick();
        // Only the add result is fed back; GroupChatSet sets nudata on request 1 with result 1 and
        // writes no row itself.
        shadowOf(set).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    /** Answers the EditAUser the settings just started with a new name. */
    private static void rename(GroupChatSet set, String name) {
        Intent edit = shadowOf(set).getNextStartedActivity();
        EditAUser dialog = Robolectric.buildActivity(EditAUser.class, edit).setup().get();
        ((EditText) dialog.findViewById(R.id.getNewChatname)).setText(name);
        dialog.findViewById(R.id.saveNewChatbtn).performClick();
        // From the name row this renames the chat through request 5; after pickMember it renames
        // the picked member through request 6.
        shadowOf(set).receiveResult(edit, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    /** The swatch or sticker whose contentDescription is desc. */
    private static View byDesc(ViewGroup grid, String desc) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // contentEquals compares the text of any CharSequence description, not only a String.
            if (desc.contentEquals(grid.getChildAt(i).getContentDescription())) return grid.getChildAt(i);
        }
        // No child matched, so the test fails with desc as the message.
        throw new AssertionError(desc);
    }

    private static void type(GroupChat chat, String s) {
        ((EditText) chat.findViewById(R.id.sendText)).setText(s);
    }

    /** sendBtn, then send_menu's item: 0 "send", 1 "receive". */
    private static void menuItem(GroupChat chat, int item) {
        // The click alone sends nothing; the item chosen in the popup decides who sends.
        chat.findViewById(R.id.sendBtn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(item));
        idle();
    }

    private static void send(GroupChat chat) {
        menuItem(chat, 0);
    }

    private static XaunOneGroupUser asMember(GroupChat chat, int pos) {
        menuItem(chat, 1);
        // Whatever is pending, text, picture or sticker, is sent under the member at pos.
        return pickMember(chat, pos);
    }

    /** Taps the member at pos (-1: the empty list's notice) in the XaunOneGroupUser host started. */
    private static XaunOneGroupUser pickMember(Activity host, int pos) {
        Intent pick = shadowOf(host).getNextStartedActivity();
        // Built with setup so its list exists; the tap below lays that list out first, since an
        // unmeasured RecyclerView has no children to click.
        XaunOneGroupUser users = Robolectric.buildActivity(XaunOneGroupUser.class, pick).setup().get();
        (pos < 0 ? users.findViewById(R.id.EmptyText) : layout(users.findViewById(R.id.RecyclerViewID)).getChildAt(pos)).performClick();
        // Fed back to host with whatever code and data the picker recorded.
        shadowOf(host).receiveResult(pick, shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
        idle();
        return users;
    }

    private static void pickPicture(GroupChat chat, int res) {
        chat.findViewById(R.id.galleryBtn).performClick();
        answerPic(chat, res);
    }

    private static void pickSticker(GroupChat chat, String name) {
        chat.findViewById(R.id.sendEmojiBtn).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        SelectBiaoqin stickers = Robolectric.buildActivity(SelectBiaoqin.class, pick).setup().get();
        // Found by contentDescription, which SelectBiaoqin sets to the same name it returns.
        byDesc(stickers.findViewById(R.id.biaoqinGrid), name).performClick();
        shadowOf(chat).receiveResult(pick, shadowOf(stickers).getResultCode(), shadowOf(stickers).getResultIntent());
        idle();
    }

    /** dateBtn, then a Daily 15:05 line in SetTimeActivity. */
    private static void dateLine(GroupChat chat) {
        chat.findViewById(R.id.dateBtn).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        SetTimeActivity time = Robolectric.buildActivity(SetTimeActivity.class, pick).setup().get();
        // The steps run in order: Daily, the time dialog set to 15:05 and confirmed, then button3
        // to finish.
        time.findViewById(R.id.dailyRdBtn).performClick();
        time.findViewById(R.id.setTime).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(15, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        time.findViewById(R.id.button3).performClick();
        shadowOf(chat).receiveResult(pick, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        idle();
    }

    // ---- helpers: what the screen and the database show ----

    private static RecyclerView layout(RecyclerView list) {
        // A fixed 1080 by 8000 size lets rows be bound without a real window; a row below that
        // height would get no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    private static View row(GroupChat chat, int pos) {
        // Lays the list out again first, so rows added by the last step have holders.
        return layout(chat.findViewById(R.id.FakeChatRecyclerView)).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void assertName(View row, String name) {
        TextView label = row.findViewById(R.id.Uname);
        // A null name means the label must be GONE, not merely empty.
        assertEquals(name == null ? View.GONE : View.VISIBLE, label.getVisibility());
        if (name != null) assertEquals(name, label.getText().toString());
    }

    private static void assertMember(View row, String name, int avatar) throws InterruptedException {
        assertName(row, name);
        assertShows(avatar, row.findViewById(R.id.PrPic));
    }

    private static void assertPic(int argb, View row) throws InterruptedException {
        assertShows(argb, row.findViewById(R.id.SendPicImg));
    }

    /** Waits for Glide, then reads the colour at the picture's centre. */
    private static void assertShows(int argb, View view) throws InterruptedException {
        ImageView v = (ImageView) view;
        // Polls up to 100 times, 100 ms apart, about ten seconds in all, draining the looper each
        // time so Glide's result can reach the view.
        for (int i = 0; i < 100 && centre(v) != argb; i++) {
            Thread.sleep(100);
            idle();
        }
        // Compared as hex strings so a failure prints readable colours.
        assertEquals(Integer.toHexString(argb), Integer.toHexString(centre(v)));
    }

    private static int centre(ImageView v) {
        // Anything but a BitmapDrawable, including no drawable, reads as 0, which none of the
        // expected colours equals.
        if (!(v.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static List<String> query(String sql) {
        // Opens the same file the app writes, mode 0 being MODE_PRIVATE, and closes it after each
        // query.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("RelaxWelveRel.db", 0, null);
        Cursor c = db.rawQuery(sql, null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            // Each row becomes its columns joined by '|'; e.g. Uid -1, text Hi and type 1 give
            // "-1|Hi|1".
            StringBuilder r = new StringBuilder(c.getString(0));
            for (int i = 1; i < c.getColumnCount(); i++) r.append('|').append(c.getString(i));
            rows.add(r.toString());
        }
        c.close();
        db.close();
        return rows;
    }
}

/*
 * Robolectric tests that drive the single chat screen the way a user would and check the database
 * rows it leaves behind. setUp builds the home screen. makeChat creates a chat through the Add
 * dialog and returns the Intent its row sends. open starts SingleChat with that Intent. Replies
 * are built on background threads and added to the list on the main looper, so every step that
 * expects a reply calls awaitReply: it joins those threads, idles the looper, then checks the
 * adapter count. Results are read three ways: rows from the shared SQLite file via query, adapter
 * view types, and picture colours sampled at the centre pixel.
 */
package com.welverel.relaxy.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import com.welverel.relaxy.diag.FriendInfoEdite;
import com.welverel.relaxy.diag.SetVoiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The single chat: its jobs as a user runs them, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels: a picture is told by its colour
public class SingleChatTest {
    /**
     * Resource URI of drawable a3, the value pickPicture hands back as the picked picture, so
     * stored rows and a3's centre colour can both be checked against it.
     */
    private static final String PIC = "android.resource://com.welverel.relaxy/" + R.drawable.a3;
    /**
     * The chat table's first row as query joins it: two info lines and 7 in its three columns, as
     * a new chat stores it.
     */
    private static final String HEADER = "You're friends on Facebook|Lives in UK|7";
    /**
     * Centre-pixel colours that assertPicture expects for each picture, compared as hex strings.
     */
    private static final int A3 = 0xff9c27b0, A5 = 0xff3f51b5, A7 = 0xff03a9f4, DEFAULT_PIC = 0xff26a69a, LIKE = 0xff1e88e5;
    /**
     * Shared by db(), permission grants and colour lookups.
     */
    private Application app;
    private RelaxActivity home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the screens under test find these permissions already held.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        // Every media source gets an empty MediaInfo, so the shadow player can prepare and start
        // any file; the voice-bubble test relies on this to reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Asset descriptors become data sources named by their offset; the voice test builds its
        // expected DataSource from the same asset, so both sides pass through this transform and
        // compare equal.
        DataSource.setFileDescriptorTransform((fd, offset) -> "fd at " + offset);
        // setup() runs create, start and resume, so home is live before any test taps it.
        home = Robolectric.buildActivity(RelaxActivity.class).setup().get();
    }

    /** Makes a single chat on the main screen through diag.Add and taps its row: the Intent sent. */
    private Intent makeChat(String name) {
        // idDiscover opens the Add dialog that started() then picks up.
        home.findViewById(R.id.idDiscover).performClick();
        Add add = started(home, Add.class);
        ((EditText) add.findViewById(R.id.getNewChatname)).setText(name);
        add.findViewById(R.id.saveNewChatbtn).performClick();
        // Hands Add's result back to home, which is what adds the chat; the idle after it lets the
        // list update land.
        answer(home, add);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView chats = home.findViewById(R.id.RecyclerViewID);
        // Without a measure and layout pass the RecyclerView has no child views and the loop below
        // finds nothing.
        chats.measure(0, 0);
        chats.layout(0, 0, 1080, 1920);
        for (int i = 0; i < chats.getChildCount(); i++) {
            // Every row whose MsgName matches is clicked, so duplicate names start more than one
            // screen.
            if (name.equals(text(chats.getChildAt(i), R.id.MsgName))) chats.getChildAt(i).performClick();
        }
        // The Intent carries the TableId extra that query and store use to find this chat's table.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens the chat and waits for the reply it sends on opening. */
    private ActivityController<SingleChat> open(Intent intent, int items) throws InterruptedException {
        ActivityController<SingleChat> c = Robolectric.buildActivity(SingleChat.class, intent).setup();
        // A fresh chat reaches 2 items: the header card and the "hello" reply sent on opening.
        awaitReply(c.get(), items);
        return c;
    }

    /** Waits for the reply thread to end, then runs the main looper, where the reply is added. */
    private static void awaitReply(SingleChat chat, int items) throws InterruptedException {
        // The adapter is fetched before waiting, so the count is read from the one that receives
        // the replies.
        RecyclerView.Adapter<?> adapter = list(chat).getAdapter();
        // Joining alone is not enough: finished threads have only posted their additions, and the
        // idle below runs those posts.
        joinReplyThreads();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(items, adapter.getItemCount());
    }

    private static void joinReplyThreads() throws InterruptedException {
        // Scans every live thread and joins each one with a frame from a SingleChat nested or
        // anonymous class, for at most 10 s each; the test thread is skipped because a thread
        // cannot join itself.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement f : t.getStackTrace()) {
                if (t != Thread.currentThread() && f.getClassName().startsWith(SingleChat.class.getName() + "$")) {
                    t.join(10000);
                    // One matching frame is enough; without the break the same thread would be
                    // joined once per frame.
                    break;
                }
            }
        }
    }

    private static RecyclerView list(SingleChat chat) {
        return chat.findViewById(R.id.FakeChatRecyclerView);
    }

    /** The row at an adapter position, laid out with room for every row. */
    private static View row(SingleChat chat, int position) {
        RecyclerView list = list(chat);
        // A fixed 40000 px height binds every row at once, so findViewHolderForAdapterPosition
        // does not return null for rows that would be off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<Integer> viewTypes(SingleChat chat) {
        List<Integer> types = new ArrayList<>();
        // The adapter's view type at each position, in order; tests compare these against the
        // stored kinds.
        for (int i = 0; i < list(chat).getAdapter().getItemCount(); i++) types.add(list(chat).getAdapter().getItemViewType(i));
        return types;
    }

    private static String text(View root, int id) {
        // Reads the text shown by a TextView under root, as a plain String.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Looks up from the decor view, so ids anywhere in the window are found.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Types into the box, taps sendBtn and picks item 0 (send) or 1 (receive) of send_menu. */
    private static void write(SingleChat chat, String msg, int item) {
        ((EditText) chat.findViewById(R.id.sendText)).setText(msg);
        // sendBtn does not send on its own; it opens send_menu as a popup.
        chat.findViewById(R.id.sendBtn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item's listener is called directly, since the shadow popup is never shown.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(item));
    }

    /** The started screen, built from the Intent the app sent. */
    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        // Takes the next recorded start, so each started() call consumes one Intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The target is built from the Intent the app sent, so its extras reach the new screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Delivers the screen's setResult code and Intent to the asker's onActivityResult, as
     * finishing would; it must run after the screen has set its result.
     */
    private static void answer(Activity asker, Activity screen) {
        shadowOf(asker).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Taps a view that opens LocalPic and answers as LocalPic does when a3 is picked. */
    private static void pickPicture(SingleChat chat, int button) {
        chat.findViewById(button).performClick();
        // The pick request is read back so the result can be matched to it.
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(LocalPic.class.getName(), pick.getComponent().getClassName());
        // Answers with result code 3 and a GalleryPic extra of PIC.
        shadowOf(chat).receiveResult(pick, 3, new Intent().putExtra("GalleryPic", PIC));
    }

    /**
     * Finds a child by content description; grids such as biaoqinGrid and colorGrid name their
     * cells this way.
     */
    private static View child(ViewGroup group, String desc) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (desc.equals(group.getChildAt(i).getContentDescription())) return group.getChildAt(i);
        }
        // An AssertionError naming the missing description makes a failed lookup readable.
        throw new AssertionError(desc);
    }

    /** Waits for Glide and checks the centre pixel of the picture an ImageView shows. */
    private static void assertPicture(int colour, View image) throws InterruptedException {
        // Polls up to 100 times with 20 ms sleeps, about two seconds in all. Each pass idles the
        // looper so Glide's main-thread callbacks land. Placeholders that are not BitmapDrawables
        // are skipped, and the loop stops once the colour matches.
        int seen = 0;
        for (int i = 0; i < 100 && seen != colour; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable d = ((ImageView) image).getDrawable();
            if (d instanceof BitmapDrawable) {
                // Sampled at the centre of the drawable's intrinsic size, e.g. pixel (50, 50) of a
                // 100×100 bitmap.
                seen = ((BitmapDrawable) d).getBitmap().getPixel(d.getIntrinsicWidth() / 2, d.getIntrinsicHeight() / 2);
            }
            Thread.sleep(20);
        }
        // Hex strings make a mismatch show as two readable colours.
        assertEquals(Integer.toHexString(colour), Integer.toHexString(seen));
    }

    /** Lets the window lay the screen out and checks that the view is on screen to be tapped. */
    private static View onScreen(Activity screen, int id) {
        // Advancing the clock 300 ms lets the pending layout and visibility changes run before the
        // rectangle is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View view = screen.findViewById(id);
        Rect seen = new Rect();
        // A view that is GONE, clipped away or zero-high fails here, not by a silent click on
        // nothing.
        assertTrue(view.getGlobalVisibleRect(seen) && seen.height() > 0);
        // The cast means this helper is only for SingleChat screens.
        assertTrue(list((SingleChat) screen).getHeight() > 0);
        return view;
    }

    private SQLiteDatabase db() {
        // Opens the same file the app writes; each helper opens and closes its own handle.
        return app.openOrCreateDatabase("RelaxWelveRel.db", Context.MODE_PRIVATE, null);
    }

    /** Each row of the query as its columns joined by "|"; "Tbl" stands for the chat's table. */
    private List<String> query(Intent chat, String sql, String... args) {
        SQLiteDatabase db = db();
        // Every "Tbl" becomes "Tbl" plus TableId, e.g. TableId 1 turns "Select * from Tbl" into
        // "Select * from Tbl1"; "ChatTables" does not contain "Tbl" and stays as it is.
        Cursor c = db.rawQuery(sql.replace("Tbl", "Tbl" + chat.getIntExtra("TableId", 0)), args);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            // String.valueOf makes a null first column read "null", and StringBuilder.append does
            // the same for later columns, which gives rows like "null|hello|0".
            StringBuilder sb = new StringBuilder(String.valueOf(c.getString(0)));
            for (int i = 1; i < c.getColumnCount(); i++) sb.append("|").append(c.getString(i));
            rows.add(sb.toString());
        }
        c.close();
        db.close();
        return rows;
    }

    private List<String> rows(Intent chat) {
        return query(chat, "Select * from Tbl");
    }

    /** Stores rows (SendMsgs, RecvMsgs, PicMsgs) as earlier use of the chat left them. */
    private void store(Intent chat, Object[][] rows) {
        SQLiteDatabase db = db();
        // Values are bound in column order: SendMsgs, RecvMsgs, PicMsgs.
        for (Object[] r : rows) db.execSQL("INSERT INTO Tbl" + chat.getIntExtra("TableId", 0) + " VALUES(?,?,?)", r);
        db.close();
    }

    @Test
    public void historyShowsHeaderCardAndEachStoredTypeAsItsBubble() throws Exception {
        Intent anna = makeChat("Anna");
        ActivityController<SingleChat> first = open(anna, 2);
        View card = row(first.get(), 0);
        assertEquals("Anna", text(card, R.id.nameID));
        assertEquals("You're friends on Facebook", text(card, R.id.relationID));
        assertEquals("Lives in UK", text(card, R.id.addressID));
        assertPicture(DEFAULT_PIC, card.findViewById(R.id.prPic));
        assertEquals(asList(HEADER, "null|hello|0"), rows(anna));
        // The chat is closed before storing, so its rows are read fresh on the next open.
        first.pause().stop().destroy();

        // Sent rows for PicMsgs 0 to 6 and received rows for every value but 2, in the shape
        // earlier use leaves them.
        store(anna, new Object[][]{{"hey", null, 0}, {PIC, null, 1}, {"Monday", null, 2}, {"a5", null, 3},
                {"00:10", null, 4}, {"-", null, 5}, {"\uD83C\uDF89", null, 6}, {null, "yo", 0}, {null, PIC, 1},
                {null, "a7", 3}, {null, "00:20", 4}, {null, "-", 5}, {null, "\uD83C\uDF88", 6}});
        // 16 = header + "hello" + 13 stored rows + the reply to this opening.
        SingleChat chat = open(anna, 16).get();
        // Each stored kind gets its own view type for sent and received; the trailing 2 matches
        // the received-text type of "hello".
        assertEquals(asList(8, 2, 1, 3, 5, 6, 14, 16, 18, 2, 4, 7, 15, 17, 19, 2), viewTypes(chat));
        assertEquals("hey", text(row(chat, 2), R.id.sendMsgs));
        assertPicture(A3, row(chat, 3).findViewById(R.id.SendPicImg));
        assertEquals("Monday", text(row(chat, 4), R.id.dateTxt));
        assertEquals("\uD83C\uDF89", text(row(chat, 8), R.id.sendMsgs));
        // Position 11 is the received sticker "a7"; received pictures also use the SendPicImg
        // view.
        assertPicture(A7, row(chat, 11).findViewById(R.id.SendPicImg));
        assertEquals("00:20", text(row(chat, 12), R.id.timeID));
    }

    @Test
    public void textIsSentAndReceivedAndStampsLastMsgDate() throws Exception {
        Intent anna = makeChat("Anna");
        SingleChat chat = open(anna, 2).get();
        SQLiteDatabase db = db();
        // With an old stamp in place, a send can be seen to rewrite it.
        db.execSQL("UPDATE ChatTables SET LastMsgDate='2000-01-01 00:00:00'"); // as a chat made long ago
        db.close();
        View sendBtn = chat.findViewById(R.id.sendBtn), panel = chat.findViewById(R.id.chatHideLayout);
        // The send button is hidden while the box is empty.
        assertEquals(View.GONE, sendBtn.getVisibility());
        ((EditText) chat.findViewById(R.id.sendText)).setText("Hello there");
        assertEquals(asList(View.VISIBLE, View.GONE), asList(sendBtn.getVisibility(), panel.getVisibility()));
        write(chat, "Hello there", 0);
        // 4 = header, "hello", the sent text and its reply.
        awaitReply(chat, 4);
        assertEquals(asList(View.GONE, View.VISIBLE), asList(sendBtn.getVisibility(), panel.getVisibility()));
        assertEquals("", text(chat, R.id.sendText));
        String stamp = query(anna, "Select LastMsgDate from ChatTables").get(0);
        assertTrue(stamp, stamp.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d") && !stamp.startsWith("2000"));
        // Item 1 stores the text as received and adds no reply, which is why two such writes move
        // the count only from 4 to 6.
        write(chat, "See you", 1);
        write(chat, "\uD83C\uDF89\uD83C\uDF89", 1);
        awaitReply(chat, 6);
        assertEquals(asList(HEADER, "null|hello|0", "Hello there|null|0", "null|what are you doing?|0",
                "null|See you|0", "null|\uD83C\uDF89\uD83C\uDF89|6"), rows(anna));
        // The received emoji-only text gets type 19, apart from received text's 2.
        assertEquals(asList(8, 2, 1, 2, 2, 19), viewTypes(chat));
        assertEquals("Hello there", text(row(chat, 2), R.id.sendMsgs));
        // Position 5 is a received message, but it is still shown in the sendMsgs view.
        assertEquals("\uD83C\uDF89\uD83C\uDF89", text(row(chat, 5), R.id.sendMsgs));
    }

    @Test
    public void repliesFollowTheContactsScriptToItsLastLine() throws Exception {
        // Three contacts, each with its own reply script: Anna's next line differs from hara's and
        // from Bob's.
        Intent anna = makeChat("Anna"), hara = makeChat("hara"), bob = makeChat("Bob");
        SingleChat tableOne = open(anna, 2).get();
        write(tableOne, "hey", 0);
        awaitReply(tableOne, 4);
        assertEquals("null|what are you doing?|0", rows(anna).get(3));
        // two quick sends: each reply is added on the main thread, in turn
        write(tableOne, "a", 0);
        write(tableOne, "b", 0);
        joinReplyThreads();
        // Threads have ended but the looper has not run: 6 = header, "hello", "hey", its reply,
        // "a" and "b", with no replies yet.
        assertEquals(6, list(tableOne).getAdapter().getItemCount());
        awaitReply(tableOne, 8);
        // Rows 7 and 8 are the two replies, in order, continuing Anna's script with a sticker and
        // then text.
        assertEquals(asList("a15|3", "Did you think of me?|0"), query(anna, "Select RecvMsgs, PicMsgs from Tbl where rowid > 6"));
        SingleChat named = open(hara, 2).get();
        write(named, "hey", 0);
        awaitReply(named, 4);
        assertEquals("null|nice to chat with you|0", rows(hara).get(3));

        ActivityController<SingleChat> bobChat = open(bob, 2);
        SingleChat other = bobChat.get();
        // Fourteen sends, each adding its own row and a reply: 2 + 2 × 14 = 30 items.
        for (int i = 1; i <= 14; i++) {
            write(other, "m" + i, 0);
            awaitReply(other, 2 + 2 * i);
        }
        // step 6 is a voice bubble; after "see you" the script starts again
        assertEquals(asList("hi|0", "Are you free at the weekend?|0", "a15|3", "Go hiking together?|0", "a2|3",
                "Exercise is good!|0", "4|4", "I feel like you have to go to the gym.|0", "Do you want to end shopping?|0",
                "I was very busy some time ago.|0", "I want to buy a coat.|0", "Call when you are.|0", "well|0",
                "see you|0", "hi|0"), query(bob, "Select RecvMsgs, PicMsgs from Tbl where SendMsgs is null"));
        // The k-th reply after the opening sits at position 2k + 1, so the sticker (k = 2) is at 5
        // and the voice note (k = 6) at 13.
        assertEquals(asList(7, 15), asList(viewTypes(other).get(5), viewTypes(other).get(13)));
        // The voice reply's stored value "4" is shown as it stands.
        assertEquals("4", text(row(other, 13), R.id.timeID));
        AssetFileDescriptor voice = app.getAssets().openFd("voice.mp3");
        // Showing the voice bubble loads voice.mp3 from assets into the chat's player.
        assertEquals(DataSource.toDataSource(voice.getFileDescriptor(), voice.getStartOffset(), voice.getLength()),
                shadowOf(other.mediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(other.mediaPlayer).getState());
        // a message past the voice bubble is deleted with its own row
        row(other, 14).findViewById(R.id.sendMsgs).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // Rowids 13 to 16 held m6, the voice note, m7 and the next reply; after the delete only m7
        // is gone.
        assertEquals(asList("m6", "4", "I feel like you have to go to the gym."),
                query(bob, "Select coalesce(SendMsgs, RecvMsgs) from Tbl where rowid between 13 and 16"));
        bobChat.pause().stop().destroy();
        // Destroying the chat releases its player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(other.mediaPlayer).getState());
    }

    @Test
    public void pictureFromGalleryIsSentReceivedOrDropped() throws Exception {
        Intent anna = makeChat("Anna");
        SingleChat chat = open(anna, 2).get();
        View preview = chat.findViewById(R.id.imgselectview);
        // Three rounds with the same picked picture: send, receive, then close the preview with
        // its "Close" child.
        for (int side : new int[]{R.id.send, R.id.receive, 0}) {
            pickPicture(chat, R.id.galleryBtn);
            assertEquals(View.VISIBLE, preview.getVisibility());
            assertPicture(A3, chat.findViewById(R.id.pickedImg));
            (side == 0 ? child((ViewGroup) preview, "Close") : onScreen(chat, side)).performClick();
            assertEquals(View.GONE, preview.getVisibility());
            // Both sending and receiving a picture bring a "good" reply, so the count goes 4 and
            // then 6; closing adds nothing and it stays 6.
            awaitReply(chat, side == R.id.send ? 4 : 6);
        }
        assertEquals(asList(HEADER, "null|hello|0", PIC + "|null|1", "null|good|0", "null|" + PIC + "|1",
                "null|good|0"), rows(anna));
        // Sent pictures use type 3 and received ones type 4.
        assertEquals(asList(8, 2, 3, 2, 4, 2), viewTypes(chat));
        assertPicture(A3, row(chat, 2).findViewById(R.id.SendPicImg));
        assertPicture(A3, row(chat, 4).findViewById(R.id.SendPicImg));
    }

    @Test
    public void stickerFromSelectBiaoqinIsSentAndReceived() throws Exception {
        Intent anna = makeChat("Anna");
        SingleChat chat = open(anna, 2).get();
        // Each pick is stored under the grid cell's name, e.g. "new_big_thumb".
        String[] picks = {"a5", "a3", "new_big_thumb", "new_big_thumb"}; // sent, received, sent, received
        for (int i = 0; i < picks.length; i++) {
            chat.findViewById(R.id.sendEmojiBtn).performClick();
            SelectBiaoqin select = started(chat, SelectBiaoqin.class);
            child(select.findViewById(R.id.biaoqinGrid), picks[i]).performClick();
            answer(chat, select);
            assertEquals(View.VISIBLE, chat.findViewById(R.id.imgselectview).getVisibility());
            assertPicture(new int[]{A5, A3, LIKE, LIKE}[i], chat.findViewById(R.id.pickedImg));
            onScreen(chat, i % 2 == 0 ? R.id.send : R.id.receive).performClick();
            // Every sticker, sent or received, is followed by an "a7" sticker reply, so each round
            // adds 2.
            awaitReply(chat, 4 + 2 * i);
        }
        assertEquals(asList(HEADER, "null|hello|0", "a5|null|3", "null|a7|3", "null|a3|3", "null|a7|3",
                "new_big_thumb|null|3", "null|a7|3", "null|new_big_thumb|3", "null|a7|3"), rows(anna));
        // Sent stickers use type 6 and received ones type 7.
        assertEquals(asList(8, 2, 6, 7, 7, 7, 6, 7, 7, 7), viewTypes(chat));
        assertPicture(A5, row(chat, 2).findViewById(R.id.SendPicImg));
        assertPicture(A7, row(chat, 3).findViewById(R.id.SendPicImg));
        assertPicture(LIKE, row(chat, 6).findViewById(R.id.SendPicImg));
        assertPicture(LIKE, row(chat, 8).findViewById(R.id.SendPicImg));
    }

    @Test
    public void voiceNoteFromSetVoiceActivity() throws Exception {
        Intent anna = makeChat("Anna");
        SingleChat chat = open(anna, 2).get();
        String[] seconds = {"45", "125"}; // sent, received
        for (int i = 0; i < seconds.length; i++) {
            chat.findViewById(R.id.micBtn).performClick();
            SetVoiceActivity voice = started(chat, SetVoiceActivity.class);
            EditText field = voice.findViewById(R.id.timeID);
            if (i == 0) {
                voice.findViewById(R.id.send).performClick();
                // An empty time is refused with a toast and the screen stays open.
                assertEquals("Please set time.", ShadowToast.getTextOfLatestToast());
                assertFalse(voice.isFinishing());
                field.setText("0");
                // The field rewrites what is typed: "0" becomes "1" and "9x876" becomes "987".
                assertEquals("1", text(voice, R.id.timeID));
                field.setText("9x876");
                assertEquals("987", text(voice, R.id.timeID));
            }
            field.setText(seconds[i]);
            voice.findViewById(i == 0 ? R.id.send : R.id.receive).performClick();
            answer(chat, voice);
            awaitReply(chat, 4 + 2 * i);
        }
        // Seconds are stored as mm:ss, e.g. 125 = 2 × 60 + 5 gives "02:05".
        assertEquals(asList("00:45|null", "null|02:05"), query(anna, "Select SendMsgs, RecvMsgs from Tbl where PicMsgs=4"));
        // Each voice note also brings a reply, so sent is at position 2 and received at 4, with
        // types 14 and 15.
        assertEquals(asList(14, 15), asList(viewTypes(chat).get(2), viewTypes(chat).get(4)));
        assertEquals("00:45", text(row(chat, 2), R.id.timeID));
        assertEquals("02:05", text(row(chat, 4), R.id.timeID));
    }

    @Test
    public void contactPictureFromLocalPicShowsAndIsStored() throws Exception {
        Intent anna = makeChat("Anna");
        SingleChat chat = open(anna, 2).get();
        assertPicture(DEFAULT_PIC, chat.findViewById(R.id.myImg));
        chat.findViewById(R.id.NameTxt).performClick();
        // Tapping the name also opens LocalPic; this check consumes that start so pickPicture
        // reads its own.
        assertEquals(LocalPic.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        pickPicture(chat, R.id.myImg);
        assertPicture(A3, chat.findViewById(R.id.myImg));
        // The new picture reaches both the top bar and the header card.
        assertPicture(A3, row(chat, 0).findViewById(R.id.prPic));
        assertEquals(asList(PIC), query(anna, "Select MsgPic from ChatTables"));
    }

    @Test
    public void settingsRenameAndColourComeBackFromSingleChatSet() throws Exception {
        Intent anna = makeChat("Anna");
        SingleChat chat = open(anna, 2).get();
        write(chat, "Hello", 0);
        awaitReply(chat, 4);
        // BlockBtn opens SingleChatSet, not a block action.
        chat.findViewById(R.id.BlockBtn).performClick();
        SingleChatSet set = started(chat, SingleChatSet.class);
        assertEquals("Anna", text(set, R.id.setName));
        set.findViewById(R.id.setName).performClick();
        EditAUser edit = started(set, EditAUser.class);
        EditText name = edit.findViewById(R.id.getNewChatname);
        name.setText("");
        edit.findViewById(R.id.saveNewChatbtn).performClick();
        // An empty name is refused with a toast and EditAUser stays open.
        assertEquals("Plz Enter a Name.", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        name.setText("Zoe");
        edit.findViewById(R.id.saveNewChatbtn).performClick();
        answer(set, edit);
        assertEquals("Zoe", text(set, R.id.setName));
        // The colour cell is found by its content description, "c7".
        child(set.findViewById(R.id.colorGrid), "c7").performClick();
        set.findViewById(R.id.saveSet).performClick();
        answer(chat, set);

        assertEquals("Zoe", text(chat, R.id.NameTxt));
        assertEquals("Zoe", text(row(chat, 0), R.id.nameID));
        // The new name and the colour's name are stored in ChatTables.
        assertEquals(asList("Zoe|c7"), query(anna, "Select MsgName, ChatColor from ChatTables"));
        int c7 = ContextCompat.getColor(app, R.color.c7);
        for (int id : new int[]{R.id.sendEmojiBtn, R.id.galleryBtn, R.id.micBtn, R.id.BlockBtn, R.id.voiceCall}) {
            // The chosen colour tints the toolbar icons with SRC_IN.
            assertEquals(new PorterDuffColorFilter(c7, PorterDuff.Mode.SRC_IN), ((ImageView) chat.findViewById(id)).getColorFilter());
        }
        // Row 2 is the sent "Hello", whose bubble fill takes the colour.
        GradientDrawable bubble = (GradientDrawable) row(chat, 2).findViewById(R.id.sendMsgs).getBackground();
        assertEquals(Integer.toHexString(c7), Integer.toHexString(bubble.getColor().getDefaultColor()));
    }

    @Test
    public void headerCardIsEditedThroughFriendInfoEdite() throws Exception {
        Intent anna = makeChat("Anna");
        SingleChat chat = open(anna, 2).get();
        row(chat, 0).performClick();
        FriendInfoEdite info = started(chat, FriendInfoEdite.class);
        TextView info1 = info.findViewById(R.id.info1), info2 = info.findViewById(R.id.info2);
        assertEquals("You're friends on Facebook", info1.getText().toString());
        assertEquals("Lives in UK", info2.getText().toString());
        info2.setText("");
        info.findViewById(R.id.sBtnID).performClick();
        // A blank field is refused and FriendInfoEdite stays open.
        assertEquals("Don't leave fields blank", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        info1.setText("Works at Home");
        info2.setText("Lives in Paris");
        info.findViewById(R.id.sBtnID).performClick();
        answer(chat, info);
        assertEquals("Works at Home", text(row(chat, 0), R.id.relationID));
        assertEquals("Lives in Paris", text(row(chat, 0), R.id.addressID));
        // Both lines are saved into the header row, and the third column keeps 7.
        assertEquals("Works at Home|Lives in Paris|7", rows(anna).get(0));
    }

    @Test
    public void tappingABubbleDeletesItAndItsRow() throws Exception {
        Intent anna = makeChat("Anna");
        SingleChat chat = open(anna, 2).get();
        // A received message added through item 1 brings no reply.
        write(chat, "bye", 1);
        // Row 1 is the opening "hello"; choosing item 0 from its popup deletes it.
        row(chat, 1).findViewById(R.id.sendMsgs).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // The count returning to 2 shows the delete was stored and no reply was added.
        awaitReply(chat, 2);
        assertEquals("bye", text(row(chat, 1), R.id.sendMsgs));
        assertEquals(asList(HEADER, "null|bye|0"), rows(anna));
    }

    @Test
    public void callsOpenWithNameAndPictureAndEnd() throws Exception {
        SingleChat chat = open(makeChat("Anna"), 2).get();
        Object[][] calls = {{R.id.voiceCall, VoiceCallBefore.class}, {R.id.videoCall, VideoCallBefore.class}};
        for (Object[] call : calls) {
            chat.findViewById((Integer) call[0]).performClick();
            @SuppressWarnings("unchecked")
            Activity screen = started(chat, (Class<? extends Activity>) call[1]);
            // Each call screen shows the chat's name and its default picture.
            assertEquals("Anna", text(screen, R.id.callName));
            assertPicture(DEFAULT_PIC, screen.findViewById(R.id.callPic));
            screen.findViewById(R.id.endCall).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void onlyEmojiTextIsStoredAsTypeSix() throws Exception {
        Intent anna = makeChat("Anna");
        SingleChat chat = open(anna, 2).get();
        // Two party poppers, a thumbs-up and a heart with a variation selector, a keycap sign,
        // plain digits, and a word with an emoji.
        String[] inputs = {"\uD83C\uDF89\uD83C\uDF89", "\uD83D\uDC4D \u2764\uFE0F", "#\uFE0F\u20E3", "123", "hi \uD83D\uDC4D"};
        for (int i = 0; i < inputs.length; i++) {
            write(chat, inputs[i], 0);
            awaitReply(chat, 4 + 2 * i);
        }
        // Only text made entirely of emoji, keycap sequences included, gets PicMsgs 6; digits and
        // mixed text stay 0.
        assertEquals(asList(inputs[0] + "|6", inputs[1] + "|6", inputs[2] + "|6", "123|0", inputs[4] + "|0"),
                query(anna, "Select SendMsgs, PicMsgs from Tbl where RecvMsgs is null"));
        // Position 2 is the first input, type 18; position 8 is "123", plain sent text, type 1.
        assertEquals(asList(18, 1), asList(viewTypes(chat).get(2), viewTypes(chat).get(8)));
    }

    @Test
    public void bubbleShapesFollowTheNeighbourKinds() throws Exception {
        Intent anna = makeChat("Anna");
        // The chat is opened and closed once so the stored rows follow the opening "hello".
        open(anna, 2).pause().stop().destroy();
        store(anna, new Object[][]{{"s1", null, 0}, {"s2", null, 0}, {"s3", null, 0}, {null, "r1", 0},
                {"s4", null, 0}, {null, "r2", 0}, {null, "r3", 0}, {null, "r4", 0}, {"s5", null, 0}});
        SingleChat chat = open(anna, 12).get();
        // Runs of one side take first, middle and last shapes, and a lone message takes the single
        // shape: "hello" is alone, s1 to s3 form a run, r1 and s4 stand alone, r2 to r4 form a
        // run, then s5 and the reply stand alone.
        int[] shapes = {R.drawable.receive_msg_single_back, R.drawable.send_msg_first, R.drawable.send_msg_zhijian,
                R.drawable.send_msg_last, R.drawable.receive_msg_single_back, R.drawable.send_msg_single,
                R.drawable.receive_msg_first, R.drawable.receive_msg_zhjian, R.drawable.receive_msg_last,
                R.drawable.send_msg_single, R.drawable.receive_msg_single_back};
        for (int i = 0; i < shapes.length; i++) {
            GradientDrawable bubble = (GradientDrawable) row(chat, i + 1).findViewById(R.id.sendMsgs).getBackground();
            // Shapes are compared by corner radii with zero tolerance.
            assertArrayEquals("row " + (i + 1), ((GradientDrawable) app.getDrawable(shapes[i])).getCornerRadii(),
                    bubble.getCornerRadii(), 0f);
        }
    }

    @Test
    public void headerRowIsKeptAtRowOne() throws Exception {
        Intent anna = makeChat("Anna");
        // Rows are stored before the chat is ever opened.
        store(anna, new Object[][]{{"first", null, 0}, {null, "second", 0}});
        SingleChat chat = open(anna, 3).get();
        // After the first open the table holds the header, "second" and the opening reply, and the
        // sent "first" is no longer among its rows.
        assertEquals(asList(HEADER, "null|second|0", "null|hello|0"), rows(anna));
        assertEquals(asList(8, 2, 2), viewTypes(chat));
        assertEquals("Lives in UK", text(row(chat, 0), R.id.addressID));
    }
}

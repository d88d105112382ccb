/*
 * Follows the fake call from start to end. The main screen's menu item "call" starts the AfterTie
 * service with 30 seconds, and the service sets a wakeup alarm 30 s ahead. When it fires,
 * TingActivity opens as a new task and plays a ringtone. Accepting adds a chat named hara to the
 * app's database and opens it in SingleChat, where a reply arrives; refusing, or stopping the
 * service before the alarm, leaves no chat and opens nothing. Each test drives the chain by hand,
 * since Robolectric starts no service or activity itself.
 */
package com.welverel.relaxy.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.welverel.relaxy.R;
import com.welverel.relaxy.activity.RelaxActivity;
import com.welverel.relaxy.activity.SingleChat;
import com.welverel.relaxy.diag.Add;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;


/** The fake incoming call: the main screen's "call" item, the alarm, the ringing screen, the new chat. */
@RunWith(RobolectricTestRunner.class)
public class FakeCallTest {
    /**
     * Started services and activities are recorded on this application, so they are read through
     * its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Clicks "call" in the main screen's about menu and returns the Intent of the service it starts. */
    private Intent callFromMenu(RelaxActivity home) {
        home.findViewById(R.id.menu).performClick();
        // This is the popup that the menu click opened. Robolectric draws no popup window, so the
        // item is clicked by calling the menu's listener directly.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Titles are CharSequence, hence contentEquals. With no item titled call, nothing is
            // clicked and the started service read below is null.
            if ("call".contentEquals(menu.getItem(i).getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
            }
        }
        // getNextStartedService removes the intent it returns, so each call reads a new one.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AfterTie.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Checks the alarm is set 30 s ahead, fires it and returns the screen its receiver opened. */
    private TingActivity ring(ShadowAlarmManager alarms) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // Robolectric's clock stands still until the looper is advanced, so the trigger time
        // equals now plus 30000 exactly.
        assertEquals(SystemClock.elapsedRealtime() + 30000, alarm.triggerAtTime);
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent tingIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(TingActivity.class.getName(), tingIntent.getComponent().getClassName());
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag must be set on this intent.
        assertTrue((tingIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Robolectric's player plays only sources it is told of: here any, as a 5 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        TingActivity ting = Robolectric.buildActivity(TingActivity.class, tingIntent).setup().get();
        assertTrue(shadowOf(ting.player).isReallyPlaying());
        return ting;
    }

    @Test
    public void callFromMenuRingsAfter30sAndAcceptOpensNewHaraChatThatAnswers() throws Exception {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        RelaxActivity home = Robolectric.buildActivity(RelaxActivity.class).setup().get();
        // A chat made first, so the call's chat must take the next id, 2.
        home.findViewById(R.id.idDiscover).performClick();
        Intent addIntent = shadowOf(home).getNextStartedActivity();
        Add add = Robolectric.buildActivity(Add.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.getNewChatname)).setText("Anna");
        add.findViewById(R.id.saveNewChatbtn).performClick();
        shadowOf(home).receiveResult(addIntent, shadowOf(add).getResultCode(), null);

        Intent service = callFromMenu(home);
        assertEquals(30, service.getIntExtra("seconds", 0));
        // startCommand(0, 1) passes no flags and start id 1. The service is not destroyed, so its
        // alarm stays scheduled.
        Robolectric.buildService(AfterTie.class, service).create().startCommand(0, 1);
        TingActivity ting = ring(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)));

        ting.findViewById(R.id.accrpt).performClick();
        assertTrue(ting.isFinishing());
        Intent chatIntent = shadowOf(ting).getNextStartedActivity();
        assertEquals(SingleChat.class.getName(), chatIntent.getComponent().getClassName());
        assertEquals(2, chatIntent.getIntExtra("TableId", 0));
        // Mode 0 is MODE_PRIVATE. This opens the same database file the app writes, so its rows
        // are read directly.
        SQLiteDatabase db = app.openOrCreateDatabase("RelaxWelveRel.db", 0, null);
        Cursor row = db.rawQuery("Select MsgPic, isGroup from ChatTables where MsgName = ? and TableID = ?",
                new String[]{"hara", "2"});
        assertTrue(row.moveToFirst());
        assertEquals("android.resource://com.welverel.relaxy/2130837674", row.getString(0));
        assertEquals(0, row.getInt(1));
        row.close();

        SingleChat chat = Robolectric.buildActivity(SingleChat.class, chatIntent).setup().get();
        assertEquals("hara", ((TextView) chat.findViewById(R.id.NameTxt)).getText().toString());
        String reply = null;
        // The reply comes after a real delay, so the table is polled: up to 100 rounds of 100 ms,
        // about 10 s of real time, idling the main looper each round. If none arrives, reply stays
        // null and the assertion below fails.
        for (int i = 0; i < 100 && reply == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Cursor c = db.rawQuery("Select RecvMsgs from Tbl2 where PicMsgs = ?", new String[]{"0"});
            if (c.moveToFirst()) reply = c.getString(0);
            c.close();
        }
        db.close();
        // The hara script opens with "hello"; the script of other chats past the first with "hi".
        assertEquals("hello", reply);
        // Idled again so the list picks up the stored reply before it is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = chat.findViewById(R.id.FakeChatRecyclerView);
        list.measure(0, 0);
        // Laid out so the rows are bound; the last bound row is expected to hold the reply.
        list.layout(0, 0, 1080, 1920);
        TextView last = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.sendMsgs);
        assertEquals("hello", last.getText().toString());
    }

    @Test
    public void stoppingTheServiceCancelsTheCallAndRefuseAddsNoChat() {
        RelaxActivity home = Robolectric.buildActivity(RelaxActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent service = callFromMenu(home);
        ServiceController<AfterTie> first = Robolectric.buildService(AfterTie.class, service).create().startCommand(0, 1);
        // Exactly one alarm exists while the service lives, and destroying the service must take
        // it away.
        assertEquals(1, alarms.getScheduledAlarms().size());
        first.destroy();
        assertEquals(0, alarms.getScheduledAlarms().size());
        // Sixty seconds is twice the 30 s delay, so any alarm or delayed start still pending would
        // have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(shadowOf(app).peekNextStartedActivity());

        // A second service with start id 2. The clock now stands 60 s later, so ring checks the
        // new alarm against that time.
        Robolectric.buildService(AfterTie.class, callFromMenu(home)).create().startCommand(0, 2);
        TingActivity ting = ring(alarms);
        ting.findViewById(R.id.refuse).performClick();
        assertTrue(ting.isFinishing());
        assertNull(shadowOf(ting).getNextStartedActivity());
        SQLiteDatabase db = app.openOrCreateDatabase("RelaxWelveRel.db", 0, null);
        Cursor c = db.rawQuery("Select count(*) from ChatTables", null);
        c.moveToFirst();
        // No chat was made in this test, so any row would have come from the refused call.
        assertEquals(0, c.getInt(0));
        c.close();
        db.close();
    }
}

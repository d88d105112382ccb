/*
 * Runs the app from its manifest launcher entry and follows the path to a first chat. The main
 * screen's idDiscover click starts Add, Add saves the name Anna, and Add's result is handed back
 * so the main screen's list shows one row named Anna. Robolectric records started activities
 * instead of opening them, so the test builds Add itself from the recorded intent and delivers
 * Add's result code by hand.
 */
package com.welverel.relaxy.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.welverel.relaxy.R;
import com.welverel.relaxy.diag.Add;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** The start: the launcher entry of the manifest opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensMainScreenWithChatMadeThroughAdd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        // Resolved from the manifest rather than from a named class; if no launcher activity is
        // declared this is null and the next line fails with a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, launch).setup();
        Activity home = controller.get();
        home.findViewById(R.id.idDiscover).performClick();
        Intent addIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(Add.class.getName(), addIntent.getComponent().getClassName());
        Add add = Robolectric.buildActivity(Add.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.getNewChatname)).setText("Anna");
        add.findViewById(R.id.saveNewChatbtn).performClick();
        // Robolectric matches the intent to the request code it was started with; only Add's
        // result code is passed, with no result data.
        shadowOf(home).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.RecyclerViewID);
        // The list binds rows only once it is measured and laid out; without this getChildAt(0)
        // would be null. 1080 by 1920 is just a screen-sized frame.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Anna", ((TextView) list.getChildAt(0).findViewById(R.id.MsgName)).getText().toString());
    }
}

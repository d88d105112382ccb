/*
 * Drives SetTimeActivity through its pickers and Done button (button3). Done refuses with a toast
 * until every part the chosen mode shows is set: daily needs only a time and hides the date row,
 * while monthly and yearly need a date too. The finished screen returns result code 6 with its
 * text in the GetDate extra. The helpers open each picker from its button, set it through the
 * dialog and press its positive button, as a user would.
 */
package com.welverel.relaxy.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welverel.relaxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The date line dialog that GroupChat's dateBtn starts for request 6. */
@RunWith(RobolectricTestRunner.class)
public class SetTimeActivityTest {
    @Test
    public void doneWaitsForEveryPartTheModeShows() {
        SetTimeActivity screen = Robolectric.buildActivity(SetTimeActivity.class).setup().get();
        // Done before any choice is refused too.
        done(screen);
        screen.findViewById(R.id.dailyRdBtn).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.layoutSetDate).getVisibility());
        done(screen);
        time(screen, 15, 5);
        screen.findViewById(R.id.monthlyRdBtn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutSetDate).getVisibility());
        done(screen);
        // Month 2 is March because DatePickerDialog counts months from 0. The monthly text gives
        // no year; the yearly one below does.
        date(screen, 2027, 2, 9);
        screen.findViewById(R.id.button3).performClick();
        assertEquals(6, shadowOf(screen).getResultCode());
        assertEquals("Mar 9 at 3:05 PM", shadowOf(screen).getResultIntent().getStringExtra("GetDate"));
    }

    @Test
    public void dailyAndYearlyTextsOnA12HourClock() {
        SetTimeActivity daily = Robolectric.buildActivity(SetTimeActivity.class).setup().get();
        daily.findViewById(R.id.dailyRdBtn).performClick();
        time(daily, 0, 30);
        // Hour 0 shows as 12 AM. The on-screen text has no space before AM, while the returned
        // text has one.
        assertEquals("12:30AM", ((TextView) daily.findViewById(R.id.timepicktext)).getText().toString());
        daily.findViewById(R.id.button3).performClick();
        assertEquals("12:30 AM", shadowOf(daily).getResultIntent().getStringExtra("GetDate"));

        SetTimeActivity yearly = Robolectric.buildActivity(SetTimeActivity.class).setup().get();
        yearly.findViewById(R.id.yearlyRdBtn).performClick();
        date(yearly, 2027, 2, 9);
        time(yearly, 15, 5);
        assertEquals("Mar 9, 2027 at 3:05 PM", ((TextView) yearly.findViewById(R.id.DateAndTime)).getText().toString());
        yearly.findViewById(R.id.button3).performClick();
        assertEquals("Mar 9, 2027 at 3:05 PM", shadowOf(yearly).getResultIntent().getStringExtra("GetDate"));
    }

    /** Done with a part missing: the toast shows and the screen stays open. */
    private static void done(SetTimeActivity screen) {
        // Cleared first, so the check below sees this click's toast and not one left by an earlier
        // step.
        ShadowToast.reset();
        screen.findViewById(R.id.button3).performClick();
        assertEquals("Set Date & Time properly", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    private static void time(SetTimeActivity screen, int hour, int minute) {
        screen.findViewById(R.id.setTime).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime takes a 24-hour hour, so 15, 5 reads as 3:05 PM in the texts.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void date(SetTimeActivity screen, int year, int month, int day) {
        screen.findViewById(R.id.setDate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work that the date choice queued on the main thread run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

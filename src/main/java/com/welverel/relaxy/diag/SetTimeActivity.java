/*
 * Builds a schedule text from a repeat mode and a picked date and time. The radio handler sets
 * repeatMode and shows only the pickers that mode needs. The time and date dialogs store their
 * parts as strings in shared fields, and each then calls updateDisplay to rebuild the preview for
 * the current mode, so choices can be made in any order. The confirm button checks that every part
 * the mode uses is set, then returns the same text under GetDate with result code 6.
 */
package com.welverel.relaxy.diag;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.welverel.relaxy.BaseActivity;
import com.welverel.relaxy.R;

import java.util.Calendar;

public class SetTimeActivity extends BaseActivity {
    /**
     * Indexed by DatePicker's zero-based month, so 0 gives Jan and 11 gives Dec.
     */
    public static final String[] months = {
            "Jan", "Feb", "Mar", "Apr", "May",
            "Jun", "Jul", "Aug", "Sep",
            "Oct", "Nov", "Dec"
    };
    /**
     * Maps hourOfDay 0..23 to a 12-hour display. Index 0 and 12 show "12", so 0:30 displays as
     * "12:30AM", and 15 shows "3", so 15:05 displays as "3:05PM".
     */
    public static final String[] hours = {
            "12", "1", "2", "3", "4", "5", "6", "7",
            "8", "9", "10", "11", "12","1", "2", "3",
            "4", "5", "6", "7","8", "9", "10", "11"
    };

    TextView dateText, timeText, dateTimeText;
    LinearLayout dateLayout, timeLayout;
    Switch formatSwitch;

    /**
     * Picked parts are stored as display strings; all but amPm start null, and the confirm checks
     * use null to spot a part not yet picked.
     */
    public String repeatMode, minute, amPm = "", hour, day, month, year;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_select);
        dateText = findViewById(R.id.datepicktext);
        timeText = findViewById(R.id.timepicktext);
        dateLayout = findViewById(R.id.layoutSetDate);
        timeLayout = findViewById(R.id.layoutSetTime);
        dateTimeText = findViewById(R.id.DateAndTime);

        formatSwitch = findViewById(R.id.Switch);

        findViewById(R.id.setTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();

                // The dialog opens at the current time, and in 24-hour mode when the format switch
                // is on at that moment.
                TimePickerDialog timePickerDialog = new TimePickerDialog(SetTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // This local amPm shadows the field; it is copied to the field only after
                        // the hour text is built.
                        String amPm = "";
                        // With the switch on, the raw hour is used with no suffix, so 15:05 gives
                        // 15:05; with it off, the hours table adds AM or PM, so 15:05 gives
                        // 3:05PM.
                        if (formatSwitch.isChecked()) {
                            hour = String.valueOf(hourOfDay);
                        } else {
                            hour = hours[hourOfDay];
                            if (hourOfDay >= 12) {
                                amPm = "PM";
                            } else {
                                amPm = "AM";
                            }
                        }
                        // Minutes are zero-padded, so 7 becomes 07; this label puts no space
                        // before AM/PM, while the preview and the result do.
                        timeText.setText(hour + ":" + String.format("%02d", minute) + amPm);
                        SetTimeActivity.this.minute = String.format("%02d", minute);
                        SetTimeActivity.this.amPm = amPm;
                        updateDisplay();
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), formatSwitch.isChecked());

                timePickerDialog.show();
            }
        });

        findViewById(R.id.setDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();

                DatePickerDialog datePickerDialog = new DatePickerDialog(SetTimeActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Month 2 with day 14 shows Mar 14, followed by the year.
                        dateText.setText(months[month] + " " + dayOfMonth + ", " + year);
                        SetTimeActivity.this.year = String.valueOf(year);
                        SetTimeActivity.this.month = months[month];
                        SetTimeActivity.this.day = String.valueOf(dayOfMonth);
                        updateDisplay();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            }
        });

        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // No mode is set until a radio button is checked, so confirming first only shows
                // the toast.
                if (repeatMode != null) {
                    if (repeatMode.equals("Daily")) {
                        // Daily needs only the time, giving text such as 3:05 PM.
                        if (hour != null && minute != null && amPm != null) {
                            returnIntent.putExtra("GetDate", hour + ":" + minute + " " + amPm);

                            setResult(6, returnIntent);
                            finish();
                        } else {
                            Toast.makeText(SetTimeActivity.this, "Set Date & Time properly", Toast.LENGTH_SHORT).show();
                        }
                    } else if (repeatMode.equals("Monthly")) {
                        // Monthly adds month and day, such as Mar 14, then the at_date string,
                        // then 3:05 PM.
                        if (hour != null && minute != null && amPm != null && month != null && day != null) {
                            returnIntent.putExtra("GetDate", month + " " + day + " " + getString(R.string.at_date) + " " + hour + ":" + minute + " " + amPm);

                            setResult(6, returnIntent);
                            finish();
                        } else {
                            Toast.makeText(SetTimeActivity.this, "Set Date & Time properly", Toast.LENGTH_SHORT).show();
                        }
                    } else if (repeatMode.equals("Yearly")) {
                        // Yearly also requires the year, placed after a comma behind the day.
                        if (hour != null && minute != null && amPm != null && month != null && day != null && year != null) {
                            returnIntent.putExtra("GetDate", month + " " + day + ", " + year + " " + getString(R.string.at_date) + " " + hour + ":" + minute + " " + amPm);

                            setResult(6, returnIntent);
                            finish();
                        } else {
                            Toast.makeText(SetTimeActivity.this, "Set Date & Time properly", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(SetTimeActivity.this, "Set Date & Time properly", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Rebuilds the preview in the same formats as the confirm result; when repeatMode is null or
     * another value, the text is left as it was.
     */
    public void updateDisplay() {

        if ("Daily".equals(repeatMode)) {
            dateTimeText.setText(hour + ":" + minute + " " + amPm);
        } else if ("Monthly".equals(repeatMode)) {
            dateTimeText.setText(month + " " + day + " " + getString(R.string.at_date) + " " + hour + ":" + minute + " " + amPm);
        } else if ("Yearly".equals(repeatMode)) {
            dateTimeText.setText(month + " " + day + ", " + year + " " + getString(R.string.at_date) + " " + hour + ":" + minute + " " + amPm);
        }
    }

    /**
     * Handles radio clicks: it casts the view to RadioButton and acts only when it is checked.
     * Daily hides the date row since only time matters, while Monthly and Yearly show both rows.
     * Ids not listed are ignored, and the preview is refreshed for the new mode.
     */
    public void timeBtnClic(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.dailyRdBtn:
                if (checked) {
                    dateLayout.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.VISIBLE);
                    repeatMode = "Daily";
                    updateDisplay();
                }
                break;
            case R.id.monthlyRdBtn:
                if (checked) {
                    dateLayout.setVisibility(View.VISIBLE);
                    timeLayout.setVisibility(View.VISIBLE);
                    repeatMode = "Monthly";
                    updateDisplay();
                }
                break;
            case R.id.yearlyRdBtn:
                if (checked) {
                    dateLayout.setVisibility(View.VISIBLE);
                    timeLayout.setVisibility(View.VISIBLE);
                    repeatMode = "Yearly";
                    updateDisplay();
                }
                break;
        }
    }

}

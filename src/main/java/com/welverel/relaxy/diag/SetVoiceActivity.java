/*
 * Collects a duration in seconds, typed into a field watched by TimeInputWatcher, and returns it
 * as mm:ss text under VoiceTime with result 10. The send button sets MsgType 0 and the receive
 * button sets MsgType 1; otherwise the two buttons behave the same.
 */
package com.welverel.relaxy.diag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welverel.relaxy.BaseActivity;
import com.welverel.relaxy.R;

import unnamed.TimeInputWatcher;

public class SetVoiceActivity extends BaseActivity {

    private EditText timeInput;
    private int selectedType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_setting);

        timeInput = findViewById(R.id.timeID);

        timeInput.addTextChangedListener(new TimeInputWatcher(timeInput, 3, 1));

        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is refused with a toast, and the activity stays open.
                if(!"".equals(timeInput.getText().toString())) {
                    Intent i = new Intent();
                    i.putExtra("VoiceTime", formatTime(timeInput.getText().toString()));
                    i.putExtra("MsgType", 0);
                    setResult(10,i);
                    finish();
                }
                else {
                    Toast.makeText(SetVoiceActivity.this, "Please set time.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!"".equals(timeInput.getText().toString())) {
                    Intent i = new Intent();
                    i.putExtra("VoiceTime", formatTime(timeInput.getText().toString()));
                    i.putExtra("MsgType", 1);
                    setResult(10,i);
                    finish();
                }
                else {
                    Toast.makeText(SetVoiceActivity.this, "Please set time.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // Formats a number of seconds as mm:ss
    private String formatTime(String s) {
        // Integer.parseInt throws NumberFormatException for non-digit text or values beyond int
        // range.
        int i = Integer.parseInt(s);
        int j=0;
        StringBuilder sb = new StringBuilder();
        // Below 60 seconds the minutes stay 0, so 45 gives 00:45; 125 gives j = 2 and i = 5, so
        // 02:05.
        if (i>=60) {
            j = i/60;
            i = i%60;
        }
        // Minutes are padded to two digits but not capped, so 6000 seconds gives 100:00.
        if (j<10) {
            sb.append("0");
        }
        sb.append(j);
        sb.append(":");
        if (i<10) {
            sb.append("0");
        }
        sb.append(i);
        return sb.toString();
    }
}

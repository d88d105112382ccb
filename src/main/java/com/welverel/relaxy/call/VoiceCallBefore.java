/*
 * Fills the call layout from the starting Intent: the "name" text, the picture loaded and
 * circle-cropped through Glide, and the label from callKind. Ending the call only finishes the
 * screen and sets no result.
 */
package com.welverel.relaxy.call;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welverel.relaxy.BaseActivity;
import com.welverel.relaxy.R;

/**
 * The voice call screen: the name under "name", the picture under "bgImg", and a control that
 * ends the call.
 */
public class VoiceCallBefore extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_before);
        ((TextView) findViewById(R.id.callName)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.callKind)).setText(callKind());
        Glide.with(this).load(getIntent().getStringExtra("bgImg")).apply(RequestOptions.circleCropTransform())
                .into((ImageView) findViewById(R.id.callPic));
        findViewById(R.id.endCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The one hook a subclass overrides to change the label; VideoCallBefore returns "Video call"
     * and reuses everything else.
     */
    protected String callKind() {
        return "Voice call";
    }
}

/*
 * Builds a grid of tappable stickers whose drawables are looked up by name at run time; a tap
 * reports that name to the caller and closes the screen.
 */
package com.welverel.relaxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.welverel.relaxy.BaseActivity;
import com.welverel.relaxy.R;

/**
 * The sticker picker: the big like and the stickers a1 … a15. A tap answers result 8 with the
 * sticker's name under "EmojiUrl".
 */
public class SelectBiaoqin extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_biaoqin);
        GridLayout grid = findViewById(R.id.biaoqinGrid);
        // 72 dp in pixels; e.g. at density 2.0 each cell is 144 by 144 pixels, while the padding
        // of 12 below is in raw pixels.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        // i runs from 0 to 15 inclusive, so there are 16 cells: i 0 is "new_big_thumb" and i 1 to
        // 15 give "a1" to "a15".
        for (int i = 0; i <= 15; i++) {
            final String name = i == 0 ? "new_big_thumb" : "a" + i;
            ImageView sticker = new ImageView(this);
            sticker.setImageResource(getResources().getIdentifier(name, "drawable", getPackageName()));
            // The description equals the returned name, which is how GroupChatTest's byDesc finds
            // a sticker.
            sticker.setContentDescription(name);
            sticker.setPadding(12, 12, 12, 12);
            sticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent emoji = new Intent();
                    emoji.putExtra("EmojiUrl", name);
                    setResult(8, emoji);
                    finish();
                }
            });
            grid.addView(sticker, size, size);
        }
    }
}

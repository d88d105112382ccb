/*
 * Shows a chat's name and a grid of fifteen colour swatches, lets the name be replaced through
 * EditAUser and one swatch be chosen, and on save returns both in one result. The name changes
 * only when EditAUser answers request 5 with result 5. resultFlags is the hook a subclass fills
 * with its own extras; the save button starts from that Intent and adds the name and colour on
 * top.
 */
package com.welverel.relaxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.welverel.relaxy.BaseActivity;
import com.welverel.relaxy.R;
import com.welverel.relaxy.diag.EditAUser;

/**
 * A chat's settings: its name, changed through EditAUser, and one of the colours c1 … c15. Save
 * answers result 5 with "GetName" and "selectedClr" ("c0" when no colour was chosen).
 */
public class SingleChatSet extends BaseActivity {
    /**
     * Index i holds the colour named "c" plus i + 1, so index 0 is c1 and index 14 is c15.
     */
    private static final int[] COLORS = {R.color.c1, R.color.c2, R.color.c3, R.color.c4, R.color.c5,
            R.color.c6, R.color.c7, R.color.c8, R.color.c9, R.color.c10, R.color.c11, R.color.c12,
            R.color.c13, R.color.c14, R.color.c15};

    protected String name;
    /**
     * No swatch is named c0, since the names start at c1, so this value always means nothing was
     * tapped.
     */
    protected String selectedClr = "c0";
    private TextView nameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_set);
        name = getIntent().getStringExtra("EnterName");
        // A missing "EnterName" extra becomes an empty string, so the field shows nothing and save
        // returns "" rather than null.
        if (name == null) {
            name = "";
        }
        nameText = findViewById(R.id.setName);
        nameText.setText(name);
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent edit = new Intent(SingleChatSet.this, EditAUser.class);
                edit.putExtra("EnterName", name);
                startActivityForResult(edit, 5);
            }
        });
        final GridLayout colorGrid = findViewById(R.id.colorGrid);
        // 40 dp in pixels; e.g. density 3.0 gives 120-pixel squares. The margins of 8 are raw
        // pixels.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < COLORS.length; i++) {
            // A new final String on each pass, so each listener keeps its own colour name.
            final String clr = "c" + (i + 1);
            View swatch = new View(this);
            swatch.setBackgroundColor(ContextCompat.getColor(this, COLORS[i]));
            swatch.setContentDescription(clr);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedClr = clr;
                    // The chosen colour stays bright, the others fade.
                    for (int j = 0; j < colorGrid.getChildCount(); j++) {
                        colorGrid.getChildAt(j).setAlpha(colorGrid.getChildAt(j) == v ? 1f : 0.3f);
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(8, 8, 8, 8);
            colorGrid.addView(swatch, params);
        }
        findViewById(R.id.saveSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = resultFlags();
                result.putExtra("GetName", name);
                result.putExtra("selectedClr", selectedClr);
                setResult(5, result);
                finish();
            }
        });
    }

    /**
     * The extras that go back besides the name and colour.
     */
    protected Intent resultFlags() {
        return new Intent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 5 with result 5 is read here; any other pair is left to a subclass.
        if (requestCode == 5 && resultCode == 5) {
            name = data.getStringExtra("Uname");
            nameText.setText(name);
        }
    }
}

/*
 * Edits two pieces of info for one single chat. The chat number arrives as iD and the current
 * texts as Info1 and Info2. On save, the code writes them into the SendMsgs and RecvMsgs columns
 * of the rows in Tbl<iD> whose PicMsgs is 7, then returns result 12.
 */
package com.welverel.relaxy.diag;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welverel.relaxy.BaseActivity;
import com.welverel.relaxy.R;

public class FriendInfoEdite extends BaseActivity {

    private int friendId;
    private TextView info1View, info2View;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_edit);

        info1View = findViewById(R.id.info1);
        info2View = findViewById(R.id.info2);

        Button saveBtn = findViewById(R.id.sBtnID);

        if(getIntent().getExtras()!=null)
        {
            // Without this extra, friendId stays 0 and the update targets Tbl0.
            friendId = getIntent().getIntExtra("iD",0);
            info1View.setText(getIntent().getStringExtra("Info1"));
            info2View.setText(getIntent().getStringExtra("Info2"));

        }
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty, otherwise nothing is written and the screen stays
                // open.
                if(!"".equals(info1View.getText().toString()) && !"".equals(info2View.getText().toString())) {

                    //Open Database
                    SQLiteDatabase myDatabase = openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE , null);

                    ContentValues mContentValues = new ContentValues();

                    mContentValues.put("SendMsgs", info1View.getText().toString());
                    mContentValues.put("RecvMsgs", info2View.getText().toString());

                    // Every row with PicMsgs 7 is updated; if none match, nothing changes and
                    // result 12 is still returned.
                    myDatabase.update("Tbl"+friendId, mContentValues, "PicMsgs=?", new String[] {String.valueOf(7)});

                    //Close DB
                    myDatabase.close();

                    setResult(12);
                    finish();
                } else {
                    Toast.makeText(FriendInfoEdite.this, "Don't leave fields blank", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}

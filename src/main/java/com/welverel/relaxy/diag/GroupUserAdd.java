/*
 * Adds one member to a group. It reuses the chat-creation layout and takes the group's number from
 * the TblID extra. On save, it inserts the typed name and a picture URI into that group's UTbl<n>
 * table, then returns result 1. The picture starts as the default drawable and can be replaced
 * through LocalPic, whose answer arrives in onActivityResult and is kept in picUri until the save.
 */
package com.welverel.relaxy.diag;

import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welverel.relaxy.BaseActivity;
import com.welverel.relaxy.R;
import com.welverel.relaxy.activity.LocalPic;

public class GroupUserAdd extends BaseActivity {

    private EditText nameInput;
    private ImageView picView;
    private int tableId = 0;
    private String picUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_single_chat);

        nameInput = findViewById(R.id.getNewChatname);

        Button addBtn = findViewById(R.id.saveNewChatbtn);
        picView = findViewById(R.id.setPic);

        // The default picture is saved if the user never picks one, and it is shown at once so the
        // slot is not empty.
        picUri = "android.resource://" + getPackageName() + "/" + R.drawable.chat_default;

        Glide.with(this).load(picUri).apply(RequestOptions.circleCropTransform()).into(picView);

        if(getIntent().getExtras()!=null)
        {
            // Without the extra, tableId stays 0, so the insert targets UTbl0.
            tableId = getIntent().getIntExtra("TblID",0);
        }

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!"".equals(nameInput.getText().toString())) {

                    String msgName = nameInput.getText().toString();
                    //Open Database
                    SQLiteDatabase myDatabase = openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);

                    ContentValues savePics;

                    try {
                        savePics = new ContentValues();

                        savePics.put("Uname", msgName);
                        savePics.put("PicUri", picUri);

                        //Insert Row into db
                        myDatabase.insert("UTbl" + tableId, null, savePics);
                    } catch (SQLException e) {
                        Toast.makeText(GroupUserAdd.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    myDatabase.close();
                    // Result 1 is set even when the insert raised an exception and a toast was
                    // shown.
                    setResult(1);
                    finish();

                } else {
                    Toast.makeText(GroupUserAdd.this, "Plz Enter a Name.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Closing without saving sets no result, which Android reports as RESULT_CANCELED (0).
        findViewById(R.id.guabi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.setPic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pic = new Intent(GroupUserAdd.this,LocalPic.class);
                startActivityForResult(pic,4);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(0);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 with result 3 carries the picked image URI in GalleryPic; it replaces picUri
        // for the save and is shown circle-cropped.
        if(requestCode==4 && resultCode==3){
            picUri = data.getStringExtra("GalleryPic");

            Glide.with(this).load(picUri).apply(RequestOptions.circleCropTransform()).into(picView);

        }
    }
}

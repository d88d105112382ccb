/*
 * Creates a new chat from a dialog-style screen. The user types a name and can pick a picture
 * through LocalPic. On save, the code takes the next chat number from ChatTables, creates that
 * chat's message table (plus a member table for groups) and inserts a row describing the chat into
 * ChatTables. An isGroup extra of 1 switches the title, the visible picture control and the table
 * schemas, and any other value builds a single chat. The chosen picture URI is kept in picUri
 * between onActivityResult and the save click.
 */
package com.welverel.relaxy.diag;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welverel.relaxy.BaseActivity;
import com.welverel.relaxy.R;
import com.welverel.relaxy.activity.LocalPic;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AnalyticsEvents;

public class Add extends BaseActivity {

    private ImageView picView, groupImageView;
    private String picUri;
    private EditText chatNameInput;
    private RelativeLayout groupLayout;
    private TextView titleText;
    /**
     * 1 means a group chat and any other value a single chat; it is read once from the launching
     * intent and used again at save time.
     */
    private int isGroup = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_single_chat);
        // Tapping outside the window does not close the activity, so it ends only through save,
        // the close button or back.
        setFinishOnTouchOutside(false);

        chatNameInput = findViewById(R.id.getNewChatname);
        picView = findViewById(R.id.setPic);
        groupImageView = findViewById(R.id.group_image);
        groupLayout = findViewById(R.id.setGroup);
        titleText =  findViewById(R.id.title_text);

        // Default picture, a resource URI of the chat_default drawable, saved unchanged if the
        // user never picks one.
        picUri = "android.resource://" + getPackageName() + "/" + R.drawable.chat_default;

        Button addBtn = findViewById(R.id.saveNewChatbtn);

        if(getIntent().getExtras()!=null)
        {
            isGroup = getIntent().getIntExtra("isGroup",0);
        }

        if(isGroup==1){
            titleText.setText("Add Group");
            groupLayout.setVisibility(View.VISIBLE);
            picView.setVisibility(View.GONE);
        }

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty name is refused; a name made of spaces passes.
                if(!"".equals(chatNameInput.getText().toString())){

                    SQLiteDatabase myDatabase = openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);

                    //determine Table Id
                    Cursor cursor = myDatabase.rawQuery("Select TableID from ChatTables",null);
                    // The new chat number is one more than the TableID of the last row the query
                    // returns, so rows 1, 2, 3 give 4; with no rows it stays 1.
                    int tblId = 1;

                    cursor.moveToLast();

                    if (cursor.getCount() > 0){
                        tblId = cursor.getInt(0) + 1;
                    }

                    //create tables if they don't exist
                    if(isGroup==1){
                        AnalyticsEvents.logEvent(Add.this, AnalyticsEvents.clickEvent, AnalyticsEvents.addEvent, AnalyticsEvents.groupEvent);
                        // Group message rows carry the sender's Uid and a MsgType; because of IF
                        // NOT EXISTS, a table already named Tbl<n> is reused with its rows.
                        myDatabase.execSQL("CREATE TABLE IF NOT EXISTS Tbl" + tblId + "(Uid INT,SendMsgs String,MsgType INT);");
                        // Members get Uid from AUTOINCREMENT; GroupUserAdd inserts into this
                        // UTbl<n> using the same number.
                        myDatabase.execSQL("CREATE TABLE IF NOT EXISTS UTbl" + tblId + "(Uid INTEGER PRIMARY KEY AUTOINCREMENT,Uname String,PicUri String,isDel INT,unique(Uid));");
                    } else {
                        AnalyticsEvents.logEvent(Add.this, AnalyticsEvents.clickEvent, AnalyticsEvents.addEvent, AnalyticsEvents.singleEvent);
                        // Single chats use different columns, and FriendInfoEdite later matches
                        // rows of this table on PicMsgs.
                        myDatabase.execSQL("CREATE TABLE IF NOT EXISTS Tbl" + tblId + "(SendMsgs String,RecvMsgs String,PicMsgs INT);");
                    }
                    //insert Data
                    try {
                        // Fixed-width pattern, so stored LastMsgDate strings sort as text in time
                        // order.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        ContentValues savePics = new ContentValues();

                        savePics.put("MsgName", chatNameInput.getText().toString());
                        savePics.put("TableID", tblId);
                        savePics.put("MsgPic", picUri);
                        savePics.put("ActiveAgo", "Active now");
                        savePics.put("isGroup", isGroup);
                        savePics.put("ChatColor", "c0");
                        savePics.put("LastMsgDate", formatter.format(new Date()));
                        savePics.put("Status", "no");
                        savePics.put("LastSeen", "seen");

                        //Insert Row into db
                        myDatabase.insert("ChatTables", null, savePics);
                    } catch (SQLException e) {
                        // The message is shown, but the activity still closes below with result 1.
                        Toast.makeText(Add.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    cursor.close();
                    myDatabase.close();
                    // Result 1 tells the caller a chat was saved; the close button finishes
                    // without a result, which Android reports as RESULT_CANCELED (0).
                    setResult(1);
                    finish();
                } else {
                    Toast.makeText(Add.this, "Please Enter a Name.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Both picture controls start LocalPic with request code 4; only one of them is visible,
        // depending on isGroup.
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pic = new Intent(Add.this,LocalPic.class);
                startActivityForResult(pic,4);
            }
        });
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pic = new Intent(Add.this,LocalPic.class);
                startActivityForResult(pic,4);
            }
        });
        findViewById(R.id.guabi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 with result 3 carries the picked image URI in GalleryPic; it replaces picUri
        // for the later save and is shown circle-cropped in whichever picture view is visible.
        if(requestCode==4 && resultCode==3){

            picUri = data.getStringExtra("GalleryPic");
            if(isGroup==1){
                Glide.with(this).load(picUri).apply(RequestOptions.circleCropTransform()).into(groupImageView);
            } else {
                Glide.with(this).load(picUri).apply(RequestOptions.circleCropTransform()).into(picView);
            }

        }
    }
}

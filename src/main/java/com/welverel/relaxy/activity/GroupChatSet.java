/*
 * Adds group controls to the chat settings screen: the group picture, adding a member and renaming
 * one, each handled by another activity started for a result. onActivityResult writes a new
 * picture to the group's ChatTables row and a new member name to its "UTbl" table, and raises a
 * flag for each kind of change. resultFlags feeds those flags into both exits, the inherited save
 * button and back. A member rename needs two results in order: request 10 records the picked
 * position, then request 6 applies the new name to the row at that position.
 */
package com.welverel.relaxy.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welverel.relaxy.R;
import com.welverel.relaxy.diag.EditAUser;
import com.welverel.relaxy.diag.GroupUserAdd;
import com.welverel.relaxy.diag.XaunOneGroupUser;

/**
 * A group's settings: name and colour as in SingleChatSet, plus the group picture, a new member
 * and a renamed member. The flags "ggpic", "nudata" and "usrdata" tell GroupChat what changed;
 * leaving without saving answers result 55 with the flags alone.
 */
public class GroupChatSet extends SingleChatSet {
    /**
     * Read once from the "TblID" extra, 0 if absent; it selects the ChatTables row and names the
     * member table.
     */
    private int tableId;
    /**
     * Each flag goes from 0 to 1 on its first change and never back, so one result reports every
     * kind of change made on this visit.
     */
    private int ggpic = 0, nudata = 0, usrdata = 0;
    /**
     * Kept in a field because it is set by the request 10 result and read by the later request 6
     * result.
     */
    private int pickedUser;
    private ImageView groupPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tableId = getIntent().getIntExtra("TblID", 0);
        findViewById(R.id.groupSet).setVisibility(View.VISIBLE);
        groupPic = findViewById(R.id.setGroupPic);
        Glide.with(this).load(getIntent().getStringExtra("gPic")).apply(RequestOptions.circleCropTransform()).into(groupPic);
        groupPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(GroupChatSet.this, LocalPic.class), 3);
            }
        });
        findViewById(R.id.addUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent add = new Intent(GroupChatSet.this, GroupUserAdd.class);
                add.putExtra("TblID", tableId);
                startActivityForResult(add, 1);
            }
        });
        findViewById(R.id.editUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(GroupChatSet.this, XaunOneGroupUser.class);
                pick.putExtra("TblID", tableId);
                startActivityForResult(pick, 10);
            }
        });
    }

    @Override
    protected Intent resultFlags() {
        Intent flags = new Intent();
        flags.putExtra("ggpic", ggpic);
        flags.putExtra("nudata", nudata);
        flags.putExtra("usrdata", usrdata);
        return flags;
    }

    @Override
    public void onBackPressed() {
        setResult(55, resultFlags());
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so request 5 from the name row renames the chat in SingleChatSet; the
        // member rename uses request 6, although EditAUser answers result 5 both times, so the two
        // never mix.
        super.onActivityResult(requestCode, resultCode, data);
        SQLiteDatabase db = openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
        if (requestCode == 3 && resultCode == 3) {
            String pic = data.getStringExtra("GalleryPic");
            ContentValues values = new ContentValues();
            values.put("MsgPic", pic);
            db.update("ChatTables", values, "TableID=?", new String[]{String.valueOf(tableId)});
            Glide.with(this).load(pic).apply(RequestOptions.circleCropTransform()).into(groupPic);
            ggpic = 1;
        } else if (requestCode == 1 && resultCode == 1) {
            nudata = 1;
        } else if (requestCode == 10 && resultCode == 10) {
            // The pick is a position in the member list, which follows the order of this select.
            pickedUser = data.getIntExtra("Uid", 0);
            // moveToPosition returns false for a position outside the rows, such as -1 or the row
            // count, and then no editor opens.
            Cursor cursor = db.rawQuery("Select Uname from UTbl" + tableId, null);
            if (cursor.moveToPosition(pickedUser)) {
                Intent edit = new Intent(this, EditAUser.class);
                edit.putExtra("EnterName", cursor.getString(0));
                startActivityForResult(edit, 6);
            }
            cursor.close();
        } else if (requestCode == 6 && resultCode == 5) {
            Cursor cursor = db.rawQuery("Select Uid from UTbl" + tableId, null);
            if (cursor.moveToPosition(pickedUser)) {
                ContentValues values = new ContentValues();
                values.put("Uname", data.getStringExtra("Uname"));
                // The update is keyed on the Uid read at that position, not on the position
                // itself; e.g. if the row at position 1 holds Uid 7, the row with Uid 7 gets the
                // new name.
                db.update("UTbl" + tableId, values, "Uid=?", new String[]{cursor.getString(0)});
                usrdata = 1;
            }
            cursor.close();
        }
        db.close();
    }
}

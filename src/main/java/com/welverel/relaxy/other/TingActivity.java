/*
 * Shows an incoming-call screen started by the alarm receiver, playing the bundled voice.mp3 as
 * soon as it opens. Refuse just closes the screen. Accept adds a chat entry to the ChatTables
 * index in the app database, creates that chat's message table, and opens SingleChat on the new
 * table number. onDestroy stops and frees the player.
 */
package com.welverel.relaxy.other;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.welverel.relaxy.BaseActivity;
import com.welverel.relaxy.R;
import com.welverel.relaxy.activity.SingleChat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AnalyticsEvents;

public class TingActivity extends BaseActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ting);
		AnalyticsEvents.logEvent(this, AnalyticsEvents.clickEvent, AnalyticsEvents.otherEvent, "activity");
		// Touches outside the window do not dismiss it, so only the two buttons close the screen.
		this.setFinishOnTouchOutside(false);
		playVoice();
		findViewById(R.id.refuse).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.accrpt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsEvents.logEvent(TingActivity.this, AnalyticsEvents.clickEvent, AnalyticsEvents.otherEvent, "clilck_accept");
				SQLiteDatabase database=openOrCreateDatabase("RelaxWelveRel.db",MODE_PRIVATE,null);
				database.execSQL("CREATE TABLE IF NOT EXISTS ChatTables(MsgName String,TableID INT,MsgPic String,ActiveAgo String,isGroup INT,ChatColor String,LastMsgDate String,Status String,LastSeen String,unique(TableID));");
				Cursor cursor = database.rawQuery("Select TableID from ChatTables", null);
				// The new number is one more than the TableID in the last row returned, so a last
				// row of 4 gives 5. An empty table starts at 1.
				cursor.moveToLast();
				int tableId;
				if(cursor.getCount()>0)
					tableId=1+cursor.getInt(0);
				else
					tableId=1;
				// The message table follows the same number, so table 5 gets Tbl5.
				database.execSQL("CREATE TABLE IF NOT EXISTS Tbl"+tableId+ "(SendMsgs String,RecvMsgs String,PicMsgs INT);");
				try {
					SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					ContentValues entry = new ContentValues();
					entry.put("MsgName","hara");
					entry.put("TableID",tableId);
					entry.put("MsgPic","android.resource://"+getPackageName()+"/"+R.drawable.call_hara);
					entry.put("ActiveAgo","Active now");
					entry.put("isGroup",0);
					entry.put("ChatColor","c0");
					entry.put("LastMsgDate",s.format(new Date()));
					entry.put("Status","no");
					entry.put("LastSeen","seen");
					// TableID is unique, so a row whose number already exists is not added. insert
					// reports such a conflict by returning -1 rather than throwing.
					database.insert("ChatTables", null, entry);
				} catch(SQLException e){
				}
				cursor.close();
				database.close();
				Intent intent=new Intent(TingActivity.this, SingleChat.class);
				// SingleChat receives the same number used for the Tbl table and the ChatTables
				// row.
				intent.putExtra("TableId",tableId);
				startActivity(intent);
				finish();
			}
		});
	}
	MediaPlayer player;
	public void playVoice() {
		try {
			// Any earlier player is released before a new one is made, so the activity holds one
			// active MediaPlayer.
			if (player != null) {
				player.release();
				player = new MediaPlayer();
			} else {
				player = new MediaPlayer();
			}
			AssetFileDescriptor fd = getAssets().openFd("voice.mp3");
			// The asset is read by offset and length because openFd returns a descriptor into the
			// packaged asset file, not a standalone file.
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			// prepare is synchronous, so start runs only once the data is ready. Any failure in
			// these steps is printed and the screen stays silent.
			player.prepare();
			player.setVolume(1, 1);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Playback is stopped only while it runs, then the player is released whenever one
			// exists, which frees it.
			if (player != null && player.isPlaying()) {
				player.stop();
			}
			if (player != null) {
				player.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

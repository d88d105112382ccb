/*
 * Shows one group chat kept in a local SQLite database. onCreate reads the chat's name, picture
 * and color from ChatTables, loads the members from UTbl<id> and the messages from Tbl<id>, and
 * hands messageList to ChatAdapter, which picks a layout per item type and shapes each bubble by
 * comparing it with its neighbours. A message is composed in one shared pending state
 * (pendingType, pendingImage, the text box) and written either as the user (Uid -1) or as a picked
 * member, always to the table and to messageList together. Child screens started for a result feed
 * pictures, stickers, dates, settings and member picks back through onActivityResult.
 */
package com.welverel.relaxy.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.welverel.relaxy.BaseActivity;
import com.welverel.relaxy.R;
import com.welverel.relaxy.call.VideoCallBefore;
import com.welverel.relaxy.call.VoiceCallBefore;
import com.welverel.relaxy.diag.SetTimeActivity;
import com.welverel.relaxy.diag.XaunOneGroupUser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AdGate;
import unnamed.AdUnitIds;
import unnamed.AnalyticsEvents;
import unnamed.ChatItem;
import unnamed.DateLineItem;
import unnamed.FacebookInterstitialManager;
import unnamed.GroupSentPictureItem;
import unnamed.GroupSentStickerItem;
import unnamed.GroupSentTextItem;
import unnamed.MemberPictureItem;
import unnamed.MemberStickerItem;
import unnamed.MemberTextItem;
import unnamed.UserItem;

/**
 * Each database access opens RelaxWelveRel.db, runs its statements and closes it again before the
 * method returns; messageList and userList are the in-memory copies that the adapter and the send
 * methods share.
 */
public class GroupChat extends BaseActivity {

	/**
	 * Members of the group in UTbl row order; loadMessages and sendUserMessage index it by a
	 * message's Uid, so it must be filled before messages are read.
	 */
	private List<ChatItem> userList =new ArrayList<>();
	/**
	 * Items shown by ChatAdapter, kept in step with the rows of Tbl<tableId>: each send appends to
	 * both, and deleting an item removes the row at the same position.
	 */
	private List<ChatItem> messageList =new ArrayList<>();
	/**
	 * Color resource used to tint the icons, own text bubbles and sticker placeholders; it keeps
	 * this default when the stored color code maps to no index, e.g. "c0".
	 */
	private int colorRes=R.color.c1;//default

	/**
	 * Used by sticker placeholders in bindImageSource; it skips both caches and falls back to the
	 * dianz drawable on error.
	 */
	private RequestOptions imageOptions;
	/**
	 * Id of the chat row in ChatTables; its decimal text is also spliced into the per-chat table
	 * names Tbl<id> and UTbl<id>.
	 */
	private int tableId;

	private ImageView backBtn,sendEmojiBtn,voiceCallBtn,videoCallBtn;
	private EditText sendText;
	private TextView nameTxt;
	private ImageView sendBtn,myAvatarImg,blockBtn, galleryBtn,pickedImg;
	private RelativeLayout imgSelectLayout;
	/**
	 * Stored color code read from ChatTables column 5 or returned by the settings screen;
	 * selectColor turns "c1" to "c15" into colorRes.
	 */
	private String chatColor="c0";
	private RecyclerView.Adapter adapter;
	/**
	 * Name and picture address of the chat, passed on to the call screens and the settings screen.
	 */
	private String chatName,chatPic;

	private InterstitialAd interstitialAd;
	private AdView bannerAd;
	
	/**
	 * Event label of the place that last showed the interstitial, set just before show() so the
	 * open and click callbacks log where it came from.
	 */
	private String adSource="";

	/**
	 * Position in userList of the member chosen in the pick screen; sendUserMessage writes it as
	 * the message's Uid.
	 */
	private int selectedUid=0;

    @Override
	protected void onCreate(Bundle savedInstanceState) {

		// Views are bound and listeners attached before anything reads them; the chat data is
		// loaded only when the launching intent carries extras, otherwise the adapter starts over
		// empty lists.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_chatmain);

		AnalyticsEvents.logEvent(this,
				AnalyticsEvents.clickEvent,
				AnalyticsEvents.itemEvent,
				AnalyticsEvents.groupEvent);
		
		bindViews();
		setupListeners();

        // Kept for bindImageSource; with no disk or memory cache a placeholder is reloaded on each
        // bind.
        imageOptions=new RequestOptions()
                .error(R.drawable.dianz)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .priority(Priority.HIGH);


        chatRecycler.setHasFixedSize(true);
        chatRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        if (getIntent().getExtras() != null) {
			// Falls back to table 1 when the extras lack TableId.
			tableId=getIntent().getIntExtra("TableId",1);
			SQLiteDatabase tablesDb =openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
			// Parameterised query for the chat's row; columns are read by position: 0 name, 2
			// picture, 5 color code.
			Cursor theTables=tablesDb.rawQuery("Select * from ChatTables where TableID = ?"
			, new String[]{String.valueOf(tableId)});
			// The row must exist: on an empty cursor the getString calls below throw.
			theTables.moveToFirst();
			chatName =theTables.getString(0);
			chatPic=theTables.getString(2);
			chatColor =theTables.getString(5);
			theTables.close();
			tablesDb.close();

			// Applied before the adapter is created so the first bind already uses the chat's
			// tint.
			selectColor();
			Glide.with(this)
					.load(chatPic).apply(RequestOptions.circleCropTransform()
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.skipMemoryCache(true))
                    .into(myAvatarImg);
			nameTxt.setText(chatName);


		    // Users first, because loadMessages looks up each member message's sender in userList
		    // by its Uid.
		    loadUsers();
		    loadMessages();
		}
		adapter=new GroupChat.ChatAdapter();
		chatRecycler.setAdapter(adapter);
		// Opens the list at the newest message, the last item in messageList.
		chatRecycler.scrollToPosition(messageList.size()-1);


        initBannerAd();
		initInterstitialAd();
	}
	/**
	 * Places a 50 dp banner in fb_banner_group only when both AdGate checks pass; otherwise the
	 * container is left as it is.
	 */
	private void initBannerAd() {
		RelativeLayout adRecyclerView = findViewById(R.id.fb_banner_group);
		if (AdGate.isAdEnabled(this)) {
			if (AdGate.isBannerEnabled(this)) {
				// Destroys any earlier banner before replacing it, and clears the container so
				// only the new view sits in it.
				if(bannerAd!=null){
					bannerAd.destroy();
					bannerAd=null;
				}
				bannerAd = new AdView(this, AdUnitIds.facebookPlacementFirst, AdSize.BANNER_HEIGHT_50);
				adRecyclerView.removeAllViews();
				adRecyclerView.addView(bannerAd);
				// Only clicks and impressions are logged; load errors and loads are ignored.
				bannerAd.setAdListener(new AdListener() {
					@Override
					public void onError(Ad ad, AdError adError) {
					}

					@Override
					public void onAdLoaded(Ad ad) {

					}

					@Override
					public void onAdClicked(Ad ad) {
						AnalyticsEvents.logEvent(GroupChat.this,AnalyticsEvents.fbBannerEvent, AnalyticsEvents.chatEvent,"click");
					}

					@Override
					public void onLoggingImpression(Ad ad) {
						AnalyticsEvents.logEvent(GroupChat.this,AnalyticsEvents.fbBannerEvent, AnalyticsEvents.chatEvent,"show");
					}
				});
				bannerAd.loadAd();
			}
		}
	}

    /**
     * Loads one interstitial at creation; each screen-leaving action shows it only if it has
     * finished loading, so a slow load simply skips the ad.
     */
    private void initInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AdUnitIds.admobUnitSecond);
		interstitialAd.loadAd(new AdRequest.Builder().build());
		interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
			@Override
			public void onAdClosed() {
				// An interstitial shows once, so a new one is requested as soon as it closes,
				// ready for the next show.
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				AnalyticsEvents.logEvent(GroupChat.this,AnalyticsEvents.adxInterEvent, adSource,"click");
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				AnalyticsEvents.logEvent(GroupChat.this,AnalyticsEvents.adxInterEvent, adSource,"show");
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}
		});

	}

	/**
	 * Finds the views and attaches the handlers that leave the screen: back, voice call and video
	 * call; the other listeners are in setupListeners.
	 */
	private void bindViews() {

		chatRecycler=findViewById(R.id.FakeChatRecyclerView);
		sendText=findViewById(R.id.sendText);
		sendBtn =findViewById(R.id.sendBtn);
		nameTxt=findViewById(R.id.NameTxt);
		myAvatarImg=findViewById(R.id.myImg);
		sendEmojiBtn =findViewById(R.id.sendEmojiBtn);
		blockBtn=findViewById(R.id.BlockBtn);
		imgSelectLayout=findViewById(R.id.imgselectview);
		hideLayout =findViewById(R.id.chatHideLayout);
		galleryBtn =findViewById(R.id.galleryBtn);
		backBtn=findViewById(R.id.button);
		pickedImg =findViewById(R.id.pickedImg);

		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GroupChat.this.finish();
				if (interstitialAd!=null){
					if (interstitialAd.isLoaded()){
					    adSource=AnalyticsEvents.chatbackEvent;
					    interstitialAd.show();
					}
				}
			}
		});

        voiceCallBtn=findViewById(R.id.voiceCall);
        voiceCallBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // The call screen gets the chat's picture and name, which are set only when
                // onCreate found extras.
                Intent toVoiceCall=new Intent(GroupChat.this, VoiceCallBefore.class);
                toVoiceCall.putExtra("bgImg",chatPic);
                toVoiceCall.putExtra("name",chatName);
                startActivity(toVoiceCall);
				// Shown after the call screen is started, and only when an ad has loaded.
				if (interstitialAd!=null){
					if (interstitialAd.isLoaded()){
					    adSource=AnalyticsEvents.voiceCallEvent;
					    interstitialAd.show();
					}
				}
            }

        });

		videoCallBtn=findViewById(R.id.videoCall);
		videoCallBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same extras as the voice call, sent to the video call screen.
				Intent toVoiceCall=new Intent(GroupChat.this, VideoCallBefore.class);
				toVoiceCall.putExtra("bgImg",chatPic);
				toVoiceCall.putExtra("name",chatName);
				startActivity(toVoiceCall);
				if (interstitialAd!=null){
					if (interstitialAd.isLoaded()){
					    adSource=AnalyticsEvents.videoCallEvent;
					    interstitialAd.show();
					}
				}
			}

		});
	}

	/**
	 * Attaches the input and menu listeners; it runs after bindViews because every listener here
	 * uses views bound there.
	 */
	private void setupListeners() {//监听事件

        // Gives images a 50 px corner radius; showPendingImage and the picture bubbles reuse these
        // options.
        roundedOptions=roundedOptions.transform(new RoundedCorners(50));

        // When the list's bottom edge moves, the list is scrolled back to the item that was last
        // fully visible, so the reader keeps their place.
        chatRecycler.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // 通过 rv 的 layout manager 获取当前最后一个完整可见的item的position
                Integer lastPosition = null;
                if (chatRecycler.getLayoutManager() != null) {
                    // 当前最后一个完整可见的item的position
                    lastPosition = ((LinearLayoutManager) chatRecycler.getLayoutManager())
                            .findLastCompletelyVisibleItemPosition();
                }

                // bottom 是新的底部位置，oldBottom 是旧的底部位置

                if (bottom != oldBottom) {
                    // 底部位置变化时滚动回该条目
                    chatRecycler.scrollToPosition(lastPosition);
                }
            }
        });

		sendText.addTextChangedListener(new TextWatcher() {//消息输入框
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {//根据输入内容切换按钮
				// Empty box: show the extra buttons again and hide send, unless a gallery picture
				// is waiting (pendingType 1), which still needs the send button.
				if (s.length()==0){
					hideLayout.setVisibility(View.VISIBLE);
                    sendText.setHint("Aa");
                    if (pendingType !=1){
                        sendBtn.setVisibility(View.GONE);
                    }
				}else {
					hideLayout.setVisibility(View.GONE);
                    sendBtn.setVisibility(View.VISIBLE);
                    // Typing switches the pending message back to text.
                    pendingType =0;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		sendText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a tap on an empty box reacts: the extra buttons hide for 3000 ms and come
				// back afterwards only if nothing was typed meanwhile.
				if (!"".equals(sendText.getText().toString())){
				}else {
					sendText.setHint("Type a message...");
					hideLayout.setVisibility(View.GONE);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() { if ("".equals(sendText.getText().toString())){
							sendText.setHint("Aa");
							hideLayout.setVisibility(View.VISIBLE);
						}

						}
					},3000);
				}
			}
		});

		// Opens the chat settings with request code 5; results 5 and 55 are handled in
		// onActivityResult.
		blockBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent setIntent =new Intent(GroupChat.this, GroupChatSet.class);
				setIntent.putExtra("EnterName", chatName);
				setIntent.putExtra("TblID",tableId);
				setIntent.putExtra("gPic",chatPic);
				startActivityForResult(setIntent, 5);
			}
		});

		// Both open LocalPic; request 3 makes the picked picture the chat picture, request 4 makes
		// it a pending picture message.
		myAvatarImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent dpIntent=new Intent(GroupChat.this,LocalPic.class);
				startActivityForResult(dpIntent,3);
			}
		});
		
		galleryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent dpIntent=new Intent(GroupChat.this,LocalPic.class);
				startActivityForResult(dpIntent,4);
			}
		});

		// Request 6 returns a date text that is stored as a date-line item.
		findViewById(R.id.dateBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(GroupChat.this, SetTimeActivity.class),6);
			}
		});

		sendEmojiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request 8 returns a sticker name that becomes the pending message;
				// FacebookInterstitialManager is asked at the same time to show an ad for the
				// group event.
				Intent dpIntent=new Intent(GroupChat.this,SelectBiaoqin.class);
				startActivityForResult(dpIntent,8);
				FacebookInterstitialManager.getInstance().showAd(GroupChat.this,AnalyticsEvents.groupEvent);
			}
		});
        // The send button offers two choices, matched by title text: send as the user now, or pick
        // a member (request 10) and send the pending content in that member's name.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				PopupMenu sendMenu=new PopupMenu(GroupChat.this,v);
				sendMenu.getMenuInflater().inflate(R.menu.send_menu,sendMenu.getMenu());
				sendMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (item.getTitle().equals(getString(R.string.send))){
							sendPendingMessage();
						}else if (item.getTitle().equals(getString(R.string.receive))){
							Intent pickUserIntent=new Intent(GroupChat.this, XaunOneGroupUser.class);
							pickUserIntent.putExtra("TblID",tableId);
							startActivityForResult(pickUserIntent,10);
						}
						return true;
					}
				});
				sendMenu.show();
            }
        });
	}
    /**
     * Takes a View so it can serve as a click handler; drops a pending picture or sticker and
     * hides its preview and the send button.
     */
    public void deteImag(View view){
        pendingType =0;
        imgSelectLayout.setVisibility(View.GONE);
        sendBtn.setVisibility(View.GONE);
    }

	/**
	 * Appends Tbl<tableId> rows to messageList in cursor order. Rows with Uid -1 are the user's
	 * own (MsgType 1 text, 3 picture, 5 date line, 6 sticker); rows with Uid 0 or more are a
	 * member's (2 text, 4 picture, 7 sticker). Other combinations are skipped. Callers clear
	 * messageList first when they want a fresh list.
	 */
	private void loadMessages() {
		SQLiteDatabase theChatDb =openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
		// Creates the message table on first use, so a new chat reads as empty instead of failing.
		theChatDb.execSQL("CREATE TABLE IF NOT EXISTS Tbl"+tableId+"(Uid INT,SendMsgs String,MsgType INT);");
		Cursor fChatCursor= theChatDb.rawQuery("Select * from Tbl"+tableId,null);
		// On an empty table the cursor ends up after the last row, so the loop body never runs.
		fChatCursor.moveToFirst();
		while(!fChatCursor.isAfterLast()){
            if (fChatCursor.getInt(0)==-1){
                if (fChatCursor.getInt(2)==1){
                    messageList.add(new GroupSentTextItem(fChatCursor.getString(1)));

                }else if (fChatCursor.getInt(2)==6) {
                    messageList.add(new GroupSentStickerItem(fChatCursor.getString(1)));

                }else if (fChatCursor.getInt(2)==3) {
                    messageList.add(new GroupSentPictureItem(fChatCursor.getString(1)));

                }else if (fChatCursor.getInt(2)==5) {
                    messageList.add(new DateLineItem(fChatCursor.getString(1)));

                }
            }else if (fChatCursor.getInt(0)>-1){
                // The Uid is used as a position in userList, so userList must already be loaded
                // and hold that index, or get throws.
                UserItem theUser=(UserItem) userList.get(fChatCursor.getInt(0));
                if (fChatCursor.getInt(2)==2){
                    messageList.add(new MemberTextItem(fChatCursor.getInt(0),
                            fChatCursor.getString(1),
                            theUser.getName()
                            ,theUser.getPicUrl()));

                }else if (fChatCursor.getInt(2)== 4){
                    messageList.add(new MemberPictureItem(fChatCursor.getInt(0),fChatCursor.getString(1)
                            ,theUser.getName()
                            ,theUser.getPicUrl()));

                }else if (fChatCursor.getInt(2)==7){
                    messageList.add(new MemberStickerItem(fChatCursor.getInt(0),fChatCursor.getString(1),
                            theUser.getName()
                            ,theUser.getPicUrl()));

                }
            }
			fChatCursor.moveToNext();
		}
		fChatCursor.close();
		theChatDb.close();
	}

	/**
	 * Appends every UTbl<tableId> row to userList as name and picture, without clearing it;
	 * callers that want a fresh list clear it first.
	 */
	private void loadUsers() {
		SQLiteDatabase uDb =openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
		// Creates the user table if missing so the select below works on a new chat.
		uDb.execSQL("CREATE TABLE IF NOT EXISTS UTbl"+tableId+
                "(Uid INTEGER PRIMARY KEY AUTOINCREMENT,Uname String,PicUri String,isDel INT,unique(Uid));");
		Cursor uCursor= uDb.rawQuery("Select * from UTbl"+tableId,null);
		uCursor.moveToFirst();
        while(!uCursor.isAfterLast()){
            userList.add(new UserItem(uCursor.getString(1),
                    uCursor.getString(2)));
            uCursor.moveToNext();
		}
		uCursor.close();
		uDb.close();
	}
	
	/**
	 * Re-reads the chat picture from column 2 of ChatTables after the settings screen reports a
	 * change, then redraws the header avatar.
	 */
	private void reloadChatPic(){
		SQLiteDatabase picDb =openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
		Cursor picCursor= picDb.rawQuery("Select * from ChatTables where TableID="+tableId,null);
		picCursor.moveToFirst();
		// If several rows match, the last one's picture wins; with none, chatPic stays as it was.
		while(!picCursor.isAfterLast()){
			chatPic =picCursor.getString(2);
			picCursor.moveToNext();
		}
		picCursor.close();
		picDb.close();
		Glide.with(GroupChat.this).load(chatPic)
				.apply(RequestOptions.circleCropTransform()
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true))
				.into(myAvatarImg);
	}
	
	/**
	 * Shows the new picture in the header, keeps it in chatPic for the call and settings screens,
	 * writes it to ChatTables.MsgPic, then rebinds all items.
	 */
	private void updateChatPic(String picUrl){

            Glide.with(GroupChat.this).load(picUrl)
					.apply(RequestOptions.circleCropTransform()
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.skipMemoryCache(true))
					.into(myAvatarImg);

			chatPic =picUrl;
			SQLiteDatabase theDb =openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
			ContentValues gPic=new ContentValues();
			gPic.put("MsgPic",picUrl);
			theDb.update("ChatTables", gPic,"TableID="+tableId, null);
			theDb.close();
			adapter.notifyDataSetChanged();
	}


	/**
	 * Built as a field initialiser, before onCreate runs, so setupListeners can add the rounded
	 * corners to it.
	 */
	private RequestOptions roundedOptions = new RequestOptions();


    /**
     * Stores a gallery picture as the pending message (pendingType 1) and shows its preview with
     * the send button.
     */
    private void showPendingImage(String imgUrl){
        pendingImage =imgUrl;
        imgSelectLayout.setVisibility(View.VISIBLE);
        Glide.with(GroupChat.this).load(imgUrl)
                .apply(roundedOptions
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true))
                .into(pickedImg);
        pendingType =1;
        sendBtn.setVisibility(View.VISIBLE);
    }

	/**
	 * Content of a pending picture or sticker: a gallery address for type 1, a drawable name for
	 * type 3.
	 */
	private String pendingImage="";
	/**
	 * Kind of the next message: 0 text from sendText, 1 gallery picture, 3 sticker; each send
	 * resets it to 0.
	 */
	private int pendingType=0;//text

	/**
	 * Sends the pending content as the user: one Tbl row with Uid -1 and MsgType 1, 3 or 6 for
	 * text, picture or sticker, plus the matching item at the end of messageList. Any other
	 * pendingType adds nothing but still runs the steps below.
	 */
	private void sendPendingMessage(){
		SQLiteDatabase theDb =openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
		if (pendingType==0){
			ContentValues textValues=new ContentValues();
			textValues.put("Uid",-1);
			textValues.put("SendMsgs", sendText.getText().toString());
			textValues.put("MsgType",1);
			theDb.insert("Tbl" + tableId, null, textValues);
            messageList.add(new GroupSentTextItem (sendText.getText().toString()));
		}else if (pendingType==1){
            // Quoted with sqlEscapeString because the address is spliced into the SQL text.
            theDb.execSQL("INSERT INTO Tbl" + tableId + " (Uid, SendMsgs, MsgType) VALUES(-1"
                    +"," + DatabaseUtils.sqlEscapeString(pendingImage) + ",3);");

            messageList.add(new GroupSentPictureItem(pendingImage));
		}else if (pendingType==3){
            theDb.execSQL("INSERT INTO Tbl" + tableId + " (Uid, SendMsgs, MsgType) VALUES(-1"
                    +"," + DatabaseUtils.sqlEscapeString(pendingImage) + ",6);");

            messageList.add(new GroupSentStickerItem(pendingImage));
		}

        // Stamps the chat's LastMsgDate with the local time as zero-padded, 24-hour yyyy-MM-dd
        // HH:mm:ss text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String date =sdf.format(new Date());
        ContentValues anewDate=new ContentValues();
        anewDate.put("LastMsgDate",date);
        theDb.update("ChatTables", anewDate,"TableID=?", new String[]{String.valueOf(tableId)});
		theDb.close();

        // Only the new last item is announced; then emptying the box fires the text watcher, which
        // brings back the extra buttons, and the pending state is reset.
        adapter.notifyItemInserted(messageList.size()-1);
        adapter.notifyItemChanged(messageList.size()-1);
        chatRecycler.scrollToPosition(messageList.size()-1);
        sendText.setText("");
		pendingType =0;
		imgSelectLayout.setVisibility(View.GONE);
		sendBtn.setVisibility(View.GONE);

	}

    /**
     * Same steps as sendPendingMessage but written as the member at selectedUid: the row's Uid is
     * that position, MsgType is 2, 4 or 7, and the item carries the member's name and picture from
     * userList.
     */
    private void sendUserMessage(){
        SQLiteDatabase theDb =openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
        // selectedUid must be a valid userList position, or get throws before anything is written.
        UserItem theUser=(UserItem) userList.get(selectedUid);

        if (pendingType==0){
            theDb.execSQL("INSERT INTO Tbl" + tableId + " (Uid, SendMsgs, MsgType) VALUES("
                    +selectedUid +","+ DatabaseUtils.sqlEscapeString(sendText.getText().toString())
                    + ",2);");
            messageList.add(new MemberTextItem(selectedUid, sendText.getText().toString()
                    ,theUser.getName()
                    ,theUser.getPicUrl()));
        }else if (pendingType==1){

            theDb.execSQL("INSERT INTO Tbl" + tableId + " (Uid, SendMsgs, MsgType) VALUES("
                    +selectedUid +","+DatabaseUtils.sqlEscapeString(pendingImage)
                    + ",4);");
            messageList.add(new MemberPictureItem(selectedUid,pendingImage
                    ,theUser.getName()
                    ,theUser.getPicUrl()));

        }else if (pendingType==3){
            theDb.execSQL("INSERT INTO Tbl" + tableId + " (Uid, SendMsgs, MsgType) VALUES("
                    +selectedUid +","+DatabaseUtils.sqlEscapeString(pendingImage)
                    + ",7);");

            messageList.add(new MemberStickerItem(selectedUid,pendingImage
                    ,theUser.getName()
                    ,theUser.getPicUrl()));

        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String date =sdf.format(new Date());
        ContentValues anewDate=new ContentValues();
        anewDate.put("LastMsgDate",date);
        theDb.update("ChatTables", anewDate,"TableID=?", new String[]{String.valueOf(tableId)});
        theDb.close();

        adapter.notifyItemInserted(messageList.size()-1);
        adapter.notifyItemChanged(messageList.size()-1);
        chatRecycler.scrollToPosition(messageList.size()-1);
        sendText.setText("");
        pendingType =0;
        imgSelectLayout.setVisibility(View.GONE);
        sendBtn.setVisibility(View.GONE);
    }

	/**
	 * Maps the code "cN" to index N-1 for applyColorIndex, e.g. "c3" to 2, which sets R.color.c3.
	 * Any other code, "c0" included, goes to -1 and leaves colorRes and the icon tints unchanged.
	 */
	private void selectColor() {
		switch(chatColor) {
			default:
				applyColorIndex(-1);
				break;
			case "c1":
				applyColorIndex(0);
				break;
			case "c2":
				applyColorIndex(1);
				break;
			case "c3":
				applyColorIndex(2);
				break;
			case "c4":
				applyColorIndex(3);
				break;
			case "c5":
				applyColorIndex(4);
				break;
			case "c6":
				applyColorIndex(5);
				break;
			case "c7":
				applyColorIndex(6);
				break;
			case "c8":
				applyColorIndex(7);
				break;
			case "c9":
				applyColorIndex(8);
				break;
			case "c10":
				applyColorIndex(9);
				break;
			case "c11":
				applyColorIndex(10);
				break;
			case "c12":
				applyColorIndex(11);
				break;
			case "c13":
				applyColorIndex(12);
				break;
			case "c14":
				applyColorIndex(13);
				break;
			case "c15":
				applyColorIndex(14);
				break;
		}
	}

	/**
	 * Sets colorRes for an index 0 to 14 and tints the icons; outside that range it does nothing.
	 */
	void applyColorIndex(int theColor) {//辅助函数，将颜色应用到控件
		switch(theColor) {
			default:{
				break;
			}
			case 0:{
				colorRes =R.color.c1;
				applyColorFilters();
				break;
			}
			case 1:{
				colorRes =R.color.c2;
				applyColorFilters();
				break;
			}
			case 2:{
				colorRes =R.color.c3;
				applyColorFilters();
				break;
			}
			case 3:{
				colorRes =R.color.c4;
				applyColorFilters();
				break;
			}
			case 4:{
				colorRes =R.color.c5;
				applyColorFilters();
				break;
			}
			case 5:{
				colorRes =R.color.c6;
				applyColorFilters();
				break;
			}
			case 6:{
				colorRes =R.color.c7;
				applyColorFilters();
				break;
			}
			case 7:{
				colorRes =R.color.c8;
				applyColorFilters();
				break;
			}
			case 8:{
				colorRes =R.color.c9;
				applyColorFilters();
				break;
			}
			case 9:{
				colorRes =R.color.c10;
				applyColorFilters();
				break;
			}
			case 10:{
				colorRes =R.color.c11;
				applyColorFilters();
				break;
			}
			case 11:{
				colorRes =R.color.c12;
				applyColorFilters();
				break;
			}
			case 12:{
				colorRes =R.color.c13;
				applyColorFilters();
				break;
			}
			case 13:{
				colorRes =R.color.c14;
				applyColorFilters();
				break;
			}
			case 14:{
				colorRes =R.color.c15;
				applyColorFilters();
				break;
			}
		}
	}

	/**
	 * Tints the seven toolbar and input icons with colorRes; SRC_IN keeps each icon's shape and
	 * replaces its color.
	 */
	void applyColorFilters() {//应用控件颜色
		sendEmojiBtn.setColorFilter(ContextCompat.getColor(this, colorRes), PorterDuff.Mode.SRC_IN);
		sendBtn.setColorFilter(ContextCompat.getColor(this, colorRes), PorterDuff.Mode.SRC_IN);
		galleryBtn.setColorFilter(ContextCompat.getColor(this, colorRes), PorterDuff.Mode.SRC_IN);
		blockBtn.setColorFilter(ContextCompat.getColor(this, colorRes), PorterDuff.Mode.SRC_IN);
		backBtn.setColorFilter(ContextCompat.getColor(this, colorRes), PorterDuff.Mode.SRC_IN);
		voiceCallBtn.setColorFilter(ContextCompat.getColor(this, colorRes), PorterDuff.Mode.SRC_IN);
		videoCallBtn.setColorFilter(ContextCompat.getColor(this, colorRes), PorterDuff.Mode.SRC_IN);
	}


	/**
	 * Dispatches on request and result code together; each branch reads extras from data, so it
	 * expects data when its result code matches. Requests: 3 chat picture, 4 gallery picture, 5
	 * settings, 6 date line, 8 sticker, 10 member pick.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3 && resultCode == 3) {
            String picUrl = data.getStringExtra("GalleryPic");
            updateChatPic(picUrl);
        }
        if (requestCode == 4 && resultCode == 3) {
            String picUrl = data.getStringExtra("GalleryPic");
            showPendingImage(picUrl);

        }
        // Settings closed with changes: apply the returned name and color, and reload whatever the
        // flags ggpic, usrdata and nudata mark with 1.
        if (requestCode == 5 && resultCode == 5){
            String getname = data.getStringExtra("GetName");
            chatColor =data.getStringExtra("selectedClr");

            int nudata=data.getIntExtra("nudata",0);
            int ggPic=data.getIntExtra("ggpic",0);
            int usrdata=data.getIntExtra("usrdata",0);
            selectColor();

            if (ggPic ==1){
                reloadChatPic();
            }
            // Both lists are rebuilt together because member messages are resolved against
            // userList while loading.
            if (usrdata ==1){
                userList.clear();
                messageList.clear();
                loadUsers();
                loadMessages();
                adapter.notifyDataSetChanged();
            }
            if (nudata==1){
                loadUsers();
            }
            // The user list is cleared and refilled here in every case, replacing what the flag
            // branches above loaded.
            SQLiteDatabase topDb =openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
            userList.clear();
            Cursor pCursor= topDb.rawQuery("Select * from UTbl"+tableId,null);
            pCursor.moveToFirst();
            while(!pCursor.isAfterLast()){
                userList.add(new UserItem(pCursor.getString(1),
                        pCursor.getString(2)));
                pCursor.moveToNext();
            }
            pCursor.close();
            ContentValues rValues=new ContentValues();
            rValues.put("MsgName",getname);
            // A returned "c0" leaves the stored ChatColor untouched; any other code is written
            // back.
            if (!chatColor.equals("c0")){
                rValues.put("ChatColor", chatColor);
            }
            topDb.update("ChatTables",rValues,"TableID="+tableId, null);
            topDb.close();
            chatName =getname;
            nameTxt.setText(chatName);
            adapter.notifyDataSetChanged();
		}
		// Result 55 carries the same reload flags but no name or color.
		if (requestCode == 5 && resultCode == 55){
			int nudata=data.getIntExtra("nudata",0);
			int ggPic=data.getIntExtra("ggpic",0);
			int usrdata=data.getIntExtra("usrdata",0);
			if (ggPic ==1){
				reloadChatPic();
			}
			if (usrdata ==1){
                userList.clear();
                messageList.clear();
                loadUsers();
				loadMessages();
				adapter.notifyDataSetChanged();
			}
			if (nudata==1){
				userList.clear();
				loadUsers();
			}
		}
        // A date line is saved as a Uid -1 row with MsgType 5, which loadMessages turns back into
        // a DateLineItem.
        if (requestCode ==6 && resultCode==6){
            String dateText =data.getStringExtra("GetDate");
            SQLiteDatabase dateDb =openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
            ContentValues dateValues=new ContentValues();
            dateValues.put("Uid",-1);
            dateValues.put("SendMsgs",dateText);
            dateValues.put("MsgType",5);
            dateDb.insert("Tbl" + tableId, null, dateValues);
            dateDb.close();
            messageList.add(new DateLineItem(dateText));

            // Date lines are added at the end like sent messages, and the list scrolls to them.
            adapter.notifyItemInserted(messageList.size()-1);
            adapter.notifyItemChanged(messageList.size()-1);
            chatRecycler.scrollToPosition(messageList.size()-1);
        }
        // A sticker name becomes the pending message; its preview is resolved as the drawable of
        // that name.
        if (requestCode ==8 && resultCode==8){
            pendingImage =data.getStringExtra("EmojiUrl");
            imgSelectLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(getResources().getIdentifier(pendingImage, "drawable", getPackageName())).into(pickedImg);
            pendingType =3;
            sendBtn.setVisibility(View.VISIBLE);

        }
        // Member picked: the pending content is sent in that member's name at once; a missing Uid
        // extra means position 0.
        if (requestCode ==10 && resultCode==10){
            selectedUid =data.getIntExtra("Uid",0);
            sendUserMessage();
        }
        // Result 11 from the pick screen goes on to the settings screen with the same extras as
        // the settings button.
        if (requestCode==10 && resultCode==11){
            Intent setIntent =new Intent(GroupChat.this, GroupChatSet.class);
            setIntent.putExtra("EnterName", chatName);
            setIntent.putExtra("TblID",tableId);
            setIntent.putExtra("gPic",chatPic);
            startActivityForResult(setIntent, 5);
        }
	}

    /**
     * Passes the strongest trim level to onTrimMemory before the default low-memory handling.
     */
    @Override
    public void onLowMemory() {
        onTrimMemory(TRIM_MEMORY_COMPLETE);
        super.onLowMemory();
    }

    /**
     * Releases the banner before the activity is torn down.
     */
    @Override
    public void onDestroy() {
		if (bannerAd != null) {
			bannerAd.destroy();
			bannerAd = null;
		}
        super.onDestroy();
    }

    /**
     * As with the back button, a loaded interstitial is shown after the screen closes, labelled as
     * a back event.
     */
    @Override
    public void onBackPressed() {//物理返回
        super.onBackPressed();
        if (interstitialAd!=null){
            if (interstitialAd.isLoaded()){
                adSource=AnalyticsEvents.chatbackEvent;
                interstitialAd.show();
            }
        }
    }

	private RecyclerView chatRecycler;
	private LinearLayout hideLayout;

	/**
	 * The view type is the item's own type, which picks both the layout and the cast in
	 * onBindViewHolder, so each item class must report the type whose case casts to it.
	 */
	class ChatAdapter extends RecyclerView.Adapter< ChatAdapter.MessageViewHolder > {

		/**
		 * One holder class for every layout; the constructor looks up only the views its type has
		 * and leaves the rest null, so binding code may use only the fields its type set.
		 */
		class MessageViewHolder extends RecyclerView.ViewHolder {


            private TextView messageTxt;
			private ImageView picImg;
			private ImageView avatarImg;
			private View rootView;
			private TextView senderName;

			/**
			 * Types 1, 3 and 6 keep rootView for padding; 2, 4 and 7 get avatar and sender name; 5
			 * gets only the text.
			 */
			private MessageViewHolder(View itemView,int type) {
				super(itemView);
				if (type==1){
					messageTxt = itemView.findViewById(R.id.sendMsgs);
					rootView=itemView;
				}
				if (type==2){
					avatarImg = itemView.findViewById(R.id.PrPic);
					messageTxt = itemView.findViewById(R.id.receiveMsg);
					senderName=itemView.findViewById(R.id.Uname);
				}
				if (type==3){
					picImg = itemView.findViewById(R.id.SendPicImg);
					rootView=itemView;
				}
				if (type==4){
					picImg = itemView.findViewById(R.id.SendPicImg);
					avatarImg = itemView.findViewById(R.id.PrPic);
					senderName=itemView.findViewById(R.id.Uname);
				}
				if (type==5){
					messageTxt = itemView.findViewById(R.id.dateTxt);
				}
				if (type==6){
					picImg = itemView.findViewById(R.id.SendPicImg);
					rootView=itemView;
				}
				if (type==7){
					picImg = itemView.findViewById(R.id.SendPicImg);
					avatarImg = itemView.findViewById(R.id.PrPic);
					senderName=itemView.findViewById(R.id.Uname);
				}
			}
        }

        public ChatAdapter() {

		}

        /**
         * Removes the item and animates its removal only when pos lies inside the list.
         */
        void removeMessageAt(int pos){
            if (messageList.size() > pos){
                try {
                    messageList.remove(pos);
                    notifyItemRemoved(pos);
                } catch (ArrayIndexOutOfBoundsException ex) {
                }
            }
        }

		@Override
		public int getItemViewType(int position) {

			return messageList.get(position).getItemType();
		}
		/**
		 * Sender and bubble-group keys that decide where a run of bubbles starts and ends; both
		 * come from the item itself.
		 */
		public int getSenderId(int position) {
			return messageList.get(position).getItemSpan();
		}
		public int getBubbleGroup(int position) {
			return messageList.get(position).getItemOffset();
		}

		/**
		 * Unknown view types fall back to the own-text layout.
		 */
		@NonNull
		@Override
		public ChatAdapter.MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			MessageViewHolder holder;
			LayoutInflater inflater =
					LayoutInflater.from(parent.getContext());
			switch(viewType){
				case 1:
					holder = new MessageViewHolder(inflater.inflate(R.layout.group_send_msg,parent,false),viewType);
					break;
				case 2:
					holder = new MessageViewHolder(inflater.inflate(R.layout.group_receive_msg,parent,false),viewType);
					break;
				case 3:
					holder = new MessageViewHolder(inflater.inflate(R.layout.group_send_image,parent,false),viewType);
					break;
				case 5:
					holder = new MessageViewHolder(inflater.inflate(R.layout.item_datetext,parent,false),viewType);
					break;
				case 4:
					holder = new MessageViewHolder(inflater.inflate(R.layout.group_receive_image,parent,false),viewType);
					break;
				case 6:
					holder = new MessageViewHolder(inflater.inflate(R.layout.group_send_biaoqing,parent,false),viewType);
					break;
				case 7:
					holder = new MessageViewHolder(inflater.inflate(R.layout.group_receive_biaoqing,parent,false),viewType);
					break;
				default:
					holder = new MessageViewHolder(inflater.inflate(R.layout.group_send_msg,parent,false),viewType);
					break;
			}
			return holder;

		}

		/**
		 * Tap handler for a bubble: its menu item deletes the message from both the table and the
		 * list.
		 */
		class MessageMenuListener implements View.OnClickListener{
			final
			MessageViewHolder holder;
			MessageMenuListener (MessageViewHolder holder){
				this.holder=holder;
			}
			@Override
			public void onClick(View v) {
				PopupMenu popupMenu=new PopupMenu(GroupChat.this,v);
				popupMenu.getMenuInflater().inflate(R.menu.group_edit_menu,popupMenu.getMenu());
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						SQLiteDatabase fCdb =openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
						// Maps the bubble's adapter position to the row at the same position in
						// the select's row order, which matches only while messageList holds one
						// item per Tbl row in that order.
						Cursor forgetCursor= fCdb.rawQuery("Select rowid from Tbl"+tableId,null);
						if (forgetCursor.moveToPosition(holder.getAdapterPosition())){
							String rowId=forgetCursor.getString(forgetCursor.getColumnIndex("rowid"));
							fCdb.delete("Tbl"+tableId,"rowid=?",new String[]{rowId});
						}
						forgetCursor.close();
						fCdb.close();

						// Removed from the list after the row, using the same adapter position.
						removeMessageAt(holder.getAdapterPosition());
						return true;
					}
				});
				popupMenu.show();

			}
		}

		/**
		 * Each item is compared with its neighbours' sender keys, 0 where there is no neighbour,
		 * to choose bubble shape and spacing so a run from one sender reads as a block.
		 */
		@Override
		public void onBindViewHolder(@NonNull ChatAdapter.MessageViewHolder holder, int position) {

			int senderId = getSenderId(position);
			int previousSender = 0;
			int nextSender=0;

            if (position > 0) {
				previousSender = getSenderId(position - 1);
			}

			if (position < messageList.size() - 1) {
				nextSender = getSenderId(position + 1);
			}

			switch(getItemViewType(position)){

				case 1:
					GroupSentTextItem sentText=(GroupSentTextItem) messageList.get(position);
					holder.messageTxt.setText(sentText.getText());
					holder.messageTxt.setOnClickListener(new MessageMenuListener(holder));

                    // For a run of three own texts with sender key s (not 0): the first has
                    // previous 0 and next s, so it gets the first shape and 30 px top padding; the
                    // middle matches both and gets the middle shape, no padding; the last has next
                    // 0 and gets the last shape. A lone text gets the single shape with padding.
                    if (senderId != previousSender && senderId != nextSender){
						holder.messageTxt.setBackgroundResource(R.drawable.send_msg_single);
						holder.rootView.setPadding(0,30,0,0);
					}else if (senderId == previousSender && senderId == nextSender){
						holder.messageTxt.setBackgroundResource(R.drawable.send_msg_zhijian);
						holder.rootView.setPadding(0,0,0,0);
					}else if (senderId != previousSender){
						holder.messageTxt.setBackgroundResource(R.drawable.send_msg_first);
						holder.rootView.setPadding(0,30,0,0);
					}else {
						holder.messageTxt.setBackgroundResource(R.drawable.send_msg_last);
						holder.rootView.setPadding(0,0,0,0);
					}

					// Tints the chosen bubble with colorRes when its background is a shape
					// drawable; other drawables keep their own color.
					Drawable bg = holder.messageTxt.getBackground();
					if (bg instanceof GradientDrawable) {
						GradientDrawable shape = (GradientDrawable) bg;
						shape.setColor(ContextCompat.getColor(GroupChat.this, colorRes));
					}

					break;

				// Own stickers and pictures get top padding only when they stand alone between
				// other senders.
				case 6:
					GroupSentStickerItem sentSticker=(GroupSentStickerItem) messageList.get(position);
					bindImageSource(sentSticker.getText(),holder);

					if (senderId != previousSender && senderId != nextSender) {
						holder.rootView.setPadding(0, 30, 0, 0);

					}else {
						holder.rootView.setPadding(0,0,0,0);
					}
					holder.picImg.setOnClickListener(new MessageMenuListener(holder));
					break;

				// Member texts also compare bubble-group keys, -1 where there is no neighbour. A
				// single bubble shows name and avatar, a middle one neither, the last of a run
				// only the avatar, the first only the name.
				case 2:
					MemberTextItem textItem=(MemberTextItem) messageList.get(position);
					holder.messageTxt.setText(textItem.getText());
					int bubbleId=textItem.getUid();
					int PreBubble=-1;
					int AfterBubble=-1;
					if (position > 0) {
						PreBubble = getBubbleGroup(position - 1);
					}
					if (position < messageList.size() - 1) {
						AfterBubble = getBubbleGroup(position + 1);
					}
					holder.messageTxt.setOnClickListener(new MessageMenuListener(holder));

					if ((senderId != previousSender && senderId != nextSender)
							|| (bubbleId!=PreBubble && bubbleId!=AfterBubble)){
						holder.messageTxt.setBackground(getResources().getDrawable(R.drawable.receive_msg_single_back));
						Glide.with(GroupChat.this).load(textItem.getUserPic())
								.apply(RequestOptions.circleCropTransform()
										.diskCacheStrategy(DiskCacheStrategy.NONE)
										.skipMemoryCache(true))
								.into(holder.avatarImg);
						holder.senderName.setVisibility(View.VISIBLE);
						holder.senderName.setText(textItem.getUserName());
					}else if (senderId == previousSender && senderId == nextSender
							&& bubbleId==PreBubble && bubbleId==AfterBubble){
						holder.messageTxt.setBackground(getResources().getDrawable(R.drawable.receive_msg_zhjian));
						holder.senderName.setVisibility(View.GONE);
						holder.avatarImg.setImageDrawable(null);
					}else if (senderId == previousSender && bubbleId==PreBubble){
						holder.messageTxt.setBackground(getResources().getDrawable(R.drawable.receive_msg_last));
						Glide.with(GroupChat.this).load(textItem.getUserPic())
								.apply(RequestOptions.circleCropTransform()
										.diskCacheStrategy(DiskCacheStrategy.NONE)
										.skipMemoryCache(true))
								.into(holder.avatarImg);
						holder.senderName.setVisibility(View.GONE);
					}else {
						holder.messageTxt.setBackground(getResources().getDrawable(R.drawable.receive_msg_first));
						holder.senderName.setVisibility(View.VISIBLE);
						holder.senderName.setText(textItem.getUserName());
						holder.avatarImg.setImageDrawable(null);
					}
					break;

                // Member stickers and pictures show the name unless the item continues the
                // previous run; the avatar is cleared only when the next item has the same sender
                // but another bubble group, and loaded otherwise.
                case 7:
                    MemberStickerItem stickerItem=(MemberStickerItem) messageList.get(position);
                    bindImageSource(stickerItem.getText(),holder);
                    int stickerBubble=stickerItem.getUid();
                    int preStickerBubble=-1;
                    int afterStickerBubble=-1;
                    if (position > 0) {
						preStickerBubble = getBubbleGroup(position - 1);
					}
                    if (position < messageList.size() - 1) {
						afterStickerBubble = getBubbleGroup(position + 1);
					}

					holder.picImg.setOnClickListener(new MessageMenuListener(holder));
                    if (senderId == previousSender && stickerBubble == preStickerBubble) {
						holder.senderName.setVisibility(View.GONE);
						if (senderId==nextSender && stickerBubble!=afterStickerBubble){
							holder.avatarImg.setImageDrawable(null);
						}else {
							Glide.with(GroupChat.this).load(stickerItem.getUserPic())
									.apply(RequestOptions.circleCropTransform()
											.diskCacheStrategy(DiskCacheStrategy.NONE)
											.skipMemoryCache(true))
									.into(holder.avatarImg);
						}
					}else {
						holder.senderName.setVisibility(View.VISIBLE);
						holder.senderName.setText(stickerItem.getUserName());
						if (senderId==nextSender && stickerBubble!=afterStickerBubble){
							holder.avatarImg.setImageDrawable(null);
						}else {
							Glide.with(GroupChat.this).load(stickerItem.getUserPic())
									.apply(RequestOptions.circleCropTransform()
											.diskCacheStrategy(DiskCacheStrategy.NONE)
											.skipMemoryCache(true))
									.into(holder.avatarImg);
						}
					}

					break;

				// Same shape rules as member stickers; the picture itself uses the rounded
				// options.
				case 4:
					MemberPictureItem pictureItem=(MemberPictureItem) messageList.get(position);

                    Glide.with(GroupChat.this).load(pictureItem.getText())
							.apply(roundedOptions
									.diskCacheStrategy(DiskCacheStrategy.NONE)
									.skipMemoryCache(true))
							.into(holder.picImg);
                    int pictureBubble=pictureItem.getUid();
                    int prePictureBubble=-1;
                    int afterPictureBubble=-1;
                    if (position > 0) {
                        prePictureBubble = getBubbleGroup(position - 1);
                    }
                    if (position < messageList.size() - 1) {
                        afterPictureBubble = getBubbleGroup(position + 1);
                    }
                    holder.picImg.setOnClickListener(new MessageMenuListener(holder));
					if (senderId == previousSender && pictureBubble ==prePictureBubble) {
						holder.senderName.setVisibility(View.GONE);
						if (senderId==nextSender && pictureBubble!=afterPictureBubble){
							holder.avatarImg.setImageDrawable(null);
						}else {
							Glide.with(GroupChat.this).load(pictureItem.getUserPic())
									.apply(RequestOptions.circleCropTransform()
											.diskCacheStrategy(DiskCacheStrategy.NONE)
											.skipMemoryCache(true))
									.into(holder.avatarImg);
						}
					}else {
						holder.senderName.setVisibility(View.VISIBLE);
						holder.senderName.setText(pictureItem.getUserName());
						if (senderId==nextSender && pictureBubble!=afterPictureBubble){
							holder.avatarImg.setImageDrawable(null);
						}else {
							Glide.with(GroupChat.this).load(pictureItem.getUserPic())
									.apply(RequestOptions.circleCropTransform()
											.diskCacheStrategy(DiskCacheStrategy.NONE)
											.skipMemoryCache(true))
									.into(holder.avatarImg);
						}
					}

					break;

				case 3:
					GroupSentPictureItem sentPicture=(GroupSentPictureItem) messageList.get(position);

					Glide.with(GroupChat.this).load(sentPicture.getText())
							.apply(roundedOptions
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.skipMemoryCache(true))
							.into(holder.picImg);

					holder.picImg.setOnClickListener(new MessageMenuListener(holder));
					if (senderId != previousSender && senderId != nextSender){
						holder.rootView.setPadding(0,30,0,0);
					}else {
						holder.rootView.setPadding(0,0,0,0);
					}
					break;

				// Date lines only set their text; a tap offers the same delete menu.
				case 5:
					DateLineItem dateLine=(DateLineItem) messageList.get(position);
                    holder.messageTxt.setText(dateLine.getText());
					holder.messageTxt.setOnClickListener(new MessageMenuListener(holder));

				break;
			}
		}

        @Override
		public int getItemCount() {
		
			return messageList.size();
		}
        /**
         * Chooses the sticker image: a name starting with "a" is loaded as the drawable of that
         * name and shown untinted; any other name gets a placeholder tinted with colorRes.
         */
        private void bindImageSource(String linkPics,MessageViewHolder holder){
        	if (linkPics.startsWith("a")) {
				Glide.with(GroupChat.this)
						.load(getResources().getIdentifier(linkPics, "drawable", getPackageName()))
						.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.skipMemoryCache(true))
						.into(holder.picImg);
				holder.picImg.clearColorFilter();
			} else if (linkPics.equals("new_big_thumb")) {
                Glide.with(GroupChat.this)
						.load("")
						.apply(imageOptions)
						.into(holder.picImg);
                holder.picImg.setColorFilter(ContextCompat.getColor(GroupChat.this, colorRes), PorterDuff.Mode.SRC_IN);

			}else {
                Glide.with(GroupChat.this)
                        .load(R.drawable.dianz)
                        .apply(imageOptions)
                        .into(holder.picImg);
                holder.picImg.setColorFilter(ContextCompat.getColor(GroupChat.this, colorRes), PorterDuff.Mode.SRC_IN);

            }
        }

	}

}

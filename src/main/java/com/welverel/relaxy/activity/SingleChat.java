/*
 * Runs one simulated conversation with a single contact, stored in the SQLite file
 * RelaxWelveRel.db. The contact's row in ChatTables supplies the name, avatar and color key. A
 * per-contact table Tbl<TableID> holds one row per bubble, with SendMsgs or RecvMsgs filled and
 * PicMsgs giving the kind. loadMessages turns those rows into the messages list that ChatAdapter
 * draws, and each later send, receive, delete or scripted reply writes a row and changes the list
 * together. The shared inputMode decides whether the next post is text, a picture or a sticker,
 * and autoReply reads it to pick the contact's answer.
 */
package com.welverel.relaxy.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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
import com.welverel.relaxy.WrapContentLinearLayoutManager;
import com.welverel.relaxy.call.VideoCallBefore;
import com.welverel.relaxy.call.VoiceCallBefore;
import com.welverel.relaxy.diag.FriendInfoEdite;
import com.welverel.relaxy.diag.SetVoiceActivity;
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
import unnamed.ChatInfoItem;
import unnamed.ChatItem;
import unnamed.DateLineItem;
import unnamed.FacebookInterstitialManager;
import unnamed.ReceivedEmojiItem;
import unnamed.ReceivedPictureItem;
import unnamed.ReceivedRemovedItem;
import unnamed.ReceivedStickerItem;
import unnamed.ReceivedTextItem;
import unnamed.ReceivedVoiceItem;
import unnamed.SentEmojiItem;
import unnamed.SentPictureItem;
import unnamed.SentRemovedItem;
import unnamed.SentStickerItem;
import unnamed.SentTextItem;
import unnamed.SentVoiceItem;

/**
 * Child screens report back through onActivityResult, matched on request and result codes 3, 4, 5,
 * 8, 10 and 12. Ad units are started in onCreate and shown when the user leaves for the back, call
 * or voice screens.
 */
public class SingleChat extends BaseActivity {
    private ImageView voiceCallBtn, videoCallBtn,backBtn,galleryBtn,micBtn,sendBtn,emojiBtn,blockBtn,myAvatar,pickedImg;
    private InterstitialAd interstitialAd;
    private EditText inputText;
    private RelativeLayout imgSelectView;
    private TextView sendTextView,receiveTextView;
    private AdView bannerAdView;
    /**
     * Last text the contact answered with; it is set only inside autoReply.
     */
    String currentReply = "";
    /**
     * Position in fakeReplies of the next scripted answer. It starts at 0 each time this screen is
     * created, so the script restarts whenever the chat is opened, and autoReply wraps it back to
     * 0 after the last entry.
     */
    private int replyIndex = 0;
    /**
     * Value 2 is set only by autoReply, to mark that a scripted step has already answered this
     * turn, and autoReply sets the mode back to 0 when it finishes.
     */
    private int inputMode = 0; // 0文字 1图片 3表情
    /**
     * Color resource id used for the button tints and the sent bubble fill. It stays R.color.c1
     * until applyColorIndex picks another.
     */
    private int themeColor = R.color.c1;
    /**
     * Items in display order. Once loadMessages has run, index 0 is the ChatInfoItem header, and
     * index i is kept in step with the i-th row of Tbl<TableID>, which MsgMenuListener relies on
     * to find the row to delete.
     */
    private List<ChatItem> messages = new ArrayList<>();
/**
 * Color key read from ChatTables, expected as c1 to c15. The default c0, like any other unknown
 * key, leaves the tints unchanged in selectColor.
 */
private String chatColor="c0";
/**
 * Chosen at the end of onCreate from contactName and tableId, before the first autoReply reads it.
 */
private String[] fakeReplies;//回复内容
private LinearLayout hideLayout;
private RecyclerView chatRecycler;
private RecyclerView.Adapter adapter;
private TextView nameText;
private String contactName;
/**
 * Avatar source for the contact. It is loaded from ChatTables column 2 and replaced by setChatPic,
 * and it is drawn in the title bar, the header item and beside message runs.
 */
private String bgImage;
/**
 * Key of the contact's ChatTables row and the suffix of its message table, so id 5 reads and
 * writes Tbl5.
 */
private int tableId;
    /**
     * Holds the picked gallery path (mode 1) or the sticker drawable name (mode 3) until it is
     * posted. autoReply overwrites it with its own sticker names.
     */
    private String pendingPicUrl = "";
    /**
     * Action tag that the interstitial listener attaches to its show and click events. Each site
     * sets it just before calling show().
     */
    private String adAction = "";
    /**
     * Used by setPicture for sticker names that are not drawable resources: it shows the dianz
     * drawable on failure, skips both caches and loads at high priority.
     */
    private RequestOptions errorOptions = new RequestOptions().error(R.drawable.dianz).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).priority(Priority.HIGH);
    /**
     * Gets a rounded-corner transform in onCreate and is used for picture bubbles and the
     * picked-image preview.
     */
    private RequestOptions roundOptions = new RequestOptions();
    /**
     * Player for the reply sound. playReplyVoice replaces it, stopVoice stops it and onDestroy
     * releases it.
     */
    MediaPlayer mediaPlayer;
    /**
     * Only forwards to the framework. All screen setup is in onCreate(Bundle).
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_chat);//单个聊天好友视图

        AnalyticsEvents.logEvent(this, AnalyticsEvents.clickEvent, AnalyticsEvents.itemEvent, AnalyticsEvents.singleEvent);


        // Both ad units are started before the views are bound, because neither one reads chat
        // data.
        initBanner();
        initInterstitial();

      chatRecycler=findViewById(R.id.FakeChatRecyclerView);       //聊天区域
      inputText=findViewById(R.id.sendText);          //输入框
        pickedImg=findViewById(R.id.pickedImg);          //选择图片
     sendBtn=findViewById(R.id.sendBtn);             //发送按钮
     nameText=findViewById(R.id.NameTxt);
     myAvatar=findViewById(R.id.myImg);              //伪对方头像更换
     emojiBtn=findViewById(R.id.sendEmojiBtn);       //表情面板
     blockBtn=findViewById(R.id.BlockBtn);
     imgSelectView=findViewById(R.id.imgselectview); //选择图片面板
     hideLayout=findViewById(R.id.chatHideLayout);
        galleryBtn=findViewById(R.id.galleryBtn);   //相册
        micBtn=findViewById(R.id.micBtn);   //麦克风
        backBtn=findViewById(R.id.button);   //返回
        voiceCallBtn=findViewById(R.id.voiceCall);//语音聊天
        videoCallBtn=findViewById(R.id.videoCall);//视频聊天
        sendTextView=findViewById(R.id.send);
        receiveTextView=findViewById(R.id.receive);


// Corner radius of 50 px for the picture bubbles and the preview.
roundOptions = roundOptions.transform(new RoundedCorners(50));
//键盘弹出导致布局高度变化时，聊天区域滚动到最后一个完全显示的消息
        chatRecycler.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Stays 0 when no layout manager is set, so the list then scrolls to the top.
                int lastVisibleItem=0;
                if (chatRecycler.getLayoutManager() != null) {
                    //获取最后一个完全显示的item的位置
                    lastVisibleItem = ((LinearLayoutManager) chatRecycler.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                }

                // Only a change of the bottom edge moves the list, as when the keyboard resizes
                // the window. Layout passes that keep the height do nothing.
                if (bottom != oldBottom) {

                    chatRecycler.scrollToPosition(lastVisibleItem);
                }

            }
        });
        //聊天区域好友名字的点击替换头像
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name goes through the avatar's listener, which opens LocalPic with
                // request code 3.
                myAvatar.performClick();
            }
        });
//输入框内容改变时
        inputText.addTextChangedListener(new TextWatcher() {
            String previousText = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                previousText = s.toString();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
//输入框字数为0时显示隐藏的聊天区面板，输入框输入一次字数大于0时隐藏起来
                if (s.length() == 0) {
                    hideLayout.setVisibility(View.VISIBLE);
                    inputText.setHint("Aa");
                    if (inputMode != 1) {
                        sendBtn.setVisibility(View.GONE);
                    }
                } else {
                    hideLayout.setVisibility(View.GONE);
                    sendBtn.setVisibility(View.VISIBLE);
                    inputMode = 0;
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the box is empty. The 3 s check restores the panel only if the box
                // is still empty then.
                if ("".equals(inputText.getText().toString())){
                    inputText.setHint("Type a message...");
                    hideLayout.setVisibility(View.GONE);//点击输入框时隐藏聊天区面板，3秒后输入框为空则恢复
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ("".equals(inputText.getText().toString())){
                                inputText.setHint("Aa");
                                hideLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    },3000);
                }
            }
        });

        //替换头像
myAvatar.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        // A result code of 3 carrying the extra GalleryPic replaces the contact's avatar through
        // setChatPic.
        startActivityForResult(new Intent( SingleChat.this,LocalPic.class),3);//跳转到LocalPic
    }
});

        //相册点击
        galleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent( SingleChat.this,LocalPic.class);
              // A result code of 3 carrying GalleryPic puts the picture into the preview through
              // setPickedImage, which switches to mode 1.
              startActivityForResult(intent,4);


            }
        });
        //表情按钮点击
        emojiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
           // The result carries EmojiUrl, a drawable name. The ad shown here comes from the shared
           // Facebook manager, not from interstitialAd, so adAction is not touched.
           startActivityForResult(new Intent( SingleChat.this,SelectBiaoqin.class),8);
                FacebookInterstitialManager.getInstance().showAd(SingleChat.this,AnalyticsEvents.chatEvent);
            }
        });
//发送按钮点击，弹出选择发送消息类型
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu lets one input be posted on either side. Send stores it as the user's
                // bubble and triggers an answer, while receive stores it as the contact's bubble
                // without one.
                PopupMenu popupMenu=new PopupMenu(SingleChat.this,view);
                MenuInflater inflater=popupMenu.getMenuInflater();
                inflater.inflate(R.menu.send_menu,popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Each post made through this menu first stamps LastMsgDate on the
                        // contact's ChatTables row, in local time as year-month-day
                        // hour:minute:second.
                        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.getDefault());
                        SQLiteDatabase db=openOrCreateDatabase("RelaxWelveRel.db",MODE_PRIVATE,null);

                        ContentValues contentValues=new ContentValues();
                        contentValues.put("LastMsgDate",simpleDateFormat.format(new Date()));
                        db.update("ChatTables",contentValues,"TableID=?",
                                new String[] {String.valueOf(tableId)});
                        db.close();
                        // Menu items are told apart by their titles, so the titles in send_menu
                        // must equal the send and receive strings.
                        if (menuItem.getTitle().equals(getString(R.string.send))){
                           sendInput();
                        } else if (menuItem.getTitle().equals(getString(R.string.receive))){
                            receiveInput();
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        //加载对话内容
        loadMessages();
//返回
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interstitial is shown after finish(). adAction is set first so that the
                // opened and click events log the back action.
                finish();
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    adAction = AnalyticsEvents.otherEvent;
                    interstitialAd.show();
                }
            }
        });
        //语音聊天面板
        findViewById(R.id.voiceCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(SingleChat.this, VoiceCallBefore.class);
               // The call screens get the avatar source and the name, but not the table id.
               intent.putExtra("bgImg",bgImage);
               intent.putExtra("name",contactName);
               startActivity(intent);
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    adAction = AnalyticsEvents.voiceCallEvent;
                    interstitialAd.show();
                }
            }
        });
        //视频聊天面板
        findViewById(R.id.videoCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SingleChat.this, VideoCallBefore.class);
                intent.putExtra("bgImg",bgImage);
                intent.putExtra("name",contactName);
                startActivity(intent);
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    adAction = AnalyticsEvents.videoCallEvent;
                    interstitialAd.show();
                }
            }
        });

        //语音设置
      micBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // The result carries VoiceTime and MsgType and is stored as a voice bubble in
              // onActivityResult.
              startActivityForResult(new Intent(SingleChat.this, SetVoiceActivity.class),10);
              if (interstitialAd != null && interstitialAd.isLoaded()) {
                  adAction = AnalyticsEvents.sendVoiceEvent;
                  interstitialAd.show();
              }
          }
      });

//备注为hara的自动回复
    if("hara".equals(contactName)){
        fakeReplies = new String[]{"hello", "nice to chat with you", "well", "You looks handsome", "well", "Do you live near me?", "still miss you", "so lucky", "Can you send a photo of you?", "what are you doing?", "I am very bored now.", "Are you working","so envious", "Still want to hear your voice.", "so good", "well", "have a good time"};
    }else if (tableId == 1) {
            fakeReplies = new String[]{"hello", "what are you doing?", "miss you", "Did you think of me?", "miss you always", "Yayayay,yay!","still miss you","Have you eaten?","I'm sososo hungry TT","I was very busy some time ago.","But I didn't stop thinking about you.","Really miss you, can you send a photo of you?","Beauty,love you!","Still want to hear your voice.","Is it convenient to make a video call?","Give me a video call.","good","Can you have dinner with you on Sunday?","I hope this is a happy date.","Looking forward to meeting you","see you next time","bye and love you so much!"};
        } else {
            fakeReplies = new String[]{"hi", "Are you free at the weekend?", "miss you", "Go hiking together?","miss you always", "Exercise is good!", "still miss you", "I feel like you have to go to the gym.", "Do you want to end shopping?","I was very busy some time ago.","I want to buy a coat.","Call when you are.","well","see you"};
        }
        // Each opening of the chat triggers one answer. With replyIndex 0 and inputMode 0, the
        // contact sends fakeReplies[0] after 1.9 s, for example hello, and that row is stored in
        // the table.
        autoReply();
    }

    /**
     * Builds the Facebook banner in the single_fb_banner container and logs its clicks and
     * impressions under the chat tag. Load errors are ignored.
     */
    private void initBanner() {
     RelativeLayout bannerContainer = findViewById(R.id.single_fb_banner);//广告容器

        // No banner is made unless both gates pass, and the container then keeps what the layout
        // put in it.
        if (AdGate.isAdEnabled(this) && AdGate.isRegionAllowed(this)) {
            // A banner left from an earlier call is destroyed before the new one replaces it, so
            // only one is ever attached.
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
            // A fixed 50 dp tall banner for the first Facebook placement.
            bannerAdView = new AdView(this, AdUnitIds.facebookPlacementFirst, AdSize.BANNER_HEIGHT_50);
            bannerContainer.removeAllViews();
            bannerContainer.addView(bannerAdView);
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {
                    AnalyticsEvents.logEvent(SingleChat.this, AnalyticsEvents.fbBannerEvent, AnalyticsEvents.chatEvent,"click");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    AnalyticsEvents.logEvent(SingleChat.this, AnalyticsEvents.fbBannerEvent, AnalyticsEvents.chatEvent, "show");

                }
            });
            bannerAdView.loadAd();
        }
    }

    /**
     * Creates the AdMob interstitial and starts the first load. The show sites check isLoaded(),
     * so nothing appears until a load has finished.
     */
    private void initInterstitial() {
        interstitialAd = null;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdUnitIds.admobUnitSecond);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // Reloading when the ad closes keeps one ad ready for the next isLoaded() check in
                // the back, call and mic handlers.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

                // adAction holds whatever the last show site set, so each event is tagged with the
                // action that brought up the ad.
                AnalyticsEvents.logEvent(SingleChat.this, AnalyticsEvents.adxInterEvent, adAction, "click");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AnalyticsEvents.logEvent(SingleChat.this, AnalyticsEvents.adxInterEvent, adAction, "show");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }


/**
 * Fills messages from the database and attaches the adapter. It also loads the contact's name,
 * avatar and color, so the title bar and tints are set before any bubble is drawn.
 */
private void loadMessages(){
        chatRecycler.setHasFixedSize(true);
chatRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // Without extras nothing is read, the list stays empty and tableId keeps its default of 0.
        if (getIntent().getExtras() != null) {
            //接受对方的id
           tableId = getIntent().getIntExtra("TableId",1);
            SQLiteDatabase db = openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
            Cursor cursor = db.rawQuery("Select * from ChatTables where TableID = ?", new String[]{String.valueOf(tableId)});
            // Columns are read by position: 0 is the name, 2 the avatar and 5 the color key. With
            // no matching row the fields keep their current values, including the default color
            // key c0.
            if (cursor.moveToFirst()) {

                contactName = cursor.getString(0);//聊天框里的名字
                bgImage = cursor.getString(2);
                chatColor=cursor.getString(5);
            }
cursor.close();

            // Tints the buttons from the stored color before the list is first drawn.
            selectColor();

        //替换聊天区头像
        Glide.with(this).load(bgImage).apply(RequestOptions.circleCropTransform()).into(myAvatar);
        //聊天区域名字
        nameText.setText(contactName);
//每个好友一张聊天表：Tbl+TableID
            db.execSQL("CREATE TABLE IF NOT EXISTS Tbl" + tableId + "(SendMsgs String,RecvMsgs String,PicMsgs INT);");
             // Only the first row is read, to check for the header. An empty table gets a header
             // row with PicMsgs 7, and the doubled quote is the SQL escape for the apostrophe.
             cursor = db.rawQuery("Select * from Tbl" + tableId + " limit 1", null);
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                db.execSQL("INSERT INTO Tbl" + tableId + " (SendMsgs, RecvMsgs, PicMsgs) VALUES('You''re friends on Facebook','Lives in UK',7);");
                messages.add(new ChatInfoItem("You're friends on Facebook", "Lives in UK"));
            } else {
                // If the first row is not a header, the row with rowid 1 is overwritten with the
                // default header, so the header leads the table and matches list index 0.
                if (cursor.getInt(2) == 7) {
                    messages.add(new ChatInfoItem(cursor.getString(0), cursor.getString(1)));
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("SendMsgs", "You're friends on Facebook");
                    contentValues.put("RecvMsgs", "Lives in UK");
                    contentValues.put("PicMsgs",7);
                    db.update("Tbl" + tableId, contentValues, "rowid=?",
                            new String[]{String.valueOf(1)});
                    messages.add(new ChatInfoItem("You're friends on Facebook", "Lives in UK"));
                }
            }
            cursor.close();

            // Each row becomes one list item, chosen by the filled side and by the type in
            // PicMsgs. SendMsgs wins when both sides are set. Types are 0 text, 1 picture, 2 date
            // line (sent side only), 3 sticker, 4 voice, 5 removed and 6 emoji-only text. The
            // header row (type 7) matches no branch, so it is not added a second time.
            cursor = db.rawQuery("Select * from Tbl" + tableId, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor.getString(0)!=null) {

                    if (cursor.getInt(2) == 0) {
                        messages.add(new SentTextItem(cursor.getString(0)));//文字
                    } else if (cursor.getInt(2) == 1) {
                        messages.add(new SentPictureItem(cursor.getString(0)));//发送照片
                    }else if (cursor.getInt(2) == 2) {
                        messages.add(new DateLineItem(cursor.getString(0)));
                    }else if (cursor.getInt(2) == 3) {
                        messages.add(new SentStickerItem(cursor.getString(0)));//发送表情
                    }else if (cursor.getInt(2) == 4) {
                        messages.add(new SentVoiceItem(cursor.getString(0)));//自己发送语音
                    }else if (cursor.getInt(2) == 5) {
                        messages.add(new SentRemovedItem());
                    }else if (cursor.getInt(2) == 6) {
                        messages.add(new SentEmojiItem(cursor.getString(0)));//纯表情文字
                    }

                }else if(cursor.getString(1)!=null) {
                        if (cursor.getInt(2) == 0) {
                        messages.add(new ReceivedTextItem(cursor.getString(1)));//文字
                    } else if (cursor.getInt(2) == 1) {
                        messages.add(new ReceivedPictureItem(cursor.getString(1)));//接收照片
                    } else if (cursor.getInt(2) == 3) {
                        messages.add(new ReceivedStickerItem(cursor.getString(1)));//接收表情
                    }else if (cursor.getInt(2) == 4) {
                            messages.add(new ReceivedVoiceItem(cursor.getString(1)));//接收语音
                        }else if (cursor.getInt(2) == 5) {
                        messages.add(new ReceivedRemovedItem());
                    }else if (cursor.getInt(2) == 6) {
                        messages.add(new ReceivedEmojiItem(cursor.getString(1)));//纯表情文字
                    }
                }
                cursor.moveToNext();
            }

            cursor.close();
            db.close();
        }
        // The adapter is created only after the list is filled, so the first layout pass already
        // sees every item.
        adapter = new ChatAdapter();
        chatRecycler.setAdapter(adapter);
        // Starts at the newest bubble, as a chat screen does.
        chatRecycler.scrollToPosition(messages.size() - 1);
    }

    //跳转到SingleChatSet
    public void muneClic(View view) {
        // Opens the settings screen with the current name. Request 5 returns GetName and
        // selectedClr.
        Intent intent=new Intent( SingleChat.this,SingleChatSet.class);
        intent.putExtra("EnterName",contactName);
startActivityForResult(intent,5);

    }
//照片随时取消发送
    public void deletePic(View view) {
        // Cancels a pending picture: the mode goes back to text and the preview and send button
        // are hidden. pendingPicUrl keeps its value until the next pick overwrites it.
        inputMode = 0;
        imgSelectView.setVisibility(View.GONE);
        sendBtn.setVisibility(View.GONE);
    }
//判断是否只含表情

    private boolean isEmojiOnly(String str) {
        // True when the whole string is a run of the listed symbol ranges, each optionally
        // followed by a variation selector, or keycap sequences or spaces. The space alternative
        // can also match nothing, so an empty string counts as emoji-only and is stored as type 6.
        return str.matches("(?:[\uD83C\uDF00-\uD83D\uDDFF]|[\u2600-\u26FF]\uFE0F?|[\u2700-\u27BF]\uFE0F?|\u24C2\uFE0F?|[\uD83C\uDD70]\uFE0F?| ?|[#*0-9]\uFE0F?\u20E3|[\u2194-\u2199\u21A9-\u21AA]\uFE0F?|[\u2B05-\u2B07\u2B1B\u2B1C\u2B50\u2B55]\uFE0F?|[\u2934\u2935]\uFE0F?|[\u3030\u303D]\uFE0F?|[\u3297\u3299]\uFE0F?|[\u203C\u2049]\uFE0F?|[\u25AA\u25AB\u25B6\u25C0\u25FB-\u25FE]\uFE0F?|[\u00A9\u00AE]\uFE0F?|[\u2122\u2139]\uFE0F?|\uD83C\uDCCF\uFE0F?|[\u231A\u231B\u2328\u23CF\u23E9-\u23F3\u23F8-\u23FA]\uFE0F?)+");
    }
    //选择替换聊天区的头像
    private void setChatPic(String url) {
      // The new avatar is shown at once, remembered in bgImage and then saved.
      Glide.with(this).load(url).apply(RequestOptions.circleCropTransform()).into(myAvatar);
        bgImage=url;
    SQLiteDatabase db=openOrCreateDatabase("RelaxWelveRel.db",MODE_PRIVATE,null);
    ContentValues values = new ContentValues();

        values.put("MsgPic",url);

    // The new source is stored in the MsgPic column of this contact's ChatTables row.
    db.update("ChatTables", values, "TableID="+ tableId,null);
db.close();
        // A full refresh is needed because the header and every avatar slot read bgImage when they
        // are bound.
        adapter.notifyDataSetChanged();
        chatRecycler.scrollToPosition(messages.size() - 1);
    }
//选择图片发送
    private void setPickedImage(String url) {
        // Shows the chosen gallery picture in the preview and switches to picture mode. It can
        // then be posted from the send button or from the two labels bound below.
        pendingPicUrl = url;
        imgSelectView.setVisibility(View.VISIBLE);

      Glide.with(this).load(url).apply(roundOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(pickedImg);
   inputMode = 1;
        // Rebinding replaces any sticker handlers on the two labels with picture handlers.
        bindPicSendListeners();
    }
//选择图片发送的方式
    private void bindPicSendListeners() {
        // Worked case: after a picture is picked, tapping this label stores the row (path, 1) and
        // appends a SentPictureItem. After 1.9 s autoReply finds inputMode still 1 and answers
        // with the text good as type 0, leaving replyIndex unchanged unless a scripted step is
        // due.
        sendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SQLiteDatabase db = openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
                db.execSQL("INSERT INTO Tbl" + tableId + " (SendMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(pendingPicUrl) + "," + inputMode + ");");
                messages.add(new SentPictureItem(pendingPicUrl));
                db.close();
                // The insert places the new bubble and the change rebinds it, so its avatar and
                // spacing are drawn with it as the last item.
                adapter.notifyItemInserted(messages.size() - 1);
                adapter.notifyItemChanged(messages.size() - 1);
                chatRecycler.scrollToPosition(messages.size() - 1);
                // Only the preview is hidden here. autoReply puts inputMode back to 0 after it
                // answers.
                imgSelectView.setVisibility(View.GONE);
                autoReply();
            }
        });
        // Posts the same picture on the contact's side. It is stored as type 1 in RecvMsgs and
        // still triggers an answer.
        receiveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SQLiteDatabase db=openOrCreateDatabase("RelaxWelveRel.db",MODE_PRIVATE,null);
                db.execSQL("INSERT INTO Tbl"+tableId+" (RecvMsgs, PicMsgs) VALUES("+
                        DatabaseUtils.sqlEscapeString(pendingPicUrl)+","+inputMode+");");
                messages.add(new ReceivedPictureItem(pendingPicUrl));
                db.close();
                adapter.notifyItemInserted(messages.size() - 1);
                adapter.notifyItemChanged(messages.size() - 1);
                chatRecycler.scrollToPosition(messages.size() - 1);
                imgSelectView.setVisibility(View.GONE);
                autoReply();
            }
        });
    }
//选择表情发送的方式
    private void bindEmojiSendListeners() {
        // Sticker counterpart of bindPicSendListeners. inputMode is 3 while these labels are
        // tapped, so the rows are typed as stickers and autoReply answers with a sticker of its
        // own.
        sendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SQLiteDatabase db = openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
                db.execSQL("INSERT INTO Tbl" + tableId + " (SendMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(pendingPicUrl) + "," + inputMode + ");");
                messages.add(new SentStickerItem(pendingPicUrl));
                db.close();
                adapter.notifyItemInserted(messages.size() - 1);
                adapter.notifyItemChanged(messages.size() - 1);
                chatRecycler.scrollToPosition(messages.size() - 1);
                imgSelectView.setVisibility(View.GONE);
                autoReply();
            }
        });
        // The received sticker is stored in RecvMsgs as type 3 and also triggers an answer.
        receiveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SQLiteDatabase db=openOrCreateDatabase("RelaxWelveRel.db",MODE_PRIVATE,null);
                db.execSQL("INSERT INTO Tbl"+tableId+" (RecvMsgs, PicMsgs) VALUES("+
                        DatabaseUtils.sqlEscapeString(pendingPicUrl)+","+inputMode+");");
                messages.add(new ReceivedStickerItem(pendingPicUrl));
                db.close();
                adapter.notifyItemInserted(messages.size() - 1);
                adapter.notifyItemChanged(messages.size() - 1);
                chatRecycler.scrollToPosition(messages.size() - 1);
                imgSelectView.setVisibility(View.GONE);
                autoReply();


            }
        });

    }

    /**
     * Posts the current input as the user's bubble. The branch follows inputMode: typed text, or
     * the picture or sticker in pendingPicUrl. All inserts escape the value with sqlEscapeString.
     */
    private void sendInput() {
        SQLiteDatabase db = openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);

        if (inputMode == 0) {
            // Emoji-only text is stored as type 6 so that it reloads as a SentEmojiItem with its
            // own layout. Other text is stored as type 0.
            if (isEmojiOnly(inputText.getText().toString())) {

                db.execSQL("INSERT INTO Tbl" + tableId + " (SendMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(inputText.getText().toString()) + ",6);");
                messages.add(new SentEmojiItem(inputText.getText().toString()));

            } else {

                db.execSQL("INSERT INTO Tbl" + tableId + " (SendMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(inputText.getText().toString()) + "," + inputMode + ");");
                messages.add(new SentTextItem(inputText.getText().toString()));
            }
        } else if (inputMode == 1) {
            db.execSQL("INSERT INTO Tbl" + tableId + " (SendMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(pendingPicUrl) + "," + inputMode + ");");

            messages.add(new SentPictureItem(pendingPicUrl));
        }
        else if (inputMode == 3) {
            db.execSQL("INSERT INTO Tbl" + tableId + " (SendMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(pendingPicUrl) + "," + inputMode + ");");
            messages.add(new SentStickerItem(pendingPicUrl));
        }
        db.close();
        adapter.notifyItemInserted(messages.size() - 1);
        adapter.notifyItemChanged(messages.size() - 1);
        chatRecycler.scrollToPosition(messages.size() - 1);
        // Clearing the box fires the TextWatcher, which shows the hidden panel again.
        inputText.setText("");//发送后，输入框内容置空
        imgSelectView.setVisibility(View.GONE);
        sendBtn.setVisibility(View.GONE);
        // inputMode is not reset here. autoReply reads it after its wait, answers to match, and
        // then sets it to 0.
        autoReply();
    }
    /**
     * Simulates the contact answering. It waits 1.9 s on a background thread, then on the main
     * thread plays the sound, stores one reply and appends it. inputMode is read only after the
     * sleep, so the reply follows the mode at that moment, not at the call.
     */
    private void autoReply() {
        // A sound still playing from the previous answer is stopped before the new wait begins.
        stopVoice();
        new Thread(new Runnable() {
            @Override
            public void run() {

                SystemClock.sleep(1900);
                // The list, the adapter, replyIndex and inputMode are changed on the main thread
                // only, so replies to quick sends come one after another.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                // Checked on the main thread after the wait, so the index reflects any answers
                // that finished in between.
                if (replyIndex < fakeReplies.length) {
                    playReplyVoice();

                    SQLiteDatabase db = openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
                    // Scripted steps replace the text reply at fixed positions. At 6 a voice
                    // bubble showing "4" is stored, at 2 and 4 a sticker. Each step advances
                    // replyIndex and sets inputMode to 2, so no branch below adds a second reply
                    // this turn. Example: at index 2 the sticker is sent and the index becomes 3,
                    // so the next turn sends fakeReplies[3]. Entries 2, 4 and 6 are never shown as
                    // text.
                    if(replyIndex==6)
                    {

                        db.execSQL("INSERT INTO Tbl"+tableId+" (RecvMsgs, PicMsgs) VALUES(?,?);", new Object[]{"4", 4});
                        messages.add(new ReceivedVoiceItem("4"));
replyIndex++;
inputMode = 2;
                    }

                    if(replyIndex==2)
                    {
                        pendingPicUrl="a15";
                        db.execSQL("INSERT INTO Tbl"+tableId+" (RecvMsgs, PicMsgs) VALUES("+
                                DatabaseUtils.sqlEscapeString(pendingPicUrl)+","+3+");");
                        messages.add(new ReceivedStickerItem(pendingPicUrl));
                        replyIndex++;
                        inputMode = 2;
                    }

                    if(replyIndex==4)
                    {
                        pendingPicUrl="a2";
    db.execSQL("INSERT INTO Tbl"+tableId+" (RecvMsgs, PicMsgs) VALUES("+
            DatabaseUtils.sqlEscapeString(pendingPicUrl)+","+3+");");
                        messages.add(new ReceivedStickerItem(pendingPicUrl));
                        replyIndex++;
                        inputMode = 2;
                    }

                    // inputMode 0 uses the next script line and advances the index. Mode 1 always
                    // answers with the text good, and mode 3 always answers with a sticker;
                    // neither moves replyIndex.
                    if (inputMode == 0) {
                        currentReply = fakeReplies[replyIndex];
                        replyIndex++;
                        db.execSQL("INSERT INTO Tbl" + tableId + " (RecvMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(currentReply) + "," + inputMode + ");");
                        messages.add(new ReceivedTextItem(currentReply));

                    } else if (inputMode == 1) {
                        currentReply = "good";
                        db.execSQL("INSERT INTO Tbl" + tableId + " (RecvMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(currentReply) + ",0);");
                        messages.add(new ReceivedTextItem(currentReply));
                    }
                    else if (inputMode == 3) {
                        // The name starts with a, so setPicture loads it as a drawable resource.
                        pendingPicUrl="a7";
                        db.execSQL("INSERT INTO Tbl" + tableId + " (RecvMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(pendingPicUrl) + "," + inputMode + ");");
                        messages.add(new ReceivedStickerItem(pendingPicUrl));

                    }
                    db.close();
                    // Resets the mode for the next input, including the value 2 left by a scripted
                    // step.
                    inputMode = 0;
                    // Already on the main thread, runOnUiThread runs the adapter calls at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemInserted(messages.size() - 1);
                            adapter.notifyItemChanged(messages.size() - 1);
                            chatRecycler.scrollToPosition(messages.size() - 1);
                        }
                    });
                    // Wraps once the script is used up, so every line is sent once per round. The
                    // guard above therefore holds on every turn once fakeReplies is set.
                    if (replyIndex == fakeReplies.length) {
                        replyIndex = 0;
                    }

                }
                    }
                });
            }
        }).start();
    }
    //播放提示音
    public void playReplyVoice() {
        // Runs on the main thread after the reply thread's wait. Any previous player is released
        // before a new one is created. A failure, such as a missing "voice.mp3" asset, is only
        // printed, and the reply is still stored.
        try {

            //创建多媒体播放器
            if (mediaPlayer != null) {

                // A player cannot be reused after release, so a fresh one is created in both
                // branches.
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            } else {

                mediaPlayer = new MediaPlayer();
            }

            //初始化播放
            AssetFileDescriptor assetFileDescriptor = getAssets().openFd("voice.mp3");
            // openFd gives a descriptor into the packaged file, so the offset and length pick out
            // just this asset. The descriptor can be closed once setDataSource has returned.
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            // prepare() is synchronous, so the main thread waits while the asset is readied.
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1, 1);
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//停止语音
    public void stopVoice() {

        try {
            // Releases only a player that is still playing; a finished one is released later by
            // the next playReplyVoice() or by onDestroy().
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

//输入接收回复内容
    private void receiveInput() {
        // Mirror of sendInput for the contact's side, using the same types and item classes on
        // RecvMsgs. It resets inputMode itself and triggers no autoReply, because the user is
        // typing the contact's words.
        SQLiteDatabase db = openOrCreateDatabase("RelaxWelveRel.db", MODE_PRIVATE, null);
        if (inputMode == 0) {//输入框输入显示
            if (isEmojiOnly(inputText.getText().toString())) {
                db.execSQL("INSERT INTO Tbl" + tableId + " (RecvMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(inputText.getText().toString()) + ",6);");
                messages.add(new ReceivedEmojiItem(inputText.getText().toString()));

            } else {
                db.execSQL("INSERT INTO Tbl" + tableId + " (RecvMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(inputText.getText().toString()) + "," + inputMode + ");");
                messages.add(new ReceivedTextItem(inputText.getText().toString()));
            }
        } else if (inputMode == 1) {//选择照片
            db.execSQL("INSERT INTO Tbl" + tableId + " (RecvMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(pendingPicUrl) + "," + inputMode + ");");
            messages.add(new ReceivedPictureItem(pendingPicUrl));
        } else if (inputMode == 3) {//选择表情
            db.execSQL("INSERT INTO Tbl" + tableId + " (RecvMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(pendingPicUrl) + "," + inputMode + ");");
            messages.add(new ReceivedStickerItem(pendingPicUrl));
        }

        db.close();
        adapter.notifyItemInserted(messages.size() - 1);
        adapter.notifyItemChanged(messages.size() - 1);
        chatRecycler.scrollToPosition(messages.size() - 1);
        inputText.setText("");//发送后 输入框内容置空
        inputMode = 0;
        imgSelectView.setVisibility(View.GONE);
        sendBtn.setVisibility(View.GONE);
    }

    /**
     * Maps c1 to c15 onto indexes 0 to 14; for example c10 gives index 9 and so R.color.c10. The
     * default c0 and any other key fall through to -1, which applyColorIndex ignores, so the
     * current tints stay.
     */
    private void selectColor() {
        switch (chatColor){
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
            default:
                applyColorIndex(-1);
                break;
        }
}
    /**
     * Turns index n into R.color.c(n+1) and retints at once. Indexes outside 0 to 14 change
     * nothing.
     */
    void applyColorIndex(int index){
       switch (index){
           case 0:
               themeColor = R.color.c1;
               applyThemeColor();
               break;
           case 1:
               themeColor = R.color.c2;
           applyThemeColor();
               break;
           case 2:
               themeColor = R.color.c3;
           applyThemeColor();break;
           case 3:
               themeColor = R.color.c4;
           applyThemeColor();break;
           case 4:
               themeColor = R.color.c5;
           applyThemeColor();break;
           case 5:
               themeColor = R.color.c6;
           applyThemeColor();break;
           case 6:
               themeColor = R.color.c7;
           applyThemeColor();break;
           case 7:
               themeColor = R.color.c8;
           applyThemeColor();break;
           case 8:
               themeColor = R.color.c9;
           applyThemeColor();break;
           case 9:
               themeColor = R.color.c10;
           applyThemeColor();break;
           case 10:
               themeColor = R.color.c11;
           applyThemeColor();break;
           case 11:
               themeColor = R.color.c12;
           applyThemeColor();break;
           case 12:
               themeColor = R.color.c13;
           applyThemeColor();break;
           case 13:
               themeColor = R.color.c14;
           applyThemeColor();break;
           case 14:
               themeColor = R.color.c15;
           applyThemeColor();break;
           default:break;
       }
    }
    //按钮变色
    void applyThemeColor() {
        // Tints the eight toolbar and input buttons. Message bubbles read themeColor only when
        // they are next bound.
        emojiBtn.setColorFilter(ContextCompat.getColor(this, themeColor), PorterDuff.Mode.SRC_IN);
        sendBtn.setColorFilter(ContextCompat.getColor(this, themeColor), PorterDuff.Mode.SRC_IN);
        galleryBtn.setColorFilter(ContextCompat.getColor(this, themeColor), PorterDuff.Mode.SRC_IN);
        micBtn.setColorFilter(ContextCompat.getColor(this, themeColor), PorterDuff.Mode.SRC_IN);
        blockBtn.setColorFilter(ContextCompat.getColor(this, themeColor), PorterDuff.Mode.SRC_IN);
        backBtn.setColorFilter(ContextCompat.getColor(this, themeColor), PorterDuff.Mode.SRC_IN);
        voiceCallBtn.setColorFilter(ContextCompat.getColor(this, themeColor), PorterDuff.Mode.SRC_IN);
        videoCallBtn.setColorFilter(ContextCompat.getColor(this, themeColor), PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch runs only when both the request code and the child's result code match, and
        // then reads its extras from data.
        if (requestCode == 3 && resultCode==3) {
           setChatPic(data.getStringExtra("GalleryPic"));
        }
        if (requestCode == 4 && resultCode==3) {
            setPickedImage(data.getStringExtra("GalleryPic"));
        }
        // Settings result: the new name is always saved and shown, while the color is saved only
        // when one was picked.
        if (requestCode == 5 && resultCode==5) {
            String newName=data.getStringExtra("GetName");
            chatColor=data.getStringExtra("selectedClr");
            selectColor();
            SQLiteDatabase db=openOrCreateDatabase("RelaxWelveRel.db",MODE_PRIVATE,null);
            ContentValues values = new ContentValues();
            values.put("MsgName",newName);
            // c0 means no color was picked. The stored ChatColor is left as it is, and selectColor
            // above also left the tints unchanged.
            if (!chatColor.equals("c0")){
                values.put("ChatColor",chatColor);
            }

            db.update("ChatTables", values, "TableID="+ tableId,null);
            db.close();
            contactName=newName;
            nameText.setText(contactName);
            // A full refresh lets the header show the new name and the bubbles pick up a new
            // color.
            adapter.notifyDataSetChanged();
        }
        //选择表情
        if (requestCode == 8 && resultCode==8) {
pendingPicUrl=data.getStringExtra("EmojiUrl");
            imgSelectView.setVisibility(View.VISIBLE);
            // The sticker name is looked up as a drawable resource by name.
            Glide.with(this).load(getResources().getIdentifier(pendingPicUrl, "drawable", getPackageName()))
                    .into(pickedImg);
            // Mode 3 makes the send button post this sticker, and bindEmojiSendListeners makes the
            // two labels do the same.
            inputMode = 3;
            bindEmojiSendListeners();
        }
        //发送语音
        if (requestCode == 10 && resultCode==10) {
String voiceTime=data.getStringExtra("VoiceTime");
          int msgType=data.getIntExtra("MsgType",0);
            SQLiteDatabase db=openOrCreateDatabase("RelaxWelveRel.db",MODE_PRIVATE,null);
            ContentValues msgDetial = new ContentValues();

            // MsgType 0 stores the voice bubble on the user's side and any other value on the
            // contact's side. Both are stored as type 4.
            if(msgType==0){
msgDetial.put("SendMsgs",voiceTime);
            }else{
                msgDetial.put("RecvMsgs",voiceTime);
            }
            msgDetial.put("PicMsgs",4);

            db.insert("Tbl"+tableId,null,msgDetial);
            db.close();
            if(msgType==0){
                messages.add(new SentVoiceItem(voiceTime));

            }else{
                messages.add(new ReceivedVoiceItem(voiceTime));
            }
            adapter.notifyItemInserted(messages.size() - 1);
            adapter.notifyItemChanged(messages.size() - 1);
            chatRecycler.scrollToPosition(messages.size() - 1);
            autoReply();
            // This is set after autoReply is called but read only after its 1.9 s wait, so the
            // answer is the text good unless a scripted step is due.
            inputMode = 1;
        }
        if (requestCode == 12 && resultCode==12) {
            SQLiteDatabase db=openOrCreateDatabase("RelaxWelveRel.db",MODE_PRIVATE,null);
            // Rereads the header row that FriendInfoEdite may have edited and replaces list item 0
            // in place.
            Cursor cursor = db.rawQuery("Select * from Tbl" + tableId + " where PicMsgs=? limit 1", new String[]{String.valueOf(7)});
            if (cursor.moveToFirst()) {
                if (cursor.getInt(2) == 7) {
                    messages.set(0, new ChatInfoItem(cursor.getString(0), cursor.getString(1)));
                    adapter.notifyItemChanged(0);//刷新item
                }
            }
            cursor.close();
            // Reapplies the stored tint to the buttons after returning from the info screen.
            selectColor();
        }
        }
    @Override
    public void onLowMemory() {
        // Runs the full trim level before the framework's own low-memory handling.
        onTrimMemory(TRIM_MEMORY_COMPLETE);

        super.onLowMemory();
    }
    @Override
protected void onDestroy(){
        // Releases the banner and the player. The interstitial has no destroy call here.
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    // Clearing the list drops every message item along with the activity. The rows stay in the
    // database.
    messages.clear();
   super.onDestroy();
}
    @Override
    public void onBackPressed() {
        // super finishes the activity first. The interstitial is then shown, as in the back button
        // handler.
        super.onBackPressed();

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            adAction = AnalyticsEvents.otherEvent;
            interstitialAd.show();
        }

    }




    //聊天列表适配器
    class ChatAdapter extends RecyclerView.Adapter{
        /**
         * Reads the activity's messages list directly, so every list change must be followed by a
         * notify call on this adapter.
         */
        private ChatAdapter() {
        }

        /**
         * The item's own type picks both the layout in inflateHolder and the branch in bindHolder,
         * so a new item type needs a case in both.
         */
        @Override
        public int getItemViewType(int position){

            return messages.get(position).getItemType();
        }
        /**
         * Used only for comparison with the neighbors' values in bindHolder, to group consecutive
         * bubbles into runs.
         */
        public int getItemKind(int position){
            return messages.get(position).getItemSpan();
        }
        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateHolder(parent,viewType);
        }
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((ChatViewHolder)holder,position);
        }
        @Override
        public int getItemCount() {
            return messages.size();
        }
        /**
         * Maps each view type to its layout, and unknown types fall back to the sent text layout.
         * The holder is told the type so that it looks up only that layout's views.
         */
        @NonNull
        public ChatViewHolder inflateHolder(@NonNull ViewGroup parent, int viewType){
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            ChatViewHolder chatViewHolder =null;
            switch (viewType){
                case 1:
                    chatViewHolder = new ChatViewHolder(inflater.inflate(R.layout.single_send_msg,parent,false),viewType);
                    break;
                case 2:
                    chatViewHolder = new ChatViewHolder(inflater.inflate(R.layout.single_receive_msg,parent,false),viewType);
                    break;
                case 3:
                    chatViewHolder = new ChatViewHolder(inflater.inflate(R.layout.single_send_image,parent,false),viewType);
                    break;
                case 4:
                    chatViewHolder = new ChatViewHolder(inflater.inflate(R.layout.single_receive_image,parent,false),viewType);
                    break;
                case 5:
                    chatViewHolder = new ChatViewHolder(inflater.inflate(R.layout.item_datetext,parent,false),viewType);
                    break;
                case 6:
                    chatViewHolder = new ChatViewHolder(inflater.inflate(R.layout.single_send_biaoqing,parent,false),viewType);
                    break;
                case 7:
                    chatViewHolder = new ChatViewHolder(inflater.inflate(R.layout.single_receive_biaoqin,parent,false),viewType);
                    break;
                case 8:
                    chatViewHolder = new ChatViewHolder(inflater.inflate(R.layout.chat_info,parent,false),viewType);
                    break;
                case 14:
                    chatViewHolder = new ChatViewHolder(inflater.inflate(R.layout.single_send_voice,parent,false),viewType);
                    break;
                case 15:
                    chatViewHolder = new ChatViewHolder(inflater.inflate(R.layout.single_recieved_voice,parent,false),viewType);
                    break;
                case 18:
                    chatViewHolder = new ChatViewHolder(inflater.inflate(R.layout.single_send_smiles,parent,false),viewType);
                    break;
                case 19:
                    chatViewHolder = new ChatViewHolder(inflater.inflate(R.layout.single_recieved_smiles,parent,false),viewType);
                    break;
                default:
                    chatViewHolder = new ChatViewHolder(inflater.inflate(R.layout.single_send_msg,parent,false),viewType);
                    break;
            }
            return chatViewHolder;

        }
        /**
         * Positions outside the list are read as 0, so the first and last items compare against 0.
         */
        public void bindHolder(@NonNull ChatViewHolder holder, final int position){
            int kind = getItemKind(position);
            int lastKind = 0;
            if (position>0){
                lastKind = getItemKind(position-1);
            }
            int nextKind = 0;
            if (position<messages.size()-1){
                nextKind = getItemKind(position+1);
            }

        switch (getItemViewType(position)) {
            case 1: {
                SentTextItem sentText = (SentTextItem) messages.get(position);//获取自己发送内容
                holder.msgText.setText(sentText.getText());
                holder.msgText.setOnClickListener(new MsgMenuListener(holder));
                // Picks the bubble shape from the neighbors. Example: if positions 3, 4 and 5
                // share a kind and 2 and 6 differ, 3 gets the first shape, 4 the middle shape and
                // 5 the last shape. A bubble with no match on either side gets the single shape.
                if (kind == lastKind || kind == nextKind) {
                    if (kind == lastKind && kind == nextKind){
                        holder.msgText.setBackgroundResource(R.drawable.send_msg_zhijian);

                    } else if (kind != lastKind){
                        holder.msgText.setBackgroundResource(R.drawable.send_msg_first);

                    } else {
                        holder.msgText.setBackgroundResource(R.drawable.send_msg_last);

                    }
                } else{
                    holder.msgText.setBackgroundResource(R.drawable.send_msg_single);

                }
                applyFrame(kind, lastKind, holder);
                // Only sent text bubbles are filled with themeColor, and only when the shape
                // drawable is a GradientDrawable.
                Drawable bg = holder.msgText.getBackground();
                if (bg instanceof GradientDrawable) {
                    GradientDrawable shape = (GradientDrawable) bg;
                    shape.setColor(ContextCompat.getColor(SingleChat.this,themeColor));
                }
                break;

            }
            case 2: {
                ReceivedTextItem receivedText = (ReceivedTextItem) messages.get(position);
                holder.msgText.setText(receivedText.getText());
                holder.msgText.setOnClickListener(new MsgMenuListener(holder));
                if (kind == lastKind || kind == nextKind) {
                    if (kind == lastKind && kind == nextKind) {
                        holder.msgText.setBackgroundResource(R.drawable.receive_msg_zhjian);

                    } else if (kind != lastKind) {
                        holder.msgText.setBackgroundResource(R.drawable.receive_msg_first);

                    } else {
                        holder.msgText.setBackgroundResource(R.drawable.receive_msg_last);
                    }
                } else {
                    holder.msgText.setBackgroundResource(R.drawable.receive_msg_single_back);
                }
                // Received items use the next neighbor as well, so the avatar sits beside the last
                // bubble of each run.
                applyFrameWithNext(kind, lastKind, nextKind, holder);

                break;
            }
            case 3: {
                SentPictureItem sentPicture = (SentPictureItem) messages.get(position);
                // The picture source is stored in the item's text, which is a path or a URL.
                Glide.with(SingleChat.this).load(sentPicture.getText())
                        .apply(roundOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(holder.pictureImg);
                holder.pictureImg.setOnClickListener(new MsgMenuListener(holder));
                applyFrame(kind, lastKind, holder);

                break;

            }
            case 4: {
                ReceivedPictureItem img = (ReceivedPictureItem) messages.get(position);
                Glide.with(SingleChat.this).load(img.getText())
                        .apply(roundOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(holder.pictureImg);
                holder.pictureImg.setOnClickListener(new MsgMenuListener(holder));
                applyFrameWithNext(kind, lastKind, nextKind, holder);

                break;

            }
            case 5: {
                DateLineItem dateLine = (DateLineItem) messages.get(position);
                // Date lines get the same delete menu, but no frame or avatar.
                holder.msgText.setText(dateLine.getText());
                holder.msgText.setOnClickListener(new MsgMenuListener(holder));
                break;

            }
            case 6: {
                SentStickerItem sentSticker = (SentStickerItem) messages.get(position);
                setPicture(sentSticker.getText(), holder);
                holder.pictureImg.setOnClickListener(new MsgMenuListener(holder));
                applyFrame(kind, lastKind, holder);
                break;

            }
            case 7: {
                ReceivedStickerItem receivedSticker = (ReceivedStickerItem) messages.get(position);
                setPicture(receivedSticker.getText(), holder);
                holder.pictureImg.setOnClickListener(new MsgMenuListener(holder));
                applyFrameWithNext(kind, lastKind, nextKind, holder);

                break;

            }
            case 8: {
                ChatInfoItem info = (ChatInfoItem) messages.get(position);
                // The header shows the current bgImage and contactName rather than values stored
                // in the item, so name and avatar changes appear on rebind.
                Glide.with(SingleChat.this).load(bgImage).apply(RequestOptions.circleCropTransform()).into(holder.avatar);
                holder.msgText.setText(contactName);
                holder.relationText.setText(info.getTitle());
                holder.addressText.setText(info.getSubtitle());
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent( SingleChat.this,FriendInfoEdite.class);

                        intent.putExtra("Info1",info.getTitle());
                        intent.putExtra("Info2",info.getSubtitle());
                        intent.putExtra("iD",tableId);
                        // Request 12 makes onActivityResult reread the header row and refresh item
                        // 0.
                        startActivityForResult(intent,12);
                    }
                });
                break;

            }
            case 14: {
                SentVoiceItem content = (SentVoiceItem) messages.get(position);
                holder.msgText.setText(content.getText());
                holder.pictureImg.setOnClickListener(new MsgMenuListener(holder));
                applyFrame(kind, lastKind, holder);
                // The sent voice bubble's text, background and play icon all follow themeColor.
                holder.msgText.setTextColor(getResources().getColor(themeColor));
                holder.pictureImg.setColorFilter(ContextCompat.getColor(SingleChat.this, themeColor), PorterDuff.Mode.SRC_IN);
                holder.playIcon.setColorFilter(ContextCompat.getColor(SingleChat.this, themeColor), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 15: {
                ReceivedVoiceItem content = (ReceivedVoiceItem) messages.get(position);
                holder.msgText.setText(content.getText());
                // On received voice bubbles, the delete menu is on the whole voice box rather than
                // the image.
                holder.voiceBox.setOnClickListener(new MsgMenuListener(holder));
                applyFrameWithNext(kind, lastKind, nextKind, holder);
                break;
            }

            case 18: {
                SentEmojiItem sentEmoji = (SentEmojiItem) messages.get(position);
                holder.msgText.setText(sentEmoji.getText());
                holder.msgText.setOnClickListener(new MsgMenuListener(holder));
                applyFrame(kind, lastKind, holder);
                break;
            }
            case 19: {
                ReceivedEmojiItem receivedEmoji = (ReceivedEmojiItem) messages.get(position);
                holder.msgText.setText(receivedEmoji.getText());
                holder.msgText.setOnClickListener(new MsgMenuListener(holder));
                applyFrameWithNext(kind, lastKind, nextKind, holder);
                break;
            }
        }
    }

        /**
         * Only the fields for its own view type are looked up, and the others stay null. Each
         * bindHolder branch therefore touches only the fields its type sets here.
         */
        class ChatViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private ImageView avatar, pictureImg,playIcon;
            private TextView msgText, relationText,addressText;
            private RelativeLayout voiceBox;
            private ChatViewHolder(View itemView, int viewType){
                super(itemView);
                this.rootView = itemView;
                if (viewType==1){
                    avatar = itemView.findViewById(R.id.PrPic);
                    msgText = itemView.findViewById(R.id.sendMsgs);
                }
                if (viewType==2){
                    avatar = itemView.findViewById(R.id.PrPic);
                    msgText = itemView.findViewById(R.id.sendMsgs);
                }
                if (viewType == 3) {
                    pictureImg = itemView.findViewById(R.id.SendPicImg);
                    avatar = itemView.findViewById(R.id.PrPic);
                }
                if (viewType == 4) {
                    pictureImg = itemView.findViewById(R.id.SendPicImg);
                    avatar = itemView.findViewById(R.id.PrPic);
                }
                if (viewType == 5) {
                    msgText = itemView.findViewById(R.id.dateTxt);
                }
                if (viewType == 6) {
                    pictureImg = itemView.findViewById(R.id.SendPicImg);
                    avatar = itemView.findViewById(R.id.PrPic);
                }
                if (viewType == 7) {
                    pictureImg = itemView.findViewById(R.id.SendPicImg);
                    avatar = itemView.findViewById(R.id.PrPic);
                }
                if (viewType == 14) {
                    avatar = itemView.findViewById(R.id.PrPic);
                    msgText = itemView.findViewById(R.id.timeID);
                    pictureImg = itemView.findViewById(R.id.voiceBg);
                    playIcon =itemView.findViewById(R.id.playID2);
                }
                if (viewType == 15) {
                    avatar = itemView.findViewById(R.id.PrPic);
                    msgText = itemView.findViewById(R.id.timeID);
                    voiceBox =itemView.findViewById(R.id.voice_detial);
                }
                if (viewType == 16) {
                    avatar = itemView.findViewById(R.id.PrPic);
                    msgText = itemView.findViewById(R.id.sendMsgs);
                }
                if (viewType == 17) {
                    avatar = itemView.findViewById(R.id.PrPic);
                    msgText = itemView.findViewById(R.id.sendMsgs);
                }
                if (viewType == 18) {
                    avatar = itemView.findViewById(R.id.PrPic);
                    msgText = itemView.findViewById(R.id.sendMsgs);
                }
                if (viewType == 19) {
                    avatar = itemView.findViewById(R.id.PrPic);
                    msgText = itemView.findViewById(R.id.sendMsgs);
                }
                // The header layout uses its own ids, and the online icon is stored in playIcon.
                if (viewType == 8) {
                    avatar = itemView.findViewById(R.id.prPic);
                    playIcon = itemView.findViewById(R.id.onlineImg);
                    msgText = itemView.findViewById(R.id.nameID);
                    relationText = itemView.findViewById(R.id.relationID);
                    addressText = itemView.findViewById(R.id.addressID);
                }
            }
        }

        /**
         * Sticker names starting with a are drawable resources and keep their own colors. Any
         * other name shows a placeholder from errorOptions tinted with themeColor.
         */
        private void setPicture(String url, ChatViewHolder holder) {
            if (url.startsWith("a")) {
                Glide.with(SingleChat.this)
                        .load(getResources().getIdentifier(url, "drawable", getPackageName()))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(holder.pictureImg);
                holder.pictureImg.clearColorFilter();
            } else if (url.equals("new_big_thumb")) {
           Glide.with(SingleChat.this).load("").apply(errorOptions).into(holder.pictureImg);
                holder.pictureImg.setColorFilter(ContextCompat.getColor(SingleChat.this,themeColor), PorterDuff.Mode.SRC_IN);
            } else {
       Glide.with(SingleChat.this).load(R.drawable.dianz).apply(errorOptions).into(holder.pictureImg);
      holder.pictureImg.setColorFilter(ContextCompat.getColor(SingleChat.this,themeColor), PorterDuff.Mode.SRC_IN);
            }
        }

        /**
         * Adds 24 px above a bubble that starts a new run. On sent items the avatar is drawn only
         * when this is the last item in the list, so it sits beside the newest bubble.
         */
        private void applyFrame(int kind, int lastKind, ChatViewHolder holder) {
            if (kind != lastKind) {
                holder.rootView.setPadding(0, 24, 0, 0);
            }
            else{
                holder.rootView.setPadding(0, 0, 0, 0);
            }
            if (holder.getAdapterPosition() == messages.size() - 1){
       Glide.with(SingleChat.this).load(bgImage).apply(RequestOptions.circleCropTransform()).into(holder.avatar);
            }
           else{
                holder.avatar.setImageDrawable(null);
            }
        }
        /**
         * Same spacing rule as applyFrame, but the avatar marks the end of each run. Example: for
         * kinds a, a, b, the first a has no avatar, the second a shows one, and b shows one if its
         * next neighbor differs.
         */
        private void applyFrameWithNext(int kind, int lastKind, int nextKind, ChatViewHolder holder) {
            if (kind != lastKind){
                holder.rootView.setPadding(0,24,0,0);
            }
           else{
                holder.rootView.setPadding(0,0,0,0);
            }
            if (kind == nextKind){
                holder.avatar.setImageDrawable(null);//同一个人的连续消息只显示一个头像
            }else{
       Glide.with(SingleChat.this).load(bgImage).apply(RequestOptions.circleCropTransform()).into(holder.avatar);
            }
        }


/**
 * Delete menu for one bubble: any item chosen from group_edit_menu removes the bubble from the
 * list and its matching row from the table.
 */
class MsgMenuListener implements View.OnClickListener{
    final ChatViewHolder holder;

    public MsgMenuListener(ChatViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v){
            PopupMenu popupMenu = new PopupMenu(SingleChat.this,v);
            MenuInflater menuInflater = popupMenu.getMenuInflater();
            menuInflater.inflate(R.menu.group_edit_menu,popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // The position is read when the menu item is chosen, not when the listener was
                    // made, so earlier deletions are taken into account.
                    int adapterPosition = holder.getAdapterPosition();
                    if(messages.size()>adapterPosition){
                        try{
                            messages.remove(adapterPosition);
                            notifyItemRemoved(adapterPosition);
                            SQLiteDatabase db=openOrCreateDatabase("RelaxWelveRel.db",MODE_PRIVATE,null);
                            // Rows are walked in the table's default order, and the list index is
                            // taken as the same index in this result, with the header at 0.
                            Cursor cursor = db.rawQuery("Select rowid from Tbl" + tableId, null);
                            if(cursor.moveToPosition(adapterPosition)){
                                int column = cursor.getColumnIndex("rowid");
                                String row = cursor.getString(column);
                                db.delete("Tbl"+tableId,"rowid=?",new String[]{row});
                            }
                            cursor.close();
                            db.close();
                        }catch (ArrayIndexOutOfBoundsException e){

                        }
                    }

                    return true;
                }
            });
            popupMenu.show();

        }
    }
}


}

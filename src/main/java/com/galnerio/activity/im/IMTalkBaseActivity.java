/*
 * Base screen for a chat conversation. It builds an input bar that switches between text,
 * push-to-talk audio, an emoji panel, a file/media panel and an optional menu of links, and it
 * keeps only one of these open at a time. Typed text, uploaded picture paths and uploaded audio
 * paths all leave through the abstract onSendChatMsg. History is paged in through
 * onReadChatMsgListByPage into the shared ayChatData list, which backs the list adapter. Several
 * main-thread Handlers redraw that list and drive the recording indicator, and another handler,
 * once posted, polls the message manager every five seconds.
 */
package com.galnerio.activity.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briribex.common.conn.Request;
import com.briribex.common.conn.Response;
import com.briribex.common.log.LogUtil;
import com.briribex.common.multicard.StorageUtil;
import com.briribex.common.photocapture.PhotoCaptureMode;
import com.briribex.common.util.HttpUtil;
import com.briribex.common.util.MessageManager;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.TimeUtil;
import com.briribex.common.util.ToastUtil;
import com.briribex.common.util.emoji.EmoticonView;
import com.briribex.common.util.emoji.IEmojiSelectedListener;
import com.briribex.common.util.emoji.IFileMediaSelectedListener;
import com.briribex.common.util.emoji.IMFilesMediaView;
import com.briribex.common.util.emoji.MoonUtil;
import com.briribex.common.util.emoji.MultMediaEntry;
import com.briribex.common.widget.slidelistview.EcSlideTListView;
import com.briribex.data.bean.KxChatMsgEntity;
import com.briribex.data.bean.KxLoginBean;
import com.briribex.data.bean.KxMessage;
import com.briribex.data.bean.KxMessageBack;
import com.briribex.data.bean.KxOrgnumMenuBean;
import com.briribex.data.conn.KxRequestDataHttp;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.socket.bean.KxRequestDataBase;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.activity.web.OpenWebActivity;
import com.galnerio.adapter.IAdapterListener;
import com.galnerio.adapter.IMChatMsgViewAdapter;
import com.galnerio.data.conn.Command;
import com.galnerio.ui.widget.AlertDialogBase;
import com.galnerio.ui.widget.AudioRecordingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the data and sending hooks declared abstract at the end. This class routes
 * every widget, list, emoji and media callback to them, because the activity registers itself as
 * each of those listeners.
 */
public abstract class IMTalkBaseActivity extends BaseActivity implements TextWatcher, View.OnClickListener, IEmojiSelectedListener, IFileMediaSelectedListener, View.OnTouchListener, EcSlideTListView.OnRefreshListener, EcSlideTListView.OnLoadMoreListener, IAdapterListener {
    /**
     * Set to this in onCreate so the inner handlers and listeners can pass the activity to
     * constructors. It stays null until onCreate has run.
     */
    private Activity activity;

    private Button vIMBtnAudio;
    private View vIMBtnSend;
    private EditText vIMEditMsg;
    private View vIMLayoutAudio;
    private View vIMLayoutTxt;
    private View vIMLayoutMenu;
    private View vIMSwitchAudio;
    private View vIMSwitchText;
    private View vIMSwitchFace;
    private View vIMSwitchPage;
    private View vIMSwitchMenu;
    private View vIMMsgLine;
    private View vIMMsgMenuLine;
    protected View vIMMenuLine1;
    protected View vIMMenuLine2;
    protected TextView vIMMenuText1;
    protected TextView vIMMenuText2;
    protected TextView vIMMenuText3;
    private EcSlideTListView vIMMsgListView;//自定义的上拉刷新组件

    protected Button rightBtn;

    private View vMultMediaLayout;
    // emoji
    private ViewPager vEmojiPager;
    private LinearLayout vEmojiPage;
    private EmoticonView faceView;

    // 文件发送
    private View vFilesLayout;
    private ViewPager vFilesPager;
    private LinearLayout vFilesPage;
    private IMFilesMediaView filesMediaView;

    /**
     * Entries for the files panel. An entry's position in this list is the key that
     * onFileMediaSelected receives. setFileMediaList replaces the contents but keeps this same
     * list object.
     */
    private List<MultMediaEntry> fileMediaList = new ArrayList<>();

    /**
     * The one list shown in the chat ListView. Every adapter this class creates wraps this same
     * instance, so changes to it show after notifyDataSetChanged or a new adapter.
     */
    protected List<KxChatMsgEntity> ayChatData = new ArrayList<>();
    protected IMChatMsgViewAdapter chatMsgViewAdapter;
    /**
     * Page number of the oldest history page loaded so far. It starts at 1, and each pull-down
     * refresh adds 1, undoing the step when the page comes back empty.
     */
    protected int pageStart = 1;//当前页
    protected int pageCount = 20;//列表加载数量
    /**
     * Time of the last message used by isShowTimeTip. At 0, any real millisecond timestamp is more
     * than five minutes later.
     */
    protected long lastMsgTime = 0;
    /**
     * 5 * 60 * 1000 = 300000 milliseconds.
     */
    protected long FIVE_MINS = 5 * 60 * 1000;

    private KxLoginBean selfBean = new KxLoginBean();
    /**
     * Msgkey of the last pushed message that caused a redraw. Starting from the empty string, the
     * first push with a real key always redraws.
     */
    private String lastMsgkey = "";

    /***
     * @Description: *录音提示
     */
    protected AudioRecordingView recordingView;
    /**
     * Caps the seconds shown in the recording tip at 60. It does not stop the recorder.
     */
    private final int MAX_MEDIARECORDER_DURATION = 60;
    /**
     * Message codes for audioRecordHandler. START and RESTART alternate to animate the level ring,
     * END clears the loop, and COUNT updates the seconds shown.
     */
    private static final int AUDIO_WHAT_RESTART_RECORD = 0;
    private static final int AUDIO_WHAT_START_RECORD = 1;
    private static final int AUDIO_WHAT_END_RECORD = 2;
    private static final int AUDIO_WHAT_COUNT_RECORD = 3;
    /**
     * Set when a press starts recording. On release, if 1000 ms or less (minAudioLong) have
     * passed, the clip is dropped.
     */
    private long audioStartTime = 0;
    private final long minAudioLong = 1000;

    // 录音
    private String mRecordAudioFilePath = null;
    /**
     * Written by the upload thread and read and cleared on the UI thread after the send.
     */
    private String mRecordAudioUrl = null;
    private String mRecordAudioFileName = null;
    private MediaRecorder mRecorder = null;

    /**
     * Both flags go to the adapter in onCreate, so a subclass must set them before that. The
     * refresh handler reapplies only isGroupName.
     */
    protected boolean isGroupName = false;//标识是否显示群成员姓名
    protected boolean isSystemShow = false;//标识是否显示系统消息

    /**
     * Server path of the last uploaded picture. The upload thread sets it, and the UI thread sends
     * it and resets it to null.
     */
    protected String _sCurrPicPath = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_imtalkbase;
    }

    @Override
    public String setTitle() {
        return null;
    }

    /**
     * Looks up the views, then registers this activity as click, touch, text and list listener. It
     * then optionally opens the menu, attaches the adapter over ayChatData, loads the logged-in
     * user, and appends the two default media entries.
     */
    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        this.activity = this;

        vIMSwitchAudio = findViewById(R.id.imtalk_btn_msg_switch_audio);
        vIMSwitchText = findViewById(R.id.imtalk_btn_msg_switch_board);
        vIMSwitchFace = findViewById(R.id.imtalk_btn_msg_face);
        vIMSwitchPage = findViewById(R.id.imtalk_btn_msg_switch_media);
        vIMBtnSend = findViewById(R.id.imtalk_btn_msg_sendmsg);

        vIMBtnAudio = (Button) findViewById(R.id.btn_talk_audio_bar);
        vIMMsgLine = findViewById(R.id.imtalk_msg_line);

        vIMLayoutAudio = findViewById(R.id.talk_audio_layout);
        vIMLayoutTxt = findViewById(R.id.talk_txt_layout);

        vIMSwitchMenu = findViewById(R.id.imtalk_btn_msg_switch_menu);
        vIMMsgMenuLine = findViewById(R.id.imtalk_msg_line_menu);
        vIMLayoutMenu = findViewById(R.id.imtalk_layout_msg_menu);

        rightBtn = (Button) findViewById(R.id.rightBtn);
        rightBtn.setBackgroundResource(R.drawable.imtalk_right_btn_img);

        vIMMsgListView = (EcSlideTListView) findViewById(R.id.imtalk_msg_listview);//自定义的上拉刷新组件
        vIMEditMsg = (EditText) findViewById(R.id.imtalk_edit_message);

        // mult media
        vMultMediaLayout = findViewById(R.id.imtalk_layout_multmedia);
        vEmojiPager = (ViewPager) findViewById(R.id.imtalk_viewpager_emoji);
        vEmojiPage = (LinearLayout) findViewById(R.id.imtalk_layout_emoji_page);
        vFilesLayout = findViewById(R.id.imtalk_layout_files);
        vFilesPager = (ViewPager) findViewById(R.id.imtalk_viewpager_files);
        vFilesPage = (LinearLayout) findViewById(R.id.imtalk_layout_files_page);

        recordingView = (AudioRecordingView) findViewById(R.id.audio_recording_dlg);

        vIMMenuText1 = (TextView) findViewById(R.id.talk_orgnum_menu1);
        vIMMenuLine1 = findViewById(R.id.talk_orgnum_line1);
        vIMMenuText2 = (TextView) findViewById(R.id.talk_orgnum_menu2);
        vIMMenuLine2 = findViewById(R.id.talk_orgnum_line2);
        vIMMenuText3 = (TextView) findViewById(R.id.talk_orgnum_menu3);

        vIMSwitchAudio.setOnClickListener(this);
        vIMSwitchText.setOnClickListener(this);
        vIMSwitchFace.setOnClickListener(this);
        vIMSwitchPage.setOnClickListener(this);
        vIMBtnSend.setOnClickListener(this);

        vIMEditMsg.addTextChangedListener(this);//监听输入
        vIMEditMsg.setOnClickListener(this);
        vIMSwitchMenu.setOnClickListener(this);

        vIMMenuText1.setOnClickListener(this);
        vIMMenuText2.setOnClickListener(this);
        vIMMenuText3.setOnClickListener(this);

        findViewById(R.id.imtalk_btn_msg_switch_menu_bg).setOnClickListener(this);
        vIMBtnAudio.setOnTouchListener(this);
        rightBtn.setOnClickListener(this);

        // Subclasses answer this while onCreate is still running, so isShowCusMenu must not rely
        // on state set later.
        boolean bShowMenu = isShowCusMenu();
        if (bShowMenu) {
            vIMSwitchMenu.setVisibility(View.VISIBLE);
            // With the menu shown, both divider lines are hidden, and onShowCustomMenuLayout hides
            // the text, audio and panel areas.
            vIMMsgLine.setVisibility(View.GONE);
            vIMMsgMenuLine.setVisibility(View.GONE);
            onShowCustomMenuLayout();
        }

        vIMMsgListView.setOnRefreshListener(this);
        vIMMsgListView.setOnLoadMoreListener(this);
        vIMMsgListView.setOnTouchListener(this);
        // The third argument makes this activity the adapter's IAdapterListener, so item, delete
        // and resend taps come back to the onItem* methods below.
        chatMsgViewAdapter = new IMChatMsgViewAdapter(this, ayChatData, this);
        chatMsgViewAdapter.setShowName(isGroupName);
        chatMsgViewAdapter.setSystemShow(isSystemShow);
        getTListView().setAdapter(chatMsgViewAdapter);
        // Scrolls to the last row so the newest messages are visible.
        getTListView().setSelection(getTListView().getCount() - 1);

        // This can replace the preset bean with null. getSelfBean then reloads it the next time it
        // is asked for.
        selfBean = KxAppConfig.getLastUserBean();

        // The order gives the keys. 0 is the picture entry and 1 is the card entry, which
        // onFileMediaSelected tells apart by resId.
        MultMediaEntry entry0 = new MultMediaEntry("图片", R.drawable.media_image);
        MultMediaEntry entry1 = new MultMediaEntry("名片", R.drawable.media_card);
        fileMediaList.add(entry0);
        fileMediaList.add(entry1);
    }

    /**
     * Loads the user bean lazily if it is null, so callers get the latest stored user.
     */
    protected KxLoginBean getSelfBean() {
        if (selfBean == null) {
            selfBean = KxAppConfig.getLastUserBean();
        }
        return selfBean;
    }

    protected EditText getChatEditText() {
        return vIMEditMsg;
    }

    protected EcSlideTListView getTListView() {
        return vIMMsgListView;
    }

    /**
     * Only command 2002 (a pushed single-chat message) is handled. The push itself is not added to
     * the list; the handler only redraws whatever ayChatData holds.
     */
    @Override
    public void DealData(Response response) {
        int nComID_response = response.getCommandID();
        switch (nComID_response) {
            case 2002://实时接收单聊消息
                KxMessageBack messageBack = response.getObjectWhitKey("data", KxMessageBack.class);
                if (messageBack != null) {
                    String msgkey = messageBack.getMsgkey();
                    // Skips a second push with the same msgkey, so a repeated delivery does not
                    // trigger another redraw.
                    if (!lastMsgkey.equals(msgkey)) {
                        lastMsgkey = msgkey;
                        mChatListViewRefreshHandler.sendEmptyMessage(0);
                    }
                }
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on every edit, so the send and media buttons swap as soon as the trimmed text becomes
     * empty or non-empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onEditMsgChanged();
    }

    @Override
    public void onClick(View v) {
        // Each case either opens or closes one input mode or opens a URL. The show and hide
        // helpers are what keep the panels from overlapping.
        switch (v.getId()) {
            case R.id.rightBtn:
                rightBtnClick();
                break;
            case R.id.imtalk_btn_msg_switch_menu_bg:
            case R.id.imtalk_btn_msg_switch_menu:
                // Both the menu button and its background toggle the menu, based on whether it is
                // visible now.
                if (vIMLayoutMenu.getVisibility() == View.VISIBLE) {
                    onHideCustomMenuLayout();
                } else {
                    onShowCustomMenuLayout();
                }
                break;
            case R.id.imtalk_btn_msg_switch_audio://语音
                // Audio mode replaces the text row. onShowAudioLayout also closes the keyboard and
                // both panels.
                onShowAudioLayout();
                onHideTxtLayout();
                break;
            case R.id.imtalk_edit_message:
                // Tapping the text field closes the open panels so they do not sit next to the
                // keyboard.
                if (vMultMediaLayout.getVisibility() == View.VISIBLE) {
                    onHideFaceView();
                }
                if (vFilesLayout.getVisibility() == View.VISIBLE) {
                    onHideMediaView();
                }
                break;
            case R.id.imtalk_btn_msg_face:
                if (vMultMediaLayout.getVisibility() == View.VISIBLE) {
                    onHideFaceView();
                } else {
                    onShowFaceView();
                }
                break;
            case R.id.imtalk_btn_msg_switch_board:
                onShowTxtLayout();
                onHideAudioLayout();
                break;
            case R.id.talk_orgnum_menu1:
            case R.id.talk_orgnum_menu2:
            case R.id.talk_orgnum_menu3:
                // The tag is the URL stored by onSetCustomMenuData. A slot that never got data has
                // no tag and does nothing.
                Object object = v.getTag();
                if (object != null) {
                    String strUrl = (String) object;
                    Intent intent = new Intent(this, OpenWebActivity.class);
                    intent.putExtra("ec_url", strUrl);
                    startActivity(intent);
                }
                break;
            case R.id.imtalk_btn_msg_switch_media:
                if (vFilesLayout.getVisibility() == View.VISIBLE) {
                    onHideMediaView();
                } else {
                    onShowMediaView();
                }
                break;
            case R.id.imtalk_btn_msg_sendmsg:
                // From 0 marks typed text. The send button is visible only when the trimmed text
                // is non-empty, because onShowSwitchFileSendBtn swaps it out otherwise.
                onSendChatMsg(getChatEditText().getText().toString().trim(), TimeUtil.getNow_millisecond(), 0);
                break;
        }
    }

    /**
     * Send and media buttons share one slot. For example, "  " trims to empty, so the media button
     * shows; "hi" shows the send button.
     */
    protected void onShowSwitchFileSendBtn() {
        String strData = vIMEditMsg.getText().toString().trim();
        if (StringUtil.isEmpty(strData)) {
            vIMBtnSend.setVisibility(View.GONE);
            vIMSwitchPage.setVisibility(View.VISIBLE);
        } else {
            vIMBtnSend.setVisibility(View.VISIBLE);
            vIMSwitchPage.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both buttons, used while the menu replaces the text row.
     */
    protected void onHideSwitchFileSendBtn() {
        vIMBtnSend.setVisibility(View.GONE);
        vIMSwitchPage.setVisibility(View.GONE);
    }

    /**
     * Menu mode is exclusive. It flips the toggle icon and then hides audio, both panels, the
     * keyboard, the text row and the send/media slot.
     */
    protected void onShowCustomMenuLayout() {
        View view = vIMSwitchMenu.findViewById(R.id.imtalk_btn_msg_switch_menu_bg);
        view.setBackgroundResource(R.drawable.btn_qyt_down);
        vIMLayoutMenu.setVisibility(View.VISIBLE);
        onHideAudioLayout();
        onHideFaceView();
        onHideMediaView();
        hideSoftInput(vIMEditMsg);
        onHideTxtLayout();
        onHideSwitchFileSendBtn();
    }

    /**
     * Shows one, two or three menu slots with dividers only between visible slots. Any size other
     * than 1 or 2, including 0, shows all three.
     */
    protected void onSetCustomMenuData(List<KxOrgnumMenuBean> listData) {
        if (listData == null) {
            return;
        }
        int size = listData.size();
        if (size == 1) {
            vIMMenuText1.setVisibility(View.VISIBLE);
            vIMMenuLine1.setVisibility(View.GONE);
            vIMMenuText2.setVisibility(View.GONE);
            vIMMenuLine2.setVisibility(View.GONE);
            vIMMenuText3.setVisibility(View.GONE);
        } else if (size == 2) {
            vIMMenuText1.setVisibility(View.VISIBLE);
            vIMMenuLine1.setVisibility(View.VISIBLE);
            vIMMenuText2.setVisibility(View.VISIBLE);
            vIMMenuLine2.setVisibility(View.GONE);
            vIMMenuText3.setVisibility(View.GONE);
        } else {
            vIMMenuText1.setVisibility(View.VISIBLE);
            vIMMenuLine1.setVisibility(View.VISIBLE);
            vIMMenuText2.setVisibility(View.VISIBLE);
            vIMMenuLine2.setVisibility(View.VISIBLE);
            vIMMenuText3.setVisibility(View.VISIBLE);
        }
        // Fills at most three slots. At i == 3 the method returns, so later entries are ignored.
        for (int i = 0; i < listData.size(); i++) {
            KxOrgnumMenuBean orgnumMenuBean = listData.get(i);
            if (i == 0) {
                vIMMenuText1.setText(orgnumMenuBean.getMenulable());
                vIMMenuText1.setTag(orgnumMenuBean.getMenuurl());
            } else if (i == 1) {
                vIMMenuText2.setText(orgnumMenuBean.getMenulable());
                vIMMenuText2.setTag(orgnumMenuBean.getMenuurl());
            } else if (i == 2) {
                vIMMenuText3.setText(orgnumMenuBean.getMenulable());
                vIMMenuText3.setTag(orgnumMenuBean.getMenuurl());
            } else {
                return;
            }
        }
    }

    /**
     * Leaving the menu brings back the text row and picks send or media from the current text.
     */
    protected void onHideCustomMenuLayout() {
        View view = vIMSwitchMenu.findViewById(R.id.imtalk_btn_msg_switch_menu_bg);
        view.setBackgroundResource(R.drawable.btn_qyt_up);
        vIMLayoutMenu.setVisibility(View.GONE);
        onShowTxtLayout();
        onShowSwitchFileSendBtn();
    }

    protected void onShowTxtLayout() {
        vIMLayoutTxt.setVisibility(View.VISIBLE);
        vIMMsgLine.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the line's space while GONE drops the row's.
     */
    protected void onHideTxtLayout() {
        vIMLayoutTxt.setVisibility(View.GONE);
        vIMMsgLine.setVisibility(View.INVISIBLE);
    }

    /**
     * Entering audio mode closes the keyboard and both panels before showing the hold-to-talk bar.
     */
    protected void onShowAudioLayout() {
        hideSoftInput(vIMEditMsg);//收回键盘事件
        onHideFaceView();
        onHideMediaView();
        vIMLayoutAudio.setVisibility(View.VISIBLE);
    }

    protected void onHideAudioLayout() {
        vIMLayoutAudio.setVisibility(View.GONE);
    }

    /**
     * @Description: imtalk_edit_message 改变事件
     */
    protected void onEditMsgChanged() {
        // The null check covers text events that arrive before onCreate has looked up the field.
        if (vIMEditMsg != null) {
            onShowSwitchFileSendBtn();
        }
    }

    /**
     * @Description: 显示表情页面
     */
    protected void onShowFaceView() {
        // The keyboard hide is requested first, and the emoji panel appears 200 ms later. The
        // EmoticonView is created on first use and reused after that.
        hideSoftInput(vIMEditMsg);
        onHideMediaView();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                vMultMediaLayout.setVisibility(View.VISIBLE);
                vFilesLayout.setVisibility(View.GONE);
                if (faceView == null) {
                    faceView = new EmoticonView(IMTalkBaseActivity.this, IMTalkBaseActivity.this,
                            vEmojiPager, vEmojiPage);
                }
                faceView.showEmojis();
            }
        }, 200);
    }

    /**
     * @Description: 显示图片和文件页面
     */
    protected void onShowMediaView() {
        // The media panel also leaves audio mode and shows the text row, then builds
        // IMFilesMediaView once from fileMediaList after the same 200 ms delay.
        hideSoftInput(vIMEditMsg);
        onHideFaceView();
        onHideAudioLayout();
        onShowTxtLayout();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                vMultMediaLayout.setVisibility(View.GONE);
                vFilesLayout.setVisibility(View.VISIBLE);

                if (filesMediaView == null) {
                    filesMediaView = new IMFilesMediaView(IMTalkBaseActivity.this,
                            IMTalkBaseActivity.this, vFilesPager,
                            vFilesPage, fileMediaList);
                }
                filesMediaView.showFileMediaView();
            }
        }, 200);
    }

    /**
     * @Description: 隐藏表情页面。
     */
    protected void onHideFaceView() {
        vMultMediaLayout.setVisibility(View.GONE);
    }

    /**
     * @Description: 隐藏图片和文件。
     */
    protected void onHideMediaView() {
        vFilesLayout.setVisibility(View.GONE);
    }

    @Override
    public void onEmojiSelected(String key) {
        // "/DEL" deletes as a backspace key press would. Any other key becomes an emoji span
        // through MoonUtil and is appended at the end of the text.
        Editable mEditable = vIMEditMsg.getText();
        if (key.equals("/DEL")) {
            vIMEditMsg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = vIMEditMsg.getSelectionStart();
            vIMEditMsg.getSelectionEnd();
            if (start < 0) {
                start = 0;
            }
            SpannableString spannableString = MoonUtil.makeSpannableString(this,
                    key, 0.5f, 0);
            mEditable.append(spannableString);
        }
    }

    @Override
    public void onFileMediaSelected(int key) {
        // Out-of-range keys and entries with an unknown resId do nothing. Command.RESULT_bcard
        // is the request code for the card picker result.
        if (fileMediaList != null && fileMediaList.size() > key) {
            MultMediaEntry entry = fileMediaList.get(key);
            switch (entry.resId) {
                case R.drawable.media_image:
                    onHideMediaView();
                    showPhotoPop(0, 1, "0", vEmojiPager, PhotoCaptureMode.PhotoCapture_All);
                    break;
                case R.drawable.media_card:
                    onHideMediaView();
                    Intent card = new Intent(activity, BCardActivity.class);
                    startActivityForResult(card, Command.RESULT_bcard);
                    break;
            }
        }
    }

    /**
     * After the base class handles the chosen photos, their local paths are uploaded and sent.
     */
    @Override
    public void showImgWithPhoto(List<String> imgPathList, List<Bitmap> imgBitmapList) {
        super.showImgWithPhoto(imgPathList, imgBitmapList);
        onSendPicture(imgPathList);
    }

    /**
     * Copies into the existing list, so a caller's later changes to its own list do not reach this
     * one.
     */
    protected void setFileMediaList(List<MultMediaEntry> fileMediaList) {
        this.fileMediaList.clear();
        this.fileMediaList.addAll(fileMediaList);
    }

    /**
     * Returns false in both cases, so the audio button and the list still get their normal touch
     * handling. Touching the list closes both panels and the keyboard.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        int id = v.getId();
        switch (id) {
            case R.id.btn_talk_audio_bar:
                result = onAudioViewTouch(event);
                break;
            case R.id.imtalk_msg_listview:
                onHideFaceView();
                onHideMediaView();
                hideSoftInput(vIMEditMsg);
                break;
        }
        return result;
    }

    /**
     * Hold to record, release to send. Down starts the recorder and both handler loops. Up or
     * cancel stops them and sends the clip only when it is longer than 1000 ms.
     */
    protected boolean onAudioViewTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //开始录音
                if (!StorageUtil.isSDcardExist()) {
                    ToastUtil.showToast(this, "请插入sd卡");
                    break;
                }
                recordingView.setVisibility(View.VISIBLE);
                vIMBtnAudio.setText(R.string.diary_audio_ing);
                // 开始录音
                audioRecordHandler.sendEmptyMessage(AUDIO_WHAT_START_RECORD);
                // 开始计数
                Message mMessage = Message.obtain(audioRecordHandler, AUDIO_WHAT_COUNT_RECORD);
                mMessage.arg1 = 0;
                audioRecordHandler.sendMessage(mMessage);
                onStartRecording();
                audioStartTime = System.currentTimeMillis();
                LogUtil.i("AddWorkLog", "Start Recorder");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recordingView.setVisibility(View.GONE);
                if (!StorageUtil.isSDcardExist()) {
                    break;
                }
                onStopRecording();
                audioRecordHandler.sendMessage(Message.obtain(audioRecordHandler, AUDIO_WHAT_END_RECORD));
                vIMBtnAudio.setText(R.string.diary_push_audio);
                // Released after 800 ms, the clip is dropped with a toast. After 1500 ms with a
                // valid path, the clip is uploaded.
                if (System.currentTimeMillis() - audioStartTime <= minAudioLong) {// 不够长，则丢弃本次录音
                    mRecordAudioFileName = null;
                    mRecordAudioFilePath = null;
                    ToastUtil.showLongToast(this, "录音时间太短");
                } else if (mRecordAudioFilePath != null) {
                    onSendAudio(mRecordAudioFilePath);
                }
                break;
        }
        return false;
    }

    /**
     * 音频文件录制操作
     */
    private void onStartRecording() {
        try {
            mRecordAudioFilePath = getRecordAudioFileName();
            if (mRecordAudioFilePath != null) {
                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 声音来源为手机麦克风
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 录制的音频格式

                mRecorder.setOutputFile(mRecordAudioFilePath);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);// 音频编码方式
                mRecorder.prepare();
                mRecorder.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing is recorded: the recorder is freed and no file is sent on release.
            onReleaseRecorder();
            mRecordAudioFilePath = null;
            ToastUtil.showToast(this, "录制失败!");
        }
    }

    private void onStopRecording() {
        if (mRecorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, for example
                // when it is called right after start. The exception is caught here and the
                // recorder is released either way.
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            onReleaseRecorder();
        }
    }

    // 释放音频资源
    private void onReleaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    // 创建音频文件。
    private String getRecordAudioFileName() {
        // 默认放到sdcard下
        boolean hasSdcard = StorageUtil.isSDcardExist();
        if (!hasSdcard) {
            ToastUtil.showToast(this, "请插入sd卡!");
            return null;
        } else {
            mRecordAudioFileName = "farmworklogaudio.mp3";
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mRecordAudioFileName;
        }
    }

    /***
     * @Description: 录音处理
     */
    Handler audioRecordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUDIO_WHAT_START_RECORD:// 开始录制音频
                    if (mRecorder != null) {
                        int audioAmplitude = 0;
                        try {
                            // getMaxAmplitude throws if the recorder is not in a recording state.
                            // The ring then shows level 0.
                            audioAmplitude = mRecorder.getMaxAmplitude();
                        } catch (RuntimeException e) {
                            LogUtil.e("Recorder", "mMediaRecorder.getMaxAmplitude:", e);
                        }
                        if (recordingView != null) {
                            recordingView.mAudioRecorderRing.updateForegroundIVByAmplitude(audioAmplitude);
                        }
                        audioRecordHandler.sendEmptyMessageDelayed(AUDIO_WHAT_RESTART_RECORD, 100);
                    }
                    break;
                case AUDIO_WHAT_RESTART_RECORD:
                    if (recordingView != null) {
                        recordingView.mAudioRecorderRing.updateForegroundIVByAmplitude(0);
                    }
                    audioRecordHandler.sendEmptyMessageDelayed(AUDIO_WHAT_START_RECORD, 50);
                    break;
                case AUDIO_WHAT_END_RECORD:// 停止音频录制
                    audioRecordHandler.removeMessages(AUDIO_WHAT_START_RECORD);
                    audioRecordHandler.removeMessages(AUDIO_WHAT_RESTART_RECORD);
                    audioRecordHandler.removeMessages(AUDIO_WHAT_COUNT_RECORD);
                    break;
                case AUDIO_WHAT_COUNT_RECORD:// 录制时长
                    // arg1 is the elapsed seconds. For example, 0 shows 0 and schedules 1 a second
                    // later, and from 60 on the tip stays at 60.
                    int time = msg.arg1;
                    if (time >= MAX_MEDIARECORDER_DURATION)
                        time = MAX_MEDIARECORDER_DURATION;
                    if (recordingView != null) {
                        recordingView.tipView.setText(IMTalkBaseActivity.this.getString(R.string.audio_record_time, time));
                    }
                    Message mMessage = Message.obtain(audioRecordHandler, AUDIO_WHAT_COUNT_RECORD);
                    mMessage.arg1 = time + 1;
                    // The counter is rescheduled only while a recorder exists, so it stops by
                    // itself once the recorder is released.
                    if (mRecorder != null) {
                        audioRecordHandler.sendMessageDelayed(mMessage, 1000);
                    } else {
                        mMessage.arg1 = 0;
                    }
                    break;
            }
        }
    };

    /**
     * A pending message whose timeline is over 20000 ms old is marked failed by run_message.
     */
    private final long sendFailedDate = 20 * 1000; // 20s

    protected Handler mListHandler = new Handler();//监听Handler

    /**
     * Once posted to mListHandler, this scans MessageManager's history every 5 s. Each message is
     * handed back to the manager, and the list is redrawn if the history is non-empty.
     */
    protected Runnable run_message = new Runnable() {
        @Override
        public void run() {
            long currentime = System.currentTimeMillis();
            if (MessageManager.getInstance().getHistory().size() > 0) {
                for (Map.Entry<String, KxMessage> entryms : MessageManager.getInstance().getHistory().entrySet()) {
                    KxMessage mes = entryms.getValue();
                    // 超过20s未发送成功的消息标记为失败
                    if (mes.getTimeline() + sendFailedDate < currentime) {
                        mes.setReadmsg(1);
                    }
                    MessageManager.getInstance().sendMessageToManager(mes);
                }
                mChatListViewRefreshHandler.sendEmptyMessage(0);
            }
            // Reposts itself every 5 s whether or not the history was empty.
            mListHandler.postDelayed(run_message, 5 * 1000);
        }
    };//监听Runnable

    /**
     * Redraws the current ayChatData. It builds an adapter if none exists yet, reapplies the
     * group-name flag, and scrolls to the last row.
     */
    protected Handler mChatListViewRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (chatMsgViewAdapter == null) {
                chatMsgViewAdapter = new IMChatMsgViewAdapter(activity, ayChatData, IMTalkBaseActivity.this);
                getTListView().setAdapter(chatMsgViewAdapter);
            }
            chatMsgViewAdapter.setShowName(isGroupName);
            chatMsgViewAdapter.notifyDataSetChanged();//刷新
            getTListView().setSelection(getTListView().getCount() - 1);//自定义的上拉刷新ListView,设置集合位置
        }
    };//刷新Handler

    /**
     * Used after a history page loads. It ends the pull-to-refresh animation, then attaches a new
     * adapter over the same list with both display flags reapplied.
     */
    protected Handler mChatListViewReadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getTListView().onRefreshComplete(0);//自定义的上拉刷新ListView
            chatMsgViewAdapter = new IMChatMsgViewAdapter(activity, ayChatData, IMTalkBaseActivity.this);
            chatMsgViewAdapter.setShowName(isGroupName);
            chatMsgViewAdapter.setSystemShow(isSystemShow);
            getTListView().setAdapter(chatMsgViewAdapter);//自定义的上拉刷新ListView,设置Adapter
        }
    };//加载信息

    @Override
    public void onLoadMore() {
        onLoadMoreListView();
    }

    @Override
    public void onRefresh() {
        onRefreshListView();
    }

    /**
     * For example, pageStart 1 becomes 2 and page 2 is read. If it is null or empty, pageStart
     * returns to 1, so the next pull asks for page 2 again.
     */
    public void onRefreshListView() {
        //得到新的数据
        pageStart += 1;
        List<KxChatMsgEntity> list = onReadChatMsgListByPage(pageStart, pageCount);
        if (list == null || list.size() == 0) {
            pageStart -= 1;
        }

        if (list != null) {
            // 新读取的数据放在已有数据前面
            List<KxChatMsgEntity> msgList = new ArrayList<>();
            msgList.addAll(ayChatData);
            ayChatData.clear();
            ayChatData.addAll(list);
            ayChatData.addAll(msgList);
        }

        Collections.sort(ayChatData, new KxChatMsgEntity());//按时间戳排序
        mChatListViewReadHandler.sendEmptyMessage(0);
    }

    @Override
    public void onBlankSingleClick() {

    }

    @Override
    public void onBlankDoubleClick() {

    }

    @Override
    public void onSizeChanged() {

    }

    @Override
    public void onFinishInflate() {

    }

    @Override
    public void onItemClick(int position) {
        onItemClickMsg(position);
    }

    @Override
    public void onItemDeleteClick(int position) {
        onItemDeleteClickMsg(position);
    }

    @Override
    public void OnItemReSendMsgClick(int position) {//重发消息
        // On confirm, the stored message gets readmsg 0 and the current time as its timeline,
        // which restarts the 20 s failure window in run_message. Msgtype "2" goes out as a group
        // message, and anything else as a normal one.
        final KxChatMsgEntity entity = ayChatData.get(position);
        if (entity != null) {
            final AlertDialogBase alertDialogBase = new AlertDialogBase(this);
            alertDialogBase.setMessage("是否重发该消息？");
            alertDialogBase.setTitle(R.string.dialog_text_title);
            alertDialogBase.addPositiveButton(getString(R.string.dialog_text_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogBase.dismiss();
                    long timeline = System.currentTimeMillis();
                    String msgkey = entity.getMsgkey();
                    KxMessage mes = MessageManager.getInstance().getMessage(msgkey);
                    mes.setReadmsg(0);
                    mes.setTimeline(timeline);

                    MessageManager.getInstance().sendMessageToManager(mes);

                    //ListView 刷新
                    mChatListViewRefreshHandler.sendEmptyMessage(0);

                    if ("2".equals(mes.getMsgtype())) {
                        KxRequestDataBase.sendDataByGroupTalk(mes.toString());
                    } else {
                        KxRequestDataBase.sendDataByNormalTalk(mes.toString());
                    }
                }
            });
            alertDialogBase.addNegativeButton(getString(R.string.dialog_text_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogBase.dismiss();
                }
            });

            alertDialogBase.setCancelable(false);
            alertDialogBase.show();
        }
    }

    /**
     * Returns 1 when more than five minutes separate nowtime from lastMsgTime. A gap of 301000 ms
     * gives 1; a gap of exactly 300000 gives 0.
     */
    protected int isShowTimeTip(long nowtime) {
        return (nowtime - lastMsgTime) > FIVE_MINS ? 1 : 0;
    }

    /**
     * @Description: *获取List<KxChatMsgEntity> 如果pageStart == 1 为第一次进入
     *               pageCount 设定取几条 不建议过多
     */
    public abstract List<KxChatMsgEntity> onReadChatMsgListByPage(int pageStart, int pageCount);

    /**
     * @Description: *发送消息
     */
    public abstract void onSendChatMsg(String content, long time, int from);

    /**
     * @Description: *刷新最新的信息
     */
    public abstract void onLoadMoreListView();

    /**
     * @Description: *返回true显示后台菜单
     */
    public abstract boolean isShowCusMenu();

    /**
     * @Description: List点击事件
     */
    public abstract void onItemClickMsg(int position);

    /**
     * @Description: List删除事件
     */
    public abstract void onItemDeleteClickMsg(int position);

    /**
     * @Description: *Header点击
     */
    public abstract void rightBtnClick();

    /**
     * @Description: 上传图片 成功后走到showImgWithPhoto 跳转到此方法
     */
    protected void onSendPicture(List<String> imgPathList) {
        if (imgPathList == null || imgPathList.size() <= 0) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = KxRequestDataHttp.getRequestByUploadImage(imgPathList, Request.RequestType.Request_HttpFileDEF);
                Response response = HttpUtil.sendData(request);
                if (response != null) {
                    _sCurrPicPath = (String) response.get("data");
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtil.isEmpty(_sCurrPicPath)) {
                            onSendChatMsg(_sCurrPicPath, TimeUtil.getNow_millisecond(), 3);
                            _sCurrPicPath = null;
                        }
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * @Description: 上传音频，成功后发送播放路径
     */
    public void onSendAudio(String audioUrl) {
        // Uploads the file at mRecordAudioFilePath on a background thread. The returned "data"
        // path is sent on the UI thread with from 1 and then cleared, and nothing is sent if the
        // upload gives no path.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> uploadFileList = new ArrayList<>();
                uploadFileList.add(mRecordAudioFilePath);
                Request request = KxRequestDataHttp.getRequestByUploadAudio(uploadFileList, Request.RequestType.Request_HttpFileDEF);
                Response response = HttpUtil.sendData(request);
                if (response != null) {
                    mRecordAudioUrl = (String) response.get("data");
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtil.isEmpty(mRecordAudioUrl)) {
                            onSendChatMsg(mRecordAudioUrl, TimeUtil.getNow_millisecond(), 1);
                            mRecordAudioUrl = null;
                        }
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Back first closes an open emoji or media panel and returns true without leaving. Only when
     * neither panel is open does the base class decide.
     */
    @Override
    protected boolean onReturnBack() {
        boolean isBack = true;
        if (vMultMediaLayout.getVisibility() == View.VISIBLE) {
            onHideFaceView();
        } else if (vFilesLayout.getVisibility() == View.VISIBLE) {
            onHideMediaView();
        } else {
            isBack = super.onReturnBack();
        }
        return isBack;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isIntercept = false;
        // A back key-down that closes a panel is consumed. Every other key goes to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (vMultMediaLayout.getVisibility() == View.VISIBLE) {
                onHideFaceView();
                isIntercept = true;
            } else if (vFilesLayout.getVisibility() == View.VISIBLE) {
                onHideMediaView();
                isIntercept = true;
            }
        }
        if (isIntercept) {
            return isIntercept;
        }
        return super.onKeyDown(keyCode, event);
    }
}

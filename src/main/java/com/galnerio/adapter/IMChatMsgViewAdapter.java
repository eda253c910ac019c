/*
 * Binds chat message entities to list rows. Each row gets an incoming (left) or outgoing (right)
 * bubble layout, filled by media type: emoji text, audio with a playback animation, an image, or a
 * template, card or order panel parsed from JSON content. getView first resets the visibility,
 * background and layout params of the media widgets, because recycled views keep the previous
 * row's state; the onDeal helpers then widen and restyle the bubble when their JSON parses. Audio
 * keeps one MediaPlayer in mPlayer, and a background thread posts animation frames to
 * imgViewHandler until a stop message clears isPool. Taps on avatars, images and panels open
 * contact, gallery or web screens, and long-pressing the resend button reports the row position to
 * the adapter listener.
 */
package com.galnerio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briribex.common.conn.JsonTools;
import com.briribex.common.multicard.ImageLoadListener;
import com.briribex.common.multicard.StorageUtil;
import com.briribex.common.util.MessageManager;
import com.briribex.common.util.ScreenUtil;
import com.briribex.common.util.StringUtil;
import com.briribex.common.util.TimeUtil;
import com.briribex.common.util.emoji.MoonUtil;
import com.briribex.data.bean.KxChatModelBean;
import com.briribex.data.bean.KxChatMsgEntity;
import com.briribex.data.bean.KxFriend;
import com.briribex.data.bean.KxMember;
import com.briribex.data.localdata.KxAppDBRecordMsg;
import com.galnerio.R;
import com.galnerio.activity.im.ContactMemberInfoActivity;
import com.galnerio.activity.web.OpenWebActivity;
import com.galnerio.data.bean.SystemInfoBean;
import com.galnerio.ui.widget.photosgallery.PhotosGalleryActivity;

import java.util.List;

/**
 * IM会话聊天消息适配器
 */
public class IMChatMsgViewAdapter extends AdapterBase {

    /**
     * The single player shared by all rows: onStartPlayAudio replaces it, and onReleasePlayer
     * releases it and sets it back to null, so null means nothing is loaded.
     */
    private MediaPlayer mPlayer = null;

    private boolean mIsStartPlayAudio = true;
    /**
     * When true, getView makes the sender name view visible and fills it; set through setShowName
     * and read on each later bind.
     */
    private boolean isGroup = false;
    /**
     * Loop flag for the animation thread. The thread started in onStartPlayAudio sets it true and
     * keeps posting frames until the handler's stop cases 98 and 99 set it false, so it is written
     * from both threads.
     */
    private boolean isPool = false;
    /**
     * When true, incoming rows other than media type 6 use the system-info background instead of
     * the left bubble; set through setSystemShow.
     */
    private boolean isSystem = false;
    /**
     * The running animation thread; the handler's stop cases clear isPool only while this is
     * non-null, then set it back to null.
     */
    private Thread thread;

    public IMChatMsgViewAdapter(Context mContext, List<?> items,
                                IAdapterListener adapterListener) {
        super(mContext, items, adapterListener);
    }

    /**
     * Uses the row position as the id, so a row's id changes when items are inserted or removed
     * above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Takes effect on the next getView of each row, since isGroup is only read while binding.
     */
    public void setShowName(boolean show) {
        isGroup = show;
    }

    public void setSystemShow(boolean issystem) {
        isSystem = issystem;
    }

    /**
     * Returns 0 when getMsgType is true (left layout) and 1 otherwise, so the list only hands
     * getView a recycled view inflated from the same layout; an incoming row never receives a
     * right-bubble view. Values must stay in 0..getViewTypeCount()-1.
     */
    @Override
    public int getItemViewType(int position) {
        KxChatMsgEntity entity = (KxChatMsgEntity) items.get(position);
        return entity.getMsgType() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching the 0 and 1 returned by getItemViewType.
        return 2;
    }

    /**
     * Builds or reuses a row, then binds time, send state, avatar, name, bubble style, size and
     * media content in that order. The order matters because the helpers called from the
     * media-type switch override the background and width set earlier.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final KxChatMsgEntity entity = (KxChatMsgEntity) items.get(position);
        // Captured by the click listeners below, so each listener keeps the side of the row it was
        // bound for.
        final boolean isComMsg = entity.getMsgType();
        ViewHolder viewHolder;
        // Inflates only when nothing is recycled; choosing the layout by isComMsg agrees with
        // getItemViewType, so a reused view is already the right side.
        if (view == null) {
            if (isComMsg) {
                view = mInflater.inflate(R.layout.item_msg_text_left, null);
            } else {
                view = mInflater.inflate(R.layout.item_msg_text_right, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.parentView = view.findViewById(R.id.chat_bg_layout);
            viewHolder.tvSendTime = (TextView) view
                    .findViewById(R.id.tv_sendtime);
            viewHolder.tvname = (TextView) view.findViewById(R.id.chat_name);
            viewHolder.tvContent = (TextView) view
                    .findViewById(R.id.tv_chatcontent);
            viewHolder.tvicon = (ImageView) view.findViewById(R.id.iv_userhead);
            viewHolder.isComMsg = isComMsg;
            viewHolder.imContent = (ImageView) view
                    .findViewById(R.id.im_chatcontent);
            viewHolder.imAudio = (ImageView) view
                    .findViewById(R.id.audio_chatcontent);
            viewHolder.resendBtn = (Button) view.findViewById(R.id.chatMessageAlert);
            viewHolder.sendBar = (ProgressBar) view.findViewById(R.id.chat_progressBar);
            viewHolder.lvModelSingle = (RelativeLayout) view.findViewById(R.id.im_chat_model_layout_1);
            viewHolder.lvModelMore = (LinearLayout) view.findViewById(R.id.im_chat_model_layout_2);
            viewHolder.lvModelMoreOtherView = (LinearLayout) view.findViewById(R.id.im_chat_model_layout_2_othermodel);
            viewHolder.tvModelSingleTitle = (TextView) view.findViewById(R.id.im_chat_model_layout_1_titleview);
            viewHolder.tvModelSingleDesc = (TextView) view.findViewById(R.id.im_chat_model_layout_1_descview);
            viewHolder.imgModelSingleView = (ImageView) view.findViewById(R.id.im_chat_model_layout_1_imgview);
            viewHolder.imgModelMoreBig = (ImageView) view.findViewById(R.id.im_chat_model_layout_2_bigimg);
            viewHolder.imgAudioRead = (ImageView) view.findViewById(R.id.audio_read);
            viewHolder.lvModeCard = (LinearLayout) view.findViewById(R.id.im_chat_bcard_layout);
            viewHolder.imgModeCard = (ImageView) view.findViewById(R.id.im_chat_bcard_icon);
            viewHolder.tvModeName = (TextView) view.findViewById(R.id.im_chat_bcard_name);
            viewHolder.tvModeCode = (TextView) view.findViewById(R.id.im_chat_bcard_code);
            viewHolder.lvModeCommodity = (LinearLayout) view.findViewById(R.id.im_chat_commodity_layout);
            viewHolder.imgModeCommodityIcon = (ImageView) view.findViewById(R.id.im_chat_commodity_icon);
            viewHolder.tvModeCommodityTitle = (TextView) view.findViewById(R.id.im_chat_commodity_title);
            viewHolder.tvModeCommodityPrice = (TextView) view.findViewById(R.id.im_chat_commodity_price);
            // The holder is stored as the view's tag so later binds of a recycled view skip all
            // findViewById lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        viewHolder.tvSendTime.setText(TimeUtil
                .getDateTimeStringForChat(entity.getDate()));
        String msgkey = entity.getMsgkey();
        // Only messages MessageManager holds under this key show a send indicator: readmsg 1 shows
        // the resend button and any other value shows the progress bar, while untracked keys hide
        // both.
        if (MessageManager.getInstance().isContain(msgkey)) {
            if (MessageManager.getInstance().getMessage(msgkey).getReadmsg() == 1) {
                viewHolder.resendBtn.setVisibility(View.VISIBLE);
                viewHolder.sendBar.setVisibility(View.GONE);
            } else {
                viewHolder.resendBtn.setVisibility(View.GONE);
                viewHolder.sendBar.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.resendBtn.setVisibility(View.GONE);
            viewHolder.sendBar.setVisibility(View.GONE);
        }
        // A bitmap cached on the entity is used first so scrolling back does not reload it;
        // otherwise the icon URL is loaded with user_default as placeholder, and with no URL the
        // default is set as background.
        if (entity.getCacheBitmap() != null) {
            viewHolder.tvicon.setImageBitmap(entity.getCacheBitmap());
        } else if (entity.getIcon() != null) {
            StorageUtil.showNormalImgWithStroage(mContext, entity.getIcon(),
                    viewHolder.tvicon, false, mContext.getResources()
                            .getDrawable(R.drawable.user_default), false, new ImageLoadListener() {
                        @Override
                        public void onLoadStart() {
                        }

                        // Stores the loaded bitmap on the entity for later binds; a null result
                        // clears the cache so the next bind loads again.
                        @Override
                        public void onLoadComplete(Bitmap mBitmap) {
                            if (mBitmap != null) {
                                entity.setCacheBitmap(mBitmap);
                            } else {
                                entity.setCacheBitmap(null);
                            }
                        }
                    });
        } else {
            // Clears any bitmap left from the recycled row so it does not cover the default
            // background.
            viewHolder.tvicon.setImageDrawable(null);
            viewHolder.tvicon.setBackgroundResource(R.drawable.user_default);
        }
        viewHolder.tvicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Incoming avatars with a user id open the contact screen with a KxMember built
                // from the entity, passed as its toString() under "recentperson_url"; outgoing
                // avatars with an icon open the gallery instead.
                if (isComMsg) {
                    // 左边，需要点击事件
                    if (!StringUtil.isEmpty(entity.getUserid())) {
                        KxMember ui = new KxMember();
                        ui.setMemberid(Integer.parseInt(entity.getUserid()));
                        ui.setHeadurl(entity.getIcon());
                        ui.setNickname(entity.getName());
                        Intent intent = new Intent(mContext,
                                ContactMemberInfoActivity.class);
                        intent.putExtra("recentperson_url", ui.toString());
                        mContext.startActivity(intent);
                    }
                } else {
                    if (!StringUtil.isEmpty(entity.getIcon())) {
                        Intent intent = new Intent(mContext,
                                PhotosGalleryActivity.class);
                        String icon = entity.getIcon();
                        // Wraps the single URL in an array-style string, e.g. icon a.jpg becomes
                        // ["a.jpg"], which is the form the gallery extra takes here.
                        intent.putExtra("tab_bigpic_url", String.format(
                                "[\"%s\"]", icon));

                        mContext.startActivity(intent);
                    }
                }
            }
        });
        // The name is shown only in group mode; the null check covers a layout without a chat_name
        // view, since findViewById then returns null.
        if (isGroup && viewHolder.tvname != null) {
            if (viewHolder.tvname.getVisibility() == View.GONE) {
                viewHolder.tvname.setVisibility(View.VISIBLE);
            }
            String name = entity.getName();
            viewHolder.tvname.setText(name);
        }
        // modecard
        viewHolder.lvModeCard.setVisibility(View.GONE);
        // These resets undo what the previous row bound into a recycled view; the media-type
        // switch below then shows only what its type needs. Audio type 1 shows imAudio and image
        // type 3 shows imContent.
        viewHolder.imAudio
                .setVisibility((entity.getMediatype() == 1) ? View.VISIBLE
                        : View.GONE);
        viewHolder.imContent
                .setVisibility((entity.getMediatype() == 3) ? View.VISIBLE
                        : View.GONE);
        // The text view is hidden for media types 1, 3, 5, 6, 7, 8 and 9 and shown for all others,
        // which is how type 0 and the default branch display text; e.g. type 2 reaches default and
        // is shown.
        viewHolder.tvContent
                .setVisibility((entity.getMediatype() == 3
                        || entity.getMediatype() == 1
                        || entity.getMediatype() == 5
                        || entity.getMediatype() == 6
                        || entity.getMediatype() == 7
                        || entity.getMediatype() == 8
                        || entity.getMediatype() == 9) ? View.GONE
                        : View.VISIBLE);
        viewHolder.lvModelSingle.setVisibility(View.GONE);
        viewHolder.lvModelMore.setVisibility(View.GONE);
        // Type 6 gets no bubble background (resource 0 removes it); onDealModeCard may then set
        // dialog_bg when the card parses.
        if (entity.getMediatype() != 6) {
            viewHolder.parentView
                    .setBackgroundResource(isComMsg ? R.drawable.msg_text_left
                            : R.drawable.msg_text_right);
        } else {
            viewHolder.parentView
                    .setBackgroundResource(0);
        }

        // 设置系统消息的样式
        if (isSystem) {
            if (viewHolder.tvicon != null) {
            }

            // In system mode, incoming rows other than type 6 switch to the system-info background
            // while outgoing rows keep the right bubble.
            if (entity.getMediatype() != 6) {
                viewHolder.parentView
                        .setBackgroundResource(isComMsg ? R.drawable.shape_systeminfo_bg
                                : R.drawable.msg_text_right);
            } else {
                viewHolder.parentView
                        .setBackgroundResource(0);
            }
        }

        // 设置宽度和位置
        RelativeLayout.LayoutParams parentLayoutParams = (RelativeLayout.LayoutParams) viewHolder.parentView.getLayoutParams();
        // Width and margins are reset on every bind because onDealModelData and
        // onDealModeCommodity set MATCH_PARENT on this same layout object, which a recycled view
        // would keep. Incoming rows get the left margin, outgoing rows the right one.
        parentLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        parentLayoutParams.leftMargin = isComMsg ? ScreenUtil.px2dip(40.0F) : 0;
        parentLayoutParams.rightMargin = isComMsg ? 0 : ScreenUtil.px2dip(40.0F);
        viewHolder.parentView.setLayoutParams(parentLayoutParams);

        // The unread mark appears only for incoming audio (type 1) whose unread value is 0; every
        // other row hides it.
        if (entity.getMsgType()) {
            if (entity.getMediatype() == 1) {
                if (entity.getUnread() == 0) {
                    viewHolder.imgAudioRead.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imgAudioRead.setVisibility(View.GONE);
                }
            } else {
                viewHolder.imgAudioRead.setVisibility(View.GONE);
            }
        } else {
            viewHolder.imgAudioRead.setVisibility(View.GONE);
        }
        // 设置消息内容
        switch (entity.getMediatype()) {
            // Type 0 and the default branch render the same way: MoonUtil builds a spannable from
            // the content for the text view.
            case 0:
                SpannableString spannableString = MoonUtil.makeSpannableString(mContext, entity.getContent(), 0.5f, 0);
                viewHolder.tvContent.setText(spannableString);
                break;
            case 1:
                // 音频
                StorageUtil.cacheFileWithStorage(mContext,
                        entity.getContent(), viewHolder.imAudio);
                // The click reads the audio path from the view's tag. With a non-empty path it
                // marks the entity read in memory and in KxAppDBRecordMsg, refreshes the list so
                // the unread mark goes away, then stops any current player and starts this one; a
                // null or empty tag does nothing.
                viewHolder.imAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = v.getTag();
                        if (tag != null) {
                            String audioUrl = (String) tag;
                            if (!StringUtil.isEmpty(audioUrl)) {

                                entity.setUnread(1);
                                KxAppDBRecordMsg.newInstance()
                                        .modifyMsgReadStatus(entity.getMessageid(),
                                                entity.getMsgkey());
                                notifyDataSetChanged();
                                // A null view stops and releases the current player without
                                // posting an animation stop message.
                                onStopPlayAudio(null, isComMsg);
                                onStartPlayAudio(audioUrl, v, isComMsg);
                            }
                        }
                    }
                });
                break;
            // The content is the image URL: a bitmap cached on the entity by an earlier load is
            // reused, otherwise it is loaded and cached by the listener below.
            case 3:
                // 图片
                if (entity.getCacheBitmap2() != null) {
                    viewHolder.imContent.setImageBitmap(entity.getCacheBitmap2());
                } else {
                    StorageUtil.showNormalImgWithStroage(mContext, entity.getContent(), viewHolder.imContent, true,
                            mContext.getResources().getDrawable(R.drawable.user_default), false, new ImageLoadListener() {
                                @Override
                                public void onLoadStart() {
                                }

                                @Override
                                public void onLoadComplete(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        entity.setCacheBitmap2(bitmap);
                                    } else {
                                        entity.setCacheBitmap2(null);
                                    }
                                }
                            });
                }
                // The URL is kept as the tag so the click opens the gallery with this row's image,
                // wrapped as a one-element array string like the avatar.
                viewHolder.imContent.setTag(entity.getContent());
                viewHolder.imContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String strUrl = (String) v.getTag();
                        Intent intent = new Intent(mContext,
                                PhotosGalleryActivity.class);
                        intent.putExtra("tab_bigpic_url", String.format(
                                "[\"%s\"]", strUrl));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 5:
                // 自定义模板消息
                onDealModelData(viewHolder, entity.getContent(), isComMsg);
                break;
            case 6:
                // 名片消息
                onDealModeCard(viewHolder, entity.getContent(), isComMsg);
                break;
            // Types 7, 8 and 9 share one handler and all render through the single-item panel.
            case 7:
            case 8:
            case 9:
                // 商品消息 || 订单信息 || 投递订单消息
                onDealModeCommodity(viewHolder, entity.getContent(), isComMsg);
                break;
            default:
                //文字
                SpannableString spannableText = MoonUtil.makeSpannableString(mContext, entity.getContent(), 0.5f, 0);
                viewHolder.tvContent.setText(spannableText);
                break;
        }

        // Long-pressing the resend button reports this row's position to the listener; returning
        // false leaves the event unconsumed.
        viewHolder.resendBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (adapterListener != null) {
                    adapterListener.OnItemReSendMsgClick(position);
                }
                return false;
            }
        });

        return view;
    }

    /**
     * 处理订单信息、商品消息
     */
    private void onDealModeCommodity(ViewHolder viewHolder, String modelContent, boolean isComMsg) {
        // Parses the content as a SystemInfoBean; when parsing gives null the row keeps the bubble
        // from getView and shows no panel.
        SystemInfoBean bean = JsonTools.getBean(modelContent, SystemInfoBean.class);
        if (bean != null) {
            // 设置宽度、位置
            RelativeLayout.LayoutParams parentLayoutParams = (RelativeLayout.LayoutParams) viewHolder.parentView.getLayoutParams();
            // Widens the bubble to full width with the same side margins and a dialog background,
            // overriding what getView set.
            parentLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            parentLayoutParams.leftMargin = isComMsg ? ScreenUtil.px2dip(40.0F) : 0;
            parentLayoutParams.rightMargin = isComMsg ? 0 : ScreenUtil.px2dip(40.0F);
            viewHolder.parentView.setLayoutParams(parentLayoutParams);
            viewHolder.parentView.setBackgroundResource(R.drawable.dialog_bg);

            // 订单标题
            viewHolder.lvModelSingle.setVisibility(View.VISIBLE);
            viewHolder.tvModelSingleTitle.setText(bean.getTitle());
            viewHolder.tvModelSingleDesc.setText(bean.getDescribe());
            StorageUtil.showNormalImgWithStroage(mContext, bean.getImgpath(), viewHolder.imgModelSingleView, false,
                    mContext.getResources().getDrawable(R.drawable.user_default), false);
            // The bean URL becomes the tag that actionCommodityClick reads to open the web page.
            viewHolder.lvModelSingle.setTag(bean.getUrl());
            viewHolder.lvModelSingle.setOnClickListener(actionCommodityClick);
        }
    }

    /**
     * 名片对象
     */
    private void onDealModeCard(ViewHolder viewHolder, String modelContent, boolean isComMsg) {
        // Parses the card as a KxFriend; the width stays at getView's WRAP_CONTENT and only
        // margins and background change.
        KxFriend friend = JsonTools.getBean(modelContent, KxFriend.class);
        if (friend != null) {
            // 设置宽度、位置
            RelativeLayout.LayoutParams parentLayoutParams = (RelativeLayout.LayoutParams) viewHolder.parentView.getLayoutParams();
            parentLayoutParams.leftMargin = isComMsg ? ScreenUtil.px2dip(40.0F) : 0;
            parentLayoutParams.rightMargin = isComMsg ? 0 : ScreenUtil.px2dip(40.0F);
            viewHolder.parentView.setLayoutParams(parentLayoutParams);
            viewHolder.parentView.setBackgroundResource(R.drawable.dialog_bg);

            // 名片信息
            viewHolder.lvModeCard.setVisibility(View.VISIBLE);
            StorageUtil.showNormalImgWithStroage(mContext, friend.getHeadurl(), viewHolder.imgModeCard, false,
                    mContext.getResources().getDrawable(R.drawable.user_default), false);
            viewHolder.tvModeName.setText(friend.getNickname());
            viewHolder.tvModeCode.setText(friend.getUserid());
            // The friend's toString() is stored as the tag, and actionCardClick parses it back
            // with JsonTools.getBean to build the contact extra.
            viewHolder.lvModeCard.setTag(friend.toString());
            viewHolder.lvModeCard.setOnClickListener(actionCardClick);
        }
    }

    /**
     * 处理自定义模板消息
     */
    private void onDealModelData(ViewHolder viewHolder, String modelContent, boolean isComMsg) {
        // Parses a list of template items. Null leaves the bubble as getView set it; an empty list
        // restyles the bubble but shows neither panel, since neither size branch matches.
        List<KxChatModelBean> kxChatModelBeans = JsonTools.getBeanList(modelContent, KxChatModelBean.class);
        if (kxChatModelBeans != null) {
            // 设置宽度、位置
            RelativeLayout.LayoutParams parentLayoutParams = (RelativeLayout.LayoutParams) viewHolder.parentView.getLayoutParams();
            parentLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            parentLayoutParams.leftMargin = isComMsg ? ScreenUtil.px2dip(40.0F) : 0;
            parentLayoutParams.rightMargin = isComMsg ? 0 : ScreenUtil.px2dip(40.0F);
            viewHolder.parentView.setLayoutParams(parentLayoutParams);
            viewHolder.parentView.setBackgroundResource(R.drawable.dialog_bg);

            // One item fills the single panel with title, description, thumbnail and its action
            // URL as tag; more items use the multi panel.
            if (kxChatModelBeans.size() == 1) {
                KxChatModelBean marketActiveItemBean = kxChatModelBeans
                        .get(0);
                viewHolder.lvModelSingle.setVisibility(View.VISIBLE);
                viewHolder.tvModelSingleTitle.setText(marketActiveItemBean
                        .getTitle());
                viewHolder.tvModelSingleDesc.setText(marketActiveItemBean
                        .getDescription());
                StorageUtil.showNormalImgWithStroage(mContext,
                        marketActiveItemBean.getThumbimg(),
                        viewHolder.imgModelSingleView,
                        false, mContext.getResources().getDrawable(
                                R.drawable.user_default), false);
                viewHolder.lvModelSingle.setTag(marketActiveItemBean
                        .getActionurl());
                viewHolder.lvModelSingle.setOnClickListener(actionUrlClick);
            } else if (kxChatModelBeans.size() > 1) {
                viewHolder.lvModelMore.setVisibility(View.VISIBLE);
                // Rows added by an earlier bind of this recycled view are removed first, otherwise
                // they would pile up on each scroll.
                viewHolder.lvModelMoreOtherView.removeAllViews();
                for (int i = 0; i < kxChatModelBeans.size(); i++) {
                    KxChatModelBean kxChatModelBean = kxChatModelBeans
                            .get(i);
                    // With three items, item 0 goes to the big image and items 1 and 2 each
                    // inflate a title-and-thumbnail row tagged with its action URL and appended
                    // under it.
                    if (i == 0) {
                        viewHolder.imgModelMoreBig
                                .setTag(kxChatModelBean
                                        .getActionurl());
                        StorageUtil.showNormalImgWithStroage(mContext,
                                kxChatModelBean.getThumbimg(),
                                viewHolder.imgModelMoreBig,
                                false, mContext.getResources()
                                        .getDrawable(R.drawable.user_default),
                                false);
                    } else {
                        View currentView = mInflater.inflate(
                                R.layout.item_chat_model_layout_othermodel,
                                null);
                        TextView titleText = (TextView) currentView
                                .findViewById(R.id.item_chat_model_layout_othermodel_title);
                        ImageView imageView = (ImageView) currentView
                                .findViewById(R.id.item_chat_model_layout_othermodel_img);
                        titleText.setText(kxChatModelBean
                                .getTitle());
                        StorageUtil.showNormalImgWithStroage(mContext,
                                kxChatModelBean.getThumbimg(),
                                imageView, false,
                                mContext.getResources().getDrawable(
                                        R.drawable.user_default), true);
                        currentView
                                .setTag(kxChatModelBean
                                        .getActionurl());
                        currentView
                                .setOnClickListener(actionUrlClick);
                        viewHolder.lvModelMoreOtherView
                                .addView(currentView);
                    }
                }
                // The big image shares actionUrlClick and opens item 0's URL from its tag.
                viewHolder.imgModelMoreBig
                        .setOnClickListener(actionUrlClick);
            }
        }
    }

    /**
     * 开始播放音频
     */
    private void onStartPlayAudio(String audioUrl, final View v,
                                  final boolean left) {
        // A null or empty URL does nothing, leaving mPlayer as it was.
        if (!StringUtil.isEmpty(audioUrl)) {
            try {
                // A fresh player is created on each start; the click handler stops the previous
                // one first through onStopPlayAudio.
                mPlayer = new MediaPlayer();
                mPlayer.reset();
                mPlayer.setDataSource(audioUrl);
                // On completion the animation is stopped and the player stopped and released
                // through onStopPlayAudio.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        onStopPlayAudio(v, left);
                        mIsStartPlayAudio = !mIsStartPlayAudio;
                    }
                });
                // prepare() is synchronous, so the source is loaded on the calling thread before
                // start().
                mPlayer.prepare();
                mPlayer.start();
                if (v != null) {
                    // Posts a frame every 300 ms with step cycling 0, 1, 2: left rows send what 1,
                    // 2, 3 and right rows 4, 5, 6, so a left row shows frames a, b, c, a and
                    // repeats every 900 ms. The thread only posts messages; imgViewHandler changes
                    // the image on its own thread.
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            isPool = true;
                            int step = 0;
                            while (isPool) {
                                Message mes = imgViewHandler.obtainMessage(
                                        (left ? step + 1 : step + 4), v);
                                imgViewHandler.sendMessage(mes);
                                try {
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (step < 2) {
                                    step++;
                                } else {
                                    step = 0;
                                }
                            }

                        }
                    });
                    thread.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                onReleasePlayer();
            }
        }
    }

    /**
     * 停止播放音频
     */
    private void onStopPlayAudio(View v, boolean left) {
        // With a view, posts 98 for left or 99 for right so the handler ends the animation loop
        // and shows the final frame.
        if (v != null) {
            Message mes = imgViewHandler.obtainMessage(
                    (left ? 98 : 99), v);
            imgViewHandler.sendMessage(mes);
        }
        // Stops, then releases; onReleasePlayer sets the field to null, so a second call finds no
        // player and does nothing.
        if (mPlayer != null) {
            mPlayer.stop();
            onReleasePlayer();
        }
    }

    /**
     * 释放播放器
     */
    private void onReleasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Created with the Looper of the thread that builds the adapter, so every animation frame
     * change runs there. Messages whose obj is not an ImageView are ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler imgViewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                if (msg.obj instanceof ImageView) {
                    ImageView img = (ImageView) msg.obj;
                    switch (msg.what) {
                        case 1:
                            img.setImageResource(R.drawable.audio_chat_left_a);
                            break;
                        case 2:
                            img.setImageResource(R.drawable.audio_chat_left_b);
                            break;
                        case 3:
                            img.setImageResource(R.drawable.audio_chat_left_c);
                            break;
                        case 4:
                            img.setImageResource(R.drawable.audio_chat_right_a);
                            break;
                        case 5:
                            img.setImageResource(R.drawable.audio_chat_right_b);
                            break;
                        case 6:
                            img.setImageResource(R.drawable.audio_chat_right_c);
                            break;
                        // Clearing isPool ends the running animation thread's loop after its
                        // current sleep; the final c frame is then shown for the left side, and
                        // likewise for the right side in case 99.
                        case 98:
                            // 左面播放完成后停止动画
                            if (thread != null) {
                                isPool = false;
                                thread = null;
                            }
                            img.setImageResource(R.drawable.audio_chat_left_c);
                            break;
                        case 99:
                            // 右面播放完成后停止动画
                            if (thread != null) {
                                isPool = false;
                                thread = null;
                            }
                            img.setImageResource(R.drawable.audio_chat_right_c);
                            break;
                    }
                }
            }
        }
    };

    /**
     * Holds the views found once per inflated row; both layouts are read with the same ids, so a
     * field is null when a layout lacks that id.
     */
    static class ViewHolder {
        private View parentView;
        public TextView tvSendTime;
        public TextView tvname;
        public TextView tvContent;
        public ImageView tvicon;
        public boolean isComMsg = true;
        public ImageView imContent;
        public ImageView imAudio;
        public Button resendBtn;
        public ProgressBar sendBar;
        public RelativeLayout lvModelSingle;
        public LinearLayout lvModelMore;
        public TextView tvModelSingleTitle;
        public TextView tvModelSingleDesc;
        public ImageView imgModelSingleView;
        public ImageView imgModelMoreBig;
        public LinearLayout lvModelMoreOtherView;
        public ImageView imgAudioRead;
        public LinearLayout lvModeCard;
        private ImageView imgModeCard;
        private TextView tvModeName;
        private TextView tvModeCode;
        private LinearLayout lvModeCommodity;
        private ImageView imgModeCommodityIcon;
        private TextView tvModeCommodityTitle;
        private TextView tvModeCommodityPrice;
    }

    /**
     * 跳转到链接:web
     */
    View.OnClickListener actionUrlClick = new View.OnClickListener() {
        // Shared by all template panels: opens OpenWebActivity with the tag string as "ec_url"; a
        // null or empty tag does nothing.
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                String actionurl = (String) tag;
                if (!StringUtil.isEmpty(actionurl)) {
                    Intent intent = new Intent(mContext,
                            OpenWebActivity.class);
                    intent.putExtra("ec_url", actionurl);
                    mContext.startActivity(intent);
                }
            }
        }
    };

    /**
     * 跳转到名片
     */
    View.OnClickListener actionCardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the friend string stored by onDealModeCard; unlike the avatar click, this
            // also passes "iscard" as true to the contact screen.
            String tag = (String) v.getTag();
            if (tag != null) {
                KxFriend friend = JsonTools.getBean(tag, KxFriend.class);
                KxMember ui = new KxMember();
                ui.setMemberid(Integer.parseInt(friend.getUserid()));
                ui.setHeadurl(friend.getHeadurl());
                ui.setNickname(friend.getNickname());
                Intent intent = new Intent(mContext,
                        ContactMemberInfoActivity.class);
                intent.putExtra("recentperson_url", ui.toString());
                intent.putExtra("iscard", true);
                mContext.startActivity(intent);
            }
        }
    };
    /**
     * 跳转到链接:订单、消息详情
     */
    View.OnClickListener actionCommodityClick = new View.OnClickListener() {
        // Same flow as actionUrlClick, but reads the order or commodity URL that
        // onDealModeCommodity stored as the tag.
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                String actionurl = (String) tag;
                if (!StringUtil.isEmpty(actionurl)) {
                    Intent intent = new Intent(mContext,
                            OpenWebActivity.class);
                    intent.putExtra("ec_url", actionurl);
                    mContext.startActivity(intent);
                }
            }
        }
    };
}

/*
 * Shows a share popup at the bottom of the screen as soon as it is built, with Sina Weibo, WeChat
 * friend and WeChat moments buttons, two toggle rows named mengyou and liren, and OK, cancel and
 * close buttons. The constructors put the given facade, handler and Activity into static fields of
 * ShareUtil, and onClick reads those fields to post messages on that handler, so the screen that
 * owns the handler does the actual sharing work. The two boolean flags carry the row selections
 * from the toggle clicks to the later OK or share click. Only the constructors show the popup, so
 * once it is dismissed a new instance is needed to show it again.
 */
package com.dorlavo.beautifulcloud.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.util.DialogUtils;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.utils.ShareUtil;
import com.dorlavo.share.config.MegType;
import com.dorlavo.share.config.ShareType;
import com.dorlavo.share.control.Facade4Share;
import com.dorlavo.share.control.ShareCallBack;

/**
 * 做一件事的分享pop
 *
 */
public class DoSharePop implements View.OnClickListener {

    /**
     * Anchor for showAtLocation; it is used only while the popup is being built.
     */
    private View centerView;
    /**
     * Created and shown once in initView. Every dismissing branch first checks that it is non-null
     * and still showing, so a second dismiss call is skipped.
     */
    PopupWindow showPop;

    ImageView imag_close;
    ImageView image_mengyou_xuanzhong;
    ImageView image_liren_xuanzhong;

    RelativeLayout layout_mengyou;
    RelativeLayout layout_liren;


    ImageView imag_weixinhaoyou;
    ImageView image_weixinpengyouquan;
    ImageView image_sina;

    TextView btn_ok;
    TextView btn_cancle;

    /**
     * Selection state for the liren and mengyou rows. Both start false, flip only on a row click,
     * and are read by the share buttons and btn_ok.
     */
    private boolean lirenTag = false;
    private boolean mengyoutag = false;

    private Context iContext;

    /**
     * Row visibility mode: 1 hides the liren row, 2 hides the mengyou row, and any other value,
     * including the default 0, keeps both. A hidden row gets no clicks, so its flag stays false.
     */
    private int type = 0;

    /**
     * Builds and shows the popup at once with both rows available, since type stays 0. iContext
     * must be an Activity; otherwise the cast that fills ShareUtil.mContext throws
     * ClassCastException after the popup is already on screen.
     */
    public DoSharePop(Context iContext, View centerView, Facade4Share facade4Share, Handler iHandler) {
        this.iContext = iContext;
        this.centerView = centerView;
        initView();

        ShareUtil.facade4Share = facade4Share;
        ShareUtil.handler = iHandler;
        ShareUtil.mContext = (Activity) iContext;
    }

    /**
     * Same as the other constructor, plus the row visibility mode.
     */
    public DoSharePop(Context iContext, View centerView, Facade4Share facade4Share, Handler iHandler, int type) {
        // type must be set before initView, because initPopView reads it to hide a row; assigning
        // it afterwards would leave both rows visible.
        this.type = type;
        this.iContext = iContext;
        this.centerView = centerView;
        initView();

        ShareUtil.facade4Share = facade4Share;
        ShareUtil.handler = iHandler;
        ShareUtil.mContext = (Activity) iContext;
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(iContext);
        View view_pop = inflater.inflate(R.layout.view_share, null);
        initPopView(view_pop);
        // Inflated with a null parent, so the popup's size comes from here: full width, and as
        // tall as its content.
        showPop = new PopupWindow(view_pop, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        // An empty background drawable lets the outside-touch setting take effect, so a tap
        // outside closes the popup; focusable lets it receive key input such as back.
        showPop.setBackgroundDrawable(new BitmapDrawable());
        showPop.setOutsideTouchable(true);
        showPop.setFocusable(true);
        // Placed at the bottom centre of centerView's window with no offset; centerView must
        // already be attached to a window for its token to be valid.
        showPop.showAtLocation(centerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void initPopView(View view) {
        imag_close = (ImageView) view.findViewById(R.id.imag_close);

        image_mengyou_xuanzhong = (ImageView) view.findViewById(R.id.image_mengyou_xuanzhong);
        // Both selection marks start hidden to match the flags, which start false.
        image_mengyou_xuanzhong.setVisibility(View.GONE);

        image_liren_xuanzhong = (ImageView) view.findViewById(R.id.image_liren_xuanzhong);
        image_liren_xuanzhong.setVisibility(View.GONE);

        layout_mengyou = (RelativeLayout) view.findViewById(R.id.layout_mengyou);
        layout_liren = (RelativeLayout) view.findViewById(R.id.layout_liren);

        // When the user is not logged in, neither row gets a listener. Both flags then stay false,
        // so no click below ever sends message SHARENEWTHING or SHAREMENYSHUO.
        if (!LocalBusiness.isLogin(iContext)) {
            layout_mengyou.setClickable(false);
            layout_liren.setClickable(false);
        } else{
            layout_mengyou.setBackgroundResource(R.drawable.btn_use_mengyou);
            layout_liren.setBackgroundResource(R.drawable.btn_use_liren);

            layout_mengyou.setClickable(true);
            layout_liren.setClickable(true);

            layout_mengyou.setOnClickListener(this);
            layout_liren.setOnClickListener(this);
        }

        image_sina = (ImageView) view.findViewById(R.id.image_sina);

        imag_weixinhaoyou = (ImageView) view.findViewById(R.id.imag_weixinhaoyou);
        image_weixinpengyouquan = (ImageView) view.findViewById(R.id.image_weixinpengyouquan);


        btn_ok = (TextView) view.findViewById(R.id.btn_ok);
        btn_cancle = (TextView) view.findViewById(R.id.btn_cancle);

        imag_close.setOnClickListener(this);
        image_sina.setOnClickListener(this);
        imag_weixinhaoyou.setOnClickListener(this);
        image_weixinpengyouquan.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);

        // Runs after the click wiring, so a hidden row still has its listener but, being GONE,
        // receives no clicks.
        if (type == 1) {
            //不使用我
            layout_liren.setVisibility(View.GONE);
        } else if (type == 2) {
            //不使用猛友
            layout_mengyou.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Every share button, and btn_ok, first sends SHARENEWTHING if liren is selected and
        // SHAREMENYSHUO if mengyou is selected. Both branches of each check send SHARENEWTHING
        // before SHAREMENYSHUO when both flags are set.
        switch (v.getId()) {
            //新浪微博
            case R.id.image_sina:
                //把参加活动的人添加进去
                if (lirenTag && mengyoutag) {
                    ShareUtil.handler.sendEmptyMessage(ShareUtil.SHARENEWTHING);
                    ShareUtil.handler.sendEmptyMessage(ShareUtil.SHAREMENYSHUO);
                } else {
                    if (lirenTag) {
                        ShareUtil.handler.sendEmptyMessage(ShareUtil.SHARENEWTHING);
                    }
                    if (mengyoutag) {
                        ShareUtil.handler.sendEmptyMessage(ShareUtil.SHAREMENYSHUO);
                    }
                }
                // shareType is set before message MSG_SINA_IS_LOGIN is posted. That post happens
                // either right below or later in the login callback.
                ShareUtil.shareType = ShareType.SINAWEIBO;
                boolean isLogin = ShareUtil.isLogin(ShareType.SINAWEIBO);
                // Message MSG_SINA_IS_LOGIN is sent immediately only when already logged in.
                // Otherwise it waits for OnComplete. A failed login sends nothing more, though
                // SHARENEWTHING and SHAREMENYSHUO have already been posted.
                if(isLogin){
                	ShareUtil.handler.sendEmptyMessage(ShareUtil.MSG_SINA_IS_LOGIN);
                	Log.e("fan", "fff  新浪微博已登录！");
                }else{
    				Log.e("fan", "fff  新浪微博未登录！");
                	Facade4Share facade4Share = Facade4Share.getInstance();
                	facade4Share.login(iContext, ShareType.SINAWEIBO, new ShareCallBack() {
    					@Override
    					public int OnError(ShareType shareType, MegType type) {
    						Log.e("fan", "新浪微博 登录失败");
    						return 0;
    					}
    					@Override
    					public int OnComplete(ShareType shareType, MegType type) {
    						Log.e("fan", "新浪微博 登录成功");
    						Log.e("fan", "登录成功");
    		            	ShareUtil.handler.sendEmptyMessage(ShareUtil.MSG_SINA_IS_LOGIN);
    		            	Toast.makeText(iContext, "登录成功", Toast.LENGTH_SHORT).show();
    						return 0;
    					}
    				});
                }

                //dismiss
                if (showPop != null && showPop.isShowing()) {
                    // Dismissed right after the login request, so the popup may already be gone
                    // when OnComplete posts MSG_SINA_IS_LOGIN and shows its toast through
                    // iContext.
                    showPop.dismiss();
                }
                break;

            //点击选中人离
            case R.id.layout_liren:
                // The mark's visibility and the flag change together, so the mark always shows
                // whether liren is selected.
                if (lirenTag) {
                    image_liren_xuanzhong.setVisibility(View.GONE);
                    lirenTag = false;
                } else {
                    image_liren_xuanzhong.setVisibility(View.VISIBLE);
                    lirenTag = true;
                }
                break;
            //点击选中猛友
            case R.id.layout_mengyou:
                // Same toggle for mengyou. Both rows may be selected at once, and then both
                // messages go out on the next share or OK click.
                if (mengyoutag) {
                    image_mengyou_xuanzhong.setVisibility(View.GONE);
                    mengyoutag = false;
                } else {
                    image_mengyou_xuanzhong.setVisibility(View.VISIBLE);
                    mengyoutag = true;
                }
                break;

            //微信好友
            case R.id.imag_weixinhaoyou:

                // Here shareType is set before the SHARENEWTHING and SHAREMENYSHUO messages,
                // unlike the Sina case, where it is set after them.
                ShareUtil.shareType = ShareType.WECHAT;
                //把参加活动的人添加进去
                if (lirenTag && mengyoutag) {
                    ShareUtil.handler.sendEmptyMessage(ShareUtil.SHARENEWTHING);
                    ShareUtil.handler.sendEmptyMessage(ShareUtil.SHAREMENYSHUO);
                } else {
                    if (lirenTag) {
                        ShareUtil.handler.sendEmptyMessage(ShareUtil.SHARENEWTHING);
                    }
                    if (mengyoutag) {
                        ShareUtil.handler.sendEmptyMessage(ShareUtil.SHAREMENYSHUO);
                    }
                }

                //检测是否安装了微信
                if (ShareUtil.isSupportWx()) {
                    //设置下里分享为朋友还是朋友圈
                    ShareUtil.facade4Share.getiWeChatHelper(iContext, new ShareCallBack() {
                        @Override
                        public int OnError(ShareType shareType, MegType type) {
                            return 0;
                        }

                        @Override
                        public int OnComplete(ShareType shareType, MegType type) {
                            return 0;
                        }
                    }).setTimelineBl(false);

                    // Message MSG_WECHA_IS_LOGIN is posted at once when already logged in, or
                    // only after login completes. Errors from both callbacks are ignored.
                    if (Facade4Share.getInstance().isLogin(iContext, ShareType.WECHAT, new ShareCallBack() {

                        @Override
                        public int OnError(ShareType shareType, MegType type) {
                            return 0;
                        }

                        @Override
                        public int OnComplete(ShareType shareType, MegType type) {
                            return 0;
                        }
                    })) {
                        ShareUtil.handler.sendEmptyMessage(ShareUtil.MSG_WECHA_IS_LOGIN);//微信已经登录
                    } else {
                        Facade4Share.getInstance().login(iContext, ShareType.WECHAT, new ShareCallBack() {

                            @Override
                            public int OnError(ShareType shareType, MegType type) {
                                return 0;
                            }

                            @Override
                            public int OnComplete(ShareType shareType, MegType type) {
                                ShareUtil.handler.sendEmptyMessage(ShareUtil.MSG_WECHA_IS_LOGIN);
                                return 0;
                            }
                        });
                    }
                } else {
                    // WeChat is not available, so only a toast is shown. The selection messages
                    // above have already gone out, and the popup is still dismissed below.
                    DialogUtils.showToast(iContext, R.string.msg_share_wecha_no_login);
                }
                //dismiss
                if (showPop != null && showPop.isShowing()) {
                    showPop.dismiss();
                }

                break;

            //微信朋友圈
            case R.id.image_weixinpengyouquan:
                // Same flow as the WeChat friend case, except that the WeChat helper below gets
                // setTimelineBl(true) where the friend case passes false.
                ShareUtil.shareType = ShareType.WECHAT;
                //把参加活动的人添加进去
                if (lirenTag && mengyoutag) {
                    ShareUtil.handler.sendEmptyMessage(ShareUtil.SHARENEWTHING);
                    ShareUtil.handler.sendEmptyMessage(ShareUtil.SHAREMENYSHUO);
                } else {
                    if (lirenTag) {
                        ShareUtil.handler.sendEmptyMessage(ShareUtil.SHARENEWTHING);
                    }
                    if (mengyoutag) {
                        ShareUtil.handler.sendEmptyMessage(ShareUtil.SHAREMENYSHUO);
                    }
                }
                //检测是否安装了微信
                if (ShareUtil.isSupportWx()) {
                    //设置下里分享为朋友还是朋友圈
                    ShareUtil.facade4Share.getiWeChatHelper(iContext, new ShareCallBack() {

                        @Override
                        public int OnError(ShareType shareType, MegType type) {
                            return 0;
                        }

                        @Override
                        public int OnComplete(ShareType shareType, MegType type) {
                            return 0;
                        }
                    }).setTimelineBl(true);

                    if (Facade4Share.getInstance().isLogin(iContext, ShareType.WECHAT, new ShareCallBack() {

                        @Override
                        public int OnError(ShareType shareType, MegType type) {
                            return 0;
                        }

                        @Override
                        public int OnComplete(ShareType shareType, MegType type) {
                            return 0;
                        }
                    })) {
                        ShareUtil.handler.sendEmptyMessage(ShareUtil.MSG_WECHA_IS_LOGIN);//微信已经登录
                    } else {
                        Facade4Share.getInstance().login(iContext, ShareType.WECHAT, new ShareCallBack() {

                            @Override
                            public int OnError(ShareType shareType, MegType type) {
                                return 0;
                            }

                            @Override
                            public int OnComplete(ShareType shareType, MegType type) {
                                ShareUtil.handler.sendEmptyMessage(ShareUtil.MSG_WECHA_IS_LOGIN);
                                return 0;
                            }
                        });
                    }
                } else {
                    // As in the friend case, the selection messages were sent even though WeChat
                    // is unavailable.
                    DialogUtils.showToast(iContext, R.string.msg_share_wecha_no_login);
                }
                //dismiss
                if (showPop != null && showPop.isShowing()) {
                    showPop.dismiss();
                }

                break;

            //关闭
            case R.id.imag_close:
                // Close only dismisses, so the selections are dropped without sending any message.
                if (showPop != null && showPop.isShowing()) {
                    showPop.dismiss();
                }
                break;

            // Sends just the selection messages, with no platform share and no change to
            // ShareUtil.shareType, then closes the popup.
            case R.id.btn_ok:
                if (lirenTag && mengyoutag) {
                    ShareUtil.handler.sendEmptyMessage(ShareUtil.SHARENEWTHING);
                    ShareUtil.handler.sendEmptyMessage(ShareUtil.SHAREMENYSHUO);
                } else {
                    if (lirenTag) {
                        ShareUtil.handler.sendEmptyMessage(ShareUtil.SHARENEWTHING);
                    }
                    if (mengyoutag) {
                        ShareUtil.handler.sendEmptyMessage(ShareUtil.SHAREMENYSHUO);
                    }
                }
                //关闭pop
                if (showPop != null && showPop.isShowing()) {
                    showPop.dismiss();
                }
                break;
            // Cancel behaves like the close icon.
            case R.id.btn_cancle:
                //关闭pop
                if (showPop != null && showPop.isShowing()) {
                    showPop.dismiss();
                }
                break;

        }
    }

}

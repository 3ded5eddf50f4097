/*
 * Hosts a chat screen opened from a Uri whose title, targetId and conversationType query
 * parameters set the title and the target, and shows a CustomConversationFragment in the
 * container. The targetId prefix picks the extras. "US" and "CJ" chats load user info after one
 * second. A salesman gets a three-item arc menu in "US" chats and a group-creating popup in the
 * toolbar menu, while other users may get a call button. Any other target is handled as a group
 * whose menu opens GroupInfoActivity. The arc menu's state lives in isOpenMenu and isActionAnim,
 * which the open, close and item animations share, and each item tap ends in a jump to a record or
 * report screen. Presenter replies return through the ConversationContract.View callbacks, and
 * EventBus handlers close the screen, retitle it, react to the input extension and open a picked
 * filing.
 */
package com.zallavio.chengjiao.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.flqy.baselibrary.utils.ScreenUtil;
import com.flqy.baselibrary.utils.T;
import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.User;
import com.zallavio.chengjiao.base.ActivityCollector;
import com.zallavio.chengjiao.base.AppBarActivity;
import com.zallavio.chengjiao.bean.UserBean;
import com.zallavio.chengjiao.comment.Events;
import com.zallavio.chengjiao.constract.ConversationContract;
import com.zallavio.chengjiao.im.IMManager;
import com.zallavio.chengjiao.presenter.impl.ConversationPresenter;
import com.zallavio.chengjiao.ui.salesman.FollowRecordsActivity;
import com.zallavio.chengjiao.ui.salesman.HomeCheckinReportActivity;
import com.zallavio.chengjiao.ui.salesman.HomeCheckingFillingActivity;
import com.zallavio.chengjiao.ui.salesman.MyReportActivity;
import com.zallavio.chengjiao.ui.widget.MoreMenuPop;
import com.zallavio.chengjiao.utils.APPLogger;
import com.zallavio.chengjiao.utils.SoftKeyBoardListener;
import com.zallavio.chengjiao.utils.StatusBarUtils;
import com.zallavio.chengjiao.utils.Utils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationActivity extends AppBarActivity<ConversationPresenter> implements
        ConversationContract.View{

    private Conversation.ConversationType mConversationType;
    /**
     * Read from the launching Uri. Its "US"/"CJ" prefix drives the layout in onCreate, the toolbar
     * menu action and the extension handling, and it is passed on as customerId or groupId.
     */
    private String targetId;
    private RelativeLayout rootView;
    private FrameLayout container;
    private ImageView arcMenuView;
    private TextView tvHelp,tvTelephone;
    /**
     * Filled at the end of onCreate from the display metrics and used only to place the more-menu
     * popup horizontally.
     */
    private int screenWidth = 0;
    /**
     * Set in init to dip2px(100). It is the distance each arc item travels from the button, and it
     * stays 0 until init runs.
     */
    private int mRadius = 0;
    //菜单图标集合
    private ArrayList<ImageView> menuImageViewList = new ArrayList<>();
    /**
     * Flips when an open or close animation is started, not when it finishes. resetItems also
     * clears it after an item tap, so the next button tap opens the menu again.
     */
    private boolean isOpenMenu = false;
    /**
     * True from the start of any menu animation until its end or cancel. Every menu click handler
     * returns early while it is set, so two animations never run over the same icons.
     */
    private boolean isActionAnim = false;

    /**
     * Kept in a field so the confirm listener can dismiss the dialog itself, because the popup is
     * built with autoDismiss off.
     */
    private BasePopupView inputNamePop;
    private View ext_common_pharses;
    /**
     * Stays null until getUserInfoResponse delivers the delayed request's result, and is passed on
     * as "customerBean" exactly as it stands.
     */
    private UserBean mUserBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
         container = findViewById(R.id.container);
         arcMenuView = findViewById(R.id.ib_chat_action_plus);
         rootView = findViewById(R.id.rl_chat_root);
         tvHelp = findViewById(R.id.tv_chat_help);
         tvTelephone = findViewById(R.id.tv_chat_telephone);


        Log.e("kzg","**********************ConversationActivity  App.toDayChatUserList :"+
                ActivityCollector.isActivityExist(MainActivity.class));
        ActivityCollector.isActivityExist(MainActivity.class);
        // The activity needs a data Uri carrying targetId. getQueryParameter returns null for a
        // missing key, and the prefix checks below would then throw a NullPointerException.
        Uri uri = getIntent().getData();
        String name = uri.getQueryParameter("title");
        targetId = uri.getQueryParameter("targetId");
        String conversationType = uri.getQueryParameter("conversationType");
        setTitle(name);
        setMenuIconVisible(true);
        initAction();
        Log.e("kzg","****************sName:"+name +"   ,targetId:"+targetId+"  , conversationType:"+ conversationType);
        // replace swaps out whatever already sits in the container instead of stacking a second
        // chat fragment on top of it.
        CustomConversationFragment conversationFragment = new CustomConversationFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, conversationFragment);
        transaction.commit();

        APPLogger.e("kzg","**********************RongUserInfoManager:"+ RongUserInfoManager.getInstance().getUserInfo(targetId));
        APPLogger.e("kzg","**********************RongUserInfoManager getPhoneOnOff:"+ User.get().getStoreLoginInfo().getPhoneOnOff());
        // Only "US" and "CJ" targets count as one-to-one chats here. Everything else falls to the
        // group branch below.
        if(targetId.startsWith("US") || targetId.startsWith("CJ")){
            if(Constants.isSalesman) {
                // For a salesman, a "CJ" chat gets no arc menu and a "US" chat gets one.
                if(targetId.startsWith("CJ")){
                    arcMenuView.setVisibility(View.GONE);
                }else {
                    arcMenuView.setVisibility(View.VISIBLE);
                    // init is posted so it runs after the button has been laid out. It reads
                    // arcMenuView.getX() and getY() as the start point of every menu item, and
                    // these would be 0 before layout.
                    arcMenuView.post(new Runnable() {
                        @Override
                        public void run() {
                            init();
                        }
                    });

                }
                // A salesman never sees the call button, whatever the chat prefix is.
                tvTelephone.setVisibility(View.GONE);
                setMenuIcon(R.drawable.more_icon);
            }else{
                arcMenuView.setVisibility(View.GONE);
                // The stored login's phoneOnOff decides the call button. The value 0 shows it, and
                // any other value hides it.
                if(User.get().getStoreLoginInfo().getPhoneOnOff() == 0){
                    tvTelephone.setVisibility(View.VISIBLE);
                }else{
                    tvTelephone.setVisibility(View.GONE);
                }
               tvTelephone.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                      // The call itself happens in getSalesmanInfoResponse once the presenter
                      // returns the salesman's UserBean.
                      mPresenter.getSalesmanInfo(targetId);
                   }
               });

            }

            // Waits one second, then runs on the main thread. The second argument is true only for
            // "CJ" targets, and the reply lands in getUserInfoResponse, which fills mUserBean.
            Observable.timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        // The presenter may be gone if the screen closed during the one-second
                        // wait, so the request is skipped in that case.
                        if(mPresenter!=null){
                            mPresenter.getUserInfo(targetId, targetId.startsWith("CJ"),true);
                        }
                    });

        }else{
            // A group chat gets neither the arc menu nor the call button, only the toolbar menu
            // icon.
            arcMenuView.setVisibility(View.GONE);
            tvTelephone.setVisibility(View.GONE);
            setMenuIcon(R.drawable.more_icon);

        }

        // screenWidth holds the full display width in pixels, which onActionMenuViewClick uses to
        // place the popup from the right edge.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    /**
     * The toolbar menu does one of three things. For a salesman in a "US"/"CJ" chat it offers
     * group creation. For a non-salesman in such a chat it does nothing beyond the base class. For
     * any other target it opens the group info screen.
     */
    @Override
    protected void onActionMenuViewClick(View view) {
        super.onActionMenuViewClick(view);
        APPLogger.e("kzg","**********************onActionMenuViewClick");
           if(targetId.startsWith("US") || targetId.startsWith("CJ")){
                if(Constants.isSalesman){
                    MoreMenuPop popupWindow = new MoreMenuPop(ConversationActivity.this,view);
                    APPLogger.e("kzg","**********************onActionMenuViewClick:"+getToolbar().getHeight());
                    // The x offset keeps the popup 20px from the right edge. With screenWidth 1080
                    // and a popup width of 400, for example, the offset is 660. The y offset is
                    // the toolbar height plus the status bar height, minus 50.
                    popupWindow.showAsDropDown(view, screenWidth-popupWindow.getWidth()-20, getToolbar().getHeight()+ StatusBarUtils.getStatusBarHeight(this)-50);
                    popupWindow.setIsShowBlack(false);
                    popupWindow.setLikeViewText("群聊");
                    popupWindow.setOnItemClickListener(new MoreMenuPop.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Only position 0 is handled. A tap on any other item does nothing
                            // here.
                            switch (position){
                                case 0:
                                    createGroupName();
                                    break;

                            }

                        }
                    });
                }
            }else{
               // Non-"US"/"CJ" targets are group ids, so the id is handed to GroupInfoActivity
               // under "groupId".
               Bundle params = new Bundle();
               params.putString("groupId",targetId);
               showActivity(GroupInfoActivity.class,params);
           }
    }

    /**
     * Shows a one-time input dialog for the group name. The group is requested only for non-empty
     * text, and the dialog is closed by hand because automatic dismissal is turned off.
     */
    private void createGroupName() {
         inputNamePop = new XPopup.Builder(this)
                .hasStatusBarShadow(false)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .autoOpenSoftInput(true)
                .autoDismiss(false) //确认后不自动关闭，由输入校验决定
                 .setPopupCallback(new SimpleCallback())
                .asInputConfirm("创建群名称",null,
                        "", "群名称",
                        new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {

                                // TextUtils.isEmpty covers both null and "". The toast appears and
                                // the dialog stays open for another try.
                                if(TextUtils.isEmpty(text)){
                                    T.centerToast("请输入群名称");
                                    return;
                                }
                                // The new group's member array holds only the current chat target,
                                // together with the counselor id from the stored login. The
                                // presenter's reply comes back in onCreateGroupResponse.
                                mPresenter.createGroup(text,new String[]{targetId}, User.get().getStoreLoginInfo().getCounselorId());
                                // The dialog closes as soon as the request is sent, without
                                // waiting for the presenter's answer.
                                inputNamePop.dismiss();

                            }})
                 .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The handler reads the static Events.ExtensionEvent.isOpen rather than a field of the posted
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void extensionIsShow(Events.ExtensionEvent event) {
        APPLogger.e("kzg","**********************extensionIsShow:"+Events.ExtensionEvent.isOpen);
        if(Constants.isSalesman){
            // When the input extension is open, the arc menu and call button are hidden so they do
            // not cover it. The arc menu only ever shows in a customer's chat.
            arcMenuView.setVisibility(Events.ExtensionEvent.isOpen || !targetId.startsWith("US") ? View.GONE : View.VISIBLE);
        }else{
            // A non-salesman's call button is touched only when phoneOnOff is 0 in a one-to-one
            // chat, so a hidden button stays hidden.
            if(User.get().getStoreLoginInfo().getPhoneOnOff() == 0 && (targetId.startsWith("US") || targetId.startsWith("CJ"))){
                tvTelephone.setVisibility(Events.ExtensionEvent.isOpen ? View.GONE : View.VISIBLE);
            }
        }

    }

    /**
     * The handler reads the static Events.SelectedFillingEvent.fillingId, not the posted instance.
     * mUserBean goes along as is and is null if the delayed user-info request has not answered
     * yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectedFilling(Events.SelectedFillingEvent event) {
        // The filing picked in MyReportActivity (arc menu item 1) opens its viewing report.
        if (Events.SelectedFillingEvent.fillingId > 0) {
            Bundle params = new Bundle();
            params.putParcelable("customerBean",mUserBean);
            params.putString("customerId",targetId);
            params.putInt("fillingId", Events.SelectedFillingEvent.fillingId);
            showActivity(HomeCheckinReportActivity.class,params);
        } else {
            // A fillingId of zero or below counts as an invalid selection, so only a toast is
            // shown.
            T.centerToast("选择看房报备失效");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeEvent(Events.CloseConversationEvent event) {
        // Any CloseConversationEvent closes this screen, whichever chat it shows.
        finish();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTitle(Events.UpdateConversationTitleEvent event) {
        // An empty or null title is ignored, so the current title stays.
        if(!TextUtils.isEmpty(event.title)){
            setTitle(event.title);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initAction(){
    }
    /**
     * Builds the three arc-menu icons once, stacked invisible over the button. It then wires the
     * button to toggle the menu and the soft keyboard to close it. On a later call it only moves
     * the existing icons back to the start point.
     */
    private void init() {
        //半径
        mRadius = ScreenUtil.dip2px(100);
        // The start point is the button's laid-out position shifted 5dp right and down. The open
        // and close animations use the same offset as their collapsed end.
        final float startX = arcMenuView.getX()+ScreenUtil.dip2px(5);
        final float startY = arcMenuView.getY()+ScreenUtil.dip2px(5);
        //拿到对应菜单Image
        if (menuImageViewList != null && menuImageViewList.size() > 0) {
            // Icons built earlier are moved back to the start point instead of being created
            // again, so the root layout never holds duplicates.
            for (ImageView menuImageView : menuImageViewList) {
                menuImageView.setX(startX);
                menuImageView.setY(startY);
                menuImageView.postInvalidate();
            }
        }else{

            menuImageViewList = new ArrayList<>();
            ImageView followUpImageView = new ImageView(this);
            followUpImageView.setImageResource(R.drawable.menu_gengjin_icon);
            // Each icon is two thirds of dip2px(64), rounded down by integer division. If
            // dip2px(64) returns 192, the icon is 128px square with 96px margins. A value of 190
            // gives 63*2 = 126px.
            int size = ScreenUtil.dip2px(64);
            RelativeLayout.LayoutParams followLayoutParams = new RelativeLayout.LayoutParams(size/3*2,size/3*2);
            followLayoutParams.bottomMargin = size/2;
            followLayoutParams.rightMargin = size/2;
            followUpImageView.setLayoutParams(followLayoutParams);
            followUpImageView.setX(startX);
            followUpImageView.setY(startY);
            // The tag is the icon's index in menuImageViewList and also the case number in
            // jumpAddReport, so all three must stay in the same order.
            followUpImageView.setTag(0);
            // Fully transparent and scaled to 1% until the open animation brings it to full size,
            // so the stacked icons cannot be seen over the button.
            followUpImageView.setAlpha(0f);
            followUpImageView.setScaleX(0.01f);
            followUpImageView.setScaleY(0.01f);
            followUpImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on an icon are ignored while any menu animation is running.
                    if (isActionAnim){
                        return;
                    }
                    startClickItemAnim((int)v.getTag());
                }
            });


            ImageView reportWrittenImageView = new ImageView(this);
            reportWrittenImageView.setImageResource(R.drawable.menu_baogao_icon);
            RelativeLayout.LayoutParams reportWrittenLayoutParams = new RelativeLayout.LayoutParams(size/3*2,size/3*2);
            reportWrittenLayoutParams.bottomMargin = size/2;
            reportWrittenLayoutParams.rightMargin = size/2;
            reportWrittenImageView.setLayoutParams(reportWrittenLayoutParams);
            reportWrittenImageView.setX(startX);
            reportWrittenImageView.setY(startY);
            reportWrittenImageView.setTag(1);
            reportWrittenImageView.setAlpha(0f);
            reportWrittenImageView.setScaleX(0.01f);
            reportWrittenImageView.setScaleY(0.01f);
            reportWrittenImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isActionAnim){
                        return;
                    }
                    startClickItemAnim((int)v.getTag());
                }
            });

            ImageView recordingImageView = new ImageView(this);
            recordingImageView.setImageResource(R.drawable.menu_baobei_icon);
            RelativeLayout.LayoutParams recordingLayoutParams = new RelativeLayout.LayoutParams(size/3*2,size/3*2);
            recordingLayoutParams.bottomMargin = size/2;
            recordingLayoutParams.rightMargin = size/2;
            recordingImageView.setLayoutParams(recordingLayoutParams);
            recordingImageView.setX(startX);
            recordingImageView.setY(startY);
            recordingImageView.setTag(2);
            recordingImageView.setAlpha(0f);
            recordingImageView.setScaleX(0.01f);
            recordingImageView.setScaleY(0.01f);
            recordingImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isActionAnim){
                        return;
                    }
                    startClickItemAnim((int)v.getTag());
                }
            });


            // The add order fixes the indices used by every animation: 0 is the follow-up icon, 1
            // the report icon and 2 the filing icon.
            menuImageViewList.add(followUpImageView);
            menuImageViewList.add(reportWrittenImageView);
            menuImageViewList.add(recordingImageView);
            // The icons are added to the root RelativeLayout, so they draw above the chat
            // container and not inside the fragment.
            rootView.addView(followUpImageView);
            rootView.addView(reportWrittenImageView);
            rootView.addView(recordingImageView);
        }

        arcMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during an animation is dropped instead of reversing it halfway.
                if (isActionAnim){
                    return;
                }
                if (isOpenMenu) {
                    closeShowMenuAnim(1000);
                }else {
                    startShowMenuAnim();
                }
            }
        });

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // A rising keyboard folds an open menu so the icons do not sit over the input.
                // Hiding the keyboard does nothing.
                if (isOpenMenu) {
                    closeShowMenuAnim(1000);
                }
            }

            @Override
            public void keyBoardHide(int height) {

            }
        });
    }

    /*
     * 开始展示菜单动画
     */
    private void startShowMenuAnim() {
        // Fans the three icons out from the start point in one 1000ms set. Icon 0 goes right, icon
        // 1 goes diagonally up and right, and icon 2 goes up, while each fades from 0 to 1 and
        // grows from 0.1 to full scale.
        ArrayList<Animator> animatorList = new ArrayList<>();

        // Icon 0 ends mRadius to the right of the start point and only 3dp lower, because it moves
        // from the 5dp offset to the 8dp offset.
        ObjectAnimator followUpTranslationX = ObjectAnimator.ofFloat(menuImageViewList.get(0),"translationX",new float[]{arcMenuView.getX()+ScreenUtil.dip2px(5),arcMenuView.getX()+mRadius+ScreenUtil.dip2px(5)});
        ObjectAnimator followUpTranslationY = ObjectAnimator.ofFloat(menuImageViewList.get(0), "translationY", new float[]{arcMenuView.getY()+ScreenUtil.dip2px(5),arcMenuView.getY()+ScreenUtil.dip2px(8)});
        ObjectAnimator followUpDroopAlpha = ObjectAnimator.ofFloat(menuImageViewList.get(0), "alpha", new float[]{0,1});
        ObjectAnimator followUpScaleX = ObjectAnimator.ofFloat(menuImageViewList.get(0), "scaleX", new float[]{0.1f,1});
        ObjectAnimator followUpScaleY = ObjectAnimator.ofFloat(menuImageViewList.get(0), "scaleY", new float[]{0.1f,1});
        animatorList.add(followUpTranslationX);
        animatorList.add(followUpTranslationY);
        animatorList.add(followUpDroopAlpha);
        animatorList.add(followUpScaleX);
        animatorList.add(followUpScaleY);

        // Math.cos and Math.sin take radians. cos(5.495) is about 0.71 and sin(5.495) is about
        // -0.71, so with mRadius 300 icon 1 ends about 212px right of and 212px above icon 0's
        // line.
        ObjectAnimator reportWrittenTranslationX = ObjectAnimator.ofFloat(menuImageViewList.get(1),"translationX",new float[]{arcMenuView.getX()+ScreenUtil.dip2px(5),(float)(arcMenuView.getX()+ScreenUtil.dip2px(5)+mRadius*Math.cos(5.495))});
        ObjectAnimator reportWrittenTranslationY = ObjectAnimator.ofFloat(menuImageViewList.get(1), "translationY", new float[]{arcMenuView.getY()+ScreenUtil.dip2px(5),(float)(arcMenuView.getY()+ScreenUtil.dip2px(8)+mRadius*Math.sin(5.495))});
        ObjectAnimator reportWrittenAlpha = ObjectAnimator.ofFloat(menuImageViewList.get(1), "alpha", new float[]{0,1});
        ObjectAnimator reportWrittenScaleX = ObjectAnimator.ofFloat(menuImageViewList.get(1), "scaleX", new float[]{0.1f,1});
        ObjectAnimator reportWrittenScaleY = ObjectAnimator.ofFloat(menuImageViewList.get(1), "scaleY", new float[]{0.1f,1});
        animatorList.add(reportWrittenTranslationX);
        animatorList.add(reportWrittenTranslationY);
        animatorList.add(reportWrittenAlpha);
        animatorList.add(reportWrittenScaleX);
        animatorList.add(reportWrittenScaleY);

        // Icon 2 ends mRadius straight up, with a 3dp shift to the left.
        ObjectAnimator recordingTranslationX = ObjectAnimator.ofFloat(menuImageViewList.get(2),"translationX",new float[]{arcMenuView.getX()+ScreenUtil.dip2px(5),arcMenuView.getX()+ScreenUtil.dip2px(2)});
        ObjectAnimator recordingTranslationY = ObjectAnimator.ofFloat(menuImageViewList.get(2), "translationY", new float[]{arcMenuView.getY()+ScreenUtil.dip2px(5),arcMenuView.getY()-mRadius+ScreenUtil.dip2px(5)});
        ObjectAnimator recordingAlpha = ObjectAnimator.ofFloat(menuImageViewList.get(2), "alpha", new float[]{0,1});
        ObjectAnimator recordingScaleX = ObjectAnimator.ofFloat(menuImageViewList.get(2), "scaleX", new float[]{0.1f,1});
        ObjectAnimator recordingScaleY = ObjectAnimator.ofFloat(menuImageViewList.get(2), "scaleY", new float[]{0.1f,1});
        animatorList.add(recordingTranslationX);
        animatorList.add(recordingTranslationY);
        animatorList.add(recordingAlpha);
        animatorList.add(recordingScaleX);
        animatorList.add(recordingScaleY);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        // All fifteen animators run at the same time and share the set's duration.
        animatorSet.playTogether(animatorList);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isActionAnim = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isActionAnim = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isActionAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
        // The flag is set right after start() instead of in onAnimationEnd. The next tap is still
        // held off by isActionAnim until the set ends.
        isOpenMenu = true;
    }

    /**
     * Plays the exact reverse of startShowMenuAnim's paths: each icon returns from its open end
     * point to the start point, fades to 0 and shrinks to 0.1 over durationTime ms. Both callers
     * pass 1000, which matches the open duration.
     */
    private void closeShowMenuAnim(int durationTime) {
        ArrayList<Animator> animatorList = new ArrayList<>();

        ObjectAnimator followUpTranslationX = ObjectAnimator.ofFloat(menuImageViewList.get(0),"translationX",new float[]{arcMenuView.getX()+mRadius+ScreenUtil.dip2px(5),arcMenuView.getX()+ScreenUtil.dip2px(5)});
        ObjectAnimator followUpTranslationY = ObjectAnimator.ofFloat(menuImageViewList.get(0), "translationY", new float[]{arcMenuView.getY()+ScreenUtil.dip2px(8), arcMenuView.getY()+ScreenUtil.dip2px(5)});
        ObjectAnimator followUpDroopAlpha = ObjectAnimator.ofFloat(menuImageViewList.get(0), "alpha", new float[]{1,0});
        ObjectAnimator followUpScaleX = ObjectAnimator.ofFloat(menuImageViewList.get(0), "scaleX", new float[]{1,0.1f});
        ObjectAnimator followUpScaleY = ObjectAnimator.ofFloat(menuImageViewList.get(0), "scaleY", new float[]{1,0.1f});
        animatorList.add(followUpTranslationX);
        animatorList.add(followUpTranslationY);
        animatorList.add(followUpDroopAlpha);
        animatorList.add(followUpScaleX);
        animatorList.add(followUpScaleY);

        // Starts from the same cos/sin end point that startShowMenuAnim computes for icon 1, so
        // the icon does not jump when closing begins.
        ObjectAnimator reportWrittenTranslationX = ObjectAnimator.ofFloat(menuImageViewList.get(1),"translationX",new float[]{(float) (arcMenuView.getX() + ScreenUtil.dip2px(5) + mRadius * Math.cos(5.495)), arcMenuView.getX()+ScreenUtil.dip2px(5)});
        ObjectAnimator reportWrittenTranslationY = ObjectAnimator.ofFloat(menuImageViewList.get(1), "translationY", new float[]{(float) (arcMenuView.getY() + ScreenUtil.dip2px(8) + mRadius * Math.sin(5.495)),arcMenuView.getY()+ScreenUtil.dip2px(5)});
        ObjectAnimator reportWrittenAlpha = ObjectAnimator.ofFloat(menuImageViewList.get(1), "alpha", new float[]{1,0});
        ObjectAnimator reportWrittenScaleX = ObjectAnimator.ofFloat(menuImageViewList.get(1), "scaleX", new float[]{1,0.1f});
        ObjectAnimator reportWrittenScaleY = ObjectAnimator.ofFloat(menuImageViewList.get(1), "scaleY", new float[]{1,0.1f});
        animatorList.add(reportWrittenTranslationX);
        animatorList.add(reportWrittenTranslationY);
        animatorList.add(reportWrittenAlpha);
        animatorList.add(reportWrittenScaleX);
        animatorList.add(reportWrittenScaleY);

        ObjectAnimator recordingTranslationX = ObjectAnimator.ofFloat(menuImageViewList.get(2),"translationX",new float[]{arcMenuView.getX()+ScreenUtil.dip2px(2),arcMenuView.getX()+ScreenUtil.dip2px(5)});
        ObjectAnimator recordingTranslationY = ObjectAnimator.ofFloat(menuImageViewList.get(2), "translationY", new float[]{arcMenuView.getY()-mRadius+ScreenUtil.dip2px(5), arcMenuView.getY()+ScreenUtil.dip2px(5)});
        ObjectAnimator recordingAlpha = ObjectAnimator.ofFloat(menuImageViewList.get(2), "alpha", new float[]{1,0});
        ObjectAnimator recordingScaleX = ObjectAnimator.ofFloat(menuImageViewList.get(2), "scaleX", new float[]{1,0.1f});
        ObjectAnimator recordingScaleY = ObjectAnimator.ofFloat(menuImageViewList.get(2), "scaleY", new float[]{1,0.1f});
        animatorList.add(recordingTranslationX);
        animatorList.add(recordingTranslationY);
        animatorList.add(recordingAlpha);
        animatorList.add(recordingScaleX);
        animatorList.add(recordingScaleY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(durationTime);
        animatorSet.playTogether(animatorList);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isActionAnim = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isActionAnim = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isActionAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
        // The menu counts as closed as soon as the close animation starts.
        isOpenMenu = false;
    }

    /**
     * The tapped icon fades while growing to twice its size, and the other icons fade while
     * shrinking to 0.1, all in 500ms. Only a finished animation goes on to reset the icons and
     * open the screen for the tapped index.
     */
    private void startClickItemAnim(int what) {
        int size = menuImageViewList.size();
        ArrayList<Animator> animatorList = new ArrayList<>();
        ObjectAnimator ActionDroopAlpha = ObjectAnimator.ofFloat(menuImageViewList.get(what), "alpha", new float[]{1f,0});
        ObjectAnimator ActionScaleX = ObjectAnimator.ofFloat(menuImageViewList.get(what), "scaleX", new float[]{1f,2});
        ObjectAnimator ActionScaleY = ObjectAnimator.ofFloat(menuImageViewList.get(what), "scaleY", new float[]{1f,2});
        animatorList.add(ActionDroopAlpha);
        animatorList.add(ActionScaleX);
        animatorList.add(ActionScaleY);

        // Every icon except the tapped one gets the shrink-and-fade set. With three icons this
        // adds six animators to the tapped icon's three.
        for (int i = 0;i<size;i++){
            if (what != i){
                ObjectAnimator alpha = ObjectAnimator.ofFloat(menuImageViewList.get(i), "alpha", new float[]{1,0});
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(menuImageViewList.get(i), "scaleX", new float[]{1,0.1f});
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(menuImageViewList.get(i), "scaleY", new float[]{1,0.1f});
                animatorList.add(alpha);
                animatorList.add(scaleX);
                animatorList.add(scaleY);
            }
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(animatorList);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isActionAnim = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The icons are reset before the jump so that the menu is closed when the user
                // comes back.
                isActionAnim = false;
                resetItems();
                jumpAddReport(what);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation clears the busy flag but skips both the reset and the
                // screen jump.
                isActionAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * 点击菜单Item之后需要，快速让菜单Item消失并重置复位置
     */
    private void resetItems() {
        // Sets each icon's translation to the negative of the end point its open animation
        // reaches, with no animation. The icons are already invisible after the click animation.
        // Afterwards the menu counts as closed, so the next button tap runs startShowMenuAnim.
        menuImageViewList.get(0).setTranslationX(- (arcMenuView.getX()+mRadius + ScreenUtil.dip2px(5)));
        menuImageViewList.get(0).setTranslationY(- (arcMenuView.getY() + ScreenUtil.dip2px(8)));

        menuImageViewList.get(1).setTranslationX((float) - (arcMenuView.getX() + ScreenUtil.dip2px(5) + mRadius * Math.cos(5.495)));
        menuImageViewList.get(1).setTranslationY((float) - (arcMenuView.getY() + ScreenUtil.dip2px(8) + mRadius * Math.sin(5.495)));

        menuImageViewList.get(2).setTranslationX(- (arcMenuView.getX() + ScreenUtil.dip2px(2)));
        menuImageViewList.get(2).setTranslationY(- (arcMenuView.getY()-mRadius + ScreenUtil.dip2px(5)));

        isOpenMenu = false;
    }

    /**
     * 跳转菜单Item
     * @param what 点击的item
     */
    private void jumpAddReport(int what) {
        // The index matches the icon tags. Cases 0 and 2 pass mUserBean, which may be null, along
        // with targetId. Case 1 passes only targetId and the report settings. Any other index
        // opens nothing.
        Bundle params = new Bundle();
        switch (what) {
            case 0://点击后跳转跟进记录页
                params.putParcelable("customerBean",mUserBean);
                params.putString("customerId",targetId);
                showActivity(FollowRecordsActivity.class,params);
                break;
            case 1://点击后跳转填写报告的页面
                params.putString("customerId",targetId);
                // The report screen is opened with the home-checking filing type and
                // enableSelectOther false. What the user picks there comes back through
                // selectedFilling.
                params.putInt("reportType", Constants.SalesmanReportType.HOME_CHECKING_FILLING);
                params.putBoolean("enableSelectOther",false);
                showActivity(MyReportActivity.class,params);
                break;
            case 2://点击后跳转家访报备页
                params.putParcelable("customerBean",mUserBean);
                params.putString("customerId",targetId);
                showActivity(HomeCheckingFillingActivity.class,params);
                break;
        }

    }



    @Override
    public void onCreateGroupResponse(String groupId, String groupName) {
        // The greeting message with the counselor's name is sent to the new group before the group
        // chat is opened. Then a list refresh is posted so the conversation list picks up the new
        // group.
        IMManager.Companion.getInstance().setGroupMessage("大家好，我叫："+User.get().getStoreLoginInfo().getCounselorName() , groupId);
        IMManager.Companion.getInstance().openGroupConversation(this, groupId, groupName);
        EventBus.getDefault().post(new Events.RefreshConversationList());
    }

    @Override
    public void getSalesmanInfoResponse(UserBean userBean) {
        // The reply to the call button's request dials the phone number taken from the returned
        // UserBean.
        Utils.callPhone(userBean.getPhone(),this);
    }

    @Override
    public void getUserInfoResponse(UserBean userBean) {
        // Stores the user from the request made one second after onCreate, for later use as
        // "customerBean" in the arc-menu screens and the filing report.
        mUserBean = userBean;
    }
}

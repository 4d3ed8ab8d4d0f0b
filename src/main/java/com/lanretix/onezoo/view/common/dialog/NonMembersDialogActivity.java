/*
 * Shows a screen telling a user that a feature needs membership or paid membership, with buttons
 * to register, read about the service, open a paid-member page or open an external page. The
 * launching intent picks one of ten numbered variants through the KEY_DIALOG_TYPE extra. onCreate
 * stores that number in dialogType and calls one create method, which fills the texts and icon and
 * hides buttons. onResume and onClick read dialogType again to choose which analytics screen view
 * or click event to send before navigating. Views must be cached from the binding before any
 * create method runs, because each create method writes to those fields.
 */
package com.lanretix.onezoo.view.common.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.NonMembersDialogBinding;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.util.AvoidMultiTouchButton;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.util.StatusBarUtil;
import com.lanretix.onezoo.view.about_one_zoo.AboutOneZooActivity;
import com.lanretix.onezoo.view.about_paying_member.AboutPayingMemberActivity;
import com.lanretix.onezoo.view.about_zoo_member.AboutZooMemberActivity;
import com.lanretix.onezoo.view.base.BaseActivity;

/**
 * Every button except register finishes this activity after navigating. Register leaves it open
 * until onLoginApiSucceed closes it or the user returns.
 */
public class NonMembersDialogActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key read with Bundle.getInt; callers put one of the DIALOG_TYPE values below under it.
     * A missing key yields 0, which matches no variant.
     */
    public static final String KEY_DIALOG_TYPE = "KEY_DIALOG_TYPE";
    /**
     * Variant codes run from 1 to 10 and each maps to exactly one create method in onCreate's
     * switch. A new code also needs a case there, or the screen keeps the layout's inflated
     * content.
     */
    public static final int DIALOG_TYPE_FAVORITE = 1;
    public static final int DIALOG_TYPE_FRIEND = 2;

    /**
     * 非会員視聴上限
     */
    public static final int DIALOG_TYPE_LIMIT_PLAY = 3;
    public static final int DIALOG_TYPE_VOICE_GUIDE = 4;
    public static final int DIALOG_TYPE_STAMP_RALLY = 5;

    /**
     * 無料会員視聴上限
     */
    public static final int DIALOG_TYPE_FREE_LIMIT_PLAY = 6;
    public static final int DIALOG_TYPE_COUPON = 7;
    public static final int DIALOG_TYPE_FREE_COUPON = 8;
    public static final int DIALOG_TYPE_ONE_ZOO_SCOPE = 9;
    public static final int DIALOG_TYPE_UNAVAILABLE_COUPON = 10;

    /**
     * In each message pair, the Msg1 string goes to msg1Text and the Msg2 string to msg2Text; the
     * embedded newlines become line breaks in the TextView.
     */
    private static final String friendMsg1 = "会員登録するとどうぶつと\nともだちになれるよ。";
    private static final String friendMsg2 = "会員になってたくさんの\nどうぶつたちと、ともだちになろう！";

    private static final String couponMsg1 = "会員登録して動物園で\n使えるクーポンをもらおう！";
    private static final String couponMsg2 = "動物園をもっと\nお得に楽しんじゃおう！";

    /**
     * Only the paid-upgrade variants use these three strings: freeCouponMsg1 and freeLimitMsg2
     * fill msg1Text and msg2Text, and freeMsg3 is the only text ever written to msg3Text.
     */
    private static final String freeCouponMsg1 = "有料会員登録して動物園で\n使えるクーポンをもらおう！";
    private static final String freeLimitMsg2 = "有料会員に登録すると\n動画視聴が無制限に楽しめます！";
    private static final String freeMsg3 = "「one zoo」に有料会員登録すると、\n視聴制限なしで動画を楽しめたり、\nおトクで楽しい特典がいっぱい！";

    private static final String favoriteMsg1 = "会員登録するとお気に入りの動画を\nブックマークできるよ。";
    private static final String favoriteMsg2 = "会員になって\nお気に入り動画をたくさん集めてね！";

    /**
     * The non-member and free-member viewing-limit variants both use limitMsg1; only their second
     * text differs.
     */
    private static final String limitMsg1 = "ごめんね。\n今日見られる動画はここまでだよ！";
    private static final String limitMsg2 = "もっともっと見てほしいから、\n会員になってね！";

    private static final String voiceGuideMsg1 = "会員登録して\n音声ガイドを楽しもう！";
    private static final String voiceGuideMsg2 = "会員になってもっと\nどうぶつに詳しくなろう！";

    private static final String stampRallyMsg1 = "会員登録して\nスタンプラリーを楽しもう！";
    private static final String stampRallyMsg2 = "会員になってもっと\n動物園を楽しもう！";

    /**
     * Texts for the one variant that hides every registration button and shows lpLinkBtn instead.
     */
    private static final String unavailableCouponMsg1 = "アプリでのクーポン提供は\n終了しました。";
    private static final String unavailableCouponMsg2 = "有料会員様は\n「one zoo」サービスページより\nクーポンをご利用ください。";

    /**
     * Cached from the binding in onCreate so the create methods and onClick can change text and
     * visibility directly.
     */
    private TextView msg1Text, msg2Text, msg3Text;
    private ImageView iconImg;
    /**
     * The close button is reached only through the binding and is not stored; these four are kept
     * because create methods change their visibility.
     */
    private AvoidMultiTouchButton registerBtn, aboutOneZooBtn;
    private AvoidMultiTouchButton tollRegisterBtn;
    private AvoidMultiTouchButton lpLinkBtn;

    /**
     * Variant chosen at launch. It stays 0 when the intent has no extras, and then every analytics
     * switch below falls through without sending anything.
     */
    private int dialogType;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarTransparent(this);

        NonMembersDialogBinding binding = DataBindingUtil.setContentView(this, R.layout.non_members_dialog);
        // Called right after setting the content so the fade-in replaces the default opening
        // animation; the 0 exit argument gives the previous screen no exit animation.
        overridePendingTransition(R.anim.activity_fadein, 0);  //背景フェードイン

        msg1Text = binding.msg1;
        iconImg = binding.imgIcon;
        msg2Text = binding.msg2;
        msg3Text = binding.msg3;
        registerBtn = binding.btnRegister;
        aboutOneZooBtn = binding.btnAboutOneZoo;
        tollRegisterBtn = binding.btnTollRegister;
        lpLinkBtn = binding.btnLpLink;

        // Without extras no create method runs, so every view keeps what the layout inflated.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A value of 0, or any value above 10, reaches the default branch and leaves the
            // screen unchanged.
            dialogType = bundle.getInt(KEY_DIALOG_TYPE);

            // ダイアログ種別
            switch (dialogType) {
                case DIALOG_TYPE_FAVORITE:
                    createFavoriteDialog();
                    break;
                case DIALOG_TYPE_FRIEND:
                    createFriendDialog();
                    break;
                case DIALOG_TYPE_LIMIT_PLAY:
                    createLimitDialog();
                    break;
                case DIALOG_TYPE_VOICE_GUIDE:
                    createVoiceGuideDialog();
                    break;
                case DIALOG_TYPE_STAMP_RALLY:
                    createStampRallyDialog();
                    break;
                case DIALOG_TYPE_FREE_LIMIT_PLAY:
                    createFreeLimitDialog();
                    break;
                case DIALOG_TYPE_COUPON:
                    createCouponDialog();
                    break;
                case DIALOG_TYPE_FREE_COUPON:
                    createFreeCouponDialog();
                    break;
                case DIALOG_TYPE_ONE_ZOO_SCOPE:
                    createOneZooScopeDialog();
                    break;
                case DIALOG_TYPE_UNAVAILABLE_COUPON:
                    createUnavailableCouponDialog();
                    break;
                default:
                    break;
            }
        }

        // 閉じるボタンクリックリスナー
        binding.btnClose.setOnClickListener(this);
        // The close button and all four action buttons share this activity as their listener;
        // onClick tells them apart by view id.
        registerBtn.setOnClickListener(this);
        aboutOneZooBtn.setOnClickListener(this);
        tollRegisterBtn.setOnClickListener(this);
        lpLinkBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // The limit screen view is sent on every resume, so coming back to this screen from
        // another activity counts again. Only DIALOG_TYPE_LIMIT_PLAY sends it, not the free-member
        // limit variant.
        super.onResume();

        // 上限に達した画面を開いたとき
        if (dialogType == DIALOG_TYPE_LIMIT_PLAY) {
            // GA ページ送信（画面遷移のイベントログ）
            GATracker.getInstance().sendScreenView("視聴上限");
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch first sends a click event chosen by dialogType, then navigates. Variants
        // without a matching inner case navigate without sending any event.
        switch (v.getId()) {
            case R.id.btn_close:
                // GA イベント(クリックイベント)
                switch (dialogType) {
                    case DIALOG_TYPE_LIMIT_PLAY:
                        GATracker.getInstance().sendEvent("【click】視聴上限", "バツボタンをクリック", "動画トップへ遷移");
                        break;
                    case DIALOG_TYPE_FREE_LIMIT_PLAY:
                        GATracker.getInstance().sendEvent("【click】視聴上限", "バツボタンをクリック", "動画トップへ遷移");
                        break;
                }
                // Both limit variants send the same category, action and label on close.
                finish();
                break;
            case R.id.btn_register:
                // GA イベント(クリックイベント)
                switch (dialogType) {
                    case DIALOG_TYPE_LIMIT_PLAY:
                        GATracker.getInstance().sendEvent("【click】視聴上限", "会員登録するボタンをクリック", "one zoo会員とは画面へ遷移");
                        break;
                    case DIALOG_TYPE_COUPON:
                        GATracker.getInstance().sendEvent("【click】クーポン（未ログイン）", "会員登録するボタンをクリック", "one zoo会員とは画面へ遷移");
                        break;
                }
                // Registration state is read from shared preferences at click time, not cached, so
                // a change made while this screen is open is used. For example, if
                // isRegisteredOnezooAccount returns true, startAuIdLogin runs instead of opening
                // AboutZooMemberActivity.
                UserInfoSharedPreference userInfoSharedPreference = UserInfoSharedPreference.getInstance(getApplicationContext());
                boolean isRegistered = userInfoSharedPreference.isRegisteredOnezooAccount();
                // Neither path calls finish, so this screen stays in the back stack behind
                // whatever opens.
                if (isRegistered) {
                    startAuIdLogin();
                } else {
                    Intent aboutZooIntent = new Intent(NonMembersDialogActivity.this, AboutZooMemberActivity.class);
                    startActivity(aboutZooIntent);
                }
                break;
            case R.id.btn_about_one_zoo:
                // GA イベント(クリックイベント)
                switch (dialogType) {
                    case DIALOG_TYPE_LIMIT_PLAY:
                        GATracker.getInstance().sendEvent("【click】視聴上限", "one zooについてボタンをクリック", "one zooについて画面へ遷移");
                        break;
                    case DIALOG_TYPE_COUPON:
                        GATracker.getInstance().sendEvent("【click】クーポン（未ログイン）", "one zooについてボタンをクリック", "one zooについて画面へ遷移");
                        break;
                }
                Intent aboutOneZooIntent = new Intent(NonMembersDialogActivity.this, AboutOneZooActivity.class);
                startActivityForResult(aboutOneZooIntent, 1);
                // Finishing right after starting the about screen means pressing back there does
                // not return here.
                finish();
                break;
            case R.id.btn_toll_register:
                // GA イベント(クリックイベント)
                switch (dialogType) {
                    case DIALOG_TYPE_FREE_LIMIT_PLAY:
                        GATracker.getInstance().sendEvent("【click】視聴上限", "有料会員登録へボタンをクリック", "有料会員について画面に遷移");
                        break;
                    case DIALOG_TYPE_FREE_COUPON:
                        GATracker.getInstance().sendEvent("【click】クーポン（無料会員）", "有料会員登録へボタンをクリック", "有料会員について画面に遷移");
                        break;
                }
                Intent intent = new Intent(NonMembersDialogActivity.this, AboutPayingMemberActivity.class);
                startActivity(intent);
                // Finished for the same reason as the about button: back from the paid-member page
                // skips this screen.
                finish();
                break;
            case R.id.btn_lp_link:
                Uri uriUrl = Uri.parse("https://lp.example/");
                // The intent is started only when the parsed URI has a host. If it has none,
                // nothing opens, but the screen still closes below.
                if (uriUrl.getHost() != null) {
                    Intent lpIntent = new Intent(Intent.ACTION_VIEW, uriUrl);
                    startActivity(lpIntent);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Placed in onPause so the fade-out applies whenever this screen leaves the foreground,
        // including after finish() and when another activity starts over it.
        overridePendingTransition(0, R.anim.activity_fadeout); // 背景フェードアウト
    }

    /**
     * The member-only variants (voice guide, stamp rally, friend, favorite, coupon, scope) share
     * one pattern: two texts, an icon, and tollRegisterBtn removed with GONE so that only the free
     * registration and about buttons offer actions.
     */
    private void createVoiceGuideDialog() {
        msg1Text.setText(voiceGuideMsg1);
        iconImg.setImageResource(R.drawable.img_elephant);
        tollRegisterBtn.setVisibility(View.GONE);
        msg2Text.setText(voiceGuideMsg2);
    }

    private void createStampRallyDialog() {
        msg1Text.setText(stampRallyMsg1);
        iconImg.setImageResource(R.drawable.img_elephant);
        tollRegisterBtn.setVisibility(View.GONE);
        msg2Text.setText(stampRallyMsg2);
    }

    private void createFriendDialog() {
        msg1Text.setText(friendMsg1);
        iconImg.setImageResource(R.drawable.img_elephant);
        tollRegisterBtn.setVisibility(View.GONE);
        msg2Text.setText(friendMsg2);
    }

    private void createFavoriteDialog() {
        msg1Text.setText(favoriteMsg1);
        iconImg.setImageResource(R.drawable.img_elephant);
        tollRegisterBtn.setVisibility(View.GONE);
        msg2Text.setText(favoriteMsg2);
    }

    /**
     * Same shape as the member-only variants, but with the limit icon instead of the elephant.
     */
    private void createLimitDialog() {
        msg1Text.setText(limitMsg1);
        iconImg.setImageResource(R.drawable.img_limit_dialog_icon);
        tollRegisterBtn.setVisibility(View.GONE);
        msg2Text.setText(limitMsg2);
    }

    /**
     * Free-member variant: the register and about buttons use INVISIBLE, which keeps their layout
     * space, so tollRegisterBtn stays in place. msg3Text also gets the extra paid-member text.
     */
    private void createFreeLimitDialog() {
        msg1Text.setText(limitMsg1);
        iconImg.setImageResource(R.drawable.img_limit_dialog_icon);
        registerBtn.setVisibility(View.INVISIBLE);
        aboutOneZooBtn.setVisibility(View.INVISIBLE);
        msg2Text.setText(freeLimitMsg2);
        msg3Text.setText(freeMsg3);
    }

    private void createCouponDialog() {
        msg1Text.setText(couponMsg1);
        iconImg.setImageResource(R.drawable.img_elephant);
        tollRegisterBtn.setVisibility(View.GONE);
        msg2Text.setText(couponMsg2);
    }

    /**
     * Same as the free limit variant but with coupon texts; couponMsg2 is shared with the
     * non-member coupon variant.
     */
    private void createFreeCouponDialog() {
        msg1Text.setText(freeCouponMsg1);
        iconImg.setImageResource(R.drawable.img_elephant);
        registerBtn.setVisibility(View.INVISIBLE);
        aboutOneZooBtn.setVisibility(View.INVISIBLE);
        msg2Text.setText(couponMsg2);
        msg3Text.setText(freeMsg3);
    }

    /**
     * Takes its texts from string resources rather than constants, so they can vary by resource
     * configuration.
     */
    private void createOneZooScopeDialog() {
        msg1Text.setText(R.string.scope_no_member_dialog_message1);
        iconImg.setImageResource(R.drawable.img_elephant);
        tollRegisterBtn.setVisibility(View.GONE);
        msg2Text.setText(R.string.scope_no_member_dialog_message2);
    }

    /**
     * Removes all three registration buttons and msg3Text with GONE. It is the only variant that
     * sets lpLinkBtn visible.
     */
    private void createUnavailableCouponDialog() {
        msg1Text.setText(unavailableCouponMsg1);
        iconImg.setImageResource(R.drawable.img_limit_dialog_icon);
        msg2Text.setText(unavailableCouponMsg2);
        tollRegisterBtn.setVisibility(View.GONE);
        registerBtn.setVisibility(View.GONE);
        aboutOneZooBtn.setVisibility(View.GONE);
        lpLinkBtn.setVisibility(View.VISIBLE);
        msg3Text.setVisibility(View.GONE);
    }

    @Override
    protected void onLoginApiSucceed() {
        super.onLoginApiSucceed();
        // Closes this screen after the base class has handled a successful login.
        finish();
    }
}

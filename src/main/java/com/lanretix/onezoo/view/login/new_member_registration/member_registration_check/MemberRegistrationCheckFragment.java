/*
 * Shows the second registration step, confirming the nickname and icon received as fragment
 * arguments. The back and modify buttons both pop the back stack to the first step. The sign-up
 * button hands both values to the presenter, which registers the user, logs in and fetches payment
 * status, then calls back here to slide in the completion step or show an error dialog. A session
 * timeout logs the host activity out and shows a timeout dialog.
 */
package com.lanretix.onezoo.view.login.new_member_registration.member_registration_check;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.LoginRepository;
import com.lanretix.onezoo.util.AvoidMultiTouchButton;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.util.UserIconUtil;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.common.dialog.api_error_dialog.ErrorCodeDialog;
import com.lanretix.onezoo.view.common.dialog.api_error_dialog.SessionTimeoutDialog;
import com.lanretix.onezoo.view.login.new_member_registration.MemberRegistrationActivity;
import com.lanretix.onezoo.view.login.new_member_registration.member_registration_complete.MemberRegistrationCompletionFragment;

import io.repro.android.Repro;

public class MemberRegistrationCheckFragment extends Fragment implements MemberRegistrationCheckView {

    /**
     * These argument keys are written by newInstance and read back in onCreate, so both places
     * must use the same constants.
     */
    private static final String KEY_NICK_NAME = "KEY_NICK_NAME";
    private static final String KEY_CHOICE_ICON = "KEY_CHOICE_ICON";

    private String nickName;
    private String choiceIconName;

    private MemberRegistrationCheckPresenter presenter;

    /**
     * 他画面に依存しない状態で使えるようにするためのファクトリメソッド
     *
     * @param nickName 選択したニックネーム
     * @param choiceIconName 選択したアイコン名
     * @return MemberRegistrationCheckFragment
     */
    public static MemberRegistrationCheckFragment newInstance(String nickName, String choiceIconName) {
        MemberRegistrationCheckFragment fragment = new MemberRegistrationCheckFragment();

        // Values go through the arguments bundle rather than fields so they survive the system
        // recreating the fragment.
        Bundle args = new Bundle();
        args.putString(KEY_NICK_NAME, nickName);
        args.putString(KEY_CHOICE_ICON, choiceIconName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creating the fragment without newInstance leaves no arguments, and that fails here at
        // once rather than later.
        if (getArguments() == null) {
            throw new RuntimeException("MemberRegistrationCheckFragmentに渡す引数がnullです。");
        }

        presenter = new MemberRegistrationCheckPresenter(this, LoginRepository.getInstance(getContext()));

        nickName = getArguments().getString(KEY_NICK_NAME);
        choiceIconName = getArguments().getString(KEY_CHOICE_ICON);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_member_check, container, false);

        initNavigationBar(v);
        initVerificationTextView(v);
        initUserNameTextView(v);
        initUserIconImageView(v);
        initModifyButton(v);
        initSignUpButton(v);
        return v;
    }

    /**
     * ナビゲーションバー初期化
     */
    private void initNavigationBar(View v) {
        NavigationBar navigationBar = v.findViewById(R.id.navigationBar);
        navigationBar.setBackBtn(view -> {
            GATracker.getInstance().sendEvent("【click】会員登録確認", "戻るボタンをクリック", "会員登録画面へ遷移");
            if (getFragmentManager() == null) return;
            // Popping returns to the first-step fragment kept on the back stack by the earlier
            // transaction, so its field values, such as the chosen icon, remain.
            getFragmentManager().popBackStack();
        });
        navigationBar.setTitle(R.string.title_member_check_for_register);
    }

    /**
     * 確認文言TextView初期化
     */
    private void initVerificationTextView(View v) {
        TextView verificationTextView = v.findViewById(R.id.text_top);
        verificationTextView.setText(R.string.message_member_check_for_register);
    }

    /**
     * ユーザー名TextView初期化
     */
    private void initUserNameTextView(View v) {
        TextView userNameTextView = v.findViewById(R.id.user_name);
        userNameTextView.setText(nickName);
    }

    /**
     * ユーザーアイコンImageView初期化
     */
    private void initUserIconImageView(View v) {
        ImageView userIconImageView = v.findViewById(R.id.user_icon);
        // The icon name chosen on the first step is turned into a drawable resource by the shared
        // icon helper.
        int userIconResourceId = UserIconUtil.getDrawableId(choiceIconName);
        userIconImageView.setImageResource(userIconResourceId);
    }

    /**
     * 修正ボタンを初期化
     */
    private void initModifyButton(View v) {
        Button modifyButton = v.findViewById(R.id.to_correct_button);
        modifyButton.setOnClickListener(view -> {
            GATracker.getInstance().sendEvent("【click】会員登録確認", "修正するボタンをクリック", "会員登録画面へ遷移");
            // Does the same as the navigation back button, including the guard for a detached
            // fragment.
            if (getFragmentManager() == null) return;
            getFragmentManager().popBackStack();
        });
    }

    /**
     * 登録ボタンを初期化
     */
    private void initSignUpButton(View v) {
        AvoidMultiTouchButton signUpButton = v.findViewById(R.id.sign_up_button);
        signUpButton.setOnClickListener(view -> {
            GATracker.getInstance().sendEvent("【click】会員登録確認", "登録するボタンをクリック", "会員登録完了画面へ遷移");
            // Sends the values shown on screen, taken from this fragment's arguments.
            presenter.registerUserInfo(nickName, choiceIconName);
        });
    }

    /**
     * The three API error callbacks differ only in name, and all show the same generic error-code
     * dialog.
     */
    @Override
    public void showRegisterUserApiErrorDialog() {
        showApiErrorDialog();
    }

    @Override
    public void showUserPaymentStatusApiErrorDialog() {
        showApiErrorDialog();
    }

    @Override
    public void showLoginOnezooApiErrorDialog() {
        showApiErrorDialog();
    }

    private void showApiErrorDialog() {
        FragmentActivity activity = getActivity();
        // Showing a dialog fragment after state is saved would throw, so the error is dropped
        // then, and also when the fragment is detached.
        if (activity == null || activity.getSupportFragmentManager().isStateSaved()) return;

        ErrorCodeDialog errorCodeDialog = ErrorCodeDialog.newInstance("100");
        errorCodeDialog.show(activity.getSupportFragmentManager(), "CommonMessageDialog");
    }

    @Override
    public void showSessionTimedOutErrorDialog() {
        if (getActivity() == null) return;
        // The cast requires the host to be MemberRegistrationActivity. Logout runs even when the
        // dialog is then skipped because state is already saved.
        MemberRegistrationActivity activity = (MemberRegistrationActivity) getActivity();
        activity.logout();
        FragmentManager manager = activity.getSupportFragmentManager();

        if (manager != null && !manager.isStateSaved()) {
            SessionTimeoutDialog sessionTimeoutDialog = new SessionTimeoutDialog();
            sessionTimeoutDialog.show(manager, "SessionTimeoutDialog");
        }
    }

    /**
     * 会員登録完了画面へ遷移（アニメーション無し）
     */
    @Override
    public void replaceCompletionRegistrationFragment() {
        if (getActivity() == null) return;

        // Builds the same transaction as the animated variant below, only without custom
        // animations.
        MemberRegistrationCompletionFragment fragment = MemberRegistrationCompletionFragment.newInstance();
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .replace(R.id.root, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * 会員登録完了画面へ遷移（アニメーション有り）
     */
    @Override
    public void replaceCompletionRegistrationFragmentWithAnimation() {
        if (getActivity() == null) return;

        // Runs from the payment-status success callback, which may arrive after state is saved,
        // hence the lossy commit. The slide animations match the move from the first step to this
        // one.
        MemberRegistrationCompletionFragment fragment = MemberRegistrationCompletionFragment.newInstance();
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.activity_slidein_right,
                        R.anim.activity_slideout_left,
                        R.anim.activity_slidein_left,
                        R.anim.activity_slideout_right)
                .addToBackStack(null)
                .replace(R.id.root, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEventToGA();
        Repro.track("【画面】会員登録_確認");
    }

    private void sendScreenEventToGA() {
        // The login status string is the event label, as on the first step.
        String trial = presenter.getLoginStatus();
        GATracker.getInstance().sendScreenView("会員登録確認");
        GATracker.getInstance().sendEvent("【other】会員登録確認", "会員登録確認表示時", trial);
    }
}

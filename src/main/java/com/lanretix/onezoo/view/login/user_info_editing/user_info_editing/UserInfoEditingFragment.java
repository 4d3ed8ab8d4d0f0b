/*
 * Lets a user change nickname and icon, then moves to a confirmation screen. Starting values come
 * from the presenter in onCreate and fill the edit text and the icon grid. Grid taps update the
 * chosen icon name and the adapter's highlighted position. The check button validates both values
 * through the presenter, which shows any alert itself, and then asks it to run the payment-status
 * and comment-list calls. On success the presenter calls replaceCheckFragment, which pushes
 * UserInfoEditingCheckFragment with the current values.
 */
package com.lanretix.onezoo.view.login.user_info_editing.user_info_editing;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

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
import com.lanretix.onezoo.view.login.ExpandableHeightGridView;
import com.lanretix.onezoo.view.login.MemberRegistrationAdapter;
import com.lanretix.onezoo.view.login.user_info_editing.UserInfoEditingActivity;
import com.lanretix.onezoo.view.login.user_info_editing.user_info_editing_check.UserInfoEditingCheckFragment;

public class UserInfoEditingFragment extends Fragment implements AdapterView.OnItemClickListener,  UserInfoEditingView {

    public static UserInfoEditingFragment newInstance() {
        return new UserInfoEditingFragment();
    }

    private UserInfoEditingPresenter presenter;
    private MemberRegistrationAdapter adapter;

    private EditText editText;

    /**
     * Refreshed from the edit text only when the check button is pressed, so replaceCheckFragment
     * passes the text as it was at that press.
     */
    private String nickName;
    /**
     * Holds the icon's name, not its index; UserIconUtil converts it to a grid position for
     * highlighting and back from a tapped position.
     */
    private String choiceUserIconName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.presenter = new UserInfoEditingPresenter(this, LoginRepository.getInstance(getContext()));

        // onCreate runs once per instance. Returning from the check screen with Back rebuilds only
        // the view, so the edit text and grid then show the values last held in these fields, not
        // the stored ones.
        this.nickName = this.presenter.getUserName();
        this.choiceUserIconName = this.presenter.getUserIcon();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_member_registration, container, false);

        // When the fragment is detached, the bare layout is returned with no navigation bar, grid,
        // text or button set up.
        if (getActivity() == null) {
            return view;
        }

        getActivity().overridePendingTransition(R.anim.activity_fadein, 0);

        this.initNavigationBar(view);
        this.initGridView(view);
        this.initEditText(view);
        this.initCheckButton(view);

        return view;
    }

    private void initNavigationBar(View view) {

        NavigationBar navigationBar = view.findViewById(R.id.navigationBar);
        navigationBar.setCloseBtn(view1 -> {
            GATracker.getInstance().sendEvent("【click】会員情報変更", "バツボタンをクリック", "マイページへ遷移");
            finish();
        });
        navigationBar.setTitle("会員情報変更");
    }

    private void initGridView(View view) {

        this.adapter = new MemberRegistrationAdapter(getContext(), R.layout.grid_item_member);
        // The position is set before the adapter is attached, so the first layout already
        // highlights the stored icon.
        this.adapter.setPosition(UserIconUtil.getUserIconIndex(choiceUserIconName));

        ExpandableHeightGridView gridView = view.findViewById(R.id.icon_grid_view);
        gridView.setAdapter(this.adapter);
        gridView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }

    private void initEditText(View view) {

        editText = view.findViewById(R.id.edit_text);
        editText.setText(nickName);
    }

    private View.OnClickListener onClickCheckButton = v -> {
        GATracker.getInstance().sendEvent("【click】会員情報変更", "確認するボタンをクリック", "会員情報変更確認画面へ遷移");

        this.nickName = editText.getText().toString();

        // Both checks are evaluated before the test, and each shows its own alert; with an empty
        // nickname and no icon, both alert dialogs appear.
        boolean checkNickNameEmpty = this.presenter.isEmptyNickName(nickName);

        boolean checkChoiceUserIconEmpty = this.presenter.isUnselectedIcon(choiceUserIconName);

        if (checkNickNameEmpty || checkChoiceUserIconEmpty) {
            return;
        }

        // Navigation does not happen here: the presenter chains the payment-status and
        // comment-list calls and calls replaceCheckFragment only when both succeed.
        this.presenter.getUserPaymentStatus();
    };

    private void initCheckButton(View view) {

        AvoidMultiTouchButton checkButton = view.findViewById(R.id.check_button);
        checkButton.setOnClickListener(onClickCheckButton);
    }

    /**
     * 表示時にGA用のイベント通知を行います。
     */
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including a return from the check screen or from the background,
        // so the screen event is sent each time.
        this.sendScreenEventToGA();
    }

    private void sendScreenEventToGA(){
        String userLoggedInStatus = this.presenter.getUserLoggedInStatus();
        GATracker.getInstance().sendScreenView("会員情報変更");
        GATracker.getInstance().sendEvent("【other】会員情報変更", "会員情報変更表示時", userLoggedInStatus);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped position is both converted to the icon name and used as the highlighted
        // index, keeping the two in step.
        choiceUserIconName = UserIconUtil.getUserIconName(position);
        adapter.setPosition(position);
        adapter.notifyDataSetChanged();

    }

    /**
     * ニックネーム未入力のアラートダイアログを表示します。
     */
    @Override
    public void showEmptyNickNameAlertDialog() {
        showAlert("ニックネームを入力してください", "確認");
    }

    /**
     * アイコン未選択のアラートダイアログを表示します。
     */
    @Override
    public void showUnselectedIconAlertDialog() {
        showAlert("アイコンを選択してください", "確認");
    }

    /**
     * アラートダイアログを表示します。
     * @param message メッセージ
     * @param button ボタンテキスト
     */
    private void showAlert(String message, String button) {
        // The positive button has no listener, so pressing it only dismisses the alert.
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(button, null)
                .show();
    }

    /**
     * ユーザ登録済み状態取得APIのエラーダイアログを表示します。
     */
    @Override
    public void showUserPaymentStatusApiErrorDialog() {
        showApiErrorDialog();
    }

    /**
     * コメント一覧取得APIのエラーダイアログを表示します。
     */
    @Override
    public void showCommentListApiErrorDialog() {
        showApiErrorDialog();
    }

    private void showApiErrorDialog(){

        FragmentActivity activity = getActivity();
        // Skipped when detached or when state is saved, because showing a dialog after
        // onSaveInstanceState throws. Payment-status and comment-list errors share this dialog and
        // its fixed code.
        if (activity == null || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        String errorCode = "100";
        ErrorCodeDialog.newInstance(errorCode).show(activity.getSupportFragmentManager(), "CommonMessageDialog");
    }

    /**
     * セッションタイムアウトダイアログを表示します。
     */
    @Override
    public void showSessionTimedOutErrorDialog() {
        if (this.getActivity() == null) {
            return;
        }
        UserInfoEditingActivity activity = (UserInfoEditingActivity) this.getActivity();
        // Logout happens before the state check, so it takes effect even when the timeout dialog
        // is skipped.
        activity.logout();

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        new SessionTimeoutDialog().show(fragmentManager, "SessionTimeoutDialog");
    }

    /**
     * 会員登録アカウント情報確認画面を表示します。
     */
    @Override
    public void replaceCheckFragment(){

        if (this.getActivity() == null || this.getFragmentManager() == null) {
            return;
        }

        UserInfoEditingCheckFragment userInfoEditingCheckFragment = UserInfoEditingCheckFragment.newInstance(this.nickName, this.choiceUserIconName);

        // The back stack entry lets Back return here with the reverse slide animations.
        // commitAllowingStateLoss lets the commit go through even if the network callback arrives
        // after state was saved.
        this.getFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.activity_slidein_right,
                        R.anim.activity_slideout_left,
                        R.anim.activity_slidein_left,
                        R.anim.activity_slideout_right)
                .addToBackStack(null)
                .replace(R.id.root, userInfoEditingCheckFragment)
                .commitAllowingStateLoss();
    }

    /**
     * アクティビティを終了します。
     */
    public void finish() {

        // Public because both the close button and the activity's onBackPressed end the screen
        // through it; it does nothing while detached.
        if (this.getActivity() == null){
            return;
        }

        Activity activity = this.getActivity();
        activity.finish();
        activity.overridePendingTransition(0, R.anim.activity_fadeout);
    }

}

/*
 * Shows the first registration step, an icon grid and a nickname field, with the first icon
 * preselected. Tapping the check button reads the nickname and passes it with the chosen icon name
 * to the presenter. The presenter shows alert dialogs for empty input, or, when both values are
 * set, calls back into getCommentList. A successful comment-list request then slides in the check
 * step with both values, and a failure shows a generic error dialog. Screen views and taps are
 * reported to the analytics trackers.
 */
package com.lanretix.onezoo.view.login.new_member_registration.member_registration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.LoginRepository;
import com.lanretix.onezoo.util.AvoidMultiTouchButton;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.util.UserIconUtil;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.common.dialog.api_error_dialog.ErrorCodeDialog;
import com.lanretix.onezoo.view.login.ExpandableHeightGridView;
import com.lanretix.onezoo.view.login.MemberRegistrationAdapter;
import com.lanretix.onezoo.view.login.new_member_registration.member_registration_check.MemberRegistrationCheckFragment;

import io.repro.android.Repro;

public class MemberRegistrationFragment extends Fragment implements AdapterView.OnItemClickListener, MemberRegistrationView{

    private EditText nickNameEditText;
    private MemberRegistrationAdapter adapter;

    private MemberRegistrationPresenter presenter;

    /**
     * Holds the name for the highlighted grid position, starting from position 0 in initGridView
     * and updated on each grid tap.
     */
    private String choiceIconName;
    /**
     * Captured on each check-button click so that replaceMemberCheckFragment later sends the same
     * text that was validated.
     */
    private String nickName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MemberRegistrationPresenter(this, LoginRepository.getInstance(getContext()));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_member_registration, container, false);
        if (getActivity() != null)
            getActivity().overridePendingTransition(R.anim.activity_fadein, 0);

        initNavigationBar(v);
        initGridView(v);
        initNickNameEditText(v);
        initCheckButton(v);

        return v;
    }

    /**
     * ナビゲーションバー初期化
     */
    private void initNavigationBar(View v) {
        NavigationBar navigationBar = v.findViewById(R.id.navigationBar);
        navigationBar.setCloseBtn(view -> {
            GATracker.getInstance().sendEvent("【click】会員登録", "バツボタンをクリック", "動画トップへ遷移");
            finish();
        });
        navigationBar.setTitle("会員情報登録");
    }


    /**
     * GridView初期化
     */
    private void initGridView(View v) {
        adapter = new MemberRegistrationAdapter(getContext(), R.layout.grid_item_member);
        adapter.setPosition(0);
        choiceIconName = UserIconUtil.getUserIconName(adapter.getPosition());

        ExpandableHeightGridView gridView = v.findViewById(R.id.icon_grid_view);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * ユーザ名入力View初期化
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initNickNameEditText(View v) {
        nickNameEditText = v.findViewById(R.id.edit_text);
        // Returning false leaves the touch unconsumed, so the field's own touch handling still
        // runs after the tap is tracked.
        nickNameEditText.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                Repro.track("【タップ】会員登録_ニックネーム");
            }
            return false;
        });
    }

    /**
     * チェックボタンを初期化
     */
    private void initCheckButton(View v) {
        AvoidMultiTouchButton loginButton = v.findViewById(R.id.check_button);
        loginButton.setOnClickListener(view -> {
            GATracker.getInstance().sendEvent("【click】会員登録", "確認するボタンをクリック", "会員登録確認画面へ遷移");
            nickName = nickNameEditText.getText().toString();
            presenter.validateInputUserInfo(nickName, choiceIconName);
        });
    }

    /**
     * Called by the presenter only after both inputs pass validation; it starts the comment-list
     * request whose result decides the next screen.
     */
    @Override
    public void getCommentList() {
        presenter.getCommentList();
    }

    @Override
    public void showEmptyNickNameAlertDialog() {
        showEmptyAlertDialog("ニックネームを入力してください", "確認");
    }

    @Override
    public void showUnselectedIconAlertDialog() {
        showEmptyAlertDialog("アイコンを選択してください", "確認");
    }

    private void showEmptyAlertDialog(String message, String okButton) {
        // A null button listener leaves the dialog to close on its button with no further action.
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(okButton,  null)
                .show();
    }

    @Override
    public void showCommentListApiErrorDialog() {
        FragmentActivity activity = getActivity();
        // Showing a dialog fragment after the state is saved would throw, so the error is dropped
        // in that case, and also when the fragment is detached.
        if (activity == null || activity.getSupportFragmentManager().isStateSaved()) return;

        ErrorCodeDialog errorCodeDialog = ErrorCodeDialog.newInstance("100");
        errorCodeDialog.show(activity.getSupportFragmentManager(), "CommonMessageDialog");
    }

    @Override
    public void replaceMemberCheckFragment() {
        if (getActivity() == null || getFragmentManager() == null) return;
        // Uses the nickname captured at click time and the current icon choice, passed on as
        // fragment arguments.
        MemberRegistrationCheckFragment fragment = MemberRegistrationCheckFragment.newInstance(nickName, choiceIconName);
        // The comment-list response arrives asynchronously and may land after state is saved, so a
        // lossy commit is used instead of throwing. Pressing back restores this step with the
        // reverse slide.
        getFragmentManager()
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
        Repro.track("【画面】会員登録_作成");
    }

    private void sendScreenEventToGA() {
        // The repository's logged-in status string is sent as the event label.
        String trial = presenter.getLoginStatus();
        GATracker.getInstance().sendScreenView("会員登録");
        GATracker.getInstance().sendEvent("【other】会員登録", "会員登録表示時", trial);
    }

    // アイコン選択時
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position maps to an icon name and also becomes the adapter's highlight, so
        // the grid redraws with the new selection.
        choiceIconName = UserIconUtil.getUserIconName(position);
        adapter.setPosition(position);
        adapter.notifyDataSetChanged();
        Repro.track("【タップ】会員登録_アイコン選択");
    }

    // 画面終了
    public void finish() {
        if (getActivity() == null) return;
        getActivity().finish();
        // Setting the exit animation right after finish makes the screen fade out rather than use
        // the default transition.
        getActivity().overridePendingTransition(0, R.anim.activity_fadeout);
    }
}

/*
 * Shows the change-completed screen, which is added on top of the check screen. Its only action,
 * the top button, asks the presenter for the user's payment status, and the answer comes back
 * through the view methods here. Success restarts MainActivity as a fresh task and fades out the
 * current activity. A session timeout logs out and shows a dialog, and other failures show an
 * error code dialog. Analytics events are sent on every resume and on the button click.
 */
package com.lanretix.onezoo.view.login.user_info_editing.user_info_editing_complete;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.LoginRepository;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.util.StatusBarUtil;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.common.dialog.api_error_dialog.ErrorCodeDialog;
import com.lanretix.onezoo.view.common.dialog.api_error_dialog.SessionTimeoutDialog;
import com.lanretix.onezoo.view.login.user_info_editing.UserInfoEditingActivity;
import com.lanretix.onezoo.view.top.MainActivity;

public class UserInfoEditingCompleteFragment extends Fragment implements UserInfoEditingCompleteView {

    /**
     * Created in onCreate with this fragment as its view; the click handler and onResume assume it
     * exists.
     */
    private UserInfoEditingCompletePresenter presenter;

    public static UserInfoEditingCompleteFragment newInstance() {
        return new UserInfoEditingCompleteFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserInfoEditingCompletePresenter(
                this,
                LoginRepository.getInstance(getContext())
        );
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The transparent status bar is set on the host activity, so it applies to the whole
        // activity window and not only to this fragment's views.
        if (getActivity() != null) {
            StatusBarUtil.setStatusBarTransparent(getActivity());
        }
        View rootView = inflater.inflate(R.layout.fragment_completion_registration, container, false);
        initNavigationBar(rootView);
        initCompletedNotificationTextView(rootView);
        initTopButton(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEventToGA();
    }

    private void initNavigationBar(View rootView) {
        NavigationBar navigationBar = rootView.findViewById(R.id.navigationBar);
        navigationBar.setTitle("会員情報変更（完了）");
    }

    private void initCompletedNotificationTextView(View rootView) {
        TextView title = rootView.findViewById(R.id.center_text);
        title.setText("変更完了しました");
    }

    private void initTopButton(View rootView) {
        ImageButton button = rootView.findViewById(R.id.top_button);
        button.setOnClickListener(v -> {
            GATracker.getInstance().sendEvent(
                    "【click】会員情報変更完了",
                    "TOPへボタンをクリック",
                    "動画トップへ遷移"
            );
            // Skips the request when detached, because startMovie needs a context to build its
            // Intent.
            if (getContext() == null) {
                return;
            }
            presenter.getUserPaymentStatus();
        });
    }

    private void sendScreenEventToGA() {
        String userLoggedInStatus = presenter.getUserLoggedInStatus();
        // List<スクリーンタグ>
        GATracker.getInstance().sendScreenView("会員情報変更完了");
        // List<other系イベント>
        GATracker.getInstance().sendEvent(
                "【other】会員情報変更完了",
                "会員情報変更完了表示時",
                userLoggedInStatus
        );
    }

    @Override
    public void showUserPaymentStatusApiErrorDialog() {
        // Shows ErrorCodeDialog with the code "100". It is skipped when detached or after state is
        // saved, since showing a dialog after state is saved throws IllegalStateException.
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        // 状態が保存されている時はDialogを表示しない
        if (manager.isStateSaved()) {
            return;
        }
        ErrorCodeDialog dialog = ErrorCodeDialog.newInstance("100");
        dialog.show(manager, "CommonMessageDialog");
    }

    @Override
    public void showSessionTimedOutErrorDialog() {
        // Logout always runs once a host is attached, and the dialog appears only while the
        // activity's state is not yet saved; the cast requires a UserInfoEditingActivity host.
        if (getActivity() == null) {
            return;
        }
        UserInfoEditingActivity activity = (UserInfoEditingActivity) getActivity();
        activity.logout();

        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager == null) {
            return;
        }
        // 状態が保存されている時はDialogを表示しない
        if (!manager.isStateSaved()) {
            SessionTimeoutDialog dialog = new SessionTimeoutDialog();
            dialog.show(manager, "SessionTimeoutDialog");
        }
    }

    @Override
    public void startMovie() {
        // CLEAR_TASK together with NEW_TASK removes every activity in the task and leaves
        // MainActivity as its only one, so back cannot return to the editing flow.
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * 自画面を破棄し、フェードアウトで閉じる
     */
    private void finish() {
        // Finishes the host activity and replaces its exit with a fade-out; the 0 means no enter
        // animation.
        if (getActivity() == null) {
            return;
        }
        getActivity().finish();
        getActivity().overridePendingTransition(0, R.anim.activity_fadeout);
    }
}

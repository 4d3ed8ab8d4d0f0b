/*
 * Shows a confirmation screen for the edited nickname and icon, which newInstance packs into the
 * fragment arguments and onCreate copies into fields. The register button hands both values to the
 * presenter, and the presenter reports the result back through the view methods at the bottom. On
 * success the complete screen replaces this one, a session timeout logs out and shows a dialog,
 * and other failures leave the screen unchanged. The back and modify buttons both pop the back
 * stack, and analytics events are sent on each click and on every resume.
 */
package com.lanretix.onezoo.view.login.user_info_editing.user_info_editing_check;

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
import androidx.fragment.app.FragmentManager;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.LoginRepository;
import com.lanretix.onezoo.util.AvoidMultiTouchButton;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.util.UserIconUtil;
import com.lanretix.onezoo.view.common.NavigationBar;
import com.lanretix.onezoo.view.common.dialog.api_error_dialog.SessionTimeoutDialog;
import com.lanretix.onezoo.view.login.user_info_editing.UserInfoEditingActivity;
import com.lanretix.onezoo.view.login.user_info_editing.user_info_editing_complete.UserInfoEditingCompleteFragment;

public class UserInfoEditingCheckFragment extends Fragment implements UserInfoEditingCheckView {
    private static final String TAG = "UserInfoEditingCheckFragment";
    /**
     * Created in onCreate with this fragment as its view; the click handlers and onResume rely on
     * onCreate having run first.
     */
    private UserInfoEditingCheckPresenter presenter;
    /**
     * Both default to empty strings, so the view setup still has a name and an icon name when no
     * arguments were supplied.
     */
    private String nickName = "";
    private String choiceIconName = "";
    private static final String KEY_NICK_NAME = "KEY_NICK_NAME";
    private static final String KEY_CHOICE_ICON = "KEY_CHOICE_ICON";

    /**
     * The values go into the arguments Bundle, which the framework restores when it recreates the
     * fragment, unlike constructor parameters; onCreate reads them back under the same two keys.
     */
    public static UserInfoEditingCheckFragment newInstance(String nickName, String choiceIconName) {
        UserInfoEditingCheckFragment instance = new UserInfoEditingCheckFragment();
        Bundle args = new Bundle();
        args.putString(KEY_NICK_NAME, nickName);
        args.putString(KEY_CHOICE_ICON, choiceIconName);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new UserInfoEditingCheckPresenter(
                this,
                LoginRepository.getInstance(getContext())
        );

        // Read here, before onCreateView fills the views; without arguments the empty defaults
        // remain.
        Bundle args = getArguments();
        if (args != null) {
            nickName = args.getString(KEY_NICK_NAME);
            choiceIconName = args.getString(KEY_CHOICE_ICON);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each init step looks up its own view in this one inflated layout, so their relative
        // order does not matter, but all of them need the fields set in onCreate.
        View rootView = inflater.inflate(R.layout.fragment_member_check, container, false);
        initNavigationBar(rootView);
        initDescriptionTextView(rootView);
        initUserNameTextView(rootView);
        initUserIconImageView(rootView);
        initModifyButton(rootView);
        initSignInButton(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen from the back stack reports the
        // screen view again.
        sendScreenEventToGA();
    }

    private void initNavigationBar(View rootView) {
        NavigationBar navigationBar = rootView.findViewById(R.id.navigationBar);
        navigationBar.setTitle(R.string.title_member_check_for_update);
        navigationBar.setBackBtn(v -> {
            GATracker.getInstance().sendEvent(
                    "【click】会員情報変更確認",
                    "戻るボタンをクリック",
                    "会員情報変更画面へ遷移"
            );
            // Does nothing once the fragment has no manager; otherwise it returns to the previous
            // back-stack entry.
            if (getFragmentManager() == null) {
                return;
            }
            getFragmentManager().popBackStack();
        });
    }

    private void initDescriptionTextView(View rootView) {
        TextView textDescription = rootView.findViewById(R.id.text_top);
        textDescription.setText(R.string.message_member_check_for_update);
    }

    private void initUserNameTextView(View rootView) {
        TextView textUserName = rootView.findViewById(R.id.user_name);
        textUserName.setText(nickName);
    }

    private void initUserIconImageView(View rootView) {
        ImageView imageIcon = rootView.findViewById(R.id.user_icon);
        // UserIconUtil maps the icon name to a drawable id; the same name string is later passed
        // to the repository on registration.
        imageIcon.setImageResource(UserIconUtil.getDrawableId(choiceIconName));
    }

    private void initModifyButton(View rootView) {
        Button button = rootView.findViewById(R.id.to_correct_button);
        // Navigates exactly like the navigation bar's back button and differs only in the
        // analytics label.
        button.setOnClickListener(v -> {
            GATracker.getInstance().sendEvent(
                    "【click】会員情報変更確認",
                    "修正するボタンをクリック",
                    "会員情報変更画面へ遷移"
            );
            if (getFragmentManager() == null) {
                return;
            }
            getFragmentManager().popBackStack();
        });
    }

    private void initSignInButton(View rootView) {
        // The outcome is not returned from registerUserInfo; it arrives later through
        // replaceUserInfoEditingCompleteFragment or one of the dialog methods.
        AvoidMultiTouchButton button = rootView.findViewById(R.id.sign_up_button);
        button.setOnClickListener(v -> {
            GATracker.getInstance().sendEvent(
                    "【click】会員情報変更確認",
                    "登録するボタンをクリック",
                    "会員情報変更完了画面へ遷移"
            );
            presenter.registerUserInfo(nickName, choiceIconName);
        });
    }

    private void sendScreenEventToGA() {
        // The repository's logged-in status, read through the presenter, becomes the label of the
        // display event.
        String userLoggedInStatus = presenter.getUserLoggedInStatus();
        // List<スクリーンタグ>
        GATracker.getInstance().sendScreenView("会員情報変更確認");
        // List<other系イベント>
        GATracker.getInstance().sendEvent(
                "【other】会員情報変更確認",
                "会員情報変更確認表示時",
                userLoggedInStatus
        );
    }

    @Override
    public void showSessionTimedOutErrorDialog() {
        // Needs an attached host, and the cast requires a UserInfoEditingActivity (any other host
        // throws ClassCastException). Logout runs before the state check, so the user is logged
        // out even when the dialog is skipped.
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
    public void showRegisterUserApiErrorDialog() {
        // API失敗時は何も表示しない
    }

    /**
     * 会員情報変更完了画面に遷移
     */
    @Override
    public void replaceUserInfoEditingCompleteFragment() {
        // Uses this fragment's own manager, so the complete screen replaces it in the same
        // R.id.root container.
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        // 状態が保存されている時は遷移しない
        if (manager.isStateSaved()) {
            return;
        }
        Fragment completeFragment = UserInfoEditingCompleteFragment.newInstance();
        // The four animations are enter, exit, pop enter and pop exit. addToBackStack lets back
        // return from the complete screen to this one, and the commit is only reached after the
        // isStateSaved check above.
        manager.beginTransaction()
                .setCustomAnimations(
                        R.anim.activity_slidein_right,
                        R.anim.activity_slideout_left,
                        R.anim.activity_slidein_left,
                        R.anim.activity_slideout_right)
                .addToBackStack(null)
                .replace(R.id.root, completeFragment)
                .commitAllowingStateLoss();
    }
}

/*
 * Shows the detail screen for one saved scope history entry: onCreate reads an ExifModel and an
 * image file path from the fragment arguments, and onViewCreated sends a scope data request
 * through the presenter while showing the local image cropped to a circle. The presenter answers
 * with showDetailData or failedDetailData. The friend button sends a register request, which is
 * answered by successFriendRegister or failedFriendRegister. The progress bar is shown before each
 * request and hidden in each of those callbacks. The callbacks rely on binding and parent, which
 * are set in onCreateView and onViewCreated.
 */
package com.lanretix.onezoo.view.zoo.scope;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.FragmentScopeHistoryDetailBinding;
import com.lanretix.onezoo.model.local_data_source.FriendCountManager;
import com.lanretix.onezoo.model.local_data_source.scope_detail.ExifModel;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalFriendRegisterRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.OneZooScopeDataRequest;
import com.lanretix.onezoo.model.remote_data_source.response_body.OneZooScopeDataModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.SessionFriendRegisterModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.ScrollViewExt;
import com.lanretix.onezoo.view.common.dialog.api_error_dialog.SessionTimeoutDialog;

public class ScopeHistoryDetailFragment extends Fragment implements ScopeDetailView {
    /**
     * Argument keys. The caller stores the ExifModel under the first key and the image file path
     * under the second; onCreate reads both back.
     */
    public static final String SCOPE_HISTORY_DETAIL_EXIF = "SCOPE_HISTORY_DETAIL_EXIF";
    public static final String SCOPE_HISTORY_DETAIL_FILE = "SCOPE_HISTORY_DETAIL_FILE";
    private static final String TAG = "ScopeHistoryDetailFragment";

    private FragmentScopeHistoryDetailBinding binding = null;
    private ExifModel exif = null;
    /**
     * Created in onCreate with this fragment as its view, so the presenter's results come back
     * through the ScopeDetailView methods below.
     */
    private ScopeDetailPresenter presenter;
    private String userId = null;
    private String fileName;

    /**
     * Set in onViewCreated. The result callbacks use it for Glide, isFinishing and the support
     * FragmentManager.
     */
    private BaseActivity parent = null;

    /**
     * Without arguments, exif stays null and onViewCreated returns before sending any request, so
     * the screen stays empty.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ScopeDetailPresenter(this, OneZooScopeRepository.getInstance());
        userId = UserInfoSharedPreference.getInstance(getContext()).readUserId();

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        exif = (ExifModel) bundle.get(SCOPE_HISTORY_DETAIL_EXIF);
        fileName = bundle.getString(SCOPE_HISTORY_DETAIL_FILE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentScopeHistoryDetailBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * The request is only built when both the activity and the exif data are present.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parent = ((BaseActivity)getActivity());

        if ((parent == null) || (exif == null)) {
            return;
        }

        // Each Linne field is preferred and the plain EXIF field is the fallback only when it is
        // empty. For example, linneName "" with animalType "Lion" sends "Lion".
        OneZooScopeDataRequest request = new OneZooScopeDataRequest(
                exif.getZooId(),
                exif.getLinneName().isEmpty() ? exif.getAnimalType() : exif.getLinneName(),
                exif.getLinneIndividualName().isEmpty() ? exif.getAnimalName() : exif.getLinneIndividualName(),
                userId
        );
        // The request is sent before the progress bar appears; every detail callback hides the bar
        // again.
        presenter.getOneZooScopeData(request);
        binding.progressBar.setVisibility(View.VISIBLE);
        ScopeHistoryDetailFragment self = this;
        binding.scrollView.setScrollViewListener((ScrollViewExt.ScrollViewListener) (scrollView, scrollX, scrollY, oldX, oldY) -> {
            // Remaining scroll distance is the bottom of the last child minus the visible bottom.
            // For example, bottom 1500, height 1000 and scrollY 500 give 0, which hides the
            // gradient; any nonzero value shows it.
            int height = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() -
                    (scrollView.getHeight() + scrollView.getScrollY());
            if (height == 0) {
                self.binding.scrollBottomGradation.setVisibility(View.INVISIBLE);
            } else {
                self.binding.scrollBottomGradation.setVisibility(View.VISIBLE);
            }
        });

        // decodeFile returns null when the file can't be read or decoded, and in that case no
        // image is loaded.
        Bitmap bitmap = BitmapFactory.decodeFile(fileName);
        if (bitmap != null) {
            Glide.with(parent)
                    .load(bitmap)
                    .apply(new RequestOptions().centerCrop().circleCrop())
                    .into(binding.animalImage);
        }
    }

    /**
     * If the activity is finishing, the method returns before touching any view, so the progress
     * bar stays as it was.
     */
    @Override
    public void showDetailData(OneZooScopeDataModel scopeData) {
        if (parent.isFinishing()) {
            return;
        }
        binding.progressBar.setVisibility(View.GONE);

        // 種名と説明分の設定
        if (scopeData.getAnimalName().isEmpty()) {
            // Without an animal name, only the type is shown. Otherwise the name goes in the first
            // view and the type in full-width parentheses in the second; for example, "Taro" and
            // "（Lion）".
            binding.animalName1.setVisibility(View.VISIBLE);
            binding.animalName2.setVisibility(View.GONE);
            binding.animalName1.setText(scopeData.getAnimalType());
        } else {
            binding.animalName1.setVisibility(View.VISIBLE);
            binding.animalName2.setVisibility(View.VISIBLE);
            binding.animalName1.setText(scopeData.getAnimalName());
            binding.animalName2.setText(String.format("（%s）", scopeData.getAnimalType()));
        }
        // The explanation is used only when isResult is true; a false result or an empty text
        // falls back to the default description string.
        String desc = "";
        if (scopeData.isResult()) {
            desc = scopeData.getExplanationText();
        }
        if (desc.isEmpty()) {
            binding.animalDescText.setText(R.string.scope_detail_default_desc2);
        } else {
            // The regex matches a literal backslash followed by n, and the replacement "\\\n"
            // produces a real line break. So the text a\nb as sent becomes two lines.
            binding.animalDescText.setText(desc.replaceAll("\\\\n", "\\\n"));
        }

        if (!scopeData.getAnimalName().isEmpty() && !scopeData.getAnimalNameId().isEmpty()) {
            // The button is set up only when both the name and its id are non-empty; otherwise its
            // visibility is left as the layout sets it.
            updateFriendButton(scopeData.isAlreadyFriendFlag());

            // お友達フラグ0(登録前)は否登録状態。1(登録済み)はお友達登録済み状態
            binding.buttonFriend.setVisibility(View.VISIBLE);
            // The same request is sent whether or not the animal is already a friend; the mode in
            // the response decides the new state. Disabling the button blocks repeat taps until a
            // register callback enables it again.
            binding.buttonFriend.setOnClickListener(view -> {
                String userId = UserInfoSharedPreference.getInstance(getContext()).readUserId();
                AnimalFriendRegisterRequest request = new AnimalFriendRegisterRequest(userId, scopeData.getAnimalNameId());
                presenter.registerFriend(request);
                binding.buttonFriend.setEnabled(false);
                binding.progressBar.setVisibility(View.VISIBLE);
            });
        }

        // The three image sections follow one pattern. The section is shown at once while Glide
        // loads the URL; it is hidden if loading fails, and its caption appears once the image is
        // ready. dontTransform skips Glide's resizing transforms.
        if (!scopeData.getFamilyTreeImg().isEmpty()) {
            Glide.with(parent)
                    .load(scopeData.getFamilyTreeImg())
                    .listener(createRequestListener(binding.familyTreeRoot, binding.familyTreeText))
                    .apply(new RequestOptions().dontTransform())
                    .into(binding.familyTreeImage);
            binding.familyTreeRoot.setVisibility(View.VISIBLE);
        }
        if (!scopeData.getHabitatMapImg().isEmpty()) {
            Glide.with(parent)
                    .load(scopeData.getHabitatMapImg())
                    .listener(createRequestListener(binding.habitatMapRoot, binding.habitatMapText))
                    .apply(new RequestOptions().dontTransform())
                    .into(binding.habitatMapImage);
            binding.habitatMapRoot.setVisibility(View.VISIBLE);
        }
        if (!scopeData.getExtinctionRiskImg().isEmpty()) {
            Glide.with(parent)
                    .load(scopeData.getExtinctionRiskImg())
                    .listener(createRequestListener(binding.extinctionRiskRoot, binding.extinctionRiskText))
                    .apply(new RequestOptions().dontTransform())
                    .into(binding.extinctionRiskImage);
            binding.extinctionRiskRoot.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Both callbacks return false, so Glide still applies its own result or error handling to the
     * target after these visibility changes.
     */
    private RequestListener<Drawable> createRequestListener(View root, View text) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Log.w(TAG, "onLoadFailed");
                // 読み込み失敗時は、画像を表示させない
                root.setVisibility(View.GONE);
                return false;
            }
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                text.setVisibility(View.VISIBLE);
                return false;
            }
        };
    }

    /**
     * Hides the progress bar and shows the error dialog with code 320, whatever the failure type.
     */
    @Override
    public void failedDetailData(final BaseApiClient.RequestErrorType failure) {
        binding.progressBar.setVisibility(View.GONE);
        Log.w(TAG, "onFailure. (" + failure + ")");
        CommonUtil.showErrorCodeDialog(parent.getSupportFragmentManager(), "320");
    }

    /**
     * The button is enabled again first. Mode "create" increments the stored friend count and
     * marks the button, and "delete" decrements it and unmarks it. Any other mode changes neither
     * the count nor the button.
     */
    @Override
    public void successFriendRegister(SessionFriendRegisterModel sessionFriendRegisterModel) {
        binding.progressBar.setVisibility(View.GONE);
        binding.buttonFriend.setEnabled(true);

        FriendCountManager friendCountManager = FriendCountManager.getInstance(getContext());
        if ("create".equals(sessionFriendRegisterModel.getMode())) {
            friendCountManager.incrementFriendCount();
            updateFriendButton(true);
        } else if ("delete".equals(sessionFriendRegisterModel.getMode())) {
            friendCountManager.decrementFriendCount();
            updateFriendButton(false);
        }
    }

    /**
     * Maps each failure to a dialog: DecodingFailed gives code 220, SessionTimedOut logs out and
     * shows the timeout dialog, and every other type gives code 120.
     */
    @Override
    public void failedFriendRegister(final BaseApiClient.RequestErrorType failure) {
        binding.progressBar.setVisibility(View.GONE);
        binding.buttonFriend.setEnabled(true);
        Log.w(TAG, "onFailure. (" + failure + ")");
        switch (failure) {
            case DecodingFailed:
                CommonUtil.showErrorCodeDialog(parent.getSupportFragmentManager(), "220");
                break;
            case SessionTimedOut:
                showSessionTimedOutDialog();
                break;
            default:
                CommonUtil.showErrorCodeDialog(parent.getSupportFragmentManager(), "120");
                break;
        }
    }

    private void showSessionTimedOutDialog() {
        // Logout always runs, even when the dialog below is then skipped.
        parent.logout();
        // エラーダイアログを表示
        FragmentManager fm = parent.getSupportFragmentManager();
        if ( fm  == null ) {
            return;
        }
        // Showing a DialogFragment after the state is saved would throw IllegalStateException, so
        // the dialog is dropped in that case.
        if ( fm.isStateSaved() == true ) {
            return;
        }

        SessionTimeoutDialog dialog = new SessionTimeoutDialog();
        dialog.show(fm, "SessionTimeoutDialog");
    }

    /**
     * The selected state drives the button's look, and the label text is switched to match.
     */
    private void updateFriendButton(boolean alreadyFriendFlag) {
        if (alreadyFriendFlag) {
            binding.buttonFriend.setSelected(true);
            binding.textButtonFriendLabel.setText(R.string.button_already_friend_label);
        } else {
            binding.buttonFriend.setSelected(false);
            binding.textButtonFriendLabel.setText(R.string.button_make_friend_label);
        }
    }
}

/*
 * Shows details for one animal recognized in a photo. onCreate reads the annotation, zoo, spot and
 * image Uri from the arguments, and onViewCreated shows a cropped circular thumbnail and asks the
 * presenter for detail data. The ScopeDetailView callbacks then fill in the names, description,
 * friend button and up to three optional images. A friend reply toggles the button and the local
 * friend count. Saving writes the cropped image into the app's thumbnail folder, with the
 * annotation and detail data as JSON in its EXIF user comment, which ScopeHistoryActivity reads
 * back.
 */
package com.lanretix.onezoo.view.zoo.scope;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.lanretix.onezoo.R;
import com.lanretix.onezoo.databinding.FragmentScopeDetailBinding;
import com.lanretix.onezoo.model.local_data_source.FriendCountManager;
import com.lanretix.onezoo.model.local_data_source.scope_detail.ExifModel;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalFriendRegisterRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.OneZooScopeDataRequest;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIndividualAnnotaitonModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.OneZooScopeDataModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.SessionFriendRegisterModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.OneZooScopeImageUtil;
import com.lanretix.onezoo.util.StringUtil;
import com.lanretix.onezoo.view.base.BaseActivity;
import com.lanretix.onezoo.view.common.dialog.api_error_dialog.SessionTimeoutDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ScopeDetailFragment extends Fragment implements ScopeDetailView {

    /**
     * Log tag for the image load failures and the request failures.
     */
    private static final String TAG = "ScopeDetailFragment";

    /**
     * Argument keys read in onCreate; the annotation and the image Uri are read with args.get and
     * cast, so callers must store them as those types.
     */
    public static final String SCOPE_DETAIL_ANIMAL_ARG = "SCOPE_DETAIL_ANIMAL_ARG";
    public static final String SCOPE_DETAIL_ZOO_ID = "SCOPE_DETAIL_ZOO_ID";
    public static final String SCOPE_DETAIL_ZOO_NAME = "SCOPE_DETAIL_ZOO_NAME";
    public static final String SCOPE_DETAIL_SPOT_ID = "SCOPE_DETAIL_SPOT_ID";
    public static final String SCOPE_DETAIL_ANIMAL_IMAGE_URI = "SCOPE_DETAIL_ANIMAL_IMAGE_URI";

    private ScopeDetailPresenter presenter;

    private FragmentScopeDetailBinding binding;

    /**
     * Filled from the arguments in onCreate; without annotation, zooId and imageUri, onViewCreated
     * shows only the default image and text and sends no request.
     */
    private AnimalIndividualAnnotaitonModel annotation = null;
    private String zooId = null;
    private String zooName = null;
    private String spotId = null;
    private Uri imageUri = null;

    /**
     * Set by showDetailData and read by saveAnimalDetail; the save button stays invisible until
     * showDetailData runs, so both are set before any save.
     */
    private String animalType;
    private String animalName;

    /**
     * Host activity, set in onViewCreated and used as the Glide, preferences and file context by
     * the later callbacks.
     */
    private BaseActivity parent = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter holds this fragment as its view, so repository replies arrive in the
        // callback methods below.
        presenter = new ScopeDetailPresenter(this, OneZooScopeRepository.getInstance());
        Bundle args = getArguments();

        if(args != null) {
            annotation = (AnimalIndividualAnnotaitonModel)args.get(SCOPE_DETAIL_ANIMAL_ARG);
            zooId = args.getString(SCOPE_DETAIL_ZOO_ID);
            zooName = args.getString(SCOPE_DETAIL_ZOO_NAME);
            spotId = args.getString(SCOPE_DETAIL_SPOT_ID);
            imageUri = (Uri)args.get(SCOPE_DETAIL_ANIMAL_IMAGE_URI);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentScopeDetailBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Null when the fragment is not attached; then nothing is set up.
        parent = (BaseActivity) getActivity();
        if(parent == null) {
            return;
        }

        ScopeDetailFragment self = this;

        if(annotation == null || zooId == null || imageUri == null) {
            Glide.with(parent).load(R.drawable.result_animal_default).apply(new RequestOptions().centerCrop().circleCrop()).into(binding.animalImage);
            binding.animalDescText.setText(R.string.scope_detail_default_desc1);
            return;
        }

        // Identifies the animal by zoo id, the annotation's name and individual name, and the
        // stored user id; the reply comes back through showDetailData or failedDetailData.
        OneZooScopeDataRequest request = new OneZooScopeDataRequest(zooId,
                annotation.getName(), annotation.getIndividualName(),
                UserInfoSharedPreference.getInstance(parent).readUserId());
        presenter.getOneZooScopeData(request);
        // Both of those callbacks hide the spinner again.
        binding.progressBar.setVisibility(View.VISIBLE);

        // Hides the bottom fade once the view is scrolled to its end: diff is the last child's
        // bottom minus the bottom edge of the visible area. For example, a child bottom of 1200
        // with a height of 800 and a scrollY of 400 gives 0. Any other value shows the fade.
        binding.scrollView.setScrollViewListener((scrollView, x, y, oldx, oldy) -> {
            View lastChild = scrollView.getChildAt(scrollView.getChildCount() -1);
            int diff =(lastChild.getBottom()-(scrollView.getHeight()+ scrollView.getScrollY()));
            if(diff==0){
                binding.scrollBottomGradation.setVisibility(View.INVISIBLE);
            }else{
                binding.scrollBottomGradation.setVisibility(View.VISIBLE);
            }
        });
        // Crops the annotation's bounding box out of the original photo; when the crop returns
        // null the image view is left as laid out.
        Bitmap cropped =
                OneZooScopeImageUtil.getInstance(parent).cropImage(parent, imageUri,
                        annotation.getBoundingBox());
        if(cropped != null) {
            Glide.with(parent)
                .load(cropped)
                .apply(new RequestOptions().centerCrop().circleCrop())
                .into(binding.animalImage);
        }

        // Hidden until showDetailData runs, so a save always has the animal type and name; a save
        // needs confirmation first.
        binding.saveButton.setVisibility(View.INVISIBLE);
        binding.saveButton.setOnClickListener(view1 -> {
                    new AlertDialog.Builder(self.getActivity())
                            .setTitle("写真を保存します")
                            .setMessage("写真を保存リストに保存します。\nよろしいですか？")
                            .setPositiveButton("OK", (dialog, whichButton) -> {
                                self.saveAnimalDetail();
                            })
                            .setNegativeButton("キャンセル",null)
                            .show();
                });

    }

    @Override
    public void showDetailData(OneZooScopeDataModel netDat) {
        // Skips all view updates when the host activity is finishing.
        if (parent.isFinishing()) { return; }

        binding.progressBar.setVisibility(View.GONE);

        animalType = netDat.getAnimalType();

        // With no individual name, only the type is shown and animalName is stored as empty text;
        // otherwise the name is shown, with the type in full-width parentheses in the second
        // label.
        if(netDat.getAnimalName().isEmpty()) {
            binding.animalName1.setVisibility(View.VISIBLE);
            binding.animalName2.setVisibility(View.GONE);
            binding.animalName1.setText(animalType);
            animalName = "";
        } else {
            binding.animalName1.setVisibility(View.VISIBLE);
            binding.animalName2.setVisibility(View.VISIBLE);
            binding.animalName1.setText(netDat.getAnimalName());
            binding.animalName2.setText(String.format("（%s）", animalType));
            animalName = netDat.getAnimalName();
        }

        binding.saveButton.setVisibility(View.VISIBLE);

        // The explanation is used only when the result flag is true; a false flag or empty text
        // falls back to the default description.
        String desc = netDat.isResult() ? netDat.getExplanationText() : "";
        if(desc.isEmpty()) {
            binding.animalDescText.setText(R.string.scope_detail_default_desc2);
        } else {
            // Turns each two-character sequence of backslash and n in the server text into a real
            // line break: the regex matches a literal backslash followed by n, and the
            // replacement's escaped newline yields one newline character.
            binding.animalDescText.setText(desc.replaceAll("\\\\n","\\\n"));
        }

        // The friend button appears only when both the name and its id are present, since the id
        // is what the register request sends.
        if(!netDat.getAnimalName().isEmpty()
                && !netDat.getAnimalNameId().isEmpty()) {
            updateFriendButton(netDat.isAlreadyFriendFlag());
            binding.buttonFriend.setVisibility(View.VISIBLE);
            // Each tap sends one request; the button is disabled until successFriendRegister or
            // failedFriendRegister enables it again, which blocks a second request while one is
            // pending.
            binding.buttonFriend.setOnClickListener(view -> {
                String userId = UserInfoSharedPreference.getInstance(parent).readUserId();
                AnimalFriendRegisterRequest request = new AnimalFriendRegisterRequest(userId, netDat.getAnimalNameId());

                presenter.registerFriend(request);

                binding.buttonFriend.setEnabled(false);
                binding.progressBar.setVisibility(View.VISIBLE);
            });
        }

        // Each optional image loads only when its URL is not empty. Its section root is shown at
        // once and hidden by the listener if the load fails. Its caption appears only once the
        // image arrives.
        if(!netDat.getFamilyTreeImg().isEmpty()) {
            Glide.with(parent)
                .load(netDat.getFamilyTreeImg())
                .listener(createRequestListener(binding.familyTreeRoot, binding.familyTreeText))
                .apply(new RequestOptions().dontTransform())
                .into(binding.familyTreeImage);
            binding.familyTreeRoot.setVisibility(View.VISIBLE);
        }
        if(!netDat.getHabitatMapImg().isEmpty()) {
            Glide.with(parent)
                    .load(netDat.getHabitatMapImg())
                    .listener(createRequestListener(binding.habitatMapRoot, binding.habitatMapText))
                    .apply(new RequestOptions().dontTransform())
                    .into(binding.habitatMapImage);
            binding.habitatMapRoot.setVisibility(View.VISIBLE);
        }
        if(!netDat.getExtinctionRiskImg().isEmpty()) {
            Glide.with(parent)
                    .load(netDat.getExtinctionRiskImg())
                    .listener(createRequestListener(binding.extinctionRiskRoot, binding.extinctionRiskText))
                    .apply(new RequestOptions().dontTransform())
                    .into(binding.extinctionRiskImage);
            binding.extinctionRiskRoot.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Builds a Glide listener for one optional image section: a failed load hides goneView and a
     * successful one shows visibleView. Both return false, so Glide still updates the target as
     * usual.
     */
    private RequestListener<Drawable>
    createRequestListener(final View goneView, final View visibleView) {
        return  new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        Log.w(TAG, "onLoadFailed");
                        goneView.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        visibleView.setVisibility(View.VISIBLE);
                        return false;
                    }
                };
    }

    @Override
    public void failedDetailData(BaseApiClient.RequestErrorType errorType) {
        binding.progressBar.setVisibility(View.GONE);
        Log.w(TAG, "onFailure. (" + errorType + ")");

        // Any detail failure shows the same fixed error code; the save and friend buttons stay
        // hidden, so neither a save nor a register can start.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        CommonUtil.showErrorCodeDialog(fm , "320");
    }

    @Override
    public void successFriendRegister(SessionFriendRegisterModel netDat) {
        // Enabling the button again here pairs with the disable in the friend button click
        // handler.
        binding.progressBar.setVisibility(View.GONE);
        binding.buttonFriend.setEnabled(true);

        FriendCountManager friendManager = FriendCountManager.getInstance(parent);
        // The reply mode tells which way the friendship changed. "create" raises the count and
        // marks the button, and "delete" lowers the count and unmarks it. Any other mode changes
        // neither the count nor the button.
        String mode = netDat.getMode();

        if ("create".equals(mode)) {
            friendManager.incrementFriendCount();
            updateFriendButton(true);
        } else if ("delete".equals(mode)) {
            friendManager.decrementFriendCount();
            updateFriendButton(false);
        }
    }

    @Override
    public void failedFriendRegister(BaseApiClient.RequestErrorType errorType) {
        binding.progressBar.setVisibility(View.GONE);
        binding.buttonFriend.setEnabled(true);
        Log.w(TAG, "onFailure. (" + errorType + ")");
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // A timed-out session logs out and shows the session dialog; a decoding failure and every
        // other error each show their own fixed error code.
        switch (errorType) {
            case SessionTimedOut:
                showSessionTimedOutDialog();
                break;
            case DecodingFailed:
                CommonUtil.showErrorCodeDialog(fm, "220");
                break;
            default:
                CommonUtil.showErrorCodeDialog(fm, "120");
        }
    }

    /**
     * Logs out before the dialog. The dialog is shown only while the fragment manager has not
     * saved its state, because committing a dialog fragment after the state is saved throws
     * IllegalStateException.
     */
    private void showSessionTimedOutDialog() {
        BaseActivity parent = (BaseActivity)getActivity();

        parent.logout();

        FragmentManager fm = parent.getSupportFragmentManager();
        if( fm != null && ! fm.isStateSaved()) {
            SessionTimeoutDialog item = new SessionTimeoutDialog();
            item.show(fm, "SessionTimeoutDialog");
        }
    }

    /**
     * The selected state drives the button's look, and the label switches between the
     * already-friend and make-friend strings.
     */
    private void updateFriendButton(boolean isActive) {
        if (isActive) {
            binding.buttonFriend.setSelected(true);
            binding.textButtonFriendLabel.setText(R.string.button_already_friend_label);
        } else {
            binding.buttonFriend.setSelected(false);
            binding.textButtonFriendLabel.setText(R.string.button_make_friend_label);
        }
    }

    /**
     * Builds the EXIF JSON, writes the cropped image, stores the JSON in the image's user comment
     * and reports the outcome in a dialog, all on the calling thread.
     */
    private void saveAnimalDetail() {
        OneZooScopeImageUtil imageUtil = OneZooScopeImageUtil.getInstance(parent);

        // One timestamp feeds both the EXIF time and the file name, so the two always match.
        long timestamp = System.currentTimeMillis();
        ExifModel exif = new ExifModel();
        // Text fields pass through convertToUnicode; ScopeHistoryActivity passes the same five
        // fields through convertToOriginal when reading. zooId and spotId are stored as they are.
        exif.setAnimalType(StringUtil.convertToUnicode(animalType));
        exif.setAnimalName(StringUtil.convertToUnicode(animalName));
        exif.setZooId(zooId);
        exif.setZooName(StringUtil.convertToUnicode(zooName));
        exif.setSpotId(spotId);
        // Score is stored as a whole percent, truncated: 0.876 gives 87.6 and then 87.
        exif.setScore(String.valueOf((int)(annotation.getScore() * 100.0)));
        exif.setLinneName(StringUtil.convertToUnicode(annotation.getName()));
        exif.setLinneIndividualName(StringUtil.convertToUnicode(annotation.getIndividualName()));
        exif.setTimestamp(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN).format(timestamp));

        String json = new Gson().toJson(exif);

        // Crops again from the original Uri instead of reusing the thumbnail made in
        // onViewCreated.
        Bitmap cropped =
                imageUtil.cropImage(parent, imageUri, annotation.getBoundingBox());

        // Same folder that ScopeHistoryActivity lists.
        File folder = new File(parent.getFilesDir().toString() + "/thumbnail");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // The name's fields run from year down to milliseconds at fixed widths, so sorting names
        // as strings sorts them by save time; the history list relies on this to show the newest
        // first.
        String fileName = "ONEZOO-" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.JAPAN).format(timestamp);
        Uri fileUri = imageUtil.bitmapToUri(cropped, folder, fileName);
        // A non-null Uri counts as a written image.
        boolean isSuccess = fileUri != null;

        if(isSuccess) {
            try {
                // The path is rebuilt as folder/fileName.jpg, so it must match the file
                // bitmapToUri wrote. An IOException here marks the whole save as failed.
                ExifInterface ei = new ExifInterface(folder.toString() + "/" + fileName + ".jpg");
                ei.setAttribute(
                        ExifInterface.TAG_USER_COMMENT,
                        json);
                ei.saveAttributes();
                Log.d(TAG, "json=" + json);
            } catch (IOException e) {
                e.printStackTrace();
                isSuccess = false;
            }
        }

        String title = isSuccess ? "保存完了" : "保存失敗";
        String text = isSuccess ? "保存に成功しました" : "保存に失敗しました";

        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton("OK", null)
                .show();
    }
}

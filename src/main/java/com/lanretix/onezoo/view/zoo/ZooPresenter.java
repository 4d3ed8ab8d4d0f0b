/*
 * Holds the state behind ZooActivity's screens. The constructor reads the category, zoo name, id
 * and URLs from the launch extras. connectZooList loads the zoo list through the repository; on
 * success it fills the map, stamp and menu URLs from the zoo matched by name, calls the IZooView
 * start method for the category and hides the progress bar. The name, id and menu getters fall
 * back to the list entry at position when their field is null, so they need the list loaded first.
 * The voice guide request methods pass their callbacks straight to the repository.
 */
package com.lanretix.onezoo.view.zoo;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.lanretix.onezoo.R;
import com.lanretix.onezoo.model.IZooRepository;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.VoiceGuideModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.util.GATracker;
import com.lanretix.onezoo.view.blank_side_menu.BlankSideMenuFragment;

import java.util.List;

public class ZooPresenter {
    private IZooView view;
    private IZooRepository repository;
    /**
     * Kept for the animal type and beacon id, which are read only inside startZooCategory; it is
     * null when the activity had no extras.
     */
    private Bundle bundle;

    private ZooActivity.ViewCategory category;
    private String zooName;
    private String zooId;
    private String topUrl;
    private String mapUrl;
    private String stampUrl;
    private String menuUrl;

    /**
     * Index into the loaded zoo list used by getCurrentZooData and every getter fallback. It
     * starts at 0 and changes only through setPosition.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTopUrl() {
        return topUrl;
    }

    public ZooActivity.ViewCategory getCategory() {
        return category;
    }

    public void setCategory(ZooActivity.ViewCategory category) {
        this.category = category;
    }

    /**
     * The intent's zoo name wins when present. Otherwise the name comes from the list entry at
     * position, which requires the list to be loaded.
     */
    public String getZooName() {
        if (zooName != null) {
            return zooName;
        }
        return getCurrentZooData().getZooName();
    }

    String getZooId() {
        if (zooId != null) {
            return zooId;
        }
        return getCurrentZooData().getZooId();
    }

    public String getMenuUrl() {
        if (menuUrl != null) {
            return menuUrl;
        }
        return getCurrentZooData().getZooMenuUrl();
    }

    /**
     * 获取动物园一览
     *
     * @return 多个动物园对象的一览
     */
    public List<ZooModel> getZooList() {
        return repository.getZooList();
    }

    /**
     * 现在表示的画面的动物园
     *
     * @return 现在表示的动物园
     */
    public ZooModel getCurrentZooData() {
        // List.get throws IndexOutOfBoundsException when position is outside the list; an empty
        // list fails this way even at the default position 0.
        return repository.getZooList().get(position);
    }

    ZooPresenter(IZooView view, IZooRepository repository, Bundle bundle) {
        this.view = view;
        this.repository = repository;
        this.bundle = bundle;

        // When the bundle is null, every field except category stays null. KEY_MENU_URL is not
        // read here, so menuUrl is filled only in connectZooList.
        if (bundle != null) {
            category = (ZooActivity.ViewCategory) bundle.getSerializable(ZooActivity.KEY_CATEGORY);
            zooName = bundle.getString(ZooActivity.KEY_ZOO_NAME);
            zooId = bundle.getString(ZooActivity.KEY_ZOO_ID);
            topUrl = bundle.getString(ZooActivity.KEY_TOP_URL);
            mapUrl = bundle.getString(ZooActivity.KEY_MAP_URL);
            stampUrl = bundle.getString(ZooActivity.KEY_STAMP_LIST_URL);
        }

        // A missing category falls back to the zoo list. For example, an intent with no extras
        // ends in view.startZooList().
        if (category == null) {
            category = ZooActivity.ViewCategory.ZooList;
        }
    }

    ZooModel fetchZooDataByZooName(String zooName) {
        return repository.fetchZooDataByZooName(zooName);
    }

    ZooModel fetchZooDataByZooId(String zooId) {
        return repository.fetchZooDataByZooId(zooId);
    }

    /**
     * Runs only from the connectZooList success callback, once the list is available for lookups.
     * The bundle cases can only be reached when a bundle supplied the category, so bundle is
     * non-null there.
     */
    private void startZooCategory () {
        switch (category) {
            case Map:
                // mapUrl is passed to the view's parameter named topUrl, which MapFragment then
                // loads.
                view.startMapFragment(mapUrl, false);
                break;
            case AnimalList:
                view.startAnimalListFragment(false);
                break;
            case VoiceGuideList:
                view.tryOpenVoiceGuideListFragment(false);
                break;
            case VoiceGuideDetail:
                String animalType = bundle.getString("KEY_VOICE_GUIDE_ANIMAL_TYPE");
                view.startVoiceGuideFragment(false, zooName, animalType);
                break;
            case VoiceGuideBeaconOpen:
                String beaconId = bundle.getString("KEY_BEACON_ID");
                view.startVoiceGuideFragmentByBeaconId(false, beaconId);
                // The analytics event is sent right after the request is started, whether or not
                // the request or the fragment swap succeeds.
                GATracker.getInstance().sendEvent(
                        "【other】" + "PUSH通知受信", "音声ガイド再生時");
                break;
            case StampList:
                view.tryOpenStampFragment(stampUrl, false);
                break;
            case ZooTop:
                view.startZooTopFragment(topUrl, false);
                break;
            case Menu:
                view.startZooMenuByZooName(zooName);
                break;
            default:
                view.startZooList();
        }
    }

    void connectZooList(FragmentManager fragmentManager) {
        // On success, the map, stamp and menu URLs of the list entry that matches the intent's zoo
        // name replace any values from the extras. When no entry matches, the extras values are
        // kept.
        repository.connectZooList(list -> {
            ZooModel model = fetchZooDataByZooName(zooName);
            if (model != null) {
                mapUrl = model.getZooMap();
                stampUrl = model.getZooStampUrl();
                menuUrl = model.getZooMenuUrl();
            }
            startZooCategory();
            view.goneProgress();
        },requestErrorType->{
            // The error code depends on the failure type. A blank side-menu fragment is added only
            // if the manager can still commit, because commit throws once the state has been
            // saved. The progress bar is hidden on both paths.
            if (requestErrorType == BaseApiClient.RequestErrorType.DecodingFailed) {
                CommonUtil.showErrorCodeDialog(fragmentManager, "270");
            } else {
                CommonUtil.showErrorCodeDialog(fragmentManager, "170");
            }
            if (fragmentManager != null && !fragmentManager.isStateSaved()){
                fragmentManager.beginTransaction()
                        .add(R.id.root,new BlankSideMenuFragment()).commit();
            }
            view.goneProgress();
        });
    }

    public void connectVoiceGuideList(String zooId, IZooRepository.IApiSuccessCallback<List<VoiceGuideModel>> successCallback, IZooRepository.IApiFailureCallback failureCallback) {
        repository.connectVoiceGuideList(zooId, successCallback, failureCallback);
    }

    public void connectVoiceGuideDetail(String zooId, String animalType, IZooRepository.IApiSuccessCallback<VoiceGuideModel> successCallback, IZooRepository.IApiFailureCallback failureCallback) {
        repository.connectVoiceGuideDetail(zooId, animalType, successCallback, failureCallback);
    }

    public void connectVoiceGuideDetailFromBeaconId(String beaconId, IZooRepository.IApiSuccessCallback<VoiceGuideModel> successCallback, IZooRepository.IApiFailureCallback failureCallback) {
        repository.connectVoiceGuideDetailFromBeaconId(beaconId, successCallback, failureCallback);
    }

}

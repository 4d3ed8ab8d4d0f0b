package com.lanretix.onezoo.view.zoo;

/**
 * The zoo screen as ZooPresenter drives it: opens each zoo page and hides the progress view.
 */
public interface IZooView {
    void startMapFragment(String topUrl, boolean isSideMenu);

    void startAnimalListFragment(boolean isSideMenu);

    void tryOpenVoiceGuideListFragment(boolean isSideMenu);

    void startVoiceGuideFragment(boolean isSideMenu, String zooName, String animalType);

    void startVoiceGuideFragmentByBeaconId(boolean isSideMenu, String beaconId);

    void tryOpenStampFragment(String url, boolean isSideMenu);

    void startZooTopFragment(String topUrl, boolean isSideMenu);

    void startZooMenuByZooName(String zooName);

    void startZooList();

    void goneProgress();
}

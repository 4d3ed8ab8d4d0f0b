package com.lanretix.onezoo.model.local_data_source;

import com.lanretix.onezoo.model.remote_data_source.response_body.ZooScopeSettingsModel;

import java.util.List;

/**
 * This class manages the settings of zooScope.
 */
public class ZooScopeSettingsManager {
    private static ZooScopeSettingsManager zooScopeSettingsManager = null;

    /**
     * Null until setZooScopeSettingsList is called. The list passed in is kept as the same object,
     * not copied.
     */
    private List<ZooScopeSettingsModel> zooScopeSettingsList;

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static ZooScopeSettingsManager getInstance() {
        if (zooScopeSettingsManager == null) {
            zooScopeSettingsManager = new ZooScopeSettingsManager();
        }
        return zooScopeSettingsManager;
    }

    /**
     * Instantiates a new Zoo scope settings manager.
     */
    private ZooScopeSettingsManager() {
    }

    /**
     * Sets zoo scope settings list.
     *
     * @param zooScopeSettingsList the zoo scope settings list
     */
    public void setZooScopeSettingsList(List<ZooScopeSettingsModel> zooScopeSettingsList) {
        this.zooScopeSettingsList = zooScopeSettingsList;
    }

    /**
     * Finds a matched settings model that is compared with the passed response time.
     * <p>
     * The matching process checks whether responseTimeRangeMin is less than equals the passed responseTime,
     * and responseTimeRangeMax greater than it.
     *
     * @param responseTime the response time.
     * @return the zoo scope settings. If not match, null returns.
     */
    public ZooScopeSettingsModel findZooScopeSettings(float responseTime) {
        if (zooScopeSettingsList == null) {
            return null;
        }

        // Ranges are half-open, [min, max). The first matching entry in list order wins. With
        // [0,1) and [1,2), a responseTime of 1.0 matches the second entry.
        for (ZooScopeSettingsModel zooScopeSettings : zooScopeSettingsList) {
            if (zooScopeSettings.responseTimeRangeMin <= responseTime
                    && zooScopeSettings.responseTimeRangeMax > responseTime) {
                return zooScopeSettings;
            }
        }
        // A time outside every range also gives null, for example one at or above the last max.
        return null;
    }

    /**
     * Finds the last list element.
     *
     * @return the last model in the list.
     */
    public ZooScopeSettingsModel getLastSettingModel() {
        // Requires that a non-empty list has been set beforehand. There is no null or empty check
        // here.
        return zooScopeSettingsList.get(zooScopeSettingsList.size() - 1);
    }

    /**
     * Finds an index in the list of passed model.
     * <p>
     * A search is exact matches comparing model objects.
     *
     * @param settingsModel the settings model
     * @return the index. if a target not found, returns -1.
     */
    public int findIndex(ZooScopeSettingsModel settingsModel) {
        if (zooScopeSettingsList != null) {
            for (int i = 0; i < zooScopeSettingsList.size(); i++) {
                // This compares references, not equals(). Only the exact instance held in this
                // list is found, so an equal copy gives -1.
                if (settingsModel == zooScopeSettingsList.get(i)) {
                    return i;
                }
            }
        }
        return -1;
    }
}

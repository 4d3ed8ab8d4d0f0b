package com.lanretix.onezoo.util;

import com.lanretix.onezoo.model.remote_data_source.response_body.ZooModel;

import java.util.List;

/**
 * Utility for Movie; - fetches a {@link ZooModel} object from a collection of {@link ZooModel} objects by zoo name
 */
public class MovieUtil {

    /**
     * Fetches a {@link ZooModel} object from {@code movieList} by zoo name
     *
     * @param movieList list of {@link ZooModel} objects
     * @param id        zoo name
     * @return the first {@link ZooModel} whose zoo name equals {@code id},
     * otherwise {@code null} if the list does not contain such an entry
     */
    public static ZooModel fetchDataByNameFromList(List<ZooModel> movieList, String id) {
        // Linear scan that returns the first match. A null list, or an entry with a null zoo name,
        // throws NullPointerException.
        for (ZooModel zooModel : movieList) {
            // A null id never matches, so the method returns null.
            if (zooModel.getZooName().equals(id)) {
                return zooModel;
            }
        }
        return null;
    }
}

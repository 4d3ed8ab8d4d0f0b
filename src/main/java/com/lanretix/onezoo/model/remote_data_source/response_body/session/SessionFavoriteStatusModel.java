/*
 * Extends SessionBaseModel with a list of string-to-boolean maps, stored in the field movies but
 * reached through getList and setList.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body.session;

import java.util.List;
import java.util.Map;

public class SessionFavoriteStatusModel extends SessionBaseModel {
    private List<Map<String, Boolean>> movies;

    public List<Map<String, Boolean>> getList() {
        return movies;
    }

    public void setList(List<Map<String, Boolean>> movies) {
        this.movies = movies;
    }
}

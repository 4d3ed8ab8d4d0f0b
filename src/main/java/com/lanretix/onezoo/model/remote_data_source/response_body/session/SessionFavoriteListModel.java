/*
 * Session answer that adds a list of movies to the result and message inherited from
 * SessionBaseModel.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body.session;

import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SessionFavoriteListModel extends SessionBaseModel {
    private List<MovieModel> movies;
}

package com.lanretix.onezoo.util;

import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;

import java.util.Comparator;

/**
 * Compare 2 Movies base on their createdAt time
 * Newer movies shows first
 */
public class NewMovieComparator implements Comparator<MovieModel> {
    @Override
    public int compare(MovieModel o1, MovieModel o2) {
        long o1CreatedAt = o1.getCreatedAt();
        long o2CreatedAt = o2.getCreatedAt();

        if (o2CreatedAt > o1CreatedAt) return 1;
        else if (o2CreatedAt == o1CreatedAt) return 0;
        else return -1;
    }
}

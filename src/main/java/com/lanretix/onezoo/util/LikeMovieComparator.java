/*
 * Sorts movies by like count, highest first: compare returns 1 when the second movie has more
 * likes, so a movie with 9 likes is ordered before one with 5, and equal counts tie.
 */
package com.lanretix.onezoo.util;

import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;

import java.util.Comparator;

/**
 * Compare 2 Movies base on their like count
 */
public class LikeMovieComparator implements Comparator<MovieModel> {
    @Override
    public int compare(MovieModel o1, MovieModel o2) {
        int o1LikeCount = o1.getLikeCount();
        int o2LikeCount = o2.getLikeCount();

        if (o2LikeCount > o1LikeCount) return 1;
        else if (o2LikeCount == o1LikeCount) return 0;
        else return -1;
    }
}

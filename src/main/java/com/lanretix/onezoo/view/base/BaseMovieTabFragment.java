/*
 * Decides on each refresh whether the tab shows its fetched movies or a one-item promotion list,
 * and fills in like counts for fetched lists. refreshMovieList makes the choice and records it in
 * isPromotionMoviePlaying, which isPromotionMovie reports to the listener. onMovieLimit re-runs
 * that choice after handling the limit. Subclasses supply fetchMovieList and onUpdateMovieList.
 * They can pass a fetched list through getMovieNiceCounter, which ends either in onUpdateMovieList
 * or in an error dialog with the refresh spinner stopped.
 */
package com.lanretix.onezoo.view.base;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.client.AnimalApiClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.util.CommonUtil;
import com.lanretix.onezoo.view.top.MovieFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for movie tabs. Guests and members who are not premium (payment other than 1) who hit the
 * movie limit get a single bundled promotion movie instead of the fetched list.
 */
public abstract class BaseMovieTabFragment extends Fragment
        implements MovieFragment.OnScrollMoviePageListener {
    /**
     * Set by subclasses; the error paths of getMovieNiceCounter call setRefreshing on it, so it
     * must be assigned before those replies arrive.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected abstract void fetchMovieList();

    protected abstract void onUpdateMovieList(ArrayList<MovieModel> movieList);

    /**
     * Recorded on every refresh so isPromotionMovie matches the list last chosen.
     */
    private boolean isPromotionMoviePlaying = false;

    @Override
    public void refreshMovieList() {
        // A detached fragment makes no choice and keeps the previous flag.
        if (getContext() == null) {
            return;
        }

        if (isNeedPromotionMoviePlay()) {
            isPromotionMoviePlaying = true;
            setupPromotionMovieList();
        } else {
            isPromotionMoviePlaying = false;
            fetchMovieList();
        }
    }

    protected boolean isNeedPromotionMoviePlay() {
        final UserInfoSharedPreference userInfo
                = UserInfoSharedPreference.getInstance(getContext());
        // Examples: limited and logged out → true; limited, logged in, payment 1 → false; limited,
        // logged in, payment 0 → true; not limited → false whatever the login state.
        return userInfo.isMovieLimited() && (!userInfo.isLoggedIn() || userInfo.readUserPayment() != 1);
    }

    @Override
    public boolean isPromotionMovie() {
        return isPromotionMoviePlaying;
    }

    @Override
    public void onMovieLimit() {
        final Context context = getContext();
        final UserInfoSharedPreference userInfo = UserInfoSharedPreference.getInstance(getContext());
        if (context == null) {
            return;
        }

        // The tapped-logged-out flag is consumed once and suppresses the limit dialog; a guest
        // otherwise gets the dialog, and a logged-in member gets none.
        if (userInfo.isTappedLoggedOut()) {
            userInfo.setTappedLoggedOut(false);
        } else if (!userInfo.isLoggedIn()) {
            CommonUtil.showLimitDialog(context);
        }
        // Runs in every branch, so a guest or a member who is not premium at the limit is switched
        // to the promotion movie.
        refreshMovieList();
    }

    private void setupPromotionMovieList() {
        final ArrayList<MovieModel> movieList = new ArrayList<>();
        MovieModel promotionVideo = new MovieModel();
        // The promotion entry points at a file in the app's assets; its text fields are set to
        // empty values rather than left unset.
        promotionVideo.setFileUrl("assets:///promotion_movie.mp4");
        promotionVideo.setAnimalName("");
        promotionVideo.setAnimalType("");
        promotionVideo.setSex("");
        promotionVideo.setZooName("");
        promotionVideo.setTags(new String[0]);
        movieList.add(promotionVideo);
        onUpdateMovieList(movieList);
    }

    protected void getMovieNiceCounter(final ArrayList<MovieModel> movieModelList) {
        List<String> movieIds = new ArrayList<>();
        // Ids are collected in list order and sent in one request.
        for (MovieModel movie : movieModelList) {
            movieIds.add(movie.getMovieId());
        }
        AnimalApiClient.getInstance().getMoviesNiceCounter(movieIds, (niceCounterMap, result) -> {
            if (getContext() == null) {
                return;
            }

            switch (result) {
                case Success:
                    if (niceCounterMap != null) {
                        for (MovieModel movie : movieModelList) {
                            // A movie whose id is missing from the map keeps its previous like
                            // count.
                            Integer likeCount = niceCounterMap.get(movie.getMovieId());
                            if (likeCount != null) {
                                movie.setLikeCount(likeCount);
                            }
                        }
                        // The same list instance, updated in place, is handed to the subclass.
                        onUpdateMovieList(movieModelList);
                    } else {
                        // A successful reply without a map is handled like a decoding failure,
                        // with code 200.
                        CommonUtil.showErrorCodeDialog(getFragmentManager(), "200");
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    break;
                case DecodingFailed:
                    CommonUtil.showErrorCodeDialog(getFragmentManager(), "200");
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    CommonUtil.showErrorCodeDialog(getFragmentManager(), "100");
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        });
    }

    public interface OnUpdateBalloonViewTextListener {
        void onUpdateBalloonViewText();
    }
}

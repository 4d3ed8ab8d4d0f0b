/*
 * Calls the app's two API clients against the local server started in setUp and checks what they
 * deliver. The cases are a favourite that toggles between create and delete on repeated
 * registration, the error types for an unknown user and an unknown movie, and zoo geocodes that go
 * through a round trip in the local store. Every call passes one AtomicReference to both the
 * success and the failure callback, and ApiCalls.await waits for whichever fires, so one assertion
 * checks which outcome arrived.
 */
package com.lanretix.onezoo.model.remote_data_source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.zoo_geocode.ZooGeocodeRealmObject;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient.RequestErrorType;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.OnezooClient;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.OnezooStaticJsonClient;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooGeocode;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionFavoriteListModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.session.SessionFavoriteRegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The content client against the stand-in back end: favourites, the session rule, no-data answers, geocodes. */
@RunWith(RobolectricTestRunner.class)
public class OnezooClientTest {

    @Before
    public void setUp() throws Exception {
        ApiCalls.startServer();
    }

    @Test
    public void aRegisteredFavouriteIsListedUntilItIsRegisteredAgain() throws Exception {
        // Registering the same user and movie twice toggles the favourite: the first call answers
        // "create" and the movie is listed with its zoo name, the second answers "delete" and the
        // list is empty.
        assertEquals("create", registerFavorite("u1", "m2").getMode());
        List<MovieModel> favorites = favorites("u1");
        assertEquals(1, favorites.size());
        assertEquals("m2", favorites.get(0).getMovieId());
        assertEquals("Higashiyama Zoo", favorites.get(0).getZooName());

        assertEquals("delete", registerFavorite("u1", "m2").getMode());
        assertTrue(favorites("u1").isEmpty());
    }

    @Test
    public void anUnknownUserEndsTheSession() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        OnezooClient.getInstance().getFavoriteList("u-unknown", result::set, result::set);
        // The failure callback delivers a RequestErrorType, so equality with SessionTimedOut shows
        // that the failure path ran, not an empty success.
        assertEquals(RequestErrorType.SessionTimedOut, ApiCalls.await(result));
    }

    @Test
    public void anUnknownMovieIsNoData() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        OnezooClient.getInstance().getSingleMovie("m-unknown", result::set, result::set);
        // An unknown movie id yields NoData, which is a different error from the session timeout
        // an unknown user gets.
        assertEquals(RequestErrorType.NoData, ApiCalls.await(result));
    }

    @Test
    public void storedZooGeocodesTellWhichZooAPositionIsIn() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        OnezooStaticJsonClient.getInstance().getZooGeocode(result::set, result::set);
        final List<ZooGeocode> geocodes = ApiCalls.await(result);
        final List<ZooGeocodeRealmObject> realmObjects = new ArrayList<>();
        for (ZooGeocode geocode : geocodes) {
            realmObjects.add(new ZooGeocodeRealmObject(geocode));
        }
        // The geocodes are stored and then read back, so the position checks run on what the store
        // returns rather than on the response objects.
        RealmDao.getInstance().insertData(realmObjects);

        final List<String> inside = new ArrayList<>();
        for (ZooGeocodeRealmObject stored : RealmDao.getInstance().selectData(ZooGeocodeRealmObject.class)) {
            // 35.452, 139.645 falls inside exactly one stored zoo, while 35.0 at the same
            // longitude falls inside none, which every stored geocode is checked against.
            if (stored.toZooGeocode().isInside(35.452, 139.645)) {
                inside.add(stored.toZooGeocode().getZooName());
            }
            assertFalse(stored.toZooGeocode().isInside(35.0, 139.645));
        }
        assertEquals(List.of("Harbor Zoo"), inside);
    }

    private static SessionFavoriteRegisterModel registerFavorite(String userId, String movieId) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        OnezooClient.getInstance().registerFavoriteMovie(userId, movieId, result::set, result::set);
        return ApiCalls.await(result);
    }

    private static List<MovieModel> favorites(String userId) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        OnezooClient.getInstance().getFavoriteList(userId, result::set, result::set);
        // The explicit type argument is needed because the shared reference holds Object.
        return ApiCalls.<SessionFavoriteListModel>await(result).getMovies();
    }
}

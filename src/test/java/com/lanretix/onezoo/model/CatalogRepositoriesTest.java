/*
 * Runs each screen's repository against the back end that ApiCalls.startServer starts, and checks
 * the models it returns for fixed inputs. Every asynchronous call gets one AtomicReference that
 * both its success and its failure callback set. ApiCalls.await then runs the main looper until
 * that reference holds a value. A failure value is not of the type the test expects, so the cast
 * or the assertions fail. The only synchronous call is GoogleMapRepository.getTile, which returns
 * bytes directly.
 */
package com.lanretix.onezoo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.lanretix.onezoo.ApiCalls;
import com.lanretix.onezoo.model.local_data_source.FriendCountManager;
import com.lanretix.onezoo.model.local_data_source.shared_preferences.UserInfoSharedPreference;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalIndividualContext;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalIndividualImage;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalIndividualLatLong;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalIndividualRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalIndividualSpot;
import com.lanretix.onezoo.model.remote_data_source.requestbody.GoogleMapDirectionRequest;
import com.lanretix.onezoo.model.remote_data_source.requestbody.OneZooScopeDataRequest;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIndividualModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.MovieModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.OneZooScopeDataModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.SessionFriendVerifyModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.TagModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.VoiceGuideModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.ZooStampAnimalList;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.MapModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.map.google_map.GoogleMapDirectionModel;
import com.lanretix.onezoo.view.animal_info.AnimalInfoRepository;
import com.lanretix.onezoo.view.search.SearchTopRepository;
import com.lanretix.onezoo.view.search_result.SearchResultPageRepository;
import com.lanretix.onezoo.view.zoo.map.GoogleMapRepository;
import com.lanretix.onezoo.view.zoo.scope.OneZooScopeRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The screens' repositories against the stand-in back end: search, tags, zoos, friends, map, scope. */
@RunWith(RobolectricTestRunner.class)
public class CatalogRepositoriesTest {

    /**
     * Runs before every test, so the back end is up before a repository sends its first request.
     */
    @Before
    public void setUp() throws Exception {
        ApiCalls.startServer();
    }

    @Test
    public void searchFindsTheMoviesOfAKeyword() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        // The two keywords are matched by movies m1 and m4; List.equals below compares order, so
        // the answer must also come in that order.
        SearchResultPageRepository.getInstance().searchMovies(List.of("koala", "morning"), result::set, result::set);
        final List<String> ids = new ArrayList<>();
        for (MovieModel movie : ApiCalls.<List<MovieModel>>await(result)) {
            ids.add(movie.getMovieId());
        }
        assertEquals(List.of("m1", "m4"), ids);
    }

    @Test
    public void tagsCountTheirMovies() throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        SearchTopRepository.getInstance().getTagList(result::set, result::set);
        // Keyed by tag name, so if two tags shared a name only the last one's count would stay.
        final Map<String, Integer> counts = new HashMap<>();
        for (TagModel tag : ApiCalls.<List<TagModel>>await(result)) {
            counts.put(tag.getTagName(), tag.getVideoCount());
        }
        assertEquals(Integer.valueOf(2), counts.get("eating"));
        assertEquals(Integer.valueOf(1), counts.get("swimming"));
    }

    @Test
    public void pictureBookOfASpeciesAtOneZoo() throws Exception {
        final AnimalTypeRepository repository = AnimalTypeRepository.getInstance(RuntimeEnvironment.getApplication());
        final AtomicReference<Object> detail = new AtomicReference<>();
        repository.getAnimalTypeDetail("Harbor Zoo", "Koala", detail::set, detail::set);
        final AnimalModel koala = ApiCalls.await(detail);
        assertEquals("t3", koala.getAnimalTypeId());
        assertEquals("Harbor Zoo", koala.getZooName());

        final AtomicReference<Object> zoo = new AtomicReference<>();
        // The back end has no zoo "z-unknown", and the result is "unused", so neither the success
        // nor the failure callback ran; the fourth callback handled that answer.
        repository.getZooInfo("z-unknown", zoo::set, zoo::set, () -> zoo.set("unused"));
        assertEquals("unused", ApiCalls.await(zoo));

        final AtomicReference<Object> stamps = new AtomicReference<>();
        repository.getZooStampAnimalList(stamps::set, stamps::set);
        // Index 1 is the second zoo in the stamp list (Harbor Zoo, z2); a list with fewer than two
        // zoos throws here.
        final ZooStampAnimalList.StampAnimalList harbor = ApiCalls.<ZooStampAnimalList>await(stamps).getStampAnimalLists().get(1);
        assertEquals("z2", harbor.getZooId());
        assertEquals(List.of("Penguin"), harbor.getAnimalTypeNameList());
    }

    @Test
    public void zooListIsKeptAndABeaconOpensItsVoiceGuide() throws Exception {
        // A new ZooRepository is built, not taken from a getInstance, so the zoo list starts
        // empty.
        final ZooRepository repository = new ZooRepository();
        final AtomicReference<Object> zoos = new AtomicReference<>();
        repository.connectZooList(zoos::set, zoos::set);
        ApiCalls.await(zoos);
        // The lookup reads the list that connectZooList stored, so it works only after await has
        // seen the answer.
        assertEquals("z2", repository.fetchZooDataByZooName("Harbor Zoo").getZooId());

        final AtomicReference<Object> guide = new AtomicReference<>();
        // Beacon b3 belongs to the Penguin voice guide at Harbor Zoo.
        repository.connectVoiceGuideDetailFromBeaconId("b3", guide::set, guide::set);
        final VoiceGuideModel voiceGuide = ApiCalls.await(guide);
        assertEquals("Penguin", voiceGuide.getAnimalType());
        assertEquals("Harbor Zoo", voiceGuide.getZooName());
    }

    @Test
    public void makingAFriendCountsItAndVerifiesIt() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // Member u1 and a count of 0 give the friend counts below a known starting point.
        UserInfoSharedPreference.getInstance(context).writeUserId("u1");
        final FriendCountManager friends = FriendCountManager.getInstance(context);
        friends.setFriendCount(0);
        final AnimalInfoRepository repository = AnimalInfoRepository.getInstance(context);

        // The first registration of a4 answers true and raises the count from 0 to 1, and the back
        // end then verifies the friendship.
        assertTrue(registerFriend(repository, "a4"));
        assertEquals(1, friends.getFriendCount());
        final AtomicReference<Object> verified = new AtomicReference<>();
        repository.verifyFriend("a4", verified::set, verified::set);
        assertTrue(ApiCalls.<SessionFriendVerifyModel>await(verified).isVerification());

        // A second registration of the same animal answers false and takes the count from 1 back
        // to 0, undoing the first.
        assertFalse(registerFriend(repository, "a4"));
        assertEquals(0, friends.getFriendCount());
    }

    @Test
    public void zooMapTilesAndAWalkingRoute() throws Exception {
        final GoogleMapRepository repository = GoogleMapRepository.getInstance();
        final AtomicReference<Object> map = new AtomicReference<>();
        repository.getZooMap("higashiyama", map::set, map::set);
        final MapModel zooMap = ApiCalls.await(map);
        assertEquals(2, zooMap.getAnimal().size());
        // The toilet facility has two coordinate entries.
        assertEquals(2, zooMap.getFacility().get("toilet").getCoordinates().length);

        // Tiles come back as bytes; a PNG file starts with one signature byte followed by "PNG",
        // so bytes 1 to 3 show that the tile is a PNG.
        final byte[] tile = repository.getTile("higashiyama", 1, 2, 16);
        assertEquals("PNG", new String(tile, 1, 3, java.nio.charset.StandardCharsets.US_ASCII));
        // An unknown zoo gives null rather than an exception.
        assertNull(repository.getTile("no-such-zoo", 1, 2, 16));

        final AtomicReference<Object> route = new AtomicReference<>();
        // The two points share a longitude and are 0.001 degrees of latitude apart; one degree is
        // about 111 km, so the route is 111 m, and its polyline is the two ends.
        repository.getMapDirections(new GoogleMapDirectionRequest(new LatLng(35.1550, 136.9760), new LatLng(35.1560, 136.9760)),
                route::set, route::set);
        final GoogleMapDirectionModel directions = ApiCalls.await(route);
        assertEquals(GoogleMapDirectionModel.Status.OK, directions.getStatus());
        assertEquals(111, directions.getLegs().getDistance().getValue());
        assertEquals(2, directions.getPolylineLatLngs().size());
    }

    @Test
    public void scopeFindsTheZoosAnimalsAndTheirProfile() throws Exception {
        final OneZooScopeRepository repository = OneZooScopeRepository.getInstance();
        // A request for a single individual from an encoded image, with the Japanese language and
        // a location and spot s2 at Harbor Zoo.
        final AnimalIndividualRequest request = new AnimalIndividualRequest(new AnimalIndividualImage("aW1hZ2U="), 1, "individual", "ja",
                new AnimalIndividualContext(new AnimalIndividualLatLong(35.452, 139.645), new AnimalIndividualSpot("s2", "Harbor Zoo"), "client"), true);
        final AtomicReference<Object> found = new AtomicReference<>();
        repository.getAnimalIndividual(request, found::set, found::set);
        final AnimalIndividualModel individuals = ApiCalls.await(found);
        assertEquals(1, individuals.getAnnotations().size());
        assertEquals("Lulu", individuals.getAnnotations().get(0).getIndividualName());

        final AtomicReference<Object> profile = new AtomicReference<>();
        // Zoo z2, species Koala and name Lulu (the individual found above) lead to animal name ID
        // a4, the same animal used in the friend test.
        repository.getOneZooScopeData(new OneZooScopeDataRequest("z2", "Koala", "Lulu", "u2"), profile::set, profile::set);
        final OneZooScopeDataModel data = ApiCalls.await(profile);
        assertEquals("a4", data.getAnimalNameId());
        assertNotNull(data.getExplanationText());
    }

    private static boolean registerFriend(AnimalInfoRepository repository, String animalNameId) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        repository.registerFriend(animalNameId, result::set, result::set);
        // The cast to Boolean fails if the failure callback answered first, so the test fails
        // there.
        return ApiCalls.<Boolean>await(result);
    }
}

/*
 * Checks the local store's write rules by writing rows through the RealmDao singleton and reading
 * them back. Categories are read through MainRepository, beacons through BeaconDao, and the
 * start-up news record and its read marks through StartUpNewsReadModelDao. The DAO is one instance
 * shared by every test, so setUp empties the category and beacon tables first and every count
 * starts from zero.
 */
package com.lanretix.onezoo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;



import com.lanretix.onezoo.model.local_data_source.realm.dao.BeaconDao;
import com.lanretix.onezoo.model.local_data_source.realm.dao.RealmDao;
import com.lanretix.onezoo.model.local_data_source.realm.dao.StartUpNewsReadModelDao;
import com.lanretix.onezoo.model.local_data_source.realm.realm_object.CategoryRealmModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.BeaconModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.CategoryModel;
import com.lanretix.onezoo.model.remote_data_source.response_body.StartUpNewsModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The local store's rules, through the app's DAOs on the Realm stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RealmDaoTest {

    @Before
    public void setUp() {
        // Both tables are emptied before each test because the category test asserts exact sizes
        // (2, then 1) and the beacon lookups expect only the three rows that test inserts.
        RealmDao.getInstance().removeAll(CategoryRealmModel.class);
        RealmDao.getInstance().removeAll(BeaconModel.class);
    }

    @Test
    public void insertDataUpdatesByPrimaryKeyAndUpdateDataInTableReplacesTheTable() {
        final RealmDao dao = RealmDao.getInstance();
        dao.insertData(Arrays.asList(category("zoo", 1), category("bird", 2)));
        // The second insert reuses the key "zoo" with sort 5, and the test expects it to overwrite
        // the first "zoo" row rather than add a third: the count stays 2 and the "zoo" row reads
        // sort 5.
        dao.insertData(Arrays.asList(category("zoo", 5)));

        List<CategoryModel> categories = MainRepository.getInstance(RuntimeEnvironment.getApplication()).getCategories();
        assertEquals(2, categories.size());
        assertEquals("zoo", categories.get(0).getCategory());
        assertEquals(5, categories.get(0).getSort());

        // The test expects updateDataInTable to drop every category row before inserting, so only
        // "fish" remains, not the three rows an insert would leave.
        dao.updateDataInTable(CategoryRealmModel.class, Arrays.asList(category("fish", 3)));
        categories = MainRepository.getInstance(RuntimeEnvironment.getApplication()).getCategories();
        assertEquals(1, categories.size());
        assertEquals("fish", categories.get(0).getCategory());
    }

    @Test
    public void beaconIdIsFoundByBothMajorAndMinor() {
        // Each beacon shares its major or its minor with another, so a lookup that matched on only
        // one of the two would return the wrong id: ("1", "2") must give b2, not b1 or b3.
        RealmDao.getInstance().insertData(Arrays.asList(beacon("b1", "1", "1"), beacon("b2", "1", "2"), beacon("b3", "2", "1")));

        assertEquals("b2", BeaconDao.getInstance().selectBeaconId("1", "2"));
        assertEquals("b3", BeaconDao.getInstance().selectBeaconId("2", "1"));
    }

    @Test
    public void startUpNewsIsReplacedAndReadMarksAreKeptPerNewsId() {
        final StartUpNewsReadModelDao dao = new StartUpNewsReadModelDao();
        dao.saveStartUpNews(news("n1"));
        // Saving a second news replaces the first, and saving null afterwards clears it, so
        // getStartUpNews returns null.
        dao.saveStartUpNews(news("n2"));
        assertEquals("n2", dao.getStartUpNews().getZooNewsId());
        dao.saveStartUpNews(null);
        assertNull(dao.getStartUpNews());

        // Read marks are kept per id: marking n7 leaves n8 unread, and a null id reports unread
        // instead of failing.
        assertFalse(dao.isRead("n7"));
        dao.setRead("n7");
        assertTrue(dao.isRead("n7"));
        assertFalse(dao.isRead("n8"));
        assertFalse(dao.isRead(null));
    }

    private static CategoryRealmModel category(String category, int sort) {
        // CategoryModel receives the name, its upper-cased form and the sort; for example, ("zoo",
        // 1) passes "zoo", "ZOO", 1.
        return new CategoryRealmModel(new CategoryModel(category, category.toUpperCase(), sort));
    }

    private static BeaconModel beacon(String id, String major, String minor) {
        // Only id, major and minor are set, since BeaconDao looks a beacon up by major and minor
        // and returns its id.
        final BeaconModel beacon = new BeaconModel();
        beacon.setBeaconId(id);
        beacon.setMajor(major);
        beacon.setMinor(minor);
        return beacon;
    }

    private static StartUpNewsModel news(String id) {
        // Only the news id is set, since the test compares nothing else.
        final StartUpNewsModel news = new StartUpNewsModel();
        news.setZooNewsId(id);
        return news;
    }
}

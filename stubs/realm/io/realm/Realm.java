/*
 * Stand-in for Realm (its native library is built for Android devices and does not load on this
 * JVM): keeps the objects of each configuration in memory and answers queries on their fields.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    /** The stored objects, per configuration file name, then per class. */
    private static final Map<String, Map<Class<?>, List<Object>>> stores = new HashMap<>();

    private final Map<Class<?>, List<Object>> tables;
    private boolean inTransaction;
    private boolean closed;

    private Realm(Map<Class<?>, List<Object>> tables) {
        this.tables = tables;
    }

    public static synchronized void init(Context context) {
        // Sets no default configuration, unlike Realm.init, which installs one; getDefaultInstance
        // throws here until setDefaultConfiguration has run.
        applicationContext = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` and set a default configuration first.");
        }
        return getInstance(defaultConfiguration);
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        return new Realm(stores.computeIfAbsent(configuration.getRealmFileName(), name -> new HashMap<>()));
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (tables) {
            inTransaction = true;
            try {
                transaction.execute(this);
            } finally {
                inTransaction = false;
            }
        }
    }

    /** Runs at once on the calling thread; the stand-in has no background writer. */
    public void executeTransactionAsync(Transaction transaction) {
        executeTransaction(transaction);
    }

    /** Closes this instance; the stored objects stay for the instances opened later. */
    public void close() {
        closed = true;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
        synchronized (tables) {
            // A copy made now: later writes don't show in the query or its results, unlike Realm's
            // live RealmResults.
            final List<E> objects = new ArrayList<>();
            for (Object object : table(clazz)) {
                objects.add(clazz.cast(object));
            }
            return new RealmQuery<>(objects);
        }
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        put(object, true);
        // Gives back the caller's own object, stored as is, where Realm returns a managed copy.
        return object;
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        final List<E> result = new ArrayList<>();
        for (E object : objects) {
            result.add(copyToRealmOrUpdate(object));
        }
        return result;
    }

    public void insert(RealmModel object) {
        put(object, false);
    }

    public void insert(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            insert(object);
        }
    }

    public void insertOrUpdate(RealmModel object) {
        put(object, true);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        table(clazz).clear();
    }

    private List<Object> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private void put(Object object, boolean update) {
        checkInTransaction();
        final List<Object> table = table(object.getClass());
        final Field key = primaryKey(object.getClass());
        // A class with no @PrimaryKey field is simply appended, even by copyToRealmOrUpdate, which
        // in Realm throws IllegalArgumentException for such a class.
        if (key != null) {
            final Object id = RealmQuery.read(object, key);
            for (int i = 0; i < table.size(); i++) {
                if (java.util.Objects.equals(RealmQuery.read(table.get(i), key), id)) {
                    if (!update) {
                        throw new IllegalStateException("Primary key value already exists: " + id);
                    }
                    table.set(i, object);
                    return;
                }
            }
        }
        table.add(object);
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }
}

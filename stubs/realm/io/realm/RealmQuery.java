/* Stand-in for Realm's query (Realm's native library does not load on this JVM): filters the stored objects by field value. */
package io.realm;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final List<E> objects;

    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        return filter(fieldName, v -> Objects.equals(v, value)
                || v instanceof Number && value instanceof Number && ((Number) v).doubleValue() == ((Number) value).doubleValue());
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        // Non-number values just fail, where Realm rejects a non-numeric field.
        return filter(fieldName, v -> v instanceof Number && ((Number) v).doubleValue() > value);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(objects);
    }

    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }

    public long count() {
        return objects.size();
    }

    private RealmQuery<E> filter(String fieldName, Predicate<Object> test) {
        objects.removeIf(object -> !test.test(read(object, field(object.getClass(), fieldName))));
        return this;
    }

    private static Field field(Class<?> clazz, String fieldName) {
        try {
            // Only fields declared on the class itself are found, so Realm's dotted link paths
            // throw here.
            return clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName, e);
        }
    }

    static Object read(Object object, Field field) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

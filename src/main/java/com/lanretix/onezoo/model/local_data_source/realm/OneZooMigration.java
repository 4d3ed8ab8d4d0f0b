/*
 * Upgrades the local Realm schema step by step from the stored version. Each block runs when
 * oldVersion is below its target, so the steps add up: starting from version 0, all three blocks
 * run in order, while starting from version 2 only the spotId field is added. Later blocks depend
 * on earlier ones, since the version 3 step edits a class that the version 2 step creates.
 */
package com.lanretix.onezoo.model.local_data_source.realm;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class OneZooMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // One schema handle is shared by every step, so classes created in an earlier block are
        // visible to later blocks within the same call.
        final RealmSchema schema = realm.getSchema();

        // data migration to ver.1
        if (oldVersion < 1) {
            if (schema.contains("CategoryRealmModel")) {
                return;
            }

            schema.create("CategoryRealmModel")
                    .addField("category", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("name", String.class)
                    .addField("sort", int.class);
        }

        // data migration to ver.2
        if (oldVersion < 2) {
            // The returned schema is kept because ZooGeocodeRealmObject links to it through its
            // coordinate field, so this class has to be created first.
            final RealmObjectSchema coordinateRealmObjectSchema = schema.create("CoordinateRealmObject")
                    .addField("north", double.class)
                    .addField("east", double.class)
                    .addField("south", double.class)
                    .addField("west", double.class);
            schema.create("ZooGeocodeRealmObject")
                    .addField("zooId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("zooName", String.class)
                    .addRealmObjectField("coordinate", coordinateRealmObjectSchema);
            // FavoriteRealmObject is keyed by movieId, so two favorites with the same movieId
            // cannot both be stored; tags is a list of plain strings.
            schema.create("FavoriteRealmObject")
                    .addField("movieId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("zooName", String.class)
                    .addField("fileName", String.class)
                    .addField("nextMovieIcon", String.class)
                    .addField("animalIdentifyName", String.class)
                    .addField("sex", String.class)
                    .addField("createdAt", long.class)
                    .addField("likeCount", int.class)
                    .addField("zooTopUrl", String.class)
                    .addField("animalType", String.class)
                    .addField("horizontalFlag", boolean.class)
                    .addField("updatedAt", long.class)
                    .addField("animalName", String.class)
                    .addField("liveFlag", boolean.class)
                    .addField("fileUrl", String.class)
                    .addField("zooNameDetail", String.class)
                    .addRealmListField("tags", String.class)
                    .addField("title", String.class)
                    .addField("publishFlag", boolean.class)
                    .addField("movieImg", String.class)
                    .addField("birthday", String.class)
                    .addField("preLoadMovieThumb", String.class)
                    .addField("animalTypeId", String.class)
                    .addField("animalListId", String.class)
                    .addField("animalNameId", String.class)
                    .addField("zooId", String.class);
        }
        if (oldVersion < 3) {
            // Looks up the existing class instead of creating it; it must already exist, either
            // from the version 2 block earlier in this call or from a migration that ran before.
            final RealmObjectSchema zooGeocodeRealmObject = schema.get("ZooGeocodeRealmObject");
            zooGeocodeRealmObject.addField("spotId", String.class);
        }
    }
}

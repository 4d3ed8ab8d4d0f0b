package com.lanretix.onezoo.model.local_data_source.realm.realm_object;

import com.lanretix.onezoo.model.remote_data_source.response_body.CategoryModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The type Category realm model.
 */
public class CategoryRealmModel extends RealmObject {
    /**
     * The primary key and fields match the CategoryRealmModel schema created in the version 1
     * migration.
     */
    @PrimaryKey
    private String category;
    private String name;
    private int sort;

    /**
     * Instantiates a new Category realm model.
     */
    public CategoryRealmModel() {
    }

    /**
     * Instantiates a new Category realm model.
     *
     * @param source the source
     */
    public CategoryRealmModel(CategoryModel source) {
        // Realm uses the no-argument constructor. This one builds an unmanaged object from a
        // response model.
        category = source.getCategory();
        name = source.getName();
        sort = source.getSort();
    }

    /**
     * Convert to category model.
     *
     * @return the category model
     */
    public CategoryModel toCategoryModel() {
        // Returns a new CategoryModel, so changes to it do not touch this object.
        CategoryModel categoryModel = new CategoryModel();
        categoryModel.setCategory(category);
        categoryModel.setName(name);
        categoryModel.setSort(sort);
        return categoryModel;
    }
}

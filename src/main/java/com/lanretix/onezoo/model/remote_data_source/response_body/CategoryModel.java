/*
 * Holds a category key, a name and a sort rank, filled either by Lombok setters or by the
 * three-argument constructor.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

import androidx.annotation.NonNull;

import lombok.Getter;
import lombok.Setter;

/**
 * A movie category tab; tabs are ordered by sort.
 */
@Getter
@Setter
public class CategoryModel implements Comparable<CategoryModel> {
    private String category;
    private String name;
    private int sort;

    public CategoryModel() {
    }

    public CategoryModel(String category, String name, int sort) {
        this.category = category;
        this.name = name;
        this.sort = sort;
    }

    @Override
    public int compareTo(@NonNull CategoryModel other) {
        // Equal sort values compare as 0; for example, 2 against 5 is negative.
        return Integer.compare(sort, other.sort);
    }
}

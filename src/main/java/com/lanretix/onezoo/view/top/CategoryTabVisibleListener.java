/*
 * Callback for showing or hiding the category tab, with the visibility passed as an int.
 */
package com.lanretix.onezoo.view.top;

/**
 * カテゴリータブの表示/非表示通知イベント
 */

public interface CategoryTabVisibleListener {
    void setCategoryTabVisible(final int visible);
}

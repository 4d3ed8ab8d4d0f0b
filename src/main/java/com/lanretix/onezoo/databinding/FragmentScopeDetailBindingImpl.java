/*
 * Implements the detail-screen binding for a layout that declares no variables. The public
 * constructor maps the tagged views into a 23-slot array and passes twenty-two of them, cast to
 * their field types, to the parent. It keeps slot 0 as the root ConstraintLayout. mDirtyFlags is
 * set by invalidateAll, read by hasPendingBindings and cleared by executeBindings, always under
 * the object's lock. No view property is ever written during execution.
 */
package com.lanretix.onezoo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanretix.onezoo.R;

public class FragmentScopeDetailBindingImpl extends FragmentScopeDetailBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 22 follow the ids below and slot 0 is the root, which gives the array size of
        // 23. For example, R.id.save_button is slot 17, which the constructor casts to TextView
        // for saveButton.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scroll_view, 1);
        sViewsWithIds.put(R.id.detail_layout, 2);
        sViewsWithIds.put(R.id.animal_name_1, 3);
        sViewsWithIds.put(R.id.animal_name_2, 4);
        sViewsWithIds.put(R.id.animal_image, 5);
        sViewsWithIds.put(R.id.animal_desc_text, 6);
        sViewsWithIds.put(R.id.family_tree_root, 7);
        sViewsWithIds.put(R.id.family_tree_text, 8);
        sViewsWithIds.put(R.id.family_tree_image, 9);
        sViewsWithIds.put(R.id.habitat_map_root, 10);
        sViewsWithIds.put(R.id.habitat_map_text, 11);
        sViewsWithIds.put(R.id.habitat_map_image, 12);
        sViewsWithIds.put(R.id.extinction_risk_root, 13);
        sViewsWithIds.put(R.id.extinction_risk_text, 14);
        sViewsWithIds.put(R.id.extinction_risk_image, 15);
        sViewsWithIds.put(R.id.scroll_bottom_gradation, 16);
        sViewsWithIds.put(R.id.save_button, 17);
        sViewsWithIds.put(R.id.button_friend, 18);
        sViewsWithIds.put(R.id.button_friend_background, 19);
        sViewsWithIds.put(R.id.icon_button_friend, 20);
        sViewsWithIds.put(R.id.text_button_friend_label, 21);
        sViewsWithIds.put(R.id.progressBar, 22);
    }
    /**
     * All bits set at first, so hasPendingBindings is true until executeBindings runs, even before
     * invalidateAll resets the value to 0x1.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentScopeDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentScopeDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the parent constructor's parameter list, which is
        // alphabetical by field name; each index must agree with the slot assigned above.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ProgressBar) bindings[22]
            , (android.widget.TextView) bindings[17]
            , (android.view.View) bindings[16]
            , (com.lanretix.onezoo.view.common.ScrollViewExt) bindings[1]
            , (android.widget.TextView) bindings[21]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Removes the mapping tag from the root now that the views are resolved, then attaches
        // this binding to the root view through setRootTag.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Forces one pass of executeBindings before the first frame by marking the binding dirty
        // and requesting a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports success for any variable id while storing nothing, since the layout has no
        // variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the local field count passed up is 0, so no observed field exists
        // to trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swaps the flags to zero under the lock, so a concurrent invalidateAll either lands
            // before the swap or leaves the binding pending again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}

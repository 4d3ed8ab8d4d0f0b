/*
 * Builds the view lookup for the scope history detail layout. The public constructor has
 * mapBindings fill a 22-slot array from the view tree, and the private one casts 21 of those slots
 * into the superclass's typed fields while keeping slot 0, the root ConstraintLayout, for itself.
 * The only state is one long of dirty flags guarded by this object's lock: invalidateAll sets bit
 * 0 and requests a rebind, hasPendingBindings reads the flags, and executeBindings swaps them back
 * to zero without touching any view.
 */
package com.lanretix.onezoo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.R;

/**
 * Binding for a layout with no variables: it looks up the views once and has nothing to rebind.
 */
public class FragmentScopeHistoryDetailBindingImpl extends FragmentScopeHistoryDetailBinding {

    /**
     * Null because the layout binds no included layouts, so mapBindings has only sViewsWithIds to
     * go by.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Keyed by view id and valued by slot in the array that mapBindings returns. The highest slot
     * is 21, so with the root the array needs 22 entries.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, found by its tag; the views with ids take slots 1 to 21.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll_view, 1);
        sViewsWithIds.put(R.id.detail_layout, 2);
        sViewsWithIds.put(R.id.animal_name_1, 3);
        sViewsWithIds.put(R.id.animal_name_2, 4);
        sViewsWithIds.put(R.id.animal_image, 5);
        // Worked example: R.id.animal_desc_text maps to slot 6, and bindings[6] is the first view
        // argument in the super call, cast to TextView.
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
        sViewsWithIds.put(R.id.button_friend, 17);
        sViewsWithIds.put(R.id.button_friend_background, 18);
        sViewsWithIds.put(R.id.icon_button_friend, 19);
        sViewsWithIds.put(R.id.text_button_friend_label, 20);
        sViewsWithIds.put(R.id.progressBar, 21);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentScopeHistoryDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 22 must stay one more than the highest slot above. A new id given slot 22
        // with this count left unchanged would index past the end of the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    /**
     * Takes the filled array, so the single tree walk in the public constructor serves both the
     * superclass fields and mboundView0.
     */
    private FragmentScopeHistoryDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the field names' order; each index is the view's slot above.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.ImageView) bindings[18]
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
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ProgressBar) bindings[21]
            , (android.view.View) bindings[16]
            , (com.lanretix.onezoo.view.common.ScrollViewExt) bindings[1]
            , (android.widget.TextView) bindings[20]
            );
        // The cast throws ClassCastException if the layout's root stops being a ConstraintLayout.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain tag, which marked it for mapBindings; setRootTag then records
        // this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, after every field is set, because the rebind it requests works on this
        // object's state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag in the mapping below, so a plain assignment covers every
                // flag in use.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction, because the field starts with every bit set, and true again
            // after each invalidateAll until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for any id and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registered 0 observable fields, so there is no change for this method to
        // handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags under the same lock that invalidateAll takes. An invalidation
        // arriving meanwhile is either consumed here or left pending for the next run.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

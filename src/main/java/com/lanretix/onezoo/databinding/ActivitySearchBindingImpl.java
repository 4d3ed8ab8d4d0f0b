/*
 * Builds the ActivitySearchBinding for the activity_search layout, which declares no variables.
 * The public constructor lets mapBindings walk the root's tree once into a 16-slot array, with
 * slot 0 holding the root and slots 1 to 15 holding the views listed in sViewsWithIds. The private
 * constructor then casts each slot into its base field. A dirty flag starts fully set,
 * invalidateAll sets it to 0x1 and requests a rebind, and executeBindings only clears it, because
 * there are no expressions to apply.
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
public class ActivitySearchBindingImpl extends ActivitySearchBinding {

    /**
     * No included layouts are mapped, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, found by its tag; the views with ids take slots 1 to 15.
        sIncludes = null;
        // Keys are view ids and values are slot numbers; a view whose id is absent from this table
        // gets no slot in the array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.button_side_menu, 1);
        sViewsWithIds.put(R.id.search_edit_text, 2);
        sViewsWithIds.put(R.id.scrollView, 3);
        sViewsWithIds.put(R.id.main_constraint_layout, 4);
        sViewsWithIds.put(R.id.button_list_animal_type, 5);
        sViewsWithIds.put(R.id.animal_type_recycler_view, 6);
        sViewsWithIds.put(R.id.button_list_animal_name, 7);
        sViewsWithIds.put(R.id.animal_name_recycler_view, 8);
        sViewsWithIds.put(R.id.button_list_zoo_name, 9);
        sViewsWithIds.put(R.id.zoo_recycler_view, 10);
        sViewsWithIds.put(R.id.button_list_tag_name, 11);
        sViewsWithIds.put(R.id.flex_layout, 12);
        sViewsWithIds.put(R.id.webView, 13);
        sViewsWithIds.put(R.id.progressBar, 14);
        // The highest slot, 15, plus the root's slot 0 gives the 16 passed to mapBindings below;
        // adding a view means raising both numbers.
        sViewsWithIds.put(R.id.side_menu_fragment, 15);
    }

    public ActivitySearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the array length, so any slot number in sViewsWithIds must stay below it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast must match the view's class in the layout, or construction throws
     * ClassCastException.
     */
    private ActivitySearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the field names' order; each index is the view's slot above.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageButton) bindings[1]
            , (com.google.android.flexbox.FlexboxLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[14]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.ScrollView) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (android.widget.FrameLayout) bindings[15]
            , (android.webkit.WebView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            );
        // Clears the plain tag the root carried during mapping; setRootTag then stores this
        // binding on the root view.
        this.root.setTag(null);
        setRootTag(root);
        // Marks the binding dirty, so one rebind pass runs even though it has nothing to set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag in the mapping below. Writing it under the lock keeps
                // hasPendingBindings and executeBindings in step across threads.
                mDirtyFlags = 0x1L;
        }
        // Schedules a pass that ends in executeBindings instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any variableId is accepted and discarded; the result is always true.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers 0 observable fields, so no change ever needs handling.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flag as one step under the lock; the value read is not used,
        // because there is nothing to bind.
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

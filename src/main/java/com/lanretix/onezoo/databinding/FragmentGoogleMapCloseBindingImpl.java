/*
 * Resolves the four views of fragment_google_map_close into a 4-slot array and passes them to the
 * parent constructor. The layout has no variables, includes or observed fields, so a binding pass
 * does nothing but clear the dirty flags. invalidateAll sets the single flag bit and requests a
 * rebind, hasPendingBindings reports it, and executeBindings clears it under the same lock.
 */
package com.lanretix.onezoo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentGoogleMapCloseBindingImpl extends FragmentGoogleMapCloseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because this layout has no include tags to resolve.
        sIncludes = null;
        // Maps ids to slots 1 to 3; slot 0, the root, is found by its binding tag instead of an
        // id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lanretix.onezoo.R.id.navigationBar, 1);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.map_main, 2);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.info_main, 3);
    }

    public FragmentGoogleMapCloseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree once and fills four slots, which are then cast in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentGoogleMapCloseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of 0 means no observable slots, so no change callbacks are ever registered;
        // bindings[0] becomes root.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.lanretix.onezoo.view.common.NavigationBar) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Drops the lookup tag from the root view; setRootTag then stores this binding on it for
        // later bind calls.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, and it means the whole layout needs a pass.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports success for every id and stores nothing, since the layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because nothing is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags is the entire pass, since no view has a bound expression.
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

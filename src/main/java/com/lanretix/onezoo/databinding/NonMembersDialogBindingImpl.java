/*
 * Connects the views of the non-members dialog layout to typed fields and runs the binding
 * lifecycle for a layout with no variables. A static table gives each view ID a slot number.
 * mapBindings fills a ten-slot array from the inflated root, and the private constructor casts
 * each slot to its view type for the parent class. The dirty flags, read and written under the
 * object's lock, are the only state: invalidateAll sets them and requests a rebind, and
 * executeBindings just clears them.
 */
package com.lanretix.onezoo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanretix.onezoo.R;

public class NonMembersDialogBindingImpl extends NonMembersDialogBinding  {

    @Nullable
            private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is kept for the root FrameLayout, so the nine IDs take slots 1 to 9.
     */
    @Nullable
            private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.msg1, 1);
        sViewsWithIds.put(R.id.img_icon, 2);
        sViewsWithIds.put(R.id.msg2, 3);
        sViewsWithIds.put(R.id.btn_toll_register, 4);
        sViewsWithIds.put(R.id.btn_register, 5);
        sViewsWithIds.put(R.id.btn_lp_link, 6);
        sViewsWithIds.put(R.id.btn_about_one_zoo, 7);
        sViewsWithIds.put(R.id.msg3, 8);
        sViewsWithIds.put(R.id.btn_close, 9);
    }
    // views
    @NonNull
            private final android.widget.FrameLayout mboundView0;

    public NonMembersDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 10 covers the root slot plus the nine mapped IDs. For example, btn_close goes
        // into slot 9 and is passed on as the ImageButton.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private NonMembersDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.lanretix.onezoo.util.AvoidMultiTouchButton) bindings[7]
                , (android.widget.ImageButton) bindings[9]
                , (com.lanretix.onezoo.util.AvoidMultiTouchButton) bindings[6]
                , (com.lanretix.onezoo.util.AvoidMultiTouchButton) bindings[5]
                , (com.lanretix.onezoo.util.AvoidMultiTouchButton) bindings[4]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[8]
                );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so it can later be found from that view.
        setRootTag(root);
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
            // mDirtyFlags starts with all bits set, so this reports pending work until the first
            // executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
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

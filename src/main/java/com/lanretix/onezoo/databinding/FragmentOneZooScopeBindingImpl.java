/*
 * Implements the scope-screen binding for a layout with no binding variables. Construction maps
 * the tagged views into an array, hands fifteen of them to the parent constructor and keeps the
 * root ConstraintLayout itself. mDirtyFlags is the only mutable state: invalidateAll sets it,
 * hasPendingBindings reads it and executeBindings clears it, each under the object's lock.
 * setVariable and onFieldChange store nothing, and executing bindings writes no view property.
 */
package com.lanretix.onezoo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanretix.onezoo.R;

public class FragmentOneZooScopeBindingImpl extends FragmentOneZooScopeBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the
        // ids fill slots 1 to 15 and mapBindings gets an array size of 16. For example, R.id.arc
        // maps to 10, so bindings[10] becomes the arc field.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.camera_texture_view, 1);
        sViewsWithIds.put(R.id.animalFrameView, 2);
        sViewsWithIds.put(R.id.back_icon, 3);
        sViewsWithIds.put(R.id.howToButton, 4);
        sViewsWithIds.put(R.id.historyButton, 5);
        sViewsWithIds.put(R.id.frameIcon, 6);
        sViewsWithIds.put(R.id.frameHelp, 7);
        sViewsWithIds.put(R.id.detectionErrorText, 8);
        sViewsWithIds.put(R.id.zoom_text, 9);
        sViewsWithIds.put(R.id.arc, 10);
        sViewsWithIds.put(R.id.shutter_button, 11);
        sViewsWithIds.put(R.id.linne_logo_image, 12);
        sViewsWithIds.put(R.id.linne_logo_text, 13);
        sViewsWithIds.put(R.id.setting_text, 14);
        sViewsWithIds.put(R.id.progressBar, 15);
    }
    /**
     * Starts with every bit set, so the binding counts as pending even before the constructor's
     * invalidateAll narrows it to the single bit 0x1.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentOneZooScopeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentOneZooScopeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order, not slot order, so each index must match
        // the slot given to that id above; a mismatch would throw ClassCastException or wire the
        // wrong view.
        super(bindingComponent, root, 0
            , (com.lanretix.onezoo.view.zoo.scope.TouchView) bindings[2]
            , (com.lanretix.onezoo.view.zoo.scope.ArcDrawable) bindings[10]
            , (android.widget.ImageView) bindings[3]
            , (android.view.TextureView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's mapping tag once the views are resolved, then setRootTag stores this
        // binding on the root view so it can be found from that view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so executeBindings runs once before the
        // first frame.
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
        // Returns true for any id without keeping the value, because there is no variable slot to
        // store it in.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields were registered in the constructor, so no observed change ever reports
        // a need to rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags in one locked step makes hasPendingBindings report
            // false afterwards; the value read is not used further.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}

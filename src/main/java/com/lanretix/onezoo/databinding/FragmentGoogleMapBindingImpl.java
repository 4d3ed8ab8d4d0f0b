/*
 * Resolves the views of fragment_google_map into a 32-slot array, using two static tables of slot
 * indexes, and hands the slots to the parent constructor. The layout declares no variables, so a
 * binding pass only clears the dirty flags and forwards execution to the included filter binding.
 * mDirtyFlags records why a rebind is due: bit 0 is set when the filter reports a change, and bit
 * 1 is set by invalidateAll, which also invalidates the filter. The flags are read and written
 * only inside synchronized(this) blocks, so a flag set while executeBindings takes its snapshot is
 * not lost.
 */
package com.lanretix.onezoo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentGoogleMapBindingImpl extends FragmentGoogleMapBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized to the same 32 slots that mapBindings fills; setIncludes says the container in
        // slot 1 holds the include tagged map_filter_layout, whose binding goes into slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(32);
        sIncludes.setIncludes(1, 
            new String[] {"map_filter_layout"},
            new int[] {2},
            new int[] {com.lanretix.onezoo.R.layout.map_filter_layout});
        // Maps each view id to its slot in the bindings array. Slots 0 and 1, the outer
        // FrameLayout and mapMain, are absent because those views are found by their binding tags,
        // not by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lanretix.onezoo.R.id.root, 3);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.navigationBar, 4);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.distance_and_time, 5);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.distance_and_time_text, 6);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.button_latlng, 7);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.button_zoo_animal_list, 8);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.button_route_end, 9);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.info_main, 10);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.icon_view_close, 11);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.info_image, 12);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.info_name, 13);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.info_sub, 14);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.button_show_animal_info, 15);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.button_move_site, 16);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.info_container, 17);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.info_buttons, 18);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.button_movie, 19);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.button_movie_icon, 20);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.button_movie_text, 21);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.button_stamp, 22);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.button_stamp_icon, 23);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.button_stamp_text, 24);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.button_scope, 25);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.button_scope_icon, 26);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.button_scope_text, 27);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.text_info, 28);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.button_route_start, 29);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.progressBar, 30);
        sViewsWithIds.put(com.lanretix.onezoo.R.id.pause_layout, 31);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * mapBindings walks the view tree once and fills the array using both tables. For example,
     * button_latlng is put at 7, and bindings[7] is the first view argument passed on, becoming
     * buttonLatlng.
     */
    public FragmentGoogleMapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private FragmentGoogleMapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the parent constructor's parameter order exactly: slot 3
        // becomes root and slot 1 becomes mapMain. The count of 1 reserves local field id 0 for
        // the filter binding.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[16]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[29]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.Button) bindings[15]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.Button) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (com.lanretix.onezoo.databinding.MapFilterLayoutBinding) bindings[2]
            , (android.widget.Button) bindings[11]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.ImageView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.lanretix.onezoo.view.common.NavigationBar) bindings[4]
            , (android.widget.FrameLayout) bindings[31]
            , (android.widget.FrameLayout) bindings[30]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[28]
            );
        // Clears the binding tags that were used only to find these two views during lookup;
        // setRootTag then stores this binding on the root, so a later bind on the same view finds
        // it.
        this.mapMain.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass right after construction, so the views are bound before
        // first use.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, so any bits already pending are replaced by the
                // catch-all bit 1.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the filter too, so its views are rebound in the same pass.
        filter.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while either this binding or the filter has work waiting. For example,
            // after onChangeFilter sets 0x1, this returns true until executeBindings clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (filter.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist for this layout, so every id reports success while nothing is stored.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included filter binding observes with the same lifecycle as
        // this one.
        filter.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, the filter binding, so any other id returns false and
        // schedules no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeFilter((com.lanretix.onezoo.databinding.MapFilterLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFilter(com.lanretix.onezoo.databinding.MapFilterLayoutBinding Filter, int fieldId) {
        // 0 is the "all fields" id
        if (fieldId == 0) {
            synchronized(this) {
                    // ORing keeps bits already set; for example, 0x2 left by invalidateAll becomes
                    // 0x3.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot and clears the flags under the lock, so a change reported during
            // execution sets them again and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the filter's pending bindings now, inside this pass, because its rebind requests
        // are routed here.
        executeBindingsOn(filter);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): filter
        flag 1 (0x2L): null
    flag mapping end*/
}

/*
 * Drives a parent-side monitor layout from a Baby_monitor_observable: its connect boolean enables
 * three buttons, and its parent boolean sets whether those buttons and waitfbaby are clickable.
 * setObservable and the onFieldChange callbacks each set a bit in mDirtyFlags and ask for a
 * rebind. executeBindings then takes and clears those bits under the lock. It re-reads and
 * re-registers only the values whose bits are set, and writes them to the views.
 */
package e.b.baby_monitor_stream.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import e.b.baby_monitor_stream.BR;
import e.b.baby_monitor_stream.R;

public class BabyMonitorParentLayoutBindingImpl extends BabyMonitorParentLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids but no binding expressions, mapped to slots 5 to 11 of the bindings
        // array; slots 0 to 4 hold the root and the bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.temp_layout, 5);
        sViewsWithIds.put(R.id.babycameraImageView, 6);
        sViewsWithIds.put(R.id.buttons, 7);
        sViewsWithIds.put(R.id.waitfbabytext, 8);
        sViewsWithIds.put(R.id.baby_connected, 9);
        sViewsWithIds.put(R.id.perenetads, 10);
        sViewsWithIds.put(R.id.noise_level_info, 11);
    }

    public BabyMonitorParentLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array has 12 slots because the highest index used is 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private BabyMonitorParentLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observables this binding can track, matching local ids 0, 1 and 2
        // used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.TextView) bindings[8]
            );
        this.GetCamera.setTag(null);
        this.Getmic.setTag(null);
        this.SALARM.setTag(null);
        this.parentLayout.setTag(null);
        this.waitfbaby.setTag(null);
        setRootTag(root);
        // Sets the full-refresh flag so the first pass writes enabled and clickable state even
        // with no observable set; with a null observable both booleans stay false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces any pending bits; 0x8 alone already passes both the 0xb and
                // 0xe masks in executeBindings.
                mDirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR.observable is accepted; any other id is reported back as not set.
        if (BR.observable == variableId) {
            setObservable((e.b.baby_monitor_stream.Baby_monitor_observable) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setObservable(e.b.baby_monitor_stream.Baby_monitor_observable Observable) {
        // Registering under local id 1 routes whole-object changes back through onFieldChange case
        // 1, replacing any object held under that id before.
        updateRegistration(1, Observable);
        this.mObservable = Observable;
        synchronized(this) {
            // Bit 0x2 falls in both masks, so a new observable re-reads both connect and parent.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.observable);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 for connect, 1 for the
        // observable, 2 for parent; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeObservableConnect((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeObservable((e.b.baby_monitor_stream.Baby_monitor_observable) object, fieldId);
            case 2 :
                return onChangeObservableParent((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeObservableConnect(androidx.databinding.ObservableBoolean ObservableConnect, int fieldId) {
        // Only BR._all, a whole-object change, marks the view dirty; other property ids are
        // ignored and return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeObservable(e.b.baby_monitor_stream.Baby_monitor_observable Observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeObservableParent(androidx.databinding.ObservableBoolean ObservableParent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing inside the lock means changes arriving during this pass set
            // fresh bits for the next rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean observableConnectGet = false;
        e.b.baby_monitor_stream.Baby_monitor_observable observable = mObservable;
        boolean observableParentGet = false;

        if ((dirtyFlags & 0xfL) != 0) {
            // Mask 0xb covers connect (0x1), observable (0x2) and full refresh (0x8); a
            // connect-only change with flags 0x1 re-reads connect but skips parent, since 0x1 &
            // 0xe is 0.
            if ((dirtyFlags & 0xbL) != 0) {
                androidx.databinding.ObservableBoolean observableConnect = null;
                if (observable != null) {
                    // read observable.connect
                    observableConnect = observable.connect;
                }
                // Registration follows whichever connect object is current; a null here, when
                // observable is null, drops the earlier listener.
                updateRegistration(0, observableConnect);
                if (observableConnect != null) {
                    observableConnectGet = observableConnect.get();
                }
            }
            // Mask 0xe covers observable (0x2), parent (0x4) and full refresh (0x8).
            if ((dirtyFlags & 0xeL) != 0) {
                androidx.databinding.ObservableBoolean observableParent = null;
                if (observable != null) {
                    // read observable.parent
                    observableParent = observable.parent;
                }
                updateRegistration(2, observableParent);
                if (observableParent != null) {
                    observableParentGet = observableParent.get();
                }
            }
        }
        // Uses the same mask as the read above, so setEnabled runs only when observableConnectGet
        // was computed; a null connect gives false.
        if ((dirtyFlags & 0xbL) != 0) {
            this.GetCamera.setEnabled(observableConnectGet);
            this.Getmic.setEnabled(observableConnectGet);
            this.SALARM.setEnabled(observableConnectGet);
        }
        // waitfbaby gets clickability only, so it follows parent and not connect.
        if ((dirtyFlags & 0xeL) != 0) {
            this.GetCamera.setClickable(observableParentGet);
            this.Getmic.setClickable(observableParentGet);
            this.SALARM.setClickable(observableParentGet);
            this.waitfbaby.setClickable(observableParentGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): observable.connect
        flag 1 (0x2L): observable
        flag 2 (0x4L): observable.parent
        flag 3 (0x8L): null
    flag mapping end*/
}

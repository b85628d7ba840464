/*
 * Fills the baby-screen binding and keeps the start-monitoring button's clickability in step with
 * observable.baby. Three things set a bit in mDirtyFlags: setObservable, invalidateAll, and the
 * library calling onFieldChange. The first two also request a rebind. executeBindings then takes
 * and clears the flags under the object lock, re-reads observable.baby, re-registers for its
 * changes and applies its value to the button. Of the two observable slots, slot 1 watches the
 * bound observable and slot 0 watches its baby field.
 */
package e.b.baby_monitor_stream.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import e.b.baby_monitor_stream.BR;
import e.b.baby_monitor_stream.Baby_monitor_observable;
import e.b.baby_monitor_stream.R;

/**
 * Binding implementation for the baby monitor layout. This class is the binding between java and xml
 * layout and values
 */
public class BabyMonitorBabyLayoutBindingImpl extends BabyMonitorBabyLayoutBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its index in the bindings array. Index 0 (the root) and index 1
     * (startMonitoring) are absent because they are located by their binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.phonereq, 2);
        sViewsWithIds.put(R.id.phoneTextBox, 3);
        sViewsWithIds.put(R.id.noise_level_info, 4);
        sViewsWithIds.put(R.id.noise_level_layout, 5);
        sViewsWithIds.put(R.id.averagenoise, 6);
        sViewsWithIds.put(R.id.average_noise_level, 7);
        sViewsWithIds.put(R.id.noise_level_layout2, 8);
        sViewsWithIds.put(R.id.noise, 9);
        sViewsWithIds.put(R.id.noise_level, 10);
        sViewsWithIds.put(R.id.noise_level_info_inside, 11);
        sViewsWithIds.put(R.id.surfaceView, 12);
        sViewsWithIds.put(R.id.Alarm, 13);
        sViewsWithIds.put(R.id.buttons, 14);
        sViewsWithIds.put(R.id.parent_connected, 15);
        sViewsWithIds.put(R.id.start_monitoring_text, 16);
        sViewsWithIds.put(R.id.babyads, 17);
    }

    public BabyMonitorBabyLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 18 is the size of the bindings array, indices 0 to 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private BabyMonitorBabyLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable slots (0 for observable.baby, 1 for observable). Each
        // array index is cast to the view type the parent constructor expects, so the index map
        // above and this argument list must change together.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.TextView) bindings[16]
            , (android.view.SurfaceView) bindings[12]
            );
        // Clears the tags on the two tag-located views once mapped; setRootTag then links the root
        // view back to this binding.
        this.babyLayout.setTag(null);
        this.startMonitoring.setTag(null);
        setRootTag(root);
        // Forces a first rebind even with no observable bound; in that case the button ends up not
        // clickable.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 instead of OR-ing is enough because executeBindings treats any of
                // the three low bits as a full refresh.
                mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        // Returns false for any id other than BR.observable, telling callers this layout has no
        // such variable.
        if (BR.observable == variableId) {
            setObservable((Baby_monitor_observable) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setObservable(@Nullable Baby_monitor_observable Observable) {
        // Moves slot 1's listener from the old object to the new one, or drops it for null, so
        // later changes on it reach onFieldChange.
        updateRegistration(1, Observable);
        this.mObservable = Observable;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.observable);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns true only for a whole-object change (BR._all) in a known slot, which marks the
        // binding dirty so a rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeObservableBaby((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeObservable((Baby_monitor_observable) object, fieldId);
        }
        return false;
    }
    private boolean onChangeObservableBaby(ObservableBoolean ObservableBaby, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeObservable(Baby_monitor_observable Observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags in one locked step means a change arriving during this
            // pass sets fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean observableBaby = null;
        Baby_monitor_observable observable = mObservable;
        boolean observableBabyGet = false;


        if ((dirtyFlags & 0x7L) != 0) {



                if (observable != null) {
                    // read observable.baby
                    observableBaby = observable.baby;
                }
                // Re-registering on every pass makes slot 0 follow whichever baby field the
                // current observable holds; null drops the listener.
                updateRegistration(0, observableBaby);


                // Example: a bound observable whose baby holds true gives a clickable button,
                // while a null observable or null baby leaves false.
                if (observableBaby != null) {
                    // read observable.baby.get()
                    observableBabyGet = observableBaby.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs whenever any of the three bits was set, covering the first pass, a new
            // observable and a change of baby.
            this.startMonitoring.setClickable(observableBabyGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): observable.baby
        flag 1 (0x2L): observable
        flag 2 (0x4L): null
    flag mapping end*/
}

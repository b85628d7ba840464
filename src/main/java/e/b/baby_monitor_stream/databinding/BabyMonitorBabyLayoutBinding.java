/*
 * Declares the view fields and factory methods for the baby-side monitor screen built from the
 * baby_monitor_baby_layout resource. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id. Every bind overload wraps an already
 * inflated hierarchy. Both yield a concrete binding whose constructor fills these final view
 * fields. The bound Baby_monitor_observable is held in mObservable: the abstract setObservable
 * leaves storing and watching it to a subclass, and getObservable only reads it back.
 */
package e.b.baby_monitor_stream.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import e.b.baby_monitor_stream.Baby_monitor_observable;
import e.b.baby_monitor_stream.R;

/**
 * Base class for the dataBinding layout for the baby monitor app
 * this class is the data binder class and bind between tha xml values to the
 * java code
 */
public abstract class BabyMonitorBabyLayoutBinding extends ViewDataBinding {

    //the binding objects
    @NonNull
    public final RelativeLayout babyLayout;
    @NonNull
    public final ImageButton startMonitoring;

    @NonNull
    public final TextView Alarm;
    @NonNull
    public final TextView averageNoiseLevel;
    @NonNull
    public final TextView averagenoise;
    @NonNull
    public final LinearLayout babyads;
    @NonNull
    public final RelativeLayout buttons;
    @NonNull
    public final TextView noise;
    @NonNull
    public final TextView noiseLevel;
    @NonNull
    public final LinearLayout noiseLevelInfo;
    @NonNull
    public final LinearLayout noiseLevelInfoInside;
    @NonNull
    public final LinearLayout noiseLevelLayout;
    @NonNull
    public final LinearLayout noiseLevelLayout2;
    @NonNull
    public final ImageView parentConnected;
    @NonNull
    public final EditText phoneTextBox;
    @NonNull
    public final TextView phonereq;
    @NonNull
    public final TextView startMonitoringText;
    @NonNull
    public final SurfaceView surfaceView;
    @Bindable
    protected Baby_monitor_observable mObservable;

    /**
     * Several parameters share a type, such as the TextViews and LinearLayouts, so a swapped
     * argument still compiles but wires the wrong view. Callers must follow this signature's
     * order, which differs from the field order. _localFieldCount tells the base class how many
     * observable slots to reserve for change listeners.
     */
    protected BabyMonitorBabyLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView Alarm, TextView averageNoiseLevel, TextView averagenoise,
        RelativeLayout babyLayout, LinearLayout babyads, RelativeLayout buttons, TextView noise,
        TextView noiseLevel, LinearLayout noiseLevelInfo, LinearLayout noiseLevelInfoInside,
        LinearLayout noiseLevelLayout, LinearLayout noiseLevelLayout2,
        ImageView parentConnected, EditText phoneTextBox, TextView phonereq,
        ImageButton startMonitoring, TextView startMonitoringText, SurfaceView surfaceView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.Alarm = Alarm;
        this.averageNoiseLevel = averageNoiseLevel;
        this.averagenoise = averagenoise;
        this.babyLayout = babyLayout;
        this.babyads = babyads;
        this.buttons = buttons;
        this.noise = noise;
        this.noiseLevel = noiseLevel;
        this.noiseLevelInfo = noiseLevelInfo;
        this.noiseLevelInfoInside = noiseLevelInfoInside;
        this.noiseLevelLayout = noiseLevelLayout;
        this.noiseLevelLayout2 = noiseLevelLayout2;
        this.parentConnected = parentConnected;
        this.phoneTextBox = phoneTextBox;
        this.phonereq = phonereq;
        this.startMonitoring = startMonitoring;
        this.startMonitoringText = startMonitoringText;
        this.surfaceView = surfaceView;
    }

    /**
     * An implementation is expected to store the value in mObservable and register for its changes
     * so the views rebind when it changes.
     */
    public abstract void setObservable(@Nullable Baby_monitor_observable observable);

    @Nullable
    public Baby_monitor_observable getObservable() {
        return mObservable;
    }

    @NonNull
    public static BabyMonitorBabyLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the app-wide default DataBindingComponent from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static BabyMonitorBabyLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters and the inflated root view
        // is not added to it.
        return ViewDataBinding.<BabyMonitorBabyLayoutBinding>inflateInternal(inflater, R.layout.baby_monitor_baby_layout, root, attachToRoot, component);
    }

    @NonNull
    public static BabyMonitorBabyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BabyMonitorBabyLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with a null parent, so the views receive no layout parameters from a parent.
        return ViewDataBinding.<BabyMonitorBabyLayoutBinding>inflateInternal(inflater, R.layout.baby_monitor_baby_layout, null, false, component);
    }

    /**
     * Wraps views already inflated from baby_monitor_baby_layout instead of inflating new ones.
     */
    public static BabyMonitorBabyLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BabyMonitorBabyLayoutBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The cast is needed because the library bind returns the general ViewDataBinding type.
        return (BabyMonitorBabyLayoutBinding)bind(component, view, R.layout.baby_monitor_baby_layout);
    }
}

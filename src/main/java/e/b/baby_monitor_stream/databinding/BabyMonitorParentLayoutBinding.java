/*
 * Declares the view fields and factory methods for the parent-side monitor screen built from
 * baby_monitor_parent_layout. Each inflate overload ends in ViewDataBinding.inflateInternal with
 * that layout id, and each bind overload wraps an already inflated hierarchy. The constructor
 * fills the final view fields once. The bound Baby_monitor_observable sits in mObservable, and the
 * abstract setObservable leaves storing and watching it to a subclass.
 */
package e.b.baby_monitor_stream.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public abstract class BabyMonitorParentLayoutBinding extends ViewDataBinding {

    @NonNull
    public final Button GetCamera;
    @NonNull
    public final Button Getmic;
    @NonNull
    public final Button SALARM;
    @NonNull
    public final ImageView babyConnected;
    @NonNull
    public final ImageView babycameraImageView;
    @NonNull
    public final RelativeLayout buttons;
    @NonNull
    public final LinearLayout noiseLevelInfo;
    @NonNull
    public final RelativeLayout parentLayout;
    @NonNull
    public final LinearLayout perenetads;
    @NonNull
    public final LinearLayout tempLayout;
    @NonNull
    public final ImageButton waitfbaby;
    @NonNull
    public final TextView waitfbabytext;
    @Bindable
    protected Baby_monitor_observable mObservable;

    /**
     * Three Buttons, two ImageViews, two RelativeLayouts and three LinearLayouts share types, so a
     * swapped argument compiles but binds the wrong view; callers must follow this signature's
     * order.
     */
    protected BabyMonitorParentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button GetCamera, Button Getmic, Button SALARM, ImageView babyConnected,
        ImageView babycameraImageView, RelativeLayout buttons, LinearLayout noiseLevelInfo,
        RelativeLayout parentLayout, LinearLayout perenetads, LinearLayout tempLayout,
        ImageButton waitfbaby, TextView waitfbabytext) {
        super(_bindingComponent, _root, _localFieldCount);
        this.GetCamera = GetCamera;
        this.Getmic = Getmic;
        this.SALARM = SALARM;
        this.babyConnected = babyConnected;
        this.babycameraImageView = babycameraImageView;
        this.buttons = buttons;
        this.noiseLevelInfo = noiseLevelInfo;
        this.parentLayout = parentLayout;
        this.perenetads = perenetads;
        this.tempLayout = tempLayout;
        this.waitfbaby = waitfbaby;
        this.waitfbabytext = waitfbabytext;
    }

    public abstract void setObservable(@Nullable Baby_monitor_observable observable);

    @Nullable
    public Baby_monitor_observable getObservable() {
        return mObservable;
    }

    @NonNull
    public static BabyMonitorParentLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default DataBindingComponent from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static BabyMonitorParentLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the inflated root is added to root or root only supplies
        // its layout parameters.
        return ViewDataBinding.<BabyMonitorParentLayoutBinding>inflateInternal(inflater, R.layout.baby_monitor_parent_layout, root, attachToRoot, component);
    }

    @NonNull
    public static BabyMonitorParentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BabyMonitorParentLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates without a parent, so the views get no parent layout parameters.
        return ViewDataBinding.<BabyMonitorParentLayoutBinding>inflateInternal(inflater, R.layout.baby_monitor_parent_layout, null, false, component);
    }

    /**
     * Wraps views already inflated from baby_monitor_parent_layout instead of inflating new ones.
     */
    public static BabyMonitorParentLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BabyMonitorParentLayoutBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The cast is needed because the library bind returns the general ViewDataBinding type.
        return (BabyMonitorParentLayoutBinding)bind(component, view, R.layout.baby_monitor_parent_layout);
    }
}

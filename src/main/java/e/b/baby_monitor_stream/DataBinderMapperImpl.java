/*
 * Maps the two page layouts to their binding classes for the androidx mapper that DataBindingUtil
 * creates, and maps binding property ids back to their names. Any other layout, any view array and
 * any tag gets no binding.
 */
package e.b.baby_monitor_stream;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import e.b.baby_monitor_stream.databinding.BabyMonitorBabyLayoutBindingImpl;
import e.b.baby_monitor_stream.databinding.BabyMonitorParentLayoutBindingImpl;

/**
 * Returns the binding class of each of the app's two data-binding layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.baby_monitor_baby_layout) {
            return new BabyMonitorBabyLayoutBindingImpl(component, view);
        } else if (layoutId == R.layout.baby_monitor_parent_layout) {
            return new BabyMonitorParentLayoutBindingImpl(component, view);
        }
        // Null tells the caller that this mapper has no binding for the layout id.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Id 1 gives "observable" and 0 gives "_all"; any other id gives null.
        return id == BR.observable ? "observable" : id == BR._all ? "_all" : null;
    }
}

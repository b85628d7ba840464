package androidx.databinding;

/**
 * The mapper that DataBindingUtil creates: it hands each layout to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new e.b.baby_monitor_stream.DataBinderMapperImpl());
    }
}

// Stand-in for the app-level androidx.databinding.DataBinderMapperImpl that the data-binding
// build step generates (no such step here): it hands every lookup on to the app module's
// generated mapper, com.evroren.texting.DataBinderMapperImpl.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.evroren.texting.DataBinderMapperImpl());
    }
}

package androidx.databinding;

/**
 * The app's data-binding mapper (the class the data-binding build step generates for the
 * application module): the app's own mapper, which brings in the mappers of the modules it uses
 * (unified login, service, base adapters).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new unnamed.RecinboxDataBinderMapper());
    }
}

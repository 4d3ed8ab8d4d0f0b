package androidx.databinding;

/**
 * The app-wide mapper that DataBindingUtil instantiates by this name (the data-binding compiler
 * writes it in a Gradle build): it hands every layout to the app module's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.lanretix.onezoo.DataBinderMapperImpl());
  }
}

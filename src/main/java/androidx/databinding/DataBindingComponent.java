package androidx.databinding;

/**
 * The app's binding component (the data-binding compiler writes it in a Gradle build): empty, as
 * no layout uses a binding adapter that needs an instance.
 */
public interface DataBindingComponent {
}

package androidx.databinding;

/**
 * The app's data-binding component, which the data-binding compiler generates for each app: with no binding
 * adapters of the app's own it declares no getters.
 */
public interface DataBindingComponent {
}

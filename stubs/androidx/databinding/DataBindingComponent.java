// Stand-in for androidx.databinding.DataBindingComponent of the data-binding runtime
// (androidx.databinding:databinding-runtime, not served here). The app's layouts use no binding
// adapters, so the component declares nothing; bindings only pass it along.
package androidx.databinding;

public interface DataBindingComponent {
}

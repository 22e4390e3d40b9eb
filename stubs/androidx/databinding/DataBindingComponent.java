/*
 * Stand-in for androidx.databinding.DataBindingComponent (the data-binding runtime is not served
 * on Maven Central). The real interface is generated per app with getters for instance binding
 * adapters; this app declares none, so it is empty.
 */
package androidx.databinding;

public interface DataBindingComponent {
}

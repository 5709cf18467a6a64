/*
 * Stand-in for androidx.databinding's DataBindingComponent (its runtime AAR is not served here).
 */
package androidx.databinding;

public interface DataBindingComponent {
}

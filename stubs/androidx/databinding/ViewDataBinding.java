/*
 * Stand-in for androidx.databinding's ViewDataBinding (its runtime AAR is not served here): a
 * binding that holds the root view of its layout.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}

// Stand-in for android.support.v7.internal.widget.AdapterViewCompat of old appcompat-v7, which
// no served appcompat-v7 has.
package android.support.v7.internal.widget;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A view group that shows the items of an adapter and may have one of them selected.
 */
public abstract class AdapterViewCompat extends ViewGroup {

    public AdapterViewCompat(Context context) {
        super(context);
    }

    /**
     * @return the position of the selected item, or -1 if none is selected
     */
    public abstract int getSelectedItemPosition();
}

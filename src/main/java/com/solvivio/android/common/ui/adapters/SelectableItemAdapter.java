/*
 * String list adapter that highlights one entry: depending on the mode bits, rows from getView,
 * from getDropDownView, or both become bold and take a context color when their position matches
 * the stored selection or the parent's selected position. selectItem changes the stored position
 * and forces the rows to redraw.
 */
package com.solvivio.android.common.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.internal.widget.AdapterViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvivio.android.common.R;

public abstract class SelectableItemAdapter extends ArrayAdapter<String> {
    /**
     * Mode bits are tested with &, so they combine: 0x01 | 0x10 = 0x11 styles both the closed view
     * and the dropdown rows.
     */
    public static final int APPLY_TO_VIEW = 0x01;
    public static final int APPLY_TO_DROPDOWN = 0x10;

    /**
     * Id of the TextView inside each row whose color and typeface are changed.
     */
    protected final int mTextViewResourceId;
    /**
     * Highlighted in addition to whatever position the parent reports as selected.
     */
    protected int mSelectedItem;
    private final int mApplicationMode;

    public SelectableItemAdapter(Context context, int resource, int textViewResourceId, int arrayResourceId, int selectedItemPosition, int applicationMode) {
        this(context, resource, textViewResourceId, context.getResources().getStringArray(arrayResourceId), selectedItemPosition, applicationMode);
    }

    public SelectableItemAdapter(Context context, int resource, int textViewResourceId, String[] fields, int selectedItemPosition, int applicationMode) {
        super(context, resource, textViewResourceId, fields);
        mTextViewResourceId = textViewResourceId;
        mSelectedItem = selectedItemPosition;
        mApplicationMode = applicationMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // The parent must be an AdapterViewCompat or an AdapterView, because its selection is read
        // through one of these casts; a matching row gets the context color, any other the default
        // text color, and every styled row is bold.
        if ((mApplicationMode & APPLY_TO_VIEW) != 0) {
            ((TextView) v.findViewById(mTextViewResourceId)).setTextColor(getContext().getResources().getColor((position
                    == mSelectedItem
                    || position
                    == (parent instanceof AdapterViewCompat ? ((AdapterViewCompat) parent).getSelectedItemPosition() : ((AdapterView) parent).getSelectedItemPosition()))
                    ? R.color.default_context_color
                    : R.color.default_text_color));
            ((TextView) v.findViewById(mTextViewResourceId)).setTypeface(Typeface.DEFAULT_BOLD);
        }
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = super.getDropDownView(position, convertView, parent);
        // Same styling as getView, applied only when the dropdown bit is set.
        if ((mApplicationMode & APPLY_TO_DROPDOWN) != 0) {
            ((TextView) v.findViewById(mTextViewResourceId)).setTextColor(getContext().getResources().getColor((position
                    == mSelectedItem
                    || position
                    == (parent instanceof AdapterViewCompat ? ((AdapterViewCompat) parent).getSelectedItemPosition() : ((AdapterView) parent).getSelectedItemPosition()))
                    ? R.color.default_context_color
                    : R.color.default_text_color));
            ((TextView) v.findViewById(mTextViewResourceId)).setTypeface(Typeface.DEFAULT_BOLD);
        }
        return v;
    }

    public void selectItem(int position) {
        mSelectedItem = position;
        // Invalidation makes attached views redraw, so both the old and the new row change color.
        notifyDataSetInvalidated();
    }
}

/*
 * Spinner adapter over strings that highlights one chosen entry in the drop-down list.
 * setSelection stores the index and redraws, and getDropDownView colors that entry's row blue and
 * every other row transparent.
 */
package com.fenvivio.qrscanner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Index of the highlighted entry; the constructor's -1 matches no row, so nothing is
     * highlighted until setSelection is called.
     */
    private int mSelectedIndex;

    public SpinnerAdapter(Context ctx, int resource, List<String> objects) {
        super(ctx, resource, objects);
        mSelectedIndex = -1;
    }

    public void setSelection(int position) {
        mSelectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        View v = super.getDropDownView(position, convertView, parent);
        if (position == mSelectedIndex) {
            v.setBackgroundColor(Color.rgb(56,184,226));
        }
        else {
            // Resetting is needed because drop-down views are reused.
            v.setBackgroundColor(Color.TRANSPARENT);
        }
        return v;
    }

}

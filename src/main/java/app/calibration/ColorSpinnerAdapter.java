/*
 * Fills a spinner with named colours. Each ColorItem pairs a label with a colour int, and both the
 * collapsed spinner view and every drop-down row come from createItemView. That method reuses the
 * passed row when there is one and otherwise inflates list_item_spinner. The collapsed view shows
 * only the label, while drop-down rows are painted in the item's own colour.
 */
package app.calibration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talbebex.digitalanglelevelmeter.R;

import java.util.List;

public class ColorSpinnerAdapter extends ArrayAdapter<ColorSpinnerAdapter.ColorItem>
{

    public LayoutInflater inflater;
    public List<ColorItem> items;

    /**
     * createItemView looks each row up in items by position, so every position it is given must be
     * below the list's size.
     */
    public ColorSpinnerAdapter(final Activity activity, final int resource, final int textViewResourceId, final List<ColorItem> items) {
        super(activity, resource, textViewResourceId, items);
        inflater = activity.getLayoutInflater();
        this.items = items;
    }

    @Override
    public View getDropDownView(final int position, final View view, final ViewGroup parent) {
        return createItemView(view, position, parent, false);
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        return createItemView(view, position, parent, true);
    }

    @SuppressLint({"NewApi"})
    public final View createItemView(View view, final int position, final ViewGroup parent, final boolean closed) {
        int color;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_spinner, parent, false);
        }
        final TextView textView = (TextView) view.findViewById(R.id.txtColor);
        textView.setText(items.get(position).label);
        if (!closed) {
            // Drop-down rows drop any compound drawables and get a wider start padding
            // (spacing_huge) than the other three sides (spacing_normal). getDimension returns
            // pixels as a float, which is truncated to int.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            final Resources resources = getContext().getResources();
            final int startPadding = (int)resources.getDimension(R.dimen.spacing_huge);
            final int padding = (int)resources.getDimension(R.dimen.spacing_normal);
            textView.setPadding(startPadding, padding, padding, padding);
            color = items.get(position).color;
        }
        else {
            // The collapsed view gets a transparent fill, so only the label text shows.
            color = getContext().getResources().getColor(R.color.transparent);
        }
        textView.setBackgroundColor(color);
        return textView;
    }

    /**
     * Holds a display label and the colour int that setBackgroundColor paints behind it in
     * drop-down rows.
     */
    public static class ColorItem
    {
        public String label;
        public int color;

        public ColorItem(final String label, final int color) {
            this.label = label;
            this.color = color;
        }
    }
}

/*
 * Backs a list with one row per CharSequence. getView inflates a platform single-choice row when
 * checkable is set, or a plain one-line row otherwise, and checks the row whose position equals
 * selectedIndex.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

/**
 * List rows of BaseCommonDialog.setItems: one text per item, with a radio mark when checkable.
 */
public class CharSequenceAdapter extends BaseAdapter {
    public CharSequence[] items;
    /**
     * Any value outside 0 to getCount() - 1, such as the -1 set by the one-argument constructor,
     * checks no row.
     */
    public int selectedIndex;
    public boolean checkable = true;

    /**
     * No item is selected.
     */
    public CharSequenceAdapter(CharSequence[] items) {
        this(items, -1);
    }

    public CharSequenceAdapter(CharSequence[] items, int selectedIndex) {
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows, so getItem and getView are not asked for any position.
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(checkable
                    ? android.R.layout.simple_list_item_single_choice
                    : android.R.layout.simple_list_item_1, parent, false);
        }
        // Both platform layouts have a TextView as their root, so the cast holds for either.
        TextView textView = (TextView) convertView;
        textView.setText(items[position]);
        // The CheckedTextView cast relies on checkable having chosen the single-choice layout when
        // the row was inflated.
        if (checkable) {
            ((CheckedTextView) textView).setChecked(position == selectedIndex);
        }
        return convertView;
    }
}

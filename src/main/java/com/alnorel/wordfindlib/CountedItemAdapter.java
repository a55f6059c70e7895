/*
 * Binds a list of CountedItem entries to list rows that show each label next to its remaining
 * count. getView asks getItem for the entry and returns no row when that is null. When no recycled
 * row is given, it inflates one and caches its two text views in a ViewHolder kept as the row's
 * tag; a recycled row reuses that tag. It then fills the texts and picks a background by whether
 * the count is above zero. The adapter keeps the caller's list, so getCount and getItem read it
 * directly.
 */
package com.alnorel.wordfindlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CountedItemAdapter extends ArrayAdapter<CountedItem> {

    private Context context;
    private List<CountedItem> items;

    private TextView countView;
    private TextView labelView;

    private final class ViewHolder {
        public TextView labelText;
        public TextView countText;
    }



    public CountedItemAdapter(Context context, int textViewResourceId, java.util.List<CountedItem> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
    }

    @Override
    public CountedItem getItem(int position) {

        // Positions at or past the list size give null instead of an exception.
        if (position >= this.getCount()) {
            return null;
        }
        return this.items.get(position);
    }

    public void release(Object o) {
        this.context = null;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountedItem item = getItem(position);

        ViewHolder holder;

        if(item == null) {
            return null;
        }

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.count_item_layout, parent, false);
            holder.labelText = (TextView) convertView.findViewById(R.id.propsTypeView);
            holder.countText = (TextView) convertView.findViewById(R.id.propsCount);
            // The application context must be a GameApplication, or this cast throws while the
            // first row is inflated.
            holder.labelText.setTypeface(((GameApplication) context.getApplicationContext()).getRegularTypeface());
            holder.countText.setTypeface(((GameApplication) context.getApplicationContext()).getRegularTypeface());

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        this.countView      = holder.countText;
        this.labelView      = holder.labelText;

        // set contents
        if(this.countView != null) {
            this.countView.setText(item.getRemaining()+"");

            // A count of 3 keeps the plain rounded background; at 0 or below, the row switches to
            // the green one.
            if(item.getRemaining() > 0) {
                this.countView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_text_view));
            } else {
                this.countView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_text_view_green));
            }
        }
        if(this.labelView != null) {
            this.labelView.setText(item.getLabel());
        }

        return convertView;
    }
}

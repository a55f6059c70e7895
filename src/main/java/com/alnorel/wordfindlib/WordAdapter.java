/*
 * Binds each Word to a row of the given layout with a view holder. When a row view is first
 * inflated, its two text views are looked up and given the application's semibold and regular
 * typefaces. Recycled views get them back from their tag. The second line comes from detail, which
 * WordPairAdapter overrides to show hints.
 */
package com.alnorel.wordfindlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for a word list; each Word is one row, in the given layout, with its text and its value
 * (the translation).
 */
public class WordAdapter extends ArrayAdapter<Word>
{
	private Context context;
	private ArrayList<Word> items;
	private int layout;
	public WordAdapter(Context context, int textViewResourceId, ArrayList<Word> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
		// This layout id is inflated for every new row in getView.
		this.layout = textViewResourceId;
	}

	/**
	 * The second line of a row.
	 */
	String detail(Word word) {
		return word.getTranslation();
	}
	@Override
	public Word getItem(int i) {
		return items.get(i);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Word rowItem = getItem(position);
		ViewHolder holder = null;
		View vi = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout must contain wordText and wordValue text views; otherwise the holder
			// fields are null and the setTypeface calls throw.
			vi = LayoutInflater.from(context).inflate(layout, parent, false);
			holder.textView = (TextView) vi.findViewById(R.id.wordText);
			holder.valueView = (TextView) vi.findViewById(R.id.wordValue);
			// Requires the application context to be a GameApplication.
			holder.textView.setTypeface(((GameApplication)context.getApplicationContext()).getSemiBoldTypeface());
			holder.valueView.setTypeface(((GameApplication)context.getApplicationContext()).getRegularTypeface());
			vi.setTag(holder);
		} else {
			// A recycled view must come from this adapter, since its tag is cast to ViewHolder.
			holder = (ViewHolder) convertView.getTag();
			vi = convertView;
		}

		holder.textView.setText(rowItem.getText());
		holder.valueView.setText(detail(rowItem));

		return vi;
	}

	private final class ViewHolder {
		public TextView textView;
		public TextView valueView;
	}
}

package com.alnorel.wordfindlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for the stats categories; each Word is one row with its text as the title and its hint
 * as the detail line.
 */
public class WordPairAdapter extends ArrayAdapter<Word>
{
	private Context context;
	private ArrayList<Word> items;
	public WordPairAdapter(Context context, int textViewResourceId, ArrayList<Word> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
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
			vi = LayoutInflater.from(context).inflate(R.layout.word_pair_item, parent, false);
			holder.titleView = (TextView) vi.findViewById(R.id.pairTitle);
			holder.detailView = (TextView) vi.findViewById(R.id.pairDetail);
			holder.titleView.setTypeface(((GameApplication)context.getApplicationContext()).getSemiBoldTypeface());
			holder.detailView.setTypeface(((GameApplication)context.getApplicationContext()).getRegularTypeface());
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			vi = convertView;
		}

		holder.titleView.setText(rowItem.getText());
		holder.detailView.setText(rowItem.getHint());

		return vi;
	}

	private final class ViewHolder {
		public TextView titleView;
		public TextView detailView;
	}
}

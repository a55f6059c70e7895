/*
 * Adapts a list of PlayerInfo entries to rows inflated from stats_result_layout. Each row's four
 * text views are cached in a ViewHolder stored as the view's tag, so recycled rows skip
 * findViewById. Every bind writes the player's nick, location, rank and score into those views.
 */
package com.alnorel.wordfindlib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class StatsDetailAdapter extends ArrayAdapter<PlayerInfo>
{
	private Context context;
	private List<PlayerInfo> items;
	public StatsDetailAdapter(Context context, int textViewResourceId, List<PlayerInfo> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
	}
	@Override
	public PlayerInfo getItem(int i) {
		return items.get(i);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlayerInfo rowItem = getItem(position);
		ViewHolder holder = null;
		View vi = null;
		// Typefaces are set only when a row is inflated, since they are the same for every row.
		if (convertView == null) {
			holder = new ViewHolder();
			vi = LayoutInflater.from(context).inflate(R.layout.stats_result_layout, parent, false);
			holder.titleView = (TextView) vi.findViewById(R.id.detail_title);
			holder.subtitleView = (TextView) vi.findViewById(R.id.detail_subtitle);
			holder.countView = (TextView) vi.findViewById(R.id.detail_count);
			holder.valueView = (TextView) vi.findViewById(R.id.last_score);
			holder.titleView.setTypeface(((GameApplication)context.getApplicationContext()).getRegularTypeface());
			holder.subtitleView.setTypeface(((GameApplication)context.getApplicationContext()).getRegularTypeface());
			holder.valueView.setTypeface(((GameApplication)context.getApplicationContext()).getSemiBoldTypeface());
			holder.countView.setTypeface(((GameApplication)context.getApplicationContext()).getSemiBoldTypeface());			
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			vi = convertView;
		}
		
		// Every text field is written on each bind, so a recycled row shows nothing from its
		// previous player. Rank is concatenated into a String so that setText receives text and
		// not an int resource id.
		holder.titleView.setText(rowItem.getNick());
    	String value = rowItem.getLocation();
		holder.subtitleView.setText(value);
		holder.countView.setText(""+rowItem.getRank());
		holder.valueView.setText(rowItem.getScore());
		
		return vi;
	}
	
	private final class ViewHolder {
		public TextView titleView;
		public TextView subtitleView;
		public TextView countView;	
		public TextView valueView;
	}
}

/*
 * Adapts a list of LanguageInfo round-result rows to views built from last_game_layout. Each
 * inflated row is reused through a ViewHolder stored as the view's tag, so view lookups and fixed
 * typefaces happen once per row. getView fills every field on each call and explicitly resets
 * visibility, background and typeface, because a recycled row still carries the state of the row
 * it showed before. The current nick, locale and typefaces come from GameApplication, so its
 * session and fonts must be ready before the list is drawn.
 */
package com.alnorel.wordfindlib;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

public class ResultAdapter extends ArrayAdapter<LanguageInfo>
{
	private Context context;
	private List<LanguageInfo> items;
	
	public ResultAdapter(Context context, int textViewResourceId, List<LanguageInfo> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
	}
	/**
	 * Looks up a drawable by resource name in this app's package; Resources.getIdentifier returns
	 * 0 when no drawable has that name.
	 */
	public static int getDrawableId(Context context, String name)
	{
		Resources resources = context.getResources();
		return resources.getIdentifier(name, "drawable", context.getPackageName());
	}
		
	@Override
	public LanguageInfo getItem(int i) {
		return items.get(i);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view draws no rows instead of failing inside
		// getItem.
		return items != null ? items.size() : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LanguageInfo rowItem = getItem(position);
		ViewHolder holder = null;
		View vi = null;		
		
		// Inflate only when there is no view to recycle; these typefaces are the same for every
		// row, so they are set once here rather than on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			vi = LayoutInflater.from(context).inflate(R.layout.last_game_layout, parent, false);
			holder.pointsView = (TextView) vi.findViewById(R.id.last_points);
			holder.nameView = (TextView) vi.findViewById(R.id.last_name);
			holder.wordsView = (TextView) vi.findViewById(R.id.last_selected_words);
			holder.scoreView = (TextView) vi.findViewById(R.id.last_score);
			holder.divider = vi.findViewById(R.id.last_divider);
			holder.detailView = (TextView) vi.findViewById(R.id.last_detail);
			holder.flagView = (ImageView) vi.findViewById(R.id.country_flag);
			
			holder.detailView.setTypeface(((GameApplication)context.getApplicationContext()).getRegularTypeface());
			holder.wordsView.setTypeface(((GameApplication)context.getApplicationContext()).getSemiBoldTypeface());
			holder.pointsView.setTypeface(((GameApplication)context.getApplicationContext()).getSemiBoldTypeface());
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			vi = convertView;
		}

		// Unlike the lookups above, this casts the context itself, so the adapter must be built
		// with the application object as its context or the cast throws ClassCastException.
		GameApplication app = (GameApplication) context;
		
		holder.nameView.setText(rowItem.getName());
		String currentNick = app.getSession().getNick();
		// The session nick must not be null, because equals is called on it.
		if (currentNick.equals(rowItem.getName())) {
			// Highlights the current player's row; the else branch clears the background so a
			// recycled row does not keep the highlight.
			holder.nameView.setBackgroundColor(0xFFFFFCCF);
		} else
			holder.nameView.setBackground(null);
		holder.pointsView.setText(""+rowItem.getPosition());
				
		holder.wordsView.setText(""+rowItem.getWordCount());		
		holder.scoreView.setText(""+rowItem.getScore());

		// The multiplier word and value are added only for a non-empty multiplier word. For
		// example, word "STAR" with multiplier 3 and 12 total words gives "star (3) · 12 "
		// followed by the words string. The total is always appended, but without a multiplier
		// word the detail view is hidden.
		String detailString = "";
		if (rowItem.getMultiplierWord() != null)
		{
			if (rowItem.getMultiplierWord().length() > 0)
			{
				detailString += rowItem.getMultiplierWord().toLowerCase(((GameApplication)context).getLocale()) + " ("+rowItem.getMultiplier() + ") \u00b7 ";
				holder.detailView.setVisibility(View.VISIBLE);
			}
			else
				holder.detailView.setVisibility(View.GONE);
		}
		else
			holder.detailView.setVisibility(View.GONE);
		
		detailString += rowItem.getTotalWords() + " " + context.getString(R.string.words);
		holder.detailView.setText(detailString);

		// Any position below 4 gets the semi-bold name font; it is set on every bind because it
		// changes from row to row.
		if (rowItem.getPosition() < 4)
		{					
			holder.nameView.setTypeface(((GameApplication)context.getApplicationContext()).getSemiBoldTypeface());
		}
		else
		{
			holder.nameView.setTypeface(((GameApplication)context.getApplicationContext()).getRegularTypeface());
		}
		
		// Flags are drawables named by the lowercased country code, so "DE" looks up "de";
		// Locale.ENGLISH keeps the lowercasing independent of the device locale. Null or empty
		// codes make the flag invisible but keep its space in the layout.
		if (rowItem.getCountryCode() != null)
		{
			if (!rowItem.getCountryCode().equals(""))
			{
				holder.flagView.setVisibility(View.VISIBLE);
				int drawable = getDrawableId(context, rowItem.getCountryCode().toLowerCase(Locale.ENGLISH));
				holder.flagView.setImageResource(drawable);
			} else
				holder.flagView.setVisibility(View.INVISIBLE);
			
		} else
			holder.flagView.setVisibility(View.INVISIBLE);

		// rows without a score only show the name
		if (rowItem.getScore() == 0)
		{
			holder.pointsView.setVisibility(View.INVISIBLE);
			holder.flagView.setVisibility(View.INVISIBLE);
			holder.scoreView.setVisibility(View.INVISIBLE);
			holder.detailView.setVisibility(View.INVISIBLE);
			holder.wordsView.setVisibility(View.INVISIBLE);
		} else {
			// A recycled row of a zero score had these hidden.
			holder.pointsView.setVisibility(View.VISIBLE);
			// Flag and detail views are not shown again here; their visibility for this row was
			// already set above.
			holder.scoreView.setVisibility(View.VISIBLE);
			holder.wordsView.setVisibility(View.VISIBLE);
		}
		
		return vi;
	}
	
	/**
	 * Caches the row's child views so that recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		public TextView pointsView;
		public TextView nameView;
		public TextView wordsView;
		public TextView detailView;
		public TextView scoreView;		
		public ImageView flagView;
		public View divider;
	}
}

/*
 * Binds a list of word strings to rows that show each word, or its translation when the map has
 * one. Highlighting and a check icon are driven by the app's GameController. getView reuses the
 * ViewHolder stored on a recycled row. It highlights the text when the controller's current
 * progress lists the word among its level words, and shows the check icon when findWord returns a
 * result.
 */
package com.alnorel.wordfindlib;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class TranslatedWordAdapter extends ArrayAdapter<String> {

    private Context context;
    private List<String> items;
    private GameApplication app;
    private GameController session;
    public Typeface iconFont;
    public HashMap<String, String> translations;


    private final class ViewHolder {
        public TextView wordText;
        public TextView checkIcon;
    }

    public TranslatedWordAdapter(Context context, int textViewResourceId, java.util.List<String> objects, HashMap<String, String> translations) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        this.translations = translations;
        // The application context must be a GameApplication; the controller is fetched once here
        // and consulted on every getView call.
        this.app = (GameApplication) context.getApplicationContext();
        this.session = this.app.getController();
        // Loads the icon font from the assets once per adapter rather than once per row.
        iconFont = Typeface.createFromAsset(context.getAssets(), "fonts/FontAwesome.otf");
    }

    @Override
    public String getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.translation_item_layout, parent, false);
            holder.wordText = (TextView) convertView.findViewById(R.id.englishTextView);
            holder.checkIcon = (TextView) convertView.findViewById(R.id.checkIcon);
            holder.wordText.setTypeface(((GameApplication) context.getApplicationContext()).getSemiBoldTypeface());

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With no progress, neither branch runs, and a recycled row keeps whatever colors it
        // already had.
        if (session.getProgress() != null) {
            if (session.getProgress().containsWord(item)) {
                holder.wordText.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                holder.wordText.setTextColor(context.getResources().getColor(android.R.color.white));
            } else {
                holder.wordText.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                holder.wordText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            }
        }

        holder.checkIcon.setTypeface(iconFont);

        // A non-null findWord result shows the check; otherwise the icon is hidden but keeps its
        // space in the row.
        if (session.findWord(item) != null) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }

        String value = item;

        // The lookup uses the untranslated word: with a map from "apple" to "elma" the row shows
        // "elma", while a word that is absent from the map, or any word when the map is null,
        // shows unchanged.
        if(this.translations != null) {
            if (this.translations.containsKey(value)) {
                value = this.translations.get(value);
            }
        }
        holder.wordText.setText(value);

        return convertView;
    }

}

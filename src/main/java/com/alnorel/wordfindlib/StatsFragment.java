package com.alnorel.wordfindlib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

/**
 * One stats table: lists the rows of the StatsDetail given in the arguments.
 */
public final class StatsFragment extends Fragment {

    public static final String DETAIL_KEY = "detail", TYPE_KEY = "type";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Requires arguments holding a StatsDetail under DETAIL_KEY, as StatDetail puts them.
        StatsDetail detail = (StatsDetail) args.getSerializable(DETAIL_KEY);
        View rootView = inflater.inflate(R.layout.fragment_stats, container, false);
        ListView list = (ListView) rootView.findViewById(R.id.statsList);
        list.setAdapter(new StatsDetailAdapter(getActivity(), R.layout.stats_result_layout, detail.getPlayers()));
        return rootView;
    }
}

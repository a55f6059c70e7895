/*
 * Lists the found words of the PlayerProgress passed in its arguments, using WordAdapter with the
 * same row layout as the profile's level word list.
 */
package com.alnorel.wordfindlib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

/**
 * Word list fragment. Holds the list view of the found words.
 */
public final class ProfileWordsFragment extends Fragment {

    /**
     * Same key string as ProfileFragment's, so one argument bundle can serve both fragments.
     */
    public static String profileInfoKey = "PROFILE_INFO";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        // The arguments must be present and carry the progress under this key, or the calls below
        // throw.
        PlayerProgress objProgress = (PlayerProgress) args.getSerializable(ProfileWordsFragment.profileInfoKey);
        View rootView = inflater.inflate(R.layout.fragment_words, container, false);
        ListView grid = (ListView) rootView.findViewById(R.id.foundWordsGridView);
        WordAdapter adapter = new WordAdapter(getActivity().getApplicationContext(), R.layout.word_levelunit_item, objProgress.getFoundWords());
        grid = (ListView) rootView.findViewById(R.id.foundWordsGridView);
        grid.setAdapter(adapter);


        return rootView;
    }


}

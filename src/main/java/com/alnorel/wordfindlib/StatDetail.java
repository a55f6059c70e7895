/*
 * Shows a full-screen, tabbed view of statistics details. The title comes from the "name" extra.
 * Each tab is a StatsFragment built from one entry of the controller's current detail list plus
 * the "type" extra. onCreate initializes the shared controller before reading its details, and
 * onDestroy releases it, so the two calls bracket the activity's life. A null detail list leaves
 * the title and banner area on screen but sets up no pager.
 */
package com.alnorel.wordfindlib;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class StatDetail extends FragmentActivity {
    ViewPager pager;
    PageIndicator indicator;
    GameApplication app;
    GameController controller;
    private View container;

    @Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.STAT_DETAIL);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        app = (GameApplication)getApplicationContext();
        controller = app.getController();
        controller.initialize();
        ArrayList<StatsDetail>stats = controller.getStatsDetails();
        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        // StatsActivity sets "name" and "type" when it opens this screen.
        String name = getIntent().getExtras().getString("name");
		int type = getIntent().getExtras().getInt("type");
        TextView title = (TextView)this.findViewById(ViewIds.TITLE);
        title.setText(name);
        // container is looked up before the null check below, so onResume can still hide it when
        // there are no details.
        container = (LinearLayout)findViewById(ViewIds.CONTAINER);
        ArrayList<String>pages = new ArrayList<String>();
        adapter = new FragmentTabAdapter(this);
        if (stats == null)
        	return;
        // one tab per stats entry, titled with its nick
        for(int i = 0;i<stats.size();i++){
            Bundle data = new Bundle();
            data.putSerializable(StatsFragment.DETAIL_KEY, stats.get(i));
            // Every tab gets the same type value; only the detail object differs from tab to tab.
            data.putSerializable(StatsFragment.TYPE_KEY, type);
            adapter.addTab(StatsFragment.class, data);
            pages.add(stats.get(i).getNick());
        }
        // Titles are set once, after all tabs are added and in the same order, so title i names
        // tab i.
        adapter.setTitles(pages.toArray(new String[]{}));
        pager = (ViewPager)findViewById(ViewIds.PAGER);
        pager.setAdapter(adapter);
        // setViewPager reads the pager's adapter, so the adapter has to be attached to the pager
        // first.
        indicator = (TabPageIndicator)findViewById(ViewIds.INDICATOR);
        indicator.setViewPager(pager);
    }

    private FragmentTabAdapter adapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With ads on, the banner is placed into container; otherwise GONE collapses it so it
        // takes no space.
        if (controller.isAdsEnabled())
        	AppUtils.showBanner(controller, this, ViewIds.CONTAINER, false);
        else
        	container.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}

// Stand-in for the ViewPagerIndicator library's TabPageIndicator (not that library): a small
// scrolling row of tabs.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One tab per page title of the pager's adapter. A tap selects that page; the current page's tab
 * is selected and bold.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    private final LinearLayout tabs;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Makes the tabs from the pager's adapter, which must be set first, and follows the pager's
     * page changes.
     */
    @Override
    public void setViewPager(final ViewPager pager) {
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        final View selected = tabs.getChildAt(position);
        if (selected != null) {
            // Centres the selected tab once the row has been laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
    }
}

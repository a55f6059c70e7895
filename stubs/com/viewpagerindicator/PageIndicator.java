// Stand-in for the ViewPagerIndicator library's PageIndicator (not that library).
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * A view that shows which page of a pager is current.
 */
public interface PageIndicator {
    void setViewPager(ViewPager pager);
}

/*
 * Supplies the two pages of a project's pager: the screen page at position 0 and the event page at
 * position 1. Both are created once in the constructor and exposed as public fields. Their views
 * are attached to and detached from the container on request, and each view serves as its own page
 * key.
 */
package com.miderel.gdx.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.miderel.gdx.pages.EventPage;
import com.miderel.gdx.pages.ScreenPage;

public class ProjectPagerAdapter extends PagerAdapter {

    public ScreenPage screenPage;
    public EventPage eventPage;

    public ProjectPagerAdapter(Context context) {
        screenPage = new ScreenPage(context);
        eventPage = new EventPage(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // Positions other than 0 and 1 return null and add nothing to the container.
        switch (position) {
            case 0:
                view = screenPage.getView();
                break;
            case 1:
                view = eventPage.getView();
                break;
        }
        if (view != null)
            container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Screen";
            case 1:
                return "Event";
            default:
                return null;
        }
    }

}

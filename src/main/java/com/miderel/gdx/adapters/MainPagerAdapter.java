/*
 * Supplies the two pages of the main pager: the user's projects at position 0 and the example
 * projects at position 1. Both page objects are built once in the constructor. Their views are
 * added to and removed from the container as the pager requests, and each view also serves as its
 * own page key. Titles and icon ids follow the same position order.
 */
package com.miderel.gdx.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.miderel.gdx.R;
import com.miderel.gdx.pages.ExampleProjectsPage;
import com.miderel.gdx.pages.MyProjectsPage;

public class MainPagerAdapter extends PagerAdapter {

    public MyProjectsPage myprojectsPage;
    public ExampleProjectsPage exampleprojectsPage;

    public MainPagerAdapter(Context context) {
        myprojectsPage = new MyProjectsPage(context);
        exampleprojectsPage = new ExampleProjectsPage(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // Positions other than 0 and 1 leave the view null, so nothing is added to the container.
        switch (position) {
            case 0:
                view = myprojectsPage.getView();
                break;
            case 1:
                view = exampleprojectsPage.getView();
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
        // instantiateItem returns the view itself, so the key and the view match by identity.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "My Projects";
            case 1:
                return "Example Projects";
            default:
                return null;
        }
    }

    public int getPageIconResId(int position) {
        switch (position) {
            case 0:
                return R.drawable.ic_android_black;
            case 1:
                return R.drawable.ic_school_black;
            default:
                // 0 is returned for positions that have no icon.
                return 0;
        }
    }

}

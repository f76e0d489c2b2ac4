/*
 * Base for the app's pages: it inflates a layout once and keeps it with the context; the context
 * must be an Activity.
 */
package com.miderel.gdx.pages;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class Page {

    private View view;

    private Context context;

    public Page(Context context, int id) {
        this.context = context;
        // The cast throws ClassCastException if the context is not an Activity; inflating with a
        // null parent leaves root layout params unset.
        view = ((Activity)context).getLayoutInflater().inflate(id, null);
    }

    public Context getContext() {
        return context;
    }

    public View getView() {
        return view;
    }
}

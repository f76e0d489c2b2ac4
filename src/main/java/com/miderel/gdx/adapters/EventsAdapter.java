/*
 * Binds each event map to an event_item row showing the event's name, its description from
 * ProjectActivity and a checkbox that mirrors the ListView's checked state. With useOptions set, a
 * row gets a collapsible options panel with reset and delete actions, each behind a confirmation
 * dialog. Reset removes the event's "logic" entry, and delete removes the event from the adapter.
 * The panel's height is measured once from the first laid-out row, cached in layoutHeight and
 * passed to GdxUtil, which sets up and runs the dropdown animation. Row clicks are forwarded to
 * the ListView's own item-click listener and then trigger a redraw.
 */
package com.miderel.gdx.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.miderel.gdx.R;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.utils.GdxUtil;

import java.util.ArrayList;

public class EventsAdapter extends ArrayAdapter<LinkedTreeMap> {

    private ListView lvEvents;
    private boolean useOptions;
    /**
     * Height of the options panel in pixels, shared by every row; 0 means no row has been laid out
     * yet, so getView defers the animation setup to a layout listener.
     */
    private int layoutHeight;

    /**
     * Layout id 0 is never used because getView inflates its own layout. ArrayAdapter keeps this
     * list as its backing store, so the delete action's remove edits the caller's list.
     */
    public EventsAdapter(ListView lvEvents, ArrayList<LinkedTreeMap> events, boolean useOptions) {
        super(lvEvents.getContext(), 0, events);
        this.lvEvents = lvEvents;
        this.useOptions = useOptions;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.event_item, null);

        final LinkedTreeMap event = getItem(position);
        // A map with no "eventName" key makes this throw a NullPointerException.
        final String eventName = event.get("eventName").toString();

        // A recycled row still carries the previous item's listeners and visibility, which is why
        // each listener is set again below on every call.
        if (convertView == null) convertView = inflatedView;

        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_event);
        final ImageView imgDropdown = (ImageView) convertView.findViewById(R.id.img_dropdown);
        final LinearLayout layoutOptions = (LinearLayout) convertView.findViewById(R.id.layout_options);

        ((TextView) convertView.findViewById(R.id.tv_event_name)).setText(eventName);
        ((TextView) convertView.findViewById(R.id.tv_event_desc)).setText(ProjectActivity.getEventDescription(eventName));
        // The checked state lives in the ListView, not in the map, so it is read on every bind to
        // keep the checkbox correct after notifyDataSetChanged.
        checkBox.setChecked(lvEvents.isItemChecked(position));

        if (!ProjectActivity.isMyProject) imgDropdown.setVisibility(View.INVISIBLE);

        // With options, the delete action is hidden for the "create" event, so that event can only
        // be reset. Without options, the arrow and panel are hidden and the row acts as a plain
        // checkable item.
        if(useOptions) {
            convertView.findViewById(R.id.layout_delete).setVisibility(eventName.equals("create") ? View.GONE : View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        }
        else {
            imgDropdown.setVisibility(View.INVISIBLE);
            layoutOptions.setVisibility(View.GONE);
        }

        // Once a height is cached, it is reused directly. Otherwise the listener unregisters
        // itself so it runs once, then stores the measured height for all later rows.
        if(layoutHeight != 0) {
            GdxUtil.setupDropdownAnimation(imgDropdown, layoutOptions, layoutHeight);
        }
        else {
            layoutOptions.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    layoutOptions.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    layoutHeight = layoutOptions.getHeight();
                    GdxUtil.setupDropdownAnimation(imgDropdown, layoutOptions, layoutHeight);
                }
            });
        }

        convertView.findViewById(R.id.layout_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the logic is dropped; the event and its name stay in the list.
                        event.remove("logic");
                        notifyDataSetChanged();

                        String message = "Reset complete";
                        GdxUtil.showToast(getContext(), message);
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Reset Event");
                builder.setMessage("Are you sure you want to reset this event?");
                builder.setPositiveButton("Reset", onClickListener);
                builder.setNegativeButton("Cancel", null);
                builder.show();
            }
        });

        convertView.findViewById(R.id.layout_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remove(event);
                        notifyDataSetChanged();

                        String message = "Delete complete";
                        GdxUtil.showToast(getContext(), message);
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Delete Event");
                builder.setMessage("Are you sure you want to delete this event?");
                builder.setPositiveButton("Delete", onClickListener);
                builder.setNegativeButton("Cancel", null);
                builder.show();
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row handles its own clicks, so the ListView's item-click listener is called
                // by hand with this row's position and id, giving callers the usual item-click
                // callback.
                if (lvEvents.getOnItemClickListener() != null) {
                    lvEvents.getOnItemClickListener().onItemClick(lvEvents, v, position, lvEvents.getItemIdAtPosition(position));
                }
                // Redraws the rows so the checkboxes pick up any checked-state change the listener
                // made.
                notifyDataSetChanged();
            }
        });

        if(useOptions) {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (ProjectActivity.isMyProject)
                        GdxUtil.startDropdownAnimation(imgDropdown, layoutOptions, layoutHeight);
                    // Returning true consumes the long press, so a click is not fired as well.
                    return true;
                }
            });
        }

        return convertView;
    }
}

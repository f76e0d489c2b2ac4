/*
 * Lists the selected screen's event handlers and lets the owner add the lifecycle events the
 * screen does not have yet. loadEvents pulls the event list for
 * ProjectActivity.selectedScreenName, builds the adapter over it and sets the action bar subtitle.
 * Tapping a row starts LogicEditorActivity for a result, passing the row position. The add button
 * opens a dialog of missing events; confirming appends the checked ones to this page's list and
 * saves it. loadEvents must have run before a confirm, because the confirm handler uses the list
 * and adapter that loadEvents creates.
 */
package com.miderel.gdx.pages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.internal.LinkedTreeMap;
import com.miderel.gdx.R;
import com.miderel.gdx.activities.LogicEditorActivity;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.adapters.EventsAdapter;
import com.miderel.gdx.custom.CustomListView;
import com.miderel.gdx.utils.GdxUtil;

import java.util.ArrayList;

public class EventPage extends Page {

    /**
     * List of this screen's events, rebuilt with a new adapter on every loadEvents call.
     */
    public CustomListView lvEvents;

    public ArrayList<LinkedTreeMap> events;

    public EventsAdapter adapter;


    public EventPage(Context context) {
        super(context, R.layout.events);

        lvEvents = (CustomListView) getView().findViewById(R.id.lv_events);

        lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getContext(), LogicEditorActivity.class);
                // The row position is the only key handed to the editor, so it must match the
                // event's index in the list returned by ProjectActivity.getEvents.
                intent.putExtra("position", position);
                ProjectActivity.actvt.startActivityForResult(intent, 0);
            }
        });

        // Projects that are not the user's own cannot gain events; INVISIBLE hides the button but
        // keeps its space in the layout.
        if (!ProjectActivity.isMyProject) {
            getView().findViewById(R.id.fab_add_event).setVisibility(View.INVISIBLE);
        }

        getView().findViewById(R.id.fab_add_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog dlg = new AlertDialog.Builder(getContext()).create();
                // These locals shadow the fields of the same names, so inside this listener the
                // bare names mean the dialog's list and EventPage.this is needed to reach the
                // page's own list and adapter.
                final ListView lvEvents = new ListView(getContext());
                final ArrayList<LinkedTreeMap> events = new ArrayList<LinkedTreeMap>();
                final EventsAdapter adapter = new EventsAdapter(lvEvents, events, false);

                int padding = GdxUtil.getDip(getContext(), 8);

                String[] eventMethodNames = {"render", "resize", "dispose", "show", "hide", "resume", "pause"};

                // Only names with no existing handler are offered; for example, a screen that
                // already has render and dispose gets a dialog with resize, show, hide, resume and
                // pause, five rows.
                for (int i = 0; i < eventMethodNames.length; i++) {
                    String methodName = eventMethodNames[i];

                    if (ProjectActivity.getEvent(ProjectActivity.selectedScreenName, methodName) == null) {
                        events.add(ProjectActivity.newEvent(methodName));
                    }
                }

                lvEvents.setDivider(getContext().getResources().getDrawable(android.R.color.transparent));
                lvEvents.setBackgroundColor(Color.parseColor("#eeeeee"));
                lvEvents.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                lvEvents.setVerticalScrollBarEnabled(false);
                lvEvents.setAdapter(adapter);
                lvEvents.setPadding(padding, padding, padding, padding);
                lvEvents.setDividerHeight(padding);

                lvEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Each tap flips the row's checked state by hand, and Add is enabled only
                        // while at least one row is checked.
                        lvEvents.setItemChecked(position, !lvEvents.isItemChecked(position));
                        dlg.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(lvEvents.getCheckedItemCount() > 0);
                    }
                });

                DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Index j works both as a list position and as an index into the candidate
                        // list, because the dialog's adapter is built over that same list and
                        // never reorders it.
                        for (int j = 0; j < events.size(); j++) {
                            if (lvEvents.isItemChecked(j)) {
                                EventPage.this.events.add(events.get(j));
                            }
                        }

                        // The page list was changed in place, so its adapter only needs a refresh
                        // before the list is saved.
                        EventPage.this.adapter.notifyDataSetChanged();

                        ProjectActivity.saveEvents(EventPage.this.events);

                        GdxUtil.showToast(getContext(), "Add complete");

                        dlg.dismiss();
                    }
                };

                dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
                dlg.setButton(AlertDialog.BUTTON_POSITIVE, "Add", o);
                dlg.setTitle("Add Event");
                dlg.setView(lvEvents);
                dlg.show();

                // getButton returns null until the dialog is shown, so Add can only be disabled
                // after show; it stays off until the first row is checked.
                dlg.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                GradientDrawable background = new GradientDrawable();
                // A white background with corners of 20 dp replaces the default dialog window
                // background.
                background.setCornerRadius(GdxUtil.getDip(getContext(), 20));
                background.setColor(Color.WHITE);

                dlg.getWindow().setBackgroundDrawable(background);
            }
        });
    }

    public void loadEvents() {
        // Any list set earlier is replaced, and a new adapter is bound to the new list so the add
        // dialog updates the right one.
        events = ProjectActivity.getEvents(ProjectActivity.selectedScreenName);

        adapter = new EventsAdapter(lvEvents, events, true);
        lvEvents.setAdapter(adapter);

        ActionBar actionBar = ProjectActivity.actvt.getSupportActionBar();
        actionBar.setSubtitle(ProjectActivity.selectedScreenName+".java");
    }

}

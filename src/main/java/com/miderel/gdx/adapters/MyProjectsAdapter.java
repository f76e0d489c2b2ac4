/*
 * Binds each Project to a myproject_item row showing its icon, project name and game name. Tapping
 * the row stores the project in ProjectActivity's static project field and opens that activity
 * with isMyProject set to true. A long press toggles an options panel whose settings action, like
 * a tap on the icon, opens MyProjectSettingsDialog for the project. The panel's delete action asks
 * for confirmation and then deletes the project's folder on disk. The row is removed only if that
 * deletion reports success. The panel's height is measured once from the first laid-out row and
 * cached for the dropdown animation.
 */
package com.miderel.gdx.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miderel.gdx.MyProjectSettingsDialog;
import com.miderel.gdx.Project;
import com.miderel.gdx.R;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.utils.FileUtil;
import com.miderel.gdx.utils.GdxUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MyProjectsAdapter extends ArrayAdapter<Project> {

    /**
     * Height of the options panel in pixels, shared by all rows. 0 means not yet measured, so
     * getView waits for a layout pass before setting up the animation.
     */
    private int layoutHeight;

    public MyProjectsAdapter(Context context, ArrayList<Project> projects) {
        super(context, 0, projects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.myproject_item, null);

        final Project project = getItem(position);
        if (convertView == null) convertView = inflatedView;

        final ImageView imgDropdown = (ImageView) convertView.findViewById(R.id.img_dropdown);
        final LinearLayout layoutOptions = (LinearLayout) convertView.findViewById(R.id.layout_options);

        ((CircleImageView) convertView.findViewById(R.id.img_game_icon)).setImageBitmap(project.getGameIcon());
        ((TextView) convertView.findViewById(R.id.tv_project_name)).setText(project.getProjectName());
        ((TextView) convertView.findViewById(R.id.tv_game_name)).setText(project.getGameName());

        // Once a height is cached, it is reused directly. Otherwise the listener removes itself so
        // it runs once, then measures the panel and stores the height for later rows.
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

        // The icon and the settings option open the same dialog for this project.
        convertView.findViewById(R.id.img_game_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyProjectSettingsDialog dialog = new MyProjectSettingsDialog(getContext(), project);
                dialog.show();
            }
        });

        convertView.findViewById(R.id.layout_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyProjectSettingsDialog dialog = new MyProjectSettingsDialog(getContext(), project);
                dialog.show();
            }
        });

        convertView.findViewById(R.id.layout_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row stays in the list when the folder cannot be deleted, so the list
                        // never drops a project that is still on disk.
                        if (FileUtil.deleteFile(project.getProjectPath())) {
                            remove(project);
                            notifyDataSetChanged();

                            String message = "Delete complete";
                            GdxUtil.showToast(getContext(), message);
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Delete Project");
                builder.setMessage("Are you sure you want to delete this project?");
                builder.setPositiveButton("Delete", onClickListener);
                builder.setNegativeButton("Cancel", null);
                builder.show();
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static field must be set before the activity starts, since the project is
                // not passed through the intent.
                ProjectActivity.project = project;
                Intent intent = new Intent(getContext(), ProjectActivity.class);
                intent.putExtra("isMyProject", true);
                getContext().startActivity(intent);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                GdxUtil.startDropdownAnimation(imgDropdown, layoutOptions, layoutHeight);
                // Returning true consumes the long press, so the row's click handler does not also
                // open the project.
                return true;
            }
        });

        return convertView;
    }

}

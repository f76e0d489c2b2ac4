/*
 * Lists the user's projects from a fixed storage folder, newest first, and reloads them on
 * swipe-to-refresh. Each subfolder must have a numeric name and hold the files "icon.png" and
 * "config"; the config's fields must pass every Validator check and the icon must decode, or the
 * folder is skipped. Accepted folders become Project objects in the list the adapter shows.
 */
package com.miderel.gdx.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.widget.SwipeRefreshLayout;

import com.miderel.gdx.Project;
import com.miderel.gdx.R;
import com.miderel.gdx.Validator;
import com.miderel.gdx.adapters.MyProjectsAdapter;
import com.miderel.gdx.custom.CustomListView;
import com.miderel.gdx.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class MyProjectsPage extends Page {

    public SwipeRefreshLayout refreshLayout;

    public CustomListView lvMyProjects;

    public ArrayList<Project> myprojects;

    public MyProjectsAdapter adapter;


    public MyProjectsPage(Context context) {
        super(context, R.layout.myprojects);

        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loading runs on the calling thread, so the refresh spinner can be stopped as
                // soon as it returns.
                loadMyProjects();
                refreshLayout.setRefreshing(false);
            }
        });

        myprojects = new ArrayList<Project>();

        adapter = new MyProjectsAdapter(getContext(), myprojects);

        lvMyProjects = (CustomListView) getView().findViewById(R.id.lv_myprojects);
        lvMyProjects.setAdapter(adapter);

        loadMyProjects();
    }

    public void loadMyProjects() {
        File projectsDir = new File("/storage/emulated/0/Android/media/com.miderel.gdx/GdxEngine/projects");
        // listFiles returns null when the folder is missing or unreadable; the list is then left
        // empty.
        File[] projectDirs = projectsDir.listFiles();
        // Clearing first keeps a refresh from adding the same projects twice.
        myprojects.clear();
        if (projectDirs != null) {
            for (int id = 0; id < projectDirs.length; id++) {
                try {
                    File projectDir = projectDirs[id];
                    if (projectDir.isDirectory()) {
                        // The result is discarded: a name that is not an integer throws, and the
                        // catch below skips that folder, so the sort's parseInt is safe for every
                        // project kept.
                        Integer.parseInt(projectDir.getName());
                        File iconF = new File(projectDir + "/icon.png");
                        File configF = new File(projectDir + "/config");
                        if (iconF.isFile() && configF.isFile()) {
                            JSONObject config = new JSONObject(FileUtil.readFile(configF.getAbsolutePath()));
                            String project_name = config.getString("project_name");
                            Bitmap game_icon = BitmapFactory.decodeFile(iconF.getAbsolutePath());
                            // getString and getInt throw when a key is missing or has the wrong
                            // type, so such a config drops the folder.
                            String game_name = config.getString("game_name");
                            String package_name = config.getString("package_name");
                            String version_name = config.getString("version_name");
                            int version_code = config.getInt("version_code");
                            if (Validator.isValidProjectName(project_name) && Validator.isValidGameName(game_name)
                                    && Validator.isValidPackageName(package_name) && Validator.isValidVersionName(version_name)
                                    && Validator.isValidVersionCode(version_code) && game_icon != null) {
                                Project project = new Project();
                                project.setProjectPath(projectDir.getAbsolutePath());
                                project.setProjectName(project_name);
                                project.setGameIcon(game_icon);
                                project.setGameName(game_name);
                                project.setPackageName(package_name);
                                project.setVersionName(version_name);
                                project.setVersionCode(version_code);
                            
                                // The screen orientation is optional; without it the project keeps
                                // whatever default Project sets.
                                if (config.has("screenorientation_name")){
                                    project.setScreenOrientationName(config.getString("screenorientation_name"));
                                }

                                myprojects.add(project);
                            }
                        }
                    }
                } catch(Exception e) {
                    // A failure drops only this folder; the loop continues with the next one.
                    e.printStackTrace();
                }
            }
        }

        // Folder names are compared as numbers, and the result is then reversed, so the newest
        // project (the highest folder number) comes first: "1000" before "999".
        Collections.sort(myprojects, new Comparator<Project>() {
            @Override
            public int compare(Project project1, Project project2) {
                File file1 = new File(project1.getProjectPath());
                File file2 = new File(project2.getProjectPath());
                return Integer.compare(Integer.parseInt(file1.getName()), Integer.parseInt(file2.getName()));
            }
        });

        Collections.reverse(myprojects);

        // The adapter sees the cleared, refilled and sorted list only after this call.
        adapter.notifyDataSetChanged();
    }
}

/*
 * Builds the list of bundled example projects from zip files in the assets folder "projects". Each
 * archive is scanned once for a root entry "icon.png" and one named "config"; only archives that
 * have both become an ExampleProject, named from the config's "project_name". The constructor
 * binds the adapter to the list and then loads it.
 */
package com.miderel.gdx.pages;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miderel.gdx.ExampleProject;
import com.miderel.gdx.R;
import com.miderel.gdx.adapters.ExampleProjectsAdapter;
import com.miderel.gdx.custom.CustomListView;
import com.miderel.gdx.utils.GdxUtil;

import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class ExampleProjectsPage extends Page {

    public CustomListView lvExampleProjects;

    public ArrayList<ExampleProject> exampleprojects;

    public ExampleProjectsAdapter adapter;


    public ExampleProjectsPage(Context context) {
        super(context, R.layout.exampleprojects);

        exampleprojects = new ArrayList<ExampleProject>();

        adapter = new ExampleProjectsAdapter(getContext(), exampleprojects);

        lvExampleProjects = (CustomListView) getView().findViewById(R.id.lv_exampleprojects);
        lvExampleProjects.setAdapter(adapter);

        loadExampleProjects();
    }

    public void loadExampleProjects() {
        try {
            AssetManager am = getContext().getAssets();

            String path = "projects";
            // Each asset in the folder is opened as a zip archive; the stored path, such as
            // "projects/name.zip", is relative to the assets root.
            for (String projectName : am.list(path)) {
                ZipInputStream zis = new ZipInputStream(am.open(path+"/"+projectName));
                Bitmap gameIcon = null;
                JSONObject config = null;
                ZipEntry zipEntry = zis.getNextEntry();
                while (zipEntry != null) {
                    if (!zipEntry.isDirectory()) {
                        String zeName = zipEntry.getName();

                        // Names are matched exactly, so an icon or config inside a subfolder of
                        // the archive is not used.
                        if (zeName.equals("icon.png")) {
                            // The zip stream only yields the bytes of the current entry, so the
                            // decoder reads just this file.
                            gameIcon = BitmapFactory.decodeStream(zis);
                        }

                        if (zeName.equals("config")) {
                            config = new JSONObject(GdxUtil.readInputStream(zis));
                        }
                    }
                    // closeEntry skips any unread bytes so getNextEntry starts at the next entry.
                    zis.closeEntry();
                    zipEntry = zis.getNextEntry();
                }
                if (gameIcon != null && config != null) {
                    ExampleProject ep = new ExampleProject();
                    ep.setProjectPath(path + "/" + projectName);
                    ep.setProjectName(config.getString("project_name"));
                    ep.setGameIcon(gameIcon);
                    exampleprojects.add(ep);
                }
                zis.close();
            }

            // The adapter is refreshed once, after every archive has been read.
            adapter.notifyDataSetChanged();

        } catch (Exception e) {

        }
    }
}

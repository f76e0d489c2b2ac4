/*
 * Lists the example projects bundled in the app's assets, each shown with its icon and name.
 * Tapping one unpacks that project's zip into a fixed temporary folder on external storage,
 * replacing the folder's previous contents. The unpacked folder is then loaded with ProjectUtil
 * and handed to ProjectActivity through its static project field. The activity is started without
 * an isMyProject extra.
 */
package com.miderel.gdx.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miderel.gdx.ExampleProject;
import com.miderel.gdx.R;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.utils.FileUtil;
import com.miderel.gdx.utils.GdxUtil;
import com.miderel.gdx.utils.ProjectUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ExampleProjectsAdapter extends ArrayAdapter<ExampleProject> {

    public ExampleProjectsAdapter(Context context, ArrayList<ExampleProject> exampleProjects) {
        super(context, 0, exampleProjects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.exampleproject_item, null);

        final ExampleProject project = getItem(position);
        if (convertView == null) convertView = inflatedView;
        ((CircleImageView) convertView.findViewById(R.id.img_game_icon)).setImageBitmap(project.getGameIcon());
        ((TextView) convertView.findViewById(R.id.tv_project_name)).setText(project.getProjectName());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File tmpProjectFolder = new File("/storage/emulated/0/Android/media/com.miderel.gdx/GdxEngine/tmp/project");
                    // The folder is deleted and recreated so files from a previously opened
                    // example do not mix with this one.
                    FileUtil.deleteFile(tmpProjectFolder.getAbsolutePath());
                    FileUtil.makeDir(tmpProjectFolder.getAbsolutePath());

                    // Unzip GDX project zip to phone
                    AssetManager assetManager = getContext().getAssets();
                    String projectPath = project.getProjectPath();
                    ZipInputStream zis = new ZipInputStream(assetManager.open(projectPath));
                    ZipEntry entry = zis.getNextEntry();
                    // Each entry's path is resolved under the temporary folder. A file's parent
                    // directory is created first, so files still extract when the zip lists them
                    // before their directory entries.
                    while (entry != null) {
                        File file = new File(tmpProjectFolder + "/" + entry.getName());
                        File dir = file.getParentFile();
                        if (entry.isDirectory())
                            file.mkdirs();
                        else {
                            if (dir.exists() || dir.mkdirs()) {
                                FileOutputStream outputStream = new FileOutputStream(file);
                                // ZipInputStream signals end of stream at the end of the current
                                // entry, so reading from it yields only this entry's bytes.
                                GdxUtil.copyInputStreamToOutputStream(zis, outputStream);
                                outputStream.close();
                            }
                        }
                        zis.closeEntry();
                        entry = zis.getNextEntry();
                    }
                    zis.close();

                    // Loading happens only after every entry is written. The project reaches the
                    // activity through a static field rather than the intent.
                    ProjectActivity.project = ProjectUtil.loadProject(tmpProjectFolder.getAbsolutePath());
                    Intent intent = new Intent(getContext(), ProjectActivity.class);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    // Any failure is only printed, and no activity is opened.
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }
}

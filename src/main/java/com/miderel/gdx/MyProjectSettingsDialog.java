/*
 * Shows one form that either creates a new project or edits an existing one, depending on whether
 * a Project was passed to the constructor. onCreate fills the fields from that project or from
 * ProjectUtil.newProjectConfig, then wires the icon picker and the buttons. On show, a background
 * loop keeps the create button enabled only while every text field passes Validator. Pressing it
 * writes icon.png and a JSON config into the project directory, reloads the list held by
 * MainActivity.adapter, and for a new project opens it in ProjectActivity. MainActivity.actvt and
 * MainActivity.adapter must already be set when the dialog is used.
 */
package com.miderel.gdx;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miderel.gdx.activities.MainActivity;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.utils.FileUtil;
import com.miderel.gdx.utils.GdxUtil;
import com.miderel.gdx.utils.ProjectUtil;

import org.json.JSONObject;

public class MyProjectSettingsDialog extends Dialog {

    /**
     * Static, so it holds the icon view of the most recently created dialog, and code outside this
     * instance can reach it.
     */
    public static ImageView imgGameIcon;

    private TextView tvTitle;
    private EditText etProjectName, etGameName, etPackageName, etVersionName, etVersionCode;
    private Button btnCancel, btnCreate;

    /**
     * Null means create mode; non-null means the dialog edits this project and saves back to its
     * path.
     */
    private Project myproject = null;


    /**
     * Create mode: the fields start from ProjectUtil.newProjectConfig and saving makes a new
     * project directory.
     */
    public MyProjectSettingsDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    /**
     * Edit mode: the fields start from the given project and the button reads Save.
     */
    public MyProjectSettingsDialog(Context context, Project myproject) {
        super(context, R.style.DialogTheme);
        this.myproject = myproject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myproject_settings);

        /// change corner radius of the dialog
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The radius value 20f is passed through GdxUtil.getDip with the dialog context before
        // use.
        gradientDrawable.setCornerRadius(GdxUtil.getDip(getContext(), 20f));
        gradientDrawable.setColor(Color.WHITE);
        Window window = getWindow();
        window.setBackgroundDrawable(gradientDrawable);
        // Set after the content view, so the dialog spans the full width and is only as tall as
        // its layout.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        tvTitle = findViewById(R.id.tv_title);
        imgGameIcon = findViewById(R.id.img_game_icon);
        etProjectName = findViewById(R.id.et_project_name);
        etGameName = findViewById(R.id.et_game_name);
        etPackageName = findViewById(R.id.et_package_name);
        etVersionName = findViewById(R.id.et_version_name);
        etVersionCode = findViewById(R.id.et_version_code);
        btnCancel = findViewById(R.id.btn_cancel);
        btnCreate = findViewById(R.id.btn_create);

        if (myproject != null) {
            tvTitle.setText("Project Settings");
            imgGameIcon.setImageBitmap(myproject.getGameIcon());
            etProjectName.setText(myproject.getProjectName());
            etGameName.setText(myproject.getGameName());
            etPackageName.setText(myproject.getPackageName());
            etVersionName.setText(myproject.getVersionName());
            etVersionCode.setText(Integer.toString(myproject.getVersionCode()));
            btnCreate.setText("Save");

            // A null or unrecognised name checks neither radio button in code, leaving the
            // layout's own default.
            String screenOrientationName = myproject.getScreenOrientationName();
            if (screenOrientationName != null) {
                if (screenOrientationName.equals("portrait")) {
                    ((RadioButton) findViewById(R.id.rb_screen_orientation_portrait)).setChecked(true);
                }
                if (screenOrientationName.equals("landscape")) {
                    ((RadioButton) findViewById(R.id.rb_screen_orientation_landscape)).setChecked(true);
                }
            }
        } else {
            // If reading the defaults throws, the trace is printed and the remaining fields stay
            // as the layout left them.
            try {
                JSONObject projectConfig = ProjectUtil.newProjectConfig();
                etProjectName.setText(projectConfig.getString("project_name"));
                etGameName.setText(projectConfig.getString("game_name"));
                etPackageName.setText(projectConfig.getString("package_name"));
                etVersionName.setText(projectConfig.getString("version_name"));
                etVersionCode.setText(Integer.toString(projectConfig.getInt("version_code")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        imgGameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The pick is started from MainActivity with request code 0, so Android delivers
                // the chosen image there and not to this dialog.
                MainActivity.actvt.startActivityForResult(intent, 0);
            }
        });

        imgGameIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press resets the icon to the bundled app_icon; returning true consumes
                // the event, so no click follows.
                imgGameIcon.setImageResource(R.drawable.app_icon);
                return true;
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String projectPath;
                    if (myproject != null) {
                        projectPath = myproject.getProjectPath();
                    } else {
                        // In create mode the directory path comes from ProjectUtil.newProjectFile;
                        // the directory itself is made below.
                        projectPath = ProjectUtil.newProjectFile().getAbsolutePath();
                    }
                    String gameIconPath = projectPath + "/icon.png";
                    String configPath = projectPath + "/config";

                    JSONObject newProject = new JSONObject();
                    newProject.put("project_name", etProjectName.getText().toString());
                    newProject.put("game_name", etGameName.getText().toString());
                    newProject.put("package_name", etPackageName.getText().toString());
                    newProject.put("version_name", etVersionName.getText().toString());
                    // A non-numeric version code throws here, which skips all saving; the finally
                    // block still closes the dialog.
                    newProject.put("version_code", Integer.parseInt(etVersionCode.getText().toString()));
                    // If neither orientation button is checked, the screenorientation_name key is
                    // left out of the config.
                    if (((RadioButton) findViewById(R.id.rb_screen_orientation_portrait)).isChecked()) {
                        newProject.put("screenorientation_name", "portrait");
                    }
                    if (((RadioButton) findViewById(R.id.rb_screen_orientation_landscape)).isChecked()) {
                        newProject.put("screenorientation_name", "landscape");
                    }

                    // Each write runs only if the step before it succeeded, so a failed directory,
                    // icon or config write stops the chain without reporting anything. For
                    // example, if makeDir fails, no icon or config is written.
                    if (FileUtil.fileExists(projectPath) || FileUtil.makeDir(projectPath)) {
                        // The icon is saved from its current drawable cast to BitmapDrawable, so
                        // whatever is shown must be bitmap-backed.
                        if (FileUtil.writeImageFile(gameIconPath, ((BitmapDrawable)imgGameIcon.getDrawable()).getBitmap())) {
                            if (FileUtil.writeFile(configPath, newProject.toString())) {
                                // Reloading runs in both modes so the list shows the new or
                                // changed project; only create mode goes on to open it.
                                MainActivity.adapter.myprojectsPage.loadMyProjects();
                                if (myproject == null) {
                                    MainActivity.adapter.myprojectsPage.lvMyProjects.setSelection(0);
                                    // The first entry of the reloaded list is taken as the new
                                    // project and handed over through the static field before the
                                    // activity starts.
                                    ProjectActivity.project = MainActivity.adapter.myprojectsPage.myprojects.get(0);
                                    Intent intent = new Intent(getContext(), ProjectActivity.class);
                                    intent.putExtra("isMyProject", true);
                                    getContext().startActivity(intent);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The dialog closes on every path, success or failure, so errors are visible
                    // only in the printed stack trace.
                    dismiss();
                }
            }
        });

        // Each show starts a fresh thread, and each thread stops on its own once the dialog is no
        // longer showing.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                // polls the inputs while the dialog is shown and enables the create button only when all are valid
                new Thread() {
                    @Override public void run() {
                        // The check repeats about every 100 ms, so the button state can trail
                        // typing by up to one interval. Any exception, including an interrupt
                        // during sleep, is printed and the loop goes on.
                        while (isShowing()) {
                            try {
                                // View state is read and changed on the UI thread, since views
                                // cannot be touched from this worker thread.
                                MainActivity.actvt.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // All five text fields must pass, and the checks
                                        // short-circuit at the first failure. Orientation and icon
                                        // are not checked.
                                        btnCreate.setEnabled(
                                                Validator.isValidProjectName(etProjectName.getText().toString()) &&
                                                        Validator.isValidGameName(etGameName.getText().toString()) &&
                                                        Validator.isValidPackageName(etPackageName.getText().toString()) &&
                                                        Validator.isValidVersionName(etVersionName.getText().toString()) &&
                                                        Validator.isValidVersionCode(etVersionCode.getText().toString())
                                        );
                                    }
                                });

                                Thread.sleep(100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
            }
        });
    }

}

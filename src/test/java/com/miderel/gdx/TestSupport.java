package com.miderel.gdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.miderel.gdx.activities.MainActivity;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.utils.FileUtil;
import com.miderel.gdx.utils.GdxUtil;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the tests, each done the way a user does it. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Empties the app's storage folder, as on a fresh install. */
    public static void resetStorage() {
        FileUtil.deleteFile(GdxUtil.applicationDir);
        assertTrue(new File(GdxUtil.projectsDir).mkdirs());
    }

    /** Taps the home screen's fab and returns the settings dialog it opens. */
    public static Dialog openCreateDialog(MainActivity main) {
        main.findViewById(R.id.fab_create_project).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Lets the dialog's input poller post its verdict, then tells whether Create is enabled. */
    public static boolean createEnabled(Dialog dialog) throws InterruptedException {
        Thread.sleep(250);
        ShadowLooper.idleMainLooper();
        return dialog.findViewById(R.id.btn_create).isEnabled();
    }

    public static void setText(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Creates a project from the home screen with the dialog's defaults (and the given project
     * name, if any) and returns the ProjectActivity that Create opens.
     */
    public static ProjectActivity createProject(MainActivity main, String projectName) throws Exception {
        Dialog dialog = openCreateDialog(main);
        if (projectName != null)
            setText(dialog, R.id.et_project_name, projectName);
        assertTrue(createEnabled(dialog));
        ((Button) dialog.findViewById(R.id.btn_create)).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ProjectActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ProjectActivity.class, started).setup().get();
    }

    /** Gives the open project empty data with MainScreen selected, as the editor holds it. */
    public static void emptyProjectData() {
        ProjectActivity.uiComponentsMap = new LinkedTreeMap<>();
        ProjectActivity.eventsMap = new LinkedTreeMap<>();
        ProjectActivity.variablesMap = new LinkedTreeMap<>();
        ProjectActivity.listsMap = new LinkedTreeMap<>();
        ProjectActivity.componentsMap = new LinkedTreeMap<>();
        ProjectActivity.selectedScreenName = "MainScreen";
    }

    /** Runs the UI thread until the dialog (the progress of a load or save thread) closes. */
    public static void awaitClosed(Dialog dialog) throws InterruptedException {
        for (int i = 0; i < 2000 && dialog.isShowing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(dialog.isShowing());
    }

    /** The first view below view of the given class whose text is text (any text when null). */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText())))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null)
                return found;
        }
        return null;
    }
}

package com.miderel.gdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miderel.gdx.activities.MainActivity;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.component.Texture;
import com.miderel.gdx.utils.FileUtil;
import com.miderel.gdx.utils.GdxUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 7: the shipped example is listed on the home screen and opens read-only. */
@RunWith(RobolectricTestRunner.class)
public class ExampleProjectTest {

    @Before
    public void freshStorage() {
        TestSupport.resetStorage();
    }

    @Test
    public void exampleIsListedAndOpensReadOnly() throws Exception {
        MainActivity main = LauncherTest.launch();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();

        // Listed with its name and icon
        ListView list = MainActivity.adapter.exampleprojectsPage.getView().findViewById(R.id.lv_exampleprojects);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("MovingBox", ((TextView) row.findViewById(R.id.tv_project_name)).getText().toString());
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) row.findViewById(R.id.img_game_icon)).getDrawable();
        assertEquals(96, icon.getBitmap().getWidth());

        // A tap unpacks it into tmp/project (wiping what an earlier example left there) and opens it
        String tmpProject = GdxUtil.applicationDir + "/tmp/project";
        FileUtil.writeFile(tmpProject + "/stale", "left over");
        row.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ProjectActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.hasExtra("isMyProject"));
        assertEquals(tmpProject, ProjectActivity.project.getProjectPath());
        assertEquals("com.example.movingbox", ProjectActivity.project.getPackageName());
        assertFalse(new File(tmpProject + "/stale").exists());
        assertTrue(new File(tmpProject + "/images/box.png").isFile());

        ProjectActivity project = Robolectric.buildActivity(ProjectActivity.class, started).setup().get();
        TestSupport.awaitClosed(ShadowDialog.getLatestDialog());

        // Read-only: the menu keeps only run, the add buttons are hidden
        RoboMenu menu = new RoboMenu(project);
        project.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            assertEquals(item.getTitle().toString(), item.getItemId() == R.id.run_item, item.isVisible());
        }
        assertEquals(View.INVISIBLE, project.findViewById(R.id.fab_add_component).getVisibility());
        assertEquals(View.INVISIBLE, project.findViewById(R.id.fab_add_event).getVisibility());

        // The Texture at its stored place, with its image
        ViewGroup batch = ProjectActivity.adapter.screenPage.batchContainer;
        assertEquals(1, batch.getChildCount());
        Texture texture = (Texture) batch.getChildAt(0);
        assertEquals("box", texture.componentName);
        assertEquals("box.png", texture.imageName);
        assertEquals(120f, texture.getX(), 0f);
        assertEquals(80f, texture.getY(), 0f);
        assertEquals(64, texture.getLayoutParams().width);

        // Tapping it opens no options, and back leaves without the save prompt
        Dialog before = ShadowDialog.getLatestDialog();
        texture.performClick();
        project.findViewById(R.id.container).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(before == ShadowDialog.getLatestDialog());
        project.onBackPressed();
        assertTrue(project.isFinishing());
    }

    /** Idles the main looper until ProjectActivity's loading thread has posted its result. */
}

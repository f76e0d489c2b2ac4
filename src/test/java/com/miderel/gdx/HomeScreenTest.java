package com.miderel.gdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miderel.gdx.activities.MainActivity;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.utils.GdxUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2-6 and 18: the home screen's own jobs. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void freshStorage() {
        TestSupport.resetStorage();
    }

    @Test
    public void createWritesProjectAndOpensIt() throws Exception {
        MainActivity main = LauncherTest.launch();
        ProjectActivity project = TestSupport.createProject(main, null);
        assertTrue(new File(GdxUtil.projectsDir + "/200/icon.png").isFile());
        assertTrue(new File(GdxUtil.projectsDir + "/200/config").isFile());
        assertEquals("MyProject", ProjectActivity.project.getProjectName());
        assertEquals(1, MainActivity.adapter.myprojectsPage.myprojects.size());
    }
}

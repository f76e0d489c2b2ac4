/*
 * Checks, under Robolectric, which strings the Validator accepts for each project field, how
 * ProjectUtil picks the folder and the default name for a new project, and that the launched home
 * list shows the highest-numbered project first. Every test starts from reset storage, so folders
 * made in one test never reach the next.
 */
package com.miderel.gdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miderel.gdx.activities.MainActivity;
import com.miderel.gdx.utils.FileUtil;
import com.miderel.gdx.utils.GdxUtil;
import com.miderel.gdx.utils.ProjectUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules jobs 2, 4 and 5 rest on: Validator's project rules, the new project's folder number and default name, and the list's order. */
@RunWith(RobolectricTestRunner.class)
public class ProjectRulesTest {

    @Before
    public void freshStorage() {
        // Runs before each test so that the numbering checks below see only the folders this test
        // makes.
        TestSupport.resetStorage();
    }

    @Test
    public void projectRules() {
        assertTrue(Validator.isValidProjectName("My_Project2"));
        assertFalse(Validator.isValidProjectName(""));
        assertFalse(Validator.isValidProjectName("My Project"));
        assertFalse(Validator.isValidProjectName("My-Project"));

        assertTrue(Validator.isValidGameName("My Game!"));
        assertFalse(Validator.isValidGameName(""));
        assertTrue(Validator.isValidVersionName("1.0 beta"));
        assertFalse(Validator.isValidVersionName(""));

        // Package names need at least two dot-separated parts, none of them empty, and only
        // letters and digits: underscore and hyphen are both rejected.
        assertTrue(Validator.isValidPackageName("com.a1.B2"));
        assertFalse(Validator.isValidPackageName("com"));
        assertFalse(Validator.isValidPackageName(".com.a"));
        assertFalse(Validator.isValidPackageName("com.a."));
        assertFalse(Validator.isValidPackageName("com.my_game"));
        assertFalse(Validator.isValidPackageName("com.my-game"));

        // A version code must be a whole number from 1 up to 2147483646; Integer.MAX_VALUE, values
        // outside the int range, fractions and empty text all fail.
        assertTrue(Validator.isValidVersionCode("1"));
        assertFalse(Validator.isValidVersionCode("0"));
        assertFalse(Validator.isValidVersionCode("-5"));
        assertTrue(Validator.isValidVersionCode("2147483646"));
        assertFalse(Validator.isValidVersionCode("2147483647"));
        assertFalse(Validator.isValidVersionCode("-2147483648"));
        assertFalse(Validator.isValidVersionCode("2147483648"));
        assertFalse(Validator.isValidVersionCode("1.5"));
        assertFalse(Validator.isValidVersionCode(""));
    }

    @Test
    public void newProjectFileNumbering() throws Exception {
        // With no folders yet, the first project folder is numbered 200.
        assertEquals(GdxUtil.projectsDir + "/200", ProjectUtil.newProjectFile().getPath());
        // 150 is below 200, and the names abc and 300x are not plain numbers, so none of them
        // moves the pick away from 200.
        mkdir("150");
        mkdir("abc");
        mkdir("300x");
        assertEquals("200", ProjectUtil.newProjectFile().getName());
        // Once 200 is taken, the pick is one above the highest numbered folder, so 350 gives 351;
        // the file named 900 is skipped because it is not a folder.
        mkdir("200");
        mkdir("350");
        mkdir("201");
        assertTrue(FileUtil.writeFile(GdxUtil.projectsDir + "/900", "a file, not a project"));
        assertEquals("351", ProjectUtil.newProjectFile().getName());

        // The list puts the highest folder number first, which Create opens as the new project.
        HomeScreenTest.writeProject("999", "Older", "com.a.b");
        HomeScreenTest.writeProject("1000", "Newest", "com.a.b");
        LauncherTest.launch();
        assertEquals("Newest", MainActivity.adapter.myprojectsPage.myprojects.get(0).getProjectName());

        // The default name skips every taken one, in whatever order the folders are listed.
        String[] taken = {"MyProject3", "MyProject5", "MyProject", "MyProject4", "MyProject2"};
        // Folders 1001 to 1005 hold the taken names in shuffled order; MyProject through
        // MyProject5 are all used, so the default name becomes MyProject6.
        for (int i = 0; i < taken.length; i++)
            HomeScreenTest.writeProject("100" + (i + 1), taken[i], "com.a.b");
        assertEquals("MyProject6", ProjectUtil.newProjectConfig().getString("project_name"));
    }

    private static void mkdir(String name) {
        // Fails the test at once if the folder already exists or cannot be made, so the expected
        // numbers stay exact.
        assertTrue(new File(GdxUtil.projectsDir, name).mkdir());
    }
}

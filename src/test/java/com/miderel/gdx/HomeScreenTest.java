package com.miderel.gdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miderel.gdx.activities.MainActivity;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.pages.MyProjectsPage;
import com.miderel.gdx.utils.FileUtil;
import com.miderel.gdx.utils.GdxUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 2-6: the home screen's own jobs (job 18 is in com.android.billingclient.api.PremiumTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    @Before
    public void freshStorage() {
        TestSupport.resetStorage();
    }

    @Test
    public void createWritesProjectAndOpensIt() throws Exception {
        MainActivity main = LauncherTest.launch();
        Dialog dialog = TestSupport.openCreateDialog(main);
        assertEquals(Arrays.asList("MyProject", "MyGame", "com.mycompany.mygame", "1.0", "1"), fields(dialog));
        int[] ids = {R.id.et_project_name, R.id.et_package_name, R.id.et_game_name, R.id.et_version_code};
        String[] invalid = {"", "mycompany", "", "1a"};
        for (int i = 0; i < ids.length; i++) {
            String good = text(dialog, ids[i]);
            TestSupport.setText(dialog, ids[i], invalid[i]);
            assertFalse(invalid[i], TestSupport.createEnabled(dialog));
            TestSupport.setText(dialog, ids[i], good);
        }
        assertTrue(TestSupport.createEnabled(dialog));
        dialog.findViewById(R.id.btn_cancel).performClick();

        TestSupport.createProject(main, null);
        assertTrue(new File(GdxUtil.projectsDir + "/200/icon.png").isFile());
        JSONObject config = new JSONObject(FileUtil.readFile(GdxUtil.projectsDir + "/200/config"));
        assertEquals("com.mycompany.mygame", config.getString("package_name"));
        assertEquals(GdxUtil.projectsDir + "/200", ProjectActivity.project.getProjectPath());
        assertEquals(1, MainActivity.adapter.myprojectsPage.myprojects.size());

        assertEquals(Arrays.asList("MyProject2", "MyGame2", "com.mycompany.mygame2", "1.0", "1"),
                fields(TestSupport.openCreateDialog(main)));
    }

    @Test
    @Config(shadows = DecodingMedia.class)
    public void pickedIconShowsAndIsSavedLongPressRestoresAppIcon() throws Exception {
        MainActivity main = LauncherTest.launch();
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File png = new File(GdxUtil.applicationDir, "red.png");
        assertTrue(FileUtil.writeImageFile(png.getPath(), red));
        Dialog dialog = TestSupport.openCreateDialog(main);
        ImageView icon = dialog.findViewById(R.id.img_game_icon);

        pickIcon(main, icon, png);
        assertEquals(10, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        assertTrue(icon.performLongClick());
        assertNotEquals(10, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        pickIcon(main, icon, png);
        assertTrue(TestSupport.createEnabled(dialog));
        dialog.findViewById(R.id.btn_create).performClick();
        ShadowLooper.idleMainLooper();
        Bitmap saved = BitmapFactory.decodeFile(GdxUtil.projectsDir + "/200/icon.png");
        assertEquals(10, saved.getWidth());
        assertEquals(10, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(5, 5));
    }

    @Test
    public void listShowsValidProjectsNewestFirstAndPullRefreshes() throws Exception {
        writeProject("200", "Alpha", "com.a.b");
        writeProject("201", "Beta", "com.a.b");
        writeProject("202", "NoDot", "comab");
        writeProject("203", "Bad Name", "com.a.b");
        writeProject("abc", "Named", "com.a.b");
        MainActivity main = LauncherTest.launch();
        MyProjectsPage page = MainActivity.adapter.myprojectsPage;
        assertEquals(Arrays.asList("Beta", "Alpha"), names(page));

        writeProject("204", "Gamma", "com.a.b");
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.refreshLayout)).onRefresh();
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), names(page));
        View row = page.adapter.getView(0, null, page.lvMyProjects);
        assertEquals("GammaGame", ((TextView) row.findViewById(R.id.tv_game_name)).getText().toString());
    }

    @Test
    public void settingsOptionAndIconEditProjectAndSaveOrientation() throws Exception {
        MainActivity main = LauncherTest.launch();
        TestSupport.createProject(main, "Alpha");
        MyProjectsPage page = MainActivity.adapter.myprojectsPage;
        View row = page.adapter.getView(0, null, page.lvMyProjects);
        row.findViewById(R.id.img_game_icon).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Project Settings", text(dialog, R.id.tv_title));
        assertEquals(Arrays.asList("Alpha", "MyGame", "com.mycompany.mygame", "1.0", "1"), fields(dialog));
        dialog.dismiss();

        dialog = openSettings(page);
        assertEquals("Save", text(dialog, R.id.btn_create));
        TestSupport.setText(dialog, R.id.et_game_name, "Space Race");
        dialog.findViewById(R.id.rb_screen_orientation_landscape).performClick();
        assertTrue(TestSupport.createEnabled(dialog));
        dialog.findViewById(R.id.btn_create).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());
        JSONObject config = new JSONObject(FileUtil.readFile(GdxUtil.projectsDir + "/200/config"));
        assertEquals("landscape", config.getString("screenorientation_name"));
        assertEquals("Space Race", config.getString("game_name"));
        row = page.adapter.getView(0, null, page.lvMyProjects);
        assertEquals("Space Race", ((TextView) row.findViewById(R.id.tv_game_name)).getText().toString());
        assertTrue(((RadioButton) openSettings(page).findViewById(R.id.rb_screen_orientation_landscape)).isChecked());
    }

    @Test
    public void deleteOptionConfirmedRemovesFolderAndRow() throws Exception {
        MainActivity main = LauncherTest.launch();
        TestSupport.createProject(main, null);
        MyProjectsPage page = MainActivity.adapter.myprojectsPage;
        page.adapter.getView(0, null, page.lvMyProjects).findViewById(R.id.layout_delete).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(GdxUtil.projectsDir + "/200").exists());
        assertEquals(0, page.adapter.getCount());
    }

    /** The picked image as the phone gives it: Robolectric's getBitmap gives a blank 100x100 one. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private static Dialog openSettings(MyProjectsPage page) {
        page.adapter.getView(0, null, page.lvMyProjects).findViewById(R.id.layout_setting).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the dialog's icon and answers the gallery pick as the system does. */
    private static void pickIcon(MainActivity main, ImageView icon, File png) {
        icon.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(0, pick.requestCode);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ShadowLooper.idleMainLooper();
    }

    static void writeProject(String folder, String name, String packageName) throws Exception {
        File dir = new File(GdxUtil.projectsDir, folder);
        assertTrue(dir.mkdirs());
        assertTrue(FileUtil.writeImageFile(dir + "/icon.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        JSONObject config = new JSONObject().put("project_name", name).put("game_name", name + "Game")
                .put("package_name", packageName).put("version_name", "1.0").put("version_code", 1);
        assertTrue(FileUtil.writeFile(dir + "/config", config.toString()));
    }

    private static List<String> names(MyProjectsPage page) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < page.adapter.getCount(); i++)
            names.add(page.adapter.getItem(i).getProjectName());
        return names;
    }

    private static List<String> fields(Dialog dialog) {
        return Arrays.asList(text(dialog, R.id.et_project_name), text(dialog, R.id.et_game_name),
                text(dialog, R.id.et_package_name), text(dialog, R.id.et_version_name),
                text(dialog, R.id.et_version_code));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

package com.miderel.gdx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.miderel.gdx.activities.ImageManagerActivity;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.activities.SoundManagerActivity;
import com.miderel.gdx.utils.UIComponentUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 13 and 14: the project's image and sound managers, and their name rules. */
@RunWith(RobolectricTestRunner.class)
public class MediaManagerTest {

    @Rule
    public TemporaryFolder picked = new TemporaryFolder();

    private ProjectActivity pa;

    /** The host's gallery: a content Uri's path names the picked file, given back in DATA; its bytes come as a stream. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {uri.getPath()});
            return cursor;
        }
        public String getType(Uri uri) { return "image/png"; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The phone's document picker: a picked audio file's Uri gives its display name, its bytes come as a stream. */
    public static class Documents extends Gallery {
        static final Map<Uri, File> picks = new HashMap<>();
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {picks.get(uri).getName()});
            return cursor;
        }
    }

    @Before
    public void openProject() throws Exception {
        TestSupport.resetStorage();
        Robolectric.setupContentProvider(Gallery.class, "test.media");
        Robolectric.setupContentProvider(Documents.class, "com.android.providers.media.documents");
        pa = TestSupport.createProject(LauncherTest.launch(), null);
        TestSupport.awaitClosed(ShadowDialog.getLatestDialog());
    }

    @Test
    public void imagesAddEditDeleteAndSave() throws Exception {
        Uri red = image("red.png", Color.RED), blue = image("blue.png", Color.BLUE);
        File saved = new File(ProjectActivity.project.getProjectPath() + "/images/player.png");
        ImageManagerActivity im = open(R.id.manage_images_item, ImageManagerActivity.class);
        AlertDialog dlg = fab(im, R.id.fab_add_image);
        assertFalse(addEnabled(dlg));
        pick(im, ImageManagerActivity.ivImage, red, Intent.ACTION_PICK);
        assertEquals("red", ImageManagerActivity.etImageName.getText().toString());
        ImageManagerActivity.etImageName.setText("player");
        assertTrue(addEnabled(dlg));
        click(dlg);
        assertEquals("player.png", ImageManagerActivity.images.get(0).getImageName());
        // A recycled row handed back to the adapter is the one that shows the image
        ListView lv = im.findViewById(R.id.lv_images);
        View recycled = lv.getAdapter().getView(0, null, lv);
        assertEquals("player.png", ((TextView) lv.getAdapter().getView(0, recycled, lv).findViewById(R.id.tv_image_name)).getText().toString());

        dlg = option(im, R.id.lv_images, R.id.layout_edit);
        assertTrue(addEnabled(dlg));
        assertFalse(ImageManagerActivity.etImageName.isEnabled());
        pick(im, ImageManagerActivity.ivImage, blue, Intent.ACTION_PICK);
        assertEquals("player", ImageManagerActivity.etImageName.getText().toString());
        click(dlg);
        assertEquals("player.png", ImageManagerActivity.images.get(0).getImageName());
        assertEquals(blue.getPath(), ImageManagerActivity.images.get(0).getImagePath());
        back(im);
        save();
        assertArrayEquals(Files.readAllBytes(new File(blue.getPath()).toPath()), Files.readAllBytes(saved.toPath()));

        // A screen component shows the image, which is then deleted: it falls back, and Save drops the file
        View hero = addComponent("hero");
        UIComponentUtil.selectImage(hero);
        AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
        TestSupport.find(select.getWindow().getDecorView(), RadioButton.class, "player.png").performClick();
        click(select);
        assertEquals("player.png", UIComponentUtil.getImageName(hero));
        im = open(R.id.manage_images_item, ImageManagerActivity.class);
        click(option(im, R.id.lv_images, R.id.layout_delete));
        assertTrue(ImageManagerActivity.images.isEmpty());
        back(im);
        assertEquals("default_image.png", UIComponentUtil.getImageName(hero));
        assertEquals("default_image.png", ProjectActivity.getUIComponents("MainScreen").get(0).get("imageName"));
        save();
        assertFalse(saved.exists());
    }

    @Test
    public void soundsAddEditDeleteAndSave() throws Exception {
        Uri jump = sound("jump.wav"), boing = sound("boing.wav");
        File saved = new File(ProjectActivity.project.getProjectPath() + "/sounds/jump_sfx.wav");
        SoundManagerActivity sm = open(R.id.manage_sounds_item, SoundManagerActivity.class);
        AlertDialog dlg = fab(sm, R.id.fab_add_sound);
        assertFalse(addEnabled(dlg));
        pick(sm, SoundManagerActivity.ivSoundThumbnail, jump, Intent.ACTION_GET_CONTENT);
        assertEquals("jump", SoundManagerActivity.etSoundName.getText().toString());
        SoundManagerActivity.etSoundName.setText("jump_sfx");
        assertTrue(addEnabled(dlg));
        click(dlg);
        assertEquals("jump_sfx.wav", SoundManagerActivity.sounds.get(0).getSoundName());

        dlg = option(sm, R.id.lv_sounds, R.id.layout_edit);
        assertTrue(addEnabled(dlg));
        pick(sm, SoundManagerActivity.ivSoundThumbnail, boing, Intent.ACTION_GET_CONTENT);
        assertEquals("jump_sfx", SoundManagerActivity.etSoundName.getText().toString());
        click(dlg);
        assertEquals("jump_sfx.wav", SoundManagerActivity.sounds.get(0).getSoundName());
        back(sm);
        save();
        assertArrayEquals(Files.readAllBytes(Documents.picks.get(boing).toPath()), Files.readAllBytes(saved.toPath()));

        sm = open(R.id.manage_sounds_item, SoundManagerActivity.class);
        click(option(sm, R.id.lv_sounds, R.id.layout_delete));
        back(sm);
        save();
        assertFalse(saved.exists());
    }

    /** Names: letters, digits, underscores; name plus format must be new (case counts); a pick the host cannot read changes nothing. */
    @Test
    public void nameRulesAndUnreadablePicks() throws Exception {
        Uri red = image("red.png", Color.RED);
        ImageManagerActivity im = open(R.id.manage_images_item, ImageManagerActivity.class);
        AlertDialog dlg = fab(im, R.id.fab_add_image);
        pick(im, ImageManagerActivity.ivImage, red, Intent.ACTION_PICK);
        click(dlg);
        dlg = fab(im, R.id.fab_add_image);
        pick(im, ImageManagerActivity.ivImage, red, Intent.ACTION_PICK);
        EditText name = ImageManagerActivity.etImageName;
        assertFalse(addEnabled(dlg));
        String[] names = {"red 2", "red-2", "Red", "red_2"};
        boolean[] enabled = {false, false, true, true};
        for (int i = 0; i < names.length; i++) {
            name.setText(names[i]);
            assertEquals(names[i], enabled[i], addEnabled(dlg));
        }
        File text = picked.newFile("notes.png");
        Files.write(text.toPath(), "not a picture".getBytes());
        ShadowBitmapFactory.setAllowInvalidImageData(false); // the host decodes no text as a picture
        dlg = fab(im, R.id.fab_add_image);
        pick(im, ImageManagerActivity.ivImage, gallery(text), Intent.ACTION_PICK);
        assertFalse(ImageManagerActivity.etImageName.isEnabled());
        assertFalse(addEnabled(dlg));

        Uri jump = sound("jump.wav");
        SoundManagerActivity sm = open(R.id.manage_sounds_item, SoundManagerActivity.class);
        dlg = fab(sm, R.id.fab_add_sound);
        pick(sm, SoundManagerActivity.ivSoundThumbnail, jump, Intent.ACTION_GET_CONTENT);
        click(dlg);
        dlg = fab(sm, R.id.fab_add_sound);
        pick(sm, SoundManagerActivity.ivSoundThumbnail, jump, Intent.ACTION_GET_CONTENT);
        assertFalse(addEnabled(dlg));
        SoundManagerActivity.etSoundName.setText("jump 2");
        assertFalse(addEnabled(dlg));
        SoundManagerActivity.etSoundName.setText("jump2");
        assertTrue(addEnabled(dlg));
        dlg = fab(sm, R.id.fab_add_sound);
        pick(sm, SoundManagerActivity.ivSoundThumbnail, Uri.fromFile(text), Intent.ACTION_GET_CONTENT);
        assertFalse(SoundManagerActivity.etSoundName.isEnabled());
        assertFalse(addEnabled(dlg));
    }

    private Uri image(String name, int color) throws Exception {
        BufferedImage picture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++)
            picture.setRGB(i % 8, i / 8, color);
        File file = picked.newFile(name);
        ImageIO.write(picture, "png", file);
        return gallery(file);
    }

    private static Uri gallery(File file) {
        Uri uri = Uri.parse("content://test.media" + file.getPath());
        registerStream(uri, file);
        return uri;
    }

    private static void registerStream(Uri uri, File file) {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (java.io.FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** A short silent WAV picked as a phone's picker gives it, which the host's media service knows by its Uri. */
    private Uri sound(String name) throws Exception {
        File file = picked.newFile(name);
        byte[] wav = new byte[52];
        System.arraycopy("RIFF\u002c\0\0\0WAVEfmt ".getBytes("ISO-8859-1"), 0, wav, 0, 16);
        byte[] fmt = {16, 0, 0, 0, 1, 0, 1, 0, 0x40, 0x1f, 0, 0, 0x40, 0x1f, 0, 0, 1, 0, 8, 0};
        System.arraycopy(fmt, 0, wav, 16, fmt.length);
        System.arraycopy("data\u0008\0\0\0".getBytes("ISO-8859-1"), 0, wav, 36, 8);
        wav[44] = (byte) name.length();
        Files.write(file.toPath(), wav);
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/audio%3A" + Documents.picks.size());
        Documents.picks.put(uri, file);
        registerStream(uri, file);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(pa, uri), new ShadowMediaPlayer.MediaInfo(1, 0));
        return uri;
    }

    private <T extends Activity> T open(int menuItem, Class<T> type) {
        shadowOf(pa).clickMenuItem(menuItem);
        Intent started = shadowOf(pa).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(pa);
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Leaves a manager by its Up button; the project screen comes back to the front. */
    private void back(Activity manager) {
        shadowOf(manager).clickMenuItem(android.R.id.home);
        assertTrue(manager.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(pa);
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog fab(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the picker in the dialog and answers the intent the app started, as the host does. */
    private static void pick(Activity activity, View picker, Uri uri, String action) {
        picker.performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowLooper.idleMainLooper();
    }

    /** Taps a row option (edit or delete) of the list's first row; returns the dialog it opens. */
    private static AlertDialog option(Activity activity, int list, int option) {
        ListView lv = activity.findViewById(list);
        lv.getAdapter().getView(0, null, lv).findViewById(option).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static boolean addEnabled(AlertDialog dlg) {
        return dlg.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled();
    }

    private static void click(AlertDialog dlg) {
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void save() throws InterruptedException {
        shadowOf(pa).clickMenuItem(R.id.save_item);
        TestSupport.awaitClosed(ShadowDialog.getLatestDialog());
    }

    /** Adds a Texture through the screen page's fab and returns its view. */
    private View addComponent(String name) {
        AlertDialog dlg = fab(pa, R.id.fab_add_component);
        TestSupport.find(dlg.getWindow().getDecorView(), EditText.class, null).setText(name);
        click(dlg);
        ViewGroup batch = ProjectActivity.adapter.screenPage.batchContainer;
        return batch.getChildAt(batch.getChildCount() - 1);
    }

    /** Lets the project's load or save thread finish, then its progress dialog close. */
}

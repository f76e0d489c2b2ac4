/*
 * Tests the project editor activity and its static project model under Robolectric: saving and
 * reopening a project, creating, switching and deleting screens, editing components on the screen
 * page, adding, resetting and deleting events, and the name rules. Most tests start from open(),
 * which creates a project from the home screen and then waits with settle() for the editor's
 * progress dialog to close. Dialogs are driven through the most recent AlertDialog: type() fills
 * its text field, pick() taps a list row and ok() presses the positive button. Each step is
 * followed by idle() so that posted UI work runs. Images and sounds are added through their
 * manager activities, with the gallery and media player supplied by the Gallery provider and
 * ShadowMediaPlayer.
 */
package com.miderel.gdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.miderel.gdx.activities.ImageManagerActivity;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.activities.SoundManagerActivity;
import com.miderel.gdx.component.Actor;
import com.miderel.gdx.component.Texture;
import com.miderel.gdx.pages.EventPage;
import com.miderel.gdx.pages.ScreenPage;
import com.miderel.gdx.utils.GdxUtil;
import com.miderel.gdx.utils.ProjectUtil;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 8-11: the project editor's save and reopen, screens, screen editor and events. */
@RunWith(RobolectricTestRunner.class)
public class ProjectEditorTest {

    /**
     * The relative path is resolved against the working directory, so the tests expect to run from
     * the module's root.
     */
    private static final File PNG = new File("src/main/res/drawable/app_icon.png").getAbsoluteFile();

    @Before
    public void freshStorage() {
        // Each test starts from the storage TestSupport.resetStorage leaves, not from projects
        // made by another test.
        TestSupport.resetStorage();
    }

    @Test
    public void saveAndExitWritesProjectAndReopeningRestoresIt() throws Exception {
        ProjectActivity pa = open();
        String path = ProjectActivity.project.getProjectPath();
        createScreen(pa, "Level_2");
        addComponent("enemy", "Actor");
        // The logic is put straight into the stored event map, bypassing the logic editor, so that
        // saving can be checked alone.
        ProjectActivity.getEvent("Level_2", "create").put("logic", blocks());
        addImage(pa);
        File picked = new File(GdxUtil.applicationDir + "/picked/boom.ogg");
        picked.getParentFile().mkdirs();
        // A few plain bytes stand in for the picked sound. Saving must copy them to
        // sounds/boom.ogg under the project.
        Files.write(picked.toPath(), new byte[] {'O', 'g', 'g', 'S'});
        addSound(pa, picked);

        // Save writes the data file and copies the images and sounds into the project folder,
        // checked below.
        menu(pa, R.id.save_item);
        settle();
        assertTrue(new File(path + "/data").isFile());
        assertTrue(new File(path + "/images/pic.png").isFile());
        File sound = new File(path + "/sounds/boom.ogg");
        assertTrue(sound.isFile());

        // Back on the user's own project shows a prompt whose positive button is "Save & Exit",
        // and confirming it saves and finishes.
        pa.onBackPressed();
        idle();
        assertEquals("Save & Exit", positive().getText().toString());
        ok();
        settle();
        assertTrue(pa.isFinishing());

        // Reopened as the home screen's list does: the config read back, then a new editor on it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(pa, Uri.fromFile(sound)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The editor takes its project from this static field. The intent carries only the
        // isMyProject flag.
        ProjectActivity.project = ProjectUtil.loadProject(path);
        ProjectActivity again = Robolectric.buildActivity(ProjectActivity.class,
                new Intent(pa, ProjectActivity.class).putExtra("isMyProject", true)).setup().get();
        settle();
        // Screens come back in the order they were created.
        assertEquals(Arrays.asList("MainScreen", "Level_2"), ProjectActivity.getScreenNames());
        LinkedTreeMap enemy = ProjectActivity.getUIComponents("Level_2").get(0);
        assertEquals("enemy", enemy.get("componentName"));
        assertEquals("stage", enemy.get("containerName"));
        assertEquals(blocks(), ProjectActivity.getEvent("Level_2", "create").get("logic"));
        assertEquals("pic.png", ImageManagerActivity.images.get(0).getImageName());
        assertEquals("boom.ogg", SoundManagerActivity.sounds.get(0).getSoundName());
        // Row 1 switches to Level_2, whose stage container is rebuilt from the stored maps with
        // the Actor.
        screens(again).performItemClick(null, 1, 1);
        idle();
        assertEquals("enemy", ((Actor) ProjectActivity.adapter.screenPage.stageContainer.getChildAt(0)).componentName);

        // A project that is not the user's own closes on back without the prompt.
        ProjectActivity guest = Robolectric.buildActivity(ProjectActivity.class, new Intent(pa, ProjectActivity.class)).setup().get();
        settle();
        Dialog before = ShadowDialog.getLatestDialog();
        guest.onBackPressed();
        idle();
        assertTrue(guest.isFinishing());
        // The latest dialog is still the same object, so back showed no new dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void screensAreCreatedSwitchedAndDeleted() throws Exception {
        ProjectActivity pa = open();
        menu(pa, R.id.create_screen_item);
        // Refused names: one that starts with a digit, the existing MainScreen, and an empty name.
        for (String refused : new String[] {"2Level", "MainScreen", ""}) {
            type(refused);
            assertFalse(refused, positive().isEnabled());
        }
        type("Level_2");
        assertTrue(positive().isEnabled());
        ok();
        assertSelected(pa, "Level_2");
        // A new screen starts with a create event.
        assertEquals("create", ProjectActivity.adapter.eventPage.events.get(0).get("eventName"));
        // The variable is added while Level_2 is selected, so it belongs to Level_2. Deleting the
        // screen must drop its variablesMap entry.
        ProjectActivity.addVariable(ProjectActivity.newVariable("int", "score"));

        ListView list = screens(pa);
        assertEquals("Level_2", list.getItemAtPosition(1));
        list.performItemClick(null, 0, 0);
        idle();
        assertSelected(pa, "MainScreen");

        list = screens(pa);
        AlertDialog screensDialog = dialog();
        longPress(list, 0);
        // A long press on row 0 opens no dialog, so MainScreen cannot be deleted.
        assertSame("MainScreen is never offered for deletion", screensDialog, dialog());
        list.performItemClick(null, 1, 1);
        idle();
        assertSelected(pa, "Level_2");

        longPress(screens(pa), 1);
        // The delete prompt names the screen by its .java file.
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("Level_2.java"));
        ok();
        // Deleting the selected screen moves the selection back to MainScreen.
        assertSelected(pa, "MainScreen");
        assertEquals(Collections.singletonList("MainScreen"), ProjectActivity.getScreenNames());
        assertFalse(ProjectActivity.variablesMap.containsKey("Level_2"));
    }

    @Test
    public void screenEditorAddsEditsAndRemovesComponents() throws Exception {
        ProjectActivity pa = open();
        addImage(pa);
        ScreenPage page = ProjectActivity.adapter.screenPage;
        ProjectActivity.addVariable(ProjectActivity.newVariable("int", "score"));
        ProjectActivity.addList(ProjectActivity.newList("String", "names"));
        // Camera is added with addComponent and not addUIComponent, so it appears on no screen
        // page but still takes its name.
        ProjectActivity.addComponent(ProjectActivity.newComponent("Camera", "cam"));
        addComponent("hero", "Texture");
        addComponent("enemy", "Actor");
        page.getView().findViewById(R.id.fab_add_component).performClick();
        idle();
        // Names taken by a screen component, a variable, a list and a non-screen component are
        // refused, as is one that starts with a digit.
        for (String refused : new String[] {"hero", "score", "names", "cam", "2x"}) {
            type(refused);
            assertFalse(refused, positive().isEnabled());
        }
        dialog().dismiss();
        Texture hero = (Texture) page.batchContainer.getChildAt(0);
        Actor enemy = (Actor) page.stageContainer.getChildAt(0);

        // The container chooser is tapped through to the Actor's properties: Stage, then enemy,
        // then Edit properties, which lists 9 properties.
        page.getView().findViewById(R.id.container).performClick();
        idle();
        pick(1); // Stage
        pick(0); // enemy
        pick(0); // Edit properties
        assertEquals(9, dialog().getListView().getCount());
        dialog().dismiss();
        // The Actor's property indexes, read from the stored map below, are 6 scaleX, 7 scaleY, 8
        // rotation and 4 x.
        edit(enemy, 6, "2");
        edit(enemy, 7, "0.5");
        edit(enemy, 8, "30");
        edit(enemy, 4, "70");
        // Edits reach the view at once, as well as the stored map.
        assertEquals(30f, enemy.getRotation(), 0f);
        assertEquals(2f, enemy.getScaleX(), 0f);

        // Texture indexes: 0 name, 1 image, 2 width, 3 height, 4 x and 5 y. Index 1 is chosen from
        // a list, as edit() shows.
        edit(hero, 0, "player");
        edit(hero, 1, "pic.png");
        assertEquals("pic.png", hero.imageName);
        assertEquals("pic.png", component(0).get("imageName"));
        edit(hero, 1, "default_image.png");
        edit(hero, 2, "40");
        edit(hero, 3, "30");
        edit(hero, 4, "15");
        edit(hero, 5, "25");
        assertEquals(40, hero.getWidth());
        assertEquals(15f, hero.getX(), 0f);
        LinkedTreeMap stored = component(0);
        // Numbers are compared as Doubles, for example 40.0, so the stored map must hold doubles
        // and not ints.
        assertEquals(Arrays.asList("player", "default_image.png", 40.0, 30.0, 15.0, 25.0), Arrays.asList(stored.get("componentName"),
                stored.get("imageName"), stored.get("width"), stored.get("height"), stored.get("x"), stored.get("y")));
        stored = component(1);
        assertEquals(Arrays.asList(2.0, 0.5, 30.0, 70.0), Arrays.asList(stored.get("scaleX"), stored.get("scaleY"), stored.get("rotation"), stored.get("x")));

        // Selecting MainScreen again rebuilds the views from the stored maps, so the new children
        // must show the edited values.
        screens(pa).performItemClick(null, 0, 0);
        idle();
        hero = (Texture) page.batchContainer.getChildAt(0);
        enemy = (Actor) page.stageContainer.getChildAt(0);
        assertEquals("player", hero.componentName);
        assertEquals(Arrays.asList(40, 30, 15f, 25f), Arrays.asList(hero.getWidth(), hero.getHeight(), hero.getX(), hero.getY()));
        assertEquals(Arrays.asList(2f, 0.5f, 30f, 70f), Arrays.asList(enemy.getScaleX(), enemy.getScaleY(), enemy.getRotation(), enemy.getX()));

        hero.performClick();
        idle();
        // Row 1 of a component's menu is Remove component, and ok() confirms it.
        pick(1); // Remove component
        ok();
        assertEquals(0, page.batchContainer.getChildCount());
        assertEquals(1, ProjectActivity.getUIComponents("MainScreen").size());
        assertEquals("enemy", component(0).get("componentName"));
    }

    @Test
    public void eventsAreAddedResetAndDeleted() throws Exception {
        ProjectActivity pa = open();
        EventPage page = ProjectActivity.adapter.eventPage;
        ListView offer = offerEvents(page);
        // Seven events are offered, and Add stays disabled until at least one row is checked.
        assertEquals(7, offer.getCount());
        assertFalse(positive().isEnabled());
        row(offer, 0).performClick(); // render
        row(offer, 6).performClick(); // pause
        assertTrue(positive().isEnabled());
        ok();
        assertEquals(Arrays.asList("create", "render", "pause"), names(ProjectActivity.getEvents("MainScreen")));
        offer = offerEvents(page);
        // Events already added are no longer offered: 7 offered minus render and pause leaves 5.
        assertEquals(Arrays.asList("resize", "dispose", "show", "hide", "resume"), names(offerList(offer)));
        dialog().dismiss();

        LinkedTreeMap create = page.events.get(0);
        create.put("logic", blocks());
        View createRow = row(page.lvEvents, 0);
        // The create event cannot be deleted, but it can be reset.
        assertEquals(View.GONE, createRow.findViewById(R.id.layout_delete).getVisibility());
        createRow.findViewById(R.id.layout_reset).performClick();
        idle();
        ok();
        // Reset removes the event's logic key; it does not empty it.
        assertFalse(create.containsKey("logic"));
        // create's row view, handed by the list to another event, offers Delete again.
        View recycled = page.lvEvents.getAdapter().getView(1, createRow, page.lvEvents);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.layout_delete).getVisibility());
        // Row 1 is render, so pause is left after create.
        row(page.lvEvents, 1).findViewById(R.id.layout_delete).performClick();
        idle();
        ok();
        assertEquals(Arrays.asList("create", "pause"), names(ProjectActivity.getEvents("MainScreen")));
    }

    @Test
    public void variableNamesAndNewScreensFollowTheirRules() {
        // No activity is involved here; only the static project data is used.
        TestSupport.emptyProjectData();
        // A valid name starts with a letter, followed by letters, digits or underscores.
        assertTrue(Validator.isValidVariableName("a1_B"));
        for (String bad : new String[] {"1a", "_a", "", "a-b", "a b"})
            assertFalse(bad, Validator.isValidVariableName(bad));
        ProjectActivity.addUIComponent(ProjectActivity.newComponent("Texture", "hero"));
        ProjectActivity.addVariable(ProjectActivity.newVariable("int", "score"));
        ProjectActivity.addList(ProjectActivity.newList("String", "names"));
        ProjectActivity.addComponent(ProjectActivity.newComponent("Camera", "cam"));
        for (String taken : new String[] {"hero", "score", "names", "cam"})
            assertFalse(taken, Validator.isValidVariableName(taken));
        // Names are compared with case, so "Hero" is free while "hero" is taken.
        assertTrue(Validator.isValidVariableName("Hero"));

        // Names belong to their screen; a screen first read gets a stored create event, once.
        ProjectActivity.selectedScreenName = "Level_2";
        for (String free : new String[] {"hero", "score", "names", "cam"})
            assertTrue(free, Validator.isValidVariableName(free));
        // The first read of a screen with no events creates a list holding create and stores it in
        // eventsMap. Later reads return that same list.
        ArrayList<LinkedTreeMap> events = ProjectActivity.getEvents("Level_2");
        assertEquals(Collections.singletonList("create"), names(events));
        assertSame(events, ProjectActivity.eventsMap.get("Level_2"));
        assertSame(events, ProjectActivity.getEvents("Level_2"));
        assertTrue(ProjectActivity.containsScreenNameInList("Level_2"));
        assertFalse(ProjectActivity.containsScreenNameInList("level_2"));
    }

    /**
     * The gallery's part: answers a picked image's Uri with the DATA column of a real PNG (its bytes
     * are registered with the content resolver in addImage).
     */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Each query answers with one row holding the PNG's path, whatever the Uri. The columns
         * are the ones the caller asked for.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {PNG.getPath()});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static ProjectActivity open() throws Exception {
        ProjectActivity pa = TestSupport.createProject(LauncherTest.launch(), null);
        settle();
        return pa;
    }

    private static void idle() {
        // Shorter than the logic editor's idle(): 100 ms of looper time.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Lets the editor's loading or saving thread finish and its step on the UI thread run. */
    private static void settle() throws InterruptedException {
        // Waits up to 20 seconds while the latest dialog is a ProgressDialog that is still
        // showing. If it is some other dialog, the loop is skipped and only the final check
        // applies.
        Dialog progress = ShadowDialog.getLatestDialog();
        long end = System.currentTimeMillis() + 20000;
        while (progress instanceof ProgressDialog && progress.isShowing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertFalse(progress.isShowing());
        idle();
    }

    private static void menu(Activity activity, int id) {
        // Calls the handler directly with a menu item that carries only the id, so the menu itself
        // is not inflated.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static TextView positive() {
        return dialog().getButton(AlertDialog.BUTTON_POSITIVE);
    }

    private static void ok() {
        positive().performClick();
        idle();
    }

    /**
     * Fills the EditText that TestSupport.find returns from the latest dialog.
     */
    private static void type(String text) {
        ((EditText) TestSupport.find(dialog().getWindow().getDecorView(), EditText.class, null)).setText(text);
    }

    /** Taps row i of the latest dialog's item list. */
    private static void pick(int i) {
        // Uses the row position as its id, with no clicked view.
        dialog().getListView().performItemClick(null, i, i);
        idle();
    }

    @SuppressWarnings("unchecked")

    private static void createScreen(ProjectActivity pa, String name) {
        menu(pa, R.id.create_screen_item);
        type(name);
        ok();
    }

    private static ListView screens(ProjectActivity pa) {
        menu(pa, R.id.screen_list_item);
        // The screen list dialog's own view is the ListView.
        return (ListView) shadowOf(dialog()).getView();
    }

    private static void longPress(ListView list, int position) {
        // Calls the long-click listener directly with a null view, since the tests only read the
        // position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
    }

    private static void assertSelected(ProjectActivity pa, String screen) {
        assertEquals(screen, ProjectActivity.selectedScreenName);
        // The action bar subtitle shows the selected screen as its .java file.
        assertEquals(screen + ".java", pa.getSupportActionBar().getSubtitle().toString());
        // The event page must show the selected screen's own event list, the same object and not a
        // copy.
        assertSame(ProjectActivity.getEvents(screen), ProjectActivity.adapter.eventPage.events);
    }

    private static void addComponent(String name, String type) {
        ProjectActivity.adapter.screenPage.getView().findViewById(R.id.fab_add_component).performClick();
        idle();
        type(name);
        // The component type is chosen by tapping the TextView whose text is the type name.
        TestSupport.find(dialog().getWindow().getDecorView(), TextView.class, type).performClick();
        ok();
    }

    /** Taps the component, then Edit properties, the property at index property, and saves value. */
    private static void edit(View component, int property, String value) {
        component.performClick();
        idle();
        pick(0);
        pick(property);
        // Index 1 is the image, chosen by tapping its name rather than typing it.
        if (property == 1)
            TestSupport.find(dialog().getWindow().getDecorView(), TextView.class, value).performClick();
        else
            type(value);
        ok();
    }

    private static LinkedTreeMap component(int i) {
        return ProjectActivity.getUIComponents("MainScreen").get(i);
    }

    private static ListView offerEvents(EventPage page) {
        page.getView().findViewById(R.id.fab_add_event).performClick();
        idle();
        return (ListView) shadowOf(dialog()).getView();
    }

    private static List<LinkedTreeMap> offerList(ListView list) {
        List<LinkedTreeMap> events = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            events.add((LinkedTreeMap) list.getItemAtPosition(i));
        return events;
    }

    private static View row(ListView list, int i) {
        // Passing no row to reuse makes the adapter build a fresh row each time.
        return list.getAdapter().getView(i, null, list);
    }

    private static List<Object> names(List<LinkedTreeMap> events) {
        List<Object> names = new ArrayList<>();
        for (LinkedTreeMap event : events)
            names.add(event.get("eventName"));
        return names;
    }

    /** An event's logic as LogicEditorActivity stores it: repeat 3 holding stop. */
    private static ArrayList<LinkedTreeMap> blocks() {
        LinkedTreeMap stop = new LinkedTreeMap();
        stop.put("blockCategory", "Control");
        stop.put("blockType", "Final");
        stop.put("blockName", "stop");
        LinkedTreeMap repeat = new LinkedTreeMap();
        repeat.put("blockCategory", "Control");
        repeat.put("blockType", "Normal");
        repeat.put("blockName", "repeat");
        repeat.put("obj1", "3");
        repeat.put("obj2", new ArrayList<>(Collections.singletonList(stop)));
        return new ArrayList<>(Collections.singletonList(repeat));
    }

    /** Adds pic.png through "manage images"; the gallery pick is answered as the host does. */
    private static void addImage(ProjectActivity pa) throws Exception {
        Uri picked = Uri.parse("content://media/external/images/media/1");
        // Registers Gallery under the authority "media", so the picked content Uri resolves to it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        menu(pa, R.id.manage_images_item);
        ImageManagerActivity images = Robolectric.buildActivity(ImageManagerActivity.class,
                shadowOf(pa).getNextStartedActivity()).setup().get();
        // The PNG's bytes are registered as the stream the resolver returns for the picked Uri.
        shadowOf(images.getContentResolver()).registerInputStream(picked, new FileInputStream(PNG));
        images.findViewById(R.id.fab_add_image).performClick();
        ImageManagerActivity.ivImage.performClick();
        // Answers the pick intent the image view started with RESULT_OK and the content Uri.
        shadowOf(images).receiveResult(shadowOf(images).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        idle();
        type("pic");
        positive().performClick();
        images.finish();
        idle();
    }

    /** Adds a picked sound file through "manage sounds"; ShadowMediaPlayer knows it, as the phone's media service would. */
    private static void addSound(ProjectActivity pa, File file) {
        // The file's media info is registered before the pick, so the shadow player has it when
        // the sound manager reads the picked file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(pa, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        menu(pa, R.id.manage_sounds_item);
        SoundManagerActivity sounds = Robolectric.buildActivity(SoundManagerActivity.class,
                shadowOf(pa).getNextStartedActivity()).setup().get();
        sounds.findViewById(R.id.fab_add_sound).performClick();
        SoundManagerActivity.ivSoundThumbnail.performClick();
        shadowOf(sounds).receiveResult(shadowOf(sounds).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        idle();
        // No name is typed, so the sound keeps the name the manager fills in from the file,
        // boom.ogg in the first test.
        positive().performClick();
        sounds.finish();
        idle();
    }
}

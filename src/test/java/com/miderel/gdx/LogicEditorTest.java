/*
 * Drives the logic editor as a user would, from a new project's first event, and checks its block
 * palette, the add and remove dialogs for variables, lists and components, and drag and drop of
 * blocks. Each test calls open(). On its first call open() creates a project through
 * LauncherTest.launch() and keeps it in the field, so a later call reopens the editor on the same
 * event. Views are reached through LogicEditorActivity's static fields. Drags are played by
 * long-pressing a block and then sending the window the four drag events a system drag delivers.
 * Saving happens on back, and the test reads the result from ProjectActivity.getEvent as maps.
 */
package com.miderel.gdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.miderel.gdx.activities.LogicEditorActivity;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.utils.BlockUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 12: the logic editor opened from the Event tab. */
@RunWith(RobolectricTestRunner.class)
public class LogicEditorTest {

    /**
     * JUnit makes a new instance for each test, so this is null when each test starts and is set
     * by its first open().
     */
    private ProjectActivity project;
    private LogicEditorActivity editor;

    @Before
    public void freshStorage() {
        // Runs before each test, so no test sees projects left behind by another.
        TestSupport.resetStorage();
    }

    @Test
    public void tappingEventOpensEditorWithTitleAndPalette() throws Exception {
        open();
        // The title joins the event's name and its label with " : ".
        assertEquals("create : On screen create", editor.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Add variable", "Remove variable"), palette());
        category(1);
        assertEquals(Arrays.asList("Add list", "Remove list"), palette());
        category(2);
        assertEquals(Arrays.asList("repeat", "forever", "stop", "if", "ifelse"), palette());
        // Control blocks must have been measured and laid out with a nonzero size, because drag()
        // drops at a target's centre, which it works out from the target's width and height.
        for (int i = 0; i < LogicEditorActivity.blockContainer.getChildCount(); i++) {
            View shown = LogicEditorActivity.blockContainer.getChildAt(i);
            assertTrue(shown.getWidth() > 0 && shown.getHeight() > 0);
        }
        category(3);
        // Long palettes are checked by count, first and last entry: here 29 blocks from "true" to
        // "addSourceDirectly".
        assertEquals(Arrays.asList(29, "true", "addSourceDirectly"), ends(palette()));
        category(4);
        assertEquals(Arrays.asList(16, "Add component", "isBackPressed"), ends(palette()));
    }

    @Test
    public void addAndRemoveVariableListComponentRefreshPalette() throws Exception {
        open();
        Dialog d = tap("Add variable");
        // A name that starts with a digit leaves Add disabled, and a plain name enables it.
        assertFalse(typeName(d, "2score"));
        assertTrue(typeName(d, "score"));
        choose(d, "Number");
        assertEquals(Arrays.asList("Add variable", "Remove variable", "score", "numberSetTo", "numberIncreaseOne",
                "numberDecreaseOne"), palette());

        category(1);
        d = tap("Add list");
        // "score" is already taken by the variable, so a list cannot use it. Variables, lists and
        // components share one set of names, as the refused "items" shows again below.
        assertFalse(typeName(d, "score"));
        assertTrue(typeName(d, "items"));
        // A null item matches no radio button, so the list is added with whatever type the dialog
        // has checked already.
        choose(d, null);
        assertEquals(Arrays.asList("Add list", "Remove list", "listRectangleAdd", "listRectangleInsert",
                "listRectangleGet", "listDelete", "listLength", "listClear"), palette());

        category(4);
        d = tap("Add component");
        assertFalse(typeName(d, "items"));
        assertTrue(typeName(d, "hero"));
        choose(d, "Actor");
        assertTrue(palette().containsAll(Arrays.asList("actorCreate", "actorWhenClicked")));
        choose(tap("Remove component"), "hero");
        assertFalse(palette().contains("actorCreate"));
        // Removing the component also empties the screen's stored component list, not just the
        // palette.
        assertTrue(ProjectActivity.getComponents("MainScreen").isEmpty());

        category(1);
        choose(tap("Remove list"), "items");
        assertEquals(Arrays.asList("Add list", "Remove list"), palette());
        category(0);
        choose(tap("Remove variable"), "score");
        assertEquals(Arrays.asList("Add variable", "Remove variable"), palette());
    }

    @Test
    public void droppedBlocksAreSavedOnBackAndRebuiltOnReopen() throws Exception {
        open();
        // Types "score" (which must enable Add), checks Number and confirms, so the numberSetTo
        // block below can refer to a variable.
        choose(tap("Add variable"), "Number", "score");
        // Child 0 of logicLayout is the event's root block. Blocks dropped onto it are appended as
        // later children, so the first one dropped is child 1.
        Block main = (Block) LogicEditorActivity.logicLayout.getChildAt(0);

        category(2);
        drag(paletteBlock("repeat"), main);
        Block repeat = (Block) LogicEditorActivity.logicLayout.getChildAt(1);
        // Slot index i of getObjects() is saved as obj(i+1). For ifelse, slot 1 holds numberSetTo
        // and becomes obj2, and slot 2 holds stop and becomes obj3, as the expected string below
        // shows.
        drag(paletteBlock("ifelse"), body(repeat, 1));
        Block ifelse = (Block) body(repeat, 1).getChildAt(0);
        drag(paletteBlock("stop"), body(ifelse, 2));
        category(0);
        drag(paletteBlock("numberSetTo"), body(ifelse, 1));
        Block set = (Block) body(ifelse, 1).getChildAt(0);
        ((View) ((View) set.getObjects().get(0)).getParent().getParent()).performClick();
        choose((Dialog) ShadowDialog.getLatestDialog(), "score");
        ((View) ((View) set.getObjects().get(1)).getParent()).performClick();
        // The second slot opens a dialog with no radio choice. "5" is typed there and saved as
        // obj2.
        choose((Dialog) ShadowDialog.getLatestDialog(), null, "5");

        // A placed block dropped where nothing takes it goes back; dropped on the bin it is gone.
        category(2);
        drag(paletteBlock("forever"), main);
        Block forever = (Block) LogicEditorActivity.logicLayout.getChildAt(1);
        assertEquals("forever", forever.getBlockName());
        // The category list does not take blocks, so forever returns to its place as child 1.
        drag(forever, LogicEditorActivity.lvBlockCategories);
        assertEquals(forever, LogicEditorActivity.logicLayout.getChildAt(1));
        drag(forever, LogicEditorActivity.iconDelete);
        assertNull(forever.getParent());
        // Only the root block and repeat are left.
        assertEquals(2, LogicEditorActivity.logicLayout.getChildCount());

        // Back both finishes the editor and writes the blocks into the event's "logic" entry.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        ArrayList<LinkedTreeMap> logic = (ArrayList<LinkedTreeMap>) ProjectActivity.getEvent("MainScreen", "create").get("logic");
        // Only blocks under the root are stored. A slot left empty is saved as an empty obj1, and
        // the Final block stop is saved with no obj keys.
        assertEquals("[{blockCategory=Control, blockType=Normal, blockName=repeat, obj1=, obj2=[{blockCategory=Control, "
                + "blockType=Normal, blockName=ifelse, obj1=, obj2=[{blockCategory=Variable, blockType=Normal, "
                + "blockName=numberSetTo, obj1=score, obj2=5}], obj3=[{blockCategory=Control, blockType=Final, "
                + "blockName=stop}]}]}]", logic.toString());

        // Reopening rebuilds the blocks from the stored list, and turning them back into maps must
        // give the same list.
        open();
        assertEquals(2, LogicEditorActivity.logicLayout.getChildCount());
        assertEquals(logic, BlockUtil.blocksToList(LogicEditorActivity.logicLayout));
    }

    @Test
    public void listNamedLikeABlockIsRebuiltAsTheList() throws Exception {
        open();
        category(1);
        // A Rectangle list named "length" shares its name with a block name, and the rebuild must
        // still give the list.
        choose(tap("Add list"), "Rectangle", "length");
        drag(paletteBlock("listRectangleAdd"), LogicEditorActivity.logicLayout.getChildAt(0));
        Block add = (Block) LogicEditorActivity.logicLayout.getChildAt(1);
        category(0);
        // The grandparent of the second slot's view is where a value block is dropped.
        drag(paletteBlock("length"), (View) ((View) add.getObjects().get(1)).getParent().getParent());

        editor.onBackPressed();
        ArrayList<LinkedTreeMap> logic = (ArrayList<LinkedTreeMap>) ProjectActivity.getEvent("MainScreen", "create").get("logic");
        // A single value slot stores one map and not a list. The list's own block is saved with
        // blockType "List Rectangle".
        assertEquals("[{blockCategory=List, blockType=Normal, blockName=listRectangleAdd, obj1=, obj2={blockCategory=List, "
                + "blockType=List Rectangle, blockName=length}}]", logic.toString());
        open();
        assertEquals(logic, BlockUtil.blocksToList(LogicEditorActivity.logicLayout));
    }

    /** Makes a project (first call) and taps its first event, opening the editor as started. */
    private void open() throws Exception {
        // Only the first call creates the project; later calls reuse it to reopen the editor.
        if (project == null) {
            project = TestSupport.createProject(LauncherTest.launch(), null);
            // The project's event page fills its events in the background, so the test waits until
            // they are set before tapping a row.
            waitFor(() -> ProjectActivity.adapter.eventPage.events != null);
        }
        ShadowLooper.idleMainLooper();
        // Row 0 is the first event, create.
        ProjectActivity.adapter.eventPage.lvEvents.getChildAt(0).performClick();
        Intent started = shadowOf(project).getNextStartedActivity();
        assertEquals(LogicEditorActivity.class.getName(), started.getComponent().getClassName());
        editor = Robolectric.buildActivity(LogicEditorActivity.class, started).setup().get();
        // Waits until the most recent dialog is no longer showing before any test touches the
        // editor.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of a 5 ms sleep, at least about 2 seconds. Sleeping lets background
        // threads run, and idling runs what they posted to the main thread.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        // Moves the main looper's clock 500 ms ahead and runs the delayed tasks that fall due.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static void category(int position) {
        // The position doubles as the row id. The child view at that position is passed as the
        // clicked view.
        LogicEditorActivity.lvBlockCategories.performItemClick(
                LogicEditorActivity.lvBlockCategories.getChildAt(position), position, position);
        idle();
    }

    private static List<Object> ends(List<String> names) {
        // For example, 29 names give [29, "true", "addSourceDirectly"]. The list must not be
        // empty.
        return Arrays.asList(names.size(), names.get(0), names.get(names.size() - 1));
    }

    /** Block names and button texts shown in the palette. */
    private static List<String> palette() {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < LogicEditorActivity.blockContainer.getChildCount(); i++) {
            View v = LogicEditorActivity.blockContainer.getChildAt(i);
            // Children that are not blocks are taken to be TextViews, such as "Add variable".
            shown.add(v instanceof Block ? ((Block) v).getBlockName() : ((TextView) v).getText().toString());
        }
        return shown;
    }

    private static Block paletteBlock(String name) {
        // The name must be in the palette of the category now shown.
        return (Block) LogicEditorActivity.blockContainer.getChildAt(palette().indexOf(name));
    }

    /** The nested container at the block's slot index. */
    private static ViewGroup body(Block block, int slot) {
        // Slot 1 of repeat is its body, and slots 1 and 2 of ifelse are its two branches.
        return (ViewGroup) block.getObjects().get(slot);
    }

    private static Dialog tap(String paletteText) {
        LogicEditorActivity.blockContainer.getChildAt(palette().indexOf(paletteText)).performClick();
        idle();
        // Returns whichever dialog was shown last, taken to be the one the tap opened.
        return ShadowDialog.getLatestDialog();
    }

    /** Types a name and tells whether the dialog's Add button is enabled. */
    private static boolean typeName(Dialog d, String name) {
        // Uses the first EditText found depth-first in the dialog's views.
        views(d.getWindow().getDecorView(), EditText.class).get(0).setText(name);
        return ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled();
    }

    /** Checks the named item (if any), types the name (if any) and presses the dialog's positive button. */
    private static void choose(Dialog d, String item, String... name) {
        // When a name is given it is typed first, and it must enable the positive button.
        if (name.length > 0)
            assertTrue(typeName(d, name[0]));
        // Clicks each radio button whose text equals item. A null item clicks none.
        for (RadioButton radio : views(d.getWindow().getDecorView(), RadioButton.class))
            if (radio.getText().toString().equals(item))
                radio.performClick();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Long-presses the block (the app starts the drag) and then acts as the system: its window gets
     * started, a location and a drop at the target's centre, and ended, through the window's own
     * drag dispatch, which hands each view the local state the app gave startDrag.
     */
    private static void drag(Block block, View target) throws Exception {
        // The long click must report that it was handled, because that is where the app starts the
        // drag.
        assertTrue(block.performLongClick());
        idle();
        // getViewRootImpl and dispatchDragEvent are hidden framework methods, so they are called
        // by reflection.
        Object root = View.class.getMethod("getViewRootImpl").invoke(target.getRootView());
        java.lang.reflect.Method dispatch = root.getClass().getMethod("dispatchDragEvent", DragEvent.class);
        int[] at = new int[2];
        // The editor is scrolled to bring the target out from behind the block panel, as a user does.
        target.getLocationInWindow(at);
        ((View) LogicEditorActivity.logicLayout.getParent().getParent()).scrollBy(0, at[1] - 100);
        target.getLocationInWindow(at);
        // Drops at the target's centre: a 200 by 40 target at (20, 100) gives (120, 120).
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        // Events go in the order a system drag delivers them, and ENDED comes last, so views that
        // saw STARTED can reset.
        int[] actions = {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP,
                DragEvent.ACTION_DRAG_ENDED};
        for (int action : actions) {
            dispatch.invoke(root, DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).build());
            // Running posted work after each event lets the app's handling of one event finish
            // before the next arrives.
            ShadowLooper.idleMainLooper();
        }
        idle();
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root comes before its children, so the results follow the layout order depth-first.
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return found;
    }
}

/*
 * Checks the generated source two ways: through the project menu, which opens SourceViewerActivity
 * with a spinner of each screen's Java file then the manifest and a WebView showing the chosen
 * one, and by calling SourceViewerActivity.getScreenCode on hand-set editor data. A third test
 * turns a nested block map into Block views with BlockUtil and back. The tests share
 * ProjectActivity's static project and maps, so each one builds a project through the UI or sets
 * them itself, after storage is wiped.
 */
package com.miderel.gdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.internal.LinkedTreeMap;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.activities.SourceViewerActivity;
import com.miderel.gdx.custom.CustomDialog;
import com.miderel.gdx.utils.BlockUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 15: the generated source shown from the project menu, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SourceViewerTest {

    /**
     * A read of score with no obj entries; as greaterThan's left operand it is written as plain
     * score. One instance is shared by every nestedLogic call.
     */
    private static final LinkedTreeMap SCORE = block("Variable", "Number", "score");

    @Before
    public void freshStorage() {
        // Wipes the app folder and remakes the projects folder, so projects left by an earlier
        // test don't show up here.
        TestSupport.resetStorage();
    }

    @Test
    public void showSourceCodeListsScreensAndManifestAndShowsChosenCode() throws Exception {
        ProjectActivity pa = TestSupport.createProject(LauncherTest.launch(), null);
        // Up to 400 rounds of a 5 ms sleep and a run of posted main-thread tasks, about 2 s, until
        // the event page has its events; the edits below assume them loaded.
        for (int i = 0; i < 400 && ProjectActivity.adapter.eventPage.events == null; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        ProjectActivity.addVariable(ProjectActivity.newVariable("Number", "score"));
        ProjectActivity.addComponent(ProjectActivity.newComponent("BitmapFont", "font"));
        ProjectActivity.getEvent("MainScreen", "create").put("logic", list(block("Variable", "Normal", "numberSetTo", "score", "5")));
        LinkedTreeMap render = ProjectActivity.newEvent("render");
        render.put("logic", list(block("Variable", "Normal", "numberIncreaseOne", "score")));
        ProjectActivity.addEvent(render);
        shadowOf(pa).clickMenuItem(R.id.create_screen_item);
        Dialog create = ShadowDialog.getLatestDialog();
        editText(create.getWindow().getDecorView()).setText("Level_2");
        ((CustomDialog) create).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        shadowOf(pa).clickMenuItem(R.id.show_source_code_item);
        Intent started = shadowOf(pa).getNextStartedActivity();
        assertEquals(SourceViewerActivity.class.getName(), started.getComponent().getClassName());
        SourceViewerActivity viewer = Robolectric.buildActivity(SourceViewerActivity.class, started).setup().get();
        Spinner spinner = viewer.findViewById(R.id.spn_codefiles);
        ArrayList<String> files = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++)
            files.add(spinner.getItemAtPosition(i).toString());
        // Screens come in the order they were made, with the manifest last, so positions 0, 1 and
        // 2 below are MainScreen, Level_2 and the manifest.
        assertEquals(Arrays.asList("MainScreen.java", "Level_2.java", "AndroidManifest.xml"), files);

        String main = shown(viewer, spinner, 0);
        // score, a Number, becomes a double; variables come before components, the font is built
        // before the create logic runs, and render becomes an override that calls super.render
        // first.
        assertTrue(main.contains("public class MainScreen extends AbstractScreen\n{\n"
                + "    private double score;\n    private BitmapFont font;\n\n"
                + "    public MainScreen(Game _game) {\n        super(_game);\n        font = new BitmapFont();\n"
                + "        score = 5;\n    }\n\n    @Override\n"
                + "    public void render(float _deltaTime) {\n        super.render(_deltaTime);\n        score++;\n    }\n}"));
        // A screen with nothing in it still gets a constructor that only calls super.
        assertTrue(shown(viewer, spinner, 1).contains("public class Level_2 extends AbstractScreen\n{\n"
                + "    public Level_2(Game _game) {\n        super(_game);\n    }\n}"));
        assertTrue(shown(viewer, spinner, 2).contains("package=\"" + ProjectActivity.project.getPackageName() + "\""));
    }

    @Test
    public void generatorWritesNestedSetIfElseAndRepeatBlocks() {
        // No UI here: the project and the editor maps are set straight on ProjectActivity, and
        // getScreenCode reads them.
        ProjectActivity.project = new Project();
        ProjectActivity.project.setPackageName("com.example.game");
        TestSupport.emptyProjectData();
        ProjectActivity.addVariable(ProjectActivity.newVariable("Number", "score"));
        ProjectActivity.getEvent("MainScreen", "create").put("logic", nestedLogic());
        LinkedTreeMap dispose = ProjectActivity.newEvent("dispose");
        // A repeat with an empty count around an if with no condition, then an actorWhenClicked
        // with no actor holding a stop.
        dispose.put("logic", list(block("Control", "Normal", "repeat", "", list(block("Control", "Normal", "if", "",
                list(block("Variable", "Normal", "numberDecreaseOne", "score"))))),
                block("Component", "Normal", "actorWhenClicked", "", list(block("Control", "Final", "stop")))));
        ProjectActivity.addEvent(dispose);

        String code = SourceViewerActivity.getScreenCode("MainScreen");
        assertTrue(code, code.startsWith("package com.example.game;\n"));
        assertTrue(code, code.contains("import java.text.DecimalFormat;\n"));
        // From nestedLogic: 2.5 becomes 2.5d, loop counters are numbered from 1 as the loops open,
        // the ifelse condition is score > 2, and the stop in the else becomes break.
        assertTrue(code, code.contains("    public MainScreen(Game _game) {\n        super(_game);\n"
                + "        score = 2.5d;\n"
                + "        for(int _repeat1 = 0; _repeat1 < (int)3; _repeat1++) {\n"
                + "            if(score > 2) {\n"
                + "                for(int _repeat2 = 0; _repeat2 < (int)2; _repeat2++) {\n"
                + "                    score++;\n"
                + "                }\n"
                + "            } else {\n"
                + "                break;\n"
                + "            }\n"
                + "        }\n    }\n"));
        // The loop counter restarts per method; empty slots give 0 and true, and a click listener
        // on no actor gives no code.
        assertTrue(code, code.contains("    public void dispose() {\n        super.dispose();\n"
                + "        for(int _repeat1 = 0; _repeat1 < (int)0; _repeat1++) {\n"
                + "            if(true) {\n                score--;\n            }\n        }\n    }\n}"));
        assertFalse(code.contains("render("));
    }

    @Test
    public void nestedBlocksSurviveTheMapRoundTrip() {
        LinkedTreeMap repeat = nestedLogic().get(1);
        Block block = BlockUtil.mapToBlock(RuntimeEnvironment.getApplication(), repeat);
        // Object 1 of the built repeat is its body, a ViewGroup whose first child is the ifelse;
        // the ifelse holds its condition at 0 and its else body at 2.
        Block ifelse = (Block) ((ViewGroup) block.getObjects().get(1)).getChildAt(0);
        assertEquals("greaterThan", ((Block) ifelse.getObjects().get(0)).getBlockName());
        assertEquals("stop", ((Block) ((ViewGroup) ifelse.getObjects().get(2)).getChildAt(0)).getBlockName());
        // blockToMap must return an equal map, for the Block and for its clone alike.
        assertEquals(repeat, BlockUtil.blockToMap(block));
        assertEquals(repeat, BlockUtil.blockToMap(block.clone()));
    }

    /** set score to 2.5; repeat 3 { if score > 2 { repeat 2 { score++ } } else { stop } } */
    private static ArrayList<LinkedTreeMap> nestedLogic() {
        // New maps on each call, so tests don't share them; only SCORE is shared.
        return list(block("Variable", "Normal", "numberSetTo", "score", "2.5"),
                block("Control", "Normal", "repeat", "3", list(
                        block("Control", "Normal", "ifelse", block("Operator", "Boolean", "greaterThan", SCORE, "2"),
                                list(block("Control", "Normal", "repeat", "2",
                                        list(block("Variable", "Normal", "numberIncreaseOne", "score")))),
                                list(block("Control", "Final", "stop"))))));
    }

    /** A block map as the editor saves it: header, then obj1, obj2... */
    private static LinkedTreeMap block(String category, String type, String name, Object... objects) {
        // block("Variable", "Normal", "numberSetTo", "score", "5") gives the three header keys,
        // then obj1 = score and obj2 = 5; an object may be text, a block map or a list of block
        // maps.
        LinkedTreeMap map = new LinkedTreeMap();
        map.put("blockCategory", category);
        map.put("blockType", type);
        map.put("blockName", name);
        for (int i = 0; i < objects.length; i++)
            map.put("obj" + (i + 1), objects[i]);
        return map;
    }

    private static ArrayList<LinkedTreeMap> list(LinkedTreeMap... maps) {
        // A resizable copy, unlike the fixed-size Arrays.asList view.
        return new ArrayList<>(Arrays.asList(maps));
    }

    private static EditText editText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (editText(((ViewGroup) view).getChildAt(i)) != null)
                return editText(((ViewGroup) view).getChildAt(i));
        return null;
    }

    /** Chooses a spinner entry and returns the code the code view then shows. */
    private static String shown(SourceViewerActivity viewer, Spinner spinner, int position) {
        spinner.setSelection(position);
        // Gives the viewer 100 ms of main-looper time to handle the selection and load the
        // WebView.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        String html = shadowOf((WebView) viewer.findViewById(R.id.codeview)).getLastLoadDataWithBaseURL().data;
        // Takes the text between the first <pre>, 5 characters long, and the last </pre>, and
        // unescapes it with &amp; last, so an escaped &amp;lt; comes back as &lt; rather than <.
        return html.substring(html.indexOf("<pre>") + 5, html.lastIndexOf("</pre>")).replace("&lt;", "<")
                .replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }
}

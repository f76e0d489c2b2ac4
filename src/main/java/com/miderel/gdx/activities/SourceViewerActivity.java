/*
 * Turns the open project's block data into generated source text and shows it in a read-only,
 * zoomable code viewer. onCreate wires a CodeView to a Spinner whose entries come from getCodes:
 * one Java class per screen key in ProjectActivity.eventsMap, then a manifest, each wrapped in a
 * CodeFile whose name labels the entry. getScreenCode builds a screen class from that screen's
 * variables, lists and components, then emits a constructor and lifecycle overrides whose bodies
 * come from blocksMapToCode. That method walks each statement block through blockMapToCode, while
 * the boolean, number and string helpers render value slots through the expression overload of
 * blockMapToCode and fall back to literals. The static repeatCount is shared by these recursive
 * calls, and is reset at the start of each event so loop variables are numbered per generated
 * method.
 */
package com.miderel.gdx.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.google.gson.internal.LinkedTreeMap;
import com.miderel.gdx.R;
import com.miderel.gdx.utils.BlockUtil;
import com.miderel.gdx.utils.GdxUtil;

import java.util.ArrayList;

import thereisnospon.codeview.CodeView;
import thereisnospon.codeview.CodeViewTheme;

public class SourceViewerActivity extends AppCompatActivity {
    
    /**
     * Static so the anonymous selection listener can reach it; it is assigned in onCreate before
     * the adapter is set, and a selection can only be reported after that.
     */
    private static CodeView codeView;
    /**
     * Lists one CodeFile per generated file; each entry's label comes from CodeFile.toString,
     * which returns the file name.
     */
    private static Spinner spnCodeFiles;
    /**
     * Rebuilt from getCodes on every onCreate, so the list reflects the project data at the moment
     * the activity is created, not later edits.
     */
    private static SpinnerAdapter spnAdapter;
    
    /**
     * Suffix for generated loop variables (_repeat1, _repeat2, ...). The top-level blocksMapToCode
     * resets it to 0 for each event, and each repeat block, nested or not, increments it first.
     * Example: two loops in a row give _repeat1 and _repeat2, and a loop inside the second one
     * gives _repeat3, so names never clash within one method.
     */
    private static int repeatCount;
    
    /**
     * Inflates the viewer layout and sets up the code view before the spinner is filled. The
     * listener object is created first but attached only after codeView has been assigned, so a
     * selection callback always finds the view ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.source_viewer);
        
        AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
            // Casts the selected item to CodeFile, which holds because the adapter is built from
            // getCodes' list alone. The spinner also reports its initial selection once the
            // adapter is set, which is how the first file appears without user action.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                
                CodeFile codeFile = (CodeFile) parent.getItemAtPosition(position);
                codeView.showCode(codeFile.getCode());
            }
            
            // Left empty, so the view keeps showing whatever code it last displayed.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        
        codeView = (CodeView) findViewById(R.id.codeview);
        // The IDEA highlighting theme has to be set before any code is shown.
        codeView.setTheme(CodeViewTheme.IDEA);
        
        // Pinch zoom is enabled, but the on-screen zoom buttons are hidden. A wide viewport with
        // overview mode lets long generated lines lay out wider than the screen instead of
        // wrapping.
        codeView.getSettings().setBuiltInZoomControls(true);
        codeView.getSettings().setDisplayZoomControls(false);
        codeView.getSettings().setSupportZoom(true);
        codeView.getSettings().setLoadWithOverviewMode(true);
        codeView.getSettings().setUseWideViewPort(true);
        // The initial scale is given in percent, so the code opens at 125% rather than the
        // zoomed-out overview size.
        codeView.setInitialScale(125);
        
        spnCodeFiles = (Spinner) findViewById(R.id.spn_codefiles);
        spnCodeFiles.setOnItemSelectedListener(itemSelectedListener);
        // Uses the platform dropdown item layout; ArrayAdapter labels each row with the item's
        // toString, which is the CodeFile name.
        spnAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getCodes());
        spnCodeFiles.setAdapter(spnAdapter);
    }
    
    /**
     * The toolbar's home/up button behaves like the back button. Any other menu id returns false
     * so other handlers may take it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
                
            default:
                return false;
        }
    }
    
    /**
     * Returns the ArrayList of Code File objects within the project.
     *
     * @return The ArrayList of CodeFile objects.
     */
    public ArrayList<CodeFile> getCodes()
    {
        // Entries follow the key iteration order of ProjectActivity.eventsMap, with the manifest
        // appended last. Example: keys MainScreen and GameScreen give MainScreen.java,
        // GameScreen.java, AndroidManifest.xml. The strings and styles generators are not part of
        // this list.
        ArrayList<CodeFile> codeFiles = new ArrayList<>();
        
        // Each key is a screen name and becomes both the file name stem and the generated class
        // name. The name must therefore be a valid Java identifier for the output to compile.
        for(String screenName : ProjectActivity.eventsMap.keySet()) {
            
            codeFiles.add(new CodeFile(screenName + ".java", getScreenCode(screenName)));
        }
        
        // CodeFile is an inner class and needs an enclosing activity, which is why this method is
        // an instance method while the generators it calls are static.
        codeFiles.add(new CodeFile("AndroidManifest.xml", getManifestCode()));
        
        return codeFiles;
    }
    
    /**
     * Returns the code for the respective screen.
     *
     * @param screenName The name of the screen.
     * @return The generated code for the respective screen.
     */
    public static String getScreenCode(String screenName)
    {
        // The five lists are read from ProjectActivity by screen name. The loops below call
        // toString on the map values for variableType, variableName, listType, listName,
        // componentType and componentName, so every map must carry those keys.
        ArrayList<LinkedTreeMap> uiComponents = ProjectActivity.getUIComponents(screenName);
        ArrayList<LinkedTreeMap> eventComponents = ProjectActivity.getEvents(screenName);
        ArrayList<LinkedTreeMap> variableComponents = ProjectActivity.getVariables(screenName);
        ArrayList<LinkedTreeMap> listComponents = ProjectActivity.getLists(screenName);
        ArrayList<LinkedTreeMap> screenComponents = ProjectActivity.getComponents(screenName);
        
        // Collects the whole class in this order: package, imports, class header, fields,
        // constructor, lifecycle overrides, closing brace. Fields are built in a separate buffer
        // so a blank separator line can be added only when at least one field exists.
        StringBuilder fileCode = new StringBuilder();
        
        // Package declaration and imports:
        fileCode.append("package " + ProjectActivity.project.getPackageName() + ";\n");
        // The wildcard imports supply the library types the generated code names. Gdx, Game and
        // Input come from the root package, GL20 and OrthographicCamera from graphics, SpriteBatch
        // and BitmapFont from g2d, Stage and InputEvent from scene2d, ClickListener from
        // scene2d.utils, Rectangle from math, Sound from audio, ArrayList from java.util and
        // DecimalFormat from java.text.
        fileCode.append("\nimport com.badlogic.gdx.*;\n");
        fileCode.append("import com.badlogic.gdx.math.*;\n");
        fileCode.append("import com.badlogic.gdx.audio.*;\n");
        fileCode.append("import com.badlogic.gdx.graphics.*;\n");
        fileCode.append("import com.badlogic.gdx.graphics.g2d.*;\n");
        fileCode.append("import com.badlogic.gdx.scenes.scene2d.*;\n");
        fileCode.append("import com.badlogic.gdx.scenes.scene2d.utils.*;\n");
        fileCode.append("import java.util.*;\n");
        fileCode.append("import java.text.DecimalFormat;\n");
        
        // Specifying the class name and which class it extends:
        fileCode.append("\npublic class " + screenName + " extends AbstractScreen\n{\n");
        
        // Declaring global variables:
        StringBuilder variableBuilder = new StringBuilder();
        
        // User variables become private fields. "Boolean" maps to boolean, "Number" maps to
        // double, and any other type name is used as written. Example: variableType Number with
        // name score gives "private double score;", and Rectangle stays "private Rectangle
        // hitBox;".
        for(LinkedTreeMap variable : variableComponents) {
            
            String variableType = variable.get("variableType").toString();
            String variableName = variable.get("variableName").toString();
            
            variableBuilder.append(GdxUtil.getSpaces(4) + "private " +
                                           ("Boolean".equals(variableType) ? "boolean" :
                                                    ("Number".equals(variableType) ? "double" : variableType)) +
                                           " " + variableName + ";\n");
        }
        
        // The element type is the list type with every "List " substring removed. Example:
        // listType "List Rectangle" with name walls gives "private ArrayList<Rectangle> walls;".
        for(LinkedTreeMap listComponent : listComponents) {
            
            String listType = listComponent.get("listType").toString();
            String listName = listComponent.get("listName").toString();
            
            variableBuilder.append(GdxUtil.getSpaces(4) + "private ArrayList<" + listType.replace("List ", "") +
                                           "> " + listName + ";\n");
        }
        
        // A camera field is declared whenever the screen has any UI component. The batch and stage
        // fields are declared only when containsContainerNameInList reports those names. The same
        // checks guard their construction, render calls and disposal further down, so a change
        // here must be mirrored there.
        if(!uiComponents.isEmpty()) {
            
            // Declaring global library variables:
            variableBuilder.append(GdxUtil.getSpaces(4) + "private OrthographicCamera _mainCamera;\n");
            
            if(ProjectActivity.containsContainerNameInList(uiComponents, "batch")) {
                
                variableBuilder.append(GdxUtil.getSpaces(4) + "private SpriteBatch _mainBatch;\n");
            }
            
            if(ProjectActivity.containsContainerNameInList(uiComponents, "stage")) {
                
                variableBuilder.append(GdxUtil.getSpaces(4) + "private Stage _mainStage;\n");
            }
        }
        
        // Texture and Actor get a "Base" prefix, so a Texture named bg becomes "private
        // BaseTexture bg;". This matches the BaseTexture and BaseActor constructors emitted in the
        // constructor; any other component type is declared with its own name.
        for(LinkedTreeMap component : uiComponents) {
            
            String componentType = component.get("componentType").toString();
            String componentName = component.get("componentName").toString();
            
            variableBuilder.append(GdxUtil.getSpaces(4) + "private " +
                                           ("Texture".equals(componentType) || "Actor".equals(componentType) ? "Base" : "") +
                                           componentType + " " + componentName + ";\n");
        }
        
        // Screen components use the same prefix rule as UI components, but only a fixed set of
        // their types is constructed later; the rest start out null.
        for(LinkedTreeMap component : screenComponents) {
            
            String componentType = component.get("componentType").toString();
            String componentName = component.get("componentName").toString();
            
            variableBuilder.append(GdxUtil.getSpaces(4) + "private " +
                                           ("Texture".equals(componentType) || "Actor".equals(componentType) ? "Base" : "") +
                                           componentType + " " + componentName + ";\n");
        }
        
        // An empty string here means the screen has no variables, lists or components, and the
        // blank separator line is then omitted.
        String variableCode = variableBuilder.toString();
        if(!variableCode.isEmpty()) {
            fileCode.append(variableCode + "\n");
        }
        
        // Generating the constructor code:
        fileCode.append(GdxUtil.getSpaces(4) + "public " + screenName + "(Game _game) {\n");
        // super(_game) is the first constructor statement, as Java requires. After it come
        // Rectangle variables, lists, camera/batch/stage, UI and screen components, and finally
        // the blocks of the first entry of eventComponents. That list must not be empty, because
        // get(0) on an empty ArrayList throws IndexOutOfBoundsException.
        fileCode.append(GdxUtil.getSpaces(8) + "super(_game);\n");
        
        // Initializing the variables:
        
        for(LinkedTreeMap variable : variableComponents) {
            
            String variableType = variable.get("variableType").toString();
            String variableName = variable.get("variableName").toString();
            
            // Only Rectangle variables are instantiated here. In the generated class, boolean and
            // double fields start at false and 0.0, and other object types stay null until a block
            // assigns them.
            if("Rectangle".equals(variableType)) {
                
                fileCode.append(GdxUtil.getSpaces(8) + variableName + " = new " + variableType + "();\n");
            }
        }
        
        for(LinkedTreeMap listComponent : listComponents) {
            
            String listType = listComponent.get("listType").toString();
            String listName = listComponent.get("listName").toString();
            
            // Each list is created empty in the constructor, so list blocks in any later method
            // can add to it without first creating it.
            fileCode.append(GdxUtil.getSpaces(8) + listName + " = new ArrayList<" + listType.replace("List ", "") +
                                    ">();\n");
        }
        
        if(!uiComponents.isEmpty()) {
            
            fileCode.append(GdxUtil.getSpaces(8) + "_mainCamera = new OrthographicCamera();\n");
            
            if(ProjectActivity.containsContainerNameInList(uiComponents, "batch")) {
                
                fileCode.append(GdxUtil.getSpaces(8) + "_mainBatch = new SpriteBatch();\n");
            }
            
            if(ProjectActivity.containsContainerNameInList(uiComponents, "stage")) {
                
                fileCode.append(GdxUtil.getSpaces(8) + "_mainStage = new Stage();\n");
                // Points the stage's viewport at _mainCamera, so stage actors and batch-drawn
                // textures share the camera that resize and render keep up to date.
                fileCode.append(GdxUtil.getSpaces(8) + "_mainStage.getViewport().setCamera(_mainCamera);\n");
            }
        }
        
        // Configures each UI component in list order. Textures and Actors are created from an
        // image under images/, and any other component type gets no setup here.
        for(LinkedTreeMap component : uiComponents) {
            
            String componentType = component.get("componentType").toString();
            String componentName = component.get("componentName").toString();
            
            if("Texture".equals(componentType)) {
                
                // The path is "images/" plus the stored file name; for example, imageName
                // player.png gives new BaseTexture("images/player.png").
                String imageName = component.get("imageName").toString();
                fileCode.append(GdxUtil.getSpaces(8) + componentName + " = new BaseTexture(\"images/" +
                                        imageName + "\");\n");
                
                if(component.containsKey("width")) {
                    
                    // The stored value must be a Double, as Gson yields for JSON numbers parsed
                    // into maps, or the cast throws ClassCastException. The value is truncated
                    // toward zero, so 120.7 becomes 120 and -3.9 becomes -3. Each of width,
                    // height, x and y is emitted only when its key exists.
                    int width = (int) (double) component.get("width");
                    fileCode.append(GdxUtil.getSpaces(8) + componentName + ".width = " + width + ";\n");
                }
                
                if(component.containsKey("height")) {
                    
                    int height = (int) (double) component.get("height");
                    fileCode.append(GdxUtil.getSpaces(8) + componentName + ".height = " + height + ";\n");
                }
                
                if(component.containsKey("x")) {
                    
                    int x = (int) (double) component.get("x");
                    fileCode.append(GdxUtil.getSpaces(8) + componentName + ".x = " + x + ";\n");
                }
                
                if(component.containsKey("y")) {
                    
                    int y = (int) (double) component.get("y");
                    fileCode.append(GdxUtil.getSpaces(8) + componentName + ".y = " + y + ";\n");
                }
            }
            
            // Actors use setter calls rather than field writes. Position and size are truncated to
            // int like textures; scale is kept as a double and rotation truncated to int; each is
            // emitted only if its key is present.
            if("Actor".equals(componentType)) {
                
                String imageName = component.get("imageName").toString();
                fileCode.append(GdxUtil.getSpaces(8) + componentName + " = new BaseActor(\"images/" +
                                        imageName + "\");\n");
                
                if(component.containsKey("width")) {
                    
                    int width = (int) (double) component.get("width");
                    fileCode.append(GdxUtil.getSpaces(8) + componentName + ".setWidth(" + width + ");\n");
                }
                
                if(component.containsKey("height")) {
                    
                    int height = (int) (double) component.get("height");
                    fileCode.append(GdxUtil.getSpaces(8) + componentName + ".setHeight(" + height + ");\n");
                }
                
                if(component.containsKey("x")) {
                    
                    int x = (int) (double) component.get("x");
                    fileCode.append(GdxUtil.getSpaces(8) + componentName + ".setX(" + x + ");\n");
                }
                
                if(component.containsKey("y")) {
                    
                    int y = (int) (double) component.get("y");
                    fileCode.append(GdxUtil.getSpaces(8) + componentName + ".setY(" + y + ");\n");
                }
                
                if(component.containsKey("scaleX")) {
                    
                    double scaleX = (double) component.get("scaleX");
                    // A Java double prints as text such as 1.5 or 2.0, which in generated source
                    // is a double literal. The (float) cast is needed because setScaleX takes a
                    // float and Java does not narrow doubles implicitly; for example, 1.5 gives
                    // "hero.setScaleX((float)1.5);".
                    fileCode.append(GdxUtil.getSpaces(8) + componentName + ".setScaleX((float)" + scaleX + ");\n");
                }
                
                if(component.containsKey("scaleY")) {
                    
                    double scaleY = (double) component.get("scaleY");
                    fileCode.append(GdxUtil.getSpaces(8) + componentName + ".setScaleY((float)" + scaleY + ");\n");
                }
                
                if(component.containsKey("rotation")) {
                    
                    int rotation = (int) (double) component.get("rotation");
                    fileCode.append(GdxUtil.getSpaces(8) + componentName + ".setRotation(" + rotation + ");\n");
                }
                
                // Each actor is added to _mainStage in the constructor, after its properties are
                // set, so the stage draws it from the first frame.
                fileCode.append(GdxUtil.getSpaces(8) + "_mainStage.addActor(" + componentName + ");\n");
            }
        }
        
        for(LinkedTreeMap component : screenComponents) {
            
            String componentType = component.get("componentType").toString();
            String componentName = component.get("componentName").toString();
            
            // Only these five types get a no-argument constructor call. Any other screen component
            // type is left null and must be assigned by a creation block such as textureCreate,
            // soundCreate or preferencesCreate.
            if("OrthographicCamera".equals(componentType) || "SpriteBatch".equals(componentType) || "Stage".equals(componentType)
                    || "BitmapFont".equals(componentType) || "Joystick".equals(componentType)) {
                
                fileCode.append(GdxUtil.getSpaces(8) + componentName + " = new " + componentType + "();\n");
            }
        }
        
        // Adding the blocks of the first event into the constructor:
        fileCode.append(blocksMapToCode(eventComponents.get(0), screenName, 8));
        // Closes the constructor at four spaces of indentation, after its body blocks were emitted
        // at eight.
        fileCode.append(GdxUtil.getSpaces(4) + "}\n");
        
        // Generating some lifecycle methods of screens:
        String[] methodNames = {"render", "resize", "dispose", "show", "hide", "resume", "pause"};
        // Looks up each lifecycle event by name. A method is skipped only when the screen has no
        // such event and no UI components. With UI components, all seven overrides are written,
        // even empty ones. Example: a screen without UI components that only has a render event
        // gets just a render override.
        for(String eventName : methodNames) {
            
            // getEvent may return null here when UI components force the method to be generated.
            // blocksMapToCode treats a null map as having no blocks, so the method then holds only
            // the built-in code.
            LinkedTreeMap eventLinkedTreeMap = ProjectActivity.getEvent(screenName, eventName);
            if(eventName.equals("create") || (eventLinkedTreeMap == null && uiComponents.isEmpty())) {
                
                continue;
            }
            
            // The render and resize parameter names are fixed as _deltaTime, _width and _height.
            // The super call and the built-in resize code below refer to exactly these names.
            String eventParameter = (eventName.equals("render") ? "float _deltaTime" :
                    (eventName.equals("resize") ? "int _width, int _height" : ""));
            
            fileCode.append("\n" + GdxUtil.getSpaces(4) + "@Override\n");
            fileCode.append(GdxUtil.getSpaces(4) + "public void " + eventName + "(" + eventParameter + ") {\n");
            
            // Each override calls the superclass method first, passing its parameters through, so
            // the base screen's handling runs before the library calls and user blocks.
            fileCode.append(GdxUtil.getSpaces(8) + "super." + eventName + "(" +
                                    (eventName.equals("render") ? "_deltaTime" :
                                             (eventName.equals("resize") ? "_width, _height" : "")) + ");\n");
            
            // Render order: update the camera, begin the batch with its projection, draw each
            // Texture at its own x, y, width and height, end the batch, then draw the stage. Stage
            // actors therefore appear above textures, and the user's render blocks run after all
            // built-in drawing.
            if(eventName.equals("render") && !uiComponents.isEmpty()) {
                
                fileCode.append(GdxUtil.getSpaces(8) + "_mainCamera.update();\n");
                
                if(ProjectActivity.containsContainerNameInList(uiComponents, "batch")) {
                    
                    // The projection matrix must be set before begin so that textures drawn in
                    // this batch use the camera's current view.
                    fileCode.append(GdxUtil.getSpaces(8) + "_mainBatch.setProjectionMatrix(_mainCamera.combined);\n");
                    fileCode.append(GdxUtil.getSpaces(8) + "_mainBatch.begin();\n");
                }
                
                for(LinkedTreeMap component : uiComponents) {
                    
                    String componentType = component.get("componentType").toString();
                    String componentName = component.get("componentName").toString();
                    
                    // Only Texture components are drawn through the batch; actors are drawn by the
                    // stage, because the constructor added them to it.
                    if("Texture".equals(componentType)) {
                        
                        fileCode.append(GdxUtil.getSpaces(8) + "_mainBatch.draw(" + componentName + ", " +
                                                componentName + ".x, " + componentName + ".y, " +
                                                componentName + ".width, " + componentName + ".height);\n");
                    }
                }
                
                if(ProjectActivity.containsContainerNameInList(uiComponents, "batch")) {
                    
                    fileCode.append(GdxUtil.getSpaces(8) + "_mainBatch.end();\n");
                }
                
                // Drawing the stage after the batch has ended keeps the two from overlapping their
                // begin/end sections.
                if(ProjectActivity.containsContainerNameInList(uiComponents, "stage")) {
                    
                    fileCode.append(GdxUtil.getSpaces(8) + "_mainStage.draw();\n");
                }
            }
            
            // setToOrtho with false makes y point up, with the visible area sized to the new
            // window; for example, a resize to 1080x1920 gives a 1080-wide by 1920-high view.
            if(eventName.equals("resize") && !uiComponents.isEmpty()) {
                
                fileCode.append(GdxUtil.getSpaces(8) + "_mainCamera.setToOrtho(false, _width, _height);\n");
            }
            
            // The batch and stage are disposed under the same checks that created them, before any
            // user dispose blocks run.
            if(eventName.equals("dispose") && !uiComponents.isEmpty()) {
                
                if(ProjectActivity.containsContainerNameInList(uiComponents, "batch")) {
                    
                    fileCode.append(GdxUtil.getSpaces(8) + "_mainBatch.dispose();\n");
                }
                
                if(ProjectActivity.containsContainerNameInList(uiComponents, "stage")) {
                    
                    fileCode.append(GdxUtil.getSpaces(8) + "_mainStage.dispose();\n");
                }
            }
            
            // Adding the blocks into the method.
            fileCode.append(blocksMapToCode(eventLinkedTreeMap, screenName, 8));
            
            // Completing the method curly braces.
            fileCode.append(GdxUtil.getSpaces(4) + "}\n");
        }
        
        // Completing the class curly braces.
        fileCode.append("}");
        
        // The result is plain source text; nothing here compiles or checks it.
        return fileCode.toString();
    }
    
    /* Returns the Android Manifest file code.
     *
     */
    public static String getManifestCode()
    {
        
        // Builds the manifest as text. It names the project package, an application class
        // .GdxApplication, a launcher MainActivity and a DebugActivity. The icon, label and theme
        // refer to resources, with the label and theme matching getStringsCode and getStylesCode.
        StringBuilder manifestBuilder = new StringBuilder();
        manifestBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        manifestBuilder.append("<manifest\n");
        manifestBuilder.append(GdxUtil.getSpaces(4) + "xmlns:android=\"http://schemas.android.com/apk/res/android\"\n");
        // The package attribute uses the same getPackageName value as each generated screen's
        // package line, so relative names such as .MainActivity resolve inside it.
        manifestBuilder.append(GdxUtil.getSpaces(4) + "package=\"" + ProjectActivity.project.getPackageName() +
                                       "\" >\n\n");
        
        manifestBuilder.append(GdxUtil.getSpaces(4) + "<application\n");
        manifestBuilder.append(GdxUtil.getSpaces(8) + "android:name=\".GdxApplication\"\n");
        manifestBuilder.append(GdxUtil.getSpaces(8) + "android:icon=\"@drawable/ic_launcher\"\n");
        manifestBuilder.append(GdxUtil.getSpaces(8) + "android:label=\"@string/app_name\"\n");
        manifestBuilder.append(GdxUtil.getSpaces(8) + "android:theme=\"@style/AppTheme\" >\n\n");
        
        manifestBuilder.append(GdxUtil.getSpaces(8) + "<activity\n");
        manifestBuilder.append(GdxUtil.getSpaces(12) + "android:name=\".MainActivity\"\n");
        // The screenOrientation attribute is written only when the project defines an orientation
        // name, so a null value leaves the orientation unrestricted.
        if(ProjectActivity.project.getScreenOrientationName() != null) {
            
            manifestBuilder.append(GdxUtil.getSpaces(12) + "android:screenOrientation=\"" +
                                           ProjectActivity.project.getScreenOrientationName() + "\"\n");
        }
        // Declaring these changes makes Android deliver them to the running activity instead of
        // recreating it, so a rotation or keyboard change does not restart the game.
        manifestBuilder.append(GdxUtil.getSpaces(12) + "android:configChanges=\"keyboard|keyboardHidden" +
                                       "|orientation|screenSize\" >\n");
        manifestBuilder.append(GdxUtil.getSpaces(12) + "<intent-filter>\n");
        manifestBuilder.append(GdxUtil.getSpaces(16) + "<action android:name=\"android.intent.action.MAIN\" />\n");
        manifestBuilder.append(GdxUtil.getSpaces(16) + "<category android:name=\"android.intent.category.LAUNCHER\" />\n");
        manifestBuilder.append(GdxUtil.getSpaces(12) + "</intent-filter>\n");
        manifestBuilder.append(GdxUtil.getSpaces(8) + "</activity>\n\n");
        // DebugActivity has no intent filter, so it can only be started explicitly from within the
        // app.
        manifestBuilder.append(GdxUtil.getSpaces(8) + "<activity android:name=\".DebugActivity\" />\n\n");
        
        manifestBuilder.append(GdxUtil.getSpaces(4) + "</application>\n");
        manifestBuilder.append("</manifest>");
        
        return manifestBuilder.toString();
    }
    
    /**
     * Returns the Strings.xml code.
     *
     * @return The Strings.xml code.
     */
    public static String getStringsCode()
    {
        
        // Produces the app_name string that the manifest label points at; the value is the
        // project's game name, inserted as given.
        String xmlTag = "<resources>\n";
        String strings = "<string name=\"app_name\">" + ProjectActivity.project.getGameName() + "</string>\n";
        
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xmlTag + GdxUtil.getSpaces(4) + strings + "</resources>";
    }
    
    /**
     * Returns the Styles.xml code.
     *
     * @return The Styles.xml code.
     */
    public static String getStylesCode()
    {
        
        String xmlTag = "<resources>\n";
        // Defines AppTheme, the theme the manifest applies, as a full-screen Holo light theme
        // without an action bar.
        String styleTag = "<style name=\"AppTheme\" parent=\"@android:style/Theme.Holo.Light.NoActionBar.Fullscreen\" />\n";
        
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xmlTag + GdxUtil.getSpaces(4) + styleTag + "</resources>";
    }
    
    /**
     * Returns the code from the LinkedTreeMap.
     *
     * @param eventLinkedTreeMap The LinkedTreeMap from where the code is to be generated.
     * @param screenName The screenName of the code.
     * @param spaceCount The number of spaces used for indentation.
     *
     * @return The code from the following LinkedTreeMap.
     */
    private static String blocksMapToCode(LinkedTreeMap eventLinkedTreeMap, String screenName, int spaceCount)
    {
        
        // Renders the top-level block list of one event at the given indentation. Nested bodies go
        // through the four-argument overload instead, so the counter reset here happens once per
        // event.
        StringBuilder codeBuilder = new StringBuilder();
        // Resetting here numbers loop variables from _repeat1 again in each generated method.
        // Without the reset, later methods would continue the count.
        repeatCount = 0;
        
        // A null event or one without a logic key yields an empty string, so the caller still
        // produces a valid, empty method body.
        if(eventLinkedTreeMap != null && eventLinkedTreeMap.containsKey("logic")) {
            
            // Unchecked cast: the logic value must be a list whose elements are maps, or iteration
            // throws ClassCastException.
            ArrayList<LinkedTreeMap> blockLinkedTreeMapArrayList = (ArrayList<LinkedTreeMap>) eventLinkedTreeMap.get("logic");
            
            for(LinkedTreeMap linkedTreeMap : blockLinkedTreeMapArrayList) {
                
                codeBuilder.append(blockMapToCode(linkedTreeMap, screenName, spaceCount));
            }
        }
        
        
        return codeBuilder.toString();
    }
    
    /**
     * Renders a nested block list, such as a loop, if or click-listener body, stored under the
     * given key of the parent block. It does not reset repeatCount, so nested loops keep counting
     * within the method. Unlike the top-level overload it has no null check, so the key must hold
     * a list, possibly empty.
     */
    private static String blocksMapToCode(LinkedTreeMap blockLinkedTreeMap, String key, String screenName,
                                          int spaceCount)
    {
        
        StringBuilder codeBuilder = new StringBuilder();
        
        // An empty list gives an empty body, so a repeat with no inner blocks produces a loop with
        // nothing between its braces.
        ArrayList<LinkedTreeMap> blockLinkedTreeMapArrayList = (ArrayList<LinkedTreeMap>) blockLinkedTreeMap.get(key);
        
        for(LinkedTreeMap linkedTreeMap : blockLinkedTreeMapArrayList) {
            
            codeBuilder.append(blockMapToCode(linkedTreeMap, screenName, spaceCount));
        }
        
        return codeBuilder.toString();
    }
    
    /**
     * Generates the statement code of a single block, indented by the given number of spaces.
     */
    private static String blockMapToCode(LinkedTreeMap blockLinkedTreeMap, String screenName, int spaceCount)
    {
        
        // The block name selects the branch through a chain of independent ifs. A name that no
        // branch matches produces an empty string, and the block vanishes from the output. Most
        // branches first resolve their target through getVariableName and emit nothing when it is
        // empty.
        String blockName = blockLinkedTreeMap.get("blockName").toString();
        
        StringBuilder codeBuilder = new StringBuilder();
        
        // The obj slots hold either a plain string or a nested block map; getVariableName turns
        // either into an identifier.
        if("booleanSetTo".equals(blockName)) {
            
            // obj1 names the variable, and obj2 is rendered as a boolean expression that falls
            // back to true. Example: obj1 alive and obj2 a false block give "alive = false;".
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + " = " +
                                           booleanBlockMapToCode(false, blockLinkedTreeMap.get("obj2")) + ";\n");
            }
        }
        
        if("numberSetTo".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                // Passing a null type means no cast is added. Example: obj1 score and obj2 "3.5"
                // give "score = 3.5d;", and obj2 "10" gives "score = 10;".
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + " = " +
                                           numberBlockMapToCode(null, blockLinkedTreeMap.get("obj2")) + ";\n");
            }
        }
        
        // Increment and decrement use postfix operators on the variable, which suits the double
        // fields that Number variables become.
        if("numberIncreaseOne".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + "++;\n");
            }
        }
        
        if("numberDecreaseOne".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + "--;\n");
            }
        }
        
        // obj2 becomes a quoted, escaped literal unless it is a block map. Example: the text Hi
        // "you" gives msg = "Hi \"you\"";.
        if("stringSetTo".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + " = " +
                                           stringBlockMapToCode(blockLinkedTreeMap.get("obj2")) + ";\n");
            }
        }
        
        // Creates a fresh Rectangle, replacing the one built in the constructor for Rectangle
        // variables.
        if("rectangleCreate".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + " = new Rectangle();\n");
            }
        }
        
        // The (float) prefix fits the setter's float parameter. A nested expression is
        // parenthesized so the cast covers all of it, for example r.setX((float)(a + 2));.
        if("rectangleSetX".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".setX(" +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ");\n");
            }
        }
        
        if("rectangleSetY".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".setY(" +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ");\n");
            }
        }
        
        if("rectangleSetWidth".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".setWidth(" +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ");\n");
            }
        }
        
        if("rectangleSetHeight".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".setHeight(" +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ");\n");
            }
        }
        
        // The operands are swapped in the output: obj1 is the item and obj2 the list, so obj1 box
        // and obj2 boxes give "boxes.add(box);".
        if("listRectangleAdd".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            String value2 = getVariableName(blockLinkedTreeMap.get("obj2"));
            
            if(!value1.isEmpty() && !value2.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value2 + ".add(" + value1 + ");\n");
            }
        }
        
        // obj2 is the index, cast to int; obj3 is the list and obj1 the item. Example:
        // "walls.add((int)0, wall);" inserts at the front.
        if("listRectangleInsert".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            String value3 = getVariableName(blockLinkedTreeMap.get("obj3"));
            
            if(!value1.isEmpty() && !value3.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value3 + ".add" +
                                           "(" + numberBlockMapToCode("int", blockLinkedTreeMap.get("obj2")) + ", " +
                                           value1 + ");\n");
            }
        }
        
        // obj1 is the index, obj2 the list and obj3 the variable that receives the element.
        // Example: "r = walls.get((int)2);".
        if("listRectangleGet".equals(blockName)) {
            
            String value2 = getVariableName(blockLinkedTreeMap.get("obj2"));
            String value3 = getVariableName(blockLinkedTreeMap.get("obj3"));
            
            if(!value2.isEmpty() && !value3.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value3 + " = " + value2 + ".get" +
                                           "(" + numberBlockMapToCode("int", blockLinkedTreeMap.get("obj1")) + ");\n");
            }
        }
        
        // The int cast makes Java pick ArrayList.remove(int index) instead of remove(Object), so
        // the element at that position is removed. A double such as 1.0 would not compile against
        // remove(int) without it.
        if("listDelete".equals(blockName)) {
            
            String value2 = getVariableName(blockLinkedTreeMap.get("obj2"));
            
            if(!value2.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value2 + ".remove" +
                                           "(" + numberBlockMapToCode("int", blockLinkedTreeMap.get("obj1")) + ");\n");
            }
        }
        
        // Empties the list named in obj1 while keeping the same list object.
        if("listClear".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".clear();\n");
            }
            
        }
        
        // obj1 is the loop count, cast to int, and obj2 the body, indented four more spaces.
        // Example: the first repeat in a method with count "5" gives "for(int _repeat1 = 0;
        // _repeat1 < (int)5; _repeat1++) {".
        if("repeat".equals(blockName)) {
            
            // Incrementing before use means the first loop in a method is _repeat1. The body is
            // rendered afterwards, so an inner loop gets a higher number than its outer loop.
            repeatCount++;
            codeBuilder.append(GdxUtil.getSpaces(spaceCount) + "for(int _repeat" + repeatCount + " = 0; _repeat" +
                                       repeatCount + " < " + numberBlockMapToCode("int", blockLinkedTreeMap.get("obj1")) +
                                       "; _repeat" + repeatCount + "++) {\n");
            // Nested blocks go through the four-argument overload so the counter keeps its value
            // rather than restarting inside the body.
            codeBuilder.append(blocksMapToCode(blockLinkedTreeMap, "obj2", screenName, spaceCount + 4));
            codeBuilder.append(GdxUtil.getSpaces(spaceCount) + "}\n");
        }
        
        // Emits an endless loop around obj1's blocks; a stop block inside the body is the way out
        // of it.
        if("forever".equals(blockName)) {
            
            codeBuilder.append(GdxUtil.getSpaces(spaceCount) + "while(true) {\n");
            codeBuilder.append(blocksMapToCode(blockLinkedTreeMap, "obj1", screenName, spaceCount + 4));
            codeBuilder.append(GdxUtil.getSpaces(spaceCount) + "}\n");
        }
        
        // The generated break leaves the innermost enclosing loop, so a stop block has to sit
        // inside a repeat or forever body for the output to compile.
        if("stop".equals(blockName)) {
            
            codeBuilder.append(GdxUtil.getSpaces(spaceCount) + "break;\n");
        }
        
        // obj1 is the condition, rendered without outer parentheses because the if supplies them.
        // An empty or missing condition becomes true, so "if(true) {" runs the body
        // unconditionally.
        if("if".equals(blockName) || "ifelse".equals(blockName)) {
            
            codeBuilder.append(GdxUtil.getSpaces(spaceCount) + "if(" +
                                       booleanBlockMapToCode(false, blockLinkedTreeMap.get("obj1")) + ") {\n");
            codeBuilder.append(blocksMapToCode(blockLinkedTreeMap, "obj2", screenName, spaceCount + 4));
            
            // The else body comes from obj3, which only ifelse blocks use; plain if blocks ignore
            // it.
            if("ifelse".equals(blockName)) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + "} else {\n");
                codeBuilder.append(blocksMapToCode(blockLinkedTreeMap, "obj3", screenName, spaceCount + 4));
            }
            
            codeBuilder.append(GdxUtil.getSpaces(spaceCount) + "}\n");
        }
        
        // Copies the raw text in obj1 as it stands. Input that is blank or only whitespace is
        // dropped.
        if("addSourceDirectly".equals(blockName)) {
            
            String javaCode = blockLinkedTreeMap.get("obj1").toString();
            if(!javaCode.trim().isEmpty()) {
                
                StringBuilder stringBuilder = new StringBuilder();
                
                // After each newline the block's indentation is inserted, so every line of the
                // pasted snippet lines up. Example: "a();\nb();" at indent 8 becomes "
                // a();\n        b();".
                for(char character : javaCode.toCharArray()) {
                    
                    stringBuilder.append(character);
                    
                    if(character == '\n') {
                        
                        stringBuilder.append(GdxUtil.getSpaces(spaceCount));
                    }
                }
    
                // The first line gets its indentation here because the loop above only indents
                // text after a newline; no trailing newline is added, so the snippet should supply
                // its own.
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + stringBuilder.toString());
            }
        }
        
        // All four viewport arguments are cast to int. Example: obj3 "480.5" becomes (int)480.5d,
        // which truncates to 480 at run time.
        if("glViewport".equals(blockName)) {
            
            String arg1 = numberBlockMapToCode("int", blockLinkedTreeMap.get("obj1"));
            String arg2 = numberBlockMapToCode("int", blockLinkedTreeMap.get("obj2"));
            String arg3 = numberBlockMapToCode("int", blockLinkedTreeMap.get("obj3"));
            String arg4 = numberBlockMapToCode("int", blockLinkedTreeMap.get("obj4"));
            
            codeBuilder.append(GdxUtil.getSpaces(spaceCount) + "Gdx.gl.glViewport(" + arg1 + ", " + arg2 + ", " +
                                       arg3 + ", " + arg4 + ");\n");
        }
        
        // Colour components are cast to float, so "0.2" becomes (float)0.2d.
        if("glClearColor".equals(blockName)) {
            
            String arg1 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj1"));
            String arg2 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2"));
            String arg3 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj3"));
            String arg4 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj4"));
            
            codeBuilder.append(GdxUtil.getSpaces(spaceCount) + "Gdx.gl.glClearColor(" + arg1 + ", " + arg2 + ", " +
                                       arg3 + ", " + arg4 + ");\n");
        }
        
        // obj1 is appended to "GL20." as a constant name; for example, GL_COLOR_BUFFER_BIT gives
        // "Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);". An empty value emits nothing.
        if("glClear".equals(blockName)) {
            
            String arg1 = blockLinkedTreeMap.get("obj1").toString();
            
            if(!arg1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + "Gdx.gl.glClear(GL20." + arg1 + ");\n");
            }
        }
        
        // obj1 is a screen class name. The new screen is built with the same game through
        // getGame(), matching the (Game) constructor that getScreenCode generates for each screen.
        if("setScreen".equals(blockName)) {
            
            String arg1 = blockLinkedTreeMap.get("obj1").toString();
            
            if(!arg1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + "getGame().setScreen(new " + arg1 + "(getGame()));\n");
            }
        }
        
        // Takes a boolean expression that falls back to true, so an empty slot makes the app catch
        // the back key.
        if("setCatchBackKey".equals(blockName)) {
            
            String arg1 = booleanBlockMapToCode(false, blockLinkedTreeMap.get("obj1"));
            codeBuilder.append(GdxUtil.getSpaces(spaceCount) + "Gdx.input.setCatchBackKey(" + arg1 + ");\n");
        }
        
        // obj1 names the processor to install, typically a stage variable, since Stage implements
        // InputProcessor.
        if("setInputProcessor".equals(blockName)) {
            
            String arg1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!arg1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + "Gdx.input.setInputProcessor(" + arg1 + ");\n");
            }
        }
        
        // The yDown argument is fixed at false, and obj2 and obj3 set the visible width and height
        // as floats.
        if("orthographicameraSetToOrtho".equals(blockName)) {
            
            String arg1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!arg1.isEmpty()) {
                
                String arg2 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2"));
                String arg3 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj3"));
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + arg1 + ".setToOrtho(false, " + arg2 +
                                           ", " + arg3 + ");\n");
            }
        }
        
        // Sets the camera field directly; the change takes effect once the camera's update is
        // called.
        if("orthographicameraSetViewportWidth".equals(blockName)) {
            
            String arg1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!arg1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + arg1 + ".viewportWidth = " +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ";\n");
            }
        }
        
        if("orthographicameraSetViewportHeight".equals(blockName)) {
            
            String arg1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!arg1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + arg1 + ".viewportHeight = " +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ";\n");
            }
        }
        
        // Moves the camera by obj2 and obj3 relative to its current position, unlike the set-X/Y
        // blocks, which assign the position outright.
        if("orthographicameraTranslate".equals(blockName)) {
            
            String arg1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!arg1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + arg1 + ".translate(" +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ", " +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj3")) + ");\n");
            }
        }
        
        // Writes the camera position's x component; like the viewport blocks, it needs a later
        // update to affect drawing.
        if("orthographicameraSetX".equals(blockName)) {
            
            String arg1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!arg1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + arg1 + ".position.x = " +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ";\n");
            }
        }
        
        if("orthographicameraSetY".equals(blockName)) {
            
            String arg1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!arg1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + arg1 + ".position.y = " +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ";\n");
            }
        }
        
        // Recomputes the camera matrices; it has to run after position or viewport changes and
        // before those matrices are handed to a batch.
        if("orthographicameraUpdate".equals(blockName)) {
            
            String arg1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!arg1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + arg1 + ".update();\n");
            }
        }
        
        // obj1 is the batch and obj2 the camera, and the camera's combined matrix is passed in.
        // Example: "batch.setProjectionMatrix(cam.combined);".
        if("spritebatchSetProjectionMatrix".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            String value2 = getVariableName(blockLinkedTreeMap.get("obj2"));
            
            if(!value1.isEmpty() && !value2.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".setProjectionMatrix(" + value2 +
                                           ".combined);\n");
            }
        }
        
        // Begin and end blocks must enclose any batch draw blocks in the generated code.
        if("spritebatchBegin".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".begin();\n");
            }
        }
        
        // obj1 is the batch and obj2 the texture, and obj3 to obj6 are x, y, width and height cast
        // to float. Example: "batch.draw(bg, (float)0, (float)0, (float)100, (float)50);".
        if("spritebatchDrawTexture".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            String value2 = getVariableName(blockLinkedTreeMap.get("obj2"));
            
            if(!value1.isEmpty() && !value2.isEmpty()) {
                
                String value3 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj3"));
                String value4 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj4"));
                String value5 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj5"));
                String value6 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj6"));
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".draw(" + value2 + ", " +
                                           value3 + ", " + value4 + ", " + value5 + ", " + value6 + ");\n");
            }
        }
        
        // obj3 is the animation time and obj4 a looping flag that falls back to true; the chosen
        // key frame is drawn at x, y, width and height from obj5 to obj8.
        if("spritebatchDrawAnimation".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            String value2 = getVariableName(blockLinkedTreeMap.get("obj2"));
            
            if(!value1.isEmpty() && !value2.isEmpty()) {
                
                String value3 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj3"));
                String value4 = booleanBlockMapToCode(false, blockLinkedTreeMap.get("obj4"));
                String value5 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj5"));
                String value6 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj6"));
                String value7 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj7"));
                String value8 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj8"));
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".draw(" + value2 +
                                           ".getKeyFrame(" + value3 + ", " + value4 + ")" + ", " +
                                           value5 + ", " + value6 + ", " + value7 + ", " + value8 + ");\n");
            }
        }
        
        if("spritebatchEnd".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".end();\n");
            }
        }
        
        // Four block names share one branch because each only needs a dispose call on the named
        // object.
        if("spritebatchDispose".equals(blockName) || "stageDispose".equals(blockName) ||
                "bitmapfontDispose".equals(blockName) || "soundDispose".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".dispose();\n");
            }
        }
        
        // obj2 is read as a plain file name, not rendered as an expression, and placed under
        // images/. Example: coin.png gives "coin = new BaseTexture("images/coin.png");".
        if("textureCreate".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            String value2 = blockLinkedTreeMap.get("obj2").toString();
            
            if(!value1.isEmpty() && !value2.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 +
                                           " = new BaseTexture(\"images/" + value2 + "\");\n");
            }
        }
        
        // Texture position and size are written as public fields, which is how the built-in render
        // code reads them when drawing.
        if("textureSetX".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".x = " +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ";\n");
            }
        }
        
        if("textureSetY".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".y = " +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ";\n");
            }
        }
        
        if("textureSetWidth".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".width = " +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ";\n");
            }
        }
        
        if("textureSetHeight".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".height = " +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ";\n");
            }
        }
        
        // obj1 is the stage and obj2 the camera that its viewport will use from then on.
        if("stageSetCamera".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            String value2 = getVariableName(blockLinkedTreeMap.get("obj2"));
            
            if(!value1.isEmpty() && !value2.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 +
                                           ".getViewport().setCamera(" + value2 + ");\n");
            }
        }
        
        // Actors and joysticks are added with the same call, so a joystick goes on a stage like
        // any other actor.
        if("stageAddActor".equals(blockName) || "stageAddJoystickActor".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            String value2 = getVariableName(blockLinkedTreeMap.get("obj2"));
            
            if(!value1.isEmpty() && !value2.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".addActor(" + value2 + ");\n");
            }
        }
        
        // Removes every actor from the stage named in obj1.
        if("stageClear".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".clear();\n");
            }
        }
        
        if("stageDraw".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".draw();\n");
            }
        }
        
        // Works like textureCreate, but creates a BaseActor from a file under images/; the new
        // actor still has to be added to a stage to be drawn.
        if("actorCreate".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            String value2 = blockLinkedTreeMap.get("obj2").toString();
            
            if(!value1.isEmpty() && !value2.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 +
                                           " = new BaseActor(\"images/" + value2 + "\");\n");
            }
        }
        
        // Actors and joysticks share these position setters; the value is cast to float.
        if("actorSetX".equals(blockName) || "joystickSetX".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".setX(" +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ");\n");
            }
        }
        
        if("actorSetY".equals(blockName) || "joystickSetY".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".setY(" +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ");\n");
            }
        }
        
        if("actorSetWidth".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".setWidth(" +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ");\n");
            }
        }
        
        if("actorSetHeight".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".setHeight(" +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ");\n");
            }
        }
        
        // Scale values are cast to float, so "2" becomes (float)2 and "0.5" becomes (float)0.5d.
        if("actorSetScaleX".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".setScaleX(" +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ");\n");
            }
        }
        
        if("actorSetScaleY".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".setScaleY(" +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ");\n");
            }
        }
        
        // The flip flag falls back to true when its slot is empty or not a block.
        if("actorSetFlipX".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".setFlipX(" +
                                           booleanBlockMapToCode(false, blockLinkedTreeMap.get("obj2")) + ");\n");
            }
        }
        
        if("actorSetFlipY".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".setFlipY(" +
                                           booleanBlockMapToCode(false, blockLinkedTreeMap.get("obj2")) + ");\n");
            }
        }
        
        // The rotation value is cast to float, matching the setter's float parameter.
        if("actorSetRotation".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".setRotation(" +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ");\n");
            }
        }
        
        // Wraps the obj2 blocks in an anonymous ClickListener attached to the actor in obj1. The
        // body runs later, whenever the actor is clicked, not where the block appears in the
        // method.
        if("actorWhenClicked".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 +
                                           ".addListener(new ClickListener() {\n");
                
                // The listener method sits four spaces deeper and its body eight. The parameter
                // names _event, _x and _y start with an underscore to stay apart from user
                // variables.
                codeBuilder.append(GdxUtil.getSpaces(spaceCount + 4) + "@Override\n");
                codeBuilder.append(GdxUtil.getSpaces(spaceCount + 4) + "public void clicked(InputEvent _event, " +
                                           "float _x, float _y) {\n");
                
                // The body shares the enclosing method's repeat counter, so loops inside the
                // listener continue its numbering.
                codeBuilder.append(blocksMapToCode(blockLinkedTreeMap, "obj2", screenName, spaceCount + 8));
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount + 4) + "}\n");
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + "});\n");
            }
        }
        
        // obj2 to obj5 are red, green, blue and alpha, each cast to float.
        if("bitmapfontSetColor".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                String value2 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2"));
                String value3 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj3"));
                String value4 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj4"));
                String value5 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj5"));
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".setColor(" + value2 +
                                           ", " + value3 + ", " + value4 + ", " + value5 + ");\n");
            }
        }
        
        if("bitmapfontSetScale".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".setScale(" +
                                           numberBlockMapToCode("float", blockLinkedTreeMap.get("obj2")) + ");\n");
            }
        }
        
        // obj1 is the font and obj2 the batch, obj3 the text as a string expression, and obj4 and
        // obj5 the float position. Example: "font.draw(batch, "Score", (float)10, (float)20);".
        if("bitmapfontDraw".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            String value2 = getVariableName(blockLinkedTreeMap.get("obj2"));
            
            if(!value1.isEmpty() && !value2.isEmpty()) {
                
                String value3 = stringBlockMapToCode(blockLinkedTreeMap.get("obj3"));
                String value4 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj4"));
                String value5 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj5"));
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".draw(" + value2 +
                                           ", " + value3 + ", " + value4 + ", " + value5 + ");\n");
            }
        }
        
        // obj2 is an image file under images/, obj3 and obj4 are cast to int and obj5 to float;
        // all four go to GdxUtil.createAnimation in the generated code.
        if("animationCreate".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            String value2 = blockLinkedTreeMap.get("obj2").toString();
            
            if(!value1.isEmpty() && !value2.isEmpty()) {
                
                String value3 = numberBlockMapToCode("int", blockLinkedTreeMap.get("obj3"));
                String value4 = numberBlockMapToCode("int", blockLinkedTreeMap.get("obj4"));
                String value5 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj5"));
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 +
                                           " = GdxUtil.createAnimation(\"images/" + value2 + "\", " + value3 +
                                           ", " + value4 + ", " + value5 + ");\n");
            }
        }
        
        // obj2 is the preferences name as a string expression. The call returns the preferences
        // object stored under that name.
        if("preferencesCreate".equals(blockName)) {
            
            String arg1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!arg1.isEmpty()) {
                
                String arg2 = stringBlockMapToCode(blockLinkedTreeMap.get("obj2"));
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + arg1 + " = Gdx.app.getPreferences(" + arg2 +
                                           ");\n");
            }
        }
        
        // The key comes from obj2 as a string expression and the value from obj3, which falls back
        // to true.
        if("preferencesPutBoolean".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                String value2 = stringBlockMapToCode(blockLinkedTreeMap.get("obj2"));
                String value3 = booleanBlockMapToCode(false, blockLinkedTreeMap.get("obj3"));
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".putBoolean(" +
                                           value2 + ", " + value3 + ");\n");
            }
        }
        
        // Number values are stored with putFloat and a float cast, matching preferencesGetNumber,
        // which reads them back with getFloat.
        if("preferencesPutNumber".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                String value2 = stringBlockMapToCode(blockLinkedTreeMap.get("obj2"));
                String value3 = numberBlockMapToCode("float", blockLinkedTreeMap.get("obj3"));
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".putFloat(" +
                                           value2 + ", " + value3 + ");\n");
            }
        }
        
        if("preferencesPutString".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                String value2 = stringBlockMapToCode(blockLinkedTreeMap.get("obj2"));
                String value3 = stringBlockMapToCode(blockLinkedTreeMap.get("obj3"));
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".putString(" +
                                           value2 + ", " + value3 + ");\n");
            }
        }
        
        // Removes the key given by obj2; like the put blocks, the change is persisted only by a
        // later flush block.
        if("preferencesRemove".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                String value2 = stringBlockMapToCode(blockLinkedTreeMap.get("obj2"));
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".remove(" + value2 + ");\n");
            }
        }
        
        // Writes pending preference changes to storage.
        if("preferencesFlush".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".flush();\n");
            }
        }
        
        if("preferencesClear".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".clear();\n");
            }
        }
        
        // Sound files are loaded from the sounds/ folder as internal files. Example: jump.wav
        // gives "jumpSound = Gdx.audio.newSound(Gdx.files.internal("sounds/jump.wav"));".
        if("soundCreate".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            String value2 = blockLinkedTreeMap.get("obj2").toString();
            
            if(!value1.isEmpty() && !value2.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 +
                                           " = Gdx.audio.newSound(Gdx.files.internal(\"sounds/" + value2 + "\"));\n");
            }
        }
        
        // The generated play, stop, resume and pause calls take no arguments, so they act on all
        // instances of the sound.
        if("soundPlay".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".play();\n");
            }
        }
        
        if("soundStop".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".stop();\n");
            }
        }
        
        if("soundResume".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".resume();\n");
            }
        }
        
        if("soundPause".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".pause();\n");
            }
        }
        
        // The joystick size is cast to int.
        if("joystickSetSize".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                String value2 = numberBlockMapToCode("int", blockLinkedTreeMap.get("obj2"));
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 + ".setJoystickSize(" +
                                           value2 + ");\n");
            }
        }
        
        // obj2 is used as an enum constant name inside Joystick.JoystickColor and must match one
        // of its constants.
        if("joystickSetColor".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            String value2 = blockLinkedTreeMap.get("obj2").toString();
            
            if(!value1.isEmpty() && !value2.isEmpty()) {
                
                codeBuilder.append(GdxUtil.getSpaces(spaceCount) + value1 +
                                           ".setJoystickColor(Joystick.JoystickColor." + value2 + ");\n");
            }
        }
        
        // An empty result means the block was unknown or lacked its target variable.
        return codeBuilder.toString();
    }
    
    /**
     * Generates the expression code of a single value block, optionally wrapped in parentheses.
     */
    private static String blockMapToCode(boolean withParenthesis, Object object)
    {
        
        // Returns an expression with no indentation or semicolon. Logical and arithmetic blocks
        // honour the parenthesis flag; the other branches ignore it. If no branch produces text,
        // the block's own name is used instead.
        LinkedTreeMap blockLinkedTreeMap = (LinkedTreeMap) object;
        
        // All three keys must be present, since toString is called on each value even though
        // blockType is not read again.
        String blockCategory = blockLinkedTreeMap.get("blockCategory").toString();
        String blockType = blockLinkedTreeMap.get("blockType").toString();
        String blockName = blockLinkedTreeMap.get("blockName").toString();
        
        StringBuilder codeBuilder = new StringBuilder();
        
        // When BlockUtil.isBooleanLogicalBlock accepts the name, comparisons render their operands
        // as untyped numbers and and/or/not parenthesize their operands. Example: "and" of a
        // lessThan on "3" and "4.5" with a "not" on variable x gives "(3 < 4.5d) && (!x)", and an
        // if block prints that without extra outer parentheses.
        if(BlockUtil.isBooleanLogicalBlock(blockName)) {
            
            // Callers ask for parentheses when this expression is an operand of another operator,
            // so precedence in the output matches the nesting of the blocks.
            if(withParenthesis) {
                
                codeBuilder.append("(");
            }
            
            // Comparisons use numberBlockMapToCode with no type, so an empty slot becomes 0 and a
            // decimal gets the d suffix.
            if("lessThan".equals(blockName)) {
                
                codeBuilder.append(numberBlockMapToCode(null, blockLinkedTreeMap.get("obj1")) + " < " +
                                           numberBlockMapToCode(null, blockLinkedTreeMap.get("obj2")));
            }
            
            if("equal".equals(blockName)) {
                
                codeBuilder.append(numberBlockMapToCode(null, blockLinkedTreeMap.get("obj1")) + " == " +
                                           numberBlockMapToCode(null, blockLinkedTreeMap.get("obj2")));
            }
            
            if("greaterThan".equals(blockName)) {
                
                codeBuilder.append(numberBlockMapToCode(null, blockLinkedTreeMap.get("obj1")) + " > " +
                                           numberBlockMapToCode(null, blockLinkedTreeMap.get("obj2")));
            }
            
            // Each operand of && and || is a parenthesized boolean expression; an empty operand
            // becomes true.
            if("and".equals(blockName)) {
                
                codeBuilder.append(booleanBlockMapToCode(true, blockLinkedTreeMap.get("obj1")) + " && " +
                                           booleanBlockMapToCode(true, blockLinkedTreeMap.get("obj2")));
            }
            
            if("or".equals(blockName)) {
                
                codeBuilder.append(booleanBlockMapToCode(true, blockLinkedTreeMap.get("obj1")) + " || " +
                                           booleanBlockMapToCode(true, blockLinkedTreeMap.get("obj2")));
            }
            
            // The negated operand is parenthesized when it is itself a compound expression; a
            // plain variable reference stays bare, for example !x.
            if("not".equals(blockName)) {
                
                codeBuilder.append("!" + booleanBlockMapToCode(true, blockLinkedTreeMap.get("obj1")));
            }
            
            if(withParenthesis) {
                
                codeBuilder.append(")");
            }
        }
        
        // When BlockUtil.isArithmeticBlock accepts the name, each side becomes a parenthesized
        // nested expression, a literal, or 0 if empty. Example: plus of "2" and times("3", "1.5")
        // gives "2 + (3 * 1.5d)". With an int type from numberBlockMapToCode, the whole expression
        // is wrapped as "(int)(2 + (3 * 1.5d))".
        if(BlockUtil.isArithmeticBlock(blockName)) {
            
            Object obj1 = blockLinkedTreeMap.get("obj1");
            Object obj2 = blockLinkedTreeMap.get("obj2");
            
            if(withParenthesis) {
                
                codeBuilder.append("(");
            }
            
            // The operand is rendered once to test for emptiness and again with parentheses for
            // output. Rendering an expression changes no state, so the two results agree.
            if(obj1 instanceof LinkedTreeMap && !blockMapToCode(false, obj1).isEmpty()) {
                
                codeBuilder.append(blockMapToCode(true, obj1));
            } else if((obj1 instanceof String) && !obj1.toString().isEmpty()) {
                
                String str1 = obj1.toString();
                codeBuilder.append(str1);
                
                // Only literals containing a dot get the d suffix, so "7 / 2" stays integer
                // division in the generated Java and yields 3, while "7.0 / 2" yields 3.5.
                if(str1.contains(".")) {
                    
                    codeBuilder.append("d");
                }
            } else {
                
                codeBuilder.append("0");
            }
            
            // Single spaces around the operator give output such as "a + b".
            codeBuilder.append(GdxUtil.getSpaces(1));
            
            if("plus".equals(blockName)) {
                
                codeBuilder.append("+");
            }
            
            if("minus".equals(blockName)) {
                
                codeBuilder.append("-");
            }
            
            if("times".equals(blockName)) {
                
                codeBuilder.append("*");
            }
            
            if("divided".equals(blockName)) {
                
                codeBuilder.append("/");
            }
            
            // The "rest" block is the remainder operator; for example, 7 rest 3 gives "7 % 3",
            // which evaluates to 1.
            if("rest".equals(blockName)) {
                
                codeBuilder.append("%");
            }
            
            codeBuilder.append(GdxUtil.getSpaces(1));
            
            // The right operand follows the same three-way rule as the left: nested block, literal
            // with optional d suffix, or 0.
            if(obj2 instanceof LinkedTreeMap && !blockMapToCode(false, obj2).isEmpty()) {
                
                codeBuilder.append(blockMapToCode(true, obj2));
            } else if((obj2 instanceof String) && !obj2.toString().isEmpty()) {
                
                String str2 = obj2.toString();
                codeBuilder.append(str2);
                
                if(str2.contains(".")) {
                    
                    codeBuilder.append("d");
                }
            } else {
                
                codeBuilder.append("0");
            }
            
            if(withParenthesis) {
                
                codeBuilder.append(")");
            }
        }
        
        // Rectangle getters use method calls, while texture getters further down read public
        // fields.
        if("rectangleGetX".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".getX()");
            }
        }
        
        if("rectangleGetY".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".getY()");
            }
        }
        
        if("rectangleGetWidth".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".getWidth()");
            }
        }
        
        if("rectangleGetHeight".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".getHeight()");
            }
        }
        
        // Produces a boolean expression that is true when the two rectangles named in obj1 and
        // obj2 intersect.
        if("rectangleOverlaps".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            String value2 = getVariableName(blockLinkedTreeMap.get("obj2"));
            
            if(!value1.isEmpty() && !value2.isEmpty()) {
                
                codeBuilder.append(value1 + ".overlaps(" + value2 + ")");
            }
        }
        
        // Produces the list's element count as an int expression.
        if("listLength".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".size()");
            }
        }
        
        // Literal true and false blocks map directly onto the Java keywords.
        if("true".equals(blockName)) {
            
            codeBuilder.append("true");
        }
        
        if("false".equals(blockName)) {
            
            codeBuilder.append("false");
        }
        
        // String operations render their inputs with stringBlockMapToCode, so a plain text slot
        // becomes a quoted literal such as "abc".length().
        if("length".equals(blockName)) {
            
            String string = stringBlockMapToCode(blockLinkedTreeMap.get("obj1"));
            codeBuilder.append(string + ".length()");
        }
        
        // Joining uses concat on the first string. Example: "Score: " and a toString block give
        // "Score: ".concat(String.valueOf((long)score)).
        if("join".equals(blockName)) {
            
            String string1 = stringBlockMapToCode(blockLinkedTreeMap.get("obj1"));
            String string2 = stringBlockMapToCode(blockLinkedTreeMap.get("obj2"));
            
            codeBuilder.append(string1 + ".concat(" + string2 + ")");
        }
        
        // indexOf and lastIndexOf return -1 in the generated code when the second string does not
        // occur.
        if("index".equals(blockName)) {
            
            String string1 = stringBlockMapToCode(blockLinkedTreeMap.get("obj1"));
            String string2 = stringBlockMapToCode(blockLinkedTreeMap.get("obj2"));
            
            codeBuilder.append(string1 + ".indexOf(" + string2 + ")");
        }
        
        if("lastIndex".equals(blockName)) {
            
            String string1 = stringBlockMapToCode(blockLinkedTreeMap.get("obj1"));
            String string2 = stringBlockMapToCode(blockLinkedTreeMap.get("obj2"));
            
            codeBuilder.append(string1 + ".lastIndexOf(" + string2 + ")");
        }
        
        // The start and end positions are cast to int, so "1.7" becomes (int)1.7d, which is 1 at
        // run time.
        if("substring".equals(blockName)) {
            
            String string1 = stringBlockMapToCode(blockLinkedTreeMap.get("obj1"));
            String string2 = numberBlockMapToCode("int", blockLinkedTreeMap.get("obj2"));
            String string3 = numberBlockMapToCode("int", blockLinkedTreeMap.get("obj3"));
            
            codeBuilder.append(string1 + ".substring(" + string2 + ", " + string3 + ")");
        }
        
        // Compares string contents with equals rather than ==.
        if("equals".equals(blockName)) {
            
            String string1 = stringBlockMapToCode(blockLinkedTreeMap.get("obj1"));
            String string2 = stringBlockMapToCode(blockLinkedTreeMap.get("obj2"));
            
            codeBuilder.append(string1 + ".equals(" + string2 + ")");
        }
        
        if("contains".equals(blockName)) {
            
            String string1 = stringBlockMapToCode(blockLinkedTreeMap.get("obj1"));
            String string2 = stringBlockMapToCode(blockLinkedTreeMap.get("obj2"));
            
            codeBuilder.append(string1 + ".contains(" + string2 + ")");
        }
        
        // Replaces every occurrence of obj2 with obj3 in obj1, using String.replace with literal,
        // not pattern, matching.
        if("replace".equals(blockName)) {
            
            String string1 = stringBlockMapToCode(blockLinkedTreeMap.get("obj1"));
            String string2 = stringBlockMapToCode(blockLinkedTreeMap.get("obj2"));
            String string3 = stringBlockMapToCode(blockLinkedTreeMap.get("obj3"));
            
            codeBuilder.append(string1 + ".replace(" + string2 + ", " + string3 + ")");
        }
        
        if("trim".equals(blockName)) {
            
            String string = stringBlockMapToCode(blockLinkedTreeMap.get("obj1"));
            
            codeBuilder.append(string + ".trim()");
        }
        
        if("toUpperCase".equals(blockName)) {
            
            String string = stringBlockMapToCode(blockLinkedTreeMap.get("obj1"));
            
            codeBuilder.append(string + ".toUpperCase()");
        }
        
        if("toLowerCase".equals(blockName)) {
            
            String string = stringBlockMapToCode(blockLinkedTreeMap.get("obj1"));
            
            codeBuilder.append(string + ".toLowerCase()");
        }
        
        // The generated parse throws NumberFormatException at run time if the text is not a
        // number.
        if("toNumber".equals(blockName)) {
            
            String string = stringBlockMapToCode(blockLinkedTreeMap.get("obj1"));
            codeBuilder.append("Double.parseDouble(" + string + ")");
        }
        
        // The long cast drops the fraction, so a value of 3.9 prints as "3"; toStringWithDecimal
        // below keeps it and prints "3.9".
        if("toString".equals(blockName)) {
            
            String number = numberBlockMapToCode("long", blockLinkedTreeMap.get("obj1"));
            codeBuilder.append("String.valueOf(" + number + ")");
        }
        
        // With no cast, a double prints with its fraction, so 2.0 prints as "2.0".
        if("toStringWithDecimal".equals(blockName)) {
            
            String number = numberBlockMapToCode(null, blockLinkedTreeMap.get("obj1"));
            codeBuilder.append("String.valueOf(" + number + ")");
        }
        
        // obj2 is the DecimalFormat pattern; for example, the pattern "0.00" formats 3.14159 as
        // "3.14".
        if("toDecimalFormat".equals(blockName)) {
            
            String number = numberBlockMapToCode(null, blockLinkedTreeMap.get("obj1"));
            String string = stringBlockMapToCode(blockLinkedTreeMap.get("obj2"));
            codeBuilder.append("new DecimalFormat(" + string + ").format(" + number + ")");
        }
        
        // The screen width and height come from Gdx.graphics at the moment the expression runs.
        if("getScreenWidth".equals(blockName)) {
            
            codeBuilder.append("Gdx.graphics.getWidth()");
        }
        
        if("getScreenHeight".equals(blockName)) {
            
            codeBuilder.append("Gdx.graphics.getHeight()");
        }
        
        // Touch coordinates come straight from Gdx.input, whose y grows downward, unlike a camera
        // set up with setToOrtho(false, ...).
        if("getScreenTouchedX".equals(blockName)) {
            
            codeBuilder.append("Gdx.input.getX()");
        }
        
        if("getScreenTouchedY".equals(blockName)) {
            
            codeBuilder.append("Gdx.input.getY()");
        }
        
        if("getFramesPerSecond".equals(blockName)) {
            
            codeBuilder.append("Gdx.graphics.getFramesPerSecond()");
        }
        
        // True while a finger or mouse button is down.
        if("isScreenTouched".equals(blockName)) {
            
            codeBuilder.append("Gdx.input.isTouched()");
        }
        
        // An unqualified call, so it resolves on the generated screen class or its superclass.
        if("isScreenPaused".equals(blockName)) {
            
            codeBuilder.append("isPaused()");
        }
        
        // Pairs with setCatchBackKey, which stops the system from handling the back key so the
        // game can read it here.
        if("isBackPressed".equals(blockName)) {
            
            codeBuilder.append("Gdx.input.isKeyPressed(Input.Keys.BACK)");
        }
        
        // Camera getters read the public viewport and position fields directly.
        if("orthographicameraGetViewportWidth".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".viewportWidth");
            }
        }
        
        if("orthographicameraGetViewportHeight".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".viewportHeight");
            }
        }
        
        if("orthographicameraGetX".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".position.x");
            }
        }
        
        if("orthographicameraGetY".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".position.y");
            }
        }
        
        // Texture getters read the same public fields that textureSet blocks write and the
        // built-in render code draws from.
        if("textureGetX".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".x");
            }
        }
        
        if("textureGetY".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".y");
            }
        }
        
        if("textureGetWidth".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".width");
            }
        }
        
        if("textureGetHeight".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".height");
            }
        }
        
        // Actors and joysticks share the position getters, mirroring the shared setters.
        if("actorGetX".equals(blockName) || "joystickGetX".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".getX()");
            }
        }
        
        if("actorGetY".equals(blockName) || "joystickGetY".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".getY()");
            }
        }
        
        if("actorGetWidth".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".getWidth()");
            }
        }
        
        if("actorGetHeight".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".getHeight()");
            }
        }
        
        if("actorGetScaleX".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".getScaleX()");
            }
        }
        
        if("actorGetScaleY".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".getScaleY()");
            }
        }
        
        // Flip getters produce boolean expressions usable in if conditions.
        if("actorIsFlipX".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".isFlipX()");
            }
        }
        
        if("actorIsFlipY".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".isFlipY()");
            }
        }
        
        if("actorGetRotation".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".getRotation()");
            }
        }
        
        // obj2 is the text to measure; the bounds' width is read from the result of getBounds.
        if("bitmapfontGetWidth".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".getBounds(");
                codeBuilder.append(stringBlockMapToCode(blockLinkedTreeMap.get("obj2")));
                codeBuilder.append(").width");
            }
        }
        
        if("bitmapfontGetHeight".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".getBounds(");
                codeBuilder.append(stringBlockMapToCode(blockLinkedTreeMap.get("obj2")));
                codeBuilder.append(").height");
            }
        }
        
        // Preference getters take the key from obj2 as a string expression.
        if("preferencesGetBoolean".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".getBoolean(");
                codeBuilder.append(stringBlockMapToCode(blockLinkedTreeMap.get("obj2")));
                codeBuilder.append(")");
            }
        }
        
        // Numbers are read with getFloat, matching preferencesPutNumber's putFloat.
        if("preferencesGetNumber".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".getFloat(");
                codeBuilder.append(stringBlockMapToCode(blockLinkedTreeMap.get("obj2")));
                codeBuilder.append(")");
            }
        }
        
        if("preferencesGetString".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".getString(");
                codeBuilder.append(stringBlockMapToCode(blockLinkedTreeMap.get("obj2")));
                codeBuilder.append(")");
            }
        }
        
        // Produces a boolean expression that is true when the key in obj2 exists.
        if("preferencesContains".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".contains(");
                codeBuilder.append(stringBlockMapToCode(blockLinkedTreeMap.get("obj2")));
                codeBuilder.append(")");
            }
        }
        
        // Joystick getters follow the same pattern, producing a call on the variable named in
        // obj1.
        if("joystickGetSize".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".getSize()");
            }
        }
        
        // The knob percentage getters read the knob's offset on each axis.
        if("joystickGetKnobPercentX".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".getKnobPercentX()");
            }
        }
        
        if("joystickGetKnobPercentY".equals(blockName)) {
            
            String value1 = getVariableName(blockLinkedTreeMap.get("obj1"));
            
            if(!value1.isEmpty()) {
                
                codeBuilder.append(value1 + ".getKnobPercentY()");
            }
        }
        
        // Nothing matched, so the block is taken as a variable reference, and its name,
        // underscored for More Block, becomes the expression. Example: a block named score gives
        // "score".
        if(codeBuilder.toString().isEmpty()) {
            
            codeBuilder.append(getVariableName(blockLinkedTreeMap));
        }
        
        // Empty only when no branch matched and the block's name is empty.
        return codeBuilder.toString();
    }
    
    /**
     * Renders a boolean slot. A block map is rendered as an expression; a plain string, null or a
     * map that renders empty becomes true.
     */
    private static String booleanBlockMapToCode(boolean withParenthesis, Object object)
    {
        
        StringBuilder codeBuilder = new StringBuilder();
        
        // Because any map falls back to its own name, the true default mostly covers non-map
        // values such as an empty text slot.
        if(object instanceof LinkedTreeMap && !blockMapToCode(false, object).isEmpty()) {
            
            codeBuilder.append(blockMapToCode(withParenthesis, object));
        } else {
            
            // Defaulting to true keeps the output compilable: an empty if condition becomes
            // if(true), and an empty flag argument becomes true.
            codeBuilder.append("true");
        }
        
        return codeBuilder.toString();
    }
    
    /**
     * Renders a numeric slot with an optional cast prefix. Example: type int and value "2.5" give
     * "(int)2.5d"; a null or empty value gives "(int)0"; with no type, "10" stays 10.
     */
    private static String numberBlockMapToCode(String dataType, Object object)
    {
        
        StringBuilder codeBuilder = new StringBuilder();
        
        // Callers pass int, float or long where the target needs that type, and null where a
        // double or untyped expression is fine.
        if(dataType != null) {
            
            codeBuilder.append("(" + dataType + ")");
        }
        
        if(object instanceof LinkedTreeMap && !blockMapToCode(false, object).isEmpty()) {
            
            // A nested expression is parenthesized only when a cast is present, so the cast
            // applies to the whole expression: (float)(a + b) instead of (float)a + b.
            codeBuilder.append(blockMapToCode((dataType != null), object));
        } else if((object instanceof String) && !object.toString().isEmpty()) {
            
            String objStr = object.toString();
            codeBuilder.append(objStr);
            
            // The d suffix makes decimal literals doubles; an integer literal stays an int.
            if(objStr.contains(".")) {
                
                codeBuilder.append("d");
            }
        } else {
            
            // A missing or non-text value becomes 0, so an empty slot still yields a valid numeric
            // expression.
            codeBuilder.append("0");
        }
        
        return codeBuilder.toString();
    }
    
    /**
     * Renders a string slot: a block map becomes its expression without quotes, and anything else
     * becomes a quoted literal. Example: the text Hi gives "Hi", and an empty or missing value
     * gives the empty literal "".
     */
    private static String stringBlockMapToCode(Object object)
    {
        
        StringBuilder codeBuilder = new StringBuilder();
        
        // The map is rendered once to check for emptiness and once for output; the two results are
        // the same.
        if(object instanceof LinkedTreeMap && !blockMapToCode(false, object).isEmpty()) {
            
            codeBuilder.append(blockMapToCode(false, object));
        } else {
            
            // The opening quote is written even when there is no text, so the result is always a
            // complete literal.
            codeBuilder.append("\"");
            
            // Text is escaped through toJavaString so that quotes, backslashes and newlines cannot
            // end the literal early.
            if((object instanceof String) && !object.toString().isEmpty()) {
                
                codeBuilder.append(toJavaString(object.toString()));
            }
            
            codeBuilder.append("\"");
        }
        
        return codeBuilder.toString();
    }
    
    /**
     * Turns a slot value into an identifier. A map gives its blockName, prefixed with an
     * underscore when its category is "More Block"; any other value gives its toString. Example: a
     * More Block named spawn gives "_spawn".
     */
    private static String getVariableName(Object object)
    {
        
        if(object instanceof LinkedTreeMap) {
            
            LinkedTreeMap blockLinkedTreeMap = (LinkedTreeMap) object;
            
            String blockCategory = blockLinkedTreeMap.get("blockCategory").toString();
            String blockName = blockLinkedTreeMap.get("blockName").toString();
            
            // Both category and name must be present in the map, since toString is called on each.
            return "More Block".equals(blockCategory) ? "_" + blockName : blockName;
            
        } else {
            // Non-map slots such as plain text give their text unchanged, so a slot holding
            // "score" refers to the field score. The value must not be null.
            return object.toString();
        }
    }
    
    /**
     * Escapes text for use inside a double-quoted Java literal. Only newline, backslash and double
     * quote are changed; tabs, carriage returns and other characters pass through as they are.
     * Example: the text a"b followed by a backslash gives a\"b\\.
     */
    public static String toJavaString(String s) {
        
        StringBuilder sb = new StringBuilder();
        // Each character is handled once, so a backslash added by an escape is never escaped a
        // second time.
        for (char ch : s.toCharArray()) {
            if (ch == '\n') {
                sb.append("\\n");
                
            } else if (ch == '\\') {
                sb.append("\\\\");
                
            } else if (ch == '"') {
                sb.append("\\\"");
                
            } else {
                sb.append(ch);
            }
        }
        
        return sb.toString();
    }
    
    /**
     * CodeFile class is the class for code files. This basically just stores the filename of the code file and the
     * code itself.
     */
    public class CodeFile
    {
        
        /**
         * CodeFile is a non-static inner class, so instances are created only through an activity
         * instance, as getCodes does. The name is the spinner label; the code is the text handed
         * to CodeView.showCode.
         */
        private String name;
        private String code;
        
        /**
         * Constructs a CodeFile object with file name and code.
         *
         * @param name The file name of the code File.
         * @param code The code for the code file.
         */
        public CodeFile(String name, String code)
        {
            
            // Both values are stored as given; the code text is built fully before this
            // constructor runs.
            this.name = name;
            this.code = code;
        }
        
        /**
         * Returns the name of the code file.
         *
         * @return The name of the code File.
         */
        public String getName()
        {
            
            return name;
        }
        
        /**
         * Returns the code of the code file.
         *
         * @return The code of the code File.
         */
        public String getCode()
        {
            
            return code;
        }
        
        /**
         * ArrayAdapter uses toString for each row's text, so returning the file name is what
         * labels the spinner entries.
         */
        @Override
        public String toString()
        {
            
            return this.name;
        }
    }
}

/*
 * Screen editor page that shows a screen's UI components in two containers, "batch" for Texture
 * and "stage" for Actor. loadScreen clears both and rebuilds them from the component maps that
 * ProjectActivity.getUIComponents returns for the selected screen. addComponent shows a dialog
 * that creates a Texture or Actor, places it in its container and registers its map with
 * ProjectActivity.addUIComponent. Tapping the container area lets the owner pick a container to
 * select through UIComponentUtil, and non-owners see no add button.
 */
package com.miderel.gdx.pages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.google.gson.internal.LinkedTreeMap;
import com.miderel.gdx.R;
import com.miderel.gdx.Validator;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.component.Actor;
import com.miderel.gdx.component.Texture;
import com.miderel.gdx.custom.CustomDialog;
import com.miderel.gdx.editor.ScreenEditorLayout;
import com.miderel.gdx.utils.UIComponentUtil;

import java.util.ArrayList;
import java.util.List;

public class ScreenPage extends Page {

    /**
     * Holds Texture components; they are saved with containerName "batch".
     */
    public ScreenEditorLayout batchContainer;
    /**
     * Holds Actor components; they are saved with containerName "stage".
     */
    public ScreenEditorLayout stageContainer;

    public ScreenPage(Context context) {
        super(context, R.layout.screen_editor);

        batchContainer = (ScreenEditorLayout) getView().findViewById(R.id.batch_container);
        stageContainer = (ScreenEditorLayout) getView().findViewById(R.id.stage_container);

        getView().findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> containerList = new ArrayList<String>();
                containerList.add("Batch");
                containerList.add("Stage");

                ArrayAdapter<String> containerAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, containerList);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Select container");

                builder.setAdapter(containerAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The index follows the order of containerList: 0 is Batch and 1 is Stage.
                        switch (i) {
                            case 0: // Batch
                                UIComponentUtil.selectComponent(batchContainer);
                                break;

                            case 1: // Stage
                                UIComponentUtil.selectComponent(stageContainer);
                                break;
                        }
                    }
                });

                // Only the project's owner gets the chooser; for others a tap does nothing.
                if (ProjectActivity.isMyProject)
                    builder.show();
            }
        });

        // INVISIBLE hides the button but keeps its space; the listener below is still attached.
        if (!ProjectActivity.isMyProject)
            getView().findViewById(R.id.fab_add_component).setVisibility(View.INVISIBLE);

        getView().findViewById(R.id.fab_add_component).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addComponent();
            }
        });
    }

    private void addComponent() {
        final CustomDialog dlg = new CustomDialog(getContext());
        final EditText etComponentName = dlg.addEditText();
        etComponentName.setHint("Enter component name");
        etComponentName.setSingleLine();
        etComponentName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Add is enabled only while the text is a valid variable name, checked again on
                // every edit.
                dlg.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(Validator.isValidVariableName(charSequence.toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        dlg.setTitle("Add new UI Component");

        dlg.addItem(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.texture), "Texture", true);
        dlg.addItem(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.actor), "Actor", false);

        dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
        dlg.setButton(AlertDialog.BUTTON_POSITIVE, "Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                View component = null;
                // The new map holds just containerName, componentType and componentName; position,
                // size and image are stored elsewhere.
                LinkedTreeMap componentMap = new LinkedTreeMap();

                // The type comes from the label of the chosen item, so it must match the "Texture"
                // and "Actor" strings passed to addItem.
                String componentType = dlg.getSelectedItemText();
                String componentName = etComponentName.getText().toString();

                if ("Texture".equals(componentType)) {
                    component = new Texture(getContext());
                    componentMap.put("containerName", "batch");
                    batchContainer.addView(component);
                }

                if ("Actor".equals(componentType)) {
                    component = new Actor(getContext());
                    componentMap.put("containerName", "stage");
                    stageContainer.addView(component);
                }

                if (component != null) {
                    componentMap.put("componentType", componentType);
                    componentMap.put("componentName", componentName);

                    ProjectActivity.addUIComponent(componentMap);

                    UIComponentUtil.setComponentName(component, componentName);

                    if ("Texture".equals(componentType) || "Actor".equals(componentType)) {
                        UIComponentUtil.setImage(component, "default_image.png");
                    }
                }
            }
        });

        dlg.show();

        // The button exists only once the dialog is shown; it stays disabled until a valid name is
        // typed.
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    public void loadScreen() {
        // Both containers are emptied before rebuilding, so calling this again does not duplicate
        // views.
        ArrayList<LinkedTreeMap> components = ProjectActivity.getUIComponents(ProjectActivity.selectedScreenName);
        batchContainer.removeAllViews();
        stageContainer.removeAllViews();
        for (LinkedTreeMap item : components) {
            // componentType and componentName are read with toString, so each map must contain
            // both keys.
            String componentType = item.get("componentType").toString();
            String componentName = item.get("componentName").toString();

            // A type other than Texture or Actor leaves this null, and the entry is skipped.
            View component = null;

            if ("Texture".equals(componentType)) {
                component = new Texture(getContext());
            }

            if ("Actor".equals(componentType)) {
                component = new Actor(getContext());
            }

            if (component != null) {
                if (item.containsKey("componentName"))
                    UIComponentUtil.setComponentName(component, componentName);

                if (item.containsKey("imageName"))
                    UIComponentUtil.setImage(component, item.get("imageName").toString());

                // JSON numbers come back as Double, so each value is unboxed to double and then
                // narrowed; for example, an x of 120.0 becomes 120.
                if (item.containsKey("x"))
                    component.setX((int) (double) item.get("x"));

                if (item.containsKey("y"))
                    component.setY((int) (double) item.get("y"));

                // Scale and rotation are applied only to Actor components; a Texture ignores them
                // even when the keys are present.
                if ("Actor".equals(componentType)) {
                    if (item.containsKey("scaleX"))
                        component.setScaleX((float) (double) item.get("scaleX"));

                    if (item.containsKey("scaleY"))
                        component.setScaleY((float) (double) item.get("scaleY"));

                    if (item.containsKey("rotation"))
                        component.setRotation((int) (double) item.get("rotation"));
                }

                // Only a containerName of exactly "stage" goes to the stage; a missing or other
                // name falls back to batch. Both branches read "width" and "height" with no check,
                // so every entry needs them.
                if (item.containsKey("containerName") && item.get("containerName").toString().equals("stage")) {
                    stageContainer.addView(component, new ViewGroup.LayoutParams((int) (double) item.get("width"), (int) (double) item.get("height")));
                }
                else {
                    batchContainer.addView(component, new ViewGroup.LayoutParams((int) (double) item.get("width"), (int) (double) item.get("height")));
                }
            }
        }
    }
}

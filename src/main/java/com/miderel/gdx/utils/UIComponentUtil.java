/*
 * Provides static helpers that let a screen editor list component views, open menus for them, and
 * rename, re-image, resize, move, scale, rotate or remove them, keeping each view in step with its
 * saved model entry. Component and image names live on Texture and Actor views and are read and
 * written through instanceof checks. The dialogs chain together: selectComponent opens
 * showOptions, which leads to editProperties or removeComponent, and editProperties sends the user
 * on to renameComponent, selectImage or editValue. selectImage, editValue and the layout callback
 * in setImage each find the model map whose "componentName" matches the view's name in
 * ProjectActivity's list for the selected screen, change it, and save the whole list back.
 */
package com.miderel.gdx.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.miderel.gdx.R;
import com.miderel.gdx.Validator;
import com.miderel.gdx.activities.ImageManagerActivity;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.component.Actor;
import com.miderel.gdx.component.Texture;
import com.miderel.gdx.custom.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class UIComponentUtil {

    /**
     * These are the labels shown in editProperties and used as dialog titles, not model keys. The
     * model stores "componentName", "imageName", "x" and "y" where these say "name", "image", "X"
     * and "Y".
     */
    public static final String PROPERTY_NAME_COMPONENT_NAME="name";
    public static final String PROPERTY_NAME_IMAGE="image";
    public static final String PROPERTY_NAME_WIDTH="width";
    public static final String PROPERTY_NAME_HEIGHT="height";
    public static final String PROPERTY_NAME_X="X";
    public static final String PROPERTY_NAME_Y="Y";
    public static final String PROPERTY_NAME_SCALE_X="scaleX";
    public static final String PROPERTY_NAME_SCALE_Y="scaleY";
    public static final String PROPERTY_NAME_ROTATION="rotation";

    /**
     * Uses the runtime class, so an Actor view gives "Actor". This is the type label shown in the
     * selection list.
     */
    public static String getComponentType(View component)
    {
        return component.getClass().getSimpleName();
    }

    /**
     * Only Texture and Actor views carry a name, and any other view type is left unchanged.
     */
    public static void setComponentName(View component,String name)
    {
        if(component instanceof Texture)
            ((Texture) component).componentName=name;
        if(component instanceof Actor)
            ((Actor)component).componentName=name;
    }

    /**
     * Returns null for any view that is neither a Texture nor an Actor.
     */
    public static String getComponentName(View component)
    {
        if(component instanceof  Texture)
            return ((Texture) component).componentName;
        if(component instanceof Actor)
            return ((Actor)component).componentName;
        return null;
    }

    /**
     * The stored image name is what setImage compares against and what the model's "imageName" is
     * copied from.
     */
    public static void setImageName(View component,String imageName)
    {
        if(component instanceof Texture)
            ((Texture) component).imageName=imageName;
        if(component instanceof Actor)
            ((Actor)component).imageName=imageName;
    }

    /**
     * Returns null for view types other than Texture and Actor.
     */
    public static String getImageName(View component)
    {
        if(component instanceof  Texture)
            return ((Texture) component).imageName;
        if(component instanceof Actor)
            return ((Actor)component).imageName;
        return null;
    }

    /**
     * Shows an image on the view and records the view's size after layout in the model.
     * "default_image.png" maps to the app icon resource. Any other name is looked up by name in
     * ImageManagerActivity.images. A name with no match leaves both the drawable and the stored
     * name as they were, but the layout callback is still registered.
     */
    public static void setImage(final View componentView,String imageName)
    {
        // A view with no layout params yet skips the size reset. The comparison must run before
        // setImageName below overwrites the stored name.
        if(componentView.getLayoutParams()!=null) {
            //detect if the component imageChanged
            if(!imageName.equals(getImageName(componentView))) {
                // Only a changed image resets the size to WRAP_CONTENT, so the new drawable's own
                // size wins on the next layout. Re-applying the same image keeps a width or height
                // the user set in editValue.
                componentView.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                componentView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
        }
        //set image view
        if(imageName.equals("default_image.png"))
        {
            // The stored name is set before the drawable, and the layout callback later copies it
            // into the model.
            setImageName(componentView,"default_image.png");
            ((ImageView)componentView).setImageResource(R.drawable.app_icon);
        }
        else
            for (ImageManagerActivity.Image image : ImageManagerActivity.images)
                if(imageName.equals(image.getImageName()))
                {
                    setImageName(componentView,imageName);
                    ((ImageView)componentView).setImageBitmap(image.getImage());
                    // Stops at the first image with a matching name.
                    break;
                }
        //wait for layout changes
        ViewTreeObserver observer = componentView.getViewTreeObserver();
        // The size is read in a layout callback because getWidth and getHeight only reflect the
        // new drawable after a layout pass. Read right away, they would still give the old size.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregistering first makes this a one-shot listener. Otherwise every later layout
                // of the view would rewrite and save the model again.
                componentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                componentView.requestLayout();
                //apply the changes to model
                ArrayList<LinkedTreeMap> uiComponents= ProjectActivity.getUIComponents(ProjectActivity.selectedScreenName);
                for (LinkedTreeMap component:uiComponents) {
                    if(getComponentName(componentView).equals(component.get("componentName").toString())) {
                        // Sizes are stored as Double, the same boxed type editValue writes. For
                        // example, a view laid out 64 pixels wide stores 64.0.
                        component.put("width",(double)componentView.getWidth());
                        component.put("height",(double)componentView.getHeight());
                        component.put("imageName",getImageName(componentView));
                        break;
                    }
                }
                // The whole list is saved even when no entry matched the view's name.
                ProjectActivity.saveUIComponents(uiComponents);
            }
        });
    }

    /**
     * Takes a snapshot of type and name for each child of the container, in child order, and lists
     * them in a dialog. A tapped row is matched back to a child by name, not by position, so when
     * two children share a name the first one is the one opened.
     */
    public static void selectComponent(final ViewGroup componentContainer)
    {
        final List<LinkedTreeMap> components=new ArrayList<>();
        for (int i=0;i<componentContainer.getChildCount();i++)
        {
            View component=componentContainer.getChildAt(i);
            //set type
            String componentType=UIComponentUtil.getComponentType(component);
            //set name
            String name=UIComponentUtil.getComponentName(component);
            LinkedTreeMap metaData=new LinkedTreeMap();
            metaData.put("componentType",componentType);
            metaData.put("componentName",name);
            components.add(metaData);
        }

        // getView is overridden so each row shows "Type : name", for example "Actor : player",
        // instead of the map's toString.
        ArrayAdapter<LinkedTreeMap> adapter=new ArrayAdapter<LinkedTreeMap>(componentContainer.getContext(), android.R.layout.simple_list_item_1,components)
        {
            @Override
            public View getView(int position,View convertView, ViewGroup parent)
            {
                LinkedTreeMap metaData=getItem(position);
                String componentType=metaData.get("componentType").toString();
                String componentName=metaData.get("componentName").toString();
                View view = super.getView(position, convertView, parent);
                TextView tv=(TextView)view.findViewById(android.R.id.text1);
                tv.setText(componentType+" : "+componentName);
                return view;
            }
        };

        AlertDialog.Builder builder=new AlertDialog.Builder(componentContainer.getContext());
        builder.setTitle("Select component");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's index, and rows follow the order of the components
                // list built above.
                String componentName=components.get(which).get("componentName").toString();
                for(int i=0;i<componentContainer.getChildCount();i++)
                {
                    View component=componentContainer.getChildAt(i);
                    if(componentName.equals(UIComponentUtil.getComponentName(component)))
                    {
                        UIComponentUtil.showOptions(component);
                        break;
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * The two-item list and the switch below are tied by position. Row 0 edits and row 1 removes,
     * so reordering options means changing the cases too.
     */
    public static void showOptions(final View component)
    {
        final List<String> options=new ArrayList<>();
        options.add("Edit properties");
        options.add("Remove component");
        ArrayAdapter<String> adapter=new ArrayAdapter<>(component.getContext(),android.R.layout.simple_list_item_1,options);
        AlertDialog.Builder builder=new AlertDialog.Builder(component.getContext());
        builder.setTitle("type : "+component.getClass().getSimpleName()+" | name : "+UIComponentUtil.getComponentName(component));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which)
                {
                    case 0:editProperties(component);break;
                    case 1:removeComponent(component);break;
                }
            }
        });
        builder.show();
    }

    /**
     * Removal only happens on the positive button. The Cancel button has a null listener, so it
     * just dismisses the dialog.
     */
    public static void removeComponent(final View component) {
        //show confirm dialog
        DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The model entry is removed by the name still held on the view, and then the view
                // is detached from its parent.
                ProjectActivity.removeUIComponent(getComponentName(component));
                ((ViewGroup)component.getParent()).removeView(component);
            }
        };
        AlertDialog.Builder builder=new AlertDialog.Builder(component.getContext());
        builder.setTitle("Remove Component");
        builder.setMessage("Are you sure you want to remove this component?");
        builder.setPositiveButton("Remove",listener);
        builder.setNegativeButton("Cancel",null);
        builder.show();
    }

    /**
     * Every component gets name, image, width, height, X and Y, and Actor views also get scaleX,
     * scaleY and rotation. The tapped label picks the editor: name goes to renameComponent, image
     * goes to selectImage, and every other label goes to editValue with the label as its property
     * name.
     */
    public static void editProperties(final View component)
    {
        final List<String> properties=new ArrayList<>();
        properties.add(PROPERTY_NAME_COMPONENT_NAME);
        properties.add(PROPERTY_NAME_IMAGE);
        properties.add(PROPERTY_NAME_WIDTH);
        properties.add(PROPERTY_NAME_HEIGHT);
        properties.add(PROPERTY_NAME_X);
        properties.add(PROPERTY_NAME_Y);
        if(component instanceof Actor)
        {
            properties.add(PROPERTY_NAME_SCALE_X);
            properties.add(PROPERTY_NAME_SCALE_Y);
            properties.add(PROPERTY_NAME_ROTATION);
        }
        ArrayAdapter<String> adapter=new ArrayAdapter<>(component.getContext(), android.R.layout.simple_list_item_1,properties);
        AlertDialog.Builder builder=new AlertDialog.Builder(component.getContext());
        builder.setTitle("Properties");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String propertyName=properties.get(which);
                if(PROPERTY_NAME_COMPONENT_NAME.equals(propertyName))
                    renameComponent(component);
                else if(PROPERTY_NAME_IMAGE.equals(propertyName))
                    selectImage(component);
                else
                    editValue(component,propertyName);
            }
        });
        builder.show();
    }

    public static void renameComponent(final View component)
    {
        final CustomDialog dlg=new CustomDialog(component.getContext());
        final EditText etComponentName=dlg.addEditText();
        // The text is filled in before the watcher is added, so the prefill does not run the name
        // check.
        etComponentName.setText(getComponentName(component));
        // Places the cursor after the current name.
        etComponentName.setSelection(etComponentName.length());
        etComponentName.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String componentName = s.toString();
                        // Save stays enabled while the text equals the current name, even if that
                        // name would fail Validator.isValidVariableName. Any other text must pass
                        // the validator.
                        dlg.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(componentName.equals(UIComponentUtil.getComponentName(component)) || Validator.isValidVariableName(componentName));
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                }
        );
        dlg.setTitle(PROPERTY_NAME_COMPONENT_NAME);
        dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
        dlg.setButton(AlertDialog.BUTTON_POSITIVE, "Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The old name is read from the view before the next line replaces it. Swapping
                // the two lines would pass the new name as both the old and the new name.
                ProjectActivity.renameUIComponent(UIComponentUtil.getComponentName(component), etComponentName.getText().toString());
                UIComponentUtil.setComponentName(component, etComponentName.getText().toString());
            }
        });
        dlg.show();
    }

    /**
     * Lists the default icon first and then each project image, preselecting the item whose name
     * equals the view's current image name. On Select, a chosen item is written to the first model
     * entry matching the view's name, and the list is saved. setImage then updates the view and
     * saves again once the new size is known.
     */
    public static void selectImage(final View component)
    {
        final CustomDialog dlg=new CustomDialog(component.getContext());
        dlg.setTitle(PROPERTY_NAME_IMAGE);
        dlg.setButton(AlertDialog.BUTTON_NEGATIVE,"Cancel",(DialogInterface.OnClickListener)null);
        dlg.setButton(AlertDialog.BUTTON_POSITIVE,"Select", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlgInterface, int which) {
                String selectedItemText=dlg.getSelectedItemText();
                // No selected item means Select does nothing.
                if(selectedItemText!=null) {
                    //select the image and apply changes to model
                    ArrayList<LinkedTreeMap> uiComponents= ProjectActivity.getUIComponents(ProjectActivity.selectedScreenName);
                    for (LinkedTreeMap uiComponent:uiComponents)
                        if(UIComponentUtil.getComponentName(component).equals(uiComponent.get("componentName").toString()))
                        {
                            uiComponent.put("imageName",selectedItemText);
                            // This saves the new image name right away. The measured width and
                            // height follow in setImage's layout callback.
                            ProjectActivity.saveUIComponents(uiComponents);
                            //set image
                            UIComponentUtil.setImage(component,selectedItemText);
                            break;
                        }
                }
            }
        });
        //add default image item
        dlg.addItem(BitmapFactory.decodeResource(component.getResources(),R.drawable.app_icon),"default_image.png",UIComponentUtil.getImageName(component).equals("default_image.png"));
        //add project image items
        for (ImageManagerActivity.Image image:ImageManagerActivity.images)
            dlg.addItem(image.getImage(),image.getImageName(),image.getImageName().equals(UIComponentUtil.getImageName(component)));
        dlg.show();
    }

    /**
     * Edits one numeric property in a text field. The input type and prefilled text depend on
     * propertyName. The entered value is parsed as a float and applied to both the view and the
     * matching model entry.
     */
    public static void editValue(final View component,final String propertyName)
    {
        final CustomDialog dlg = new CustomDialog(component.getContext());
        final EditText etValue=dlg.addEditText();
        //set input type
        if(PROPERTY_NAME_WIDTH.equals(propertyName) || PROPERTY_NAME_HEIGHT.equals(propertyName) || PROPERTY_NAME_X.equals(propertyName) || PROPERTY_NAME_Y.equals(propertyName))
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Width, height, X and Y allow unsigned digits only. Scale allows signed decimals, and
        // rotation allows signed whole numbers.
        if(PROPERTY_NAME_SCALE_X.equals(propertyName) || PROPERTY_NAME_SCALE_Y.equals(propertyName))
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if(PROPERTY_NAME_ROTATION.equals(propertyName))
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        //set text
        if(PROPERTY_NAME_WIDTH.equals(propertyName))
            etValue.setText(Integer.toString(component.getWidth()));
        if(PROPERTY_NAME_HEIGHT.equals(propertyName))
            etValue.setText(Integer.toString(component.getHeight()));
        if(PROPERTY_NAME_X.equals(propertyName))
            etValue.setText(Integer.toString((int)component.getX()));
        if(PROPERTY_NAME_Y.equals(propertyName))
            etValue.setText(Integer.toString((int)component.getY()));
        if(PROPERTY_NAME_SCALE_X.equals(propertyName))
            etValue.setText(Float.toString(component.getScaleX()));
        if(PROPERTY_NAME_SCALE_Y.equals(propertyName))
            etValue.setText(Float.toString(component.getScaleY()));
        if(PROPERTY_NAME_ROTATION.equals(propertyName))
            etValue.setText(Integer.toString((int)component.getRotation()));
        //set selection
        etValue.setSelection(etValue.length());
        //set watcher
        etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only emptiness is checked here, so text like "-" still enables Save and is
                // handled by the parse below.
                dlg.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //set title
        dlg.setTitle(propertyName);
        //set buttons
        dlg.setButton(AlertDialog.BUTTON_NEGATIVE,"Cancel",(DialogInterface.OnClickListener)null);
        dlg.setButton(AlertDialog.BUTTON_POSITIVE, "Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArrayList<LinkedTreeMap> uiComponents= ProjectActivity.getUIComponents(ProjectActivity.selectedScreenName);
                float value;
                try {
                    // All properties are parsed as float. For example, a width of "120" becomes
                    // 120.0f, then the layout width 120 and the model value 120.0.
                    value=Float.parseFloat(etValue.getText().toString());
                } catch (NumberFormatException e) {
                    //ignore incomplete input such as "-" or "."
                    return;
                }
                // Only the first model entry whose name matches the view is updated.
                for (LinkedTreeMap uiComponent:uiComponents)
                    if(UIComponentUtil.getComponentName(component).equals(uiComponent.get("componentName").toString())) {
                        //apply changes to view and model
                        if(PROPERTY_NAME_WIDTH.equals(propertyName)) {
                            // Changes to layout params only take effect after the requestLayout
                            // call below.
                            component.getLayoutParams().width = (int)value;
                            uiComponent.put("width",(double)value);
                        }
                        if(PROPERTY_NAME_HEIGHT.equals(propertyName)) {
                            component.getLayoutParams().height = (int) value;
                            uiComponent.put("height",(double)value);
                        }
                        if(PROPERTY_NAME_X.equals(propertyName)) {
                            component.setX(value);
                            // The model key is lowercase "x", unlike the "X" label.
                            uiComponent.put("x",(double)value);
                        }
                        if(PROPERTY_NAME_Y.equals(propertyName)) {
                            component.setY(value);
                            uiComponent.put("y",(double)value);
                        }
                        if(PROPERTY_NAME_SCALE_X.equals(propertyName)) {
                            component.setScaleX(value);
                            uiComponent.put("scaleX",(double)value);
                        }
                        if(PROPERTY_NAME_SCALE_Y.equals(propertyName)) {
                            component.setScaleY(value);
                            uiComponent.put("scaleY",(double)value);
                        }
                        if(PROPERTY_NAME_ROTATION.equals(propertyName)) {
                            component.setRotation(value);
                            uiComponent.put("rotation", (double) value);
                        }
                        //refresh layout
                        component.requestLayout();
                        //save changes
                        ProjectActivity.saveUIComponents(uiComponents);
                        // The list is saved only when a matching entry was found.
                        break;
                    }
            }
        });
        dlg.show();
    }
}

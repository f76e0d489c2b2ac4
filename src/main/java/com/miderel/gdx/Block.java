/*
 * Builds one draggable block of a visual code editor as a vertical LinearLayout of rows. The
 * constructor creates the first row. addLabel, addInput, addSelector and addBlock append to the
 * current last row, and addBlockContainer inserts an indented area for nested blocks and then
 * starts a new row. Every input, selector and container also claims the next position in the
 * objects list, so the order of those calls fixes what each position holds. Dragging starts in
 * onLongClick, and several drop targets react in their own onDragEvent. They all coordinate
 * through static fields and methods of LogicEditorActivity: the shadow view, the target container
 * and index, and the old container and index. A dropped block is always a copy made by clone,
 * which round-trips through BlockUtil's map form.
 */
package com.miderel.gdx;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.text.InputType;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.miderel.gdx.activities.ImageManagerActivity;
import com.miderel.gdx.activities.LogicEditorActivity;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.activities.SoundManagerActivity;
import com.miderel.gdx.custom.CustomDialog;
import com.miderel.gdx.editor.LogicEditorLayout;
import com.miderel.gdx.utils.BlockUtil;
import com.miderel.gdx.utils.GdxUtil;

import java.util.ArrayList;

public class Block extends LinearLayout implements View.OnLongClickListener {
    /**
     * These strings are compared with equals throughout. blockType decides minimum size, padding,
     * drawn shape, drag shadow and which drop targets accept the block. Some values are shared:
     * BLOCK_TYPE_MAIN and BLOCK_CATEGORY_MAIN are both "Main", and the STRING, NUMBER and BOOLEAN
     * block types have the same text as the VARIABLE_TYPE constants below.
     */
    public static final String BLOCK_CATEGORY_MORE_BLOCK = "More Block";
    public static final String BLOCK_TYPE_NORMAL = "Normal";
    public static final String BLOCK_TYPE_STRING = "String";
    public static final String BLOCK_TYPE_NUMBER = "Number";
    public static final String BLOCK_TYPE_BOOLEAN = "Boolean";
    public static final String BLOCK_TYPE_FINAL = "Final";
    public static final String BLOCK_TYPE_MAIN = "Main";
    public static final String BLOCK_CATEGORY_CONTROL = "Control";
    public static final String BLOCK_CATEGORY_VARIABLE = "Variable";
    public static final String BLOCK_CATEGORY_LIST = "List";
    public static final String BLOCK_CATEGORY_MAIN = "Main";
    public static final String BLOCK_CATEGORY_COMPONENT = "Component";
    public static final String BLOCK_CATEGORY_OPERATOR = "Operator";
    public static final String BLOCK_NAME_IF = "if";
    public static final String BLOCK_NAME_IFELSE = "ifelse";
    public static final String BLOCK_NAME_BOOLEAN_SET_TO = "booleanSetTo";
    public static final String BLOCK_NAME_FOREVER = "forever";
    public static final String BLOCK_NAME_REPEAT = "repeat";
    public static final String BLOCK_NAME_STOP = "stop";
    public static final String BLOCK_NAME_NUMBER_SET_TO = "numberSetTo";
    public static final String BLOCK_NAME_STRING_SET_TO = "stringSetTo";
    public static final String BLOCK_NAME_NUMBER_INCREASE_ONE = "numberIncreaseOne";
    public static final String BLOCK_NAME_NUMBER_DECREASE_ONE = "numberDecreaseOne";
    public static final String BLOCK_NAME_LIST_CLEAR = "listClear";
    public static final String BLOCK_NAME_LAST_INDEX = "lastIndex";
    public static final String BLOCK_NAME_LENGTH = "length";
    public static final String BLOCK_NAME_LIST_LENGTH = "listLength";
    public static final String BLOCK_NAME_INDEX = "index";
    public static final String BLOCK_NAME_ACTOR_WHEN_CLICKED = "actorWhenClicked";
    public static final String BLOCK_NAME_ACTOR_CREATE = "actorCreate";
    public static final String BLOCK_NAME_ACTOR_SET_X = "actorSetX";
    public static final String BLOCK_NAME_ACTOR_SET_Y = "actorSetY";
    public static final String BLOCK_NAME_ACTOR_SET_WIDTH = "actorSetWidth";
    public static final String BLOCK_NAME_ACTOR_SET_HEIGHT = "actorSetHeight";
    public static final String BLOCK_NAME_ACTOR_SET_ROTATION = "actorSetRotation";
    public static final String BLOCK_NAME_ACTOR_GET_X = "actorGetX";
    public static final String BLOCK_NAME_ACTOR_GET_Y = "actorGetY";
    public static final String BLOCK_NAME_ACTOR_GET_WIDTH = "actorGetWidth";
    public static final String BLOCK_NAME_ACTOR_GET_HEIGHT = "actorGetHeight";
    public static final String BLOCK_NAME_ACTOR_GET_ROTATION = "actorGetRotation";
    public static final String BLOCK_NAME_GL_CLEAR = "glClear";
    public static final String BLOCK_NAME_ORTHOGRAPHICAMERA_SET_TO_ORTHO = "orthographicameraSetToOrtho";
    public static final String BLOCK_NAME_ORTHOGRAPHICAMERA_TRANSLATE = "orthographicameraTranslate";
    public static final String BLOCK_NAME_ORTHOGRAPHICAMERA_UPDATE = "orthographicameraUpdate";
    public static final String BLOCK_NAME_SPRITEBATCH_DRAW_TEXTURE = "spritebatchDrawTexture";
    public static final String BLOCK_NAME_TEXTURE_CREATE = "textureCreate";
    public static final String BLOCK_NAME_SPRITEBATCH_BEGIN = "spritebatchBegin";
    public static final String BLOCK_NAME_SPRITEBATCH_END = "spritebatchEnd";
    public static final String BLOCK_NAME_ADD_SOURCE_DIRECTLY = "addSourceDirectly";
    public static final String BLOCK_NAME_MAIN = "main";
    public static final String BLOCK_NAME_ACTOR_SET_SCALE_X = "actorSetScaleX";
    public static final String BLOCK_NAME_ACTOR_SET_SCALE_Y = "actorSetScaleY";
    public static final String BLOCK_NAME_ACTOR_GET_SCALE_X = "actorGetScaleX";
    public static final String BLOCK_NAME_ACTOR_GET_SCALE_Y = "actorGetScaleY";
    public static final String BLOCK_NAME_ACTOR_SET_FLIP_X = "actorSetFlipX";
    public static final String BLOCK_NAME_ACTOR_SET_FLIP_Y = "actorSetFlipY";
    public static final String BLOCK_NAME_ACTOR_IS_FLIP_X = "actorIsFlipX";
    public static final String BLOCK_NAME_ACTOR_IS_FLIP_Y = "actorIsFlipY";
    /**
     * Variable types use the same text as the block types. So a selector or input named "Number"
     * both lists Number variables and accepts a dragged block whose blockType is "Number".
     */
    public static final String VARIABLE_TYPE_STRING = "String";
    public static final String VARIABLE_TYPE_NUMBER = "Number";
    public static final String VARIABLE_TYPE_BOOLEAN = "Boolean";
    public static final String VARIABLE_TYPE_RECTANGLE = "Rectangle";
    public static final String SELECTOR_NAME_SCREEN = "screen";
    public static final String SELECTOR_NAME_MASK = "mask";
    public static final String SELECTOR_NAME_IMAGE = "image";
    public static final String SELECTOR_NAME_SOUND = "sound";
    /**
     * In the list selector dialog, LIST_TYPE_NORMAL matches every list, while LIST_TYPE_RECTANGLE
     * matches only lists stored with that exact type.
     */
    public static final String LIST_TYPE_NORMAL = "List";
    public static final String LIST_TYPE_RECTANGLE = "List Rectangle";
    public static final String COMPONENT_TYPE_ORTHOGRAPHICCAMERA = "OrthographicCamera";
    public static final String COMPONENT_TYPE_SPRITEBATCH = "SpriteBatch";
    public static final String COMPONENT_TYPE_TEXTURE = "Texture";
    public static final String COMPONENT_TYPE_ACTOR = "Actor";
    public static final String BLOCK_NAME_ANIMATION_CREATE = "animationCreate";
    public static final String COMPONENT_TYPE_ANIMATION = "Animation";
    public static final String COMPONENT_TYPE_STAGE = "Stage";
    public static final String BLOCK_NAME_STAGE_ADD_ACTOR = "stageAddActor";
    public static final String BLOCK_NAME_STAGE_ADD_JOYSTICK_ACTOR = "stageAddJoystickActor";
    public static final String BLOCK_NAME_SPRITEBATCH_DRAW_ANIMATION = "spritebatchDrawAnimation";
    public static final String BLOCK_NAME_BITMAPFONT_DRAW = "bitmapfontDraw";
    public static final String COMPONENT_TYPE_BITMAPFONT = "BitmapFont";
    public static final String BLOCK_NAME_BITMAPFONT_GET_WIDTH = "bitmapfontGetWidth";
    public static final String BLOCK_NAME_BITMAPFONT_GET_HEIGHT = "bitmapfontGetHeight";
    public static final String BLOCK_NAME_BITMAPFONT_SET_COLOR = "bitmapfontSetColor";
    public static final String BLOCK_NAME_BITMAPFONT_SET_SCALE = "bitmapfontSetScale";
    public static final String BLOCK_NAME_BITMAPFONT_DISPOSE = "bitmapfontDispose";
    public static final String BLOCK_NAME_STAGE_DISPOSE = "stageDispose";
    public static final String BLOCK_NAME_SPRITEBATCH_DISPOSE = "spritebatchDispose";
    public static final String BLOCK_NAME_SET_SCREEN = "setScreen";
    public static final String COMPONENT_TYPE_PREFERENCES = "Preferences";
    public static final String BLOCK_NAME_PREFERENCES_CREATE = "preferencesCreate";
    public static final String BLOCK_NAME_PREFERENCES_PUT_STRING = "preferencesPutString";
    public static final String BLOCK_NAME_PREFERENCES_GET_STRING = "preferencesGetString";
    public static final String BLOCK_NAME_JOIN = "join";
    public static final String BLOCK_NAME_PREFERENCES_CONTAINS = "preferencesContains";
    public static final String BLOCK_NAME_REPLACE = "replace";
    public static final String BLOCK_NAME_TO_UPPER_CASE = "toUpperCase";
    public static final String BLOCK_NAME_TO_LOWER_CASE = "toLowerCase";
    public static final String BLOCK_NAME_SUBSTRING = "substring";
    public static final String BLOCK_NAME_PREFERENCES_PUT_BOOLEAN = "preferencesPutBoolean";
    public static final String BLOCK_NAME_PREFERENCES_GET_BOOLEAN = "preferencesGetBoolean";
    public static final String BLOCK_NAME_PREFERENCES_PUT_NUMBER = "preferencesPutNumber";
    public static final String BLOCK_NAME_PREFERENCES_GET_NUMBER = "preferencesGetNumber";
    public static final String BLOCK_NAME_TO_STRING = "toString";
    public static final String BLOCK_NAME_PREFERENCES_REMOVE = "preferencesRemove";
    public static final String BLOCK_NAME_PREFERENCES_CLEAR = "preferencesClear";
    public static final String BLOCK_NAME_PREFERENCES_FLUSH = "preferencesFlush";
    public static final String COMPONENT_TYPE_SOUND = "Sound";
    public static final String BLOCK_NAME_SOUND_CREATE = "soundCreate";
    public static final String BLOCK_NAME_SOUND_PLAY = "soundPlay";
    public static final String BLOCK_NAME_SOUND_PAUSE = "soundPause";
    public static final String BLOCK_NAME_SOUND_RESUME = "soundResume";
    public static final String BLOCK_NAME_SOUND_STOP = "soundStop";
    public static final String BLOCK_NAME_SOUND_DISPOSE = "soundDispose";
    public static final String BLOCK_NAME_IS_SCREEN_PAUSED = "isScreenPaused";
    public static final String BLOCK_NAME_GET_SCREEN_WIDTH = "getScreenWidth";
    public static final String BLOCK_NAME_GET_SCREEN_HEIGHT = "getScreenHeight";
    public static final String BLOCK_NAME_GET_FRAMES_PER_SECOND = "getFramesPerSecond";
    public static final String BLOCK_NAME_TO_STRING_WITH_DECIMAL = "toStringWithDecimal";
    public static final String BLOCK_NAME_TO_DECIMAL_FORMAT = "toDecimalFormat";
    public static final String BLOCK_NAME_TRUE = "true";
    public static final String BLOCK_NAME_FALSE = "false";
    public static final String BLOCK_NAME_NOT = "not";
    public static final String BLOCK_NAME_AND = "and";
    public static final String BLOCK_NAME_OR = "or";
    public static final String BLOCK_NAME_EQUALS = "equals";
    public static final String BLOCK_NAME_CONTAINS = "contains";
    public static final String BLOCK_NAME_IS_SCREEN_TOUCHED = "isScreenTouched";
    public static final String BLOCK_NAME_GET_SCREEN_TOUCHED_X = "getScreenTouchedX";
    public static final String BLOCK_NAME_GET_SCREEN_TOUCHED_Y = "getScreenTouchedY";
    public static final String COMPONENT_TYPE_JOYSTICK = "Joystick";
    public static final String BLOCK_NAME_STAGE_DRAW = "stageDraw";
    public static final String BLOCK_NAME_IS_BACK_PRESSED = "isBackPressed";
    public static final String BLOCK_NAME_JOYSTICK_GET_KNOB_PERCENT_Y = "joystickGetKnobPercentY";
    public static final String BLOCK_NAME_JOYSTICK_GET_KNOB_PERCENT_X = "joystickGetKnobPercentX";
    public static final String BLOCK_NAME_JOYSTICK_SET_SIZE = "joystickSetSize";
    public static final String BLOCK_NAME_JOYSTICK_SET_X = "joystickSetX";
    public static final String BLOCK_NAME_JOYSTICK_SET_Y = "joystickSetY";
    public static final String BLOCK_NAME_JOYSTICK_SET_COLOR = "joystickSetColor";
    public static final String SELECTOR_NAME_JOYSTICK_COLOR = "joystickColor";
    public static final String BLOCK_NAME_STAGE_CLEAR = "stageClear";
    public static final String BLOCK_NAME_SPRITEBATCH_SET_PROJECTION_MATRIX = "spritebatchSetProjectionMatrix";
    public static final String BLOCK_NAME_STAGE_SET_CAMERA = "stageSetCamera";
    public static final String BLOCK_NAME_JOYSTICK_GET_X = "joystickGetX";
    public static final String BLOCK_NAME_JOYSTICK_GET_Y = "joystickGetY";
    public static final String BLOCK_NAME_JOYSTICK_GET_SIZE = "joystickGetSize";
    public static final String BLOCK_NAME_TEXTURE_GET_WIDTH = "textureGetWidth";
    public static final String BLOCK_NAME_TEXTURE_GET_HEIGHT = "textureGetHeight";
    public static final String BLOCK_NAME_TEXTURE_GET_X = "textureGetX";
    public static final String BLOCK_NAME_TEXTURE_GET_Y = "textureGetY";
    public static final String BLOCK_NAME_TEXTURE_SET_WIDTH = "textureSetWidth";
    public static final String BLOCK_NAME_TEXTURE_SET_HEIGHT = "textureSetHeight";
    public static final String BLOCK_NAME_TEXTURE_SET_X = "textureSetX";
    public static final String BLOCK_NAME_TEXTURE_SET_Y = "textureSetY";
    public static final String BLOCK_NAME_ORTHOGRAPHICAMERA_SET_VIEWPORTHEIGHT = "orthographicameraSetViewportHeight";
    public static final String BLOCK_NAME_ORTHOGRAPHICAMERA_GET_VIEWPORTWIDTH = "orthographicameraGetViewportWidth";
    public static final String BLOCK_NAME_ORTHOGRAPHICAMERA_SET_VIEWPORTWIDTH = "orthographicameraSetViewportWidth";
    public static final String BLOCK_NAME_ORTHOGRAPHICAMERA_GET_VIEWPORTHEIGHT = "orthographicameraGetViewportHeight";
    public static final String BLOCK_NAME_ORTHOGRAPHICAMERA_SET_X = "orthographicameraSetX";
    public static final String BLOCK_NAME_ORTHOGRAPHICAMERA_GET_Y = "orthographicameraGetY";
    public static final String BLOCK_NAME_ORTHOGRAPHICAMERA_SET_Y = "orthographicameraSetY";
    public static final String BLOCK_NAME_ORTHOGRAPHICAMERA_GET_X = "orthographicameraGetX";
    public static final String BLOCK_NAME_RECTANGLE_CREATE = "rectangleCreate";
    public static final String BLOCK_NAME_RECTANGLE_GET_X = "rectangleGetX";
    public static final String BLOCK_NAME_RECTANGLE_SET_Y = "rectangleSetY";
    public static final String BLOCK_NAME_RECTANGLE_SET_X = "rectangleSetX";
    public static final String BLOCK_NAME_RECTANGLE_SET_WIDTH = "rectangleSetWidth";
    public static final String BLOCK_NAME_RECTANGLE_GET_Y = "rectangleGetY";
    public static final String BLOCK_NAME_RECTANGLE_GET_HEIGHT = "rectangleGetHeight";
    public static final String BLOCK_NAME_RECTANGLE_GET_WIDTH = "rectangleGetWidth";
    public static final String BLOCK_NAME_RECTANGLE_OVERLAPS = "rectangleOverlaps";
    public static final String BLOCK_NAME_LIST_RECTANGLE_INSERT = "listRectangleInsert";
    public static final String BLOCK_NAME_LIST_RECTANGLE_GET = "listRectangleGet";
    public static final String BLOCK_NAME_LIST_DELETE = "listDelete";
    public static final String BLOCK_NAME_EQUAL = "equal";
    public static final String BLOCK_NAME_LESS_THAN = "lessThan";
    public static final String BLOCK_NAME_GREATER_THAN = "greaterThan";
    public static final String BLOCK_NAME_PLUS = "plus";
    public static final String BLOCK_NAME_MINUS = "minus";
    public static final String BLOCK_NAME_TIMES = "times";
    public static final String BLOCK_NAME_DIVIDED = "divided";
    public static final String BLOCK_NAME_REST = "rest";
    public static final String BLOCK_NAME_TO_NUMBER = "toNumber";
    public static final String BLOCK_NAME_TRIM = "trim";
    public static final String BLOCK_NAME_GL_CLEAR_COLOR = "glClearColor";
    public static final String BLOCK_NAME_GL_VIEWPORT = "glViewport";
    public static final String BLOCK_NAME_RECTANGLE_SET_HEIGHT = "rectangleSetHeight";
    public static final String BLOCK_NAME_SET_INPUT_PROCESSOR = "setInputProcessor";
    public static final String BLOCK_NAME_LIST_RECTANGLE_ADD = "listRectangleAdd";
    public static final String BLOCK_NAME_SET_CATCH_BACK_KEY = "setCatchBackKey";

    /**
     * Decides primary and secondary colours through BlockUtil and is written back out when the
     * block is serialized for clone.
     */
    private String blockCategory;
    /**
     * One of the BLOCK_TYPE values. It is fixed at construction and drives layout, drawing and
     * drag and drop rules.
     */
    private String blockType;
    private String blockName;
    /**
     * Text size in sp for labels, selector text and input values. It must be set before any add
     * call, which the constructor guarantees by assigning it at its end.
     */
    private float textSize;
    /**
     * Holds one slot per value-carrying part, in the order the add calls happened. A slot is a
     * LogicEditorLayout for each container, or the TextView of an input or selector. When a block
     * is nested into that input or selector, the slot holds that Block instead. Labels and
     * addBlock children get no slot.
     */
    private ArrayList<Object> objects;

    /**
     * Sets up only the frame of the block; callers then fill it with the add methods in display
     * order.
     */
    public Block(Context context, String blockCategory, String blockType, String blockName) {
        super(context);
        this.blockCategory = blockCategory;
        this.blockType = blockType;
        this.blockName = blockName;
        setMinimumWidth(GdxUtil.getDip(getContext(), 50));
        setMinimumHeight(GdxUtil.getDip(getContext(), 25));
        setOrientation(VERTICAL);
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER_VERTICAL);
        setOnLongClickListener(this);
        // The first row must exist before any add call, because getContainer always uses the last
        // child.
        nextContainer();

        // These run after the 50dp default, so Main ends at 120dp and Normal and Final at 80dp;
        // the other types keep 50dp.
        if (BLOCK_TYPE_MAIN.equals(blockType))
            setMinimumWidth(GdxUtil.getDip(getContext(), 120));
        if (BLOCK_TYPE_NORMAL.equals(blockType) || BLOCK_TYPE_FINAL.equals(blockType))
            setMinimumWidth(GdxUtil.getDip(getContext(), 80));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Padding depends on the shape BlockUtil draws for the type. The divisions are integer
        // divisions. For example, with padding 10px a Normal block gets left 5, top 15, right 10,
        // bottom 20, and a Main block gets 20, 40, 40, 20.
        int padding = GdxUtil.getDip(getContext(), 5);

        if (BLOCK_TYPE_MAIN.equals(blockType))
            setPadding(padding * 2, padding * 4, padding * 4, padding * 2);
        if (BLOCK_TYPE_NORMAL.equals(blockType) || BLOCK_TYPE_FINAL.equals(blockType))
            setPadding(padding / 2, padding / 2 + padding, padding, padding * 2);
        if (BLOCK_TYPE_BOOLEAN.equals(blockType))
            setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        if (BLOCK_TYPE_NUMBER.equals(blockType))
            setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        if (BLOCK_TYPE_STRING.equals(blockType))
            setPadding(padding / 2, padding / 2, padding, padding / 2);

        // Created before any add method runs, because those methods read objects.size() to pick
        // their slot index.
        objects = new ArrayList<>();
        textSize = 6.5f;
    }

    @Override
    public boolean onLongClick(View block) {
        ViewGroup blockContainer = (ViewGroup) this.getParent();

        if (ProjectActivity.isMyProject && !BLOCK_TYPE_MAIN.equals(blockType)) {
            // The local state is this block, which every onDragEvent in this file casts back to
            // Block. The shadow is a fixed bitmap chosen by BlockShadowBuilder.
            boolean isDragging = startDrag(null, new BlockShadowBuilder(this), this, 0);

            if (isDragging) {
                // Makes the insertion preview as wide as the dragged block.
                LogicEditorActivity.blockShadow.setLayoutParams(new ViewGroup.LayoutParams(this.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                // Cleared first so that a drag from LogicEditorActivity.blockContainer leaves no
                // old position. Blocks in that container are never removed when dragged.
                LogicEditorActivity.oldBlockContainer = null;

                // The old container and index are recorded before any removal, so processDragEnded
                // has a position to refer back to.
                if (LogicEditorActivity.blockContainer != blockContainer) {
                    ViewGroup parent = (ViewGroup) blockContainer.getParent();
                    LogicEditorActivity.oldBlockContainer = blockContainer;
                    LogicEditorActivity.oldBlockIndex = blockContainer.indexOfChild(this);

                    // The grandparent is the view holding this block's row or container. When it
                    // is a Main block, the dragged block stays in place; otherwise it leaves its
                    // container and the delete icon is shown.
                    if (!(parent instanceof Block && BLOCK_TYPE_MAIN.equals(((Block) parent).getBlockType()))) {
                        blockContainer.removeView(this);
                        LogicEditorActivity.showIconDelete();
                    }
                }

                // A 100 ms vibration confirms that the drag really started.
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
            }
        }

        return true;
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        ViewGroup blockContainer = (ViewGroup) this.getParent();
        Block block = (Block) event.getLocalState();

        if (LogicEditorActivity.blockContainer != blockContainer && (BLOCK_TYPE_NORMAL.equals(block.getBlockType()) || BLOCK_TYPE_FINAL.equals(block.getBlockType())) && (BLOCK_TYPE_MAIN.equals(this.blockType) || BLOCK_TYPE_NORMAL.equals(this.blockType) || BLOCK_TYPE_FINAL.equals(this.blockType))) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_LOCATION:
                    // The shadow is removed before indexOfChild is read, so the preview cannot
                    // shift this block's index by one.
                    LogicEditorActivity.removeBlockShadowFromContainer();
                    LogicEditorActivity.newBlockContainer = blockContainer;
                    LogicEditorActivity.newBlockIndex = blockContainer.indexOfChild(this);
                    LogicEditorActivity.blockShadow.setX(this.getX());
                    LogicEditorActivity.blockShadow.setY(this.getY());

                    // By default the preview sits over this block and the insert index is this
                    // block's own index, which places the new block above it. A Main block always
                    // takes blocks below itself. Otherwise the lower half of the block means
                    // below: with a height of 60px, a touch at y = 40 is greater than 30, so the
                    // index becomes this index + 1 and the preview moves to the bottom edge, 5dp
                    // up.
                    if (BLOCK_TYPE_MAIN.equals(this.getBlockType()) || event.getY() > this.getHeight() / 2) {
                        LogicEditorActivity.blockShadow.setY(this.getY() + this.getHeight() - GdxUtil.getDip(this.getContext(), 5));
                        LogicEditorActivity.newBlockIndex = blockContainer.indexOfChild(this) + 1;
                    }

                    // A Final block may only go at the very end of a container (index equal to the
                    // child count). Nothing may be placed below a Final block. For example, with 3
                    // children, dropping a Final block below child 2 gives index 3 and is allowed,
                    // but dropping it above child 2 gives 2 and is refused. Returning false here
                    // leaves no preview, because the shadow was already removed.
                    if ((BLOCK_TYPE_FINAL.equals(block.getBlockType()) && LogicEditorActivity.newBlockIndex != blockContainer.getChildCount()) || (BLOCK_TYPE_FINAL.equals(this.getBlockType()) && LogicEditorActivity.newBlockIndex == blockContainer.getChildCount()))
                        return false;

                    LogicEditorActivity.addBlockShadowToContainer();
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    LogicEditorActivity.removeBlockShadowFromContainer();
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // Receives the original dragged block, not a copy.
                    LogicEditorActivity.processDragEnded(block);
                    break;
                case DragEvent.ACTION_DROP:
                    LogicEditorActivity.removeBlockShadowFromContainer();

                    // The same placement rule as for the preview is checked again, since a drop
                    // can arrive without a fresh location event.
                    if ((BLOCK_TYPE_FINAL.equals(block.getBlockType()) && LogicEditorActivity.newBlockIndex != blockContainer.getChildCount()) || (BLOCK_TYPE_FINAL.equals(this.getBlockType()) && LogicEditorActivity.newBlockIndex == blockContainer.getChildCount())) {
                        return false;
                    } else {
                        // The container gets a fresh copy. The original is either removed already
                        // in onLongClick or stays where it was, as in the source container or
                        // under a Main block. Copying the translation keeps the copy at the same
                        // horizontal offset as the block it is dropped onto.
                        Block newBlock = block.clone();
                        newBlock.setTranslationX(this.getTranslationX());
                        LogicEditorActivity.processDrop(newBlock);
                    }
                    break;
            }

            return true;
        }

        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (this.getParent() != null) {
            final ViewGroup viewGroup = (ViewGroup) this.getParent();
            viewGroup.post(new Runnable() {
                @Override
                public void run() {
                    viewGroup.requestLayout();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The block draws its own shape behind its rows, in the primary colour of its category.
        BlockUtil.drawBlockOnCanvas(getContext(), this.blockType, canvas, BlockUtil.getPrimaryColor(getContext(), this.blockCategory), true, false);
    }

    /**
     * Appends a new row, a horizontal LinearLayout (the LinearLayout default), which becomes the
     * target of later add calls.
     */
    private Block nextContainer() {
        LinearLayout container = new LinearLayout(getContext());
        container.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(container);
        return this;
    }

    /**
     * Valid only while the last child is a row. This holds because the constructor starts with a
     * row and addBlockContainer always ends by adding one.
     */
    private ViewGroup getContainer() {
        return (ViewGroup) getChildAt(getChildCount() - 1);
    }

    /**
     * Equals the number of addBlockContainer calls, since only those add LogicEditorLayout
     * children. BlockShadowBuilder uses it to tell one-container and two-container Normal blocks
     * apart.
     */
    private int getBlockContainerCount() {
        int count = 0;

        for (int i = 0; i < this.getChildCount(); i++) {
            if (this.getChildAt(i) instanceof LogicEditorLayout) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Adds an indented area for a stack of nested statement blocks. value is either null or the
     * list of block maps from a deserialized project. Each map that mapToBlock turns into a block
     * is added in order; a null result is skipped.
     */
    public Block addBlockContainer(Object value) {
        LogicEditorLayout blockContainer = new LogicEditorLayout(getContext()) {
            @Override
            public boolean onDragEvent(DragEvent event) {
                Block localBlock = (Block) event.getLocalState();

                if (LogicEditorActivity.blockContainer != Block.this.getParent() && (getChildCount() <= 0 || LogicEditorActivity.blockShadow.getParent() != null) && (getChildCount() <= 1 || LogicEditorActivity.blockShadow.getParent() == null) && (BLOCK_TYPE_NORMAL.equals(localBlock.getBlockType()) || BLOCK_TYPE_FINAL.equals(localBlock.getBlockType()))) {
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_LOCATION:
                            LogicEditorActivity.removeBlockShadowFromContainer();
                            LogicEditorActivity.newBlockContainer = this;
                            // In an empty container the insert index is its child count, which is
                            // 0, and the preview goes at the top-left corner.
                            LogicEditorActivity.newBlockIndex = this.getChildCount();
                            LogicEditorActivity.blockShadow.setX(0);
                            LogicEditorActivity.blockShadow.setY(0);
                            LogicEditorActivity.addBlockShadowToContainer();
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            LogicEditorActivity.removeBlockShadowFromContainer();
                            break;
                        case DragEvent.ACTION_DRAG_ENDED:
                            LogicEditorActivity.processDragEnded(localBlock);
                            break;
                        case DragEvent.ACTION_DROP:
                            LogicEditorActivity.removeBlockShadowFromContainer();
                            // Unlike a drop onto a block, no translation is copied onto the copy.
                            LogicEditorActivity.processDrop(localBlock.clone());
                            break;
                    }

                    return true;
                }

                return false;
            }

            @Override
            public void onDraw(Canvas canvas) {
                // The container is drawn as a white shape of the Final kind, marking where nested
                // blocks go.
                BlockUtil.drawBlockOnCanvas(getContext(), BLOCK_TYPE_FINAL, canvas, Color.WHITE, true, true);
            }
        };

        blockContainer.setMinimumWidth(GdxUtil.getDip(getContext(), 125));
        blockContainer.setMinimumHeight(GdxUtil.getDip(getContext(), 25));
        blockContainer.setBackgroundColor(Color.TRANSPARENT);
        // Adding with MATCH_PARENT width lets the nested area span the block.
        this.addView(blockContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The new row means anything added afterwards, such as an else label, appears below the
        // container.
        this.nextContainer();
        // The container's slot is taken before nested blocks are added; containers do not change
        // their slot later.
        objects.add(blockContainer);

        if (value != null) {
            // Unchecked cast of a Gson-deserialized list; a value of any other shape fails here
            // with a ClassCastException.
            ArrayList<LinkedTreeMap<String, Object>> blocks = (ArrayList<LinkedTreeMap<String, Object>>) value;

            for (LinkedTreeMap<String, Object> map : blocks) {
                Block block = BlockUtil.mapToBlock(getContext(), map);

                if (block != null) {
                    blockContainer.addView(block, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }

        ((ViewGroup.MarginLayoutParams) blockContainer.getLayoutParams()).setMargins(GdxUtil.getDip(getContext(), 20), GdxUtil.getDip(getContext(), 5), GdxUtil.getDip(getContext(), 5), GdxUtil.getDip(getContext(), 5));
        blockContainer.requestLayout();

        return this;
    }

    /**
     * Adds plain text to the current row. It takes no objects slot, so labels do not shift the
     * slot indexes of inputs and selectors.
     */
    public Block addLabel(String labelText) {
        final int padding = GdxUtil.getDip(getContext(), 5);
        TextView label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        label.setTypeface(null, Typeface.BOLD);
        label.setTextColor(Color.WHITE);
        label.setPadding(padding, 0, padding, 0);
        label.setText(labelText);
        this.getContainer().addView(label);
        return this;
    }

    /**
     * Adds a value slot that holds either typed-in text or a dropped reporter block whose
     * blockType equals variableType. value may be a String, which becomes the text, or a block
     * map, which is nested as a block. The RelativeLayout's child 0 is always the TextView; a
     * nested block and the preview shadow come after it.
     */
    public Block addInput(final String variableType, Object value) {
        final Block thisBlock = this;
        int padding = GdxUtil.getDip(getContext(), 2);
        // The slot index is captured before the TextView is appended to objects at that same
        // position. For example, the calls label, input, label, input give the two inputs indexes
        // 0 and 1.
        final int index = objects.size();

        // The preview is a black outline of the expected value shape; the same view is added to
        // and removed from this input during a drag.
        final View blockShadow = new View(getContext()) {
            @Override
            public void onDraw(Canvas canvas) {
                BlockUtil.drawBlockOnCanvas(getContext(), variableType, canvas, Color.BLACK, false, false);
            }
        };

        final RelativeLayout inputContainer = new RelativeLayout(getContext()) {
            @Override
            public boolean onDragEvent(DragEvent event) {
                Block localBlock = (Block) event.getLocalState();

                if (LogicEditorActivity.blockContainer != thisBlock.getParent() && (this.getChildCount() <= 1 || blockShadow.getParent() != null) && (this.getChildCount() <= 2 || blockShadow.getParent() == null) && !BLOCK_NAME_ADD_SOURCE_DIRECTLY.equals(thisBlock.getBlockName()) && variableType.equals(localBlock.getBlockType())) {
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_LOCATION:
                            // The shadow is removed first so that it is not counted in the insert
                            // index, and it is then re-added at the input's current size.
                            this.removeView(blockShadow);
                            LogicEditorActivity.newBlockContainer = this;
                            LogicEditorActivity.newBlockIndex = this.getChildCount();
                            this.addView(blockShadow, new ViewGroup.LayoutParams(this.getWidth(), this.getHeight()));
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            this.removeView(blockShadow);
                            break;
                        case DragEvent.ACTION_DRAG_ENDED:
                            LogicEditorActivity.processDragEnded(localBlock);
                            break;
                        case DragEvent.ACTION_DROP:
                            this.removeView(blockShadow);
                            LogicEditorActivity.processDrop(localBlock.clone());
                            break;
                    }

                    return true;
                }

                return false;
            }

            @Override
            public void onViewAdded(View view) {
                super.onViewAdded(view);

                if (view instanceof Block) {
                    ((TextView) this.getChildAt(0)).setText(null);
                    objects.set(index, view);
                }
            }

            @Override
            public void onViewRemoved(View view) {
                super.onViewRemoved(view);

                if (view instanceof Block) {
                    objects.set(index, this.getChildAt(0));
                }
            }

            @Override
            public void onDraw(Canvas canvas) {
                // Boolean inputs are filled with the category's secondary colour; number and
                // string inputs are white.
                int fillColor = BLOCK_TYPE_BOOLEAN.equals(variableType) ? BlockUtil.getSecondaryColor(getContext(), blockCategory) : Color.WHITE;
                BlockUtil.drawBlockOnCanvas(getContext(), variableType, canvas, fillColor, false, true);
            }
        };

        inputContainer.setMinimumWidth(GdxUtil.getDip(getContext(), 30));
        inputContainer.setMinimumHeight(GdxUtil.getDip(getContext(), 20));
        inputContainer.setBackgroundColor(Color.TRANSPARENT);
        inputContainer.setGravity(Gravity.CENTER);
        // A long press on the input drags the whole owning block.
        inputContainer.setOnLongClickListener(this);
        this.getContainer().addView(inputContainer);

        // Runs after the input is attached, overriding the 30dp minimum width for Boolean inputs.
        if (BLOCK_TYPE_BOOLEAN.equals(variableType))
            inputContainer.setMinimumWidth(GdxUtil.getDip(getContext(), 40));

        final TextView tvValue = new TextView(getContext());
        tvValue.setTextColor(Color.BLACK);
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        tvValue.setGravity(Gravity.CENTER);
        tvValue.setPadding(padding, padding, padding, padding);
        // Added before any nested block, which keeps it at child 0 as onViewAdded and
        // onViewRemoved expect.
        inputContainer.addView(tvValue);
        // Must follow the index capture and come before any nested block is added. onViewAdded
        // calls objects.set(index, ...), which would fail if the slot did not exist yet.
        objects.add(tvValue);

        // Only Number and String inputs are editable by tapping. Boolean inputs get a value only
        // by dropping a block into them.
        if (BLOCK_TYPE_NUMBER.equals(variableType) || BLOCK_TYPE_STRING.equals(variableType)) {
            inputContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editing is blocked in projects where isMyProject is false and for blocks in
                    // LogicEditorActivity.blockContainer.
                    if (ProjectActivity.isMyProject && LogicEditorActivity.blockContainer != thisBlock.getParent()) {
                        final CustomDialog dialog = new CustomDialog(getContext());
                        final EditText etValue = dialog.addEditText();
                        // Number inputs allow signed decimals; string inputs allow multi-line
                        // text.
                        etValue.setInputType(BLOCK_TYPE_NUMBER.equals(variableType) ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        etValue.setText(tvValue.getText().toString());
                        etValue.setSelection(etValue.length());
                        dialog.setTitle("Enter " + (BLOCK_TYPE_NUMBER.equals(variableType) ? "number" : "string") + " value");
                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Save", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only Save writes the value back, and it writes into the TextView
                                // that objects holds for this slot.
                                tvValue.setText(etValue.getText().toString());
                            }
                        });
                        dialog.show();
                    }
                }
            });
        }

        if (value instanceof String)
            tvValue.setText(value.toString());
        // Adding the block fires onViewAdded, which puts the block into this input's objects slot
        // and clears the text.
        if (value instanceof LinkedTreeMap<?, ?>) {
            LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) value;
            Block block = BlockUtil.mapToBlock(getContext(), map);

            if (block != null) {
                inputContainer.addView(block);
            }
        }

        return this;
    }

    /**
     * Adds a value slot whose text is picked from a dialog, or which holds a dropped block whose
     * blockType equals selectorName. Child 0 of the RelativeLayout is the row llSelector, which
     * holds the prefix label at index 0, the chosen name at index 1 and the arrow; a nested block
     * and the preview come after it.
     */
    public Block addSelector(final String selectorName, Object value) {
        int padding = GdxUtil.getDip(getContext(), 4);
        final int index = objects.size();
        final Block thisBlock = this;

        final View blockShadow = new View(getContext()) {
            @Override
            public void onDraw(Canvas canvas) {
                BlockUtil.drawBlockOnCanvas(getContext(), selectorName, canvas, Color.BLACK, false, false);
            }
        };

        // These classify the selector. Variable selectors match Boolean, Number, String or
        // Rectangle variable types. List selectors match the two list types. Component selectors
        // match the listed component types. Every other name, such as screen, mask, image, sound
        // or joystickColor, gets its own dialog branch below.
        final boolean isSelectVariable = BLOCK_TYPE_BOOLEAN.equals(selectorName) || BLOCK_TYPE_NUMBER.equals(selectorName) || BLOCK_TYPE_STRING.equals(selectorName) || VARIABLE_TYPE_RECTANGLE.equals(selectorName);
        final boolean isSelectList = LIST_TYPE_NORMAL.equals(selectorName) || LIST_TYPE_RECTANGLE.equals(selectorName);
        final boolean isSelectComponent = COMPONENT_TYPE_ORTHOGRAPHICCAMERA.equals(selectorName) || COMPONENT_TYPE_SPRITEBATCH.equals(selectorName) || COMPONENT_TYPE_TEXTURE.equals(selectorName) || COMPONENT_TYPE_STAGE.equals(selectorName) || COMPONENT_TYPE_ACTOR.equals(selectorName) || COMPONENT_TYPE_BITMAPFONT.equals(selectorName) || COMPONENT_TYPE_ANIMATION.equals(selectorName) || COMPONENT_TYPE_PREFERENCES.equals(selectorName) || COMPONENT_TYPE_SOUND.equals(selectorName) || COMPONENT_TYPE_JOYSTICK.equals(selectorName);


        final RelativeLayout selectorContainer = new RelativeLayout(getContext()) {
            @Override
            public boolean onDragEvent(DragEvent event) {
                Block localBlock = (Block) event.getLocalState();

                if (LogicEditorActivity.blockContainer != thisBlock.getParent() && (this.getChildCount() <= 1 || blockShadow.getParent() != null) && (this.getChildCount() <= 2 || blockShadow.getParent() == null) && selectorName.equals(localBlock.getBlockType())) {
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_LOCATION:
                            this.removeView(blockShadow);
                            LogicEditorActivity.newBlockContainer = this;
                            LogicEditorActivity.newBlockIndex = this.getChildCount();
                            this.addView(blockShadow, new ViewGroup.LayoutParams(this.getWidth(), this.getHeight()));
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            this.removeView(blockShadow);
                            break;
                        case DragEvent.ACTION_DRAG_ENDED:
                            LogicEditorActivity.processDragEnded(localBlock);
                            break;
                        case DragEvent.ACTION_DROP:
                            this.removeView(blockShadow);
                            LogicEditorActivity.processDrop(localBlock.clone());
                            break;
                    }

                    return true;
                }

                return false;
            }

            @Override
            public void onViewAdded(View view) {
                super.onViewAdded(view);

                if (view instanceof Block) {
                    ((TextView) ((ViewGroup) this.getChildAt(0)).getChildAt(1)).setText(null);
                    this.getChildAt(0).setVisibility(View.GONE);
                    objects.set(index, view);
                }
            }

            @Override
            public void onViewRemoved(View view) {
                super.onViewRemoved(view);

                if (view instanceof Block) {
                    this.getChildAt(0).setVisibility(View.VISIBLE);
                    objects.set(index, ((ViewGroup) this.getChildAt(0)).getChildAt(1));
                }
            }
        };

        // The selector is filled with the category's secondary colour, unlike inputs, which draw
        // their own shape.
        selectorContainer.setBackgroundColor(BlockUtil.getSecondaryColor(getContext(), blockCategory));
        selectorContainer.setOnLongClickListener(this);
        this.getContainer().addView(selectorContainer);

        LinearLayout llSelector = new LinearLayout(getContext());
        llSelector.setGravity(Gravity.CENTER_VERTICAL);
        // Added before any nested block, so it stays at child 0.
        selectorContainer.addView(llSelector);

        TextView tvLabel = new TextView(getContext());
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        tvLabel.setTypeface(null, Typeface.BOLD);
        tvLabel.setTextColor(Color.WHITE);
        tvLabel.setPadding(padding, padding, 0, padding);
        // The prefix shows the selector kind, for example "Number : ".
        tvLabel.setText(selectorName + " : ");
        llSelector.addView(tvLabel);

        final TextView tvName = new TextView(getContext());
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        tvName.setTextColor(Color.parseColor("#DDDDDD"));
        tvName.setMinimumWidth(GdxUtil.getDip(getContext(), 20));
        tvName.setPadding(0, padding, 0, padding);
        tvName.setGravity(Gravity.CENTER);
        llSelector.addView(tvName);
        // The name TextView takes this selector's slot, at the index captured above.
        objects.add(tvName);

        // For selectors that pick a screen, mask, image, sound or joystick colour, the prefix is
        // hidden and the name is widened and padded to fill the selector.
        if (!isSelectVariable && !isSelectList && !isSelectComponent) {
            tvLabel.setVisibility(View.GONE);
            tvName.setMinimumWidth(GdxUtil.getDip(getContext(), 30));
            tvName.setPadding(padding, padding, 0, padding);
        }

        selectorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog lists candidates for the selector kind and pre-selects the one whose
                // text equals the current name. Nothing opens in projects where isMyProject is
                // false, or for blocks in LogicEditorActivity.blockContainer.
                if (ProjectActivity.isMyProject && LogicEditorActivity.blockContainer != thisBlock.getParent()) {
                    final CustomDialog dlg = new CustomDialog(getContext());
                    String currentValue = tvName.getText().toString();
                    dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
                    dlg.setButton(DialogInterface.BUTTON_POSITIVE, "Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When no item is selected, Select leaves the current name unchanged.
                            if (dlg.getSelectedItemText() != null)
                                tvName.setText(dlg.getSelectedItemText());
                        }
                    });

                    // Only variables of the currently selected screen whose variableType equals
                    // selectorName are listed.
                    if (isSelectVariable) {
                        dlg.setTitle("Select " + selectorName + " variable");
                        for (LinkedTreeMap map : ProjectActivity.getVariables(ProjectActivity.selectedScreenName)) {
                            String variableType = map.get("variableType").toString();
                            String variableName = map.get("variableName").toString();

                            if (variableType.equals(selectorName))
                                dlg.addItem(variableName, variableName.equals(currentValue));
                        }
                    }

                    if (isSelectList) {
                        // The title removes "List" from the selector name and lowercases the rest.
                        // "List" gives "Select list", and "List Rectangle" gives "Select rectangle
                        // list".
                        dlg.setTitle("Select" + selectorName.replace("List", "").toLowerCase() + " list");
                        for (LinkedTreeMap map : ProjectActivity.getLists(ProjectActivity.selectedScreenName)) {
                            String listType = map.get("listType").toString();
                            String listName = map.get("listName").toString();

                            // A plain List selector offers every list of the screen; a List
                            // Rectangle selector offers only lists with that exact type.
                            if (LIST_TYPE_NORMAL.equals(selectorName) || listType.equals(selectorName))
                                dlg.addItem(listName, listName.equals(currentValue));
                        }
                    }

                    if (isSelectComponent) {
                        dlg.setTitle("Select " + selectorName + " component");
                        // Components of the current screen are listed when their componentType
                        // equals selectorName.
                        for (LinkedTreeMap map : ProjectActivity.getComponents(ProjectActivity.selectedScreenName)) {
                            String componentType = map.get("componentType").toString();
                            String componentName = map.get("componentName").toString();

                            if (componentType.equals(selectorName))
                                dlg.addItem(componentName, componentName.equals(currentValue));
                        }
                    }

                    if (SELECTOR_NAME_SCREEN.equals(selectorName)) {
                        dlg.setTitle("Select screen");

                        // Screens are listed from the whole project, not filtered by the selected
                        // screen.
                        for (String screenName : ProjectActivity.getScreenNames()) {
                            dlg.addItem(screenName, screenName.equals(currentValue));
                        }
                    }

                    if (SELECTOR_NAME_MASK.equals(selectorName)) {
                        dlg.setTitle("Select mask");
                        // The mask choices are a fixed pair of names, stored as plain text.
                        String[] masks = {"GL_COLOR_BUFFER_BIT", "GL_DEPTH_BUFFER_BIT"};

                        for (String mask : masks) {
                            dlg.addItem(mask, mask.equals(currentValue));
                        }
                    }

                    if (SELECTOR_NAME_IMAGE.equals(selectorName)) {
                        dlg.setTitle("Select image");
                        // A default image, shown with the app icon, is always the first choice,
                        // before the images loaded in ImageManagerActivity.
                        dlg.addItem(BitmapFactory.decodeResource(Block.this.getResources(), R.drawable.app_icon), "default_image.png", currentValue.equals("default_image.png"));

                        for (ImageManagerActivity.Image image : ImageManagerActivity.images)
                            dlg.addItem(image.getImage(), image.getImageName(), image.getImageName().equals(currentValue));
                    }

                    if (SELECTOR_NAME_SOUND.equals(selectorName)) {
                        dlg.setTitle("Select sound");

                        // Sounds are listed from SoundManagerActivity with their album art as the
                        // icon.
                        for (SoundManagerActivity.Sound sound : SoundManagerActivity.sounds)
                            dlg.addItem(sound.getSoundAlbumArt(), sound.getSoundName(), sound.getSoundName().equals(currentValue));
                    }

                    // A selector name that matches none of these branches opens a dialog with only
                    // the Cancel and Select buttons.
                    if (SELECTOR_NAME_JOYSTICK_COLOR.equals(selectorName)) {
                        dlg.setTitle("Select joystick color");
                        String[] colors = {"GRAY", "RED", "GREEN", "BLUE"};

                        for (String color : colors) {
                            dlg.addItem(color, color.equals(currentValue));
                        }
                    }

                    dlg.show();
                }
            }
        });

        if (value instanceof String)
            tvName.setText(value.toString());
        // Adding the block fires onViewAdded, which hides the picker row and moves the block into
        // this selector's slot.
        if (value instanceof LinkedTreeMap<?, ?>) {
            LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) value;
            Block block = BlockUtil.mapToBlock(getContext(), map);

            if (block != null) {
                selectorContainer.addView(block);
            }
        }

        // Draws a downward triangle inside the padding. With a width of 28px, a height of 14px and
        // 8px side padding, the points are (8,0), (14,14) and (20,0).
        View arrowSelector = new View(getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                int width = canvas.getWidth(), height = canvas.getHeight();
                int pl = this.getPaddingLeft(), pt = this.getPaddingTop(), pr = this.getPaddingRight(), pb = this.getPaddingBottom();

                Path path = new Path();
                path.moveTo(pl, pt);
                path.lineTo(width / 2, height - pb);
                path.lineTo(width - pr, pt);
                path.lineTo(pl, pt);

                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                paint.setAntiAlias(true);
                canvas.drawPath(path, paint);
            }
        };

        arrowSelector.setPadding(GdxUtil.getDip(getContext(), 4), 0, GdxUtil.getDip(getContext(), 4), 0);
        // The arrow goes last in llSelector, so the name stays at index 1 as onViewAdded expects.
        llSelector.addView(arrowSelector, GdxUtil.getDip(getContext(), 14), GdxUtil.getDip(getContext(), 7));

        return this;
    }

    /**
     * Embeds a block inline in the current row, for example as a fixed argument. It takes no
     * objects slot and installs no drop handling of its own.
     */
    public void addBlock(Block block) {
        int padding = GdxUtil.getDip(getContext(), 4);
        this.getContainer().addView(block);
        ((ViewGroup.MarginLayoutParams) block.getLayoutParams()).setMargins(padding, 0, padding, 0);
    }

    /**
     * Returns the live list, so changes made by callers affect this block.
     */
    public ArrayList<Object> getObjects() {
        return objects;
    }

    public String getBlockCategory() {
        return blockCategory;
    }

    public String getBlockType() {
        return blockType;
    }

    public String getBlockName() {
        return blockName;
    }

    @Override
    public Block clone() {
        return BlockUtil.mapToBlock(getContext(), BlockUtil.blockToMap(this));
    }

    /**
     * Supplies a prebuilt bitmap as the drag image, chosen by block type, instead of rendering the
     * block's own views.
     */
    private class BlockShadowBuilder extends View.DragShadowBuilder {
        private Bitmap bm;

        public BlockShadowBuilder(Block block) {
            super(block);

            // Normal blocks pick by container count: 0 gives the normal image, 1 the if image, 2
            // the ifelse image. Every other type starts with the string image, and Final, Boolean
            // and Number then override it; String and Main keep it. getBlockContainerCount runs on
            // the enclosing Block, which is the same block passed in from onLongClick.
            int resId = 0;
            String blockType = block.getBlockType();

            if (BLOCK_TYPE_NORMAL.equals(blockType)) {
                resId = R.drawable.selected_block_normal;
                if (getBlockContainerCount() == 1) {
                    resId = R.drawable.selected_block_if;
                }
                if (getBlockContainerCount() == 2) {
                    resId = R.drawable.selected_block_ifelse;
                }
            } else {
                resId = R.drawable.selected_block_string;
            }
            if (BLOCK_TYPE_FINAL.equals(blockType))
                resId = R.drawable.selected_block_final;
            if (BLOCK_TYPE_BOOLEAN.equals(blockType))
                resId = R.drawable.selected_block_boolean;
            if (BLOCK_TYPE_NUMBER.equals(blockType))
                resId = R.drawable.selected_block_number;

            bm = BitmapFactory.decodeResource(block.getResources(), resId);
        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            super.onProvideShadowMetrics(size, touch);
            touch.x = bm.getWidth() / 8;
            touch.y = bm.getHeight() / 2;
            size.x = bm.getWidth();
            size.y = bm.getHeight();
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            // Centres the bitmap on the shadow canvas. Because the canvas takes the size given in
            // onProvideShadowMetrics, both offsets are 0.
            canvas.drawBitmap(bm, canvas.getWidth() / 2 - bm.getWidth() / 2, canvas.getHeight() / 2 - bm.getHeight() / 2, new Paint());
        }
    }
}

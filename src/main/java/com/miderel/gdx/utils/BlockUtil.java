/*
 * Converts editor blocks into nested LinkedTreeMap and list trees and back, builds each block kind
 * with its labels and slots, fills the editor palettes, and paints block outlines on a Canvas.
 * blockToMap and blocksToList walk a block and its nested containers, saving category, type and
 * name plus numbered obj1, obj2 … entries. mapToBlock reads the same three keys and dispatches on
 * the name to a make* factory, which reads its slot values back under the same obj keys. The
 * variable, list and component palette builders call those factories with an empty map, so palette
 * blocks start with every slot value null, and they choose groups by querying static project state
 * on ProjectActivity for the selected screen. getPrimaryColor, getSecondaryColor and
 * drawBlockOnCanvas work only from the category or type string they are given and take no part in
 * the map round trip.
 */
package com.miderel.gdx.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.miderel.gdx.Block;
import com.miderel.gdx.R;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.editor.LogicEditorLayout;

import java.util.ArrayList;

public class BlockUtil {

    /**
     * Records the block's category, type and name, then numbers its LogicEditorLayout, Block and
     * TextView objects obj1, obj2 … in getObjects order. Objects of any other class are skipped
     * and take no number. The three checks are separate ifs, not else-ifs, so an object matching
     * two of them would take two numbers. The numbering must match the order in which the block's
     * make* factory reads obj keys: makeIfBlock, for instance, expects its Boolean input under
     * obj1 and its container under obj2. A block with none of these objects saves as exactly three
     * entries, which mapToBlock treats as a reference.
     */
    public static LinkedTreeMap blockToMap(Block srcBlock) {
        LinkedTreeMap map = new LinkedTreeMap();
        map.put("blockCategory", srcBlock.getBlockCategory());
        map.put("blockType", srcBlock.getBlockType());
        map.put("blockName", srcBlock.getBlockName());


        // The counter is bumped before each put, so keys start at obj1 and never at obj0.
        int i = 0;
        ArrayList<Object> objects = srcBlock.getObjects();
        for (Object obj : objects) {
            if (obj instanceof LogicEditorLayout) {
                i++;
                // A nested container is saved as the list blocksToList builds, and that method
                // calls blockToMap for each child, so a whole nested script becomes one tree of
                // maps and lists.
                map.put("obj" + i, blocksToList((LogicEditorLayout) obj));
            }

            if (obj instanceof Block) {
                i++;
                // A block plugged into a slot is saved as its own map, with its own obj numbering
                // that starts again at obj1 and is separate from this block's keys.
                map.put("obj" + i, blockToMap((Block) obj));
            }

            if (obj instanceof TextView) {
                i++;
                // Any TextView object is saved only as its current text. For that key, mapToBlock
                // later passes a String, not a map, to the factory.
                map.put("obj" + i, ((TextView) obj).getText().toString());
            }
        }

        return map;
    }


    /**
     * Reads category, type and name and resolves bare references when the map has exactly three
     * entries. Otherwise it picks the factory whose stored name equals blockName, and that factory
     * reads its obj1, obj2 … values from the same map. It returns null when nothing matches, for
     * example a Variable or More Block map that has obj entries but an unknown name, because only
     * List and Component get a fallback at the end. Example: a map with Control, Normal, repeat
     * and two obj entries skips the reference checks and goes to makeRepeatBlock.
     */
    public static Block mapToBlock(Context context, LinkedTreeMap map) {
        // A map that lacks any of these three keys makes toString throw a NullPointerException
        // before any dispatch happens.
        String blockCategory = map.get("blockCategory").toString();
        String blockType = map.get("blockType").toString();
        String blockName = map.get("blockName").toString();

        // Exactly three entries means the map has no objN keys, which is how bare reference blocks
        // are recognised. More Block, Variable, List and Component references are resolved here,
        // before the name dispatch. A user variable, list or component named, for example, "if"
        // or "length" therefore still comes back as a reference and not as that block.
        if (map.size() == 3) {
            if ("More Block".equals(blockCategory)) {
                return makeMoreBlock(context, blockType, blockName);
            }

            if ("Variable".equals(blockCategory)) {
                return makeVariableBlock(context, blockType, blockName);
            }

            if ("List".equals(blockCategory)) {
                return makeListBlock(context, blockType, blockName);
            }

            // Component blocks without objects, such as getScreenWidth, are typed Normal, Number,
            // Boolean or String; a component reference is typed by its component.
            if ("Component".equals(blockCategory) && !blockType.matches("Normal|Number|Boolean|String")) {
                return makeComponentBlock(context, blockType, blockName);
            }
        }

        // Each name compared here must stay identical to the name its make* factory passes to the
        // Block constructor, or saved blocks of that kind stop loading and come back as null.
        if ("booleanSetTo".equals(blockName)) {
            return makeBooleanSetToBlock(context, map);

        } else if ("numberSetTo".equals(blockName)) {
            return makeNumberSetToBlock(context, map);

        } else if("numberIncreaseOne".equals(blockName)) {
            return makeNumberIncreaseOneBlock(context, map);

        } else if ("numberDecreaseOne".equals(blockName)) {
            return makeNumberDecreaseOneBlock(context, map);

        } else if ("stringSetTo".equals(blockName)) {
            return makeStringSetToBlock(context, map);

        } else if ("rectangleCreate".equals(blockName)) {
            return makeRectangleCreateBlock(context, map);

        } else if ("rectangleSetX".equals(blockName)) {
            return makeRectangleSetXBlock(context, map);

        } else if ("rectangleGetX".equals(blockName)) {
            return makeRectangleGetXBlock(context, map);

        } else if ("rectangleSetY".equals(blockName)) {
            return makeRectangleSetYBlock(context, map);

        } else if ("rectangleGetY".equals(blockName)) {
            return makeRectangleGetYBlock(context, map);

        } else if ("rectangleSetWidth".equals(blockName)) {
            return makeRectangleSetWidthBlock(context, map);

        } else if ("rectangleGetWidth".equals(blockName)) {
            return makeRectangleGetWidthBlock(context, map);

        } else if ("rectangleSetHeight".equals(blockName)) {
            return makeRectangleSetHeightBlock(context, map);

        } else if ("rectangleGetHeight".equals(blockName)) {
            return makeRectangleGetHeightBlock(context, map);

        } else if ("rectangleOverlaps".equals(blockName)) {
            return makeRectangleOverlapsBlock(context, map);

        } else if ("listRectangleAdd".equals(blockName)) {
            return makeListRectangleAddBlock(context, map);

        } else if ("listRectangleInsert".equals(blockName)) {
            return makeListRectangleInsertBlock(context, map);

        } else if ("listRectangleGet".equals(blockName)) {
            return makeListRectangleGetBlock(context, map);

        } else if ("listDelete".equals(blockName)) {
            return makeListDeleteBlock(context, map);

        } else if ("listLength".equals(blockName)) {
            return makeListLengthBlock(context, map);

        } else if ("listClear".equals(blockName)) {
            return makeListClearBlock(context, map);

        } else if ("repeat".equals(blockName)) {
            return makeRepeatBlock(context, map);

        } else if ("forever".equals(blockName)) {
            return makeForeverBlock(context, map);

        } else if("stop".equals(blockName)) {
            // stop also saves with three entries. Its Control category keeps it out of the
            // reference checks, so it is found here by name.
            return makeStopBlock(context, map);

        } else if ("if".equals(blockName)) {
            return makeIfBlock(context, map);

        } else if ("ifelse".equals(blockName)) {
            return makeIfelseBlock(context, map);

        } else if ("true".equals(blockName)) {
            // true and false take no map because they have no slots. Their saved maps have three
            // entries but category Operator, so they pass the reference checks above and are found
            // by name.
            return makeTrueBlock(context);

        } else if ("false".equals(blockName)) {
            return makeFalseBlock(context);

        } else if ("lessThan".equals(blockName)) {
            return makeLessThanBlock(context, map);

        } else if ("equal".equals(blockName)) {
            return makeEqualBlock(context, map);

        } else if ("greaterThan".equals(blockName)) {
            return makeGreaterThanBlock(context, map);

        } else if ("and".equals(blockName)) {
            return makeAndBlock(context, map);

        } else if ("or".equals(blockName)) {
            return makeOrBlock(context, map);

        } else if ("not".equals(blockName)) {
            return makeNotBlock(context, map);

        } else if ("plus".equals(blockName)) {
            return makePlusBlock(context, map);

        } else if ("minus".equals(blockName)) {
            return makeMinusBlock(context, map);

        } else if ("times".equals(blockName)) {
            return makeTimesBlock(context, map);

        } else if ("divided".equals(blockName)) {
            return makeDividedBlock(context, map);

        } else if ("rest".equals(blockName)) {
            return makeRestBlock(context, map);

        } else if ("length".equals(blockName)) {
            // length is the String length operator. The list version is listLength, matched
            // earlier, so the two names must not be swapped.
            return makeLengthBlock(context, map);

        } else if ("join".equals(blockName)) {
            return makeJoinBlock(context, map);

        } else if ("index".equals(blockName)) {
            return makeIndexBlock(context, map);

        } else if ("lastIndex".equals(blockName)) {
            return makeLastIndexBlock(context, map);

        } else if ("substring".equals(blockName)) {
            return makeSubstringBlock(context, map);

        } else if ("equals".equals(blockName)) {
            // equals compares two String inputs, while equal above compares two Number inputs. The
            // names differ by one letter, and each reaches a different factory.
            return makeEqualsBlock(context, map);

        } else if ("contains".equals(blockName)) {
            return makeContainsBlock(context, map);

        } else if ("replace".equals(blockName)) {
            return makeReplaceBlock(context, map);

        } else if ("trim".equals(blockName)) {
            return makeTrimBlock(context, map);

        } else if ("toUpperCase".equals(blockName)) {
            return makeToUpperCaseBlock(context, map);

        } else if ("toLowerCase".equals(blockName)) {
            return makeToLowerCaseBlock(context, map);

        } else if ("toNumber".equals(blockName)) {
            return makeToNumberBlock(context, map);

        } else if ("toString".equals(blockName)) {
            return makeToStringBlock(context, map);

        } else if ("toStringWithDecimal".equals(blockName)) {
            return makeToStringWithDecimalBlock(context, map);

        } else if ("toDecimalFormat".equals(blockName)) {
            return makeToDecimalFormatBlock(context, map);

        } else if ("addSourceDirectly".equals(blockName)) {
            return makeAddSourceDirectlyBlock(context, map);

        } else if ("glViewport".equals(blockName)) {
            return makeGlViewportBlock(context, map);

        } else if("glClearColor".equals(blockName)) {
            return makeGlClearColorBlock(context, map);

        } else if ("glClear".equals(blockName)) {
            return makeGlClearBlock(context, map);

        } else if ("setScreen".equals(blockName)) {
            return makeSetScreenBlock(context, map);

        } else if ("setCatchBackKey".equals(blockName)) {
            return makeSetCatchBackKeyBlock(context, map);

        } else if ("setInputProcessor".equals(blockName)) {
            return makeSetInputProcessorBlock(context, map);

        } else if ("getScreenWidth".equals(blockName)) {
            return makeGetScreenWidthBlock(context, map);

        } else if ("getScreenHeight".equals(blockName)) {
            return makeGetScreenHeightBlock(context, map);

        } else if ("getScreenTouchedX".equals(blockName)) {
            return makeGetScreenTouchedXBlock(context, map);

        } else if ("getScreenTouchedY".equals(blockName)) {
            return makeGetScreenTouchedYBlock(context, map);

        } else if ("getFramesPerSecond".equals(blockName)) {
            return makeGetFramesPerSecondBlock(context, map);

        } else if ("isScreenTouched".equals(blockName)) {
            return makeIsScreenTouchedBlock(context, map);

        } else if ("isScreenPaused".equals(blockName)) {
            return makeIsScreenPausedBlock(context, map);

        } else if ("isBackPressed".equals(blockName)) {
            return makeIsBackPressedBlock(context, map);

        } else if ("orthographicameraSetToOrtho".equals(blockName)) {
            return makeOrthographicameraSetToOrthoBlock(context, map);

        } else if ("orthographicameraSetViewportWidth".equals(blockName)) {
            return makeOrthographicameraSetViewportWidthBlock(context, map);

        } else if ("orthographicameraGetViewportWidth".equals(blockName)) {
            return makeOrthographicameraGetViewportWidthBlock(context, map);

        } else if ("orthographicameraSetViewportHeight".equals(blockName)) {
            return makeOrthographicameraSetViewportHeightBlock(context, map);

        } else if ("orthographicameraGetViewportHeight".equals(blockName)) {
            return makeOrthographicameraGetViewportHeightBlock(context, map);

        } else if ("orthographicameraTranslate".equals(blockName)) {
            return makeOrthographicameraTranslateBlock(context, map);

        } else if ("orthographicameraSetX".equals(blockName)) {
            return makeOrthographicameraSetXBlock(context, map);

        } else if ("orthographicameraGetX".equals(blockName)) {
            return makeOrthographicameraGetXBlock(context, map);

        } else if ("orthographicameraSetY".equals(blockName)) {
            return makeOrthographicameraSetYBlock(context, map);

        } else if ("orthographicameraGetY".equals(blockName)) {
            return makeOrthographicameraGetYBlock(context, map);

        } else if ("orthographicameraUpdate".equals(blockName)) {
            return makeOrthographicameraUpdateBlock(context, map);

        } else if("spritebatchSetProjectionMatrix".equals(blockName)) {
            return makeSpritebatchSetProjectionMatrixBlock(context, map);

        } else if ("spritebatchBegin".equals(blockName)) {
            return makeSpritebatchBeginBlock(context, map);

        } else if ("spritebatchDrawTexture".equals(blockName)) {
            return makeSpritebatchDrawTextureBlock(context, map);

        } else if ("spritebatchDrawAnimation".equals(blockName)) {
            return makeSpritebatchDrawAnimationBlock(context, map);

        } else if ("spritebatchEnd".equals(blockName)) {
            return makeSpritebatchEndBlock(context, map);

        } else if ("spritebatchDispose".equals(blockName)) {
            return makeSpritebatchDisposeBlock(context, map);

        } else if ("textureCreate".equals(blockName)) {
            return makeTextureCreateBlock(context, map);

        } else if ("textureSetX".equals(blockName)) {
            return makeTextureSetXBlock(context, map);

        } else if ("textureGetX".equals(blockName)) {
            return makeTextureGetXBlock(context, map);

        } else if ("textureSetY".equals(blockName)) {
            return makeTextureSetYBlock(context, map);

        } else if ("textureGetY".equals(blockName)) {
            return makeTextureGetYBlock(context, map);

        } else if ("textureSetWidth".equals(blockName)) {
            return makeTextureSetWidthBlock(context, map);

        } else if ("textureGetWidth".equals(blockName)) {
            return makeTextureGetWidthBlock(context, map);

        } else if ("textureSetHeight".equals(blockName)) {
            return makeTextureSetHeightBlock(context, map);

        } else if ("textureGetHeight".equals(blockName)) {
            return makeTextureGetHeightBlock(context, map);

        } else if ("stageSetCamera".equals(blockName)) {
            return makeStageSetCameraBlock(context, map);

        } else if ("stageAddActor".equals(blockName)) {
            return makeStageAddActorBlock(context, map);

        } else if ("stageAddJoystickActor".equals(blockName)) {
            return makeStageAddJoystickActorBlock(context, map);

        } else if ("stageClear".equals(blockName)) {
            return makeStageClearBlock(context, map);

        } else if ("stageDraw".equals(blockName)) {
            return makeStageDrawBlock(context, map);

        } else if ("stageDispose".equals(blockName)) {
            return makeStageDisposeBlock(context, map);

        } else if ("actorCreate".equals(blockName)) {
            return makeActorCreateBlock(context, map);

        } else if ("actorSetX".equals(blockName)) {
            return makeActorSetXBlock(context, map);

        } else if ("actorGetX".equals(blockName)) {
            return makeActorGetXBlock(context, map);

        } else if ("actorSetY".equals(blockName)) {
            return makeActorSetYBlock(context, map);

        } else if ("actorGetY".equals(blockName)) {
            return makeActorGetYBlock(context, map);

        } else if ("actorSetWidth".equals(blockName)) {
            return makeActorSetWidthBlock(context, map);

        } else if ("actorGetWidth".equals(blockName)) {
            return makeActorGetWidthBlock(context, map);

        } else if ("actorSetHeight".equals(blockName)) {
            return makeActorSetHeightBlock(context, map);

        } else if ("actorGetHeight".equals(blockName)) {
            return makeActorGetHeightBlock(context, map);

        } else if ("actorSetScaleX".equals(blockName)) {
            return makeActorSetScaleXBlock(context, map);

        } else if ("actorGetScaleX".equals(blockName)) {
            return makeActorGetScaleXBlock(context, map);

        } else if ("actorSetScaleY".equals(blockName)) {
            return makeActorSetScaleYBlock(context, map);

        } else if ("actorGetScaleY".equals(blockName)) {
            return makeActorGetScaleYBlock(context, map);

        } else if ("actorSetFlipX".equals(blockName)) {
            return makeActorSetFlipXBlock(context, map);

        } else if ("actorIsFlipX".equals(blockName)) {
            return makeActorIsFlipXBlock(context, map);

        } else if ("actorSetFlipY".equals(blockName)) {
            return makeActorSetFlipYBlock(context, map);

        } else if ("actorIsFlipY".equals(blockName)) {
            return makeActorIsFlipYBlock(context, map);

        } else if ("actorSetRotation".equals(blockName)) {
            return makeActorSetRotationBlock(context, map);

        } else if ("actorGetRotation".equals(blockName)) {
            return makeActorGetRotationBlock(context, map);

        } else if ("actorWhenClicked".equals(blockName)) {
            return makeActorWhenClickedBlock(context, map);

        } else if ("bitmapfontSetColor".equals(blockName)) {
            return makeBitmapfontSetColorBlock(context, map);

        } else if ("bitmapfontSetScale".equals(blockName)) {
            return makeBitmapfontSetScaleBlock(context, map);

        } else if ("bitmapfontDraw".equals(blockName)) {
            return makeBitmapfontDrawBlock(context, map);

        } else if ("bitmapfontDispose".equals(blockName)) {
            return makeBitmapfontDisposeBlock(context, map);

        } else if ("bitmapfontGetWidth".equals(blockName)) {
            return makeBitmapfontGetWidthBlock(context, map);

        } else if ("bitmapfontGetHeight".equals(blockName)) {
            return makeBitmapfontGetHeightBlock(context, map);

        } else if ("animationCreate".equals(blockName)) {
            return makeAnimationCreateBlock(context, map);

        } else if ("preferencesCreate".equals(blockName)) {
            return makePreferencesCreate(context, map);

        } else if ("preferencesPutBoolean".equals(blockName)) {
            return makePreferencesPutBoolean(context, map);

        } else if ("preferencesPutNumber".equals(blockName)) {
            return makePreferencesPutNumber(context, map);

        } else if ("preferencesPutString".equals(blockName)) {
            return makePreferencesPutString(context, map);

        } else if ("preferencesGetBoolean".equals(blockName)) {
            return makePreferencesGetBoolean(context, map);

        } else if ("preferencesGetNumber".equals(blockName)) {
            return makePreferencesGetNumber(context, map);

        } else if ("preferencesGetString".equals(blockName)) {
            return makePreferencesGetString(context, map);

        } else if ("preferencesContains".equals(blockName)) {
            return makePreferencesContains(context, map);

        } else if ("preferencesRemove".equals(blockName)) {
            return makePreferencesRemove(context, map);

        } else if ("preferencesFlush".equals(blockName)) {
            return makePreferencesFlush(context, map);

        } else if ("preferencesClear".equals(blockName)) {
            return makePreferencesClear(context, map);

        } else if ("soundCreate".equals(blockName)) {
            return makeSoundCreateBlock(context, map);

        } else if ("soundPlay".equals(blockName)) {
            return makeSoundPlayBlock(context, map);

        } else if ("soundStop".equals(blockName)) {
            return makeSoundStopBlock(context, map);

        } else if ("soundResume".equals(blockName)) {
            return makeSoundResumeBlock(context, map);

        } else if ("soundPause".equals(blockName)) {
            return makeSoundPauseBlock(context, map);

        } else if ("soundDispose".equals(blockName)) {
            return makeSoundDisposeBlock(context, map);

        } else if ("joystickSetX".equals(blockName)) {
            return makeJoystickSetXBlock(context, map);

        } else if ("joystickGetX".equals(blockName)) {
            return makeJoystickGetXBlock(context, map);

        } else if ("joystickSetY".equals(blockName)) {
            return makeJoystickSetYBlock(context, map);

        } else if ("joystickGetY".equals(blockName)) {
            return makeJoystickGetYBlock(context, map);

        } else if ("joystickSetSize".equals(blockName)) {
            return makeJoystickSetSizeBlock(context, map);

        } else if ("joystickGetSize".equals(blockName)) {
            return makeJoystickGetSizeBlock(context, map);

        } else if ("joystickSetColor".equals(blockName)) {
            return makeJoystickSetColorBlock(context, map);

        } else if ("joystickGetKnobPercentX".equals(blockName)) {
            return makeJoystickGetKnobPercentXBlock(context, map);

        } else if ("joystickGetKnobPercentY".equals(blockName)) {
            return makeJoystickGetKnobPercentYBlock(context, map);

        } else if ("List".equals(blockCategory)) {
            return makeListBlock(context, blockType, blockName);

        } else if ("Component".equals(blockCategory)) {
            return makeComponentBlock(context, blockType, blockName);
        }

        // Variable, More Block, Control, Operator and Main maps with an unknown name end here, so
        // callers receive null and must handle it.
        return null;
    }


    /**
     * Saves a container's children in child order as a list of maps from blockToMap. Each child is
     * cast to Block without a check, so any other view throws ClassCastException. Two kinds of
     * child are left out, and their nested content goes with them: those whose getBlockType() is
     * the "Main" literal, and those moved sideways.
     */
    public static ArrayList<LinkedTreeMap> blocksToList(ViewGroup blocksObj) {
        ArrayList<LinkedTreeMap> list = new ArrayList<LinkedTreeMap>();
        for (int i = 0; i < blocksObj.getChildCount(); i++) {
            Block childBlock = (Block) blocksObj.getChildAt(i);
            if ("Main" == childBlock.getBlockType()) {
                continue;
            }

            // Any horizontal offset, even one pixel, drops the child. translationY is not checked,
            // so a child shifted only vertically is still saved.
            if (childBlock.getTranslationX() != 0) {
                continue;
            }

            list.add(blockToMap(childBlock));
        }

        return list;
    }


    /**
     * Returns true only for the six comparison and logic names built by makeLessThanBlock through
     * makeNotBlock. The String comparisons equals and contains return false even though they are
     * typed Boolean, and so do true and false. A null name returns false, because equals is called
     * on each literal.
     */
    public static boolean isBooleanLogicalBlock(String blockName) {
        if ("lessThan".equals(blockName) ||
                "equal".equals(blockName) ||
                "greaterThan".equals(blockName) ||
                "and".equals(blockName) ||
                "or".equals(blockName) ||
                "not".equals(blockName)) {
            return true;
        }

        return false;
    }

    /**
     * Returns true only for the five Number operators built by makePlusBlock through
     * makeRestBlock. length, index, lastIndex and toNumber return false even though they are typed
     * Number. A null name returns false.
     */
    public static boolean isArithmeticBlock(String blockName) {
        if ("plus".equals(blockName) ||
                "minus".equals(blockName) ||
                "times".equals(blockName) ||
                "divided".equals(blockName) ||
                "rest".equals(blockName)) {
            return true;
        }

        return false;
    }

    /**
     * Maps a category to its fill color resource. Only the seven categories listed are known.
     * Anything else, including null, returns Color.TRANSPARENT.
     */
    public static int getPrimaryColor(Context context, String blockCategory) {
        Resources resources = context.getResources();

        if ("Main".equals(blockCategory)) {
            // Resources.getColor resolves the resource id to an ARGB int, and a missing resource
            // throws Resources.NotFoundException.
            return resources.getColor(R.color.block_main_primary_color);

        } else if ("Variable".equals(blockCategory)) {
            return resources.getColor(R.color.block_variable_primary_color);

        } else if ("List".equals(blockCategory)) {
            return resources.getColor(R.color.block_list_primary_color);

        } else if ("Control".equals(blockCategory)) {
            return resources.getColor(R.color.block_control_primary_color);

        } else if ("Operator".equals(blockCategory)) {
            return resources.getColor(R.color.block_operator_primary_color);

        } else if ("Component".equals(blockCategory)) {
            return resources.getColor(R.color.block_component_primary_color);

        } else if ("More Block".equals(blockCategory)) {
            return resources.getColor(R.color.block_more_primary_color);
        }

        return Color.TRANSPARENT;
    }

    /**
     * Uses the same category table as getPrimaryColor for the second color, so the two must be
     * kept in step when a category is added. An unknown category returns Color.TRANSPARENT.
     */
    public static int getSecondaryColor(Context context, String blockCategory) {
        Resources resources = context.getResources();

        if ("Main".equals(blockCategory)) {
            return resources.getColor(R.color.block_main_secondary_color);

        } else if ("Variable".equals(blockCategory)) {
            return resources.getColor(R.color.block_variable_secondary_color);

        } else if ("List".equals(blockCategory)) {
            return resources.getColor(R.color.block_list_secondary_color);

        } else if ("Control".equals(blockCategory)) {
            return resources.getColor(R.color.block_control_secondary_color);

        } else if ("Operator".equals(blockCategory)) {
            return resources.getColor(R.color.block_operator_secondary_color);

        } else if ("Component".equals(blockCategory)) {
            return resources.getColor(R.color.block_component_secondary_color);

        } else if ("More Block".equals(blockCategory)) {
            return resources.getColor(R.color.block_more_secondary_color);
        }

        return Color.TRANSPARENT;
    }

    /**
     * Paints a block background that fills the whole canvas, choosing the shape from blockType.
     * Main, Normal and Final get a stack shape with a top notch and a bottom tab, Boolean gets
     * pointed ends, Number gets rounded ends, and every other type gets a plain rectangle. color
     * fills the shape, while the borders use fixed #DDDDDD and #000000 strokes. isDrawBorder turns
     * the borders on, and isDarkBorder swaps the two stroke colors only for the stack shapes. A
     * new Paint has style FILL by default, so every path drawn with a fill paint is filled and
     * closed implicitly.
     */
    public static void drawBlockOnCanvas(Context context, String blockType, Canvas canvas, int color, boolean isDrawBorder, boolean isDarkBorder) {
        // This is the stroke width for all borders. Some border paths sit dip / 2 inside the edge
        // because a stroke is centered on its path, and half of a stroke drawn on the edge itself
        // is clipped.
        int dip = GdxUtil.getDip(context, 2.0F);
        // Sizes come from the canvas, so the caller sets the block's size through the canvas it
        // passes in.
        int width = canvas.getWidth();
        int height = canvas.getHeight();


        if ("Main".equals(blockType) ||
                "Normal".equals(blockType) ||
                "Final".equals(blockType)) {

            // draw rectangle
            int gap = GdxUtil.getDip(context, 5.0F);
            Paint paint1 = new Paint();
            paint1.setColor(color);
            paint1.setAntiAlias(true);
            paint1.setDither(true);

            // The body spans y = gap to height - 2 * gap. The top band 0..gap and the bottom band
            // height - 2 * gap..height - gap are filled by the two paths below, and the last gap
            // rows stay empty except for the tab. Example with gap 10, height 60 and width 200:
            // body 10..40, top band 0..10, bottom band 40..50, tab reaching 60.
            canvas.drawRect(0, gap, width, height - gap * 2, paint1);


            // draw Top shape
            Path topShape = new Path();
            // The top edge has bevelled corners at both ends. For every type but Main it also has
            // a notch from x = 5 * gap to 11 * gap, whose flat floor runs from 6 * gap to 10 * gap
            // at depth gap. With gap 10, the notch floor lies between x 60 and 100.
            topShape.moveTo(0, gap);
            topShape.lineTo(gap, 0);
            topShape.lineTo(gap * 5, 0);
            // Main gets a flat top edge with no notch, while Normal and Final get the notch.
            if (!"Main".equals(blockType)) {
                topShape.lineTo(gap * 6, gap);
                topShape.lineTo(gap * 10, gap);
                topShape.lineTo(gap * 11, 0);
            }
            topShape.lineTo(width - gap, 0);
            topShape.lineTo(width, gap);

            canvas.drawPath(topShape, paint1);


            // draw Bottom shape
            Path bottomShape = new Path();
            // The bottom edge mirrors the top. The tab occupies the same x range as the notch, 5 *
            // gap to 11 * gap, and drops one gap below the body, so tab and notch have the same
            // outline offset by one gap vertically.
            bottomShape.moveTo(0, height - gap * 2);
            bottomShape.lineTo(gap, height - gap);
            bottomShape.lineTo(gap * 5, height - gap);
            // Final, the type makeStopBlock uses, gets a flat bottom edge with no tab.
            if (!"Final".equals(blockType)) {
                bottomShape.lineTo(gap * 6, height);
                bottomShape.lineTo(gap * 10, height);
                bottomShape.lineTo(gap * 11, height - gap);
            }
            bottomShape.lineTo(width - gap, height - gap);
            bottomShape.lineTo(width, height - gap * 2);

            canvas.drawPath(bottomShape, paint1);


            // draw left & top & right & bottom border
            if (isDrawBorder) {
                // draw left & top & right border
                Paint paint2 = new Paint();
                // paint2 strokes the left edge, the top edge with its notch, and the bevel down to
                // (width, gap). The right side itself is stroked later by bottomBorder with
                // paint3.
                paint2.setStyle(Paint.Style.STROKE);
                paint2.setStrokeWidth(dip);
                paint2.setAntiAlias(true);
                paint2.setDither(true);

                // A dark border puts black on the upper left and #DDDDDD on the lower right, and
                // the else branch does the opposite. paint3 below always takes whichever color
                // paint2 did not.
                if (isDarkBorder) {
                    paint2.setColor(Color.parseColor("#000000"));
                } else {
                    paint2.setColor(Color.parseColor("#DDDDDD"));
                }


                Path leftTopRightBorder = new Path();
                // The path starts at the bottom of the left edge and climbs, with x = dip / 2 so
                // the whole stroke stays on the canvas. With dip 4, the line runs at x = 2.
                leftTopRightBorder.moveTo(dip / 2, height - gap * 2);
                leftTopRightBorder.lineTo(dip / 2, gap);
                leftTopRightBorder.lineTo(gap, dip / 2);
                leftTopRightBorder.lineTo(gap * 5, dip / 2);
                if (!"Main".equals(blockType)) {
                    leftTopRightBorder.lineTo(gap * 6, gap);
                    leftTopRightBorder.lineTo(gap * 10, gap);
                    leftTopRightBorder.lineTo(gap * 11, dip / 2);
                }
                leftTopRightBorder.lineTo(width - gap, dip / 2);
                leftTopRightBorder.lineTo(width, gap);

                canvas.drawPath(leftTopRightBorder, paint2);


                // draw bottom shape border
                Paint paint3 = new Paint();
                paint3.setStyle(Paint.Style.STROKE);
                paint3.setStrokeWidth(dip);
                paint3.setAntiAlias(true);

                if (isDarkBorder) {
                    paint3.setColor(Color.parseColor("#DDDDDD"));
                } else {
                    paint3.setColor(Color.parseColor("#000000"));
                }

                // This path ends by climbing the right side to (width - dip / 2, gap), so the
                // right edge takes paint3's color along with the bottom. Only the tab floor is
                // inset by dip / 2; the rest of the bottom runs at height - gap.
                Path bottomBorder = new Path();
                bottomBorder.moveTo(0, height - gap * 2);
                bottomBorder.lineTo(gap, height - gap);
                bottomBorder.lineTo(gap * 5, height - gap);
                if (!"Final".equals(blockType)) {
                    bottomBorder.lineTo(gap * 6, height - dip / 2);
                    bottomBorder.lineTo(gap * 10, height - dip / 2);
                    bottomBorder.lineTo(gap * 11, height - gap);
                }
                bottomBorder.lineTo(width - gap, height - gap);
                bottomBorder.lineTo(width, height - gap * 2);
                bottomBorder.lineTo(width - dip / 2, gap);

                canvas.drawPath(bottomBorder, paint3);
            }


        } else if ("Boolean".equals(blockType)) {
            // draw rectangle
            int gap = height / 2;
            Paint paint1 = new Paint();
            paint1.setColor(color);
            paint1.setAntiAlias(true);
            paint1.setDither(true);

            // For Boolean, gap is half the height, so the body runs from x = gap to width - gap
            // and each end is a triangle pointing to the vertical middle. Example with height 40
            // and width 160: body 20..140, points at (0, 20) and (160, 20). For an odd height such
            // as 41, integer division gives gap 20, so the points sit half a pixel above the true
            // middle.
            canvas.drawRect(gap, 0, width - gap, height, paint1);


            // draw side get closer shape
            Path path1 = new Path();
            // Both triangles live in one path. moveTo starts a second contour, and filling closes
            // each contour on its own.
            path1.moveTo(gap, 0);
            path1.lineTo(0, gap);
            path1.lineTo(gap, height);

            path1.moveTo(width - gap, 0);
            path1.lineTo(width, gap);
            path1.lineTo(width - gap, height);

            canvas.drawPath(path1, paint1);


            // draw top, bottom, left, right border
            if (isDrawBorder) {
                // draw top, bottom, left border
                Paint paint2 = new Paint();
                // Boolean borders ignore isDarkBorder. The top edge and both left slopes are
                // always #DDDDDD, and the right slopes and the bottom edge are always black.
                paint2.setColor(Color.parseColor("#DDDDDD"));
                paint2.setStyle(Paint.Style.STROKE);
                paint2.setStrokeWidth(dip);
                paint2.setAntiAlias(true);
                paint2.setDither(true);


                // The top and bottom lines lie on y = 0 and y = height and are not inset. Half of
                // each horizontal stroke's width is therefore clipped.
                Path path2 = new Path();
                path2.moveTo(gap, 0);
                path2.lineTo(width - gap, 0);
                path2.moveTo(gap, 0);
                path2.lineTo(0, gap);
                path2.moveTo(gap, height);
                path2.lineTo(0, gap);

                canvas.drawPath(path2, paint2);


                // draw right bottom border
                Paint paint3 = new Paint();
                paint3.setColor(Color.parseColor("#000000"));
                paint3.setStyle(Paint.Style.STROKE);
                paint3.setStrokeWidth(dip);
                paint3.setAntiAlias(true);
                paint3.setDither(true);


                Path path3 = new Path();
                path3.moveTo(width - gap, 0);
                path3.lineTo(width, gap);
                path3.moveTo(width - gap, height);
                path3.lineTo(width, gap);
                path3.moveTo(gap, height);
                path3.lineTo(width - gap, height);

                canvas.drawPath(path3, paint3);
            }


        } else if ("Number".equals(blockType)) {
            // draw rectangle
            Paint paint1 = new Paint();
            paint1.setColor(color);
            paint1.setAntiAlias(true);
            paint1.setDither(true);

            // For Number, gap is half the height and is also the radius of the rounded ends.
            // Example with height 40 and width 120: body 20..100, with half disks of radius 20
            // centered at (20, 20) and (100, 20).
            int gap = height / 2;
            canvas.drawRect(gap, 0, width - gap, height, paint1);


            // draw side curve shape
            Path path1 = new Path();
            // The oval box is the square 0..height. Android angles run clockwise from the positive
            // x axis with y pointing down, so starting at 90 (bottom) and sweeping 180 passes 180
            // (left) and ends at 270 (top), which gives the left half. When filled, the open arc
            // is closed by its chord into a half disk. The addArc overload that takes float bounds
            // needs API level 21.
            path1.addArc(0, 0, height, height, 90, 180);
            canvas.drawPath(path1, paint1);

            Path path2 = new Path();
            // A negative sweep runs counterclockwise from the bottom through 0 (right) to the top,
            // which gives the right half inside the box width - height..width.
            path2.addArc(width - height, 0, width, height, 90, -180);
            canvas.drawPath(path2, paint1);


            // draw side curve, top, bottom border
            if (isDrawBorder) {
                // draw left side curve border
                Paint paint2 = new Paint();
                // Number borders also ignore isDarkBorder. The left arc and top line are #DDDDDD,
                // and the right arc and bottom line are black.
                paint2.setColor(Color.parseColor("#DDDDDD"));
                paint2.setStyle(Paint.Style.STROKE);
                paint2.setStrokeWidth(dip);
                paint2.setAntiAlias(true);
                paint2.setDither(true);

                Path path3 = new Path();
                path3.addArc(0, 0, height, height, 90, 180);
                canvas.drawPath(path3, paint2);


                // draw right side curve border
                Paint paint3 = new Paint();
                paint3.setColor(Color.parseColor("#000000"));
                paint3.setStyle(Paint.Style.STROKE);
                paint3.setStrokeWidth(dip);
                paint3.setAntiAlias(true);
                paint3.setDither(true);

                Path path4 = new Path();
                path4.addArc(width - height, 0, width, height, 90, -180);
                canvas.drawPath(path4, paint3);


                // draw top border
                Paint paint4 = new Paint();
                paint4.setColor(Color.parseColor("#DDDDDD"));
                paint4.setStyle(Paint.Style.STROKE);
                paint4.setStrokeWidth(dip);
                paint4.setAntiAlias(true);
                paint4.setDither(true);

                Path path5 = new Path();
                // The top and bottom lines span only gap..width - gap, where the arcs take over.
                path5.moveTo(gap, 0);
                path5.lineTo(width - gap, 0);

                canvas.drawPath(path5, paint4);


                // draw bottom border
                Paint paint5 = new Paint();
                paint5.setColor(Color.parseColor("#000000"));
                paint5.setStyle(Paint.Style.STROKE);
                paint5.setStrokeWidth(dip);
                paint5.setAntiAlias(true);
                paint5.setDither(true);

                Path path6 = new Path();
                path6.moveTo(gap, height);
                path6.lineTo(width - gap, height);

                canvas.drawPath(path6, paint5);
            }


        } else {
            // draw rectangle
            Paint paint1 = new Paint();
            // Any other type, such as String or Rectangle, becomes a plain rectangle covering the
            // whole canvas.
            paint1.setColor(color);
            paint1.setAntiAlias(true);
            paint1.setDither(true);

            canvas.drawRect(0, 0, width, height, paint1);


            // draw left & top & right & bottom border
            if (isDrawBorder) {
                // draw left & top border
                Paint paint2 = new Paint();
                paint2.setColor(Color.parseColor("#DDDDDD"));
                paint2.setStyle(Paint.Style.STROKE);
                paint2.setStrokeWidth(dip);
                paint2.setAntiAlias(true);
                paint2.setDither(true);

                // The border lines lie on x = 0, y = 0, x = width and y = height themselves, so
                // half of each stroke falls outside the canvas. With dip 4, only 2 pixels of each
                // border show.
                Path path1 = new Path();
                path1.moveTo(0, 0);
                path1.lineTo(0, height);

                canvas.drawPath(path1, paint2);

                Path path2 = new Path();
                path2.moveTo(0, 0);
                path2.lineTo(width, 0);

                canvas.drawPath(path2, paint2);


                // draw bottom & right border
                Paint paint3 = new Paint();
                paint3.setColor(Color.parseColor("#000000"));
                paint3.setStyle(Paint.Style.STROKE);
                paint3.setStrokeWidth(dip);
                paint3.setAntiAlias(true);
                paint3.setDither(true);

                Path path3 = new Path();
                path3.moveTo(width, 0);
                path3.lineTo(width, height);

                canvas.drawPath(path3, paint3);

                Path path4 = new Path();
                path4.moveTo(0, height);
                path4.lineTo(width, height);

                canvas.drawPath(path4, paint3);
            }
        }
    }


    /**
     * Builds the top block of a main method. label is only the visible text; the stored name
     * is always "main", and type and category are always "Main". eventName must not be null.
     * "render" gets a deltaTime parameter, "resize" gets width and height, and any other name gets
     * no parameters.
     */
    public static Block makeMainBlock(Context context, String label, String eventName) {
        Block block = new Block(context, "Main", "Main", "main");
        block.addLabel(label);

        // The two checks are separate ifs, but an event name can equal only one of them, so at
        // most one parameter group is added.
        if (eventName.equals("render")) {
            // The parameter is a More Block block typed Number, labelled with its name, built by
            // the same factory that reloads three-entry More Block maps.
            block.addBlock(makeMoreBlock(context, "Number", "deltaTime"));
        }

        if (eventName.equals("resize")) {
            block.addBlock(makeMoreBlock(context, "Number", "width"));
            block.addBlock(makeMoreBlock(context, "Number", "height"));
        }

        return block;
    }

    /**
     * Builds a More Block reference labelled only with its name. A saved map holding just category
     * More Block, this type and this name reloads through the reference branch of mapToBlock back
     * to this method with the same arguments.
     */
    public static Block makeMoreBlock(Context context, String blockType, String moreBlockName) {
        Block block = new Block(context, "More Block", blockType, moreBlockName);
        block.addLabel(moreBlockName);

        return block;
    }

    /**
     * Category is always Variable, and the stored type is the variable's own type, such as Number
     * or Rectangle. The three-entry reference check in mapToBlock sends a saved copy back here.
     * Example: type Rectangle and name player give the label "Rectangle : player", while type
     * Number and name score give just "score".
     */
    public static Block makeVariableBlock(Context context, String variableType, String variableName) {
        Block block = new Block(context, "Variable", variableType, variableName);

        if ("Rectangle".equals(variableType)) {
            block.addLabel(variableType + " : " + variableName);
        } else {
            block.addLabel(variableName);
        }

        return block;
    }

    /**
     * The label always carries the list type. For example, type List Rectangle and name enemies
     * give "List Rectangle : enemies".
     */
    public static Block makeListBlock(Context context, String listType, String listName) {
        Block block = new Block(context, "List", listType, listName);

        block.addLabel(listType + " : " + listName);

        return block;
    }

    /**
     * The label joins type and name the same way, as in "OrthographicCamera : _mainCamera" for the
     * built-in camera that getVariableBlocks adds.
     */
    public static Block makeComponentBlock(Context context, String componentType, String componentName) {
        Block block = new Block(context, "Component", componentType, componentName);

        block.addLabel(componentType + " : " + componentName);

        return block;
    }


    /**
     * Each factory below builds one block kind: it fixes category, type and stored name, adds
     * labels, and passes map.get of obj1, obj2 … to its slots from left to right. The stored name
     * is what mapToBlock matches on. With the empty palette map every slot receives null. Here
     * obj1 is the Boolean variable selector and obj2 is the Boolean value input, and type Normal
     * gives the stack shape.
     */
    public static Block makeBooleanSetToBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Variable", "Normal", "booleanSetTo");
        block.addLabel("set");
        block.addSelector("Boolean", map.get("obj1"));
        block.addLabel("to");
        block.addInput("Boolean", map.get("obj2"));

        return block;
    }

    /**
     * Same layout as booleanSetTo with a Number selector and input: obj1 names the variable and
     * obj2 gives the value.
     */
    public static Block makeNumberSetToBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Variable", "Normal", "numberSetTo");
        block.addLabel("set");
        block.addSelector("Number", map.get("obj1"));
        block.addLabel("to");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * This block has one slot. obj1 is the Number variable selector, the label follows it, and no
     * obj2 is read.
     */
    public static Block makeNumberIncreaseOneBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Variable", "Normal", "numberIncreaseOne");
        block.addSelector("Number", map.get("obj1"));
        block.addLabel("increase 1");

        return block;
    }

    /**
     * Mirrors numberIncreaseOne with the label "decrease 1", and obj1 is again the only slot.
     */
    public static Block makeNumberDecreaseOneBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Variable", "Normal", "numberDecreaseOne");
        block.addSelector("Number", map.get("obj1"));
        block.addLabel("decrease 1");

        return block;
    }

    /**
     * obj1 selects a String variable and obj2 is the String value input.
     */
    public static Block makeStringSetToBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Variable", "Normal", "stringSetTo");
        block.addLabel("set");
        block.addSelector("String", map.get("obj1"));
        block.addLabel("to");
        block.addInput("String", map.get("obj2"));

        return block;
    }

    /**
     * obj1 selects the Rectangle variable. The block has no input, so any obj2 in the map is
     * ignored.
     */
    public static Block makeRectangleCreateBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Variable", "Normal", "rectangleCreate");
        block.addSelector("Rectangle", map.get("obj1"));
        block.addLabel("create new rectangle");

        return block;
    }

    /**
     * The Rectangle setters share one pattern: obj1 is the Rectangle selector and obj2 is the
     * Number value.
     */
    public static Block makeRectangleSetXBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Variable", "Normal", "rectangleSetX");
        block.addSelector("Rectangle", map.get("obj1"));
        block.addLabel("setX");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, which drawBlockOnCanvas draws with rounded ends. Only the Rectangle selector
     * under obj1 is read.
     */
    public static Block makeRectangleGetXBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Variable", "Number", "rectangleGetX");
        block.addSelector("Rectangle", map.get("obj1"));
        block.addLabel("getX");

        return block;
    }

    /**
     * obj1 is the Rectangle and obj2 is the new Y as a Number input.
     */
    public static Block makeRectangleSetYBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Variable", "Normal", "rectangleSetY");
        block.addSelector("Rectangle", map.get("obj1"));
        block.addLabel("setY");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * A Number-typed getter that reads only obj1.
     */
    public static Block makeRectangleGetYBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Variable", "Number", "rectangleGetY");
        block.addSelector("Rectangle", map.get("obj1"));
        block.addLabel("getY");

        return block;
    }

    /**
     * obj1 is the Rectangle selector and obj2 is the width input.
     */
    public static Block makeRectangleSetWidthBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Variable", "Normal", "rectangleSetWidth");
        block.addSelector("Rectangle", map.get("obj1"));
        block.addLabel("setWidth");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeRectangleGetWidthBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Variable", "Number", "rectangleGetWidth");
        block.addSelector("Rectangle", map.get("obj1"));
        block.addLabel("getWidth");

        return block;
    }

    /**
     * obj1 is the Rectangle selector and obj2 is the height input.
     */
    public static Block makeRectangleSetHeightBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Variable", "Normal", "rectangleSetHeight");
        block.addSelector("Rectangle", map.get("obj1"));
        block.addLabel("setHeight");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeRectangleGetHeightBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Variable", "Number", "rectangleGetHeight");
        block.addSelector("Rectangle", map.get("obj1"));
        block.addLabel("getHeight");

        return block;
    }

    /**
     * Typed Boolean, so it gets the pointed shape. Both slots, obj1 and obj2, are Rectangle
     * selectors rather than inputs.
     */
    public static Block makeRectangleOverlapsBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Variable", "Boolean", "rectangleOverlaps");
        block.addSelector("Rectangle", map.get("obj1"));
        block.addLabel("overlaps");
        block.addSelector("Rectangle", map.get("obj2"));

        return block;
    }

    /**
     * Category List. obj1 is the Rectangle selector and obj2 is a selector of kind List Rectangle,
     * the list type getListBlocks checks for.
     */
    public static Block makeListRectangleAddBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "List", "Normal", "listRectangleAdd");
        block.addLabel("add");
        block.addSelector("Rectangle", map.get("obj1"));
        block.addLabel("to");
        block.addSelector("List Rectangle", map.get("obj2"));

        return block;
    }

    /**
     * Three slots in display order: obj1 the Rectangle, obj2 the Number position, and obj3 the
     * List Rectangle selector.
     */
    public static Block makeListRectangleInsertBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "List", "Normal", "listRectangleInsert");
        block.addLabel("insert");
        block.addSelector("Rectangle", map.get("obj1"));
        block.addLabel("at");
        block.addInput("Number", map.get("obj2"));
        block.addLabel("to");
        block.addSelector("List Rectangle", map.get("obj3"));

        return block;
    }

    /**
     * Typed Normal rather than a value type, with three slots: obj1 the position, obj2 the List
     * Rectangle selector, and obj3 a Rectangle selector after the label "to".
     */
    public static Block makeListRectangleGetBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "List", "Normal", "listRectangleGet");
        block.addLabel("get at");
        block.addInput("Number", map.get("obj1"));
        block.addLabel("of");
        block.addSelector("List Rectangle", map.get("obj2"));
        block.addLabel("to");
        block.addSelector("Rectangle", map.get("obj3"));

        return block;
    }

    /**
     * Uses the plain List selector kind, not List Rectangle. obj1 is the Number position and obj2
     * is the list.
     */
    public static Block makeListDeleteBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "List", "Normal", "listDelete");
        block.addLabel("delete at");
        block.addInput("Number", map.get("obj1"));
        block.addLabel("of");
        block.addSelector("List", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, with obj1 as the List selector. The stored name listLength keeps it apart from
     * the String length operator.
     */
    public static Block makeListLengthBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "List", "Number", "listLength");
        block.addLabel("length of");
        block.addSelector("List", map.get("obj1"));

        return block;
    }

    /**
     * A single List selector under obj1.
     */
    public static Block makeListClearBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "List", "Normal", "listClear");
        block.addLabel("clear");
        block.addSelector("List", map.get("obj1"));

        return block;
    }


    /**
     * obj1 is the Number count input and obj2 is the nested block container that blockToMap saved
     * as a list.
     */
    public static Block makeRepeatBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Control", "Normal", "repeat");
        block.addLabel("repeat");
        block.addInput("Number", map.get("obj1"));
        block.addBlockContainer(map.get("obj2"));

        return block;
    }

    /**
     * There is no input, so the container is obj1 rather than obj2.
     */
    public static Block makeForeverBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Control", "Normal", "forever");
        block.addLabel("forever");
        block.addBlockContainer(map.get("obj1"));

        return block;
    }

    /**
     * Typed Final, the stack shape drawn without a bottom tab. The map is never read.
     */
    public static Block makeStopBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Control", "Final", "stop");
        block.addLabel("stop");

        return block;
    }

    /**
     * obj1 is the Boolean condition input and obj2 is the container.
     */
    public static Block makeIfBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Control", "Normal", "if");
        block.addLabel("if");
        block.addInput("Boolean", map.get("obj1"));
        block.addLabel("then");
        block.addBlockContainer(map.get("obj2"));

        return block;
    }

    /**
     * Two containers follow the condition: obj2 holds the branch after "then" and obj3 the branch
     * after "else", in that order.
     */
    public static Block makeIfelseBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Control", "Normal", "ifelse");
        block.addLabel("if");
        block.addInput("Boolean", map.get("obj1"));
        block.addLabel("then");
        block.addBlockContainer(map.get("obj2"));
        block.addLabel("else");
        block.addBlockContainer(map.get("obj3"));

        return block;
    }


    /**
     * No slots and no map parameter; category Operator and type Boolean.
     */
    public static Block makeTrueBlock(Context context) {
        Block block = new Block(context, "Operator", "Boolean", "true");
        block.addLabel("true");

        return block;
    }

    /**
     * Identical to true apart from the label and the stored name.
     */
    public static Block makeFalseBlock(Context context) {
        Block block = new Block(context, "Operator", "Boolean", "false");
        block.addLabel("false");

        return block;
    }


    /**
     * Produces a Boolean from two Number inputs, obj1 left of the label and obj2 right of it. It
     * is one of the names isBooleanLogicalBlock lists.
     */
    public static Block makeLessThanBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "Boolean", "lessThan");
        block.addInput("Number", map.get("obj1"));
        block.addLabel("<");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Compares Number inputs obj1 and obj2. The String version is named equals.
     */
    public static Block makeEqualBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "Boolean", "equal");
        block.addInput("Number", map.get("obj1"));
        block.addLabel("=");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Number inputs obj1 and obj2 on either side of ">".
     */
    public static Block makeGreaterThanBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "Boolean", "greaterThan");
        block.addInput("Number", map.get("obj1"));
        block.addLabel(">");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Both inputs are Boolean, obj1 then obj2.
     */
    public static Block makeAndBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "Boolean", "and");
        block.addInput("Boolean", map.get("obj1"));
        block.addLabel("and");
        block.addInput("Boolean", map.get("obj2"));

        return block;
    }

    /**
     * Takes Boolean inputs obj1 and obj2.
     */
    public static Block makeOrBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "Boolean", "or");
        block.addInput("Boolean", map.get("obj1"));
        block.addLabel("or");
        block.addInput("Boolean", map.get("obj2"));

        return block;
    }

    /**
     * The label comes first, and the single Boolean input is obj1.
     */
    public static Block makeNotBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "Boolean", "not");
        block.addLabel("not");
        block.addInput("Boolean", map.get("obj1"));

        return block;
    }


    /**
     * Typed Number with two Number inputs, and one of the five names isArithmeticBlock accepts.
     */
    public static Block makePlusBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "Number", "plus");
        block.addInput("Number", map.get("obj1"));
        block.addLabel("+");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * obj1 sits left of "-" and obj2 right of it.
     */
    public static Block makeMinusBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "Number", "minus");
        block.addInput("Number", map.get("obj1"));
        block.addLabel("-");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * obj1 and obj2 on either side of "*".
     */
    public static Block makeTimesBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "Number", "times");
        block.addInput("Number", map.get("obj1"));
        block.addLabel("*");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * obj1 and obj2 on either side of "/".
     */
    public static Block makeDividedBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "Number", "divided");
        block.addInput("Number", map.get("obj1"));
        block.addLabel("/");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * The label "%" sits between obj1 and obj2, while the stored name is rest.
     */
    public static Block makeRestBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "Number", "rest");
        block.addInput("Number", map.get("obj1"));
        block.addLabel("%");
        block.addInput("Number", map.get("obj2"));

        return block;
    }


    /**
     * Typed Number with one String input under obj1, yet not listed by isArithmeticBlock.
     */
    public static Block makeLengthBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "Number", "length");
        block.addLabel("length of");
        block.addInput("String", map.get("obj1"));

        return block;
    }

    /**
     * Typed String, so it falls to the plain rectangle in drawBlockOnCanvas. obj1 and obj2 are the
     * two String inputs.
     */
    public static Block makeJoinBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "String", "join");
        block.addLabel("join");
        block.addInput("String", map.get("obj1"));
        block.addLabel("and");
        block.addInput("String", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number. obj1 and obj2 are String inputs in the order they appear after "index" and
     * "of".
     */
    public static Block makeIndexBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "Number", "index");
        block.addLabel("index");
        block.addInput("String", map.get("obj1"));
        block.addLabel("of");
        block.addInput("String", map.get("obj2"));

        return block;
    }

    /**
     * Same slots as index under its own name, so mapToBlock keeps the two apart.
     */
    public static Block makeLastIndexBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "Number", "lastIndex");
        block.addLabel("last index");
        block.addInput("String", map.get("obj1"));
        block.addLabel("of");
        block.addInput("String", map.get("obj2"));

        return block;
    }

    /**
     * obj1 is the String and obj2 and obj3 are the two Number bounds. Unlike most operators here,
     * the first slot comes before the label.
     */
    public static Block makeSubstringBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "String", "substring");
        block.addInput("String", map.get("obj1"));
        block.addLabel("substring");
        block.addInput("Number", map.get("obj2"));
        block.addLabel("to");
        block.addInput("Number", map.get("obj3"));

        return block;
    }

    /**
     * A Boolean-typed String comparison that isBooleanLogicalBlock does not list.
     */
    public static Block makeEqualsBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "Boolean", "equals");
        block.addInput("String", map.get("obj1"));
        block.addLabel("equals");
        block.addInput("String", map.get("obj2"));

        return block;
    }

    /**
     * Typed Boolean, with String inputs obj1 and obj2.
     */
    public static Block makeContainsBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "Boolean", "contains");
        block.addInput("String", map.get("obj1"));
        block.addLabel("contains");
        block.addInput("String", map.get("obj2"));

        return block;
    }

    /**
     * Three String inputs: obj1 the source, obj2 after "replace all", and obj3 after "with".
     */
    public static Block makeReplaceBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "String", "replace");
        block.addInput("String", map.get("obj1"));
        block.addLabel("replace all");
        block.addInput("String", map.get("obj2"));
        block.addLabel("with");
        block.addInput("String", map.get("obj3"));

        return block;
    }

    /**
     * A single String input under obj1, and typed String.
     */
    public static Block makeTrimBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "String", "trim");
        block.addLabel("trim");
        block.addInput("String", map.get("obj1"));

        return block;
    }

    /**
     * A single String input under obj1, and typed String.
     */
    public static Block makeToUpperCaseBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "String", "toUpperCase");
        block.addLabel("toUpperCase");
        block.addInput("String", map.get("obj1"));

        return block;
    }

    /**
     * A single String input under obj1, and typed String.
     */
    public static Block makeToLowerCaseBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "String", "toLowerCase");
        block.addLabel("toLowerCase");
        block.addInput("String", map.get("obj1"));

        return block;
    }

    /**
     * Typed Number but takes a String input, so the slot type differs from the block type.
     */
    public static Block makeToNumberBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "Number", "toNumber");
        block.addLabel("toNumber");
        block.addInput("String", map.get("obj1"));

        return block;
    }

    /**
     * Shares the leading label "toString" with toStringWithDecimal. The two differ only in the
     * trailing label and the stored name, which is what mapToBlock goes by.
     */
    public static Block makeToStringBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "String", "toString");
        block.addLabel("toString");
        block.addInput("Number", map.get("obj1"));
        block.addLabel("without decimal");

        return block;
    }

    /**
     * Same slots as toString: one Number input under obj1.
     */
    public static Block makeToStringWithDecimalBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "String", "toStringWithDecimal");
        block.addLabel("toString");
        block.addInput("Number", map.get("obj1"));
        block.addLabel("with decimal");

        return block;
    }
    /**
     * obj1 is the Number and obj2 is the String format input.
     */
    public static Block makeToDecimalFormatBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "String", "toDecimalFormat");
        block.addInput("Number", map.get("obj1"));
        block.addLabel("toDecimalFormat");
        block.addInput("String", map.get("obj2"));

        return block;
    }

    /**
     * Category Operator yet typed Normal, so it gets the stack shape with Operator colors. obj1 is
     * its String input.
     */
    public static Block makeAddSourceDirectlyBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Operator", "Normal", "addSourceDirectly");
        block.addLabel("add source directly");
        block.addInput("String", map.get("obj1"));

        return block;
    }


    /**
     * Four Number inputs, obj1 to obj4, after the labels X, Y, width and height.
     */
    public static Block makeGlViewportBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "glViewport");
        block.addLabel("glViewport X");
        block.addInput("Number", map.get("obj1"));
        block.addLabel("Y");
        block.addInput("Number", map.get("obj2"));
        block.addLabel("width");
        block.addInput("Number", map.get("obj3"));
        block.addLabel("height");
        block.addInput("Number", map.get("obj4"));

        return block;
    }

    /**
     * obj1 to obj4 are the R, G, B and A Number inputs, in that order.
     */
    public static Block makeGlClearColorBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "glClearColor");
        block.addLabel("glClearColor R");
        block.addInput("Number", map.get("obj1"));
        block.addLabel("G");
        block.addInput("Number", map.get("obj2"));
        block.addLabel("B");
        block.addInput("Number", map.get("obj3"));
        block.addLabel("A");
        block.addInput("Number", map.get("obj4"));

        return block;
    }

    /**
     * One selector of kind mask under obj1.
     */
    public static Block makeGlClearBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "glClear");
        block.addLabel("glClear");
        block.addSelector("mask", map.get("obj1"));

        return block;
    }

    /**
     * One selector of kind screen under obj1.
     */
    public static Block makeSetScreenBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "setScreen");
        block.addLabel("setScreen");
        block.addSelector("screen", map.get("obj1"));

        return block;
    }

    /**
     * One Boolean input under obj1.
     */
    public static Block makeSetCatchBackKeyBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "setCatchBackKey");
        block.addLabel("setCatchBackKey");
        block.addInput("Boolean", map.get("obj1"));

        return block;
    }

    /**
     * obj1 is a Stage selector.
     */
    public static Block makeSetInputProcessorBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "setInputProcessor");
        block.addLabel("setInputProcessor");
        block.addSelector("Stage", map.get("obj1"));

        return block;
    }

    /**
     * The map argument is unused, because the block has only a label.
     */
    public static Block makeGetScreenWidthBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "getScreenWidth");
        block.addLabel("getScreenWidth");

        return block;
    }

    /**
     * A slotless Number getter whose map is unused.
     */
    public static Block makeGetScreenHeightBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "getScreenHeight");
        block.addLabel("getScreenHeight");

        return block;
    }

    /**
     * A slotless Number getter whose map is unused.
     */
    public static Block makeGetScreenTouchedXBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "getScreenTouchedX");
        block.addLabel("getScreenTouchedX");

        return block;
    }

    /**
     * A slotless Number getter whose map is unused.
     */
    public static Block makeGetScreenTouchedYBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "getScreenTouchedY");
        block.addLabel("getScreenTouchedY");

        return block;
    }

    /**
     * A slotless Number getter whose map is unused.
     */
    public static Block makeGetFramesPerSecondBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "getFramesPerSecond");
        block.addLabel("getFramesPerSecond");

        return block;
    }

    /**
     * Typed Boolean, so it gets the pointed shape, and it has no slots.
     */
    public static Block makeIsScreenTouchedBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Boolean", "isScreenTouched");
        block.addLabel("isScreenTouched");

        return block;
    }

    /**
     * A slotless Boolean block.
     */
    public static Block makeIsScreenPausedBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Boolean", "isScreenPaused");
        block.addLabel("isScreenPaused");

        return block;
    }

    /**
     * A slotless Boolean block.
     */
    public static Block makeIsBackPressedBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Boolean", "isBackPressed");
        block.addLabel("isBackPressed");

        return block;
    }


    /**
     * obj1 picks the camera, and obj2 and obj3 are the viewport width and height inputs.
     */
    public static Block makeOrthographicameraSetToOrthoBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "orthographicameraSetToOrtho");
        block.addSelector("OrthographicCamera", map.get("obj1"));
        block.addLabel("setToOrtho viewportWidth");
        block.addInput("Number", map.get("obj2"));
        block.addLabel("viewportHeight");
        block.addInput("Number", map.get("obj3"));

        return block;
    }

    /**
     * obj1 is the camera selector and obj2 is the width.
     */
    public static Block makeOrthographicameraSetViewportWidthBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "orthographicameraSetViewportWidth");
        block.addSelector("OrthographicCamera", map.get("obj1"));
        block.addLabel("setViewportWidth");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeOrthographicameraGetViewportWidthBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "orthographicameraGetViewportWidth");
        block.addSelector("OrthographicCamera", map.get("obj1"));
        block.addLabel("getViewportWidth");

        return block;
    }

    /**
     * obj1 is the camera selector and obj2 is the height.
     */
    public static Block makeOrthographicameraSetViewportHeightBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "orthographicameraSetViewportHeight");
        block.addSelector("OrthographicCamera", map.get("obj1"));
        block.addLabel("setViewportHeight");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeOrthographicameraGetViewportHeightBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "orthographicameraGetViewportHeight");
        block.addSelector("OrthographicCamera", map.get("obj1"));
        block.addLabel("getViewportHeight");

        return block;
    }

    /**
     * obj1 is the camera, and obj2 and obj3 are the X and Y amounts.
     */
    public static Block makeOrthographicameraTranslateBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "orthographicameraTranslate");
        block.addSelector("OrthographicCamera", map.get("obj1"));
        block.addLabel("translate X");
        block.addInput("Number", map.get("obj2"));
        block.addLabel("Y");
        block.addInput("Number", map.get("obj3"));

        return block;
    }

    /**
     * obj1 is the camera and obj2 is the X input.
     */
    public static Block makeOrthographicameraSetXBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "orthographicameraSetX");
        block.addSelector("OrthographicCamera", map.get("obj1"));
        block.addLabel("setX");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeOrthographicameraGetXBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "orthographicameraGetX");
        block.addSelector("OrthographicCamera", map.get("obj1"));
        block.addLabel("getX");

        return block;
    }

    /**
     * obj1 is the camera and obj2 is the Y input.
     */
    public static Block makeOrthographicameraSetYBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "orthographicameraSetY");
        block.addSelector("OrthographicCamera", map.get("obj1"));
        block.addLabel("setY");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeOrthographicameraGetYBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "orthographicameraGetY");
        block.addSelector("OrthographicCamera", map.get("obj1"));
        block.addLabel("getY");

        return block;
    }

    /**
     * Reads only the camera selector, obj1.
     */
    public static Block makeOrthographicameraUpdateBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "orthographicameraUpdate");
        block.addSelector("OrthographicCamera", map.get("obj1"));
        block.addLabel("update");

        return block;
    }


    /**
     * Two selectors: obj1 the SpriteBatch and obj2 the OrthographicCamera.
     */
    public static Block makeSpritebatchSetProjectionMatrixBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "spritebatchSetProjectionMatrix");
        block.addSelector("SpriteBatch", map.get("obj1"));
        block.addLabel("setProjectionMatrix");
        block.addSelector("OrthographicCamera", map.get("obj2"));

        return block;
    }

    /**
     * Reads only the SpriteBatch selector, obj1.
     */
    public static Block makeSpritebatchBeginBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "spritebatchBegin");
        block.addSelector("SpriteBatch", map.get("obj1"));
        block.addLabel("begin");

        return block;
    }

    /**
     * Six slots: obj1 the SpriteBatch, obj2 the Texture, then obj3 to obj6 for X, Y, width and
     * height.
     */
    public static Block makeSpritebatchDrawTextureBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "spritebatchDrawTexture");
        block.addSelector("SpriteBatch", map.get("obj1"));
        block.addLabel("draw");
        block.addSelector("Texture", map.get("obj2"));
        block.addLabel("X");
        block.addInput("Number", map.get("obj3"));
        block.addLabel("Y");
        block.addInput("Number", map.get("obj4"));
        block.addLabel("width");
        block.addInput("Number", map.get("obj5"));
        block.addLabel("height");
        block.addInput("Number", map.get("obj6"));

        return block;
    }

    /**
     * Eight slots, the most of any factory here: obj1 SpriteBatch, obj2 Animation, obj3 stateTime,
     * obj4 the Boolean looping input, and obj5 to obj8 for X, Y, width and height.
     */
    public static Block makeSpritebatchDrawAnimationBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "spritebatchDrawAnimation");
        block.addSelector("SpriteBatch", map.get("obj1"));
        block.addLabel("draw");
        block.addSelector("Animation", map.get("obj2"));
        block.addLabel("stateTime");
        block.addInput("Number", map.get("obj3"));
        block.addLabel("looping");
        block.addInput("Boolean", map.get("obj4"));
        block.addLabel("X");
        block.addInput("Number", map.get("obj5"));
        block.addLabel("Y");
        block.addInput("Number", map.get("obj6"));
        block.addLabel("width");
        block.addInput("Number", map.get("obj7"));
        block.addLabel("height");
        block.addInput("Number", map.get("obj8"));

        return block;
    }

    /**
     * Reads only the SpriteBatch selector, obj1.
     */
    public static Block makeSpritebatchEndBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "spritebatchEnd");
        block.addSelector("SpriteBatch", map.get("obj1"));
        block.addLabel("end");

        return block;
    }

    /**
     * Reads only the SpriteBatch selector, obj1.
     */
    public static Block makeSpritebatchDisposeBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "spritebatchDispose");
        block.addSelector("SpriteBatch", map.get("obj1"));
        block.addLabel("dispose");

        return block;
    }


    /**
     * obj1 is the Texture and obj2 is a selector of kind image.
     */
    public static Block makeTextureCreateBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "textureCreate");
        block.addSelector("Texture", map.get("obj1"));
        block.addLabel("create");
        block.addSelector("image", map.get("obj2"));

        return block;
    }

    /**
     * obj1 is the Texture and obj2 is the X input.
     */
    public static Block makeTextureSetXBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "textureSetX");
        block.addSelector("Texture", map.get("obj1"));
        block.addLabel("setX");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeTextureGetXBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "textureGetX");
        block.addSelector("Texture", map.get("obj1"));
        block.addLabel("getX");

        return block;
    }

    /**
     * obj1 is the Texture and obj2 is the Y input.
     */
    public static Block makeTextureSetYBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "textureSetY");
        block.addSelector("Texture", map.get("obj1"));
        block.addLabel("setY");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeTextureGetYBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "textureGetY");
        block.addSelector("Texture", map.get("obj1"));
        block.addLabel("getY");

        return block;
    }

    /**
     * obj1 is the Texture and obj2 is the width input.
     */
    public static Block makeTextureSetWidthBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "textureSetWidth");
        block.addSelector("Texture", map.get("obj1"));
        block.addLabel("setWidth");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeTextureGetWidthBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "textureGetWidth");
        block.addSelector("Texture", map.get("obj1"));
        block.addLabel("getWidth");

        return block;
    }

    /**
     * obj1 is the Texture and obj2 is the height input.
     */
    public static Block makeTextureSetHeightBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "textureSetHeight");
        block.addSelector("Texture", map.get("obj1"));
        block.addLabel("setHeight");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeTextureGetHeightBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "textureGetHeight");
        block.addSelector("Texture", map.get("obj1"));
        block.addLabel("getHeight");

        return block;
    }


    /**
     * obj1 is the Stage and obj2 is an OrthographicCamera selector.
     */
    public static Block makeStageSetCameraBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "stageSetCamera");
        block.addSelector("Stage", map.get("obj1"));
        block.addLabel("setCamera");
        block.addSelector("OrthographicCamera", map.get("obj2"));

        return block;
    }

    /**
     * obj1 is the Stage and obj2 is an Actor selector.
     */
    public static Block makeStageAddActorBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "stageAddActor");
        block.addSelector("Stage", map.get("obj1"));
        block.addLabel("addActor");
        block.addSelector("Actor", map.get("obj2"));

        return block;
    }

    /**
     * Shows the same "addActor" label as stageAddActor, but its obj2 selector is of kind Joystick
     * and its stored name differs, so the two reload as different blocks.
     */
    public static Block makeStageAddJoystickActorBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "stageAddJoystickActor");
        block.addSelector("Stage", map.get("obj1"));
        block.addLabel("addActor");
        block.addSelector("Joystick", map.get("obj2"));

        return block;
    }

    /**
     * Reads only the Stage selector, obj1.
     */
    public static Block makeStageClearBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "stageClear");
        block.addSelector("Stage", map.get("obj1"));
        block.addLabel("clear");

        return block;
    }

    /**
     * Reads only the Stage selector, obj1.
     */
    public static Block makeStageDrawBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "stageDraw");
        block.addSelector("Stage", map.get("obj1"));
        block.addLabel("draw");

        return block;
    }

    /**
     * Reads only the Stage selector, obj1.
     */
    public static Block makeStageDisposeBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "stageDispose");
        block.addSelector("Stage", map.get("obj1"));
        block.addLabel("dispose");

        return block;
    }


    /**
     * obj1 is the Actor and obj2 is an image selector, the same pattern as textureCreate.
     */
    public static Block makeActorCreateBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "actorCreate");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("create");
        block.addSelector("image", map.get("obj2"));

        return block;
    }

    /**
     * obj1 is the Actor and obj2 is the X input.
     */
    public static Block makeActorSetXBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "actorSetX");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("setX");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeActorGetXBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "actorGetX");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("getX");

        return block;
    }

    /**
     * obj1 is the Actor and obj2 is the Y input.
     */
    public static Block makeActorSetYBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "actorSetY");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("setY");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeActorGetYBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "actorGetY");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("getY");

        return block;
    }

    /**
     * obj1 is the Actor and obj2 is the width input.
     */
    public static Block makeActorSetWidthBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "actorSetWidth");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("setWidth");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeActorGetWidthBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "actorGetWidth");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("getWidth");

        return block;
    }

    /**
     * obj1 is the Actor and obj2 is the height input.
     */
    public static Block makeActorSetHeightBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "actorSetHeight");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("setHeight");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeActorGetHeightBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "actorGetHeight");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("getHeight");

        return block;
    }

    /**
     * obj1 is the Actor and obj2 is the Number scale.
     */
    public static Block makeActorSetScaleXBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "actorSetScaleX");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("setScaleX");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeActorGetScaleXBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "actorGetScaleX");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("getScaleX");

        return block;
    }

    /**
     * obj1 is the Actor and obj2 is the Number scale.
     */
    public static Block makeActorSetScaleYBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "actorSetScaleY");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("setScaleY");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeActorGetScaleYBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "actorGetScaleY");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("getScaleY");

        return block;
    }

    /**
     * Here obj2 is a Boolean input, not a Number one.
     */
    public static Block makeActorSetFlipXBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "actorSetFlipX");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("setFlipX");
        block.addInput("Boolean", map.get("obj2"));

        return block;
    }

    /**
     * A Boolean-typed getter that reads only obj1.
     */
    public static Block makeActorIsFlipXBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Boolean", "actorIsFlipX");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("isFlipX");

        return block;
    }

    /**
     * Here obj2 is a Boolean input, not a Number one.
     */
    public static Block makeActorSetFlipYBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "actorSetFlipY");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("setFlipY");
        block.addInput("Boolean", map.get("obj2"));

        return block;
    }

    /**
     * A Boolean-typed getter that reads only obj1.
     */
    public static Block makeActorIsFlipYBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Boolean", "actorIsFlipY");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("isFlipY");

        return block;
    }

    /**
     * obj1 is the Actor and obj2 is the Number rotation.
     */
    public static Block makeActorSetRotationBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "actorSetRotation");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("setRotation");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeActorGetRotationBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "actorGetRotation");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("getRotation");

        return block;
    }

    /**
     * Starts with a label, then obj1 is the Actor selector and obj2 is a block container, as in
     * the body of if.
     */
    public static Block makeActorWhenClickedBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "actorWhenClicked");
        block.addLabel("When");
        block.addSelector("Actor", map.get("obj1"));
        block.addLabel("clicked");
        block.addBlockContainer(map.get("obj2"));

        return block;
    }


    /**
     * obj1 is the font, and obj2 to obj5 are R, G, B and A. These keys sit one higher than in
     * glClearColor because the selector comes first.
     */
    public static Block makeBitmapfontSetColorBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "bitmapfontSetColor");
        block.addSelector("BitmapFont", map.get("obj1"));
        block.addLabel("setColor R");
        block.addInput("Number", map.get("obj2"));
        block.addLabel("G");
        block.addInput("Number", map.get("obj3"));
        block.addLabel("B");
        block.addInput("Number", map.get("obj4"));
        block.addLabel("A");
        block.addInput("Number", map.get("obj5"));

        return block;
    }

    /**
     * obj1 is the font and obj2 is the Number scale.
     */
    public static Block makeBitmapfontSetScaleBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "bitmapfontSetScale");
        block.addSelector("BitmapFont", map.get("obj1"));
        block.addLabel("setScale");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * obj1 is the font, obj2 the SpriteBatch selector, obj3 the String text, and obj4 and obj5 the
     * X and Y inputs.
     */
    public static Block makeBitmapfontDrawBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "bitmapfontDraw");
        block.addSelector("BitmapFont", map.get("obj1"));
        block.addLabel("draw");
        block.addSelector("SpriteBatch", map.get("obj2"));
        block.addLabel("text");
        block.addInput("String", map.get("obj3"));
        block.addLabel("X");
        block.addInput("Number", map.get("obj4"));
        block.addLabel("Y");
        block.addInput("Number", map.get("obj5"));

        return block;
    }

    /**
     * Reads only the font selector, obj1.
     */
    public static Block makeBitmapfontDisposeBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "bitmapfontDispose");
        block.addSelector("BitmapFont", map.get("obj1"));
        block.addLabel("dispose");

        return block;
    }

    /**
     * Typed Number but takes a second slot, with obj2 as the String text after "width of text".
     */
    public static Block makeBitmapfontGetWidthBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "bitmapfontGetWidth");
        block.addSelector("BitmapFont", map.get("obj1"));
        block.addLabel("width of text");
        block.addInput("String", map.get("obj2"));

        return block;
    }

    /**
     * Same slots as bitmapfontGetWidth under a different label and stored name.
     */
    public static Block makeBitmapfontGetHeightBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "bitmapfontGetHeight");
        block.addSelector("BitmapFont", map.get("obj1"));
        block.addLabel("height of text");
        block.addInput("String", map.get("obj2"));

        return block;
    }


    /**
     * obj1 Animation, obj2 image selector, and obj3 to obj5 the frameColumns, frameRows and
     * frameDuration inputs.
     */
    public static Block makeAnimationCreateBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "animationCreate");
        block.addSelector("Animation", map.get("obj1"));
        block.addLabel("create");
        block.addSelector("image", map.get("obj2"));
        block.addLabel("frameColumns");
        block.addInput("Number", map.get("obj3"));
        block.addLabel("frameRows");
        block.addInput("Number", map.get("obj4"));
        block.addLabel("frameDuration");
        block.addInput("Number", map.get("obj5"));

        return block;
    }


    /**
     * obj1 is the Preferences selector and obj2 is the String filename input.
     */
    public static Block makePreferencesCreate(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "preferencesCreate");
        block.addSelector("Preferences", map.get("obj1"));
        block.addLabel("create filename");
        block.addInput("String", map.get("obj2"));

        return block;
    }

    /**
     * obj2 is the String key and obj3 is the Boolean value.
     */
    public static Block makePreferencesPutBoolean(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "preferencesPutBoolean");
        block.addSelector("Preferences", map.get("obj1"));
        block.addLabel("putBoolean key");
        block.addInput("String", map.get("obj2"));
        block.addLabel("value");
        block.addInput("Boolean", map.get("obj3"));

        return block;
    }

    /**
     * Typed Boolean, with obj2 as the String key.
     */
    public static Block makePreferencesGetBoolean(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Boolean", "preferencesGetBoolean");
        block.addSelector("Preferences", map.get("obj1"));
        block.addLabel("getBoolean key");
        block.addInput("String", map.get("obj2"));

        return block;
    }

    /**
     * obj2 is the String key and obj3 is the Number value.
     */
    public static Block makePreferencesPutNumber(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "preferencesPutNumber");
        block.addSelector("Preferences", map.get("obj1"));
        block.addLabel("putNumber key");
        block.addInput("String", map.get("obj2"));
        block.addLabel("value");
        block.addInput("Number", map.get("obj3"));

        return block;
    }

    /**
     * Typed Number, with obj2 as the String key.
     */
    public static Block makePreferencesGetNumber(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "preferencesGetNumber");
        block.addSelector("Preferences", map.get("obj1"));
        block.addLabel("getNumber key");
        block.addInput("String", map.get("obj2"));

        return block;
    }

    /**
     * obj2 is the String key and obj3 is the String value.
     */
    public static Block makePreferencesPutString(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "preferencesPutString");
        block.addSelector("Preferences", map.get("obj1"));
        block.addLabel("putString key");
        block.addInput("String", map.get("obj2"));
        block.addLabel("value");
        block.addInput("String", map.get("obj3"));

        return block;
    }

    /**
     * Typed String, so it is drawn as a plain rectangle, with obj2 as the key.
     */
    public static Block makePreferencesGetString(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "String", "preferencesGetString");
        block.addSelector("Preferences", map.get("obj1"));
        block.addLabel("getString key");
        block.addInput("String", map.get("obj2"));

        return block;
    }

    /**
     * Typed Boolean, with obj2 as the String key.
     */
    public static Block makePreferencesContains(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Boolean", "preferencesContains");
        block.addSelector("Preferences", map.get("obj1"));
        block.addLabel("contains key");
        block.addInput("String", map.get("obj2"));

        return block;
    }

    /**
     * obj1 is the Preferences selector and obj2 is the String key.
     */
    public static Block makePreferencesRemove(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "preferencesRemove");
        block.addSelector("Preferences", map.get("obj1"));
        block.addLabel("remove key");
        block.addInput("String", map.get("obj2"));

        return block;
    }

    /**
     * Reads only the Preferences selector, obj1.
     */
    public static Block makePreferencesFlush(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "preferencesFlush");
        block.addSelector("Preferences", map.get("obj1"));
        block.addLabel("flush");

        return block;
    }

    /**
     * Reads only the Preferences selector, obj1.
     */
    public static Block makePreferencesClear(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "preferencesClear");
        block.addSelector("Preferences", map.get("obj1"));
        block.addLabel("clear");

        return block;
    }

    /**
     * obj1 is the Sound component and obj2 is a selector of kind sound. The two kind strings
     * differ only in case, so they are distinct.
     */
    public static Block makeSoundCreateBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "soundCreate");
        block.addSelector("Sound", map.get("obj1"));
        block.addLabel("create");
        block.addSelector("sound", map.get("obj2"));

        return block;
    }

    /**
     * Reads only the Sound selector, obj1.
     */
    public static Block makeSoundPlayBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "soundPlay");
        block.addSelector("Sound", map.get("obj1"));
        block.addLabel("play");

        return block;
    }

    /**
     * Reads only the Sound selector, obj1.
     */
    public static Block makeSoundStopBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "soundStop");
        block.addSelector("Sound", map.get("obj1"));
        block.addLabel("stop");

        return block;
    }

    /**
     * Reads only the Sound selector, obj1.
     */
    public static Block makeSoundResumeBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "soundResume");
        block.addSelector("Sound", map.get("obj1"));
        block.addLabel("resume");

        return block;
    }

    /**
     * Reads only the Sound selector, obj1.
     */
    public static Block makeSoundPauseBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "soundPause");
        block.addSelector("Sound", map.get("obj1"));
        block.addLabel("pause");

        return block;
    }

    /**
     * Reads only the Sound selector, obj1.
     */
    public static Block makeSoundDisposeBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "soundDispose");
        block.addSelector("Sound", map.get("obj1"));
        block.addLabel("dispose");

        return block;
    }


    /**
     * obj1 is the Joystick and obj2 is the X input.
     */
    public static Block makeJoystickSetXBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "joystickSetX");
        block.addSelector("Joystick", map.get("obj1"));
        block.addLabel("setX");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeJoystickGetXBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "joystickGetX");
        block.addSelector("Joystick", map.get("obj1"));
        block.addLabel("getX");

        return block;
    }

    /**
     * obj1 is the Joystick and obj2 is the Y input.
     */
    public static Block makeJoystickSetYBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "joystickSetY");
        block.addSelector("Joystick", map.get("obj1"));
        block.addLabel("setY");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeJoystickGetYBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "joystickGetY");
        block.addSelector("Joystick", map.get("obj1"));
        block.addLabel("getY");

        return block;
    }

    /**
     * obj1 is the Joystick and obj2 is the Number size.
     */
    public static Block makeJoystickSetSizeBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "joystickSetSize");
        block.addSelector("Joystick", map.get("obj1"));
        block.addLabel("setSize");
        block.addInput("Number", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeJoystickGetSizeBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "joystickGetSize");
        block.addSelector("Joystick", map.get("obj1"));
        block.addLabel("getSize");

        return block;
    }

    /**
     * obj2 is a selector of kind joystickColor, unlike bitmapfontSetColor, whose color slots are
     * Number inputs.
     */
    public static Block makeJoystickSetColorBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Normal", "joystickSetColor");
        block.addSelector("Joystick", map.get("obj1"));
        block.addLabel("setColor");
        block.addSelector("joystickColor", map.get("obj2"));

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeJoystickGetKnobPercentXBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "joystickGetKnobPercentX");
        block.addSelector("Joystick", map.get("obj1"));
        block.addLabel("getKnobPercentX");

        return block;
    }

    /**
     * Typed Number, and only obj1 is read.
     */
    public static Block makeJoystickGetKnobPercentYBlock(Context context, LinkedTreeMap map) {
        Block block = new Block(context, "Component", "Number", "joystickGetKnobPercentY");
        block.addSelector("Joystick", map.get("obj1"));
        block.addLabel("getKnobPercentY");

        return block;
    }


    /**
     * Builds the Variable palette for ProjectActivity.selectedScreenName in a fixed order. It adds
     * one reference per variable, then setter groups for the variable types in use, list
     * references, the built-in camera, batch and stage references, and finally UI component and
     * component references. Each variable, list and component map must hold its type and name
     * keys, or toString throws a NullPointerException.
     */
    public static ArrayList<Block> getVariableBlocks(Context context) {
        ArrayList<Block> blocks = new ArrayList<Block>();


        // One map is shared by every factory call. The factories only read it, and each lookup
        // returns null, so the palette blocks start with empty slots.
        LinkedTreeMap emptyMap = new LinkedTreeMap();
        ArrayList<LinkedTreeMap> variables = ProjectActivity.getVariables(ProjectActivity.selectedScreenName);
        for (LinkedTreeMap variable : variables) {
            blocks.add(makeVariableBlock(context, variable.get("variableType").toString(), variable.get("variableName").toString()));
        }


        // The setter group for a type appears only when containsVariableTypeInList reports that
        // type. For example, with no Number variable, set, increase and decrease for Number are
        // left out.
        if (ProjectActivity.containsVariableTypeInList("Boolean")) {
            blocks.add(makeBooleanSetToBlock(context, emptyMap));
        }


        if (ProjectActivity.containsVariableTypeInList("Number")) {
            blocks.add(makeNumberSetToBlock(context, emptyMap));
            blocks.add(makeNumberIncreaseOneBlock(context, emptyMap));
            blocks.add(makeNumberDecreaseOneBlock(context, emptyMap));
        }


        if (ProjectActivity.containsVariableTypeInList("String")) {
            blocks.add(makeStringSetToBlock(context, emptyMap));
        }


        if (ProjectActivity.containsVariableTypeInList("Rectangle")) {
            blocks.add(makeRectangleCreateBlock(context, emptyMap));
            blocks.add(makeRectangleSetXBlock(context, emptyMap));
            blocks.add(makeRectangleGetXBlock(context, emptyMap));
            blocks.add(makeRectangleSetYBlock(context, emptyMap));
            blocks.add(makeRectangleGetYBlock(context, emptyMap));
            blocks.add(makeRectangleSetWidthBlock(context, emptyMap));
            blocks.add(makeRectangleGetWidthBlock(context, emptyMap));
            blocks.add(makeRectangleSetHeightBlock(context, emptyMap));
            blocks.add(makeRectangleGetHeightBlock(context, emptyMap));
            blocks.add(makeRectangleOverlapsBlock(context, emptyMap));
        }



        // List references go into this palette after the variable blocks, while getListBlocks adds
        // only the list operations.
        ArrayList<LinkedTreeMap> lists = ProjectActivity.getLists(ProjectActivity.selectedScreenName);
        for (LinkedTreeMap list : lists) {
            blocks.add(makeListBlock(context, list.get("listType").toString(), list.get("listName").toString()));
        }



        // The built-in camera is offered whenever the screen has any UI component. The batch and
        // stage references additionally need a container named batch or stage.
        if (!ProjectActivity.getUIComponents(ProjectActivity.selectedScreenName).isEmpty()) {
            blocks.add(makeComponentBlock(context, "OrthographicCamera", "_mainCamera"));

            if (ProjectActivity.containsContainerNameInList("batch")) {
                blocks.add(makeComponentBlock(context, "SpriteBatch", "_mainBatch"));
            }

            if (ProjectActivity.containsContainerNameInList("stage")) {
                blocks.add(makeComponentBlock(context, "Stage", "_mainStage"));
            }
        }


        // getUIComponents is queried again here, and each UI component gets one reference after
        // the built-ins.
        ArrayList<LinkedTreeMap> uiComponents = ProjectActivity.getUIComponents(ProjectActivity.selectedScreenName);
        for (LinkedTreeMap component : uiComponents) {
            blocks.add(makeComponentBlock(context, component.get("componentType").toString(), component.get("componentName").toString()));
        }


        // Components from getComponents come last.
        ArrayList<LinkedTreeMap> componentList = ProjectActivity.getComponents(ProjectActivity.selectedScreenName);
        for (LinkedTreeMap component : componentList) {
            blocks.add(makeComponentBlock(context, component.get("componentType").toString(), component.get("componentName").toString()));
        }


        return blocks;
    }

    /**
     * Holds only list operations, and each group appears only when a matching list exists.
     */
    public static ArrayList<Block> getListBlocks(Context context) {
        ArrayList<Block> blocks = new ArrayList<Block>();

        LinkedTreeMap emptyMap = new LinkedTreeMap();


        // The Rectangle-specific add, insert and get blocks need a list of type List Rectangle.
        if (ProjectActivity.containsListTypeInList("List Rectangle")) {
            blocks.add(makeListRectangleAddBlock(context, emptyMap));
            blocks.add(makeListRectangleInsertBlock(context, emptyMap));
            blocks.add(makeListRectangleGetBlock(context, emptyMap));
        }


        // delete, length and clear use the plain List selector, so any list on the selected screen
        // is enough.
        if (!ProjectActivity.getLists(ProjectActivity.selectedScreenName).isEmpty()) {
            blocks.add(makeListDeleteBlock(context, emptyMap));
            blocks.add(makeListLengthBlock(context, emptyMap));
            blocks.add(makeListClearBlock(context, emptyMap));
        }


        return blocks;
    }


    /**
     * Always returns the same five blocks, whatever the project state.
     */
    public static ArrayList<Block> getControlBlocks(Context context) {
        ArrayList<Block> blocks = new ArrayList<Block>();

        LinkedTreeMap emptyMap = new LinkedTreeMap();


        blocks.add(makeRepeatBlock(context, emptyMap));
        blocks.add(makeForeverBlock(context, emptyMap));
        blocks.add(makeStopBlock(context, emptyMap));
        blocks.add(makeIfBlock(context, emptyMap));
        blocks.add(makeIfelseBlock(context, emptyMap));


        return blocks;
    }


    /**
     * Always returns the same 29 blocks in three runs: the two constants with the six
     * isBooleanLogicalBlock names, the five isArithmeticBlock names, then 16 String and conversion
     * blocks ending with addSourceDirectly.
     */
    public static ArrayList<Block> getOperatorBlocks(Context context) {
        ArrayList<Block> blocks = new ArrayList<Block>();

        LinkedTreeMap emptyMap = new LinkedTreeMap();


        blocks.add(makeTrueBlock(context));
        blocks.add(makeFalseBlock(context));
        blocks.add(makeLessThanBlock(context, emptyMap));
        blocks.add(makeEqualBlock(context, emptyMap));
        blocks.add(makeGreaterThanBlock(context, emptyMap));
        blocks.add(makeAndBlock(context, emptyMap));
        blocks.add(makeOrBlock(context, emptyMap));
        blocks.add(makeNotBlock(context, emptyMap));


        blocks.add(makePlusBlock(context, emptyMap));
        blocks.add(makeMinusBlock(context, emptyMap));
        blocks.add(makeTimesBlock(context, emptyMap));
        blocks.add(makeDividedBlock(context, emptyMap));
        blocks.add(makeRestBlock(context, emptyMap));


        blocks.add(makeLengthBlock(context, emptyMap));
        blocks.add(makeJoinBlock(context, emptyMap));
        blocks.add(makeIndexBlock(context, emptyMap));
        blocks.add(makeLastIndexBlock(context, emptyMap));
        blocks.add(makeSubstringBlock(context, emptyMap));
        blocks.add(makeEqualsBlock(context, emptyMap));
        blocks.add(makeContainsBlock(context, emptyMap));
        blocks.add(makeReplaceBlock(context, emptyMap));
        blocks.add(makeTrimBlock(context, emptyMap));
        blocks.add(makeToUpperCaseBlock(context, emptyMap));
        blocks.add(makeToLowerCaseBlock(context, emptyMap));
        blocks.add(makeToNumberBlock(context, emptyMap));
        blocks.add(makeToStringBlock(context, emptyMap));
        blocks.add(makeToStringWithDecimalBlock(context, emptyMap));
        blocks.add(makeToDecimalFormatBlock(context, emptyMap));
        blocks.add(makeAddSourceDirectlyBlock(context, emptyMap));


        return blocks;
    }


    /**
     * Starts with 14 blocks that appear for every project, then adds one group for each component
     * kind the project checks report.
     */
    public static ArrayList<Block> getComponentBlocks(Context context) {
        ArrayList<Block> blocks = new ArrayList<Block>();

        LinkedTreeMap emptyMap = new LinkedTreeMap();


        blocks.add(makeGlViewportBlock(context, emptyMap));
        blocks.add(makeGlClearColorBlock(context, emptyMap));
        blocks.add(makeGlClearBlock(context, emptyMap));
        blocks.add(makeSetScreenBlock(context, emptyMap));
        blocks.add(makeSetCatchBackKeyBlock(context, emptyMap));
        blocks.add(makeSetInputProcessorBlock(context, emptyMap));


        blocks.add(makeGetScreenWidthBlock(context, emptyMap));
        blocks.add(makeGetScreenHeightBlock(context, emptyMap));
        blocks.add(makeGetScreenTouchedXBlock(context, emptyMap));
        blocks.add(makeGetScreenTouchedYBlock(context, emptyMap));
        blocks.add(makeGetFramesPerSecondBlock(context, emptyMap));
        blocks.add(makeIsScreenTouchedBlock(context, emptyMap));
        blocks.add(makeIsScreenPausedBlock(context, emptyMap));
        blocks.add(makeIsBackPressedBlock(context, emptyMap));


        // Camera blocks also appear when the screen has UI components, which matches the built-in
        // _mainCamera that getVariableBlocks offers in that case.
        if (ProjectActivity.containsComponentTypeInList("OrthographicCamera") || !ProjectActivity.getUIComponents(ProjectActivity.selectedScreenName).isEmpty()) {
            blocks.add(makeOrthographicameraSetToOrthoBlock(context, emptyMap));
            blocks.add(makeOrthographicameraSetViewportWidthBlock(context, emptyMap));
            blocks.add(makeOrthographicameraGetViewportWidthBlock(context, emptyMap));
            blocks.add(makeOrthographicameraSetViewportHeightBlock(context, emptyMap));
            blocks.add(makeOrthographicameraGetViewportHeightBlock(context, emptyMap));
            blocks.add(makeOrthographicameraTranslateBlock(context, emptyMap));
            blocks.add(makeOrthographicameraSetXBlock(context, emptyMap));
            blocks.add(makeOrthographicameraGetXBlock(context, emptyMap));
            blocks.add(makeOrthographicameraSetYBlock(context, emptyMap));
            blocks.add(makeOrthographicameraGetYBlock(context, emptyMap));
            blocks.add(makeOrthographicameraUpdateBlock(context, emptyMap));
        }


        // A container named batch, which brings the _mainBatch reference, also makes the
        // SpriteBatch blocks appear.
        if (ProjectActivity.containsComponentTypeInList("SpriteBatch") || ProjectActivity.containsContainerNameInList("batch")) {
            blocks.add(makeSpritebatchSetProjectionMatrixBlock(context, emptyMap));
            blocks.add(makeSpritebatchBeginBlock(context, emptyMap));
            blocks.add(makeSpritebatchDrawTextureBlock(context, emptyMap));
            blocks.add(makeSpritebatchDrawAnimationBlock(context, emptyMap));
            blocks.add(makeSpritebatchEndBlock(context, emptyMap));
            blocks.add(makeSpritebatchDisposeBlock(context, emptyMap));
        }


        // The Texture and Actor groups also count UI components of that type through
        // containsUIComponentTypeInList.
        if (ProjectActivity.containsComponentTypeInList("Texture") || ProjectActivity.containsUIComponentTypeInList("Texture")) {
            blocks.add(makeTextureCreateBlock(context, emptyMap));
            blocks.add(makeTextureSetXBlock(context, emptyMap));
            blocks.add(makeTextureGetXBlock(context, emptyMap));
            blocks.add(makeTextureSetYBlock(context, emptyMap));
            blocks.add(makeTextureGetYBlock(context, emptyMap));
            blocks.add(makeTextureSetWidthBlock(context, emptyMap));
            blocks.add(makeTextureGetWidthBlock(context, emptyMap));
            blocks.add(makeTextureSetHeightBlock(context, emptyMap));
            blocks.add(makeTextureGetHeightBlock(context, emptyMap));
        }


        // stageAddJoystickActor belongs to the Stage group, so it appears even when no Joystick
        // component exists.
        if (ProjectActivity.containsComponentTypeInList("Stage") || ProjectActivity.containsContainerNameInList("stage")) {
            blocks.add(makeStageSetCameraBlock(context, emptyMap));
            blocks.add(makeStageAddActorBlock(context, emptyMap));
            blocks.add(makeStageAddJoystickActorBlock(context, emptyMap));
            blocks.add(makeStageClearBlock(context, emptyMap));
            blocks.add(makeStageDrawBlock(context, emptyMap));
            blocks.add(makeStageDisposeBlock(context, emptyMap));
        }


        if (ProjectActivity.containsComponentTypeInList("Actor") || ProjectActivity.containsUIComponentTypeInList("Actor")) {
            blocks.add(makeActorCreateBlock(context, emptyMap));
            blocks.add(makeActorSetXBlock(context, emptyMap));
            blocks.add(makeActorGetXBlock(context, emptyMap));
            blocks.add(makeActorSetYBlock(context, emptyMap));
            blocks.add(makeActorGetYBlock(context, emptyMap));
            blocks.add(makeActorSetWidthBlock(context, emptyMap));
            blocks.add(makeActorGetWidthBlock(context, emptyMap));
            blocks.add(makeActorSetHeightBlock(context, emptyMap));
            blocks.add(makeActorGetHeightBlock(context, emptyMap));
            blocks.add(makeActorSetScaleXBlock(context, emptyMap));
            blocks.add(makeActorGetScaleXBlock(context, emptyMap));
            blocks.add(makeActorSetScaleYBlock(context, emptyMap));
            blocks.add(makeActorGetScaleYBlock(context, emptyMap));
            blocks.add(makeActorSetFlipXBlock(context, emptyMap));
            blocks.add(makeActorIsFlipXBlock(context, emptyMap));
            blocks.add(makeActorSetFlipYBlock(context, emptyMap));
            blocks.add(makeActorIsFlipYBlock(context, emptyMap));
            blocks.add(makeActorSetRotationBlock(context, emptyMap));
            blocks.add(makeActorGetRotationBlock(context, emptyMap));

            // actorWhenClicked, which holds a block container, is offered together with the Actor
            // getters and setters.
            blocks.add(makeActorWhenClickedBlock(context, emptyMap));
        }


        // The remaining groups depend only on a component of that exact type being reported by
        // containsComponentTypeInList.
        if (ProjectActivity.containsComponentTypeInList("BitmapFont")) {
            blocks.add(makeBitmapfontSetColorBlock(context, emptyMap));
            blocks.add(makeBitmapfontSetScaleBlock(context, emptyMap));
            blocks.add(makeBitmapfontDrawBlock(context, emptyMap));
            blocks.add(makeBitmapfontDisposeBlock(context, emptyMap));
            blocks.add(makeBitmapfontGetWidthBlock(context, emptyMap));
            blocks.add(makeBitmapfontGetHeightBlock(context, emptyMap));
        }


        if (ProjectActivity.containsComponentTypeInList("Animation")) {
            blocks.add(makeAnimationCreateBlock(context, emptyMap));
        }


        if (ProjectActivity.containsComponentTypeInList("Preferences")) {
            blocks.add(makePreferencesCreate(context, emptyMap));
            blocks.add(makePreferencesPutBoolean(context, emptyMap));
            blocks.add(makePreferencesGetBoolean(context, emptyMap));
            blocks.add(makePreferencesPutNumber(context, emptyMap));
            blocks.add(makePreferencesGetNumber(context, emptyMap));
            blocks.add(makePreferencesPutString(context, emptyMap));
            blocks.add(makePreferencesGetString(context, emptyMap));
            blocks.add(makePreferencesContains(context, emptyMap));
            blocks.add(makePreferencesRemove(context, emptyMap));
            blocks.add(makePreferencesFlush(context, emptyMap));
            blocks.add(makePreferencesClear(context, emptyMap));
        }


        if (ProjectActivity.containsComponentTypeInList("Sound")) {
            blocks.add(makeSoundCreateBlock(context, emptyMap));
            blocks.add(makeSoundPlayBlock(context, emptyMap));
            blocks.add(makeSoundStopBlock(context, emptyMap));
            blocks.add(makeSoundResumeBlock(context, emptyMap));
            blocks.add(makeSoundPauseBlock(context, emptyMap));
            blocks.add(makeSoundDisposeBlock(context, emptyMap));
        }


        if (ProjectActivity.containsComponentTypeInList("Joystick")) {
            blocks.add(makeJoystickSetXBlock(context, emptyMap));
            blocks.add(makeJoystickGetXBlock(context, emptyMap));
            blocks.add(makeJoystickSetYBlock(context, emptyMap));
            blocks.add(makeJoystickGetYBlock(context, emptyMap));
            blocks.add(makeJoystickSetSizeBlock(context, emptyMap));
            blocks.add(makeJoystickGetSizeBlock(context, emptyMap));
            blocks.add(makeJoystickSetColorBlock(context, emptyMap));
            blocks.add(makeJoystickGetKnobPercentXBlock(context, emptyMap));
            blocks.add(makeJoystickGetKnobPercentYBlock(context, emptyMap));
        }


        return blocks;
    }
}

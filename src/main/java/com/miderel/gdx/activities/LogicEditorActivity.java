/*
 * Lets the user edit the block logic of one event, taken from ProjectActivity's event page by the
 * "position" intent extra. onCreate wires drag listeners on the canvas, the delete icon and the
 * palette. It fills a category list whose adapter rebuilds the palette for the checked category,
 * and it loads saved blocks on a worker thread. Drag state lives in static fields:
 * oldBlockContainer and oldBlockIndex say where a dragged block came from, and newBlockContainer
 * and newBlockIndex say where it would land. processDrop inserts at the target and
 * processDragEnded puts the block back at its source if it has no parent. onBackPressed writes the
 * canvas blocks back into the event map under "logic".
 */
package com.miderel.gdx.activities;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.miderel.gdx.Block;
import com.miderel.gdx.R;
import com.miderel.gdx.Validator;
import com.miderel.gdx.custom.CustomDialog;
import com.miderel.gdx.editor.LogicEditorLayout;
import com.miderel.gdx.utils.BlockUtil;
import com.miderel.gdx.utils.GdxUtil;

import java.util.ArrayList;

public class LogicEditorActivity extends AppCompatActivity {
    /**
     * These views are static so the static helpers at the end of the class can reach them. Each
     * onCreate reassigns them, so they refer to the views of the instance created most recently.
     */
    public static ImageView iconDelete;
    public static FloatingActionButton fabShowBlocks;
    public static LinearLayout bottomLayout, blockContainer;
    
    public static ListView lvBlockCategories;
    public static View blockShadow;
    public static LogicEditorLayout logicLayout;
    /**
     * processDrop inserts at newBlockIndex in newBlockContainer, and processDragEnded re-inserts
     * at oldBlockIndex in oldBlockContainer. A null oldBlockContainer means there is nothing to
     * restore, and both drop handlers in onCreate arrange that by clearing it.
     */
    public static int oldBlockIndex, newBlockIndex;
    public static ViewGroup oldBlockContainer;
    public static ViewGroup newBlockContainer;
    
    /**
     * One animator is reused by showIconDelete and hideIconDelete, which set only its values and
     * duration. Its target and property are set at the end of onCreate, so those helpers must not
     * run before onCreate finishes.
     */
    public static ObjectAnimator animIconDelete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logic_editor);
        // The event is a Gson map that holds "eventName" and may hold "logic". onBackPressed
        // fetches the same map again by the same position to store the edited logic, so the
        // position must still point at this event then.
        final LinkedTreeMap event = ProjectActivity.adapter.eventPage.events.get(getIntent().getIntExtra("position", 0));
        String eventName = event.get("eventName").toString();
        String eventDescription = ProjectActivity.getEventDescription(eventName);

        getSupportActionBar().setTitle(eventName + " : " + eventDescription);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        iconDelete = (ImageView)findViewById(R.id.icon_delete);
        fabShowBlocks = (FloatingActionButton)findViewById(R.id.fab_show_blocks);
        bottomLayout = (LinearLayout)findViewById(R.id.bottom_layout);
        blockContainer = (LinearLayout)findViewById(R.id.block_container);
        lvBlockCategories = (ListView)findViewById(R.id.lv_block_categories);
        logicLayout = (LogicEditorLayout)findViewById(R.id.logic_layout);
        
        // The main block is added before any loaded blocks, so it comes ahead of them in the
        // canvas's child order.
        logicLayout.addView(BlockUtil.makeMainBlock(this, eventDescription, eventName));

        //place blocks dropped on the layout
        logicLayout.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // The local state is cast to Block, so every drag that reaches these listeners
                // must carry a Block.
                Block block = (Block)event.getLocalState();
                ViewGroup.MarginLayoutParams params;
                switch (event.getAction()) {
					case DragEvent.ACTION_DRAG_LOCATION:
					    // While the pointer moves over the free canvas, the target is set to the
					    // end of logicLayout, so a drop here appends the block as its last child.
					    newBlockContainer = logicLayout;
					    newBlockIndex = logicLayout.getChildCount();
                        return true;
                        
                    case DragEvent.ACTION_DROP:
                        params = (ViewGroup.MarginLayoutParams)block.getLayoutParams();
                        // A clone is inserted, not the dragged view. processDrop then clears
                        // oldBlockContainer, so the drag-ended pass does not also put the original
                        // back.
                        Block b = block.clone();
                        // The offsets use integer division and place the drop point one eighth
                        // into the block's width and half into its height, less half the summed
                        // margins. For a block 160 by 40 with 8px margins on each side dropped at
                        // (300, 200): x = 300 - 20 - 8 = 272 and y = 200 - 20 - 8 = 172.
                        b.setX(event.getX() - (block.getWidth() / 8) - (params.leftMargin + params.rightMargin) / 2);
                        b.setY(event.getY() - (block.getHeight()  / 2) - (params.topMargin + params.bottomMargin) / 2);
                        processDrop(b);
                        return true;
                    
                    case DragEvent.ACTION_DRAG_ENDED:
                        // The logicLayout and the delete icon both handle DRAG_ENDED, so
                        // processDragEnded can run twice for one drag. The parent check inside its
                        // posted runnable keeps the block from being added twice.
                        processDragEnded(block);
                        return true;

                    default:
                        // Returning true, including for ACTION_DRAG_STARTED, is what keeps this
                        // view receiving the later events of the drag.
                        return true;
                }
            }
            
        });

        iconDelete.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                Block draggedBlock = (Block)event.getLocalState();
                switch (event.getAction()) {
					case DragEvent.ACTION_DRAG_STARTED:
						iconDelete.setImageResource(R.drawable.icon_delete);
						return true;
                    
                    case DragEvent.ACTION_DRAG_LOCATION:
                        // Location events arrive only while the drag is over the icon, so it shows
                        // the active image just while hovered. EXITED restores the normal image.
                        iconDelete.setImageResource(R.drawable.icon_delete_active);
                        return true;
                        
                    case DragEvent.ACTION_DRAG_EXITED:
                        iconDelete.setImageResource(R.drawable.icon_delete);
                        return true;
                    
                    case DragEvent.ACTION_DROP:
                        // Clearing the source means processDragEnded restores nothing, and nothing
                        // inserts the block anywhere else, so a block dropped here is left without
                        // a parent.
                        oldBlockContainer = null;
                        return true;

					case DragEvent.ACTION_DRAG_ENDED:
						//put the block back to its original position if it was not dropped anywhere
						processDragEnded(draggedBlock);
						return true;
                }
                return true;
            }
        });

		if(!ProjectActivity.isMyProject) {
			// When ProjectActivity.isMyProject is false the button is hidden, so the palette
			// cannot be toggled open.
			fabShowBlocks.hide();
		}

		fabShowBlocks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                final View[] views = new View[]{iconDelete, fabShowBlocks, bottomLayout};
				for(View v : views) {
					ObjectAnimator animator = new ObjectAnimator();
					animator.setProperty(View.TRANSLATION_Y);
                    animator.setTarget(v);
					// The panel counts as shown while its offset is under half its height. It then
					// slides down by its own height in 150 ms; otherwise it slides back to 0 in
					// 300 ms. The icon always sits one icon height lower. For example, with a
					// 400px panel and a 60px icon, hiding moves the icon to 460 and the others to
					// 400, and showing moves them to 60 and 0.
					if(bottomLayout.getTranslationY() < bottomLayout.getHeight() / 2) {
						if(v == iconDelete)	{
							animator.setFloatValues(bottomLayout.getHeight() + iconDelete.getHeight());
						} else {
							animator.setFloatValues(bottomLayout.getHeight());
                        }
						animator.setDuration(150);
					} else {
						if(v == iconDelete)	{
							animator.setFloatValues(iconDelete.getHeight());
						} else {
							animator.setFloatValues(0);
                        }
						animator.setDuration(300);
					}
					animator.start();
				}
            }
        });
        
       // The palette accepts every drag event without acting. A drop here changes no shared drag
       // state, so the drag-ended handling of the other listeners decides where the block ends up.
       blockContainer.setOnDragListener(new View.OnDragListener() {
               @Override
               public boolean onDrag(View v, DragEvent event) {
                   return true;
               }
           }
       );

		// These strings must match the category names that getView compares against. getView also
		// passes them to BlockUtil.getPrimaryColor to pick the row colour.
		ArrayList<String> blockCategoriesList = new ArrayList<>();
		blockCategoriesList.add("Variable");
		blockCategoriesList.add("List");
        blockCategoriesList.add("Control");
        blockCategoriesList.add("Operator");
        blockCategoriesList.add("Component");
		final BlockCategoriesAdapter adapter = new BlockCategoriesAdapter(LogicEditorActivity.this, blockCategoriesList);
		lvBlockCategories.setAdapter(adapter);
		lvBlockCategories.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Row 0 ("Variable") starts checked, so the first getView pass fills the palette with
		// variable blocks.
		lvBlockCategories.setItemChecked(0, true);

		lvBlockCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> p1, View p2, int p3, long p4) {
					lvBlockCategories.setItemChecked(p3, true);
					// Redrawing every row lets each row recolour itself, and the checked row's
					// getView refills the palette.
					adapter.notifyDataSetChanged();
                }
            });
            
        // This placeholder is drawn as a black "Normal" block with a minimum size of 65 by 15 dip.
        // addBlockShadowToContainer puts it into newBlockContainer to preview where a drop will
        // land.
        blockShadow = new View(this) {
            {
                setMinimumWidth(GdxUtil.getDip(getContext(), 65));
                setMinimumHeight(GdxUtil.getDip(getContext(), 15));
            }
            
            @Override
            public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int width = getSuggestedMinimumWidth();
                int height = getSuggestedMinimumHeight();
                // The width is the larger of the minimum width and the measured width. The height
                // is always the suggested minimum, whatever the parent's spec allows.
                setMeasuredDimension(width < getMeasuredWidth() ? getMeasuredWidth() : width,
                                     height);
            }
            
            @Override
            public void onDraw(Canvas canvas) {
				// super.onDraw is not called, so only the block shape is painted.
				BlockUtil.drawBlockOnCanvas(getContext(), "Normal", canvas, Color.BLACK, false, false);
            }
        };
            
        if(event.containsKey("logic")) {
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
            
            // The maps are converted into Blocks on a worker thread, and any map for which
            // mapToBlock returns null is skipped. Views are attached to the layout only inside
            // runOnUiThread.
            new Thread() {
                @Override
                public void run() {
                    final ArrayList<Block> blocks = new ArrayList<>();
                    // "logic" is read as a list of maps, which is the shape stored under that key
                    // by onBackPressed through BlockUtil.blocksToList.
                    ArrayList<LinkedTreeMap> logic = (ArrayList)event.get("logic");
                    for(LinkedTreeMap map : logic) {
                        Block block = BlockUtil.mapToBlock(LogicEditorActivity.this, map);
                        if(block != null) {
                            blocks.add(block);
                        }
                    }
                    
                    runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for(Block block : blocks) {
                                    logicLayout.addView(block);
                                }
                                // Posting the dismissal to logicLayout's queue moves it to a later
                                // turn of the UI message loop instead of the same pass that adds
                                // the blocks. The dialog is not cancelable, so it blocks input
                                // until then.
                                logicLayout.post(new Runnable() {
                                     @Override
                                     public void run() {
                                             pd.dismiss();
                                     }
                             });
                                
                            }
                    });
                    
                }
            }.start();
            
        }
        animIconDelete = new ObjectAnimator();
        animIconDelete.setTarget(iconDelete);
        animIconDelete.setProperty(View.TRANSLATION_Y);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // The up arrow goes through onBackPressed, so it saves the logic the same way the back
            // button does.
            onBackPressed();
        }
        return true;
    }

    /**
     * Adds a tappable label to the palette: a white, rounded, grey-bordered TextView at least 150
     * dip wide that runs the given listener when clicked.
     */
    private void addTextViewToLayout(LinearLayout parent, final String text, View.OnClickListener listener) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = GdxUtil.getDip(this, 8);

        GradientDrawable background = new GradientDrawable();
        background.setStroke(GdxUtil.getDip(this, 1), Color.parseColor("#aaaaaa"));
        background.setCornerRadius(GdxUtil.getDip(this, 4));
        background.setColor(Color.WHITE);

        TextView tv = new TextView(this);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv.setTextColor(Color.parseColor("#555555"));
        tv.setGravity(Gravity.CENTER);
        tv.setMinWidth(GdxUtil.getDip(this, 150));
        tv.setPadding(padding, padding, padding, padding);
        tv.setBackground(background);
        tv.setOnClickListener(listener);
        tv.setLayoutParams(params);
        tv.setText(text);

        parent.addView(tv);
        int margin = GdxUtil.getDip(this, 4);
        // The cast works only after addView. The parent replaces the plain ViewGroup.LayoutParams
        // with its own margin-capable type when the view is added, so the margins must be set
        // afterwards.
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
        p.setMargins(margin, margin, margin, margin);
    }

    @Override  
    public void onBackPressed() {
        // The event map is fetched again by the intent position, and the canvas is serialised into
        // it under "logic", replacing any earlier value. finish() is used instead of the default
        // back handling.
        ProjectActivity.adapter.eventPage.events.get(getIntent().getIntExtra("position", 0)).put("logic", BlockUtil.blocksToList(logicLayout));
        finish();
        
    }

	/**
	 * Row views are built fresh on every call and convertView is ignored; because getView is
	 * overridden in full, the 0 resource id is never inflated. getView has a side effect: when it
	 * builds the checked row, it also rebuilds the palette.
	 */
	public class BlockCategoriesAdapter extends ArrayAdapter<String> {

		public BlockCategoriesAdapter(Context context, ArrayList<String> categoryList) {
			super(context, 0, categoryList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final boolean isChecked = lvBlockCategories.isItemChecked(position);
			final String blockCategory = getItem(position);
			if(isChecked) {
                ArrayList<Block> blocks = null;
                // The palette is emptied first, so each refill for the checked row replaces the
                // old contents and does not add to them.
                blockContainer.removeAllViews();
                if("Variable".equals(blockCategory)) {
                    
                    View.OnClickListener onClickAdd = new View.OnClickListener() {
                        @Override
                        public void onClick(View p1) {
                            addVariable();
                        }
                    };

                    View.OnClickListener onClickRemove = new View.OnClickListener() {
                        @Override
                        public void onClick(View p1) {
                            removeVariable();
                        }
                    };

                    addTextViewToLayout(blockContainer, "Add variable", onClickAdd);
                    addTextViewToLayout(blockContainer, "Remove variable", onClickRemove);
                    blocks = BlockUtil.getVariableBlocks(getContext());
                }
                
                if("List" == blockCategory) {
                   
                    View.OnClickListener onClickAdd = new View.OnClickListener() {
                        @Override
                        public void onClick(View p1) {
                            addList();
                        }
                    };

                    View.OnClickListener onClickRemove = new View.OnClickListener() {
                        @Override
                        public void onClick(View p1) {
                            removeList();
                        }
                    };

                    addTextViewToLayout(blockContainer, "Add list", onClickAdd);
                    addTextViewToLayout(blockContainer, "Remove list", onClickRemove);
                    blocks = BlockUtil.getListBlocks(getContext());
                }
                
    			if("Control" == blockCategory) {
                    blocks = BlockUtil.getControlBlocks(getContext());
                }
                
                if("Operator" == blockCategory) {
                    blocks = BlockUtil.getOperatorBlocks(getContext());
                }
                
                if("Component" == blockCategory) {
                   
                    View.OnClickListener onClickAdd = new View.OnClickListener() {
                        @Override
                        public void onClick(View p1) {
                            addComponent();
                        }
                    };

                    View.OnClickListener onClickRemove = new View.OnClickListener() {
                        @Override
                        public void onClick(View p1) {
                            removeComponent();
                        }
                    };

                    addTextViewToLayout(blockContainer, "Add component", onClickAdd);
                    addTextViewToLayout(blockContainer, "Remove component", onClickRemove);
                    blocks = BlockUtil.getComponentBlocks(getContext());
                }
                
				// blocks stays null when the category matches none of the branches, and then only
				// the action labels, if any, remain in the palette.
				if(blocks != null) {
                    
					for(Block block : blocks) {
						blockContainer.addView(block);
                        int margin = GdxUtil.getDip(getContext(), 4);
                        // As in addTextViewToLayout, the margins are set after addView because
                        // only then are the layout params of the parent's margin-capable type.
                        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)block.getLayoutParams();
                        p.setMargins(margin, margin, margin, margin);
					}
				}
                
			}

			// Each row has a 4 dip stripe in the category colour and a label beside it. A checked
			// row shows white text on that colour, and an unchecked row shows grey text on a
			// transparent background.
			return new LinearLayout(getContext()) {
				{
					setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					// Left stripe is 4 dip wide and fills the row height,
					// coloured by category.
					addView(new View(getContext()) {
							{
								setBackgroundColor(BlockUtil.getPrimaryColor(getContext(), blockCategory));
							}
						}, GdxUtil.getDip(getContext(), 4), LayoutParams.MATCH_PARENT);

					addView(new AppCompatTextView(getContext()) {
							{
								int padding = GdxUtil.getDip(getContext(), 2);
								setTextSize(TypedValue.COMPLEX_UNIT_SP,  13);
                                setTextColor(isChecked ? Color.WHITE : Color.parseColor("#555555"));
								setText(blockCategory);
								setPadding(padding, padding, padding, padding);
								setSingleLine();
							}
						}, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					// The label reuses the stripe's background drawable, so a checked row is
					// filled with the same category colour.
					getChildAt(1).setBackground(isChecked ? getChildAt(0).getBackground() : new ColorDrawable(Color.TRANSPARENT));
				}
			};
		}

	}

    /**
     * Asks for a name and a type and registers a new variable through ProjectActivity. The text
     * watcher enables Add only while Validator.isValidVariableName accepts the current text.
     */
    private void addVariable() {
        final CustomDialog dlg = new CustomDialog(this);
        final EditText etVariableName = dlg.addEditText();
        etVariableName.setHint("Enter variable name");
        etVariableName.setSingleLine();
        etVariableName.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
                    dlg.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(Validator.isValidVariableName(p1.toString()));
                }
                @Override
                public void afterTextChanged(Editable p1) { }
                @Override
                public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) { }
            });
        dlg.setTitle("Add new variable");
        dlg.addItem(BitmapFactory.decodeResource(getResources(), R.drawable.bool), "Boolean", false);
        dlg.addItem(BitmapFactory.decodeResource(getResources(), R.drawable.number), "Number", false);
        dlg.addItem(BitmapFactory.decodeResource(getResources(), R.drawable.string), "String", false);
        dlg.addItem(BitmapFactory.decodeResource(getResources(), R.drawable.rectangle), "Rectangle", true);

        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener)null);
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, "Add", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface p1, int p2) {
                    // The type comes from the selected item's text. Redrawing the category list
                    // refills the palette through getView, so the blocks for the new variable can
                    // appear at once.
                    ProjectActivity.addVariable(ProjectActivity.newVariable(dlg.getSelectedItemText(), etVariableName.getText().toString()));
					((ArrayAdapter)lvBlockCategories.getAdapter()).notifyDataSetChanged();
					GdxUtil.showToast(getApplicationContext(), "Add complete");
                }
            });

        dlg.show();
        // Add is disabled right after show(), so it stays off until a name passes validation.
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }
    
    private void addList() {
        final CustomDialog dlg = new CustomDialog(this);
        final EditText etListName = dlg.addEditText();
        etListName.setHint("Enter list name");
        etListName.setSingleLine();
        etListName.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
                    dlg.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(Validator.isValidVariableName(p1.toString()));
                }
                @Override
                public void afterTextChanged(Editable p1) { }
                @Override
                public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) { }
        });
        dlg.setTitle("Add new list");
        dlg.addItem(BitmapFactory.decodeResource(getResources(), R.drawable.rectangle), "Rectangle", true);

        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener)null);
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, "Add", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface p1, int p2) {
                    // The selected item text gets a "List " prefix, so the one option shown
                    // becomes "List Rectangle".
                    ProjectActivity.addList(ProjectActivity.newList("List " + dlg.getSelectedItemText(), etListName.getText().toString()));
					((ArrayAdapter)lvBlockCategories.getAdapter()).notifyDataSetChanged();
					GdxUtil.showToast(getApplicationContext(), "Add complete");
                }
            });
            
        dlg.show();
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Follows the same flow as addVariable but offers a wider choice of component types and
     * registers the result through ProjectActivity.addComponent.
     */
    private void addComponent() {
        final CustomDialog dlg = new CustomDialog(this);
        final EditText etComponentName = dlg.addEditText();
        etComponentName.setHint("Enter component name");
        etComponentName.setSingleLine();
        etComponentName.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
                    dlg.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(Validator.isValidVariableName(p1.toString()));
                }
                @Override
                public void afterTextChanged(Editable p1) { }
                @Override
                public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) { }
        });
        dlg.setTitle("Add new component");
        dlg.addItem(BitmapFactory.decodeResource(getResources(), R.drawable.orthographicamera), "OrthographicCamera", false);
        dlg.addItem(BitmapFactory.decodeResource(getResources(), R.drawable.spritebatch), "SpriteBatch", false);
        dlg.addItem(BitmapFactory.decodeResource(getResources(), R.drawable.texture), "Texture", true);
        dlg.addItem(BitmapFactory.decodeResource(getResources(), R.drawable.stage), "Stage", false);
        dlg.addItem(BitmapFactory.decodeResource(getResources(), R.drawable.actor), "Actor", false);
        dlg.addItem(BitmapFactory.decodeResource(getResources(), R.drawable.bitmapfont), "BitmapFont", false);
        dlg.addItem(BitmapFactory.decodeResource(getResources(), R.drawable.animation), "Animation", false);
        dlg.addItem(BitmapFactory.decodeResource(getResources(), R.drawable.preferences), "Preferences", false);
        dlg.addItem(BitmapFactory.decodeResource(getResources(), R.drawable.sound), "Sound", false);
        dlg.addItem(BitmapFactory.decodeResource(getResources(), R.drawable.joystick), "Joystick", false);

        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener)null);
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, "Add", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface p1, int p2) {
                    ProjectActivity.addComponent(ProjectActivity.newComponent(dlg.getSelectedItemText(), etComponentName.getText().toString()));
					((ArrayAdapter)lvBlockCategories.getAdapter()).notifyDataSetChanged();
					GdxUtil.showToast(getApplicationContext(), "Add complete");
                }
            });
            
        dlg.show();
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Lists the variable names of ProjectActivity.selectedScreenName and removes the chosen one.
     * If nothing is selected, Remove does nothing.
     */
    private void removeVariable() {
        final CustomDialog dlg = new CustomDialog(this);
        dlg.setTitle("Remove a variable");

        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener)null);
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, "Remove", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface p1, int p2) {
                    if(dlg.getSelectedItemText() != null) {
                        ProjectActivity.removeVariable(dlg.getSelectedItemText());
						((ArrayAdapter)lvBlockCategories.getAdapter()).notifyDataSetChanged();
						GdxUtil.showToast(getApplicationContext(), "Remove complete");
                    }
                }
            });
            
        ArrayList<LinkedTreeMap> variables = ProjectActivity.getVariables(ProjectActivity.selectedScreenName);
        for(LinkedTreeMap variable : variables) {
            dlg.addItem(variable.get("variableName").toString(), false);
        }

        dlg.show();
    }
    
    /**
     * Same flow as removeVariable, reading each entry's "listName" and removing through
     * ProjectActivity.removeList.
     */
    private void removeList() {
        final CustomDialog dlg = new CustomDialog(this);
        dlg.setTitle("Remove a list");

        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener)null);
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, "Remove", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface p1, int p2) {
                    if(dlg.getSelectedItemText() != null) {
                        ProjectActivity.removeList(dlg.getSelectedItemText());
						((ArrayAdapter)lvBlockCategories.getAdapter()).notifyDataSetChanged();
						GdxUtil.showToast(getApplicationContext(), "Remove complete");
                    }
                }
            });

        ArrayList<LinkedTreeMap> lists = ProjectActivity.getLists(ProjectActivity.selectedScreenName);
        for(LinkedTreeMap list : lists) {
            dlg.addItem(list.get("listName").toString(), false);
        }

        dlg.show();
    }
    
    /**
     * Same flow as removeVariable, reading each entry's "componentName" and removing through
     * ProjectActivity.removeComponent.
     */
    private void removeComponent() {
        final CustomDialog dlg = new CustomDialog(this);
        dlg.setTitle("Remove a component");

        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener)null);
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, "Remove", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface p1, int p2) {
                    if(dlg.getSelectedItemText() != null) {
                        ProjectActivity.removeComponent(dlg.getSelectedItemText());
						((ArrayAdapter)lvBlockCategories.getAdapter()).notifyDataSetChanged();
						GdxUtil.showToast(getApplicationContext(), "Remove complete");
                    }
                }
            });

        ArrayList<LinkedTreeMap> components = ProjectActivity.getComponents(ProjectActivity.selectedScreenName);
        for(LinkedTreeMap component : components) {
            dlg.addItem(component.get("componentName").toString(), false);
        }

        dlg.show();
    }

    /**
     * The shadow is added only while it is detached, so it never sits in two containers, and it is
     * appended at the end. newBlockContainer must be set before this is called.
     */
    public static void addBlockShadowToContainer() {
        if(blockShadow.getParent() == null) {
            newBlockContainer.addView(blockShadow);
        }
    }
    
    /**
     * Detaches the shadow from whichever container currently holds it; nothing happens if it is
     * already detached.
     */
    public static void removeBlockShadowFromContainer() {
        if(blockShadow.getParent() != null) {
            ((ViewGroup)blockShadow.getParent()).removeView(blockShadow);
        }
    }
    
    /**
     * Moves the icon to the panel's current offset, which reveals it above the panel, over 300 ms.
     * hideIconDelete moves it one icon height lower over 150 ms. For example, with the panel at 0
     * and a 60px icon, show goes to 0 and hide goes to 60.
     */
    public static void showIconDelete() {
        animIconDelete.setFloatValues(bottomLayout.getTranslationY());
        animIconDelete.setDuration(300);
        animIconDelete.start();
    }

    public static void hideIconDelete() {
        animIconDelete.setFloatValues(bottomLayout.getTranslationY() + iconDelete.getHeight());
        animIconDelete.setDuration(150);
        animIconDelete.start();
    }
    
    /**
     * Nothing happens when no target has been recorded. ViewGroup.addView throws if the block
     * already has a parent or if newBlockIndex is past the child count, which is why the canvas
     * listener passes a fresh clone.
     */
    public static void processDrop(final Block block) {
        if(newBlockContainer != null) {
            newBlockContainer.addView(block, newBlockIndex);
            oldBlockContainer = null;
        }
    }

    public static void processDragEnded(final Block block) {
        if(oldBlockContainer != null) {
            // The restore is posted so that it runs after the drag-end dispatch has finished. At
            // run time it re-adds the block only if it still has no parent, so a placed block, or
            // one already restored by the other listener, is left alone.
            oldBlockContainer.post(new Runnable() {
                @Override
                public void run() {
                if(block.getParent() == null) {
                    oldBlockContainer.addView(block, oldBlockIndex);
                   }
                }
            });
        }
        // The delete icon is hidden at the end of every drag, whether or not a restore was
        // scheduled.
        hideIconDelete();
        
    }
}

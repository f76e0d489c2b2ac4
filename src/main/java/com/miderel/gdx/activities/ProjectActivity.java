/*
 * Edits one project's screens: five static maps, each keyed by screen name, hold lists of entry
 * maps for UI components, events, variables, lists and components. loadProject fills the maps on a
 * background thread from a JSON "data" file under the project path, and saveProject writes them
 * back in the same layout. The static helpers act on the screen named by selectedScreenName: they
 * fetch that screen's list, change it, and put it back under the same name. Screen changes from
 * the menu dialogs update selectedScreenName and then reload the pager's screen and event pages.
 * isMyProject decides which menu actions appear and whether leaving asks to save.
 */
package com.miderel.gdx.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.miderel.gdx.Project;
import com.miderel.gdx.R;
import com.miderel.gdx.RunTask;
import com.miderel.gdx.adapters.ProjectPagerAdapter;
import com.miderel.gdx.custom.CustomDialog;
import com.miderel.gdx.utils.FileUtil;
import com.miderel.gdx.utils.GdxUtil;
import com.miderel.gdx.utils.UIComponentUtil;

import java.io.File;
import java.util.ArrayList;

public class ProjectActivity extends AppCompatActivity {
	/**
	 * Set in the constructor, so it always points at the most recently constructed instance; an
	 * older instance is overwritten.
	 */
	public static AppCompatActivity actvt;
	
	/**
	 * Screen name to that screen's entry lists, as are the four maps below. All five stay null
	 * until loadProject's thread assigns them, so the helpers must only run after loading.
	 */
	public static LinkedTreeMap<String, ArrayList<LinkedTreeMap>> uiComponentsMap;
	public static LinkedTreeMap<String, ArrayList<LinkedTreeMap>> eventsMap;
	public static LinkedTreeMap<String, ArrayList<LinkedTreeMap>> variablesMap;
	public static LinkedTreeMap<String, ArrayList<LinkedTreeMap>> listsMap;
	public static LinkedTreeMap<String, ArrayList<LinkedTreeMap>> componentsMap;
	
	/**
	 * Every add, remove, save and contains helper works on this screen. It is set to "MainScreen"
	 * after loading and changed by the new-screen and screen-list dialogs.
	 */
	public static String selectedScreenName;
	
	/**
	 * Never assigned in this class, so it must be set before the activity starts: onCreate reads
	 * its name and loadProject reads its path.
	 */
	public static Project project;
	public static boolean isMyProject;
	/**
	 * Static so that onResume, the dialogs and the loading callback can reach the screen and event
	 * pages.
	 */
	public static ProjectPagerAdapter adapter;

	public ProjectActivity() {
		actvt = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project);
		// Defaults to false when the starter passes no extra, which hides the editing menu items.
		isMyProject = getIntent().getBooleanExtra("isMyProject", false);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(project.getProjectName());
		getSupportActionBar().setElevation(0);
		
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new ProjectPagerAdapter(this);
		viewPager.setAdapter(adapter);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
		tabLayout.setupWithViewPager(viewPager);
		// Must run after the adapter is created, because the loading callback on the UI thread
		// calls adapter.screenPage and adapter.eventPage.
		loadProject();
	}

	/*
	The methods below read and edit the per-screen project data
	*/

	public static ArrayList<String> getScreenNames() {
		// Screen names come only from the keys of eventsMap, in insertion order, because Gson's
		// LinkedTreeMap iterates in that order. A screen is listed once an event list has been
		// stored for it.
		ArrayList<String> screenList = new ArrayList<>();
		screenList.addAll(eventsMap.keySet());
		return screenList;
	}

	/**
	 * Linear scan over a fresh copy of the names. screenName must be non-null, because equals is
	 * called on it.
	 */
	public static boolean containsScreenNameInList(String screenName) {
		ArrayList<String> screenList = getScreenNames();
		for (int i = 0; i < screenList.size(); i++) {
			if (screenName.equals(screenList.get(i))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * When the selected screen has no entry yet, getUIComponents returns a new list that is not
	 * stored. saveUIComponents then stores it, so the first add creates the screen's entry.
	 */
	public static void addUIComponent(LinkedTreeMap map) {
		ArrayList<LinkedTreeMap> components = getUIComponents(selectedScreenName);
		components.add(map);
		saveUIComponents(components);
	}
	
	/**
	 * Only the first entry with a matching name is renamed. Every entry must carry a
	 * componentName, because toString is called on the stored value.
	 */
	public static void renameUIComponent(String componentName, String newComponentName) {
	    ArrayList<LinkedTreeMap> components = getUIComponents(selectedScreenName);
	    for (LinkedTreeMap map : components) {
	        if (componentName.equals(map.get("componentName").toString())) {
	            map.put("componentName", newComponentName);
	            saveUIComponents(components);
	            return;
	        }
	    }
	}
	
	/**
	 * Removing inside the for-each loop works only because the method returns at once. Iterating
	 * further after the removal would throw ConcurrentModificationException. Only the first match
	 * is removed.
	 */
	public static void removeUIComponent(String componentName) {
		ArrayList<LinkedTreeMap> components = getUIComponents(selectedScreenName);
		for (LinkedTreeMap map : components) {
			if (componentName.equals(map.get("componentName").toString())) {
				components.remove(map);
				saveUIComponents(components);
				return;
			}
		}
	}
	
	/**
	 * Always stores under selectedScreenName, whichever screen the list was read from, so callers
	 * pass lists belonging to the selected screen.
	 */
	public static void saveUIComponents(ArrayList<LinkedTreeMap> components) {
		uiComponentsMap.put(selectedScreenName, components);
	}
	
	/**
	 * Returns the stored list itself, so changes to it show up in the map even before saving. A
	 * screen with no entry gets an empty list that is not kept.
	 */
	public static ArrayList<LinkedTreeMap> getUIComponents(String screenName) {
		ArrayList<LinkedTreeMap> components = new ArrayList<>();
		
		if (uiComponentsMap.containsKey(screenName)) {
			components = uiComponentsMap.get(screenName);
		}
		return components;
	}

	public static boolean containsContainerNameInList(ArrayList<LinkedTreeMap> list, String containerName) {
		for (LinkedTreeMap map : list) {
			// equals is called on the argument, so an entry without a containerName key counts as
			// no match instead of throwing.
			if (containerName.equals(map.get("containerName"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same check, limited to the selected screen's UI components.
	 */
	public static boolean containsContainerNameInList(String containerName) {
		return containsContainerNameInList(getUIComponents(selectedScreenName), containerName);
	}
	
	public static boolean containsUIComponentTypeInList(String componentType) {
		ArrayList<LinkedTreeMap> components = getUIComponents(selectedScreenName);
		for (LinkedTreeMap map : components) {
			// Unlike rename and remove, entries missing the key are tolerated here, because the
			// stored value is never dereferenced.
			if (componentType.equals(map.get("componentType"))) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean containsUIComponentNameInList(String componentName) {
		ArrayList<LinkedTreeMap> components = getUIComponents(selectedScreenName);
		for (LinkedTreeMap map : components) {
			if (componentName.equals(map.get("componentName"))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Maps the eight lifecycle names to display labels. Any other name is returned unchanged, so
	 * "touch" stays "touch".
	 */
	public static String getEventDescription(String eventName) {
		if (eventName.equals("create")) {
			return "On screen create";
		} else if (eventName.equals("render")) {
			return "On graphics render";
		} else if (eventName.equals("dispose")) {
			return "On screen dispose";
		} else if (eventName.equals("resize")) {
			return "On screen resize";
		} else if (eventName.equals("show")) {
			return "On screen show";
		} else if (eventName.equals("hide")) {
			return "On screen hide";
		} else if (eventName.equals("resume")) {
			return "On screen resume";
		} else if (eventName.equals("pause")) {
			return "On screen pause";
		} else {
			return eventName;
		}
	}

	/**
	 * A new event map holds only its eventName key.
	 */
	public static LinkedTreeMap<String, String> newEvent(String eventName) {
		LinkedTreeMap<String, String> map = new LinkedTreeMap<>();
		map.put("eventName", eventName);
		return map;
	}
	
	public static void addEvent(LinkedTreeMap map) {
		ArrayList<LinkedTreeMap> events = getEvents(selectedScreenName);
		events.add(map);
		saveEvents(events);
	}
	
	/**
	 * Same return-after-remove pattern as removeUIComponent, and for the same reason.
	 */
	public static void removeEvent(String eventName) {
		ArrayList<LinkedTreeMap> events = getEvents(selectedScreenName);
		for (LinkedTreeMap map : events) {
			if (eventName.equals(map.get("eventName").toString())) {
				events.remove(map);
				saveEvents(events);
				return;
			}
		}
	}
	
	public static void saveEvents(ArrayList<LinkedTreeMap> events) {
		eventsMap.put(selectedScreenName, events);
	}

	/**
	 * Unlike the other getters, a screen with no entry gets a default list containing a single
	 * "create" event. That list is stored through saveEvents, which keys it by selectedScreenName.
	 * When screenName is the selected screen, this call is what registers the screen in eventsMap
	 * and makes getScreenNames list it.
	 */
	public static ArrayList<LinkedTreeMap> getEvents(String screenName) {
		ArrayList<LinkedTreeMap> events = new ArrayList<>();
		events.add(newEvent("create"));

		if (eventsMap.containsKey(screenName)) {
			events = eventsMap.get(screenName);
		} else {
			saveEvents(events);
		}
		return events;
	}

	/**
	 * Returns null when no event has that name. The lookup may itself store the default event list
	 * through getEvents.
	 */
	public static LinkedTreeMap getEvent(String screenName, String eventName) {
		ArrayList<LinkedTreeMap> events = getEvents(screenName);

		for (LinkedTreeMap map : events) {
			if (eventName.equals(map.get("eventName").toString())) {
				return map;
			}
		}
		return null;
	}
	
	/**
	 * The map produced here has the keys that containsVariableTypeInList,
	 * containsVariableNameInList and removeVariable read.
	 */
	public static LinkedTreeMap newVariable(String variableType, String variableName) {
		LinkedTreeMap map = new LinkedTreeMap<>();
		map.put("variableType", variableType);
		map.put("variableName", variableName);
		return map;
	}

	public static void addVariable(LinkedTreeMap map) {
		ArrayList<LinkedTreeMap> variables = getVariables(selectedScreenName);
		variables.add(map);
		saveVariables(variables);
	}

	/**
	 * Returns straight after removing, so the for-each loop never advances over the changed list.
	 */
	public static void removeVariable(String variableName) {
		ArrayList<LinkedTreeMap> variables = getVariables(selectedScreenName);
		for (LinkedTreeMap map : variables) {
			if (variableName.equals(map.get("variableName").toString())) {
				variables.remove(map);
				saveVariables(variables);
				return;
			}
		}
	}
	
	public static void saveVariables(ArrayList<LinkedTreeMap> variables) {
		variablesMap.put(selectedScreenName, variables);
	}

	/**
	 * Same contract as getUIComponents: the stored list is live, and a missing screen gives an
	 * unstored empty list.
	 */
	public static ArrayList<LinkedTreeMap> getVariables(String screenName) {
		ArrayList<LinkedTreeMap> variables = new ArrayList<>();

		if (variablesMap.containsKey(screenName)) {
			variables = variablesMap.get(screenName);
		}
		return variables;
	}
	
	public static boolean containsVariableTypeInList(String variableType) {
		ArrayList<LinkedTreeMap> variables = getVariables(selectedScreenName);

		for (LinkedTreeMap map : variables) {
			if (variableType.equals(map.get("variableType"))) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean containsVariableNameInList(String variableName) {
		ArrayList<LinkedTreeMap> variables = getVariables(selectedScreenName);

		for (LinkedTreeMap map : variables) {
			if (variableName.equals(map.get("variableName"))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The map produced here has the keys that the list helpers below match on.
	 */
	public static LinkedTreeMap newList(String listType, String listName) {
		LinkedTreeMap map = new LinkedTreeMap<>();
		map.put("listType", listType);
		map.put("listName", listName);
		return map;
	}
	
	public static void addList(LinkedTreeMap map) {
		ArrayList<LinkedTreeMap> lists = getLists(selectedScreenName);
		lists.add(map);
		saveLists(lists);
	}
	
	/**
	 * Only the first list with the name is removed, and the loop ends at once after the change.
	 */
	public static void removeList(String listName) {
		ArrayList<LinkedTreeMap> lists = getLists(selectedScreenName);
		for (LinkedTreeMap map : lists) {
			if (listName.equals(map.get("listName").toString())) {
				lists.remove(map);
				saveLists(lists);
				return;
			}
		}
	}
	
	public static void saveLists(ArrayList<LinkedTreeMap> lists) {
		listsMap.put(selectedScreenName, lists);
	}
	
	public static ArrayList<LinkedTreeMap> getLists(String screenName) {
		ArrayList<LinkedTreeMap> lists = new ArrayList<>();

		if (listsMap.containsKey(screenName)) {
			lists = listsMap.get(screenName);
		}
		return lists;
	}
	
	public static boolean containsListTypeInList(String listType) {
		ArrayList<LinkedTreeMap> lists = getLists(selectedScreenName);

		for (LinkedTreeMap map : lists) {
			if (listType.equals(map.get("listType"))) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean containsListNameInList(String listName) {
		ArrayList<LinkedTreeMap> lists = getLists(selectedScreenName);

		for (LinkedTreeMap map : lists) {
			if (listName.equals(map.get("listName"))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Component maps use the same componentType and componentName keys as UI component maps, but
	 * they are kept in componentsMap.
	 */
	public static LinkedTreeMap newComponent(String componentType, String componentName) {
		LinkedTreeMap map = new LinkedTreeMap<>();
		map.put("componentType", componentType);
		map.put("componentName", componentName);
		return map;
	}

	public static void addComponent(LinkedTreeMap map) {
		ArrayList<LinkedTreeMap> components = getComponents(selectedScreenName);
		components.add(map);
		saveComponents(components);
	}
	
	/**
	 * Return-after-remove, as in the other remove helpers.
	 */
	public static void removeComponent(String componentName) {
		ArrayList<LinkedTreeMap> components = getComponents(selectedScreenName);
		for (LinkedTreeMap map : components) {
			if (componentName.equals(map.get("componentName").toString())) {
				components.remove(map);
				saveComponents(components);
				return;
			}
		}
	}

	public static void saveComponents(ArrayList<LinkedTreeMap> components) {
		componentsMap.put(selectedScreenName, components);
	}
	
	/**
	 * Live stored list, or an unstored empty list when the screen has no entry.
	 */
	public static ArrayList<LinkedTreeMap> getComponents(String screenName) {
		ArrayList<LinkedTreeMap> components = new ArrayList<>();

		if (componentsMap.containsKey(screenName)) {
			components = componentsMap.get(screenName);
		}
		return components;
	}
	
	public static boolean containsComponentTypeInList(String componentType) {
		ArrayList<LinkedTreeMap> components = getComponents(selectedScreenName);

		for (LinkedTreeMap map : components) {
			if (componentType.equals(map.get("componentType"))) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean containsComponentNameInList(String componentName) {
		ArrayList<LinkedTreeMap> components = getComponents(selectedScreenName);

		for (LinkedTreeMap map : components) {
			if (componentName.equals(map.get("componentName"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The progress dialog cannot be cancelled and stays up until the background thread posts its
	 * result. This keeps the user away from the pages while the maps are still unassigned.
	 */
	private void loadProject() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("Loading...");
		pd.setCancelable(false);
		pd.show();
		
		new Thread() {
			public void run() {
				final String projectPath = project.getProjectPath();
				File dataFile = new File(projectPath + "/data");
				
				// Without a data file the project starts with five empty maps. Screens then appear
				// as their event lists are stored.
				if (dataFile.exists()) {
					String json = FileUtil.readFile(dataFile.getAbsolutePath());
					LinkedTreeMap<String, LinkedTreeMap> map = new LinkedTreeMap<>();
					Gson gson = new Gson();
					// Passing the raw LinkedTreeMap class makes Gson build JSON objects as
					// LinkedTreeMap and arrays as ArrayList, which is what the unchecked casts
					// below expect.
					map = gson.fromJson(json, map.getClass());
					// The top-level keys "uiComponent", "event", "variable", "list" and
					// "component" must match the ones saveProject writes.
					uiComponentsMap = (LinkedTreeMap<String, ArrayList<LinkedTreeMap>>) map.get("uiComponent");
					eventsMap = (LinkedTreeMap<String, ArrayList<LinkedTreeMap>>) map.get("event");
					variablesMap = (LinkedTreeMap<String, ArrayList<LinkedTreeMap>>) map.get("variable");
					listsMap = (LinkedTreeMap<String, ArrayList<LinkedTreeMap>>) map.get("list");
					componentsMap = (LinkedTreeMap<String, ArrayList<LinkedTreeMap>>) map.get("component");
				} else {
					uiComponentsMap = new LinkedTreeMap<>();
					eventsMap = new LinkedTreeMap<>();
					variablesMap = new LinkedTreeMap<>();
					listsMap = new LinkedTreeMap<>();
					componentsMap = new LinkedTreeMap<>();
				}
				
				// Images and sounds load on the same background thread, after the data maps.
				ImageManagerActivity.loadImages(projectPath);
				SoundManagerActivity.loadSounds(getApplicationContext(), projectPath);
				
				// Page reloads and dialog dismissal must happen on the UI thread.
				// selectedScreenName is set first, so the pages reload for MainScreen.
				runOnUiThread(new Runnable() {
					public void run() {
						selectedScreenName = "MainScreen";
						adapter.screenPage.loadScreen();
						adapter.eventPage.loadEvents();
						pd.dismiss();
					}
				});
			}
		}.start();
	}

	/**
	 * With exitProject true, finish is called only after the file, images and sounds are written,
	 * so leaving never cuts a save short.
	 */
	private void saveProject(final boolean exitProject) {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("Saving...");
		pd.setCancelable(false);
		pd.show();
		
		new Thread() {
			public void run() {
				final String projectPath = project.getProjectPath();
				File dataFile = new File(projectPath + "/data");
				
				// Same five key names that loadProject reads back.
				LinkedTreeMap<String, LinkedTreeMap> map = new LinkedTreeMap<>();
				map.put("uiComponent", uiComponentsMap);
				map.put("event", eventsMap);
				map.put("variable", variablesMap);
				map.put("list", listsMap);
				map.put("component", componentsMap);

				// Serialising against LinkedTreeMap.class writes the nested maps and lists as
				// plain JSON objects and arrays.
				String json = new Gson().toJson(map, LinkedTreeMap.class);
				FileUtil.writeFile(dataFile.getAbsolutePath(), json);
				
				ImageManagerActivity.saveImages(projectPath);
				SoundManagerActivity.saveSounds(getApplicationContext(), projectPath);
				
				runOnUiThread(new Runnable() {
					public void run() {
						GdxUtil.showToast(getApplicationContext(), "Save complete");
						pd.dismiss();

						if (exitProject) {
							finish();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Creating a screen writes nothing to the maps here. The screen is only selected, and its
	 * pages are reloaded.
	 */
	private void createScreen() {
		final CustomDialog dlg = new CustomDialog(this);
		
		final EditText etScreenName = dlg.addEditText();
		etScreenName.setHint("Enter screen name");
		etScreenName.setSingleLine();
		
		etScreenName.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String screenName = s.toString();
					// A name must start with a letter, followed by letters, digits or underscores,
					// and must not be taken. For example "Level_2" passes, "2Level" fails on its
					// first character, "My Screen" fails on the space, and "MainScreen" fails once
					// it is listed.
					dlg.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(screenName.matches("[a-zA-Z][a-zA-Z0-9_]*") && !containsScreenNameInList(screenName));
				}

				public void afterTextChanged(Editable s) {}
			});
		
		dlg.setTitle("New Screen");
		dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
		dlg.setButton(AlertDialog.BUTTON_POSITIVE, "Create", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface di, int i) {
					selectedScreenName = etScreenName.getText().toString();
					adapter.screenPage.loadScreen();
					adapter.eventPage.loadEvents();
					dlg.dismiss();
				}
		});
		dlg.show();
		// Disabled right after showing, so an empty field cannot create a screen. The text watcher
		// is what re-enables it.
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
	}

	private void screenList() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		
		ListView listView = new ListView(this);
		int horizontalPadding = GdxUtil.getDip(this, 24);
		int verticalPadding = GdxUtil.getDip(this, 8);
		listView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		// A transparent divider removes the separator lines; the padding is converted from dip to
		// pixels.
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The adapter items are raw screen names; the ".java" suffix exists only in
					// the displayed text.
					selectedScreenName = parent.getItemAtPosition(position).toString();
					adapter.screenPage.loadScreen();
					adapter.eventPage.loadEvents();
					dlg.dismiss();
				}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					final String screenName = parent.getItemAtPosition(position).toString();
					
					// Deletion drops the screen from all five maps. If the deleted screen was
					// selected, selection falls back to MainScreen before the pages reload.
					DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface di, int i) {
							uiComponentsMap.remove(screenName);
							eventsMap.remove(screenName);
							variablesMap.remove(screenName);
							listsMap.remove(screenName);
							componentsMap.remove(screenName);
							if (screenName.equals(selectedScreenName)) {
								selectedScreenName = "MainScreen";
							}
							adapter.screenPage.loadScreen();
							adapter.eventPage.loadEvents();
							dlg.dismiss();
							GdxUtil.showToast(getApplicationContext(), "Delete complete");
						}
					};
					
					AlertDialog.Builder builder = new AlertDialog.Builder(ProjectActivity.this);
					builder.setTitle("Delete Screen");
					builder.setMessage("Are you sure you want to delete this screen ("+screenName+".java) ?");
					builder.setPositiveButton("Delete", deleteListener);
					builder.setNegativeButton("Cancel", null);
					// MainScreen never gets a delete dialog, yet the long press is still consumed
					// by returning true.
					if (!screenName.equals("MainScreen")) {
						builder.show();
					}
					return true;
				}
		});

		// Resource id 0 is never inflated, because getView builds a new TextView for every row
		// without reusing convertView. For example the item "MainScreen" is shown as
		// "MainScreen.java".
		listView.setAdapter(new ArrayAdapter<String>(this, 0, getScreenNames()) {
            public View getView(int position, View convertView, ViewGroup parent) {
				int padding = GdxUtil.getDip(getContext(), 8);
				String item = getItem(position) + ".java";
				
				TextView textView = new TextView(getContext());
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				textView.setTextColor(Color.parseColor("#555555"));
				textView.setPadding(padding, padding, padding, padding);
				textView.setText(item);
				return textView;
			}
		});
		
		dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "Close", (DialogInterface.OnClickListener) null);
		dlg.setTitle("Screens");
		dlg.setView(listView);
		dlg.show();
	}

	/**
	 * Exit finishes without saving, while Save & Exit saves and then finishes through
	 * saveProject(true).
	 */
	private void exitProject() {
		DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		};

		DialogInterface.OnClickListener saveListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				saveProject(true);
			}
		};

		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle("Exit Project");
		dlg.setMessage("Do you want to save your changes before quitting?");
		dlg.setNegativeButton("Exit", exitListener);
		dlg.setPositiveButton("Save & Exit", saveListener);
		dlg.show();
	}

	@Override
	public void onBackPressed() {
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
		int tabPosition = tabLayout.getSelectedTabPosition();

		// Back first steps one tab to the left. Only on the first tab does it leave, asking to
		// save when the project is editable.
		if (tabPosition > 0) {
			tabPosition--;
			tabLayout.getTabAt(tabPosition).select();
		} else {
			if (isMyProject) {
				exitProject();
			} else {
				finish();
			}
		}
	}
	
	/**
	 * Every item except run_item follows isMyProject; run_item's visibility is not changed here.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.project_menu, menu);
		menu.findItem(R.id.save_item).setVisible(isMyProject);
		menu.findItem(R.id.create_screen_item).setVisible(isMyProject);
		menu.findItem(R.id.screen_list_item).setVisible(isMyProject);
		menu.findItem(R.id.manage_images_item).setVisible(isMyProject);
		menu.findItem(R.id.manage_sounds_item).setVisible(isMyProject);
		menu.findItem(R.id.show_source_code_item).setVisible(isMyProject);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.create_screen_item:
				createScreen();
				break;
			
			case R.id.screen_list_item:
				screenList();
				break;
			
			case R.id.save_item:
				saveProject(false);
				break;
			
			case R.id.manage_images_item:
				startActivity(new Intent(getApplicationContext(), ImageManagerActivity.class));
				break;
			
			case R.id.manage_sounds_item:
				startActivity(new Intent(getApplicationContext(), SoundManagerActivity.class));
				break;
			
			case R.id.show_source_code_item:
				startActivity(new Intent(getApplicationContext(), SourceViewerActivity.class));
				break;
				
			case R.id.run_item:
				new RunTask(this).execute();
				break;
			
			// The action bar's up arrow goes through onBackPressed, so it also steps back through
			// tabs before leaving.
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return true;
	}
	
	/**
	 * Refreshes images after returning from another activity such as the image manager. Any child
	 * whose image name is no longer listed switches to "default_image.png". Only the direct
	 * children of the two containers are checked.
	 */
	@Override
	protected void onResume() {
		// The static adapter is null until onCreate has created it.
		if (adapter != null) {
			ViewGroup[] containers = {
					adapter.screenPage.batchContainer,
					adapter.screenPage.stageContainer
			};
			
			for (ViewGroup container : containers) {
				for (int i = 0; i < container.getChildCount(); i++) {
					View childView = container.getChildAt(i);

					String imageName = UIComponentUtil.getImageName(childView);
					if (imageName != null) {
						if (ImageManagerActivity.containsImageNameInList(imageName)) {
							UIComponentUtil.setImage(childView, imageName);
						} else {
							UIComponentUtil.setImage(childView, "default_image.png");
						}
					}
				}
			}
		}
		// super.onResume is called only after the image refresh has finished.
		super.onResume();
	}
}

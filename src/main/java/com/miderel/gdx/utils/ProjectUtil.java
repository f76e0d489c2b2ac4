/*
 * Creates and loads game projects, each stored as a numbered folder under GdxUtil.projectsDir
 * holding a JSON "config" file and an "icon.png". newProjectFile chooses the next free folder
 * number and newProjectConfig builds default settings whose project name differs from every
 * existing one; neither writes to disk. loadProject reads a folder back into a Project and returns
 * null when a file is missing, a field fails the Validator checks, or the icon cannot be decoded.
 */
package com.miderel.gdx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miderel.gdx.Project;
import com.miderel.gdx.Validator;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectUtil {

	/**
	 * The number is one above the highest numeric folder name, but never below 200: folders "200",
	 * "205" and "tmp" give 206, and an empty directory gives 200. Non-numeric names are skipped
	 * after printing their stack trace.
	 */
	public static File newProjectFile() {
		File dir = new File(GdxUtil.projectsDir);
		File[] files = dir.listFiles();
		int folderNumber = 200;
		if (files != null) {
			for (File i: files) {
				if (i.isDirectory()) {
					try {
						int val = Integer.parseInt(i.getName());
						if (val >= folderNumber) {
							folderNumber = val + 1;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return new File(GdxUtil.projectsDir + "/" + folderNumber);
	}

	/**
	 * JSON errors while reading an existing project's config are thrown out of this method rather
	 * than skipped.
	 */
	public static JSONObject newProjectConfig() throws Exception {
		File projectsDir = new File(GdxUtil.projectsDir);
		String project_name = "MyProject", 
			game_name="MyGame", 
			package_name = "com.mycompany.mygame";
		int lastindex = 2;
		File[] projectfiles = projectsDir.listFiles();
		JSONObject config = new JSONObject();
		if (projectfiles != null) {
			// Every existing name is read once, and the name is bumped until it matches none of them,
			// whichever folder holds it.
			Set<String> existingNames = new HashSet<>();
			for (File i : projectfiles) {
				File configFile = new File(i + "/config");
				if (configFile.exists() && configFile.isFile()) {
					JSONObject existingConfig = new JSONObject(FileUtil.readFile(configFile.getAbsolutePath()));
					existingNames.add(existingConfig.getString("project_name"));
				}
			}
			// Only project names are compared; the game and package names take the same numeric
			// suffix. If "MyProject" and "MyProject2" exist, the result is MyProject3, MyGame3 and
			// com.mycompany.mygame3.
			while (existingNames.contains(project_name)) {
				project_name = "MyProject" + lastindex;
				game_name = "MyGame" + lastindex;
				package_name = "com.mycompany.mygame" + lastindex;
				lastindex += 1;
			}
		}
		try {
			config.put("project_name", project_name);
			config.put("game_name", game_name);
			config.put("package_name", package_name);
			config.put("version_name", "1.0");
			config.put("version_code", 1);
		} catch (JSONException e) {}
		return config;
	}

	/**
	 * All config keys except "screenorientation_name" are required, and a missing one throws
	 * JSONException instead of returning null.
	 */
	public static Project loadProject(String dir) throws Exception {
		File icon = new File(dir + "/icon.png");
		File config = new File(dir + "/config");
		if (icon.isFile() && config.isFile()) {
			JSONObject inconfig = new JSONObject(
					FileUtil.readFile(config.getAbsolutePath()));
			String project_name = inconfig.getString("project_name");
			Bitmap gameIcon = BitmapFactory.decodeFile(icon.getAbsolutePath());
			String game_name = inconfig.getString("game_name");
			String package_name = inconfig.getString("package_name");
			String version_name = inconfig.getString("version_name");
			int version_code = inconfig.getInt("version_code");
			if (	Validator.isValidProjectName(project_name)
					&& Validator.isValidGameName(game_name)
					&& Validator.isValidPackageName(package_name)
					&& Validator.isValidVersionName(version_name)
					&& Validator.isValidVersionCode(version_code)) {
				// decodeFile yields null for an unreadable image, so a folder with a damaged icon
				// loads as no project.
				if (gameIcon != null) {
					Project proj = new Project();
					proj.setProjectPath(dir);
					proj.setProjectName(project_name);
					proj.setGameIcon(gameIcon);
					proj.setGameName(game_name);
					proj.setPackageName(package_name);
					proj.setVersionName(version_name);
					proj.setVersionCode(version_code);
					if (inconfig.has("screenorientation_name")) {
						String screenorientation_name = inconfig.getString("screenorientation_name");
						proj.setScreenOrientationName(screenorientation_name);
					}
					return proj;
				}
			}
		}
		return null;
	}
}

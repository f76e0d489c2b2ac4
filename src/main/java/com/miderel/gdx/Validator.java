/*
 * Static checks on the values entered for a project and its variables, each returning a boolean;
 * the project-name, package-name and variable-name checks throw on null.
 */
package com.miderel.gdx;

import android.text.TextUtils;

import com.miderel.gdx.activities.ProjectActivity;

public class Validator {

    // Validating values

    public static boolean isValidProjectName(String projectName) {
        // "+" rejects an empty name; a null name throws.
        return projectName.matches("[a-zA-Z0-9_]+");
    }

    public static boolean isValidGameName(String gameName) {
        return !TextUtils.isEmpty(gameName);
    }

    public static boolean isValidPackageName(String packageName) {
        // For example, com.example passes, while .com, com. and com (no dot) fail; only letters,
        // digits and dots are allowed.
        return !packageName.startsWith(".") && !packageName.endsWith(".") && packageName.contains(".") && packageName.matches("[a-zA-Z0-9.]*");
    }

    public static boolean isValidVersionCode(String versionCode) {
        try {
            // A null, non-numeric or out-of-int-range string makes parseInt throw
            // NumberFormatException and gives false; "7" gives true and "0" gives false.
            return isValidVersionCode(Integer.parseInt(versionCode));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isValidVersionCode(int versionCode) {
        // A version code is positive, and the largest int value is rejected.
        return versionCode > 0 && versionCode < Integer.MAX_VALUE;
    }

    public static boolean isValidVersionName(String versionName) {
        return !TextUtils.isEmpty(versionName);
    }

    public static boolean isValidVariableName(String varName) {
        // Must start with a letter, so score_1 passes and 1score fails, and must not match a name
        // already used in the project's UI component, variable, list or component lists.
        return varName.matches("[a-zA-Z][a-zA-Z0-9_]*") && !ProjectActivity.containsUIComponentNameInList(varName) && !ProjectActivity.containsVariableNameInList(varName) && !ProjectActivity.containsListNameInList(varName) && !ProjectActivity.containsComponentNameInList(varName);
    }
}

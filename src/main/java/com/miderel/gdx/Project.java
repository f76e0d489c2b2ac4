package com.miderel.gdx;

import android.graphics.Bitmap;

/**
 * One project as read from its folder: the folder path and the values of its config and icon.png.
 */
public class Project {

    private String projectPath;
    private String projectName;
    private Bitmap gameIcon;
    private String gameName;
    private String packageName;
    private String versionName;
    private int versionCode;
    private String screenOrientationName;

    public String getProjectPath() {
        return projectPath;
    }

    public void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Bitmap getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(Bitmap gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getScreenOrientationName() {
        return screenOrientationName;
    }

    public void setScreenOrientationName(String screenOrientationName) {
        this.screenOrientationName = screenOrientationName;
    }
}

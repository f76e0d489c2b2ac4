/*
 * Builds an installable APK on the device from the open project, as a background task that reports
 * each stage in a non-cancelable progress dialog. doInBackground runs a fixed pipeline: wipe and
 * recreate the build tree, then write the manifest, resources, assets and Java sources. It then
 * generates R with aapt, compiles with the Eclipse compiler, dexes the classes and merges in the
 * libGDX dex files, packages with aapt and signs the result. A failed aapt or compile stage stops
 * the build with an error dialog, while a thrown exception is shown as a toast. The dialog is
 * created in onPreExecute and dismissed in onPostExecute, so the task must be started through
 * execute.
 */
package com.miderel.gdx;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import com.android.dex.Dex;
import com.android.dx.merge.CollisionPolicy;
import com.android.dx.merge.DexMerger;
import com.miderel.gdx.activities.ImageManagerActivity;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.activities.SoundManagerActivity;
import com.miderel.gdx.activities.SourceViewerActivity;
import com.miderel.gdx.utils.FileUtil;
import com.miderel.gdx.utils.GdxUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kellinwood.security.zipsigner.ZipSigner;
import kellinwood.security.zipsigner.optional.JksKeyStore;

import org.eclipse.jdt.internal.compiler.batch.Main;

public class RunTask extends AsyncTask {

    /**
     * Created on the UI thread before the work starts and changed from the background only through
     * runOnUiThread; onPostExecute dismisses it after every return from doInBackground, including
     * the early error returns.
     */
    private ProgressDialog pd;
    /**
     * Both stay null when the one-argument constructor is used; only when both are set is the APK
     * signed with this JKS keystore, otherwise a test key is used and an install is started.
     */
    private String keystorePath, keystorePw;

    /**
     * Host activity used for dialogs, toasts, asset reads, the native library path and starting
     * the installer.
     */
    private AppCompatActivity actvt;

    public RunTask(AppCompatActivity actvt) {
        this.actvt = actvt;
    }

    public RunTask(AppCompatActivity actvt, String keystorePath, String keystorePw) {
        this.actvt = actvt;
        this.keystorePath = keystorePath;
        this.keystorePw = keystorePw;
    }

    @Override
    protected void onPreExecute() {
        pd = new ProgressDialog(actvt);
        pd.setCancelable(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Object[] obj) {
        // The project is read from the project screen's static field, so it must be set before
        // this task runs.
        Project project = ProjectActivity.project;

        final String gameName = project.getGameName();
        final String packageName = project.getPackageName();
        String projectPath = project.getProjectPath();

        // Defining all important paths

        final String buildDir = projectPath + "/build";
        final File srcDir = new File(buildDir + "/src");
        final File classesDir = new File(buildDir + "/classes");
        final File assetsDir = new File(buildDir + "/assets");
        final File resDir = new File(buildDir + "/res");
        final File drawableDir = new File(resDir + "/drawable");
        final File valuesDir = new File(resDir + "/values");
        final File manifestFile = new File(buildDir + "/AndroidManifest.xml");
        final File binDir = new File(buildDir + "/bin");
        final File classesDexFile = new File(binDir + "/classes.dex");
        final File unsignedApkFile = new File(binDir + "/" + gameName + ".unsigned.apk");
        final File signedApkFile = new File(binDir + "/" + gameName + ".signed.apk");
        // gen receives the R.java written by the first aapt run; it is then compiled together with
        // src.
        final File genDir = new File(buildDir + "/gen");

        // Getting path of aapt

        final File aapt = new File(actvt.getApplicationInfo().nativeLibraryDir + "/libAapt.so");

        try {
            actvt.runOnUiThread(new Runnable() {
                public void run() {
                    pd.setMessage("Starting build...");
                    pd.show();
                }
            });

            // Removing old files if they exists

            FileUtil.deleteFile(binDir.getAbsolutePath());
            // Every generated directory is removed first, so stale classes, dex or assets from an
            // earlier build cannot end up in this one; the manifest file is overwritten rather
            // than deleted.
            FileUtil.deleteFile(classesDir.getAbsolutePath());
            FileUtil.deleteFile(genDir.getAbsolutePath());
            FileUtil.deleteFile(assetsDir.getAbsolutePath());
            FileUtil.deleteFile(resDir.getAbsolutePath());
            FileUtil.deleteFile(srcDir.getAbsolutePath());

            // Creating required folders files if they are not exists

            FileUtil.makeDir(binDir.getAbsolutePath());
            FileUtil.makeDir(classesDir.getAbsolutePath());
            FileUtil.makeDir(genDir.getAbsolutePath());
            FileUtil.makeDir(assetsDir.getAbsolutePath());

            // Creating some additional folders and files for res

            FileUtil.makeDir(drawableDir.getAbsolutePath());
            FileUtil.makeDir(valuesDir.getAbsolutePath());

            // Copying all required files

            FileUtil.writeFile(manifestFile.getAbsolutePath(), SourceViewerActivity.getManifestCode());
            // The manifest, strings and styles text comes from SourceViewerActivity's generators.
            FileUtil.writeFile(valuesDir + "/strings.xml", SourceViewerActivity.getStringsCode());
            FileUtil.writeFile(valuesDir + "/styles.xml", SourceViewerActivity.getStylesCode());

            // Unpacks the bundled libs asset folder into the shared engine directory, from which
            // later stages read android.jar, the libGDX jars, the dex files and the native library
            // folders.
            FileUtil.copyAssetFiles(actvt, "libs", "/storage/emulated/0/Android/media/com.miderel.gdx/GdxEngine/libs");

            // The project's icon.png becomes the launcher icon resource; a missing icon throws,
            // and the build ends in the catch below with a toast.
            GdxUtil.copyInputStreamToOutputStream(new FileInputStream(projectPath + "/icon.png"), new FileOutputStream(drawableDir + "/ic_launcher.png"));

            File imagesDir = new File(assetsDir + "/images");

            // The assets directory was just recreated empty, so mkdirs succeeds here, and the
            // default image plus every image from the image manager is copied under its stored
            // name.
            if (imagesDir.mkdirs()) {
                Bitmap bitmap = BitmapFactory.decodeResource(actvt.getResources(), R.drawable.app_icon);

                FileUtil.writeImageFile(imagesDir + "/default_image.png", bitmap);

                for (ImageManagerActivity.Image img : ImageManagerActivity.images)
                    FileUtil.copyFile(img.getImagePath(), imagesDir + "/" + img.getImageName());
            }

            File soundsDir = new File(assetsDir + "/sounds");

            // Same reasoning as for images: each sound from the sound manager lands in
            // assets/sounds under its name.
            if (soundsDir.mkdirs()) {
                for (SoundManagerActivity.Sound snd : SoundManagerActivity.sounds)
                    FileUtil.copyFile(snd.getSoundPath(), soundsDir + "/" + snd.getSoundName());
            }

            // Creating package directory

            String packageDirs = srcDir + "/" + packageName.replace(".", "/");

            // For package com.example.game this creates build/src/com/example/game, matching the
            // package declaration written into each source.
            FileUtil.makeDir(packageDirs);

            // Replacing and writing java files

            replaceClassPackageNameAndWriteFile(packageDirs, "sources", "MainActivity", packageName);
            // Each template is read from the sources or debug asset folder, its package
            // placeholder is replaced with the project package, and it is written into the package
            // directory.
            replaceClassPackageNameAndWriteFile(packageDirs, "sources", "AbstractScreen", packageName);
            replaceClassPackageNameAndWriteFile(packageDirs, "sources", "GdxGame", packageName);
            replaceClassPackageNameAndWriteFile(packageDirs, "sources", "GdxUtil", packageName);
            replaceClassPackageNameAndWriteFile(packageDirs, "sources", "BaseTexture", packageName);
            replaceClassPackageNameAndWriteFile(packageDirs, "sources", "BaseActor", packageName);
            replaceClassPackageNameAndWriteFile(packageDirs, "sources", "Joystick", packageName);
            replaceClassPackageNameAndWriteFile(packageDirs, "debug", "GdxApplication", packageName);
            replaceClassPackageNameAndWriteFile(packageDirs, "debug", "DebugActivity", packageName);

            // One generated class per screen, named after the screen, so screen names must be
            // valid Java class names for the compile step to succeed.
            for (String screenName : ProjectActivity.getScreenNames())
                FileUtil.writeFile(packageDirs + "/" + screenName + ".java", SourceViewerActivity.getScreenCode(screenName));

            // Running aapt..

            actvt.runOnUiThread(new Runnable() {
                public void run() {
                    pd.setMessage("Running aapt...");
                }
            });

            // First aapt pass only generates R.java: -m creates package folders under -J, -S gives
            // resources, -M the manifest and -I the platform jar used to resolve framework
            // references.
            List<String> args = new ArrayList<>();
            args.add(aapt.getAbsolutePath());
            args.add("package");
            args.add("-m");
            args.add("-S");
            args.add(resDir.getAbsolutePath());
            args.add("-J");
            args.add(genDir.getAbsolutePath());
            args.add("-M");
            args.add(manifestFile.getAbsolutePath());
            args.add("-I");
            args.add("/storage/emulated/0/Android/media/com.miderel.gdx/GdxEngine/libs/android.jar");

            String aaptErr = executeCommand(args);

            // A failed aapt run ends the build with its own message, as a failed compile does.
            if (!aaptErr.isEmpty()) {
                showBuildErrorDialog(aaptErr);
                return null;
            }

            // Compiling...

            actvt.runOnUiThread(new Runnable() {
                public void run() {
                    pd.setMessage("Compiling...");
                }
            });

            // Java 7 source level, annotation processing off, output to classes, sources from both
            // gen (for R) and src, with android.jar as the boot class path and the libGDX jars on
            // the class path.
            List<String> compilerArgs = new ArrayList<>();
            compilerArgs.add("-warn:none");
            compilerArgs.add("-proc:none");
            compilerArgs.add("-7");
            compilerArgs.add("-d");
            compilerArgs.add(classesDir.getAbsolutePath());
            compilerArgs.add(genDir.getAbsolutePath());
            compilerArgs.add(srcDir.getAbsolutePath());
            compilerArgs.add("-bootclasspath");
            compilerArgs.add("/storage/emulated/0/Android/media/com.miderel.gdx/GdxEngine/libs/android.jar");
            compilerArgs.add("-cp");
            compilerArgs.add("/storage/emulated/0/Android/media/com.miderel.gdx/GdxEngine/libs/gdx.jar");
            compilerArgs.add("-cp");
            compilerArgs.add("/storage/emulated/0/Android/media/com.miderel.gdx/GdxEngine/libs/gdx-backend-android.jar");

            String[] compilerArgsArray = compilerArgs.toArray(new String[0]);

            StringWriter err = new StringWriter();

            // Compiler messages sent to the error writer are collected in memory; with warnings
            // turned off by -warn:none, any text there is taken as a failed compile.
            Main.compile(compilerArgsArray, new PrintWriter(System.out), new PrintWriter(err), null);

            if (!err.toString().isEmpty()) {
                showBuildErrorDialog(err.toString());
                return null;
            }

            // Dexing

            actvt.runOnUiThread(new Runnable() {
                public void run() {
                    pd.setMessage("Dexing - Classes...");
                }
            });

            // dx turns the compiled classes into a single classes.dex in bin, which both the merge
            // and the packaging below rely on.
            List<String> dexerArgs = new ArrayList<>();
            dexerArgs.add("--dex");
            dexerArgs.add("--output");
            dexerArgs.add(classesDexFile.getAbsolutePath());
            dexerArgs.add(classesDir.getAbsolutePath());

            com.android.dx.command.Main.main(dexerArgs.toArray(new String[0]));

            actvt.runOnUiThread(new Runnable() {
                public void run() {
                    pd.setMessage("Dexing - Merging...");
                }
            });

            // Merging dex files

            ArrayList<String> dexFiles = new ArrayList<>();
            dexFiles.add("/storage/emulated/0/Android/media/com.miderel.gdx/GdxEngine/libs/gdx-backend-android.dex");
            dexFiles.add("/storage/emulated/0/Android/media/com.miderel.gdx/GdxEngine/libs/gdx.dex");

            // Output and first input are the same path, so each call folds one library dex into
            // classes.dex: after the first pass it holds the app plus the Android backend, after
            // the second it also holds core libGDX.
            for (String dex : dexFiles)
                mergeDex(classesDexFile.getAbsolutePath(), classesDexFile.getAbsolutePath(), dex);

            // Building APK

            actvt.runOnUiThread(new Runnable() {
                public void run() {
                    pd.setMessage("Building APK...");
                }
            });

            // Copying lib files to bin/lib dir

            File[] libDirs = new File("/storage/emulated/0/Android/media/com.miderel.gdx/GdxEngine/libs").listFiles();

            // Only subdirectories of the engine libs folder are copied into bin/lib, so the final
            // packaging adds them under lib; if the folder is missing, listFiles gives null and
            // the step is skipped.
            if (libDirs != null) {
                for (File lib : libDirs) {
                    if (lib.isDirectory())
                        FileUtil.copyFile(lib.getAbsolutePath(), binDir.getAbsolutePath() + "/lib/" + lib.getName());
                }
            }

            // Copying java resource files...

            ArrayList<String> jarFiles = new ArrayList<>();
            jarFiles.add("/storage/emulated/0/Android/media/com.miderel.gdx/GdxEngine/libs/gdx.jar");
            jarFiles.add("/storage/emulated/0/Android/media/com.miderel.gdx/GdxEngine/libs/gdx-backend-android.jar");

            // Non-class files from the libGDX jars are extracted into bin so they are packaged
            // alongside classes.dex.
            copyJavaResourceFiles(jarFiles, binDir.getAbsolutePath());

            // Second aapt pass writes the unsigned APK: -A adds assets, -F names the output, and
            // the trailing bin directory adds its contents, classes.dex and lib included, to the
            // archive root; the SDK levels are fixed at 14 and 21.
            List<String> apkgenArgs = new ArrayList<>();
            apkgenArgs.add(aapt.getAbsolutePath());
            apkgenArgs.add("package");
            apkgenArgs.add("--version-code");
            apkgenArgs.add(Integer.toString(project.getVersionCode()));
            apkgenArgs.add("--version-name");
            apkgenArgs.add(project.getVersionName());
            apkgenArgs.add("--min-sdk-version");
            apkgenArgs.add("14");
            apkgenArgs.add("--target-sdk-version");
            apkgenArgs.add("21");
            apkgenArgs.add("-S");
            apkgenArgs.add(resDir.getAbsolutePath());
            apkgenArgs.add("-A");
            apkgenArgs.add(assetsDir.getAbsolutePath());
            apkgenArgs.add("-M");
            apkgenArgs.add(manifestFile.getAbsolutePath());
            apkgenArgs.add("-I");
            apkgenArgs.add("/storage/emulated/0/Android/media/com.miderel.gdx/GdxEngine/libs/android.jar");
            apkgenArgs.add("-F");
            apkgenArgs.add(unsignedApkFile.getAbsolutePath());
            apkgenArgs.add(binDir.getAbsolutePath());

            aaptErr = executeCommand(apkgenArgs);

            if (!aaptErr.isEmpty()) {
                showBuildErrorDialog(aaptErr);
                return null;
            }

            // Signing APK
            // First checking signing values...

            actvt.runOnUiThread(new Runnable() {
                public void run() {
                    pd.setMessage("Signing APK...");
                }
            });

            // Both keystore values must be set to sign with the user's key; otherwise the built-in
            // test key is used and the installer is opened at once.
            if (keystorePath != null && keystorePw != null) {
                final File tmpApk = new File("/storage/emulated/0/Android/media/com.miderel.gdx/GdxEngine/tmp/app.apk");

                FileUtil.makeDir(tmpApk.getParent());

                // The keystore is loaded here only to read its aliases: the first alias is used,
                // and the store password also serves as the key password.
                KeyStore keystore = new JksKeyStore();

                FileInputStream keystoreIn = new FileInputStream(keystorePath);
                try {
                    keystore.load(keystoreIn, keystorePw.toCharArray());
                } finally {
                    keystoreIn.close();
                }

                // Signs with SHA1WithRSA into a temporary file under the engine directory rather
                // than bin, and reports that path instead of launching the installer.
                new ZipSigner().signZip(new File(keystorePath).toURL(), "JKS", keystorePw.toCharArray(), keystore.aliases().nextElement(), keystorePw.toCharArray(), "SHA1WithRSA", unsignedApkFile.getAbsolutePath(), tmpApk.getAbsolutePath());

                actvt.runOnUiThread(new Runnable() {
                    public void run() {
                        GdxUtil.showToast(actvt, String.format("Saved in %s", tmpApk.getAbsolutePath()));
                    }
                });
            } else {
                // auto-testkey selects the signer's built-in test key, so this path needs no
                // keystore.
                ZipSigner zipSigner = new ZipSigner();
                zipSigner.setKeymode("auto-testkey");

                zipSigner.signZip(unsignedApkFile.getAbsolutePath(), signedApkFile.getAbsolutePath());

                Uri apk = Uri.fromFile(signedApkFile);

                int sdk = Build.VERSION.SDK_INT;

                // From Android 7 a plain file URI cannot be handed to another app, so a
                // FileProvider content URI under this app's .provider authority is used; the read
                // grant flag lets the installer open it.
                if (sdk >= Build.VERSION_CODES.N)
                    apk = FileProvider.getUriForFile(actvt, actvt.getPackageName() + ".provider", signedApkFile);

                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);

                intent.setData(apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                actvt.startActivity(intent);
            }
        } catch (final Exception e) {
            // An exception from any stage inside the try, such as a dex merge collision or a
            // signing failure, ends the build with its text in a toast; the method still returns
            // normally.
            actvt.runOnUiThread(new Runnable() {
                public void run() {
                    GdxUtil.showToast(actvt, e.toString());
                }
            });
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        // Reached after every outcome of doInBackground, since every path through it returns null.
        pd.dismiss();
    }

    // Method to merge dex files

    private void mergeDex(String outFileDex, String fileDex1, String fileDex2) throws Exception {
        // Both inputs are loaded before the merged result is written, and this order lets the
        // caller pass one path as both the output and the first input.
        Dex dex1 = new Dex(new File(fileDex1));
        Dex dex2 = new Dex(new File(fileDex2));

        // CollisionPolicy.FAIL makes merge throw when both files define the same class, instead of
        // keeping one copy.
        DexMerger dexMerger = new DexMerger(new Dex[] {dex1, dex2}, CollisionPolicy.FAIL);

        dex1 = dexMerger.merge();
        dex1.writeTo(new File(outFileDex));
    }

    // Method to replace packages in java files and write it to directory

    private void replaceClassPackageNameAndWriteFile(String packageDir, String assetDir, String fileName, String packageName) {
        // Each package placeholder in the asset template is replaced, so for com.example.game the
        // written file declares that package.
        String content = FileUtil.readAssetFile(actvt, assetDir + "/" + fileName + ".java").replace("<?package_name?>", packageName);

        FileUtil.writeFile(packageDir + "/" + fileName + ".java", content);
    }

    // Method to execute command

    private String executeCommand(List<String> args) throws Exception {
        // The first element must be the executable path. stdout and stderr share one pipe, read
        // to its end, and their text is returned only when the tool fails: an empty result means
        // success.
        ProcessBuilder processBuilder = new ProcessBuilder(args);
        processBuilder.redirectErrorStream(true);
        Process process = processBuilder.start();

        try {
            // Closing stdin at once makes a tool that reads input see end of stream instead of
            // waiting.
            process.getOutputStream().close();
            // The merged output is read to its end before waitFor, so a full pipe cannot block the
            // tool.
            String output = GdxUtil.readInputStream(process.getInputStream());
            return process.waitFor() == 0 ? "" : output;
        } finally {
            // destroy runs on every path, including when reading or waiting throws.
            process.destroy();
        }
    }

    // Method to copy java resources to local directory

    private static void copyJavaResourceFiles(List<String> libPaths, String dir) throws Exception {
        // A null list or directory makes the call a no-op.
        if (libPaths == null || dir == null)
            return;

        for (String lib : libPaths) {
            ZipFile zip = new ZipFile(lib);

            Enumeration<? extends ZipEntry> enu = zip.entries();

            while (enu.hasMoreElements()) {
                ZipEntry zipEntry = enu.nextElement();

                String zipEntryName = zipEntry.getName();

                // Directories, META-INF entries and compiled classes are skipped, leaving only the
                // other files.
                if (zipEntry.isDirectory() || zipEntryName.startsWith("META-INF") || zipEntryName.endsWith(".class"))
                    continue;

                // Entry paths are kept, so an entry a/b.txt becomes dir/a/b.txt; missing parent
                // folders are created, and the entry is skipped if that fails.
                File file = new File(dir + "/" + zipEntryName);

                File parent = file.getParentFile();

                if (parent.exists() || parent.mkdirs()) {
                    FileOutputStream out = new FileOutputStream(file);
                    GdxUtil.copyInputStreamToOutputStream(zip.getInputStream(zipEntry), out);
                    out.close();
                }
            }

            zip.close();
        }
    }

    // Method to show build error dialog

    private void showBuildErrorDialog(final String err) {
        // Posted to the UI thread because its callers run in doInBackground; the dialog shows the
        // raw tool or compiler output.
        actvt.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(actvt).setTitle("An error has occurred!").setMessage(err).show();
            }
        });
    }
}

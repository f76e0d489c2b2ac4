/*
 * Runs the build of a freshly created project end to end under Robolectric. It checks the signed
 * APK, the Java source generated from blocks, the install intent, the error dialog after aapt or
 * compiler failures, and signing with a keystore that keytool makes. AsyncTask work goes to a
 * single-thread executor. awaitRun drains that executor and then the main looper, so every check
 * after a run sees both the finished background part and its UI results. setUp points the app's
 * native library folder at a symlink to a host aapt binary.
 */
package com.miderel.gdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.dex.Dex;
import com.google.gson.Gson;
import com.miderel.gdx.activities.ImageManagerActivity;
import com.miderel.gdx.activities.ProjectActivity;
import com.miderel.gdx.utils.GdxUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16 and 17: Run builds the open project into a signed APK (the test key, or an own keystore). */
@RunWith(RobolectricTestRunner.class)
public class RunTaskTest {

    /** RunTask's background part runs here, so a test can wait for it to end. */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStorage();
        // On a phone the package manager gives the folder of the app's native libraries, aapt
        // among them; here it is a folder in which libAapt.so links to Debian's aapt.
        Path libs = Files.createDirectories(Paths.get("target/native-libs").toAbsolutePath());
        // createSymbolicLink fails when the link already exists, so a link left by an earlier run
        // is removed first.
        Files.deleteIfExists(libs.resolve("libAapt.so"));
        Files.createSymbolicLink(libs.resolve("libAapt.so"), Paths.get("/usr/bin/aapt"));
        // The application's own info is changed, so an activity created later reports the same
        // folder, which the first assertion of the build test confirms.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = libs.toString();
        // Each AsyncTask executed from here on runs on the single background thread, which lets
        // awaitRun wait by queueing an empty task behind it.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void tearDown() {
        // Interrupts any build still running and frees the thread, so that later tests are not
        // held up by it.
        background.shutdownNow();
    }

    @Test
    public void runBuildsSignsAndHandsTheApkToTheInstaller() throws Exception {
        ProjectActivity pa = openProject();
        assertEquals(RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir,
                pa.getApplicationInfo().nativeLibraryDir);

        // A project image, as the image manager holds it, on a Texture added in the screen tab.
        File png = new File(GdxUtil.applicationDir, "hero.png");
        // Writes a real 16 by 16 PNG, so BitmapFactory can decode it and the build has a file to
        // pack into the APK's assets.
        BufferedImage red = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        red.getGraphics().fillRect(0, 0, 16, 16);
        ImageIO.write(red, "png", png);
        ImageManagerActivity.Image image = new ImageManagerActivity.Image();
        image.setImagePath(png.getAbsolutePath());
        image.setImageName("hero.png");
        image.setImage(BitmapFactory.decodeFile(png.getAbsolutePath()));
        // Added to the static image list that the image picker reads, so hero.png is offered as a
        // choice.
        ImageManagerActivity.images.add(image);

        // Adds a component named hero through the add dialog, then opens its menu, picks the
        // properties item and then the image item, and selects hero.png; each idleMainLooper lets
        // the next dialog appear before it is read.
        ProjectActivity.adapter.screenPage.getView().findViewById(R.id.fab_add_component).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        TestSupport.find(add.getWindow().getDecorView(), EditText.class, "").setText("hero");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ProjectActivity.adapter.screenPage.batchContainer.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Edit properties
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // image
        ShadowLooper.idleMainLooper();
        AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
        TestSupport.find(select.getWindow().getDecorView(), RadioButton.class, "hero.png").performClick();
        select.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The chosen image is stored by file name in the first MainScreen component's map.
        assertEquals("hero.png", ProjectActivity.getUIComponents("MainScreen").get(0).get("imageName"));

        // A Number variable, set in create and counted up in render under an if and a repeat.
        ProjectActivity.addVariable(ProjectActivity.newVariable("Number", "score"));
        ProjectActivity.addEvent(ProjectActivity.newEvent("render"));
        setLogic("create", "[{blockCategory:Variable,blockType:Normal,blockName:numberSetTo,obj1:score,obj2:'1'}]");
        // Render nests a repeat of 2 inside an if on score less than 10, so the generated source
        // must hold the comparison and the increment as well as the assignment from create.
        setLogic("render", "[{blockCategory:Control,blockType:Normal,blockName:if,"
                + "obj1:{blockCategory:Operator,blockType:Boolean,blockName:lessThan,"
                + "obj1:{blockCategory:Variable,blockType:Number,blockName:score},obj2:'10'},"
                + "obj2:[{blockCategory:Control,blockType:Normal,blockName:repeat,obj1:'2',"
                + "obj2:[{blockCategory:Variable,blockType:Normal,blockName:numberIncreaseOne,obj1:score}]}]}]");

        shadowOf(pa).clickMenuItem(R.id.run_item);
        awaitRun();

        Project project = ProjectActivity.project;
        // The signed APK is named after the game: a game named X gives build/bin/X.signed.apk
        // under the project folder.
        File apk = new File(project.getProjectPath() + "/build/bin/" + project.getGameName() + ".signed.apk");
        assertTrue(apk.exists());
        // The generated screen source sits in build/src under the package path, with dots turned
        // into slashes.
        String screen = new String(Files.readAllBytes(Paths.get(project.getProjectPath() + "/build/src/"
                + project.getPackageName().replace('.', '/') + "/MainScreen.java")), "UTF-8");
        assertTrue(screen, screen.contains("score = 1;") && screen.contains("if(score < 10) {") && screen.contains("score++;"));
        // Opening with verify true makes JarFile check signatures, so getCodeSigners returns null
        // for any entry the signature does not cover.
        try (JarFile jar = new JarFile(apk, true)) {
            byte[] dex = null;
            for (JarEntry entry : Collections.list(jar.entries())) {
                // An entry's signers are known only once it is read to its end.
                byte[] bytes = readAll(jar.getInputStream(entry));
                if (entry.getName().equals("classes.dex"))
                    dex = bytes;
                // The files under META-INF are the signature itself and are not signed, so only
                // the other file entries must have signers.
                if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/"))
                    assertNotNull(entry.getName(), entry.getCodeSigners());
            }
            // classes.dex must hold both the project's MainScreen and libGDX's Game class, so
            // library classes are dexed alongside the project's.
            assertTrue(new Dex(dex).typeNames().contains("L" + project.getPackageName().replace('.', '/') + "/MainScreen;"));
            assertTrue(new Dex(dex).typeNames().contains("Lcom/badlogic/gdx/Game;"));
            // The native libGDX library and the chosen image are packed under lib and assets.
            assertNotNull(jar.getEntry("lib/armeabi-v7a/libgdx.so"));
            assertNotNull(jar.getEntry("assets/images/hero.png"));
        }

        // The installer receives a content URI: the APK's path relative to applicationDir,
        // appended to the provider's gdxengine root.
        Intent install = shadowOf(pa).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content://com.miderel.gdx.provider/gdxengine"
                + apk.getAbsolutePath().substring(GdxUtil.applicationDir.length()), install.getData().toString());
    }

    @Test
    public void aaptOrCompileErrorsEndInTheErrorDialog() throws Exception {
        ProjectActivity pa = openProject();
        // strings.xml takes the game name as written, where aapt wants an apostrophe escaped.
        ProjectActivity.project.setGameName("Bob's Game");
        shadowOf(pa).clickMenuItem(R.id.run_item);
        awaitRun();
        // The dialog shows aapt's own error output.
        String aaptMessage = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(aaptMessage, aaptMessage.contains("Apostrophe not preceded by \\"));

        ProjectActivity.project.setGameName("Bob Game");
        // The raw source is inserted as written into create, which makes the Java compile fail on
        // MainScreen.
        setLogic("create", "[{blockCategory:Operator,blockType:Normal,blockName:addSourceDirectly,obj1:'int broken = ;\\n'}]");

        shadowOf(pa).clickMenuItem(R.id.run_item);
        awaitRun();

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("An error has occurred!", shadowOf(error).getTitle().toString());
        String message = shadowOf(error).getMessage().toString();
        assertTrue(message, message.contains("ERROR in") && message.contains("MainScreen.java"));
        // After the aapt failure and the compile failure, build/bin holds no file.
        assertEquals(0, new File(ProjectActivity.project.getProjectPath() + "/build/bin").list().length);
    }

    @Test
    public void ownKeystoreSignsTmpApk() throws Exception {
        ProjectActivity pa = openProject();
        File keystore = new File(GdxUtil.applicationDir, "own.jks");
        // Makes an RSA key pair in a new JKS keystore with the JDK's keytool; its output is merged
        // into stdout and read to the end, so the process cannot stall on a full pipe before
        // waitFor.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keystore.getAbsolutePath(), "-storetype", "JKS", "-storepass", "secret1",
                "-keypass", "secret1", "-alias", "own", "-keyalg", "RSA", "-dname", "CN=Own")
                .redirectErrorStream(true).start();
        readAll(keytool.getInputStream());
        assertEquals(0, keytool.waitFor());

        // Runs with a keystore path and password instead of the menu; this path writes tmp/app.apk
        // under applicationDir and reports it in a toast.
        new RunTask(pa, keystore.getAbsolutePath(), "secret1").execute();
        awaitRun();

        File apk = new File(GdxUtil.applicationDir, "tmp/app.apk");
        assertTrue(apk.exists());
        KeyStore store = KeyStore.getInstance("JKS");
        store.load(new FileInputStream(keystore), "secret1".toCharArray());
        // The own key signs with SHA1withRSA, which the JDK no longer trusts for jars: the
        // signature block's certificate is compared instead.
        try (JarFile jar = new JarFile(apk, false)) {
            JarEntry block = null;
            for (JarEntry entry : Collections.list(jar.entries()))
                if (entry.getName().matches("META-INF/[^/]+\\.RSA"))
                    block = entry;
            assertNotNull(block);
            // Android's v1 verifier reads SHA1-Digest, not SHA-1-Digest.
            assertTrue(jar.getManifest().getEntries().values().iterator().next().containsKey(new Attributes.Name("SHA1-Digest")));
            // The block must carry exactly one certificate, equal to the one keytool stored under
            // the alias own.
            assertEquals(Collections.singletonList(store.getCertificate("own")), new ArrayList<Certificate>(
                    CertificateFactory.getInstance("X.509").generateCertificates(jar.getInputStream(block))));
        }
        // The toast's view is read as a TextView, whose text must name the saved APK path.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("Saved in " + apk.getAbsolutePath(), toast.getText().toString());
    }

    /** Creates a project from the home screen and waits until its data is loaded. */
    private static ProjectActivity openProject() throws Exception {
        ProjectActivity pa = TestSupport.createProject(LauncherTest.launch(), null);
        // The dialog shown while the project loads is the latest one, and its closing marks the
        // project data as ready.
        TestSupport.awaitClosed(ShadowDialog.getLatestDialog());
        return pa;
    }

    /** Waits for RunTask's background part, then runs what it posted to the UI thread. */
    private void awaitRun() throws Exception {
        // The empty task queues behind any RunTask on the single thread, so get returns only after
        // that task ends; idling the main looper then runs the work it posted.
        background.submit(new Runnable() {
            public void run() {
            }
        }).get();
        ShadowLooper.idleMainLooper();
    }

    /** Stores blocks (JSON, as Gson reads the project data) as the logic of a MainScreen event. */
    private static void setLogic(String eventName, String json) {
        // Gson reads the unquoted keys and values leniently, turning each block into a map and
        // nested obj2 lists into lists; the result replaces the event's whole logic.
        ProjectActivity.getEvent("MainScreen", eventName).put("logic", new Gson().fromJson(json, ArrayList.class));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        // The stream is closed once it has been read to its end, which for a jar entry is also
        // when its signers become known.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}

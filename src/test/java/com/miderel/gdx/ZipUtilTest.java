/*
 * Zips a folder with ZipUtil and unzips it into another, expecting the same files, subfolders and
 * empty folders under the folder's own name. It also checks that unzip drops entries whose names
 * climb out of the target with ../ while still writing the rest.
 */
package com.miderel.gdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miderel.gdx.utils.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 19: ZipUtil's public zip and unzip; plain JUnit, as ZipUtil needs no Android. */
public class ZipUtilTest {

    /**
     * Gives each test a fresh folder, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipThenUnzipKeepsFilesSubfoldersAndEmptyFolders() throws Exception {
        File project = tmp.newFolder("proj");
        write(new File(project, "a.txt"), "alpha");
        write(new File(project, "sub/b.txt"), "beta");
        assertTrue(new File(project, "empty").mkdir());
        // The test does not make the out folder, so zip has to create it.
        String zip = tmp.getRoot() + "/out/proj.zip";
        ZipUtil.zip(project.getPath(), zip);
        File dest = new File(tmp.getRoot(), "dest");
        ZipUtil.unzip(zip, dest.getPath());
        // The archive keeps proj as its top folder: dest ends up with proj and nothing else, with
        // the same tree inside it.
        assertEquals(tree(project), tree(new File(dest, "proj")));
        assertEquals(1, dest.list().length);
    }

    @Test
    public void unzipSkipsEntriesLandingOutsideTheTarget() throws Exception {
        String zip = tmp.getRoot() + "/evil.zip";
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Two of the names escape the target with ../; only ok.txt stays inside it.
            for (String name : new String[] {"../evil.txt", "../x2/evil.txt", "ok.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        File dest = new File(tmp.getRoot(), "x");
        ZipUtil.unzip(zip, dest.getPath());
        assertEquals("ok.txt", read(new File(dest, "ok.txt")));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        // ../x2/evil.txt would have made an x2 folder beside x.
        assertFalse(new File(tmp.getRoot(), "x2").exists());
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Relative path of every file and folder under root, with each file's text ("/" for a folder). */
    private static Map<String, String> tree(File root) throws Exception {
        Map<String, String> entries = new TreeMap<>();
        // Files.walk includes root itself, which relativizes to the empty path with the value /,
        // so both maps hold that entry.
        for (File f : Files.walk(root.toPath()).map(p -> p.toFile()).toArray(File[]::new))
            entries.put(root.toPath().relativize(f.toPath()).toString(), f.isDirectory() ? "/" : read(f));
        return entries;
    }
}

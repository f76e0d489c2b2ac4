/*
 * Static helpers that read and write whole files as text or PNG, copy app assets and directory
 * trees to storage, delete trees, and split file names at their last dot. Most report failure by
 * returning false or null instead of throwing, so callers must check results. Both copy paths hand
 * the byte transfer to GdxUtil.copyInputStreamToOutputStream and close the streams themselves
 * afterwards. The tree operations work by recursing into themselves once per child entry.
 */
package com.miderel.gdx.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

	/**
	 * The bitmap is encoded as PNG at quality 100 straight into the path; any IOException while
	 * opening or writing yields false.
	 */
	public static boolean writeImageFile(String file, Bitmap image) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean writeFile(String file, String content) {
		try {
			// FileWriter is opened without the append flag, so an existing file's content is
			// replaced by the append call below, not extended.
			FileWriter out = new FileWriter(file);
			out.append(content);
			out.flush();
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Reads in 1024-char chunks until read reports -1, using FileReader's default charset; returns
	 * null on IOException, which callers must tell apart from an empty file's "".
	 */
	public static String readFile(String file) {
		try {
			FileReader reader = new FileReader(file);
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[1024];
			int chars;
			while ((chars = reader.read(buf)) != -1) {
				sb.append(buf, 0, chars);
			}
			reader.close();
			return sb.toString();
		} catch (IOException e) {
			return null;
		}
	}

	public static String readAssetFile(Context context, String asset) {
		try {
			// Same chunked read as readFile, but the source is an entry in the app's packaged
			// assets.
			InputStream input = context.getAssets().open(asset);
			InputStreamReader reader = new InputStreamReader(input);
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[1024];
			int chars;
			while ((chars = reader.read(buf)) != -1) {
				sb.append(buf, 0, chars);
			}
			reader.close();
			return sb.toString();
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean copyAssetFile(Context context, String assetPath, String outputPath) {
		try {
			AssetManager assetM = context.getAssets();
			File newFile = new File(outputPath);
			File newDir = newFile.getParentFile();
			// An existing output file is left untouched and counts as success, so repeated calls
			// never overwrite earlier copies.
			if (!newFile.exists()) {
				// Parent directories are created first; if that fails nothing is opened and false
				// is returned.
				if (newDir.exists() || newDir.mkdirs()) {
					InputStream in = assetM.open(assetPath);
					FileOutputStream out = new FileOutputStream(newFile);
					boolean copied = GdxUtil.copyInputStreamToOutputStream(in, out);
					in.close();
					out.close();
					return copied;
				}
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Mirrors an asset directory tree onto storage with no result: per-file outcomes are ignored
	 * and any exception just ends the walk early.
	 */
	public static void copyAssetFiles(Context context, String assetPathDir, String outputPathDir) {
		try {
			AssetManager assetM = context.getAssets();
			String[] files = assetM.list(assetPathDir);
			File newDir = new File(outputPathDir);
			if (newDir.exists() || newDir.mkdirs()) {
				for (String file : files) {
					String assetPath = assetPathDir + "/" + file;
					String outputPath = outputPathDir + "/" + file;
					// An entry counts as a directory only when listing it yields children; every
					// other entry is copied as a single file.
					if (assetM.list(assetPath).length > 0) {
						copyAssetFiles(context, assetPath, outputPath);
					} else {
						copyAssetFile(context, assetPath, outputPath);
					}
				}
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Returns false for a missing path; for a directory, children are removed depth-first, their
	 * results ignored, and the returned value is only whether the top path itself was deleted.
	 */
	public static boolean deleteFile(String dir) {
		File f = new File(dir);
		if (!f.exists()) {
			return false;
		}
		if (f.isFile()) {
			return f.delete();
		}
		File[] files = f.listFiles();
		if (files != null) {
			for (File i : files) {
				if (i.isDirectory()) {
					deleteFile(i.getAbsolutePath());
				}
				if (i.isFile()) {
					i.delete();
				}
			}
		}
		return f.delete();
	}

	/**
	 * A file is copied byte for byte, truncating any existing target; a directory is recreated at
	 * the target and each child copied recursively.
	 */
	public static boolean copyFile(String from, String to) {
		try {
			File i = new File(from);
			File o = new File(to);
			if (!i.exists()) {
				return false;
			}
			if (i.isFile()) {
				FileInputStream in = new FileInputStream(from);
				FileOutputStream out = new FileOutputStream(to);
				boolean copied = GdxUtil.copyInputStreamToOutputStream(in, out);
				in.close();
				out.close();
				return copied;
			}
			if (!o.exists() && !o.mkdirs()) {
				return false;
			}
			File[] files = i.listFiles();
			for (File f: files) {
				copyFile(f.getAbsolutePath(), new File(o + "/" + f.getName()).getAbsolutePath());
			}
			// For directories the result is true once the target exists, whatever the children's
			// copies returned.
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean makeDir(String dir) {
		File f = new File(dir);
		// mkdirs returns false when the directory already exists, so false does not by itself mean
		// failure.
		return f.mkdirs();
	}

	public static boolean fileExists(String file) {
		File f = new File(file);
		return f.exists();
	}

	// A name without a dot is all simple name, with an empty format.
	public static String getSimpleFileName(String file) {
		// Cuts at the last dot, so "a.tar.gz" gives "a.tar".
		return file.contains(".") ? file.substring(0, file.lastIndexOf(".")) : file;
	}

	public static String getFileFormat(String file) {
		// The format keeps its leading dot: "a.tar.gz" gives ".gz".
		return file.contains(".") ? file.substring(file.lastIndexOf("."), file.length()) : "";
	}
}

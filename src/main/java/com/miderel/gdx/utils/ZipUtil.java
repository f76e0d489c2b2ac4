/*
 * Packs a single file or a folder tree into a zip archive, and extracts an archive into a folder.
 * zip writes one entry for a file, or recurses through addFolderToZip. That method writes a
 * directory entry ending in "/" and then each child under its parent's path, so a folder "assets"
 * holding "a.png" yields the entries "assets/" and "assets/a.png". Bytes are copied with
 * GdxUtil.copyInputStreamToOutputStream in both directions.
 */
package com.miderel.gdx.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    public static void zip(String sourcePath,String destPath) throws Exception
    {
        File source=new File(sourcePath);
        File dest=new File(destPath);
        // A missing source, or a parent folder that cannot be created, returns without writing
        // anything and without throwing.
        if(!source.exists())
            return;
        File folder=dest.getParentFile();
        if(!folder.exists() && !folder.mkdirs())
            return;
        ZipOutputStream zout=new ZipOutputStream(new FileOutputStream(destPath));
        try
        {
            if(source.isFile())
                addFileToZip(zout,source,source.getName());
            else
                addFolderToZip(zout,source,source.getName());
        }
        finally
        {
            // Closing the stream in finally also finishes the archive, even when adding an entry
            // throws.
            zout.close();
        }
    }

    public static void addFileToZip(ZipOutputStream zout,File file,String zipName) throws Exception
    {
        InputStream is=new FileInputStream(file);
        try
        {
            zout.putNextEntry(new ZipEntry(zipName));
            // The entry must be opened before copying and closed after it. Otherwise the bytes
            // would land in the previous entry.
            GdxUtil.copyInputStreamToOutputStream(is,zout);
            zout.closeEntry();
        }
        finally
        {
            is.close();
        }
    }

    public static void addFolderToZip(ZipOutputStream zout,File folder,String zipName) throws Exception
    {
        //create folder
        zout.putNextEntry(new ZipEntry(zipName+"/"));
        zout.closeEntry();
        //add files
        File[] files=folder.listFiles();
        // listFiles returns null when the folder cannot be listed, and then only the empty
        // directory entry is kept.
        if(files==null)
            return;
        for (File file:files)
        {
            if(file.isFile())
                addFileToZip(zout,file,zipName+"/"+file.getName());
            else
                addFolderToZip(zout,file,zipName+"/"+file.getName());
        }
    }

    public static void unzip(String sourcePath,String destPath) throws Exception
    {
        File source=new File(sourcePath);
        File dest=new File(destPath);
        if(!dest.exists() && !dest.mkdirs())
            return;
        // The trailing separator makes the prefix check below exact, so a path under "/out2" does
        // not pass a check meant for "/out".
        String destCanonicalPath=dest.getCanonicalPath()+File.separator;
        ZipInputStream zin=new ZipInputStream(new FileInputStream(source));
        try
        {
            ZipEntry ze=zin.getNextEntry();
            while (ze!=null)
            {
                File file=new File(destPath+"/"+ze.getName());
                File folder=file.getParentFile();
                //skip entries that would be extracted outside the destination folder
                if(file.getCanonicalPath().startsWith(destCanonicalPath))
                {
                    if(ze.isDirectory())
                        file.mkdirs();
                    else
                    {
                        // The parent folder is created on demand, because file entries can arrive
                        // before their directory entries or without any.
                        if(folder.exists() || folder.mkdirs())
                        {
                            //copy file
                            OutputStream os=new FileOutputStream(file);
                            try
                            {
                                // Copying stops at the end of the current entry, because
                                // ZipInputStream reports end of stream there.
                                GdxUtil.copyInputStreamToOutputStream(zin,os);
                            }
                            finally
                            {
                                os.close();
                            }
                        }
                    }
                }
                // Entries that fail the path check are still closed, so the loop moves on to the
                // next one.
                zin.closeEntry();
                ze=zin.getNextEntry();
            }
        }
        finally
        {
            zin.close();
        }
    }
}

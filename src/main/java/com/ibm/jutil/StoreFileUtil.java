/*
 * Declares storage of objects in files under one settable directory: create, store and add write
 * named files, while load, fileExists and length read them back or check them, and the directory
 * and current file name are held as state.
 */
package com.ibm.jutil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stores objects and strings in files of one directory and loads them back.
 */
public interface StoreFileUtil {

	/**
	 * Reading back is by stream, and a missing file is reported as FileNotFoundException, as in
	 * length.
	 */
	public InputStream load(String fileName) throws FileNotFoundException;

	public void create(String fileName) throws IOException;

	public void store(String fileName, Object o) throws IOException;

	public void add(String fileName, Object o) throws IOException, FileNotFoundException;

	public void close() throws IOException;

	public void print(Object o) throws IOException;

	public boolean fileExists(String fileName);

	public boolean pathExists();

	public long length(String fileName) throws FileNotFoundException;

	public String getDirName();

	public String getFileName();

	public void setDirName(String dirName);

	public void setFileName(String fileName);

}

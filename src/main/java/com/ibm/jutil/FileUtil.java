package com.ibm.jutil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Routines for locating files.
 * 1. Locate as system resource
 * 2. Locate in file system relative to working directory
 * 3. Locate in file system relative to classpath
 * 4. Locate in Jar file in the classpath
 */
public class FileUtil {

	// Default constructor shouldn't be used
	protected FileUtil() {}

	protected synchronized static List getCpDirList() {
		// Create Directory List
		String classpath = System.getProperty("java.class.path");
	
		List cpDirList = new LinkedList();

		StringTokenizer st = new StringTokenizer(classpath, File.pathSeparator);
		String cpEntry;
		while (st.hasMoreTokens()) {
			cpEntry = st.nextToken();

			// Nested Jar files not allowed
			if (cpEntry.toLowerCase().endsWith("jar") || cpEntry.toLowerCase().endsWith("zip")) {
				// A jar entry with no separator, such as "a.jar", adds no directory at all;
				// "lib/a.jar" adds "lib". Any entry ending in "jar" or "zip" counts, with or
				// without a dot.
				if (cpEntry.lastIndexOf(File.separator) != -1)
					cpDirList.add(cpEntry.substring(0, cpEntry.lastIndexOf(File.separator)));
			} else {
				cpDirList.add(cpEntry);
			}
		}
		return cpDirList;
	}

	// Build Jar File List.
	protected synchronized static List getJarList() {
		// Create Jar File List
		String classpath = System.getProperty("java.class.path");
	
		List cpJarFilesList = new LinkedList();

		StringTokenizer st = new StringTokenizer(classpath, File.pathSeparator);
		String cpEntry;
		while (st.hasMoreTokens()) {
			cpEntry = st.nextToken();

			// Nested Jar files not allowed
			if (cpEntry.toLowerCase().endsWith("jar") || cpEntry.toLowerCase().endsWith("zip")) {
				cpJarFilesList.add(cpEntry);
			}
		}
		return cpJarFilesList;
	}
	
	protected synchronized static JarEntry getJarEntry(JarFile jarFile, String fileName) {
        if(jarFile == null)
            return null;

		Enumeration entries = jarFile.entries();

		while (entries.hasMoreElements()) {
			JarEntry jarEntry = (JarEntry)entries.nextElement();
			// Exact, case-sensitive match. Jar entry names use '/', which is why callers retry
			// with '/' on Windows.
			if (jarEntry.getName().equals(fileName)) {
				return jarEntry;
			}
		}
		return null;
	}

	protected synchronized static JarFile lookForFileInJars(String fileName) {
		return FileUtil.lookForFileInJars(fileName, null);
	}
	
	/**
	 * Returns the first classpath jar holding an entry named exactly fileName, left open; the
	 * caller owns it and must close it. Jars that cannot be opened are skipped, and jars without
	 * the entry are closed. path receives the jar's name, not the entry's.
	 */
	protected synchronized static JarFile lookForFileInJars(String fileName, FindFilePath path) {
		// Last, try for the file in a JarStream
		try {
		    
			List cpJarFilesList = getJarList();
	        
			for (int i = 0; i < cpJarFilesList.size(); i++) {
				String jarFileName = (String) cpJarFilesList.get(i);

				JarFile jarFile = null;
				try {
					jarFile = new JarFile(new File(jarFileName));
				} catch (Exception ze) {
					continue;
				}
	            JarEntry jarEntry = getJarEntry(jarFile, fileName);
	            if(jarEntry != null) {
					if( null != path ) {
						path.setFoundPath(jarFile.getName());
					}
					return jarFile;
				}
				jarFile.close();
			}
		} catch (Exception ioe) {
			return null;
		}
		return null;
	}
	
	/** @return Returns whether this appears to be a Windows platform or not.
	 */
	public static boolean isWindows() {
		if( System.getProperty("os.name").indexOf("Windows") == -1 )
			return false;
		return true;
	}

	/** @return Returns whether this appears to be a Windows 7 platform or not.
	 */
	public static boolean isWindows7() {
		// This is a substring test on os.name.
		if( System.getProperty("os.name").indexOf("Windows 7") == -1 )
			return false;
		return true;
	}
	
	public synchronized static boolean locateFile(String fileName,
			boolean searchInClassPath, boolean searchInJarFile) {
		fileName = degrabbleFileName(fileName);
		File file = findFile(fileName, searchInClassPath);
		if (file != null)
			return true;
		
		if (searchInJarFile) {
			JarFile jarFile = lookForFileInJars(fileName);
			// The '/' retry runs only on Windows and only when the name holds the platform
			// separator.
			if (jarFile == null && isWindows() && fileName.indexOf(java.io.File.separatorChar) != -1) {
				fileName = fileName.replace('\\', '/');
				jarFile = lookForFileInJars(fileName);
			}
			if (jarFile != null) {
				try {
					// Only existence is needed here, so the jar is closed at once.
					jarFile.close();
				} catch (Exception e) {}
				return true;
			}
		}
		return false;
	}
 
	public synchronized static File findFile(String fileName, boolean searchInClassPath) {
	    return findFile(fileName, searchInClassPath, null);
	}
	
	/**
	 * Search order is class loader resource, then working directory, then classpath directories.
	 * Any exception yields null.
	 */
	public synchronized static File findFile(String fileName, boolean searchInClassPath, FindFilePath fPath) {
		
		fileName = degrabbleFileName(fileName);
		try {

			// First, try for class loader relative file..
			URL url = FileUtil.class.getClassLoader().getResource(fileName);
			if (url != null) {
                // getFile keeps URL encoding: an encoded backslash is turned into a separator,
                // then the path is decoded.
                File f = new File(new URI(replaceBackSlash(url.getFile())).getPath());
			    if(null != fPath) {
			        fPath.setFoundPath(f.getAbsolutePath());
			    }
				return f;
			}
			
			// Next, try for the file in the file system..
			File file = new File(fileName);

			if (file.exists()) {
    			if(null != fPath) {
    	            fPath.setFoundPath(file.getAbsolutePath());
    	        }
				return file;
			}

			List cpDirList = FileUtil.getCpDirList();
			// Then, try opening file within each classpath dir
			if (searchInClassPath) {
				for (int i = 0; i < cpDirList.size(); i++) {
					String path = (String) cpDirList.get(i);

					file = new File(path + File.separator + fileName);
					if (file.exists()) {
						if(null != fPath) {
				            fPath.setFoundPath(file.getAbsolutePath());
				        }
						return file;
					}
				}
			}
		} catch (Exception ioe) {
			return null;
		}
		return null;
	}

	public synchronized static InputStream loadFile(String fileName,
			boolean searchInClassPath, boolean searchInJarFile) throws FileNotFoundException, IOException {
		return FileUtil.loadFile(fileName, searchInClassPath, searchInJarFile, null);
	}

	/** Opens the named file from the class loader, the file system or a jar in the classpath,
	 * reporting where it was found through path when given.
	 */
	public synchronized static InputStream loadFile(String fileName,
			boolean searchInClassPath, boolean searchInJarFile, FindFilePath path) throws FileNotFoundException, IOException {
		fileName = degrabbleFileName(fileName);

		// First, try for class loader relative file.
		InputStream is = FileUtil.class.getClassLoader().getResourceAsStream(fileName);
		// On this branch path is left unset.
		if (is != null) 
			return is;
		
		// Next, try for the file in the file system..
		File locatedFile = FileUtil.findFile(fileName, searchInClassPath);

		if (locatedFile != null) {
			if(null != path) {
				path.setFoundPath(locatedFile.getAbsolutePath());
			}
			return new FileInputStream(locatedFile);
		} else if ((locatedFile == null) && !searchInJarFile) {
			throw new FileNotFoundException("Could not find file: " + fileName);
		}

		// Next, try for the file in a JarStream
		JarFile locatedJarFile = FileUtil.lookForFileInJars(fileName, path);
		
		// If we didn't find it try replacing file.separator with '/'
		if (locatedJarFile == null) {
			if (isWindows() && fileName.indexOf(java.io.File.separatorChar) != -1) {
				fileName = fileName.replace('\\', '/');
				locatedJarFile = FileUtil.lookForFileInJars(fileName, path);
			}
			if (locatedJarFile == null)
				throw new FileNotFoundException("Could not find file: " + fileName);
		}
		// The jar stays open because the returned stream reads from it; closing the stream closes it.
		JarEntry locatedJarEntry = FileUtil.getJarEntry(locatedJarFile, fileName);
		if (locatedJarEntry != null) {
			final JarFile jarFile = locatedJarFile;
			return new FilterInputStream(locatedJarFile.getInputStream(locatedJarEntry)) {
				public void close() throws IOException {
					super.close();
					jarFile.close();
				}
			};
		}
		throw new FileNotFoundException("Could not find file: " + fileName);
	}
	
	
	public synchronized static void copyFile(File inputFile, File outputFile) throws IOException, FileNotFoundException {
		if (outputFile.getParentFile() != null && !outputFile.getParentFile().exists()) {
			if (!outputFile.getParentFile().mkdirs()) {
				throw new IOException("Unable to create directory: " + outputFile.getParent());
			}
		}

		// Bytes are copied unchanged, as in the stream overload.
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(inputFile));
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));

		int c;

		while ((c = in.read()) != -1)
			out.write(c);

		in.close();
		out.close();		
	}

	public synchronized static void copyFile(InputStream inputStream, File outputFile) throws IOException,
			FileNotFoundException {
		if (outputFile.getParentFile() != null && !outputFile.getParentFile().exists()) {
			if (!outputFile.getParentFile().mkdirs()) {
				throw new IOException("Unable to create directory: " + outputFile.getParent());
			}
		}

		BufferedInputStream in = new BufferedInputStream(inputStream);
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));

		int c;

		while ((c = in.read()) != -1)
			out.write(c);

		// This also closes the caller's inputStream.
		in.close();
		out.close();
	}

    public static URL findURL(String fileName) throws FileNotFoundException {

    	fileName = degrabbleFileName(fileName);
    	
        URL url = FileUtil.class.getClassLoader().getResource(fileName);
        if (url == null) {
			if (isWindows() && fileName.indexOf(java.io.File.separatorChar) != -1) {
				fileName = fileName.replace('\\', '/');
		        url = FileUtil.class.getClassLoader().getResource(fileName);
			}
			if(url == null)
		        throw new FileNotFoundException("Could not find URL for file: " + fileName);
        }
        return url;
    }
	
	/**
	 * Entries are lowercased for the compare, so suffix must be lowercase to match; the result
	 * keeps the entry's case. The last match wins, and null means no match. With suffix
	 * "lib/x.jar", the entry "/opt/App/lib/X.jar" gives "/opt/App/".
	 */
	public synchronized static String getClasspathDirectory(String suffix) {
		// Scan the classpath for an entry ending with suffix
		String classpath = System.getProperty("java.class.path");

		String installDir = null;

		StringTokenizer st = new StringTokenizer(classpath, File.pathSeparator);
		String cpEntry;
		while (st.hasMoreTokens()) {
			cpEntry = st.nextToken();
			String lowerEntry = cpEntry.toLowerCase(); // lower case for compare
			if (lowerEntry.endsWith(suffix)) {
				installDir = cpEntry.substring(0, cpEntry.length() - suffix.length());
			}
		}
		return installDir;
	}
	
	/**
	 * Trims, then drops everything up to and including the first '!', so a jar URL path such as
	 * "C:\lib\a.jar!\conf\x.xml" becomes "conf/x.xml". Backslashes become '/' first, which keeps
	 * pos valid because the length does not change. A null filename throws NullPointerException,
	 * since trim runs outside the try.
	 */
	public static String degrabbleFileName(final String filename) {
		String tmpFile = filename.trim();
		try {
			int pos = tmpFile.indexOf('!');
			if (pos != -1) {
				tmpFile = tmpFile.replaceAll("\\\\", "/");
				tmpFile = tmpFile.substring(pos + 1);
				if (tmpFile.startsWith("/"))
					tmpFile = tmpFile.substring(1);
			}
		} catch (Exception ex) {
			//Ignore any parsing errors.
		}
		return tmpFile;
	}
    /**
     * "%5c" is the percent-encoded backslash. Only the lowercase form is replaced, and it becomes
     * '/'.
     */
    public static String replaceBackSlash(final String filename) {
        String tmpFile = filename.trim();
        try {
            int pos = tmpFile.indexOf("%5c");
            if (pos != -1) {
                tmpFile = tmpFile.replaceAll("%5c", "/");
            }
        } catch (Exception ex) {
            //Ignore any parsing errors.
        }
        return tmpFile;
    }
    
    /**
     * Receives the absolute path of a file found on disk, or the jar file's name for a jar hit.
     */
    public interface FindFilePath {
        public void setFoundPath(String path);
    }

}

package com.ibm.jutil;

import com.ibm.jutil.tracing.Tracer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * This class is a default implementation of the interface StoreFileUtil.
 */
public class DefaultStoreFileUtil implements StoreFileUtil {

	/**
	 * Constructor specifying the path for the store dir.
	 **/
	public DefaultStoreFileUtil(String name) {
		dirName = name;
		rootLocation = new File(name);
	}

	/* (non-Javadoc)
	 * @see com.ibm.jutil.StoreFileUtil#load(java.lang.String)
	 */
	public InputStream load(String fileName) throws FileNotFoundException {
		// The stream is kept in fiStream so that close() closes it.
		return fiStream = new FileInputStream(new File(dirName + File.separator + fileName));
	}

	public String loadAsString(String fileName) throws FileNotFoundException {
		String s = "";
		try {
			char[] c = new char[(int) length(fileName)];
			InputStream is = new FileInputStream(new File(dirName + File.separator + fileName));
			InputStreamReader reader = new InputStreamReader(is);
			int n = reader.read(c);
			s = new String(c, 0, Math.max(n, 0));
			reader.close();
		} catch (IOException ioe) {
		}
		return s;
	}

	/* (non-Javadoc)
	 * @see com.ibm.jutil.StoreFileUtil#create(java.lang.String)
	 */
	public void create(String fileName) throws IOException {
		// Missing parent directories are created. An existing file is moved aside to name.bk
		// before a fresh empty file is opened, and the stream opened before is closed.
		this.fileName = fileName;
		if (!rootLocation.exists()) {
			Tracer.getInstance().println(dirName + " does not exists, will create it");
			rootLocation.mkdirs();
		}
		File out = new File(dirName + File.separator + fileName);
		if (out.exists()) {
			out.renameTo(new File(dirName + File.separator + fileName + ".bk"));
			out = new File(dirName + File.separator + fileName);
		}
		out.createNewFile();
		if (foStream != null)
			foStream.close();
		foStream = new FileOutputStream(out);
		Tracer.getInstance().println(dirName + File.separator + fileName + " created");
	}

	/* (non-Javadoc)
	 * @see com.ibm.jutil.StoreFileUtil#store(java.lang.String, java.lang.Object)
	 */
	public void store(String fileName, Object o) throws IOException {
		create(fileName);
		print(o);
	}

	/* (non-Javadoc)
	 * @see com.ibm.jutil.StoreFileUtil#add(java.lang.String, java.lang.Object)
	 */
	public void add(String fileName, Object o) throws IOException, FileNotFoundException {
		// add writes only to a file that already exists. Switching to a different file closes
		// the stream opened before and opens the new file for appending.
		if (new File(dirName + File.separator + fileName).exists())
		{
			if (!fileName.equals(this.fileName)) {
				System.out.println(this.fileName + " != " + fileName);
				setFileName(fileName);
				File out = new File(dirName + File.separator + fileName);
				if (foStream != null)
					foStream.close();
				foStream = new FileOutputStream(out, true);
			}
			print(o);
		} else
			throw new FileNotFoundException("File not found " + fileName);
	}

	/* (non-Javadoc)
	 * @see com.ibm.jutil.StoreFileUtil#close()
	 */
	public void close() throws IOException {
		try {
			// An output stream that was never opened is skipped; with no input stream opened,
			// the NullPointerException ends close after the output stream is closed.
			if (foStream != null)
				foStream.close();
			fiStream.close();
		} catch(NullPointerException e) {
			return;
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.jutil.StoreFileUtil#print(java.lang.Object)
	 */
	public void print(Object o) throws IOException {
		if (o instanceof String) {
			// Strings are written as a line with autoflush. Write errors show up only through
			// checkError.
			fOut = new PrintWriter(foStream, true);
			fOut.println((String) o);
			if (fOut.checkError())
				throw new IOException("Could not write in the file " + dirName + File.separator + fileName);
		} else {
			// Each call writes its own serialization header, so each object needs its own
			// ObjectInputStream when read back.
			sOut = new ObjectOutputStream(foStream);
			sOut.writeObject(o);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.jutil.StoreFileUtil#fileExists(java.lang.String)
	 */
	public boolean fileExists(String fileName) {
		File f = new File(dirName + File.separator + fileName);
		return f.exists();
	}

	/* (non-Javadoc)
	 * @see com.ibm.jutil.StoreFileUtil#pathExists()
	 */
	public boolean pathExists() {
		return rootLocation.exists();
	}

	/* (non-Javadoc)
	 * @see com.ibm.jutil.StoreFileUtil#length(java.lang.String)
	 */
	public long length(String fileName) throws FileNotFoundException {
		File f = new File(dirName + File.separator + fileName);
		// A missing file gives 0 rather than an exception.
		return f.length();
	}

	/* (non-Javadoc)
	 * @see com.ibm.jutil.StoreFileUtil#getDirName()
	 */
	public String getDirName() {
		return dirName;
	}

	/* (non-Javadoc)
	 * @see com.ibm.jutil.StoreFileUtil#getFileName()
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Returns the current file output stream.
	 */
	public OutputStream getOutputStream() {
		return foStream;
	}

	/* (non-Javadoc)
	 * @see com.ibm.jutil.StoreFileUtil#setDirName(java.lang.String)
	 */
	public void setDirName(String dirName) {
		this.dirName = dirName;
		rootLocation = new File(dirName);
	}

	/* (non-Javadoc)
	 * @see com.ibm.jutil.StoreFileUtil#setFileName(java.lang.String)
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Use this method with extreme care, it deletes all the files in the specified 
	 * path and then the directory itself.
	 **/
	void clear() throws FileNotFoundException {
		if (!rootLocation.exists())
			throw new FileNotFoundException("directory " + dirName + " does not exist");
		// Delete results are ignored. A subdirectory that is not empty stays, and then the final
		// directory delete fails too.
		File[] filesList = rootLocation.listFiles();
		if (filesList.length != 0) {
			for (int i = 0; i < filesList.length; i++) {
				filesList[i].delete();
			}
		}
		rootLocation.delete();
	}

	/**
	 * This method deletes a file specified in filename byt the fileName param
	 */

	void delete(String fileName) throws FileNotFoundException {
		File f = new File(dirName + File.separator + fileName);
		if (f.exists()) {
			f.delete();
		} else
			throw new FileNotFoundException("File " + fileName + " does not exist in the default location");
	}

	// fields
	private String dirName; // directory name
	private String fileName; // file name
	private File rootLocation; // root directory of the directory
	private PrintWriter fOut; // Printwriter 
	private ObjectOutputStream sOut; // Serializable's outputstream
	private FileOutputStream foStream; // file writer to a file
	private FileInputStream fiStream; // file reader from file
}

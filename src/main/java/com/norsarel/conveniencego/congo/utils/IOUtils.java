/*
 * Provides file-system helpers: a singleton bound to the application context, close and flush
 * helpers that log instead of throwing, path joining, directory creation, recursive deletion, and
 * reading and writing of strings and serialized objects. Before writing, writeString and
 * writeObject call createDirectoryIfMissing, which splits the path on '/' and creates each level
 * in turn through createDirectories. The delete methods share a catchBubbleUp flag: when true, an
 * IOException is logged and swallowed at the level where it happens; when false it propagates. The
 * write and read helpers rewrap lower errors in IOExceptions whose messages name the path
 * involved.
 */
package com.norsarel.conveniencego.congo.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

import org.apache.commons.lang3.StringUtils;

public class IOUtils {
	private static final String TAG = IOUtils.class.getName();
	
	private static IOUtils instance;
	
	private ThreadingUtils threadingUtils = new ThreadingUtils();

	/**
	 * Always holds an application context, because getInstance unwraps an Activity before storing
	 * it.
	 */
	private Context context;
	
	private CongoLog logger = CongoLog.getInstance();
	
	private IOUtils(Context context) {
		this.context = context;
	}

	/**
	 * Returns the modification time in milliseconds since the epoch, or -1 when nothing is at the
	 * path or it names a directory.
	 */
	public long getLastModified(String filename) {
		File file = new File(filename);
		if ( file != null && file.exists() && file.isFile() ) {
			return file.lastModified();
		}
		return -1;
	}
	
	/**
	 * Only the context from the first call is used; later calls return the existing instance
	 * whatever they pass. On the first call, a context that is neither Application nor Activity,
	 * such as a Service, throws RuntimeException.
	 */
	public static synchronized IOUtils getInstance(Context context) {
		if ( instance == null ) {
			if ( context instanceof Application ) {
				instance = new IOUtils(context);
			} else if ( context instanceof Activity ) {
				instance = new IOUtils(context.getApplicationContext());
			} else {
				throw new RuntimeException("Context must be Application or Activity");
			}
		}
		return instance;
	}
	
	/**
	 * Null is ignored and a close failure is only logged, so this can run in a finally block
	 * without hiding the exception already in flight.
	 */
	public void closeInputStream(InputStream inputStream) {
		if ( inputStream != null ) {
			try {
				inputStream.close();
			} catch (IOException e) {
				// log the error... but don't bother the caller with them
				logger.error(TAG, "Error closing InputStream", e);
			}
		}
	}
	
	public void closeOutputStream(OutputStream outputStream) {
		if ( outputStream != null ) {
			try {
				outputStream.close();
			} catch (IOException e) {
				// log the error... but don't bother the caller with them
				logger.error(TAG, "Error closing OutputStream", e);
			}
		}
	}
	
	/**
	 * Joins the stringsToUse with a slash in between each
	 * 
	 * @param stringsToUse Strings to join with the forward slash
	 * @return Joined string
	 */
	public String joinPath(String ... stringsToUse) {
		// A null array gives null; otherwise '/' goes between elements, e.g. ("a", "b", "c") gives
		// "a/b/c".
		if ( stringsToUse == null ) {
			return null;
		}
		return StringUtils.join(stringsToUse, '/');
	}
	
	/**
	 * The path is created only when nothing exists there; an existing file at the path also counts
	 * as present.
	 */
	private void createDirectoryIfMissing(String pathAndFilename) throws IOException {
		if ( !this.exists(pathAndFilename) ) {
			// The flag tells an absolute path from one relative to the working directory.
			if ( pathAndFilename.startsWith("/") ) {
				this.createDirectories(true, pathAndFilename);
			} else {
				this.createDirectories(false, pathAndFilename);
			}
		}
	}
	
	/**
	 * Depth-first: every child of a directory is deleted before the directory itself, and plain
	 * files go to deleteFile. With catchBubbleUp true, a child's failure is logged inside its own
	 * call, so its siblings are still tried, but the parent's delete then fails and is logged as
	 * well.
	 */
	public void deleteRecursive(String pathAndFilename, boolean catchBubbleUp) throws IOException {
		logger.debug2(TAG, "Entering " + this.threadingUtils.getCallInfo().getMethodName() + ": path = " + pathAndFilename);
		try {
			if ( pathAndFilename == null ) {
				throw new IOException("Path can not be null");
			}
			File rootFileObj = new File(pathAndFilename);
			if ( !rootFileObj.exists() ) {
				throw new IOException("Does not exist: " + pathAndFilename);
			}
			// An unwritable entry fails before anything beneath it is touched.
			if ( !rootFileObj.canWrite() ) {
				throw new IOException("Not writable: " + pathAndFilename);
			}
			if ( rootFileObj.isDirectory() ) {
				String[] children = rootFileObj.list();
				for ( String child : children ) {
					// Children are joined with the platform file separator, e.g. "/data/x" with
					// child "a" becomes "/data/x/a".
					deleteRecursive(pathAndFilename + System.getProperty("file.separator") + child, catchBubbleUp);
				}
				// By here, all children should be gone... safe for us to delete this directory
				if ( !rootFileObj.delete() ) {
					throw new IOException("Error deleting directory: " + pathAndFilename);
				}
			} else {
				// Delete the file and move on... this is our child ...
				this.deleteFile(pathAndFilename, catchBubbleUp);
			}
		} catch ( IOException e ) {
			if ( catchBubbleUp ) { 
				logger.error(TAG, "Silently catching error", e);
			} else {
				throw e;
			}
		}
	}
	
	/**
	 * Checks null, existence and writability in that order before deleting; each failure becomes
	 * an IOException handled according to catchBubbleUp.
	 */
	public void deleteFile(String pathAndFilename, boolean catchBubbleUp) throws IOException {
		logger.debug2(TAG, "Entering " + this.threadingUtils.getCallInfo().getMethodName() + ": path = " + pathAndFilename);
		try {
			if ( pathAndFilename == null ) {
				throw new IOException("Path can not be null");
			}
			File removeFileObj = new File(pathAndFilename);
			if ( !removeFileObj.exists() ) {
				throw new IOException("Does not exist: " + pathAndFilename);
			}
			if ( !removeFileObj.canWrite() ) {
				throw new IOException("Not writable: " + pathAndFilename);
			}
			
			if ( !removeFileObj.delete() ) {
				throw new IOException("Error attempting to delete file: " + pathAndFilename);
			}
		} catch ( IOException e ) {
			if ( catchBubbleUp ) { 
				logger.error(TAG, "Silently catching error", e);
			} else {
				throw e;
			}
		}
	}

	/**
	 * Checks whether a file or directory exists at the given path.
	 * 
	 * @param pathAndFile the path to check
	 * @return true if something exists at the path
	 */
	public boolean exists(String pathAndFile) {
		// new File(null) throws NullPointerException, so the path must be non-null.
		File fileObj = new File(pathAndFile);

		return fileObj.exists();
	}
	
	public void flushOutputStream(OutputStream outputStream) {
		if ( outputStream != null ) {
			try {
				// flush the remaining data
				outputStream.flush();
			} catch ( IOException e ) {
				logger.error(TAG, "Error flushing the OutputStream", e);
				// don't throw them again, just log the error
			}
		}
	}
	
	private boolean bothNonNull(String s1, String s2) {
		return s1 != null && s2 != null;
	}
	
	/**
	 * At most ten segments are accepted; an eleven-segment path throws before any directory is
	 * made.
	 */
	private void createDirectories(boolean leadingSlash, String ... strings) throws IOException {
		if ( strings.length > 10 ) {
			throw new IOException("Path depth is too deep: " + strings.length);
		}
		File pathsOfDirs = null;
		for ( String string : strings ) {
			logger.debug2(TAG, "path = '" + string + "'");
			// The first segment becomes the root (under "/" for a leading slash) and each later
			// segment is resolved under the previous one. An existing level is reused, and a
			// failed mkdir stops the loop.
			if ( pathsOfDirs == null ) {
				// E.g. leadingSlash true with segments "data", "app" first makes "/data", then
				// "/data/app".
				pathsOfDirs = new File(leadingSlash ? "/" + string : string);
			} else {
				pathsOfDirs = new File(pathsOfDirs, string);
			}
			
			if ( !pathsOfDirs.exists() ) {
				if ( !pathsOfDirs.mkdir() ) {
					throw new IOException("Error attempting to make the following directory: " + pathsOfDirs.getPath());
				}
			} else {
				logger.debug2(TAG, pathsOfDirs.getPath() + " already exists");
			}
		}
	}
	
	/**
	 * Automatically splits pathsOfDirs using '/'
	 * 
	 * @param leadingSlash whether the path starts with a slash, which the split drops
	 * @param pathsOfDirs the string of file separated paths, similar to input for Java's File class
	 * @throws IOException
	 */
	public void createDirectories(boolean leadingSlash, String pathsOfDirs) throws IOException {
		if ( pathsOfDirs == null ) {
			throw new IOException("Path can not be null");
		}
		
		// StringUtils.split drops empty tokens, so "/data//app/" gives ["data", "app"] and the
		// root must come back through leadingSlash. An empty string or a string of only slashes
		// gives an empty array and is rejected below.
		String[] pathsOfDirsSplit = StringUtils.split(pathsOfDirs, '/');
		
		if ( pathsOfDirsSplit == null || pathsOfDirsSplit.length < 1) {
			throw new IOException("Path malformed and unable to be broken into constituent pieces via '/'");
		}
		
		createDirectories(leadingSlash, pathsOfDirsSplit);
	}
	
	/**
	 * Deletes subdirectories first, then plain files, each through deleteRecursive with the same
	 * catchBubbleUp; the directory at path itself is kept, and entries that are neither file nor
	 * directory are skipped.
	 */
	public void deleteDirectoryContents(final String path, boolean catchBubbleUp) throws IOException {
		File dir = new File(path);
		for (String oldDir: dir.list(new FilenameFilter()
		{
		    @Override
		    public boolean accept(File current, String name)
		    {
		        return new File(current, name).isDirectory();
		    }
		}))
		{
			deleteRecursive(new File(dir, oldDir).getAbsolutePath(), catchBubbleUp);
		}
		for (String oldFile : dir.list(new FilenameFilter()
		{
		    @Override
		    public boolean accept(File current, String name)
		    {
		        return new File(current, name).isFile();
		    }
		}))
		{ 
		    deleteRecursive(new File(dir, oldFile).getAbsolutePath(), catchBubbleUp);
		}
	}
	
	/**
	 * The specific catches come before IOException because StreamCorruptedException and
	 * FileNotFoundException are subclasses of it. A missing file is rethrown as
	 * FileNotFoundException naming the absolute path; a class that cannot be loaded becomes an
	 * IOException. If opening failed the stream is still null, which closeInputStream ignores.
	 */
	public Object readObject(String path, String filename) throws FileNotFoundException, IOException {
		ObjectInputStream objectInputStream = null;
		try {
			File file = new File(path, filename);
			objectInputStream = new ObjectInputStream(new FileInputStream(file));
			return objectInputStream.readObject();
		} catch (StreamCorruptedException e) {
			String errorMessage = "Stream corrupted attempting to read data: " + filename;
			logger.error(TAG, errorMessage, e);
			throw new IOException(errorMessage, e);
		} catch (FileNotFoundException f) {
			String errorMessage = "Unable to find " + new File(path, filename).getAbsolutePath();
			logger.error(TAG, errorMessage, f);
			throw new FileNotFoundException(errorMessage);
		} catch (IOException e) {
			logger.error(TAG, "Error reading data", e);
			throw new IOException("Error reading data", e);
		} catch (ClassNotFoundException e) {
			logger.error(TAG, "Unable to find class to marshall data", e);
			throw new IOException("Unable to find class to marshall data", e);
		} finally {
			closeInputStream(objectInputStream);
		}
	}
	
	/**
	 * Copies one byte per read until read returns -1 at end of stream; the output is flushed even
	 * when copying fails, but neither stream is closed here.
	 */
	public void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
		try {
			int readInt = -1;
			// Read one byte until you hit the default -1
			while ((readInt = inputStream.read()) != -1) {
					outputStream.write((byte)readInt);
			}
		} catch ( IOException e ) { 
			throw new IOException("Error reading from input stream or writing to output stream");
		} finally {
			outputStream.flush();
		}
	}
	
	/**
	 * Missing parent directories are created first, and a failed mkdirs only counts when the
	 * directory still does not exist afterwards. The output file is flushed and closed in finally;
	 * the input stream is left to the caller.
	 */
	public void writeStreamToFile(InputStream inputStream, String destinationFileName) throws IOException {
		FileOutputStream outputStream = null;
		try {
			File destinationFileObj = new File(destinationFileName);
			File parentDirectoryOfDestinationFileObj = destinationFileObj.getParentFile();
			if ( !parentDirectoryOfDestinationFileObj.exists()) {
				if ( !parentDirectoryOfDestinationFileObj.mkdirs() ) {
					// mkdirs() failing is only an error if the directory is still missing
					if ( !parentDirectoryOfDestinationFileObj.exists() ) {
						throw new IOException("Unable to create the parent directory: " + parentDirectoryOfDestinationFileObj.getAbsolutePath());
					}
				}
			} else if ( !parentDirectoryOfDestinationFileObj.isDirectory() ) {
				throw new IOException(parentDirectoryOfDestinationFileObj.getAbsolutePath() + " already exists but is not a directory!");
			}
			outputStream = new FileOutputStream(destinationFileObj);
			copyStream(inputStream, outputStream);
		} finally {
			flushOutputStream(outputStream);
			closeOutputStream(outputStream);
		}
	}
	
	/**
	 * Checks the data first, then the path and name; validation errors are rewrapped like write
	 * errors with the target path. The string is encoded with the platform default charset.
	 */
	public File writeString(String path, String filename, String stringDataToWrite) throws IOException {
		try {
			if ( stringDataToWrite == null ) {
				throw new IOException("Data can not be null");
			}
			if ( !bothNonNull(path, filename) ) {
				throw new IOException("Path and name can not be null!");
			}
			
			createDirectoryIfMissing(path);
			// take the data and write to disk
			File file = new File(path, filename);
	        FileOutputStream outputStream = new FileOutputStream(file);
	        try {
	        	outputStream.write(stringDataToWrite.getBytes());
	        } finally {
	        	outputStream.close();
	        }
	        return file;
		} catch ( IOException e ) {
			throw new IOException("Unable to write data to: " + path + "/" + filename, e);
		}
	}
	
	/**
	 * Only Serializable objects are written; null is rejected too, because instanceof is false for
	 * null.
	 */
	public File writeObject(String path, String filename, Object toWrite) throws IOException {
		try {
			if ( toWrite instanceof Serializable ) {
				if ( !bothNonNull(path, filename) ) {
					throw new IOException("Path and name can not be null!");
				}
				
				createDirectoryIfMissing(path);
				// take the data and write to disk
				File file = new File(path, filename);
		        ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file));
		        outputStream.writeObject(toWrite);
		        outputStream.close();
		        return file;
			} else {
				throw new IOException("Object does not implement Serializable");
			}
		} catch ( IOException e ) {
			throw new IOException("Unable to write serializable object to: " + path + "/" + filename, e);
		}
	}
}

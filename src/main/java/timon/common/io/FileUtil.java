/*
 * Static file helpers for copying, deleting, zipping, reading and writing, plus a Swing progress
 * dialog that runs copy or delete work on a worker thread. Copies, non-Windows deletes and zips
 * first flatten a file or folder tree with collectFiles into a map from slash-separated relative
 * path to File. They then walk that map, reporting each file to an optional FileOpListener through
 * onOpStart with a 1-based counter and the map size, and call onFinished once at the end. The show
 * methods wrap the caller's listener so that progress reaches the event dispatch thread through
 * SwingUtilities.invokeLater.
 */
package timon.common.io;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import timon.common.Log;
import timon.common.StringUtil;
import timon.common.SystemUtil;
import timon.common.collections.Tuple2;

/**
 * File utilities
 */
public class FileUtil 
{
	
	//#{ Copy operations -------------------------------------------------------

	public static File copyFolder(File src, File dstFolder) throws IOException 
	{
		// A null listener means no progress callbacks are made.
		return copyFolder(src, dstFolder, null);
	}

	/**
	 * Copies src file or directory to dstFolder
	 * 
	 * @param src 			Source file or directory
	 * @param dstFolder		Destination directory
	 * @param fol			File operations listener
	 * @return File pointing to the copied contents
	 */
	public static File copyFolder(File src, File dstFolder, FileOpListener fol) throws IOException 
	{
		if (!src.exists())
			throw new IOException("File doesn't exist: " + src.getAbsolutePath());

		Map<String, File> fileMap = new HashMap<String, File>();
		// Keeping the root folder makes its name the first path segment, so copying /a/docs into
		// /b puts /a/docs/x.txt at /b/docs/x.txt.
		collectFiles(fileMap, src, true);
		return copyFiles(fileMap, dstFolder, fol);
	}

	public static File copyFolderContents(File src, File dstFolder) throws IOException 
	{
		return copyFolderContents(src, dstFolder, null);
	}

	/**
	 * Copies the src folder contents to dstFolder
	 * 
	 * @param src 			Source file or directory
	 * @param dstFolder		Destination directory
	 * @param fol			File operations listener
	 * @return File pointing to the copied contents
	 */
	public static File copyFolderContents(File src, File dstFolder, FileOpListener fol) throws IOException 
	{
		if (!src.exists())
			throw new IOException("File doesn't exist: " + src.getAbsolutePath());

		Map<String, File> fileMap = new HashMap<String, File>();
		// Dropping the root folder sends /a/docs/x.txt to /b/x.txt; a plain-file src is still
		// keyed by its name.
		collectFiles(fileMap, src, false);
		return copyFiles(fileMap, dstFolder, fol);
	}


	/**
	 * Copies the contents of the specified map to dstFolder
	 * 
	 * @param fileMap	Map of source files
	 * @param dstFolder Destination folder
	 * @param fol		File operations listener
	 * @return File pointing to the copied contents
	 */
	public static File copyFiles(Map<String,File> fileMap, File dstFolder, FileOpListener fol) throws IOException 
	{
		int t = 0;
		for (Map.Entry<String, File> entry : fileMap.entrySet())
		{
			String relPath = entry.getKey(); 
    	    File f = entry.getValue();
    	    
    	    // Incremented before the callback, so the first file reports fileNum 1 of
    	    // fileMap.size().
    	    t++;
    	    if (fol != null)
    	    	fol.onOpStart(relPath, f, t, fileMap.size());

    	    File dst = new File(dstFolder.getAbsolutePath() + File.separator + relPath);
			// Nested relative paths such as "a/b/x.txt" need their intermediate folders created
			// before the file can be opened.
			dst.getParentFile().mkdirs();
			
			dst.createNewFile();

			try (FileInputStream fin = new FileInputStream(f);
					FileOutputStream fout = new FileOutputStream(dst))
			{
				FileChannel ic = fin.getChannel();
				FileChannel oc = fout.getChannel();
				// Both streams are closed by the try-with-resources even if the transfer throws,
				// which aborts the remaining files.
				ic.transferTo(0, ic.size(), oc);
			}
		}

		// The finishing count is the map size, which is 0 for an empty map.
		if (fol != null)
			fol.onFinished(fileMap.size());

		// The destination folder itself is returned, not the copied subfolder inside it.
		return dstFolder;
	}

	//#}-------------------------- Copy operations ---------------------------
		
	
	/**
	 * Copies srcFile to dst, or into dst if it is a non-empty directory
	 * 
	 * @param srcFile	File to be copied
	 * @param dst		Destination
	 * @return true	if successful, otherwise false	
	 */
	public static boolean copyFile(File srcFile, File dst) 
	{
		try
		{
			// Deleting first removes an existing file or empty directory, so only a non-empty
			// directory is still a directory below and receives the file inside it.
			dst.delete();

			if (dst.isDirectory())
			{
				dst.mkdirs();
				dst = new File(dst.getAbsolutePath() + "/" + srcFile.getName());
			}
			else
			{
				dst.getParentFile().mkdirs();
				dst.createNewFile();
			}

			// Create channels on the source and destination
			try (FileChannel ic = new FileInputStream(srcFile).getChannel();
					FileChannel oc = new FileOutputStream(dst).getChannel())
			{
				ic.transferTo(0, ic.size(), oc);
			}

			return true;

		}
		catch (IOException ioe)
		{
			// Only IOException is turned into a false result; it is logged first.
			Log.error(ioe);
		}

		return false;
	}
	
	public static void deleteFolder(File file)
	{
		deleteFolder(file, null);
	}
	
	/**
	 * Deletes a file or folder
	 * 
	 * @param file		File or directory to be deleted
	 * @param fol		File operations listener
	 */
	public static void deleteFolder(File file, FileOpListener fol)
	{
		//#{ Delete via rmdir on Windows
		if (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0)
		{						
			// On Windows the whole tree is removed by one rmdir command, so no per-file onOpStart
			// calls happen here.
			Runtime runtime = Runtime.getRuntime();
			
			try 
			{
				Process p = runtime.exec(new String[] { "cmd", "/C", 
						"rmdir /S /Q \"" + file.getAbsolutePath().replace('/', '\\') + "\""});
				// The process is handed to SystemUtil.waitFor before the listener is told the
				// operation has finished.
				SystemUtil.waitFor(p);
			} 
			catch (IOException e) 
			{
				Log.error(e);
			}		
			
			if (fol != null)
				fol.onFinished(0);
		}
		//#}
		else
		{		
			Map<String,File> fileMap = new HashMap<String,File>();
			collectFiles(fileMap, file, true);
			// The finish event is suppressed here so that onFinished fires once, after the folders
			// are pruned.
			deleteFiles(fileMap, fol, false);
			// Removes the folder skeleton left behind once every file is gone, including the root
			// if it ends up empty.
			deleteEmptyFolders(file);
			if (fol != null)
				fol.onFinished(fileMap.size());
		}
	}
	
	public static void deleteFiles(Map<String,File> fileMap, FileOpListener fol)
	{
		deleteFiles(fileMap, fol, true);
	}
	
	private static void deleteFiles(Map<String,File> fileMap, FileOpListener fol, boolean generateFinishEvent)
	{
		int t = 0;		
		for (Iterator<Map.Entry<String, File>> it = fileMap.entrySet().iterator(); 
			 it.hasNext(); )
		{
			Map.Entry<String, File> entry = it.next();
			String relPath = entry.getKey(); 
    	    File f = entry.getValue();
    	    
    	    t++;
    	    if (fol != null)
    	    	fol.onOpStart(relPath, f, t, fileMap.size());
    		
    	    // Pruning starts at the file's parent: it removes empty subfolders below it, and the
    	    // parent itself if it is now empty; folders higher up are left alone.
    	    f.delete();      	    
    	    deleteEmptyFolders(f.getParentFile());
		}
		
		// The public overload passes true; deleteFolder passes false and reports the finish
		// itself.
		if (generateFinishEvent && fol != null)
			fol.onFinished(fileMap.size());				
	}
	
	public static void collectFiles(Map<String,File> map, File file, boolean includeRootFolder)
	{
		if (!file.isDirectory())		
		{
			// A plain file is keyed by its bare name; an existing key is overwritten, so two
			// sources with the same relative path keep only the later one.
			map.put(file.getName(), file);
		}
		else
		{		
			if (!includeRootFolder)
			{		
				// Each child starts a fresh relative path, so docs/a/x.txt is keyed "a/x.txt".
				for (File f : file.listFiles())
				{
					collectFiles(map, f, "");
				}	
				
				return;
			}					
		
			// With the root kept, the same file is keyed "docs/a/x.txt".
			collectFiles(map, file, "");
		}
	}
	
	private static void collectFiles(Map<String,File> map, File file, String relPath)
	{
		String path;
		// An empty relPath marks the top level, so no leading slash is added.
		if (relPath.length() > 0)
			path = relPath + '/' + file.getName();
		else
			path = file.getName();
		
		// Directories contribute only the files beneath them, so empty folders get no map entry
		// and are not copied or zipped.
		if (file.isDirectory())
		{		
			for (File f : file.listFiles())
			{
				collectFiles(map, f, path);
			}
		}
		else
		{
			map.put(path, file);
		}
	}
	
	public static void showCopy(File f1, File f2, String formatString, FileOpListener fol) 
	{
		// A null destination would make show delete instead of copy, so it is rejected here.
		if (f2 == null)
		    throw new IllegalArgumentException("Can't copy to a null folder");
		    
		show(f1, f2, formatString, fol);
	}
	
	public static void showCopy(Map<String,File> fileMap, File f2, String formatString, FileOpListener fol) 
	{
		if (f2 == null)
		    throw new IllegalArgumentException("Can't copy to a null folder");
		    
		show(fileMap, f2, formatString, fol);
	}
	
	public static void showDelete(File f, String formatString, FileOpListener fol)
	{
		// The null destination is what selects deletion inside show.
		show(f, null, formatString, fol);
	}
	
	public static void showDelete(Map<String,File> fileMap, String formatString, FileOpListener fol)
	{
		show(fileMap, null, formatString, fol);
	}	
	
	/**
	 * Executes the specified FileOp
	 * 
	 * @param op 			FileOp to be executed
	 * @param formatString	Format string for progress message, which has the following arguments:
	 * 							1. Current file number
	 * 							2. Total number of files
	 * 							3. Current path/file							
	 * @param fol			FileOpListener, or null
	 */
	public static void show(FileOp op, String formatString, FileOpListener fol)
	{
		show(op, null, formatString, fol);
	}
	
	/**
	 * Deletes or copies a map or file with progress dialog
	 * 
	 * @param f1 			Map<String,File>, File or FileOp to be executed
	 * @param f2			Destination folder or null to delete
	 * @param formatString	Format string for progress message, which has the following arguments:
	 * 							1. Current file number
	 * 							2. Total number of files
	 * 							3. Current path/file							
	 * @param fol			FileOpListener, or null		
	 */
	private static void show(final Object f1, final File f2, final String formatString, 
									   final FileOpListener fol) 
	{
		final JLabel messageLabel = new JLabel("Initializing...");
		final JProgressBar progressBar = new JProgressBar();

		JPanel panel = new JPanel(new BorderLayout(5,5));		
		panel.setBorder(new EmptyBorder(10,10,10,10));
		panel.add(messageLabel, BorderLayout.CENTER);
		panel.add(progressBar, BorderLayout.SOUTH);
		
		final JDialog dialog = new JDialog();
		dialog.setResizable(false);
		// Closing is disabled so the dialog stays up until the worker disposes it.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.setAlwaysOnTop(true);
		
		panel.setPreferredSize(new Dimension(400, 60));
		
		dialog.add(panel);		
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		// JDialog is non-modal by default, so this call returns and the worker thread below gets
		// started.
		dialog.setVisible(true);		
	
		// Wraps the caller's listener: the progress bar and label are updated on the event thread
		// first, then the call is forwarded there.
		final FileOpListener progressListener = new FileOpListener()
		{
			public void onOpStart(final String relPath, final File file, 
								  final int fileNum, final int fileCount) 
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						progressBar.setMaximum(fileCount);
						progressBar.setValue(fileNum);
						
						// Only the first 32 characters of the path are shown; a 40-character path
						// is cut to 32.
						String shortPath = relPath.substring(0, Math.min(32, relPath.length()));
						// The arguments go in the order file number, total, path, so "%d/%d %s"
						// gives "3/10 docs/x.txt".
						messageLabel.setText(String.format(formatString, fileNum, fileCount, shortPath));
						if (fol != null)
							fol.onOpStart(relPath, file, fileNum, fileCount);
					}
				});				
			}

			public void onFinished(final int fileCount) 
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// The caller's listener receives its finish call on the event thread.
						if (fol != null)
							fol.onFinished(fileCount);
					}
				});
			}
		};

		Thread t = new Thread(new Runnable()
		{		
			@SuppressWarnings("unchecked")
			public void run()
			{
				try
				{			
				    // A File with a destination goes to copyFolder, which keeps the root folder. A
				    // File without one goes to deleteFolder, and a Map goes to copyFiles or
				    // deleteFiles. A FileOp runs with the destination ignored.
				    if (f1 instanceof File)
				    {
					    if (f2 != null)
							copyFolder((File)f1, f2, progressListener);
					    else
							deleteFolder((File)f1, progressListener);
				    }
				    else if (f1 instanceof Map)
				    {
					    if (f2 != null)
							copyFiles((Map<String,File>)f1, f2, progressListener);
					    else
							deleteFiles((Map<String,File>)f1, progressListener);
				    }
				    else if (f1 instanceof FileOp)
				    {
				    	((FileOp)f1).run(progressListener);
				    }
				    else
				    {
						// Any other type, or null, ends up in the catch below, which shows the
						// error and still closes the dialog.
						throw new IllegalArgumentException("Invalid argument type: " + 
								(f1 != null ? f1.getClass().getName() : null));
				    }
				}
				catch (Exception e) {
					
					Log.showError(e);
				}
				
				// invokeLater runs tasks in order, so the dialog is disposed only after every
				// progress update already queued by the worker.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						dialog.dispose();
					}
				});
			}
		});
		
		t.start();
	}

	/**
	 *
	 * @param file
	 * @return Total number of files inside the folder and total folder size
	 */
	public static Tuple2<Integer,Long> calculateFolderSize(File file) 
	{
		// x counts files and y sums their bytes; a directory adds nothing itself, so an empty
		// folder gives (0, 0).
		Tuple2<Integer,Long> tuple = new Tuple2<Integer,Long>();
		tuple.x = 0;
		tuple.y = 0l;
		
		if (file.isDirectory())
		{
		    for (File f : file.listFiles())
		    {
			    // A folder holding files of 100 and 50 bytes yields (2, 150).
			    Tuple2<Integer,Long> t = calculateFolderSize(f);
			    
			    tuple.x += t.x;
			    tuple.y += t.y;
		    }
		    
		    return tuple;
		}
		
		tuple.x = 1;
		tuple.y = file.length();
		return tuple;
	}
	
	public static String toSizeString(long filesize)
	{
		String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
					
	    long remainder = filesize;
	    int index = 0;
		
	    // Each shift divides by 1024 and moves one unit up, stopping at TB.
	    while (remainder >= 1024 && index < (units.length - 1))
	    {
	    	remainder = remainder >> 10;
	    	index++;
	    }
	    
	    // The bytes dropped by the shifts, divided by 1024^index, give the fraction: 1536 gives
	    // remainder 1, index 1, fraction 512/1024 = 0.5, printed "1.50KB".
	    double fraq = ((double)filesize - (remainder << (10 * index))) 
	    				/ Math.pow(1024, index);
	    // Values past TB keep growing in TB, so 2^50 prints as "1024.00TB"; the decimal separator
	    // follows the default locale.
	    return String.format("%.2f%s", remainder + fraq, units[index]);
	}
	
	public static void deleteEmptyFolders(File folder)
	{
		if (folder.isDirectory()) 
		{
		    for (File f : folder.listFiles())
		    {
		        // Children are pruned first, so a chain a/b/c of empty folders is removed from c
		        // upward; any folder holding a file stays.
		        if (f.isDirectory())
		            deleteEmptyFolders(f);
		    }
		 	    
		    boolean empty = folder.list().length == 0;
		    if (empty)
		    	folder.delete();
		}
	}
	
	public static String read(String filename) throws IOException
	{
		return read(new File(filename));
	}
	
	public static String read(File file) throws IOException
	{
		FileInputStream fin = new FileInputStream(file);
		
		String result = null;
		
		try
		{
			result = read(fin);
			fin.close();
		}
		finally
		{
			fin.close();
		}
		
		return result;
	}
	
	public static String read(InputStream in) throws IOException
	{
	    StringBuilder sb = new StringBuilder();
	    
	    // Decoded as UTF-8, and every line gets '\n', so "a\r\nb" becomes "a\nb\n"; an empty
	    // stream gives "".
	    BufferedReader bufferedIn = 
	    		new BufferedReader(new InputStreamReader(in, "UTF-8"));
	    
	    String line;
	    while ((line = bufferedIn.readLine()) != null)
	    {
	    	sb.append(line);
	    	sb.append('\n');
	    }
	    
	    // The caller's stream is closed here as well.
	    bufferedIn.close();
	    return sb.toString();
	}	
	
	public static byte[] readBytes(File file) throws IOException
	{
		// Sized from the file length, and readFully throws EOFException if fewer bytes can be
		// read.
		byte[] result = new byte[(int)file.length()];
		try (FileInputStream fin = new FileInputStream(file))
		{
			new DataInputStream(fin).readFully(result);
		}
		
		return result;
	}
	
	public static byte[] readFully(InputStream in) throws IOException
	{
		byte[] buffer = new byte[1024];
		int offset = 0;
		int read;

		while (true)
		{
			// The buffer doubles whenever it is full: a 1500-byte stream fills 1024 bytes, grows
			// to 2048, reads the last 476, and returns exactly 1500 bytes.
			if (buffer.length == offset)
			{
				byte[] temp = buffer;
				buffer = new byte[temp.length * 2];
				System.arraycopy(temp, 0, buffer, 0, offset);
			}

			read = in.read(buffer, offset, buffer.length - offset);
			if (read == -1)
			{				
				byte[] result = new byte[offset];
				System.arraycopy(buffer, 0, result, 0, offset);
				return result;
			}

			offset += read;
		}
	}
		
	public static int readFromStream(byte[] out, InputStream in) throws IOException
	{
		int offset = 0;
		
		// Stop once the buffer is full, a zero-length read would never return -1
		while (offset < out.length)
		{			
			int read = in.read(out, offset, out.length - offset);
			if (read < 0)
				break;
			
			offset += read;
		}
		
		// The count equals out.length unless the stream ended first, and is 0 for an empty array.
		return offset;
	}

	public static void write(String filename, String content) throws IOException 
	{
		write(new File(filename), content);
	}	
	
	public static void write(File file, String content) throws IOException 
	{
		// Text is always encoded as UTF-8, matching read.
		write(file, content.getBytes("UTF-8"));
	}	

	public static void write(File file, byte[] bytes) throws IOException 
	{
		ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
		write(file, bin);
		bin.close();
	}
	
	public static void write(String filename, InputStream in) throws IOException 
	{
		write(new File(filename), in);
	}

	public static void write(File file, InputStream in) throws IOException 
	{
		// A bare relative name has no parent, so no folders are made for it.
		if (!file.exists())
		{
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
		}

		// An existing file is truncated and overwritten.
		try (FileOutputStream fout = new FileOutputStream(file))
		{
			write(fout, in);
		}
	}

	/**
	 * Copies in 16 KB chunks until read returns -1, then flushes; neither stream is closed here.
	 */
	public static void write(OutputStream out, InputStream in) throws IOException 
	{
		int bufferL = 16384;
		byte[] buffer = new byte[bufferL];
		int read;

		while ((read = in.read(buffer, 0, bufferL)) >= 0) 
		{
			out.write(buffer, 0, read);
		}

		out.flush();
	}
	
	public static String getExtension(String path)
	{
		int index = path.lastIndexOf('.');
		// A leading dot is not treated as an extension separator, so ".profile" gives "" and
		// "a.b.txt" gives "txt".
		if (index > 0 && index < path.length())
			return path.substring(index+1, path.length());
		
		return "";
	}
	
	public static String stripExtension(String path)
	{
		int index = path.lastIndexOf('.');
		// "a.b.txt" becomes "a.b"; ".profile" and names without a dot come back unchanged.
		if (index > 0 && index < path.length())
			return path.substring(0, index);
		
		return path;
	}

	public static boolean isValidFilename(String filename)
	{
		// Blank or whitespace-only names are rejected.
		if (filename.trim().length() == 0)
			return false;
		
		final char[] illegalChars = "?[]/\\=+<>:;\",*|".toCharArray();
	    
	    // Each value from StringUtil.toUnicodeArray is checked against every listed character.
	    int[] string = StringUtil.toUnicodeArray(filename);
	    for (int n = 0; n < string.length; n++)
	    {
	        for (int x = 0; x < illegalChars.length; x++)
	        {
	            if (string[n] == illegalChars[x])
	                return false;
	        }
	    }
	    
	    return true;
	}
	
	public static boolean isValidFATFilename(String filename)
	{
		if (!isValidFilename(filename))
			return false;
		
	    int[] string = StringUtil.toUnicodeArray(filename);
	    for (int n = 0; n < string.length; n++)
	    {
	        // On top of the general check, any value above 255 fails, so 'é' (233) passes and 'Ā'
	        // (256) does not.
	        if (string[n] > 255)
	            return false;
	    }
	    
	    return true;
	}


	public static void zip(File folder, File zipFile, FileOpListener fol) throws IOException 
	{
		zip(new File[] { folder }, zipFile, fol);
	}

	/**
	 * Creates an uncompressed zip file from a folder or files
	 * 
	 * @param folders	Files or folders to be zipped
	 * @param zipFile	Target zip file
	 * @param fol		File operations listener or null
	 * @throws IOException 
	 */
	
	public static void zip(File[] folders, File zipFile, FileOpListener fol) throws IOException 
	{
		// Every source keeps its own name as the first segment; missing sources are skipped, and a
		// later source with the same relative path overwrites an earlier one.
		Map<String,File> files = new Hashtable<String,File>();
		for (File folder : folders)
		{
			if (folder.exists())
				collectFiles(files, folder, true);
		}

		// With nothing to add, no zip file is created and the listener gets no calls at all.
		if (files.size() == 0)
			return;

		try (ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(zipFile)))
		{
			// STORED entries need size, compressed size and CRC set before putNextEntry, which
			// addToZip provides.
			zout.setMethod(ZipOutputStream.STORED);

			int t = 1;
			for (Map.Entry<String, File> entry : files.entrySet())
			{
				if (fol != null)
					fol.onOpStart(entry.getKey(), entry.getValue(), t, files.size());

				addToZip(zout, entry.getKey(), entry.getValue());
				t++;
			}

			zout.flush();
		}

		if (fol != null)
			fol.onFinished(files.size());
	}

	protected static void addToZip(ZipOutputStream zout, String prefix, File file) throws IOException 
	{
		// The whole file is read into memory so that its CRC and size are known before the entry
		// is written.
		byte[] buffer = readBytes(file);

		// The entry name is the slash-separated relative path from collectFiles.
		ZipEntry entry = new ZipEntry(prefix);
		entry.setSize(buffer.length);
		entry.setCompressedSize(buffer.length);

		CRC32 crc = new CRC32();
		crc.update(buffer);
		entry.setCrc(crc.getValue());

		zout.putNextEntry(entry);
		zout.write(buffer);
		zout.flush();
		zout.closeEntry();
	}	
	
	public static byte[] unzip(byte[] data) throws IOException
	{
		// InflaterInputStream reads zlib-wrapped deflate data, not a zip archive.
		InflaterInputStream zin = new InflaterInputStream(new ByteArrayInputStream(data));
		
		try
		{
			return readFully(zin);
		}
		finally
		{
			// Closes the inflater stream whether or not decompression succeeds.
			zin.close();
		}
	}
}

package net.ixdara.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Unzip {
   
    private Vector extractedFiles, createdDirs;
    String zipFile, destDir;
    long maxSize=0, currSize=0;
    ZipInputStream chunkzis=null;

    public static void main(String args[])  {
	Unzip unz=new Unzip(args[0],args[1]);
	int res=0;
	int k=3;
	while ((res=unz.chunkuncompress(false,true,true))!=-1)
	    {
		// Prints a dot each time the returned percentage passes another 3 points.
		if (res>=k) {
		    System.out.print(".");
		    k+=3;
		}
	    }
    }

    public Vector getExtractedFilesList()
    {
	return extractedFiles;
    }

    public Vector getCreatedDirsList()
    {
	return createdDirs;
    }

    public Unzip(String zipFile, String destination) {
	this.zipFile=zipFile;
	extractedFiles=new Vector();
	createdDirs=new Vector();
	destDir=destination;
	// Reads the whole archive once to total the entry sizes into maxSize. Extraction then reopens
	// the archive.
	getStats2();
	startChunking();
    } 

    public long getMax() {return maxSize;}

    private void getStats() {
	ZipEntry e=null;
	try {
	    ZipFile zipf=new ZipFile(zipFile);
	    for (Enumeration enn=zipf.entries(); enn.hasMoreElements(); ) {
		e=(ZipEntry)enn.nextElement();
		maxSize+=e.getSize();
	    }
	    zipf.close();
	} catch (IOException ioe) {
	    Ut.error("Error reading zip file '"+zipFile+"':"+ioe);
	    System.exit(0);
	}
    }

    private void getStats2() {
	ZipInputStream zis=getZIS();
	ZipEntry e=null;
	try {
	    // closeEntry reads the entry through, so a size written after the data is known too
	    for (; (e=zis.getNextEntry())!=null;
		 maxSize+=e.getSize()) zis.closeEntry();
	    zis.close();
	} catch (ZipException ze) { 
	    Ut.error("Error reading Zip file '"+zipFile+"':"+(ze));
	    System.exit(0);
	} catch (IOException ioe) {
	    Ut.error("Error reading zip file '"+zipFile+"':"+(ioe));
	    System.exit(0);
	}
    }

    /**
     * Resets only the byte counter. The chunkzis stream is kept, so chunking continues from its
     * current entry.
     */
    public void startChunking() {currSize=0;}

    public void uncompress(ZipEntry zef, boolean verbose) {
	ZipInputStream zis=getZIS();
	ZipEntry zent=null;
	try {
	    for (;(zent=zis.getNextEntry())!=null;) {
		// With a null zef, nothing is extracted and the archive is scanned to its end.
		if (zef!=null && zent.getName().equals(zef.getName())) {
		    // readEntry reads to the entry's end, so a size not given before the data is no bar
		    byte []b=readEntry(zis);
		    writeUncompressedFile(zent,b,verbose);
		    return;
		}
	    }
	} catch (IOException ioe) {
	    Ut.error(" decompressing "+zent+":"+ioe);
	} finally {
	    try { zis.close(); } catch (IOException ioe) {}
	}
    }


    /*! Uncompress every file of the zip into destDir
     */
    public void uncompress(boolean verbose) {
	ZipInputStream zis=null;
	try {
	    zis=getZIS();
	    ZipEntry zent=null;
	    for (;(zent=zis.getNextEntry())!=null;) {
		if (zent.isDirectory()) continue;
		
		byte []b=readEntry(zis);
		writeUncompressedFile(zent,b,verbose);
	    }
	} catch (NullPointerException npe) { Ut.error("zip: done.");
	} catch (FileNotFoundException fnfe) { fnfe.printStackTrace();
	} catch (IOException ioe) { ioe.printStackTrace();
	} finally {
	    try { if (zis!=null) zis.close(); } catch (IOException ioe) {}
	}
    }
    
    private ZipInputStream getZIS() {
	InputStream r=ResourceMgr.openResource(zipFile);
	ZipInputStream zis = new ZipInputStream(r);
	return zis;
    }

    static byte[] readEntry(InputStream in) throws IOException {
	ByteArrayOutputStream bos=new ByteArrayOutputStream();
	byte []chunk=new byte[8192];
	int n;
	while ((n=in.read(chunk))!=-1)
	    bos.write(chunk,0,n);
	return bos.toByteArray();
    }

    /**
     * @return Number of bytes read (depending on the accumulate flag returns the acc or the "powered" quantity)
     * or -1 to signal that the archive is ended
     */
    public int chunkuncompress(boolean verbose, boolean accumulate, boolean percentage) {
	try {
	    // The stream is opened on the first call and kept, so each call advances exactly one
	    // entry.
	    if (chunkzis==null) chunkzis=getZIS();
	    ZipEntry zent=null;
	    if ((zent=chunkzis.getNextEntry())!=null) {
		if (zent.isDirectory()) {
		    // A directory writes nothing, but the running total is still returned so the caller's
		    // loop goes on. Without accumulate it returns 0.
		    if (accumulate) return (percentage?((int)((float)100*(float)currSize/maxSize)):((int)currSize));
		    else return 0;
		}
		    
	    // readEntry reads to the entry's end, so a size not given before the data is no bar
	    byte []b=readEntry(chunkzis);
	    // Counts the bytes actually read, not the header size.
	    int size=b.length;
	    writeUncompressedFile(zent,b,verbose);
	    if (accumulate) {
		currSize+=size;
		// Float math keeps fractions before the int cast: 512 of 2048 gives 25. With maxSize 0 the
		// result is 0 for NaN, or Integer.MAX_VALUE for Infinity.
		return (percentage?((int)((float)100*(float)currSize/maxSize)):((int)currSize));
	    } else {
		return (percentage?((int)((float)100*(float)size/maxSize)):size);
	    }
	}
	} catch (NullPointerException npe) { Ut.error("zip:done.");
	} catch (FileNotFoundException fnfe) { fnfe.printStackTrace();
	} catch (IOException ioe) { ioe.printStackTrace();
	}
	// -1 both at the end of the archive and after any caught error, so the caller's loop stops
	// either way; the kept stream is closed then.
	try { if (chunkzis!=null) chunkzis.close(); } catch (IOException ioe) {}
	return -1;
    }
    

    /*! Write uncompressed file to disk 
     */
    private void writeUncompressedFile(ZipEntry zent ,  byte []buf, boolean verbose) {
	if (zent.isDirectory())
	    return;
	File dir=new File(destDir),
	    outFile=new File(dir.getAbsolutePath()
				   +File.separator+zent.getName());
	// refuse entries that would end up outside the destination directory
	try {
	    // The appended separator keeps a sibling such as "dest2" from passing as being inside
	    // "dest".
	    if (!outFile.getCanonicalPath().startsWith(dir.getCanonicalPath()+File.separator)) {
		Ut.error("Error: entry outside destination directory "+zent.getName());
		return;
	    }
	} catch (IOException ioe) {Ut.error("Error uncompressing/writing to file "+outFile+":"+ioe); return;}
	File parentDir=outFile.getParentFile();
	if (!parentDir.exists())
	    {
		// Every missing directory is recorded, outermost first, before mkdirs, so each is listed
		// even if creation fails and cleanup can remove them all.
		int at=createdDirs.size();
		for (File d=parentDir; d!=null && !d.exists(); d=d.getParentFile())
		    createdDirs.insertElementAt(d,at);
		if (!parentDir.mkdirs()) {
		    Ut.error("Error: impossible to create directory(ies)"+parentDir);
		    return;
		}
	    }
	try {
	    if (Ut.writeBinFile(outFile.getCanonicalPath(), buf, true)) {
		// Only files written successfully are listed.
		extractedFiles.add(outFile);
		if (verbose)
		    Ut.infoln(zent.getName()+"> "+outFile.getCanonicalPath());
	    } else
		Ut.error("Error uncompressing/writing to file "+outFile);
	} catch (IOException ioe) {Ut.error("Error uncompressing/writing to file "+outFile+":"+ioe);}
    }
}

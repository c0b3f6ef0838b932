/*
 * Loads classes from the bytes of a jar opened through ResourceMgr and can run a class's main
 * method. findClass turns a dotted name into an entry path, getClassFromJar scans the jar stream
 * for that entry and reads it whole, and defineClass builds the class from those bytes.
 * getMainClassName reads the manifest's Main-Class, which a caller can pass to invokeClass;
 * invokeClass loads it through loadClass, which reaches findClass here.
 */
package net.ixdara.util;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

class JarClassLoader extends ClassLoader {

    private String jarFile; //Jar file name

    /**
     * Filled by initSizes, keyed by entry name; each size is cast to int, and an unknown size is
     * stored as -1.
     */
    private Hashtable htSizes =new Hashtable(); //Contains uncompressed entry sizes

    public JarClassLoader(String jarFile) {
	this.jarFile = jarFile;
    }

    
    //Returns the name of the class that declares the MAIN method, or NULL
    public String getMainClassName() throws IOException {
        // Opens the path directly as a JarFile, not through ResourceMgr as getJIS does.
        JarFile jf = new JarFile(jarFile);
        Manifest m = jf.getManifest();
        jf.close();
        if (m != null) {
            return (m.getMainAttributes()).getValue(Attributes.Name.MAIN_CLASS);
        }

        return null;
    }

    /* method invokeClass
     * - given a class name, and a string array, invoke class's MAIN
     */

    public void invokeClass(String name, String[] args) 
	throws InvocationTargetException, NoSuchMethodException, 
	       ClassNotFoundException {
	Class c = loadClass(name);
	// getMethod finds only public methods; the parameter type String[] is taken from the class of
	// args.
	Method m = c.getMethod("main", new Class[] {args.getClass()});
	m.setAccessible(true);
	int mod = m.getModifiers();
	// A public method named main can still be non-static or return a value; either case is
	// reported as not found.
	if (m.getReturnType() != void.class || !Modifier.isStatic(mod) || !Modifier.isPublic(mod)) {
	    throw new NoSuchMethodException("main");
	}
	try {
	    m.invoke(null, new Object[] { args });
	} catch (IllegalAccessException e) 
        {
	    // this shouldn't happen, but if it does then it's ignorable
	}
    }


    /* method findClass
     * - override ClassLoader findClass method
     * PRE: class - ClassName
     */

    protected Class findClass(String className) 
	throws ClassNotFoundException {
	byte classData[];
	Class cl = null;

	// For example, "a.b.C" becomes the entry name "a/b/C.class".
	String fileStub = className.replace('.', '/');
	String classFilename = fileStub + ".class";
	Ut.infoln("findClass1 :"+className);
	classData = getClassFromJar(classFilename);
	if (classData == null) throw new ClassNotFoundException(className);

	try {
	    // A malformed class is logged and null is returned instead of throwing.
	    cl = defineClass(className, classData, 0, classData.length);
	} catch (ClassFormatError cfe) { 
	    Ut.error("'"+className+"':"+cfe);
	    return null;
	}
	return cl;
    }
    
    private void initSizes() {
	try {
	    JarFile jf = new JarFile(jarFile);
	    ZipEntry entry;
	    for (Enumeration entries = jf.entries(); entries.hasMoreElements();) {
		entry = (JarEntry) entries.nextElement();
		htSizes.put(entry.getName(),
			    new Integer((int) entry.getSize()));
	    }
	    jf.close();
	} catch (IOException ioe) { 
	    Ut.error("Error reading sizes in '"+jarFile+"':"+ioe);
	} 
    }

    public byte[] getClassFromJar(String classFilename) {
	ZipEntry e;
	byte b[];

	initSizes();

	JarInputStream jis = null;
	try {
	    // If opening fails, getJIS returns null and the next call throws NullPointerException,
	    // which the catch below logs.
	    jis = getJIS(jarFile);
	    e=null;
	    // Stops at the first non-directory entry whose name matches exactly.
	    for (; (e = jis.getNextJarEntry()) != null;) {
		if (e.isDirectory()) continue;
		if (e.getName().equals(classFilename)) {
		    b = readEntry(jis);
		    return b;
		}
	    }
	} catch (NullPointerException npe) { 
	    Ut.error("'"+jarFile+"':(done)"+npe);
	} catch (FileNotFoundException fnfe) { 
	    Ut.error("'"+jarFile+"':"+fnfe);
	}catch (IOException ioe) { 
	    Ut.error("'"+jarFile+"':"+ioe);
	} finally {
	    try { if (jis != null) jis.close(); } catch (IOException ioe) {}
	}

	// findClass turns this into a ClassNotFoundException
	return null;
    }
    
    private JarInputStream getJIS(String filename) {
	try {
	    InputStream r=ResourceMgr.openResource(filename);
	    JarInputStream jis = new JarInputStream(r);
	    return jis;
	} catch (java.io.IOException ioe) { Ut.error("IOE..."+ioe);}
	return null;
    }

    private static byte[] readEntry(InputStream in) throws IOException {
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	byte chunk[] = new byte[8192];
	int n;
	// JarInputStream returns -1 at the end of the current entry, so only that entry's bytes are
	// collected.
	while ((n = in.read(chunk)) != -1)
	    bos.write(chunk, 0, n);
	return bos.toByteArray();
    }

    /**
     * This method simply emulates the work of RM.openResource
     * A better solution could be to give param. uncompressed OR
     * build a RM.openResourceFromJar()
     */
    private InputStream openResource(String filename) {
	InputStream is;
	try {
	    is = ResourceMgr.class.getResourceAsStream("/" + filename);
	    // Called so that a null stream from getResourceAsStream throws NullPointerException, which
	    // ends the process with status 1.
	    is.available();
	    return is;
	} catch (java.io.IOException ioe) {
	    Ut.error("RM2: file not found:" + filename);
	    System.exit(1);
	} catch (NullPointerException npe) {
	    Ut.error(("RM2: file not found!" + filename));
	    System.exit(1);
	}
	return null;
    }
}

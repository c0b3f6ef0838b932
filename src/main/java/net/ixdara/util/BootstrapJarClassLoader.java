package net.ixdara.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

/**
 * Loads classes from the jar named by jarFile, found as a resource next to
 * net.ixdara.util.Installer. When that resource is itself inside another jar, jarFile is switched
 * to the outer jar's path and the inner jar is held in memory. Otherwise classes are read from
 * jarFile on each request.
 */
public class BootstrapJarClassLoader extends ClassLoader {
    public BootstrapJarClassLoader(String jarFile) {
        this.jarFile = jarFile;
        try {
            URL url = Installer.class.getResource('/' + jarFile);
            URLConnection conn = url.openConnection();

            if (conn instanceof JarURLConnection) {
                this.executingFromJar = true;
                JarURLConnection jarConn = (JarURLConnection) conn;
                jarJarFile = this.jarFile;
                // From here on, jarFile holds the outer jar's path and jarJarFile the inner
                // entry's name. readJarInJar needs both.
                // The URL's path is percent-encoded; the URI gives the file's real path.
                this.jarFile = new File(URI.create(jarConn.getJarFileURL().toString())).getPath();
                // Sizes must be known before readJarInJar, because readBytesFromTopJar falls back
                // on htSizes when a stream entry reports size -1.
                this.initTopJarSizes();
                this.readJarInJar();
            } else {
                this.executingFromJar = false;
                this.initTopJarSizes();
            }
        } catch (IOException ioe) {
            System.err.println("Error getting file from file" + this.jarFile + ":" + ioe);
            // After an I/O failure jarFile is left empty.
            this.jarFile = "";
        } // catch
    } // Constructor

    // returns the inner jar's name when executing a jar in a jar,
    // else the top jar
    public String getActualJarName() {
        if (this.executingFromJar)
            return this.jarJarFile;
        else
            return this.jarFile;
    }

    /**
     * Copies the inner jar to the temp directory only so JarFile can supply entry sizes and the
     * manifest, then deletes it. Entry contents are taken from the in-memory bytes and stored in
     * metaJarContent, keyed by entry name.
     */
    private void readJarInJar() {
        try {
            // reconstruct jar file and put in temp directory
            byte[] jarBytes = this.readBytesFromTopJar(this.jarJarFile);

            String tmpDir = System.getProperty("java.io.tmpdir");
            File jarInJarFile = new File(tmpDir, this.jarJarFile);
            FileOutputStream fout = new FileOutputStream(jarInJarFile.getCanonicalPath());
            try {
                for (int i = 0; i < jarBytes.length; i++) {
                    fout.write(jarBytes[i]);
                } // for
            } catch (IOException ioe) {
                // a half-written copy is closed and removed
                fout.close();
                jarInJarFile.delete();
                throw ioe;
            } // catch

            fout.close();
            fout = null;

            // read in sizes
            Hashtable sizes = new Hashtable();

            // JarFile takes sizes from the central directory. A JarInputStream entry may report -1
            // when its size is written after the data, so these sizes serve as the fallback.
            JarFile jf = new JarFile(jarInJarFile);
            try {
                Enumeration e = jf.entries();

                while (e.hasMoreElements()) {
                    JarEntry ze = (JarEntry) e.nextElement();
                    sizes.put(ze.getName(), new Integer((int) ze.getSize()));
                } // while
                this.metaManifest = jf.getManifest();
            } catch (IOException ioe) {
                System.err.println("Error reading sizes in '" + fout + "':" + ioe);
                // without the sizes and the manifest the inner jar cannot be read
                throw ioe;
            } // catch
            finally {
                jf.close();
                jarInJarFile.delete();
            } // finally

            // read jar in jar
            ByteArrayInputStream bais = new ByteArrayInputStream(jarBytes);
            JarInputStream jis = new JarInputStream(bais);
            JarEntry je = null;

            while ((je = jis.getNextJarEntry()) != null) {
                if (je.isDirectory())
                    continue;

                int size = (int) je.getSize();

                // -1 means the stream header gave no size, so the central-directory size recorded
                // above is used.
                if (size == -1)
                    size = ((Integer) sizes.get(je.getName())).intValue();

                byte[] data = new byte[size];
                int chunk = 0;
                int totalRead = 0;

                // read may return fewer bytes than asked for, so the loop runs until size bytes
                // are in or the stream ends. An early end leaves the rest of data as zeros.
                while ((size - totalRead) > 0) {
                    chunk = jis.read(data, totalRead, size - totalRead);

                    if (chunk == -1)
                        break;

                    totalRead += chunk;
                } // while
                // Keys use '/' separators, matching the entry name built in findClass.
                this.metaJarContent.put(je.getName(), data);
            } // while

            jis.close();
        } // try
        catch (FileNotFoundException fnfe) {
            System.err.println("ERROR:" + fnfe);
        } // catch
        catch (IOException ioe) {
            System.err.println("ERROR:" + ioe);
        } // catch
    } // readJarInJar

    /**
     * Returns the Main-Class of the inner jar's manifest when nested, else of jarFile's. Returns
     * null when there is no manifest or attribute, or on an I/O error.
     */
    public String getMainClassName() {
        try {
            if (this.executingFromJar) {
                if (this.metaManifest == null)
                    return null;
                else
                    return this.metaManifest.getMainAttributes().getValue(
                            Attributes.Name.MAIN_CLASS);
            } else {
                JarFile jf = new JarFile(this.jarFile);
                Manifest mf = jf.getManifest();
                jf.close();
                if (mf == null)
                    return null;
                else
                    return mf.getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);
            }
        } // try
        catch (IOException ioe) {
            System.err.println("IOE getting main class " + ioe);

            return null;
        } // catch
    } // getMainClassName

    /**
     * Runs public static void main(String[]) of a class loaded through this loader. A main with
     * another signature or modifiers is reported as NoSuchMethodException("main"). Exceptions
     * thrown by main arrive wrapped in InvocationTargetException.
     */
    public void invokeClass(String name, String[] args)
            throws InvocationTargetException, NoSuchMethodException, ClassNotFoundException {
        Class clazz = loadClass(name);
        // args.getClass() is String[].class here, and args must not be null.
        Method method = clazz.getMethod("main", new Class[] { args.getClass() });
        // Security stuff, so we can call methods in a class that we set
        method.setAccessible(true);

        int mods = method.getModifiers();

        if ((method.getReturnType() != void.class) || !Modifier.isStatic(mods)
                || !Modifier.isPublic(mods)) {
            throw new NoSuchMethodException("main");
        }

        try {
            method.invoke(null, new Object[] { args });
        } // try
        catch (IllegalAccessException e) {
        } // catch
    } // invokeClass

    @Override // ClassLoader
    protected Class findClass(String className) throws ClassNotFoundException {
        // For example "a.b.C" becomes "a/b/C.class".
        String entryName = className.replace('.', '/') + ".class";
        byte[] classBytes = null;
        if (this.executingFromJar) {
            classBytes = (byte[]) this.metaJarContent.get(entryName);
        } // if
        else {
            classBytes = this.readBytesFromTopJar(entryName);
        } // else

        if (classBytes == null) {
            System.err.println("Class '" + className + "' not found.");

            throw new ClassNotFoundException(className);
        } // if

        try {
            return defineClass(className, classBytes, 0, classBytes.length);
        } // try
        catch (ClassFormatError cfe) {
            System.err.println("'" + className + "':" + cfe);

            return null;
        } // catch
    } // findClass

    /**
     * Records each entry's central-directory size, which readBytesFromTopJar uses when a stream
     * entry reports -1.
     */
    private void initTopJarSizes() {
        JarFile zipFile;
        try {
            zipFile = new JarFile(this.jarFile);
            Enumeration e = zipFile.entries();

            while (e.hasMoreElements()) {
                JarEntry ze = (JarEntry) e.nextElement();
                this.htSizes.put(ze.getName(), new Integer((int) ze.getSize()));
            } // while
            zipFile.close();
        } catch (IOException ioe) {
            System.err.println("TOP Error reading sizes in '" + this.jarFile + "':" + ioe);
        } // catch
    } // initTopJarSizes

    /**
     * Scans the top jar from its start on every call and returns the entry's bytes, or null when
     * it is absent or unreadable.
     */
    public byte[] readBytesFromTopJar(String entryName) {
        try {
            JarInputStream zis = getTopJIS();
            JarEntry ze = null;

            while ((ze = zis.getNextJarEntry()) != null) {
                if (ze.isDirectory())
                    continue;

                int size = (int) ze.getSize();

                // The size is looked up before the name test. A NullPointerException from a null
                // stream or an unrecorded size is caught below and gives null.
                if (size == -1)
                    size = ((Integer) this.htSizes.get(ze.getName())).intValue();

                if (ze.getName().equals(entryName)) {
                    byte[] data = new byte[size];
                    int chunk = 0;
                    int totalRead = 0;

                    while ((size - totalRead) > 0) {
                        chunk = zis.read(data, totalRead, size - totalRead);

                        if (chunk == -1)
                            break;

                        totalRead += chunk;
                    } // while in order to read complete class

                    zis.close();

                    return data;
                } // if desired entry found
            } // while there are more entries

            zis.close();
        } // try
        catch (NullPointerException e) {
            System.err.println("'" + this.jarFile + "':(done)" + e);
        } // catch
        catch (FileNotFoundException e) {
            System.err.println("'" + this.jarFile + "':" + e);
        } // catch
        catch (IOException e) {
            System.err.println("'" + this.jarFile + "':" + e);
        } // catch

        return null;
    } // readBytesFromTopJar

    /**
     * First reads jarFile as a filesystem path, opening a JarFile only to check that it parses. On
     * failure the same name is tried as a classpath resource.
     */
    private JarInputStream getTopJIS() {
        try {
            JarFile jf = new JarFile(this.jarFile);

            if (jf != null) {
                jf.close();
                return new JarInputStream(new FileInputStream(this.jarFile));
            }
        } // try
        catch (Exception e) {
            System.err.println("ERROR:" + e);
        } // catch
        try {
            InputStream stream = openResource(this.jarFile);

            return new JarInputStream(stream);
        } // try
        catch (IOException ioe) {
            System.err.println("IOE:" + ioe);

            return null;
        } // catch
    } // getTopJIS

    private InputStream openResource(String filename) {
        try {
            // beware, jar descriptors may be different!!
            InputStream stream = Installer.class.getResourceAsStream('/' + filename);
            // available() turns a resource that was not found (null stream) into a
            // NullPointerException, which leads to the exit below.
            stream.available();

            return stream;
        } // try
        catch (IOException e) {
            System.err.println("RM2: file not found:" + filename);
            System.exit(1);
        } // catch
        catch (NullPointerException npe) {
            System.err.println("RM2: file not found!" + filename);

            npe.printStackTrace();
            System.exit(1);
        } // catch

        return null;
    } // openResource

    private boolean executingFromJar = false;
    private String jarFile; // actual top jar (installer only)
    private String jarJarFile; // if executing the jar in a jar, then it is its
    // name
    private Hashtable htSizes = new Hashtable(); // top jar metadata
    /**
     * Inner jar entry name to bytes. Filled only when executingFromJar.
     */
    private Hashtable metaJarContent = new Hashtable();
    private Manifest metaManifest = null;
}

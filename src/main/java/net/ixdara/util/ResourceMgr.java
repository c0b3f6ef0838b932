/*
 * Loads classpath resources for the program: images, text files and raw streams. retrieveImageIcon
 * first tries an ordinary classpath URL and, when that fails, falls back to a MetaJarResources
 * built from the jar name that BootstrapJarClassLoader reports. retrieveFile reads through
 * openResource, which tries an absolute resource name, then a package-relative one, then a file
 * path. openResource exits the process when none of these opens.
 */
package net.ixdara.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.swing.ImageIcon;

public class ResourceMgr {
    public static ImageIcon retrieveImageIcon(String name) {
        try {
            ImageIcon icon = new ImageIcon(ResourceMgr.class.getResource('/' + name));
            icon.getIconHeight();

            return icon;
        } // try
        catch (NullPointerException e) {
            // not found as a plain resource, fall back to the meta jar
        } // catch

        try {
            // The MetaJarResources is created on first fallback and kept in mjr for every later
            // call.
            if (ResourceMgr.mjr == null) {
                ClassLoader classLoader = ResourceMgr.class.getClassLoader();
                String jarName = "";
                // Only a BootstrapJarClassLoader supplies a jar name; under any other loader the
                // name passed on stays empty.
                if (classLoader instanceof BootstrapJarClassLoader)
                    jarName = ((BootstrapJarClassLoader) classLoader).getActualJarName();
                ResourceMgr.mjr = new MetaJarResources(jarName);
            } // if

            byte[] bytes = ResourceMgr.mjr.getBytes(name);
            ImageIcon icon = new ImageIcon(bytes);
            icon.getIconHeight();

            return icon;
        } // try
        catch (NullPointerException ec) {
            // Any null in the fallback path ends here, so the caller gets null rather than an
            // icon.
            Ut.error("RM1b: retrieving image:'" + name + "'");

            return null;
        } // catch
    } // retrieveImageIcon

    /**
     * Loads the class by name as ResourceMgr's own class loader sees it.
     */
    public static Class retrieveClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    } // retrieveClass

    public static String retrieveFile(String name) {
        String content = "";
        String line = "";

        try {
            Reader reader = new InputStreamReader(openResource(name));
            BufferedReader bufReader = new BufferedReader(reader);

            // readLine drops line terminators, so each line is rejoined with Ut.nl; for example,
            // "a\nb" comes back as "a" + nl + "b" + nl.
            while ((line = bufReader.readLine()) != null) {
                content += line + Ut.nl;
            } // while not EOF

            reader.close();
            return content;
        } // try
        catch (IOException ec) {
            Ut.error("RM1: reading (resource) file '" + name + "':" + ec);

            return "";
        } // catch
    } // retrieveFile

    public static InputStream openResource(String filename) {
        try {
            InputStream stream = ResourceMgr.class.getResourceAsStream('/' + filename);
            // available() on a null stream throws NullPointerException, which steers a missing
            // resource into the fallbacks below.
            stream.available();

            return stream;
        } // try
        catch (IOException e) {
            Ut.error("RM1: file not found:" + filename);
            System.exit(1);
        } // catch
        catch (NullPointerException npe) {
            // Without a leading '/', the name resolves under net/ixdara/util.
            InputStream stream = ResourceMgr.class.getResourceAsStream(filename);
            // A file path, resolved against the working directory, is the last resort.
            if (stream == null) {
                try {
                    stream = new FileInputStream(filename);
                } catch (FileNotFoundException e) {
                    Ut.error("RM1: file not found!!" + filename + ":" + e);
                    System.exit(1);
                }
            } // if
            return stream;
        } // catch

        return null;
    } // openResource

    private static MetaJarResources mjr = null;
}

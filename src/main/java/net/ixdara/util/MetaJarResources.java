package net.ixdara.util;

import java.io.IOException;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

//-----------------------------------------------------------------
/**
 * The entries of a jar, read once into memory. The jar is opened as the scripts' other resources
 * are, through ResourceMgr.openResource: from the classpath first, then as a file path.
 */
public class MetaJarResources {
    //-------------------------------------------------------------
    private String jarName;
    private Manifest manifest = null;
    private Hashtable contents = new Hashtable(); // entry name -> bytes
    //-------------------------------------------------------------
    public MetaJarResources(String jarName) {
        this.jarName = jarName;
        try {
            JarInputStream jis = new JarInputStream(ResourceMgr.openResource(jarName));
            manifest = jis.getManifest();
            JarEntry je;
            while ((je = jis.getNextJarEntry()) != null) {
                if (je.isDirectory()) continue;
                contents.put(je.getName(), Unzip.readEntry(jis));
            }
            jis.close();
        }
        catch (IOException e) {
            Ut.error("Error reading jar '" + jarName + "':" + e);
        }
    }
    //-------------------------------------------------------------
    public String getActualJarName() { return jarName; }
    //-------------------------------------------------------------
    /** null when the jar has no manifest. */
    public Manifest getManifest() { return manifest; }
    //-------------------------------------------------------------
    /** null when the jar has no such entry. */
    public byte[] getBytes(String entryName) { return (byte[]) contents.get(entryName); }
    //-------------------------------------------------------------
}

/*
 * Class loader that defines classes from bytes fetched from the MetaJarResources object built from
 * the constructor's jar name, and can run a class's static main. invokeClass loads through
 * loadClass's standard delegation, which calls findClass here only when the parent loader lacks
 * the class. getMainClassName reads the Main-Class attribute from the resources' manifest.
 */
package net.ixdara.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

//-----------------------------------------------------------------
public class MetaJarClassLoader extends ClassLoader {
    //-------------------------------------------------------------
    private MetaJarResources metaJarResources;
    private String jarFile;
    //-------------------------------------------------------------
    public MetaJarClassLoader(String jarFile) {
        this.jarFile = jarFile;
        this.metaJarResources = new MetaJarResources(this.jarFile);
    }
    //-------------------------------------------------------------
    public String getActualJarName() { return metaJarResources.getActualJarName(); }
    //-------------------------------------------------------------
    public String getMainClassName() {
        // Returns null when there is no manifest or it has no Main-Class entry.
        Manifest mf = metaJarResources.getManifest();
        if (mf==null) return null;
        return mf.getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);
    }
    //-------------------------------------------------------------
    public void invokeClass(String name, String[] args) throws InvocationTargetException, NoSuchMethodException, ClassNotFoundException {
        Class c=loadClass(name);
        // getMethod finds only public methods, and args.getClass() is String[].class, so this
        // looks for main(String[]).
        Method m = c.getMethod("main", new Class[] { args.getClass() });
        m.setAccessible(true);
        int mod = m.getModifiers();
        // A main that is not static or does not return void is rejected the same way as a missing
        // one.
        if(m.getReturnType() != void.class || !Modifier.isStatic(mod) || !Modifier.isPublic(mod)) {
            throw new NoSuchMethodException("main");
        }
        try {
            // The receiver is null because main is static; an exception thrown by main reaches the
            // caller wrapped in InvocationTargetException.
            m.invoke(null, new Object[] { args });
        }
        catch(IllegalAccessException e) {}
    }
    //-------------------------------------------------------------
    protected Class findClass(String className) throws ClassNotFoundException {
        // For example, a.b.C becomes a/b/C.class.
        String fileStub = className.replace('.', '/') + ".class";
        byte classData[] = metaJarResources.getBytes(fileStub);
        if (classData==null) throw new ClassNotFoundException(className);
        try {
            return defineClass(className, classData, 0, classData.length);
        }
        catch (ClassFormatError e) {
            Ut.error("'" + className + "':" + e);
            // override to continue, if you like.
            // note: your subclass may return a stand-in class in place
            // of the bad one (instead of throwing an exception).
            return null;
        }
    }
    //-------------------------------------------------------------
}

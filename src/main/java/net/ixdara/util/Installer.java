/*
 * Command-line entry point that loads miniinstaller.jar through a BootstrapJarClassLoader and runs
 * the main of net.ixdara.miniinstaller.MiniInstaller with a single argument, the config path,
 * which defaults to sample.conf.
 */
package net.ixdara.util;

import java.lang.reflect.InvocationTargetException;

public class Installer {
    public static void main(String[] argv) {
        String conf = "sample.conf";
        if (argv.length>0) conf = argv[0];
        String[] args={conf};
        try {
            Installer.class.getResource("/miniinstaller.jar");
            BootstrapJarClassLoader jcl=new BootstrapJarClassLoader("miniinstaller.jar");
            jcl.invokeClass("net.ixdara.miniinstaller.MiniInstaller", args);
        } catch (ClassNotFoundException fcnf) {
            // Lookup and invocation failures are printed to standard error and main then returns
            // normally; unchecked exceptions still propagate.
            System.err.println("1 Class not found: " + fcnf);
        } catch (NoSuchMethodException fnsm) {
            System.err.println("1 Class does not define a 'main' method: " + fnsm);
        } catch (InvocationTargetException fite) {
            System.err.println("1 Invoke excpt: " + fite);
            System.err.println("1 Invoke excpt: " + fite.getTargetException());
        }
    }
}

/*
 * Starts the packaged engine and setup jars in child JVMs, using the running JVM's own java
 * executable, and checks each child's exit code, its merged output and the files it leaves behind.
 * GUI runs go through Wizard, which starts the given main class and then clicks or types each
 * action in order, so a test's action list must match the pages of its script. Each call to java
 * stores the child's exit code in exit, which the test reads next. Wizard exits with 3 when the
 * program does not end by itself, so an expected 0 or 1 shows the installer chose its own exit.
 */
package net.ixdara.miniinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import net.ixdara.util.Ut;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The built jars run in child JVMs, as users start them. */
public class JarsIT {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String ENGINE = "target/miniinstaller.jar";
    private static final String SETUP = "target/setup.jar";

    /**
     * Exit code of the last child started by java; only valid right after the call that set it.
     */
    private int exit;

    /** runs java with args, answering input on its standard input, and gives back all it printed */
    private String java(String input, String[] args) throws Exception {
        List cmd = new ArrayList();
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.addAll(Arrays.asList(args));
        File out = tmp.newFile();
        // Output and error go to one file, so an assertion message shows both in the order they
        // were printed.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        OutputStream in = p.getOutputStream();
        if (input != null) in.write(input.getBytes());
        // Closing standard input after the optional answer lets a console prompt see end of input
        // instead of waiting for more.
        in.close();
        // A child still running after 90 seconds is killed and its output so far reported, so a
        // hung wizard fails the test instead of stalling the build.
        if (!p.waitFor(90, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("still running: " + cmd + "\n" + new String(Files.readAllBytes(out.toPath())));
        }
        exit = p.exitValue();
        return new String(Files.readAllBytes(out.toPath()));
    }

    /** the wizard of the engine jar on a script file, worked through the actions */
    private String wizard(String script, String[] actions) throws Exception {
        File f = tmp.newFile();
        Ut.writeFile(f.getPath(), script);
        // Wizard is the main class; it starts MiniInstaller on the script file and then performs
        // the actions. target/test-classes is on the classpath because Wizard lives there.
        List args = new ArrayList(Arrays.asList(new String[] {"-cp", ENGINE + File.pathSeparator + "target/test-classes",
            Wizard.class.getName(), MiniInstaller.class.getName(), f.getPath()}));
        args.addAll(Arrays.asList(actions));
        return java(null, (String[]) args.toArray(new String[0]));
    }

    private static boolean appears(File f) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, about five seconds in all, because the file is made
        // by a command the installer launched.
        for (int i = 0; i < 100 && !f.exists(); i++) Thread.sleep(50);
        return f.exists();
    }

    @Test
    public void buildMakesTheEngineJarAndTheSetupJarAroundIt() throws Exception {
        JarFile engine = new JarFile(ENGINE), setup = new JarFile(SETUP);
        assertEquals(MiniInstaller.class.getName(), engine.getManifest().getMainAttributes().getValue("Main-Class"));
        assertTrue(engine.getEntry("img/triOn.gif") != null);
        assertEquals("net.ixdara.util.Installer", setup.getManifest().getMainAttributes().getValue("Main-Class"));
        List names = new ArrayList();
        for (Enumeration e = setup.entries(); e.hasMoreElements(); ) {
            ZipEntry z = (ZipEntry) e.nextElement();
            if (!z.isDirectory() && !z.getName().startsWith("META-INF/")) names.add(z.getName());
        }
        // The names are compared in the order JarFile lists them, so packaging order matters as
        // well as content.
        assertEquals(Arrays.asList(new String[] {"net/ixdara/util/BootstrapJarClassLoader.class",
            "net/ixdara/util/Installer.class", "miniinstaller.jar", "sample.conf"}), names);
    }

    @Test
    public void setupJarRunsTheSampleOutOfItsInnerJar() throws Exception {
        // user.home points at a temporary folder so the install lands where the assertions look;
        // the empty script argument makes Wizard start Installer with no arguments, and the three
        // Fwd clicks and Done! walk the sample pages.
        File home = tmp.newFolder("home");
        // the engine classes are only inside setup.jar's miniinstaller.jar
        String out = java(null, new String[] {"-Duser.home=" + home, "-cp", SETUP + File.pathSeparator + "target/test-classes",
            Wizard.class.getName(), "net.ixdara.util.Installer", "", "Fwd >>", "Fwd >>", "Fwd >>", "Done!"});
        assertEquals(out, 0, exit);
        // BootstrapJarClassLoader prints ERROR: on I/O failures, so its absence shows the inner
        // jar was read.
        assertFalse(out, out.contains("ERROR"));
        assertTrue(out, out.startsWith(" Mini Installer version"));
        assertTrue(new File(home, "miniinstaller/net/ixdara/miniinstaller/MiniInstaller.class").exists());
        assertTrue(new File(home, "miniinstaller/img/triOn.gif").exists());
        // from a directory whose name holds a space
        File spaced = new File(tmp.newFolder("with space"), "setup.jar");
        Files.copy(new File(SETUP).toPath(), spaced.toPath());
        out = java(null, new String[] {"-cp", spaced + File.pathSeparator + "target/test-classes",
            Wizard.class.getName(), "net.ixdara.util.Installer", "", "Exit", "Yes"});
        assertEquals(out, 0, exit);
        assertFalse(out, out.contains("ERROR"));
    }

    @Test
    public void scriptFileRunsAsAWizardToItsEnd() throws Exception {
        String out = wizard("_SHOW\nSTART, Hi, Hi, hello\nINPUT, Name, Name, Type it, NAME\nFINAL, End, Done, Bye $NAME$\n",
            new String[] {"Fwd >>", "type:Ada", "Fwd >>", "Done!"});
        assertEquals(out, 0, exit);
    }

    @Test
    public void consoleRunsOneCommandAndFinalAsksBeforeItsCommand() throws Exception {
        String out = java(null, new String[] {"-jar", ENGINE, "WRITE_CONSOLE", "hello"});
        assertTrue(out, out.contains("\n>>hello\n"));
        File yes = new File(tmp.getRoot(), "yes"), no = new File(tmp.getRoot(), "no");
        // Y on standard input answers the prompt FINAL prints before running its command; the
        // empty line on the next run declines it.
        out = java("Y\n", new String[] {"-jar", ENGINE, "FINAL", "End", "Bye", "touch " + yes, "Touch"});
        assertTrue(out, out.contains("Execute 'touch " + yes + "'"));
        java("\n", new String[] {"-jar", ENGINE, "FINAL", "End", "Bye", "touch " + no, "Touch"});
        // Checked only after both runs, which gives the first command time to finish.
        assertTrue(appears(yes));
        assertFalse(no.exists());
    }

    @Test
    public void finalRunsItsCommandOnDoneOnlyWhenTicked() throws Exception {
        File ticked = new File(tmp.getRoot(), "ticked"), unticked = new File(tmp.getRoot(), "unticked");
        String script = "_SHOW\nSTART, Hi, Hi, hello\nFINAL, End, Done, Bye, touch ";
        // Clicking Touch it ticks the box; the second run leaves it unticked.
        wizard(script + ticked + ", Touch it\n", new String[] {"Fwd >>", "Touch it", "Done!"});
        assertEquals(0, exit);
        wizard(script + unticked + ", Touch it\n", new String[] {"Fwd >>", "Done!"});
        assertTrue(appears(ticked));
        assertFalse(unticked.exists());
    }

    @Test
    public void exitBeforeTheLastStepRemovesWhatWasWrittenAndOnItKeepsIt() throws Exception {
        File zip = Wizard.zip(tmp.newFile("a.zip"), new String[] {"a.txt", "sub/deep/b.txt"});
        File dest = new File(tmp.getRoot(), "dest");
        String script = "_SHOW\nSTART, Hi, Hi, hello\nUNZIP, Unpack, Unpacking, " + zip + ", " + dest
            + "\nWRITE, Next, t, m\nFINAL, End, Done, Bye\n";
        // Two Fwd clicks pass the unpack and reach the WRITE page; Exit then Yes confirms leaving
        // before the last step.
        String out = wizard(script, new String[] {"Fwd >>", "Fwd >>", "Exit", "Yes"});
        assertEquals(out, 0, exit);
        assertFalse(dest.exists());
        // Walking on to Done! instead keeps the unpacked tree.
        wizard(script, new String[] {"Fwd >>", "Fwd >>", "Fwd >>", "Done!"});
        assertTrue(new File(dest, "sub/deep/b.txt").exists());
    }

    @Test
    public void exitDuringACopyStopsItAndRemovesTheCopy() throws Exception {
        File src = tmp.newFolder("big"), dest = new File(tmp.getRoot(), "new"), copy = new File(dest, "deep/copy");
        RandomAccessFile big = new RandomAccessFile(new File(src, "big.bin"), "rw");
        // 400 << 20 is 419430400 bytes, large enough that the copy is still running when Exit is
        // clicked; setLength makes the file without writing its data.
        big.setLength(400L << 20);
        big.close();
        String out = wizard("_SHOW\nSTART, Hi, Hi, hello\nCOPY, Copy, " + src + ", *, " + copy + "\nFINAL, End, Done, Bye\n",
            new String[] {"Fwd >>", "Exit", "Yes"});
        assertEquals(out, 0, exit);
        // dest itself must be gone, not just deep/copy, so directories the copy created are
        // removed too.
        assertFalse(dest.exists());
    }

    @Test
    public void unzipOfAMissingArchiveEndsWithFileNotFound() throws Exception {
        String out = wizard("_SHOW\nSTART, Hi, Hi, hello\nUNZIP, Unpack, Unpacking, nowhere.zip, " + tmp.getRoot() + "\n",
            new String[] {"Fwd >>"});
        // Exit code 1 rather than Wizard's 3 shows the installer ended the run itself on the
        // missing archive.
        assertEquals(out, 1, exit);
        assertTrue(out, out.contains("RM1: file not found!!nowhere.zip"));
    }
}

/*
 * Drives MiniInstaller inside the test JVM: run writes a script to a temporary file and constructs
 * the installer on it, then Wizard's helpers find showing components by type and text, click, type
 * and wait for the window to reach an expected state. Assertions read the window and also the
 * installer's own vars map and frame. Windows, System.err, System.out and InstallFrame's static
 * colour and size outlive a test, so each change is undone: close disposes every window and
 * restores stderr, and tests that redirect stdout or change statics put them back in finally. The
 * class itself is the EXEC_JAVA target, with main recording its arguments in mainArgs.
 */
package net.ixdara.miniinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.SystemColor;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.tools.ToolProvider;

import net.ixdara.miniinstaller.gui.InstallFrame;
import net.ixdara.util.Ut;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The wizard run in this JVM from script files, worked through its window. */
public class WizardTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Buffer that receives System.err once captureErr has redirected it; stderr keeps the original
     * for close to put back.
     */
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private final PrintStream stderr = System.err;

    /**
     * Set by main when a script calls it through EXEC_JAVA, so a test can check which arguments
     * arrived.
     */
    static String[] mainArgs;

    /** EXEC_JAVA targets */
    public static String join(String a, String b) { return a + "+" + b; }
    public static void main(String[] args) { mainArgs = args; }

    @BeforeClass
    public static void quiet() { Ut.setLogChannelEnable(false, false); }

    @After
    public void close() {
        // Restored first, so a test that captured stderr does not pass its buffer on to the next
        // test.
        System.setErr(stderr);
        // Disposing every window keeps one test's wizard out of the next test's searches, since
        // Wizard.all walks all windows.
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++) ws[i].dispose();
    }

    private MiniInstaller run(String script) throws IOException {
        File f = tmp.newFile();
        Ut.writeFile(f.getPath(), script);
        // The installer is returned so a test can read its vars and frame while it drives the
        // window.
        return new MiniInstaller(f.getPath());
    }

    private void captureErr() { System.setErr(new PrintStream(err, true)); }

    private static AbstractButton button(String text) throws InterruptedException {
        return (AbstractButton) Wizard.find(AbstractButton.class, text);
    }

    /**
     * Variables are stored under their name wrapped in dollar signs, for example NAME under
     * $NAME$.
     */
    private static Object var(MiniInstaller mi, String name) { return mi.vars.get("$" + name + "$"); }

    /** widths of the showing images, the 12 pixel step marks left out */
    private static List images() {
        List widths = new Vector();
        List labels = Wizard.all(JLabel.class);
        for (int i = 0; i < labels.size(); i++) {
            Icon icon = ((JLabel) labels.get(i)).getIcon();
            // Icons 12 pixels wide are the step-list marks, so only page images are counted;
            // img/alert.gif counts as 32.
            if (icon != null && icon.getIconWidth() != 12) widths.add(new Integer(icon.getIconWidth()));
        }
        return widths;
    }

    /** the step list's label that is shown in the bold step font */
    private static String currentStep() {
        List labels = Wizard.all(JLabel.class);
        for (int i = 0; i < labels.size(); i++) {
            JLabel l = (JLabel) labels.get(i);
            // The current step is the nonempty label in a bold 12-point font; null means no step
            // is marked, as when the step list is hidden.
            if (l.getText().length() > 0 && l.getFont().getSize() == 12 && l.getFont().isBold()) return l.getText();
        }
        return null;
    }

    private static String field() throws InterruptedException {
        // Text of the first showing text field, which on the pages these tests reach is the input
        // field.
        return ((JTextField) Wizard.find(JTextField.class, null)).getText();
    }

    @Test
    public void startPageShowsTextOrImageAndADefaultIsPutIn() throws Exception {
        run("_SHOW\nSTART_IMG, Welcome, Greeting, img/alert.gif\n");
        Wizard.shows("Greeting");
        // One 32-pixel image is the START_IMG picture; Back is disabled because there is no
        // earlier page.
        assertEquals(Arrays.asList(new Integer[] {new Integer(32)}), images());
        assertFalse(button("<< Back").isEnabled());
        // Disposing the first wizard keeps Wizard.shows from finding its text during the second
        // run.
        close();
        // This script has no START, so a start page with the default text is put in front of the
        // WRITE page.
        run("_SHOW\nWRITE, Note, Some text\n");
        Wizard.shows("This wizard will guide you through the installation process");
    }

    @Test
    public void writeDisplayAndShowPages() throws Exception {
        StringBuffer lines = new StringBuffer();
        for (int i = 0; i < 60; i++) lines.append("line " + i + "\n");
        File notes = tmp.newFile("notes.txt");
        Ut.writeFile(notes.getPath(), lines.toString());
        run("_SHOW\nSTART, Hi, Hi, hello\nWRITE, Note, A title, Some text\nDISPLAY, File, " + notes
            + "\nSHOW, Picture, img/alert.gif\n");
        Wizard.click("Fwd >>");
        Wizard.shows("A title\nSome text");
        Wizard.click("Fwd >>");
        JScrollPane pane = (JScrollPane) Wizard.find(JScrollPane.class, null);
        // DISPLAY shows the file's text unchanged, trailing newline included, in a scrolling text
        // area.
        assertEquals(lines.toString(), ((JTextArea) pane.getViewport().getView()).getText());
        Wizard.click("Fwd >>");
        assertEquals(Arrays.asList(new Integer[] {new Integer(32)}), images());
    }

    @Test
    public void inputNeedsAValueAndIsOfferedAgainAfterBack() throws Exception {
        MiniInstaller mi = run("_SHOW\nSTART, Hi, Hi, hello\nINPUT, Name, Your name, Type it, NAME\n"
            + "WRITE, Hello, Hello $NAME$\n");
        Wizard.click("Fwd >>");
        // Fwd stays disabled on an INPUT page until the field holds text; Wizard.type sends a key
        // event after setting the text so the page notices it.
        assertFalse(button("Fwd >>").isEnabled());
        Wizard.type("Ada");
        assertTrue(button("Fwd >>").isEnabled());
        Wizard.click("Fwd >>");
        Wizard.shows("Hello Ada");
        assertEquals("Ada", var(mi, "NAME"));
        // Going back to the INPUT page offers the value typed before.
        Wizard.click("<< Back");
        assertEquals("Ada", field());
    }

    @Test
    public void browseChangesTheFieldOnlyOnApprove() throws Exception {
        File dir = tmp.newFolder("apps");
        String def = tmp.getRoot().getCanonicalPath();
        MiniInstaller mi = run("_SHOW\nSTART, Hi, Hi, hello\nINPUT_DIR, Where, Directory, Choose, DIR, " + def
            + "\nWRITE, Done, t, m\n");
        Wizard.click("Fwd >>");
        Wizard.click("Browse...");
        final JFileChooser cancel = (JFileChooser) Wizard.find(JFileChooser.class, null);
        SwingUtilities.invokeAndWait(() -> cancel.cancelSelection());
        // The empty task waits until events queued by the cancel have run before the field is
        // read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(def, field());
        Wizard.click("Browse...");
        final JFileChooser approve = (JFileChooser) Wizard.find(JFileChooser.class, null);
        // The chooser is driven on the event thread; the field then holds the canonical path, and
        // Fwd stores that same path in DIR.
        SwingUtilities.invokeAndWait(() -> { approve.setSelectedFile(dir); approve.approveSelection(); });
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(dir.getCanonicalPath(), field());
        Wizard.click("Fwd >>");
        assertEquals(dir.getCanonicalPath(), var(mi, "DIR"));
    }

    @Test
    public void unzipWritesTheArchiveAndRefusesEntriesOutside() throws Exception {
        // The third entry climbs out of dest, and the test checks it is not written into the temp
        // root.
        File zip = Wizard.zip(tmp.newFile("a.zip"), new String[] {"a.txt", "sub/b.txt", "../evil.txt"});
        File dest = new File(tmp.getRoot(), "dest");
        run("_SHOW\nSTART, Hi, Hi, hello\nUNZIP, Unpack, Unpacking, " + zip + ", " + dest + "\nWRITE, Next, t, m\n");
        Wizard.click("Fwd >>");
        // Fwd is enabled again only once the unpack has ended, so the bar is read after the work
        // is done.
        Wizard.enabled("Fwd >>");
        assertEquals(100, ((JProgressBar) Wizard.find(JProgressBar.class, null)).getValue());
        // Wizard.zip stores each entry's own name as its content.
        assertEquals("sub/b.txt", new String(Files.readAllBytes(new File(dest, "sub/b.txt").toPath())));
        assertTrue(new File(dest, "a.txt").exists());
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void copyTakesTheFilesThatMatchTheMaskAndAlertsOnABadDestination() throws Exception {
        File src = tmp.newFolder("src");
        String[] names = {"a.txt", "b.log", "axb", "ab", "readme"};
        for (int i = 0; i < names.length; i++) Ut.writeFile(new File(src, names[i]).getPath(), names[i]);
        new File(src, "subdir").mkdir();
        File blocker = tmp.newFile("blocker");
        String d = tmp.getRoot() + "/d";
        // Masks: * and *.* both take every plain file and skip the subdirectory, b.log takes only
        // itself, a*b takes ab and axb, and after _SEP_STR=; the comma-separated mask takes *.txt
        // and readme. The last two COPY steps aim under a plain file and at a missing source.
        run("_SHOW\nSTART, Hi, Hi, hello\nCOPY, All, " + src + ", *, " + d + "1\nCOPY, Dots, " + src + ", *.*, " + d
            + "2\nCOPY, Exact, " + src + ", b.log, " + d + "3\nCOPY, Star, " + src + ", a*b, " + d
            + "4\n_SEP_STR=;\nCOPY; List; " + src + "; *.txt,readme; " + d + "5\n_SEP_STR=,\n"
            + "COPY, Bad, " + src + ", *, " + blocker + "/sub\nCOPY, Missing, " + src + "/nosuch, *, " + d + "6\n");
        // Six clicks move from the start page through the five good copies onto the Bad page,
        // whose copy fails when the page is entered.
        for (int i = 0; i < 6; i++) Wizard.click("Fwd >>");
        Wizard.shows("Error copying files to: " + blocker + "/sub");
        // The failure is shown but does not stop the user moving on.
        assertTrue(Wizard.enabled("Fwd >>").isEnabled());
        Wizard.click("Fwd >>");
        Wizard.shows("Error copying files from: " + src + "/nosuch");
        String[][] expected = {{"a.txt", "ab", "axb", "b.log", "readme"}, {"a.txt", "ab", "axb", "b.log", "readme"},
            {"b.log"}, {"ab", "axb"}, {"a.txt", "readme"}};
        for (int i = 0; i < expected.length; i++) {
            // File.list gives no fixed order, so the names are sorted before comparing.
            String[] copied = new File(d + (i + 1)).list();
            Arrays.sort(copied);
            assertEquals(Arrays.asList(expected[i]), Arrays.asList(copied));
        }
    }

    @Test
    public void execRunsMethodsAndJarsAndKeepsTheResult() throws Exception {
        File classes = tmp.newFolder("classes");
        File source = new File(classes, "Hello.java");
        Ut.writeFile(source.getPath(), "public class Hello { public static void main(String[] a) { System.out.print(\"hi \" + a[0]); }"
            + " public static String twice(String s) { return s + s; } }");
        // The system compiler returns 0 on success and writes Hello.class beside its source.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()));
        // hello.jar names Hello as Main-Class; plain.jar has none, for the failing EXEC_JAR step.
        File jar = jar("hello.jar", classes, "Hello"), plain = jar("plain.jar", classes, null);
        String me = WizardTest.class.getName();
        // An empty method name makes EXEC_JAVA call main with the remaining arguments, as mainArgs
        // then shows.
        MiniInstaller mi = run("_SHOW\nSTART, Hi, Hi, hello\nEXEC_JAVA, Join, " + me + ", join, left, right\n"
            + "EXEC_JAVA, Main, " + me + ", , one, two\nEXEC_JAVA, Missing, " + me + ", nosuch, x\n"
            + "EXEC_JAR_METHOD, Twice, " + jar + ", Hello, twice, ab\nEXEC_JAR_METHOD, Nope, " + jar + ", Nope, twice, x\n"
            + "EXEC_JAR, Jar, " + jar + ", world\n"
            + "EXEC_JAR, Plain, " + plain + "\n");
        // stderr is captured before the clicks so the failing steps' messages can be searched.
        captureErr();
        Wizard.click("Fwd >>");
        Wizard.shows("result:\nleft+right");
        // Each EXEC step keeps its result in the variable _; the missing method next leaves an
        // empty string there and a message from MetaUt.
        assertEquals("left+right", var(mi, "_"));
        Wizard.click("Fwd >>");
        assertEquals(Arrays.asList(new String[] {"one", "two"}), Arrays.asList(mainArgs));
        Wizard.click("Fwd >>");
        assertEquals("", var(mi, "_"));
        assertTrue(err.toString(), err.toString().contains("No public static method " + me + ".nosuch"));
        Wizard.click("Fwd >>");
        assertEquals("abab", var(mi, "_"));
        Wizard.click("Fwd >>");
        // A missing class shows null as the result and names the jar it searched.
        Wizard.shows("result:\nnull");
        assertTrue(err.toString(), err.toString().contains("Class 'Nope' not found in " + jar));
        Wizard.click("Fwd >>");
        // EXEC_JAR runs Hello's main with world and keeps what it printed as the result.
        Wizard.shows("Done. Results follows:\nhi world");
        assertEquals("hi world", var(mi, "_"));
        Wizard.click("Fwd >>");
        assertTrue(err.toString(), err.toString().contains(plain + " does not contain a 'Main-Class' manifest attribute"));
    }

    private File jar(String name, File classes, String mainClass) throws IOException {
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        if (mainClass != null) mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
        File jar = new File(tmp.getRoot(), name);
        JarOutputStream jos = new JarOutputStream(new FileOutputStream(jar), mf);
        // The jar holds only Hello.class at its root, so its class name is plain Hello.
        jos.putNextEntry(new JarEntry("Hello.class"));
        jos.write(Files.readAllBytes(new File(classes, "Hello.class").toPath()));
        jos.close();
        return jar;
    }

    @Test
    public void variablesAreSetPredefinedAndSubstituted() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // GREETING is readable before any click, so SET lines before _SHOW take effect while the
        // installer is constructed; the escaped newline ending its value does not reach the
        // variable.
        MiniInstaller mi = run("SET, GREETING, hello\\n\n_SHOW\nSTART, Hi, Hi, hello\n"
            + "WRITE, Vars, $GREETING$|$USER_NAME$|$USER_HOME$|$JAVA_HOME$|$JAVA_VERSION$|$OS_NAME$|$OS_ARCH$|$OS_VERSION$|$OS_SHELL$\n"
            + "SET, DEBUG, true\nWRITE, Debug, $GREETING$ again\n");
        assertEquals("hello", var(mi, "GREETING"));
        Wizard.click("Fwd >>");
        String[] keys = {"user.name", "user.home", "java.home", "java.version", "os.name", "os.arch", "os.version"};
        StringBuffer expected = new StringBuffer("hello");
        for (int i = 0; i < keys.length; i++) expected.append("|" + System.getProperty(keys[i]));
        // OS_SHELL is expected to be sh -c; every other value is the matching system property.
        Wizard.shows(expected + "|sh -c");
        // Standard output is captured only around the click that passes SET DEBUG and enters the
        // next page, whose substitution then prints a trace line.
        System.setOut(new PrintStream(out, true));
        try {
            Wizard.click("Fwd >>");
        } finally {
            System.setOut(stdout);
        }
        Wizard.shows("hello again");
        assertTrue(out.toString(), out.toString().contains("Subst in $GREETING$ again"));
    }

    @Test
    public void finalPageShowsItsMessageAndBoxAndBackLeavesIt() throws Exception {
        run("_SHOW\nSTART, Hi, Hi, hello\nFINAL, End, All done, Thanks for installing, touch x, Touch it\n");
        Wizard.click("Fwd >>");
        Wizard.shows("All done");
        Wizard.shows("Touch it");
        // A positive width shows the message's text area was laid out, not only added.
        assertTrue(Wizard.find(JTextArea.class, "Thanks for installing").getWidth() > 0);
        Wizard.enabled("Done!");
        // Back from the final page returns to the start page, where Fwd is enabled again.
        Wizard.click("<< Back");
        Wizard.shows("hello");
        Wizard.enabled("Fwd >>");
    }

    @Test
    public void stepListFollowsTheCurrentStepAndCanBeHidden() throws Exception {
        run("_SHOW\nSTART, One, Hi, hello\nWRITE, Two, Second, text\n_STEP_HIDE\nWRITE, Three, Third, text\n"
            + "_STEP_SHOW\nWRITE, Four, Fourth, text\n");
        assertEquals("One", currentStep());
        Wizard.click("Fwd >>");
        assertEquals("Two", currentStep());
        // The bold step follows Back as well as Fwd.
        Wizard.click("<< Back");
        assertEquals("One", currentStep());
        Wizard.click("Fwd >>");
        Wizard.click("Fwd >>");
        Wizard.shows("Third");
        // Pages after _STEP_HIDE mark no current step until _STEP_SHOW turns the list back on.
        assertNull(currentStep());
        Wizard.click("Fwd >>");
        Wizard.shows("Fourth");
        assertEquals("Four", currentStep());
    }

    @Test
    public void appearanceCommandsChangeTheWindow() throws Exception {
        try {
            // Font style 1 is bold, _DIMS sets the page width checked below, _SET_COL comes after
            // _SHOW so it changes a window already showing, and _HIDE after the second page hides
            // the window when Fwd leaves that page.
            MiniInstaller mi = run("_TITLE, My setup\n_DIMS, 640, 280\n_SET_FONT, TITLE, Dialog, 20, 1\n"
                + "_LOOK_AND_FEEL, motif\n_SHOW\n_SET_COL, BK, 10, 20, 30\nSTART, Welcome, Hi, hello\nWRITE, Two, Second, text\n"
                + "_HIDE\nWRITE, w, t\n");
            assertEquals("My setup", mi.frame.getTitle());
            assertEquals(new Color(10, 20, 30), InstallFrame.BK_COL);
            JLabel title = (JLabel) Wizard.find(JLabel.class, "Welcome");
            assertEquals(20, title.getFont().getSize());
            assertTrue(title.getFont().isBold());
            assertEquals(640, Wizard.find(JTextArea.class, "hello").getParent().getWidth());
            assertEquals("CDE/Motif", UIManager.getLookAndFeel().getName());
            // the refresh that _SET_COL makes leaves one step list, and a click still moves one page
            int rows = 0;
            List labels = Wizard.all(JLabel.class);
            for (int i = 0; i < labels.size(); i++) if ("Two".equals(((JLabel) labels.get(i)).getText())) rows++;
            // Exactly one label reading Two shows the refresh did not leave a second step list
            // behind.
            assertEquals(1, rows);
            Wizard.click("Fwd >>");
            Wizard.shows("Second");
            Wizard.click("Fwd >>");
            assertFalse(mi.frame.isVisible());
        } finally {
            // These settings are static and global, so they are put back for the tests that
            // follow, panelDim to 750 by 300.
            InstallFrame.BK_COL = SystemColor.control;
            InstallFrame.panelDim = new java.awt.Dimension(750, 300);
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        }
    }

    @Test
    public void scriptSyntaxCommentsSeparatorsQuotesAndEscapes() throws Exception {
        captureErr();
        MiniInstaller mi = run("SET, PLAIN, value   // trailing comment\n# SET, HASH, no\n/* block\nSET, HIDDEN, no\n*/\n"
            + "SET, INLINE, v /* note */\nSET, QUOTED,\"a, b\"\nSET, ESC, a\\tb\\\\c\\n\n_SEP_STR=;\nSET; SEMI; x, y\n_SEP_STR=,\nSET, SHORT\n"
            + "_SHOW\nSTART, Hi, Hi, hello\n");
        assertEquals("value", var(mi, "PLAIN"));
        assertNull(var(mi, "HASH"));
        assertNull(var(mi, "HIDDEN"));
        assertEquals("v", var(mi, "INLINE"));
        assertEquals("a, b", var(mi, "QUOTED"));
        assertEquals("a\tb\\c", var(mi, "ESC"));
        assertEquals("x, y", var(mi, "SEMI"));
        assertTrue(err.toString(), err.toString().contains("Error at config file, command:SET"));
    }

    @Test
    public void scriptReaderPutsInAStartAndLinksEachCommandToTheInteractiveOneBefore() throws Exception {
        File f = tmp.newFile();
        Ut.writeFile(f.getPath(), "_TITLE, t\nSET, A, 1\nWRITE, One, text\nSET, B, 2\nINPUT, Two, t, p, V\nFINAL, End, t, m\n");
        ScriptCommand[] c = new ScriptReader(f.getPath()).scriptCommands;
        // Six lines give seven commands because a START is put in at index 2, in front of the
        // first page, WRITE.
        assertEquals(7, c.length);
        assertEquals(ScriptCommand.START, c[2].cmdType);
        // Each command links to the nearest interactive command before it; SET is not interactive,
        // so the INPUT at 5 points to the WRITE at 3, and the three commands up to START have none
        // (-1).
        int[] prev = {-1, -1, -1, 2, 3, 3, 5};
        for (int i = 0; i < c.length; i++) assertEquals("command " + i, prev[i], c[i].prevInteractiveCommand);
        captureErr();
        Vector args = new Vector();
        args.add("Two");
        // An INPUT given only one argument is reported on stderr as a config error, and the
        // constructor still returns.
        new ScriptCommand("INPUT", args);
        assertTrue(err.toString(), err.toString().contains("Error at config file, command:INPUT"));
    }

    @Test
    public void everyStartPrintsTheVersionNotice() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            // WRITE_CONSOLE runs without a window, and the version notice comes first in the
            // output.
            MiniInstaller.main(new String[] {"WRITE_CONSOLE", "hello"});
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString(), out.toString().startsWith(" Mini Installer version\t1.0"));
        assertTrue(out.toString(), out.toString().contains(">>hello"));
    }
}

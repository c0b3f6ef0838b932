/*
 * Tests the util package by calling its parsers and string helpers directly and by running several
 * main methods while System.out is redirected into an in-memory buffer. Call capture before the
 * code whose output is checked, and read that output back through printed. The original stream is
 * saved when the test object is built and put back after every test, so output from one test never
 * leaks into the next.
 */
package net.ixdara.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.ixdara.miniinstaller.Wizard;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Saved at construction, before any capture call, so it is the real console stream.
     */
    private final PrintStream stdout = System.out;

    /**
     * Converts each Ut.nl separator to "\n", so the expected strings need not depend on the
     * platform's line ending.
     */
    private String printed() { return out.toString().replace(Ut.nl, "\n"); }

    /**
     * Autoflush makes each println reach the buffer at once.
     */
    private void capture() { System.setOut(new PrintStream(out, true)); }

    @After
    public void restore() { System.setOut(stdout); }

    @Test
    public void unzipMainUnpacksWithDots() throws Exception {
        File zip = Wizard.zip(tmp.newFile("a.zip"), new String[] {"a.txt", "sub/b.txt"});
        File dest = new File(tmp.getRoot(), "dest");
        // an entry whose size follows its data, as ZipOutputStream writes it
        File streamed = tmp.newFile("s.zip");
        // Written through ZipOutputStream, so the entry's size comes after its data rather than in
        // its header.
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(streamed));
        zos.putNextEntry(new ZipEntry("c.txt"));
        zos.write("c".getBytes());
        zos.close();
        capture();
        Unzip.main(new String[] {streamed.getPath(), dest.getPath()});
        // Only the first character is checked, because the number of progress dots is not fixed.
        assertTrue(printed().startsWith("."));
        assertTrue(new File(dest, "c.txt").exists());
        // Reuses the same destination, so c.txt from the first run is still there.
        Unzip.main(new String[] {zip.getPath(), dest.getPath()});
        assertTrue(new File(dest, "a.txt").exists());
        assertTrue(new File(dest, "sub/b.txt").exists());
    }

    @Test
    public void associativeFileMainPrintsThePairs() throws Exception {
        File f = tmp.newFile("pairs.conf");
        Ut.writeFile(f.getPath(), "name = Ada\n");
        capture();
        AssociativeFile.main(new String[] {f.getPath()});
        assertEquals("<name>='Ada'\n", printed());
    }

    @Test
    public void associativeParsingSkipsCommentsSplitsAtTheFirstEqualsAndNamesTheBadLine() throws Exception {
        HashMap hm = new HashMap();
        AssociativeString good = new AssociativeString("# head\nurl = a=b // note\n/* x = 1\ny = 2 */\nz = 3 /* c */\n\tkey\t=\tv\n");
        assertTrue(good.parseAssociative(hm));
        HashMap expected = new HashMap();
        expected.put("url", "a=b");
        expected.put("z", "3");
        expected.put("key", "v");
        assertEquals(expected, hm);
        AssociativeString bad = new AssociativeString("a=1\n\n// c\nnot a pair\nb=2\n");
        assertFalse(bad.parseAssociative(hm));
        assertEquals(4, bad.getErrorLine());
        // Pairs read before the bad line stay in the map; b, after it, is never added.
        assertEquals("1", hm.get("a"));
        assertFalse(hm.containsKey("b"));

        File f = tmp.newFile("written.conf");
        // Writing the map and parsing it back must give an equal map.
        new AssociativeFile(f.getPath()).write(expected);
        HashMap back = new HashMap();
        assertTrue(new AssociativeFile(f.getPath()).parseAssociative(back));
        assertEquals(expected, back);
    }

    @Test
    public void stringManipAndQuoteTokenizerMains() {
        capture();
        StringManip.main(new String[0]);
        StringQuoteTokenizer.main(new String[0]);
        // Both mains print into one buffer, StringManip's output first, so the last line comes
        // from the tokenizer main.
        String[] lines = printed().split("\n");
        assertEquals("aasd a da\n  sa" + "ads asads\tasda\nas c:\\temp dsda", lines[1] + "\n" + lines[2] + "\n" + lines[3]);
        assertEquals("> '12'", lines[5]);
        assertEquals("> 'opo opo opo '", lines[8]);
        assertEquals("> 'uno due'", lines[lines.length - 1]);
    }

    @Test
    public void substitutionAndEscapes() {
        // With true every match is replaced; with false only the first one is.
        assertEquals("abab", StringManip.subst("aa", "a", "ab", true));
        assertEquals("ab-a", StringManip.subst("a-a", "a", "ab", false));
        HashMap vars = new HashMap();
        vars.put("$A$", "1");
        vars.put("$B$", "2");
        // Keys missing from the map, such as $C$, are left unchanged.
        assertEquals("1+2=$C$", StringManip.makeSubsts("$A$+$B$=$C$", vars));
        // With true, \t becomes a tab, \\ a backslash, \q the letter q, and \r is dropped; with
        // false, \r becomes a carriage return.
        assertEquals("a\tb\\cq", StringManip.escape("a\\tb\\\\c\\r\\q", true));
        assertEquals("x\r", StringManip.escape("x\\r", false));

        // The quoted field keeps its inner comma, and its quotes are removed from the token.
        StringQuoteTokenizer st = new StringQuoteTokenizer("a,\"b, c\",d", ",", StringQuoteTokenizer.ESCAPE_IN_QUOTES);
        assertEquals("a", st.nextToken());
        assertEquals("b, c", st.nextToken());
        assertEquals("d", st.nextToken());
        assertFalse(st.hasMoreTokens());
    }
}

package net.ixdara.miniinstaller;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Works the wizard's windows as a user would: finds what is showing by type and text, types and
 * clicks. As a program it starts MAIN_CLASS with SCRIPT ("" for none) in this JVM, then performs
 * each ACTION in turn: "type:VALUE" fills the text field, any other word clicks the button or box
 * with that text once it is enabled. Tests run it in a child JVM for the paths that reach
 * System.exit; it exits with 3 when the program does not end by itself.
 */
public class Wizard {

    static final long WAIT = 20000;

    public static void main(String[] args) {
        try {
            String[] script = args[1].length() == 0 ? new String[0] : new String[] {args[1]};
            Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) script);
            for (int i = 2; i < args.length; i++) {
                if (args[i].startsWith("type:")) type(args[i].substring(5));
                else click(args[i]);
            }
            Thread.sleep(WAIT);
            System.out.println("the wizard did not end");
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
        System.exit(3);
    }

    /** every showing component of that type */
    static List all(Class type) {
        List found = new ArrayList();
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++) collect(ws[i], type, found);
        return found;
    }

    private static void collect(Component c, Class type, List found) {
        if (!c.isShowing()) return;
        if (type.isInstance(c)) found.add(c);
        if (c instanceof Container) {
            Component[] kids = ((Container) c).getComponents();
            for (int i = 0; i < kids.length; i++) collect(kids[i], type, found);
        }
    }

    /** the first showing component of that type with that text (any text for null), waited for */
    static Component find(Class type, String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + WAIT; System.currentTimeMillis() < end; Thread.sleep(50)) {
            List l = all(type);
            for (int i = 0; i < l.size(); i++)
                if (text == null || text.equals(textOf((Component) l.get(i)))) return (Component) l.get(i);
        }
        throw new AssertionError("no " + type.getName() + " '" + text + "' showing:\n" + text());
    }

    static String textOf(Component c) {
        if (c instanceof AbstractButton) return ((AbstractButton) c).getText();
        if (c instanceof JLabel) return ((JLabel) c).getText();
        if (c instanceof JTextComponent) return ((JTextComponent) c).getText();
        return null;
    }

    /** the button with that text once it is enabled */
    static AbstractButton enabled(String text) throws Exception {
        AbstractButton b = (AbstractButton) find(AbstractButton.class, text);
        for (long end = System.currentTimeMillis() + WAIT; !b.isEnabled() && System.currentTimeMillis() < end; ) Thread.sleep(50);
        return b;
    }

    /** clicks once the button is enabled, then waits until the click has been handled or has opened a dialog */
    static void click(String text) throws Exception {
        AbstractButton b = enabled(text);
        SwingUtilities.invokeLater(b::doClick);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** what is showing, once it contains s */
    static String shows(String s) throws InterruptedException {
        for (long end = System.currentTimeMillis() + WAIT; !text().contains(s) && System.currentTimeMillis() < end; ) Thread.sleep(50);
        String text = text();
        if (!text.contains(s)) throw new AssertionError("'" + s + "' not showing:\n" + text);
        return text;
    }

    /** a zip of STORED entries, each holding its own name, as Unzip reads them */
    public static File zip(File f, String[] names) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(f));
        for (int i = 0; i < names.length; i++) {
            byte[] data = names[i].getBytes();
            CRC32 crc = new CRC32();
            crc.update(data);
            ZipEntry e = new ZipEntry(names[i]);
            e.setMethod(ZipEntry.STORED);
            e.setSize(data.length);
            e.setCrc(crc.getValue());
            zos.putNextEntry(e);
            zos.write(data);
        }
        zos.close();
        return f;
    }

    static void type(String value) throws Exception {
        JTextField field = (JTextField) find(JTextField.class, null);
        SwingUtilities.invokeAndWait(() -> {
            field.setText(value);
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
        });
    }

    /** the texts of everything showing, one a line */
    static String text() {
        StringBuffer sb = new StringBuffer();
        List l = all(Component.class);
        for (int i = 0; i < l.size(); i++) {
            String t = textOf((Component) l.get(i));
            if (t != null) sb.append(t).append('\n');
        }
        return sb.toString();
    }
}

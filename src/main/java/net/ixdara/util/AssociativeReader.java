package net.ixdara.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

//-----------------------------------------------------------------
public abstract class AssociativeReader {
    //-------------------------------------------------------------
    private int errorLine = -1;
    //-------------------------------------------------------------
    protected boolean parseAssociativeReader(HashMap hm, Reader r) {
        // Every physical line is counted, including blank and comment lines, so the number stored
        // on error matches the line in the source text.
        int nLine = 0;
        hm.clear();
        String line = null;
        try {
            BufferedReader in = new BufferedReader(r);
            String save = "";
            boolean comment = false;
            boolean startedInComment = false;
            int comIdx = -1;
            while ((line = in.readLine()) != null) {
                nLine++;
                line = myTrim(line);
                if (line.length() == 0) continue;
                // removing comments
                if ((comIdx = line.indexOf("//")) != -1) line = line.substring(0, comIdx);
                if ((comIdx = line.indexOf("#")) != -1) line = line.substring(0, comIdx);
                if ((comIdx = line.indexOf("/*")) != -1) {
                    comment = true;
                    startedInComment = true;
                    // a comment closed on this same line ends here, and what follows it is kept
                    int closeIdx = line.indexOf("*/", comIdx + 2);
                    if (closeIdx != -1) comment = false;
                    line = line.substring(0, comIdx) + (closeIdx != -1 ? line.substring(closeIdx + 2) : "");
                }
                if ((comIdx = line.indexOf("*/")) != -1) {
                    comment = false;
                    line = line.substring(comIdx + 2);
                }
                if (comment && startedInComment == false) continue;
                startedInComment = false;
                line = myTrim(line);
                if (line.length() == 0) continue;
                String key = "", val = "";
                int delim = 0;
                if ((delim = line.indexOf("=")) == -1) {
                    errorLine = nLine;
                    return false;
                }
                // Only the first '=' splits the line, so "url=a=b" gives key "url" and value
                // "a=b"; an empty key or value is accepted.
                key = line.substring(0, delim);
                val = line.substring(delim+1);
                // With the default put, a repeated key keeps the last value read, because
                // HashMap.put replaces it.
                put(hm, myTrim(key), myTrim(val));
            }
        } catch (IOException ioe) {}
        finally {
            // The Reader is closed on every path out; a read failure is swallowed and the method
            // still returns true.
            try { r.close(); } catch (IOException ioe) {}
        }
        return true;
    }
    //-------------------------------------------------------------
    public int getErrorLine() {
        // Stays -1 until a parse fails, and a later successful parse does not reset it.
        return errorLine;
    }
    //-------------------------------------------------------------
    public void addPair(HashMap hm, String key, String val) {hm.put(key, val);}
    /**
     * Lets a value be a String array, so the map's values may be either String or String[].
     */
    public void addPair(HashMap hm, String key, String[] fr) {hm.put(key, fr);}
    void put(HashMap hm, String key, String val) {hm.put(key, val);}
    //-------------------------------------------------------------
    public static String myTrim(String s) {
        // Strips only spaces and tabs; first ends one past the first non-blank char and last one
        // before the final one, so for "  ab " first is 3, last is 2 and the result is
        // substring(2, 4), "ab".
        int idx = 0;
        int len = s.length();
        if (len == 0) return s;
        while (idx < len) {
            char ch = s.charAt(idx++);
            if (ch == '\t' || ch == ' ') continue;
            break;
        }
        int first=idx;
        // only blanks
        if (s.charAt(first - 1) == '\t' || s.charAt(first - 1) == ' ') return "";
        idx = s.length() - 1;
        while (idx >= 0) {
            char ch = s.charAt(idx--);
            if (ch == '\t' || ch == ' ') continue;
            break;
        }
        int last=idx;
        return s.substring(first - 1, last + 2);
    }
    //-------------------------------------------------------------
}

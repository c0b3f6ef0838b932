/*
 * Parses key=value text held in memory by handing it to the inherited parser through a
 * StringReader, so the results and error line numbers follow AssociativeReader's rules.
 */
package net.ixdara.util;

import java.io.StringReader;
import java.util.HashMap;

//-----------------------------------------------------------------
public class AssociativeString extends AssociativeReader {
    //-------------------------------------------------------------
    String associativeString;
    //-------------------------------------------------------------
    public AssociativeString(String associativeString) {
        this.associativeString = associativeString;
    }
    //-------------------------------------------------------------
    public boolean parseAssociative(HashMap hm) {
        // Each call builds a new reader, so the same string can be parsed again.
        return super.parseAssociativeReader(hm, new StringReader(associativeString));
    }
    //-------------------------------------------------------------
}

/*
 * Binds one file path to key/value maps. parseAssociative opens the path through ResourceMgr and
 * fills the given map with the inherited reader parser. write overwrites the file with one
 * key=value line per entry. With createNew, init first creates an empty file if none exists, so a
 * later parse has something to open.
 */
package net.ixdara.util;

import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;

public class AssociativeFile extends AssociativeReader {

    String associativeFile;

    // test main: parses the given file and prints every pair
    public static void main(String args[]) {
	AssociativeFile mode=new AssociativeFile(args[0]);
	HashMap hm=new HashMap();
	mode.parseAssociative(hm);
	Object key;
	Object val;
	Iterator it;
	java.util.Map.Entry mEntry;
	// The print sits in the loop's update clause, so it runs after the body has set key and val
	// for the current entry.
	for (it = hm.entrySet().iterator(); it.hasNext(); System.out.println("<" + key +  ">='" + val + "'"))
	    {
		mEntry = (java.util.Map.Entry) it.next();
		key = mEntry.getKey();
		val = mEntry.getValue();
	    }
    }

    public AssociativeFile(String filename) {
	init(filename,false);
    }

    public AssociativeFile(String filename, boolean createNew) {
	init(filename,createNew);
    }

    void init(String filename, boolean createNew) {
	associativeFile=filename;
	if (createNew)
	    if (!new File(associativeFile).exists())
		Ut.openOut(associativeFile).close();
    }

    public boolean parseAssociative(HashMap hAssociatives) {
	return super.parseAssociativeReader(hAssociatives,
					    new InputStreamReader(ResourceMgr.openResource(associativeFile)));
    }

    public void write(HashMap hAssociatives) {
	PrintWriter pw=Ut.openOut(associativeFile);
	Iterator it;
	java.util.Map.Entry mEntry;
	for (it = hAssociatives.entrySet().iterator(); it.hasNext(); ) {
	    mEntry = (java.util.Map.Entry) it.next();
	    // Lines come out in the HashMap's iteration order, not insertion order.
	    pw.println(mEntry.getKey() + "=" + mEntry.getValue());
	}
	pw.close();
    }

}

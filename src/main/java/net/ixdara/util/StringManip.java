package net.ixdara.util;

import java.util.HashMap;
import java.util.Iterator;

public class StringManip {

    public static void main(String []args) {
	HashMap hPairs=new HashMap();
	hPairs.put("<NICK>","__NIC__");
	hPairs.put("<SERVER_DIR>","__SERVER_DIR__");
	hPairs.put("<VERSION_NAME>","__VER__");
	hPairs.put("<FILE_VERSION>","__VERNUM__");
	hPairs.put("<OS>","win");
	String str="aasd a da\\n  sa\\ads asads\\tasda\\nas c:\\\\temp dsda";
	System.out.println(str);
	System.out.println(escape(str,true));
    }

    /**
     * Keys are applied one after another in HashMap order. If a value contains another key,
     * whether that key gets replaced depends on that order.
     */
    public static String makeSubsts(String str, HashMap hPairs) {
	Iterator it=hPairs.keySet().iterator();
	String key=null;
	String strtemp=str;
	while (it.hasNext()) {
	    key=(String)it.next();
	    strtemp=subst(strtemp,key,(String)hPairs.get(key),true);
	}
	return strtemp;
    }

   //! Replace string 'subs1' with string 'subs2' in buf ...
    /*! Replaces the occurrences of string 'subs1' with string 'subs2' in the
      string (only the first one if RepAll is false)
      
      \param buf buffer to check
      \param subs1 the string we're looking for
      \param subs2 string we substitute 'subs1' with
      \param RepAll true to replace every occurrence
    */
    public static String subst(String buf, String subs1, 
			       String subs2, boolean RepAll) {
	String local = buf;
	int k=-1;
	int length1=subs1.length(), length2=subs2.length();
	if (buf==null) return null;
	k = local.indexOf(subs1);
	while (k >= 0) {
	    local = (local.substring(0,k) + subs2 + 
		     local.substring((k + length1), (local.length())));
	    // The search resumes after the inserted text, so a replacement containing subs1 is not
	    // rescanned: subst("aa","a","ab",true) gives "abab".
	    k = local.indexOf(subs1, k+length2);
	    // With RepAll false, only the first occurrence is replaced.
	    if (!RepAll) return local;
	}
	return local;
    }

    /**
     This method is used to escape special chars like \n \t in a String
     @param dropr If the bool argument is true, it drops also every \r (so as to
    handle DOS line ends)
    */
    public static String escape(String string, boolean dropr) {
	if (string==null) return null;
	StringBuffer ret=new StringBuffer();
	String instr=string;
	int i=-1;
	int len=instr.length();
	int lasti=0;

	while (lasti<len) {
	    i=instr.indexOf("\\",lasti);
	    if (i==-1) {
		ret.append(instr.substring(lasti));
		break;
	    }

	    // -1 when the backslash is the last char
	    int configchar=-1;
	    if (i<len-1) configchar=instr.charAt(i+1);
	    String c=null;
	    switch(configchar) {
	    // a lone backslash at the end stays as it is
	    case -1: c="\\"; break;
	    case 'n': c="\n"; break;
	    case 't': c="\t"; break;
		case 'r':
		    if (dropr) c="";
		    else c="\r";
		    break;
		// An unknown escape yields the character itself, e.g. backslash-backslash gives one
		// backslash and backslash-q gives "q".
		default: c=new Character((char)configchar).toString(); break;
	    }
	    ret.append(instr.substring(lasti,i));
	    ret.append(c);
	    // Skips both the backslash and the character after it. For example, "a", backslash, "t",
	    // "b" becomes "a", tab, "b".
	    lasti = i+2;
	}
	return ret.toString();
    }
}

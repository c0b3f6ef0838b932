package net.ixdara.util;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
   This class reads a string and tokenizes it taking into account quoted strings, 
   to be also tokenized (a quoted string is not splitted).
   In other words, it reads a string char by char:
   - If it finds a " char then everything until the next " is included,
   - otherwise it tokenizes everything found between the string delimiters (default is
   ' ', '\t', '\n', '\r', '\f')
*/
public class StringQuoteTokenizer {

    private StringTokenizer st;
    private boolean inQuote=false;
    private String origDelim;
    private int escapeType;

    /**
     * DONT Use escaping in quotes(NB Use escaping OUTSIDE quotes "ans\"wer patches" 
     is composed by *2* tokens, not one!)
     */
    public final static int NO_ESCAPE=0;
    /**
     * Escape tokens all the time "an\"wer" is 1 token. Also this will 
     be valid only when WHILE in quotes ("SNAKE \\" is 1 token)
     */
    public final static int ESCAPE_ALWAYS=1;
    /**
     * Escape tokens ONLY in quotes, i.e. "there\'s a lot of ws" IS 1 token 
     (outside quotes \" are NOT escaped)
     */
    public final static int ESCAPE_IN_QUOTES=2;

    /**
       This constructor allows to specify the characters to use as delimiters
     */
    public StringQuoteTokenizer(String in, String delim) {
	init(in,delim,NO_ESCAPE);
    }

    /**
       This constructor allows to specify the characters to use as delimiters
       and if to use or not "escaping"
     */
    public StringQuoteTokenizer(String in, String delim, int escapetype) {
	init(in,delim,escapetype);
    }

    StringQuoteTokenizer(String in) {
	// Default delimiters are space, tab, line feed, form feed and carriage return.
	init(in," \t\n\f\r",NO_ESCAPE);
    }

    private void init(String in, String delim, int escapetype) {
	st=new StringTokenizer(in,delim);
	origDelim=delim;
	escapeType=escapetype;
    }

    public boolean hasMoreElements() {
	return hasMoreTokens();
    }

    public boolean hasMoreTokens() {
	return st.hasMoreTokens();
    }

    public Object nextElement() {
	return nextToken();
    }

    public String nextToken() {
	// nextToken(String) changes the tokenizer's delimiters for good. Passing origDelim here
	// restores them after a quoted scan switched them to '"'.
	String tok=st.nextToken(origDelim);
	inQuote=false;
	int start=0;

	if (tok.startsWith("\"")) {
	    inQuote=true; start=1;
	    tok=tok.substring(1);
	    // A quoted word with no delimiter inside, like "abc" in quotes, is closed here and
	    // returned as abc, unless the closing quote is preceded by a backslash.
	    if (tok.endsWith("\"")) {
		if (!tok.endsWith("\\\"")) {
		    inQuote=false;
		    tok=tok.substring(0,(tok.length())-1);
		}
	    }
	} 
	
	// Unquoted tokens are returned as they are, including any quote characters after the first.
	if (!inQuote) return tok;
	else {
	    String ret=tok;
	    boolean endedInQuote=false;
	    while (!endedInQuote) {
		try {
		    // With '"' as the only delimiter, the fragment keeps its leading delimiters. For "uno
		    // due" in quotes, the first token gives uno and this read gives " due", which together
		    // make "uno due".
		    ret=ret+(st.nextToken("\""));
		    if (!ret.endsWith("\\\"") || escapeType==NO_ESCAPE)
			endedInQuote=true;
		    else continue;
		    // skip the closing quote
		    st.nextToken(origDelim);
		} catch (NoSuchElementException nsee) {
		    // An unterminated quote returns everything collected up to the end of the input.
		    return ret;
		}
	    }
	    return ret;
	}
    }

    public static void main(String []args) {
	String source="12 sdf asdf \"opo opo opo \" sadf ' sdf s \"wererw\" 122 \"uno due\"";
	System.out.println("'"+source+"'");
	StringQuoteTokenizer sst=new StringQuoteTokenizer(source);
	while (sst.hasMoreTokens()) {
	    System.out.println("> '"+sst.nextToken()+"'");
	}
    }

}

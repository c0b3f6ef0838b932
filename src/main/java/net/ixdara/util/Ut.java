/*
 * Provides static helpers for logging, file input and output, assertions and rendering collections
 * as strings. Ordinary log lines go to a lazily opened "ixdara.log" and error lines go to a lazily
 * opened "ixdara.err" and to standard error; both writers are static fields created on first use
 * and gated by the enable flags. setLogAppend only has an effect if called before the first log
 * line opens the log file. Several open and write helpers end the process with System.exit on
 * failure instead of returning.
 */
package net.ixdara.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class Ut
{
	static PrintWriter logFile = null;
	static PrintWriter errFile = null;
	
	/**
	 * Read only once, when print first opens the log file.
	 */
	private static boolean logAppend = false;
	private static boolean errLogEnable = true;
	private static boolean outLogEnable = true;
	
	public static void setLogChannelEnable(boolean err, boolean out)
	{
		errLogEnable = err;
		outLogEnable = out;
	}
	
	public static void setLogAppend(boolean doAppend)
	{
		logAppend = doAppend;
	}
	
	public static void info(String s)
	{
		System.out.print(s);
	}
	
	public static void infoln(String s)
	{
		System.out.println(s);
	}
	
	/**
	 * The message is preceded by the platform line separator. With printStack, a fresh Exception
	 * records the caller's stack, which is printed to both error outputs.
	 */
	public static void error(String msg, boolean printStack)
	{
		err(nl+"ERROR:"+msg);
		if(printStack) {
			err(new Exception());
			err("");
		}
	}
	/**
	 * Unlike the two-argument form, this also copies the message into the log file before writing
	 * it to the error outputs.
	 */
	public static void error(String msg)
	{
		log("ERROR:"+msg);
		error(msg, false);
	}
	
	public static void log(String msg)
	{
		print(msg);
	}

	private static void print(String msg)
	{
		// The nested print call writes a status line and does not recurse again, because logFile
		// is already set by then; openOut exits rather than returning null.
		if(logFile==null && outLogEnable) {
			logFile = openOut("ixdara.log", true, logAppend);
			print("LOG STATUS FILE... append="+logAppend);
		}
		
		if(outLogEnable && logFile != null) {
			logFile.println(msg);
		}
	}
	
	private static void err(String msg)
	{
		if(errFile == null && errLogEnable) {
			// The two-argument openOut truncates, so ixdara.err starts empty on the first error of
			// each run.
			errFile = Ut.openOut("ixdara.err", true);
		}
		
		if(errLogEnable && errFile != null) {
			errFile.println(msg);
		}
		
		// Standard error receives the message even when the error channel is disabled.
		System.err.println(msg);
	}

	private static void err(Exception e)
	{
		if(errFile == null && errLogEnable) {
			errFile = Ut.openOut("ixdara.err", true);
		}
		if(errLogEnable && errFile != null) {
			e.printStackTrace(errFile);
		}
		e.printStackTrace();
	}

	
	/**
	 * openIn ends the process if the file is missing, so the catch only handles read failures.
	 * Each line gets nl appended, so a file holding "a" and "b" on two lines yields "a"+nl+"b"+nl,
	 * even if the last line had no terminator.
	 */
	public static String readFile(String path)
	{
		String content = "";
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(Ut.openIn(path));
			BufferedReader in = new BufferedReader(isr);
			String buf;
			while( (buf = in.readLine()) != null ){
				content = content+buf+nl;
			}
			isr.close();
		} catch (IOException e) {
			Ut.error("reading file '"+path+"':"+e);
			try { isr.close(); } catch (IOException ioe) {}
			return "";
		}
		return content;
	}

	public static boolean writeBinFile(String path, byte[] data)
	{
		return writeBinFile(path, data, true);
	}
	
	/**
	 * The exit flag applies only to FileNotFoundException; other IO errors are reported and return
	 * false.
	 */
	public static boolean writeBinFile(String path, byte[] data, boolean exit)
	{
		try {
			FileOutputStream file_output = new FileOutputStream(path);
            if ( file_output != null ) {
            	try { file_output.write(data); } finally { file_output.close(); }
            	return true;
            }
		} catch (FileNotFoundException e) {
			Ut.error("Could not write bin data to '"+path+"'");
			if(exit) {
				System.exit(1);
			}
			return false;
		} catch (IOException e) {
			Ut.error("Error writing to '"+path+"':"+e);
        }
		return false;
	}
	
	public static boolean writeFile(String path, String content)
	{
		return writeFile(path, content, true);
	}
	
	/**
	 * The content is written as is, with no added line separator. The result is true once the file
	 * opened, since PrintWriter does not throw on write errors.
	 */
	public static boolean writeFile(String path, String content, boolean exitOnError)
	{
		PrintWriter out = lightOpenOut(path, exitOnError);
		if(out!=null) {
			out.print(content);		
			out.close();
			return true;
		} else {
			return false;
		}
	}
	
	public static PrintWriter openOut(String path)
	{
		return lightOpenOut(path, true);
	}
	/**
	 * With exit false, a file that cannot be opened is reported and null is returned.
	 */
	public static PrintWriter lightOpenOut(String path, boolean exit)
	{
		try {
			FileOutputStream fout = new FileOutputStream(path);
			return new PrintWriter(new OutputStreamWriter(fout));
		} catch (IOException e) {
			Ut.error("File not found:"+path);
			if(exit) {
				System.exit(1);
			}
		}
        return null;
	}
	
	/**
	 * This overload truncates an existing file and always exits on failure.
	 */
	public static PrintWriter openOut(String path, boolean autoFlush)
	{
		try {
			FileOutputStream fout;
			fout = new FileOutputStream(path);
			return new PrintWriter(new OutputStreamWriter(fout), autoFlush);
		} catch (IOException e) {
			Ut.error("File not found:"+path);
			System.exit(1);
		}
        return null;
	}
	
	public static PrintWriter openOut(String path, boolean autoFlush, boolean apendFile)
	{
		try {
			FileOutputStream fout;
			
			// in append mode, a missing or empty file is first created afresh
			if(apendFile) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(path);
				} catch(FileNotFoundException fnfe) {
					openOut(path, true).close();
				}
				// An existing but empty file is reopened in truncating mode before appending.
				if(fis!=null && fis.available()==0) {
					openOut(path, true).close();
				}
				if(fis!=null) fis.close();
			}
			
			// With apendFile false, the file is truncated.
			fout = new FileOutputStream(path, apendFile);
			return new PrintWriter(new OutputStreamWriter(fout), autoFlush);
		} catch (IOException e) {
			Ut.error("File not found:"+path);
			System.exit(1);
		}
        return null;
	}
	
	public static FileInputStream openIn(String path)
	{
	    try {
	    	return new FileInputStream(path);
	    } catch (IOException e) {
	    	Ut.error("File not found:"+path);
			System.exit(1);
	    } catch (NullPointerException npe) {
	    	Ut.error("File not found!");
			System.exit(1);
	    }
	    return null;
	}
	
	/**
	 * Debug output goes to the log file with a "DB: " prefix. Levels 1 to 4 are no-ops, so
	 * debug5("x") alone logs "DB: 05-x".
	 */
	private static void debug(String s)
	{
		print("DB: "+s);
	}
	public static void debug1(String s) {}
	public static void debug2(String s) {}
	public static void debug3(String s) {}
	public static void debug4(String s) {}
	public static void debug5(String s) {debug("05-"+s);}

	/**
	 * A failed assertion prints the message and the stack, then exits with status -2.
	 */
	public static void assert_(boolean shouldTrue, String assertMsg)
    {
		if( ! shouldTrue) {
			err("assertion failed :"+assertMsg);
			err(new Exception());
			System.exit(-2);
		}
    }
	public static void assert_(boolean shouldTrue)
    {
		if( ! shouldTrue) {
			err("assertion failed");
			err(new Exception());
			System.exit(-2);
		}
    }
	public static void assert_(Object shouldNotNull)
    {
		if(shouldNotNull == null) {
			err("assertion failed");
			err(new Exception());
			System.exit(-2);
		}
    }
	
	public static void printVector(Vector v)
	{
	}
	
	public static void printArray(Object[] a)
	{
	}
	
	public static void debugVector(Vector v)
	{
	}
	
	/**
	 * Vector to String
	 * @param v the vector
	 * @return a String representation of the vector.
	 */
	public static String vectorToString(Vector v)
	{
		// For elements a and b, the result is "[0]a,[1]b,", with a trailing comma.
		if(v==null) return "<NULL VECTOR>";
		Iterator i = v.iterator();
		String s = "";
		for(int c=0; i.hasNext(); ++c) {
			String obj = i.next().toString();
			s += "["+c+"]" + obj + ","; 
		}
		return s;
	}
	
	
	/**
	 * For {"a","b"}, the result is "a,b,".
	 */
	public static String arrayToString(Object[] a)
	{
		if(a==null) return "<NULL ARRAY>";
		String s = "";
		for(int i=0; i<a.length; ++i) {
			s += a[i].toString()+",";
		}
		return s;
	}
	
	public static void debugArray(Object[] v)
	{
	}

	public static void debugMap(Map m)
	{
	}

	public static String printMap(Map m)
	{
		// Keys and values are paired by index across the two views, so {k=v} renders as
		// "[0,k][0]v".
		Object values[] = m.values().toArray();
		Object keys[] = m.keySet().toArray();
		String msg = "";
		
		if(values==null)  {
			return "NULL MAP";
		}
		
 		for(int i=0; i<values.length; ++i) {
 			msg = msg + "["+i+","+keys[i]+"]";
 			if(values[i]==null) {
 				msg += "null!";
 			} else {
 				msg += "["+i+"]"+values[i].toString();
 			}
		}
 		return msg;
	}

	/**
	 * The platform line separator, shared by error, readFile and mapToString.
	 */
	public static String nl = System.getProperty("line.separator");
	public static String mapToString(Map m)
	{
		// For {k=v}, the result is "[0,k]=v" followed by nl, one line per entry.
		if(m==null) return "<NULL MAP>";
		String msg = "", list = "";
		Object values[] = m.values().toArray();
		Object keys[] = m.keySet().toArray();

		if(values==null) {
			list = "NULL MAP";
		} else {
			for(int i=0; i<values.length; ++i) {
				list += "["+i+","+keys[i]+"]=";
	 			if(values[i]==null) {
	 				list += "null!";
	 			} else {
	 				list += values[i].toString();
	 			}
	 			list += nl;
			}
		}
 		return list;
	}
	
	
	/**
	 * Reads one line from a fresh reader; end of input and read errors both yield "".
	 */
	public static String readStringFromSTDIN()
	{
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		try {
			String s = br.readLine();
			return(s==null) ? "" : s;
		} catch (IOException e) {
			return "";
		}
	}
	

}

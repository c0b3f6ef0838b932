/*
 * Reads a script resource line by line, drops blank lines and comments, and hands each remaining
 * line to addCommand, which splits it on the current separator into a ScriptCommand. Afterwards
 * the constructor makes sure the first command that is neither meta nor SET is a START, inserting
 * a default one if not. It then copies the list into scriptCommands and links each entry to the
 * previous interactive one. The separator is static, so a change made by one script carries into
 * later readers.
 */
package net.ixdara.miniinstaller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import net.ixdara.util.AssociativeReader;
import net.ixdara.util.ResourceMgr;
import net.ixdara.util.StringQuoteTokenizer;

public class ScriptReader {

	private Vector cmds=new Vector();
	
	public ScriptCommand scriptCommands[];
	
	private static final String changeSep="_SEP_STR=";
	
	public static final String DEBUG="DEBUG";

  private static String sepString=",";

	

	// constructor: opens the script file
	
	int lineNum;
	
	public ScriptReader(String resourceName) {
		
		InputStreamReader is=new InputStreamReader(ResourceMgr.openResource(resourceName));
		
		// An IOException ends reading silently; commands parsed so far are kept.
		try {
			BufferedReader reader=new BufferedReader(is);
			String line="";
			
		  boolean inBlockComment=false;
		  boolean openedHere=false;
		  int commentPos=-1;
		  
		  while ((line=reader.readLine()) != null) {
				lineNum++;
				line=AssociativeReader.myTrim(line);
				
				if (line.length()==0)
					continue;

				// remove comments: first // and then #
				
				if ((commentPos=line.indexOf("//")) != -1) { // two-slash comment
					line=line.substring(0, commentPos);
				}

				if ((commentPos=line.indexOf("#")) != -1) {  // # comment..
					line=line.substring(0, commentPos);
				}
				
				// block comment START detect:

				if ((commentPos=line.indexOf("/*")) != -1) {  
					inBlockComment=true;
					openedHere=true;
					// a comment closed on this same line ends here, and what follows it is kept
					int closePos=line.indexOf("*/", commentPos+"/*".length());
					if (closePos != -1) inBlockComment=false;
					line=line.substring(0, commentPos)+(closePos != -1 ? line.substring(closePos+"*/".length()) : "");
				}

				// block comment END detect:
				if ((commentPos=line.indexOf("*/")) != -1) {  
					inBlockComment=false;
					line=line.substring(commentPos+"*/".length()); // get the rest of the line
				}
				
				// skip the command if we are in a block comment !
				if (inBlockComment && !openedHere)
					continue;

				openedHere=false;
		    line=AssociativeReader.myTrim(line);
		    
				if (line.length()==0)
			  	continue;
				
				addCommand(line);
		  }
		  
		  
		} catch (IOException io) {}
		finally {
			try { is.close(); } catch (IOException io) {}
		}
		
		
		
		// Only the first command that is neither meta nor SET is examined, e.g. SET then INPUT
		// becomes SET, START, INPUT; a script of only SET and meta commands gets no START.
		for (int i=0; i<cmds.size(); i++) {
			ScriptCommand testcmd=(ScriptCommand)cmds.elementAt(i);
			if (!testcmd.isMeta() && testcmd.cmdType != ScriptCommand.SET) {
				if (testcmd.cmdType != ScriptCommand.START && testcmd.cmdType != ScriptCommand.START_IMG) {
					Vector params = new Vector();
					params.add("Start");
					params.add("Installing application");
					params.add("This wizard will guide you through the installation process");
					ScriptCommand cmd = new ScriptCommand("START", params);
					
					cmds.insertElementAt(cmd,i);
					break;
				} else
					break;
			}
		}
		
		
		scriptCommands=new ScriptCommand[cmds.size()];
		
		
		// Each command stores the index of the last interactive command before it, or -1, e.g.
		// START, SET, INPUT gives -1, 0, 0.
		int prevInteractive=-1;
		for(int i=0; i<scriptCommands.length; i++) {
			scriptCommands[i]=(ScriptCommand)cmds.get(i);
			scriptCommands[i].prevInteractiveCommand=prevInteractive;
			if (scriptCommands[i].isInteractive)
				prevInteractive=i;
		}
		
	}

	private void addCommand(String cmd) {
		
    // A _SEP_STR= line sets the separator for the lines after it and adds no command.
    if (cmd.startsWith(changeSep)) {
    		sepString=cmd.substring(changeSep.length(), cmd.length());
    	return;
    	}
		
    StringQuoteTokenizer tokens=new StringQuoteTokenizer(cmd, sepString, StringQuoteTokenizer.ESCAPE_IN_QUOTES);
    String cmdStr=tokens.nextToken();
    
    Vector args=new Vector();
    while (tokens.hasMoreTokens()) {
    	String str=tokens.nextToken();
    	String s=AssociativeReader.myTrim(str);
    	args.addElement(s);
    }
    
    ScriptCommand cmdObj=new ScriptCommand(cmdStr, args);    
		
		cmds.addElement(cmdObj);
	}
	
	

	
	public void debug() {
		System.out.println("SCRIPT:");
		for (int i=0; i<scriptCommands.length; i++) {			ScriptCommand cmd;
			cmd=scriptCommands[i];
			System.out.println(""+i+"]"+cmd.debug());
		}
		System.out.println("SCRIPT end:");
		
	}

}

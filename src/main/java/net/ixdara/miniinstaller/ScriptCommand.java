/*
 * Turns one script line, given as a command word plus its argument strings, into a typed command.
 * The constructor matches the word against the tags, sets cmdType, and copies the arguments into
 * name and params in a layout that depends on the type. Words with the underscore prefix go to
 * parseMeta instead, which gives them codes from 50 up and sets meta. isStep and isInteractive are
 * decided here; prevInteractiveCommand stays -1 until the reader fills it in from the command's
 * position in the script.
 */
package net.ixdara.miniinstaller;

import java.util.Vector;

import net.ixdara.util.Ut;

// this class is used to hold a single script command.
// It automatically parses the command and its params.
class ScriptCommand {

	/**
	 * Each regular code equals the index of its word in cmd_tags, because the constructor stores
	 * the matching loop index directly as cmdType, so the two lists must stay in the same order.
	 */
	public static final int SET=0;
	public static final int INPUT=1;
	public static final int INPUT_CONSOLE=2;
	public static final int UNZIP=3;
	public static final int EXEC_JAR_METHOD=4;
	public static final int EXEC_JAVA=5;
	public static final int WRITE=6;
	public static final int WRITE_CONSOLE=7;
	public static final int DISPLAY=8;
	public static final int DISPLAY_CONSOLE=9;
	public static final int SHOW=10;
	public static final int INPUT_FILE=11;
	public static final int FINAL=12;
	public static final int EXEC_JAR=13;
	public static final int COPY=14;
	public static final int INPUT_DIR=15;
	public static final int START=16;
	public static final int START_IMG=17;
	/**
	 * META and _DIMS share 50, and each meta code is 50 plus the index of its word in
	 * meta_cmd_tags; debug() subtracts META to find the word again, e.g. _SET_COL 54 maps to index
	 * 4.
	 */
	public static final int META=50;
	public static final int _DIMS=50;
	public static final int _TITLE=51;
	public static final int _HIDE=52;
	public static final int _SHOW=53;
	public static final int _SET_COL=54;
	public static final int _LOOK_AND_FEEL=55;
	public static final int _SET_FONT=56;
	public static final int _STEP_HIDE=57;
	public static final int _STEP_SHOW=58;
		
	public static final String metaStart = "_";
	public static final int UNKNOWN=99;
	
  private String cmd_tags[] = {
  													"SET",
  													"INPUT",
  													"INPUT_CONSOLE",
  													"UNZIP",
  													"EXEC_JAR_METHOD",
  													"EXEC_JAVA",
  													"WRITE",
  													"WRITE_CONSOLE",
  													"DISPLAY",
  													"DISPLAY_CONSOLE",
  													"SHOW",
  													"INPUT_FILE",
  													"FINAL",
							  									"EXEC_JAR",
							  									"COPY",
							  									"INPUT_DIR",
							  									"START",
							  									"START_IMG",
							  									};

	private String meta_cmd_tags[] = {
																		"_DIMS", "_TITLE", "_HIDE", 
																		"_SHOW", "_SET_COL", "_LOOK_AND_FEEL", 
																		"_SET_FONT", "_STEP_HIDE", "_STEP_SHOW",
																		};
  	
  public int cmdType=UNKNOWN;
  public String name="";
  public String params[];
  public String value=null;
  
  boolean meta=false;
  
  /**
   * Only SET and words with the underscore prefix clear isStep; every other command, known or not,
   * counts as a step.
   */
  public boolean isStep=true;
  public boolean isInteractive=false;
  public int prevInteractiveCommand=-1; // command number of the previous interactive command
  

  ScriptCommand(String cmd, Vector args) {
  	
  	// Tested before the regular tags, so a word beginning with the prefix is never matched against
  	// cmd_tags.
  	if (cmd.startsWith(metaStart)) {
    	parseMeta(cmd, args);
  		return;
  	}
  	
  	// A missing argument makes elementAt throw ArrayIndexOutOfBoundsException, which is reported
  	// through Ut.error instead of propagating; the command keeps the type it matched, with params
  	// null or only partly filled.
  	try {
  	  for (int i=0; i< cmd_tags.length; i++) {
  	  	if (cmd.equals(cmd_tags[i])) {
	  	  	cmdType=i;
	  	  	
		    	switch (cmdType) {
			    	
		    		case SET: isStep=false;
		    							params=new String[2];
		    							params[0]=(String)args.elementAt(0);
		    							params[1]=(String)args.elementAt(1);
		    							break;
		    							
		    		case INPUT_FILE: 
		    		case INPUT_DIR: 
		    		// Name plus three fixed arguments; a fifth argument is optional and defaults
		    		// to an empty string, so params always has four entries.
		    		case INPUT: 	isInteractive=true;
		    								name=(String)args.elementAt(0);
		    							  params=new String[4];
		    								params[0]=(String)args.elementAt(1);
		    							  params[1]=(String)args.elementAt(2);
	    							  	params[2]=(String)args.elementAt(3);
	    							  	if (args.size() > 4)
	    							  		params[3]=(String)args.elementAt(4);
	    							  	else
	    							  		params[3]="";
		    							  break;
		    							  
		    		case START_IMG:
		    		case START: 	isInteractive=true;
		    								name=(String)args.elementAt(0);
		    							  params=new String[2];
		    								params[0]=(String)args.elementAt(1); // title
		    							  params[1]=(String)args.elementAt(2);
		    							  break;

		    		// INPUT_CONSOLE falls through into the COPY/UNZIP layout: name followed by
		    		// exactly three params.
		    		case INPUT_CONSOLE:
		    								isInteractive=true;
		    		case COPY:
		    		case UNZIP:		isInteractive=true;
		    								name=(String)args.elementAt(0);
		    							  params=new String[3];
		    								params[0]=(String)args.elementAt(1);
		    							  params[1]=(String)args.elementAt(2);
		    							  params[2]=(String)args.elementAt(3);
		    			  				break;
		    								
		    			case EXEC_JAR_METHOD:
		    			case EXEC_JAVA:
		    			case EXEC_JAR:	isInteractive=true;
		    			
		    								// classpath	class_name 	command 	arg1 	
		    								// 	name		params...

		    								name=(String)args.elementAt(0);
		    							  // Everything after the name is kept in order, e.g. five
		    							  // arguments give name plus four params.
		    							  params=new String[args.size()-1];
		    								for (int j=1; j<args.size();j++) {
		    									params[j-1]=(String)args.elementAt(j);
		    								}
			    							
			    							break;
			    							
		    			case WRITE:
		    			case WRITE_CONSOLE: 	
		    								isInteractive=true;
		    							  params=new String[2]; 
		    								name=(String)args.elementAt(0); 
		    					    	// With exactly three arguments the middle one goes to
		    					    	// params[0]; with any other count params[0] is null and
		    					    	// the second argument is used, e.g. args {out, hello} give
		    					    	// name out and params {null, hello}.
		    					    	if (args.size()==3) {
		    					    		params[0]=(String)args.elementAt(1);
		    					    		params[1]=(String)args.elementAt(2);
		    					    	} else {
		    					    		params[0]=null;
		    					    		params[1]=(String)args.elementAt(1);
		    					    	}
	    					    		break;
	    					    		
		    			case DISPLAY_CONSOLE:
		    			case SHOW:
		    			case DISPLAY: 	isInteractive=true;
		    								params=new String[1]; 
		    								
		    								name=(String)args.elementAt(0); 
		    							  params[0]=(String)args.elementAt(1);
		    							  break;
		    							
		    			// Needs at least three arguments; a missing fourth or fifth leaves null in
		    			// params[2] or params[3]. FINAL stays non-interactive.
		    			case FINAL: 	name=(String)args.elementAt(0); 
	    								params=new String[4]; 		    							  
		    							  params[0]=(String)args.elementAt(1);
		    							  params[1]=(String)args.elementAt(2);
		    							  if (args.size() >= 4)
		    							  	params[2]=(String)args.elementAt(3);
		    							  else
		    							  	params[2]=null;
		    							  
		    							  if (args.size() >= 5)
		    							  	params[3]=(String)args.elementAt(4);
		    							  else
	    							  		params[3]=null;
		    							  break;
			    			}
			    	
    			// Returning skips the UNKNOWN assignment, which is reached only when no tag
    			// matched.
    			return;
  	    }
  	  }
  	  cmdType=UNKNOWN;
  	} catch (ArrayIndexOutOfBoundsException e) {
  		Ut.error("Error at config file, command:"+cmd+":"+e);
  	}
  }
  
  /**
   * An unmatched underscore word still leaves isStep false, while cmdType becomes UNKNOWN and meta
   * stays false.
   */
  private void parseMeta(String cmd, Vector args) {
    try {
      for (int i=0; i< meta_cmd_tags.length; i++) {
      	isStep=false;
      	
      	if (cmd.equals(meta_cmd_tags[i])) {
    	  	cmdType=_DIMS+i;
    	  	// set before the arguments are read, so a meta command short of them is still meta
    	  	meta=true;
    	  	
		    	switch (cmdType) {
			    	
		    		case _DIMS: 							  									
							    							params=new String[2];
							    							params[0]=(String)args.elementAt(0);
							    							params[1]=(String)args.elementAt(1);
							    							break;
		    		case _SET_COL:    					
		    		case _SET_FONT:    				
							    							params=new String[4];
							    							params[0]=(String)args.elementAt(0);
							    							params[1]=(String)args.elementAt(1);
							    							params[2]=(String)args.elementAt(2);
							    							params[3]=(String)args.elementAt(3);
							    							break;
		    			case _TITLE: 
		    			case _LOOK_AND_FEEL: 
														  params=new String[1]; 
						    							params[0]=(String)args.elementAt(0); 
							    						break;
		    			case _HIDE: 
		    			case _STEP_SHOW: 
		    			case _STEP_HIDE:
		    			case _SHOW: 			
	    									// Argument-less commands get an empty array rather
	    									// than null, so debug() can read params.length.
	    									params=new String[0]; 
	    									break;
			    			}
			  meta=true;
    			return;
  	    }
    		}
  	  cmdType=UNKNOWN;
  	} catch (ArrayIndexOutOfBoundsException e) {
  		Ut.error("Error at config file, command:"+cmd+":"+e);
  	}
  }
  
  public boolean isMeta() {
  	return meta;
  }
  
  
  /**
   * cmdType is shifted down by META only for the tag lookup and restored right after. Output looks
   * like SET (2 args):[0]'a' [1]'b' noS noI  prev=-1.
   */
  public String debug() {
  	String result="";
  	
  	if (cmdType==UNKNOWN) {
  		return "UNKNOWN";
  	}
  	
  	
  	if (meta)
			cmdType-=META;
  		
  	String pre=(meta?meta_cmd_tags:cmd_tags)[cmdType]+" ("+params.length+" args):";	  	
  	
  	if (meta)
			cmdType+=META;

			
  	for (int i=0; i<params.length; i++) {
  		pre+="["+i+"]'"+(params[i])+"' ";
  	}
  	pre+=(isStep?"STEP ":"noS ");
  	pre+=(isInteractive?"INTER ":"noI ");
  	pre+=" prev="+prevInteractiveCommand;
  	return pre;
  	}
}

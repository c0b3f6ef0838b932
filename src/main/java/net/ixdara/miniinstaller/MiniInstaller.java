/*
 * Runs an installation script. The script constructor takes its commands from a ScriptReader, and
 * execute substitutes $NAME$ variables into each command's parameters and sends it to a do*
 * method. Each do* method either writes to standard output (console mode) or drives the
 * InstallFrame. In frame mode stepExecute runs set and meta commands back to back and stops at the
 * first other command; goOn or back then store any pending input into its variable and move
 * forward, or return to the previous interactive command. Unzip and copy run on background threads
 * that record the files and directories they create, so cleanup can delete them when exit happens
 * before the last command.
 */
package net.ixdara.miniinstaller;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilePermission;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import net.ixdara.miniinstaller.gui.FinalExecuter;
import net.ixdara.miniinstaller.gui.InstallFrame;
import net.ixdara.util.MetaJarClassLoader;
import net.ixdara.util.MetaUt;
import net.ixdara.util.ResourceMgr;
import net.ixdara.util.StringManip;
import net.ixdara.util.Unzip;
import net.ixdara.util.Ut;

/**
 * This class contains the main part of the installer, and executes 
 * eache ScriptCommand in the current Scriptreader.
 * Makes heavy use of class net.ixdara.miniinstaller.gui.InstallFrame
 * and net.ixdara.miniinstaller.ScriptReader
 * is also is a net.ixdara.miniinstaller.gui.FinalExecuter
 */
public class MiniInstaller implements FinalExecuter {

    /**
     * When true, every do* method takes its standard input/output branch instead of using the
     * frame; only the parameter constructor sets it.
     */
    private boolean console = false;
    /**
     * Besides this field's own setting, setVar and the start of each execute recompute it from the
     * script variable named by ScriptReader.DEBUG, accepting only "true" or "1".
     */
    private boolean debug = false;
    private boolean stripLastNewLine = true; // input new lines stripped
    
    /**
     * Script variables, stored with dollar signs around the name, so setVar("USER_HOME", v) stores
     * key $USER_HOME$ and StringManip.makeSubsts can replace that token in parameters.
     */
    HashMap vars = new HashMap();
    /**
     * Progress value sent to the frame when an unzip or copy finishes; it lies outside the 0 to
     * 100 percentages otherwise passed to setProgress.
     */
    public static final int UNZIP_DONE=999;

    /**
     * Files created by copy and threaded unzip, appended as they are written; cleanup deletes each
     * one, and initExecute replaces the vector.
     */
    private Vector /*File**/ filesWritten;
    /**
     * Directories created by copy and threaded unzip; cleanup deletes them in list order.
     */
    private Vector /*File**/ dirsCreated;

    // interruptible tasks.
    Copier copier = null;
    /**
     * Background tasks of the current command; execute sets both to null before each command, so
     * cleanup can only stop a task started by the latest command.
     */
    Unzipper unzipper = null;
    /**
     * Shell command from the final command in frame mode; exit runs it only when the frame reports
     * that it should.
     */
    private String shellCommand = null;
    
    /**
     * Set only by the script constructor, so getSteps, back and goOn rely on that constructor
     * having run.
     */
    ScriptReader scriptReader;
    /**
     * Stays null in console mode; every frame-mode branch dereferences it.
     */
    InstallFrame frame = null;

    private boolean wait=false;
    /**
     * Set when an input command has shown its prompt in the frame; goOn and back then copy the
     * frame's input into inVarName and clear it.
     */
    private boolean inputting=false;
    private String inVarName="";

    /**
     * Index of the command being run; -1 before the first.
     */
    private int currCommand=0;
    /**
     * Number of script commands; bounds stepExecute and isLastStep, and stays 0 in the parameter
     * constructor.
     */
    private int maxCmds=0;
    
    /** entry point: one argument runs a script, more arguments run a single command in console mode. */
    public static void main(String[] args) {
    
        if(true) {
            Ut.setLogChannelEnable(false,false);
        }
        Version.writeInfo();
        
        // With no arguments nothing is constructed and main simply returns.
        if(args.length==1) {
            new MiniInstaller(args[0]);
        } else if(args.length>1) {
            // For example, args {"x","a","b"} gives installFilePath "x" and params {"a","b"}.
            String[] params = new String[args.length-1];
            System.arraycopy(args,1,params,0,params.length);
            new MiniInstaller(args[0], params);
        }
    }

    /** run in console mode.*/
    public MiniInstaller(String installFilePath, String[] params) {
        // Debug and console are set before anything runs, so each command takes its console
        // branch.
        this.debug = true;
        this.console = true;
        initPredefinedVars();
        // The vector holds the first argument followed by the others, and that first argument is
        // also the ScriptCommand's first constructor argument.
        Vector paramsVector = new Vector();
        paramsVector.add(installFilePath);
        for(int i=0; i<params.length;i++) paramsVector.add(params[i]);

        // create a script command out of those parameters
        ScriptCommand cmd = new ScriptCommand(installFilePath, paramsVector);

        // and execute it
        initExecute();
        execute(cmd);
    }

    /** reads the script and executes its commands. */
    public MiniInstaller(String installFilePath) {

        scriptReader = new ScriptReader(installFilePath);
        if(debug) scriptReader.debug();
        ScriptCommand[] cmds = scriptReader.scriptCommands;

        // Stored before initExecute so stepExecute and isLastStep have their bound.
        maxCmds = cmds.length;
        initPredefinedVars();
        // Sets currCommand to -1, so the pre-increment in stepExecute starts at command 0.
        initExecute();

        if (!console) {
            // The frame is created hidden; a _SHOW command in the script makes it visible through
            // doShow.
            frame = new InstallFrame(this, Version.getFQName() + " install");
            frame.setVisible(false);
            // Returns after the first command that waits for the user; the rest of the script is
            // driven by later goOn and back calls.
            stepExecute(scriptReader);
        }

        // console mode: execute all commands and return. single step impossible.
        if (console) {
            for (int i=0;i<cmds.length;i++) execute(cmds[i]);
        }
            
    }
    
    //..............................................................................
    //              U T I L I T I E S  
    //..............................................................................
    
    private void initPredefinedVars() {
        setVar("USER_NAME",     System.getProperty("user.name"));
        setVar("USER_HOME",     System.getProperty("user.home"));
        setVar("JAVA_HOME",     System.getProperty("java.home"));
        setVar("JAVA_VERSION",  System.getProperty("java.version"));
        setVar("OS_NAME",       System.getProperty("os.name"));
        setVar("OS_ARCH",       System.getProperty("os.arch"));
        setVar("OS_VERSION",    System.getProperty("os.version"));

        // A Windows name containing "9" (such as "Windows 98") selects command.com, any other
        // Windows name selects cmd.exe, and every other system gets sh -c. Each value ends with a
        // space, so a script can write $OS_SHELL$ directly before a command.
        String tmp = System.getProperty("os.name");
        String shell="";
        if (tmp.indexOf("Windows")!=-1) {
            if (tmp.indexOf("9")!=-1) shell="command.com /C "; else shell="cmd.exe /C ";
        } else {
            shell="sh -c ";
        }
        setVar("OS_SHELL",shell);
    }
    
    /** resets the current command and instantiates Vectors */
    public void initExecute() {
        // -1 means no command has run yet; stepExecute pre-increments, so the first command run is
        // index 0.
        currCommand = -1;
        dirsCreated  = new Vector();
        filesWritten = new Vector();
    }

    /**
     * Runs commands from the one after currCommand onward and leaves currCommand on the command
     * that stopped the loop.
     */
    private void stepExecute(ScriptReader scriptReader) {

        ScriptCommand[] scriptCommands = scriptReader.scriptCommands;

        boolean execResult=true;
        
        // After initExecute the pre-increment makes index 0 the first command executed. The loop
        // continues only while execute returns true, which happens
        // for set and meta commands. The first other command stops it, and goOn later resumes from
        // the next index.
        while ((++currCommand) < maxCmds) {
        
            ScriptCommand scriptCommand = scriptCommands[currCommand];
            // A command marked as a step first advances the frame's step display, so the display
            // moves before that command's screen appears.
            if (scriptCommand.isStep) doStep();
            
            if (currCommand>=maxCmds) {
                exit();
            } // end of if ((currCommand>=maxCmds))
            execResult=execute(scriptCommand);
            // Leaves currCommand on the command now waiting for the user; goOn later resumes at
            // currCommand + 1.
            if (!execResult) break;
        }
    }

    /** goes back to the previous interactive command and executes it again. */
    private void stepBackExecute(ScriptReader scriptReader) {
    
        // At or before the first command there is no earlier command to go back to.
        if (currCommand<=0) return;
        
        int lastCmd = currCommand;
        
        ScriptCommand[] scriptCommands = scriptReader.scriptCommands;
        // prevInteractiveCommand comes from the ScriptReader; -1 means no earlier interactive
        // command, and the old index is then restored.
        currCommand = scriptCommands [currCommand].prevInteractiveCommand;
        
        if (currCommand==-1) {
            currCommand=lastCmd;
            return;
        }
        
        // Only an interactive target is re-executed; otherwise currCommand has already moved but
        // nothing runs.
        if(!scriptCommands[currCommand].isInteractive) return;
        
        // revert step everything.
        frame.revertStep(currCommand);
        
        ScriptCommand command = scriptCommands [currCommand];
        // A re-executed input command shows the answer stored in command.value by back or goOn,
        // because execute prefers that value over the script default.
        execute(command);
    }
    
    /** executes a single ScriptCommand.
     * @return true if the next command can be executed right away
     */
    private boolean execute(ScriptCommand command) {

        boolean ret =true;
    
        // $DEBUG$ may have been changed by the script
        String tmp = getVar(ScriptReader.DEBUG);
        if (tmp!=null) debug = tmp.equals("true") || tmp.equals("1");
        
        // Clears the input flag and task references left by the previous command, so goOn and
        // cleanup act only on what this command starts.
        inputting=false; unzipper=null;copier=null; 

        // PERFORM SUBSTS AND STRIPS AND UNESCAPES.
        String[] params = new String[command.params.length];
        // Each parameter goes through StringManip.escape before $NAME$ substitution, so text
        // brought in by a variable is not passed through escape.
        for (int i=0; i<command.params.length;i++){
            params[i]=StringManip.escape(command.params[i], true);
            params[i]=doVarSubst(params[i]);
        }
        

        // Meta commands leave the shown command name unchanged.
        if (!command.isMeta()) doSetName(command.name);

        switch (command.cmdType) {
        
        case ScriptCommand.SET: {
            doSet(params[0], params[1]);
            // Returns at once with true, so stepExecute runs the next command without waiting for
            // the user.
            return true;
        }
        case ScriptCommand.INPUT: {
            String value=null;
            // A value stored by goOn or back overrides the script default in params[3], so
            // returning to an input shows the user's earlier answer.
            if (command.value!=null) value = command.value; else value = params[3];
            doInput(params[0], params[1], params[2], value );
            break;
        }
        case ScriptCommand.INPUT_FILE: {
            String value=null;
            if (command.value!=null) value = command.value; else value = params[3];
            doInputFile(params[0], params[1], params[2], value);
            break;
        }
        case ScriptCommand.INPUT_DIR: {
            String value=null;
            if (command.value!=null) value = command.value;  else value = params[3];
            doInputDir(params[0], params[1], params[2], value);
            break;
        }
        case ScriptCommand.INPUT_CONSOLE: {
            // Reads from standard input in every mode, since doInputConsole never uses the frame.
            doInputConsole(params[0], params[1], params[2]);
            break;
        }
        case ScriptCommand.UNZIP: {
            doUnzip(params[0], params[1], params[2]);
            break;
        }
        case ScriptCommand.COPY: {
            doCopy(params[0], params[1], params[2]);
            break;
        }
        case ScriptCommand.START: { // start with message
            doStart(params[0], params[1], false);
            break;
        }
        case ScriptCommand.DISPLAY: {
            doDisplay(params[0]);
            break;
        }
        case ScriptCommand.SHOW: {
            doShow(params[0]);
            break;
        }
        case ScriptCommand.DISPLAY_CONSOLE: {
            doDisplayConsole(params[0]);
            break;
        }
        case ScriptCommand.WRITE: {
            doWrite(params[0], params[1]);
            break;
        }
        case ScriptCommand.WRITE_CONSOLE: {
            // Only the second parameter is printed.
            doWriteConsole(params[1]);
            break;
        }
        case ScriptCommand.EXEC_JAVA: {
            // grab last parameters
            String[] exparams = new String[params.length-2];
            System.arraycopy(params, 2, exparams, 0, exparams.length);
            doExecJava(params[0], params[1], exparams); // class,method,params
            break;
        }
        
        case ScriptCommand.EXEC_JAR_METHOD: {
            // grab last parameters
            String[] exparams = new String[params.length-3];
            System.arraycopy(params, 3, exparams, 0, exparams.length);
            doExecJarMethod(params[0], params[1], params[2], exparams);  // jar,class,method,params
            break;
        }

        case ScriptCommand.EXEC_JAR: {
            // grab last parameters
            String[] exparams = new String[params.length-1];
            // The first parameter is the jar, and everything after it is passed to the jar's main
            // class.
            System.arraycopy(params, 1, exparams, 0, exparams.length);
            doExecJar(params[0], exparams); //jar
            break;
        }

        case ScriptCommand.FINAL: {
            doFinal(params[0], params[1], params[2], params[3]);
            break;
        }
        case ScriptCommand._DIMS: {
            doSetDims(params[0], params[1]);
            break;
        }
        case ScriptCommand._TITLE: {
            doSetTitle(params[0]);
            break;
        }
        case ScriptCommand._STEP_HIDE: {
            doStepVisible(false);
            break;
        }
        case ScriptCommand._STEP_SHOW: {
            doStepVisible(true);
            break;
        }
        case ScriptCommand._HIDE: { // hide frame
            doHide();
            break;
        }
        case ScriptCommand._SHOW: { // show frame
            doShow();
            break;
        }
        case ScriptCommand.START_IMG: { // start with image
            // An image start goes to the frame's doStart with image set to true.
            doStart(params[0], params[1], true);
            break;
        }
        case ScriptCommand._SET_COL: { // color
            doSetCol(params[0], params[1], params[2], params[3]);
            break;
        }
        case ScriptCommand._LOOK_AND_FEEL: {
            doChangeLookAndFeel(params[0]);
            break;
        }
        case ScriptCommand._SET_FONT: { // font
            doSetFont(params[0], params[1], params[2], params[3]);
            break;
        }
        // An unknown command type does nothing, but execute still returns false unless the command
        // is meta, which stops stepExecute.
        default: break;
        }
        
        // Meta commands return true so layout commands run straight through. Every other non-SET
        // command returns false, so stepExecute waits for goOn or back.
        if (command.isMeta()) ret =true;    else ret =false;

        return ret;
    }

    /** collects all the steps from ScriptCommands */
    public Step[] getSteps() {
        
        ScriptCommand[] commands;
        commands = scriptReader.scriptCommands;
        
        // Sized for the worst case and trimmed afterwards; for example, 10 commands with 3
        // non-meta steps give a 3-element result.
        Step[] dummy = new Step[commands.length];
        int ns=0;
        for (int i=0; i< commands.length; i++) {
            if (commands[i].isMeta()||!commands[i].isStep) continue;
            // Each Step keeps the script index of its command alongside its name.
            dummy[ns++] = new Step(commands[i].name, i);
        }
        
        Step[] steps = new Step[ns];
        System.arraycopy(dummy, 0, steps,0,ns);
        
        return steps;
    }
    
    private void doStep() {
        frame.doStep();
    }
    
    /** removes all $XXX$ occourrences and replaces with var defined value */
    private String doVarSubst(String s) {
        if(debug) Ut.infoln("Subst in "+s+", vars are"+vars.toString());
        // Replaces the $NAME$ tokens found as keys in vars with their values.
        return StringManip.makeSubsts(s,vars);
    }

    /** set variable value. strips last \n. 
      $DEBUG$ set to true turns debugging on */
    private void setVar(String key, String value) {
        // Removes up to two trailing line-end characters, so "abc\r\n" becomes "abc" while
        // "abc\n\n\n" becomes "abc\n". A null value is stored as "".
        if (value!=null && stripLastNewLine) {
            if (value.endsWith("\n") || value.endsWith("\r")) 
                value = value.substring(0,value.length()-1);
            if (value.endsWith("\n") || value.endsWith("\r")) 
                value = value.substring(0,value.length()-1);
        } else if (value==null) value="";
        vars.put("$"+key+"$", value);
        // Setting the debug variable through any path, including script SET and input, switches
        // debug output at once.
        if (key.equals(ScriptReader.DEBUG))
            debug = value.equals("true") || value.equals("1");
    }

    /** get variable value by key name. returns null if not set */
    private String getVar(String key) {
        // Takes the bare name, wraps it in dollar signs and returns null when the variable was
        // never set.
        return (String) vars.get("$"+key+"$");
    }
    
    //..........................................................................
    //  C O M M A N D S   C A L L B A C K S  
    //..........................................................................
   
    
    /** shows the name of the current command. */
    private void doSetName(String name) {
        // In console mode each non-meta command prints its name as a banner before it runs.
        if (console) {
            Ut.infoln("############## "+name+" ##############");
            
        } else {
            frame.setName(name);
        }
    }

    /**
     * If any of the three values is not an integer, the error is reported and the frame is left
     * unchanged.
     */
    private void doSetCol(String object, String red, String green, String blue) {
        int r,g,b;
        try {
            r=Integer.parseInt(red);
            g=Integer.parseInt(green);
            b=Integer.parseInt(blue);
            frame.setCol(object,r,g,b);
        } catch (NumberFormatException e) {
            Ut.error("Wrong colors "+red+","+green+","+blue+".");
        }
    }

    /**
     * The script gives size before style, but frame.setFont receives style before size; a
     * non-integer value in either reports an error and changes nothing.
     */
    private void doSetFont(String object, String fontName, String fontSize, String fontStyle) {
        int size,style;
        try {
            size=Integer.parseInt(fontSize);
            style=Integer.parseInt(fontStyle);
            frame.setFont(object, fontName, style, size);
        } catch (NumberFormatException e) {
            Ut.error("Wrong Font "+fontName+","+fontSize+","+fontStyle+".");
        }
    }
    
    /** last command in a script: shows a final message and
     * optionally runs a shell command on exit.
     * @param title text to be shown as title
     * @param message
     * @param shellCommand
     * @param shellHint
     */
    private void doFinal(String title, String message, String shellCommand, String shellHint) {
        if(debug) Ut.infoln("-FNIAL '"+title+"'");
        // Console final: prints title and message, asks before running the shell command, then
        // exits in every case.
        if (console) {
            doWriteConsole(title+"\n"+message);
            if (shellCommand!=null) {
                Ut.infoln("Execute '"+shellCommand+"' ("+shellHint+"  ? [N/y]");
                // Only an answer equal to Y, ignoring case, runs the command; any other answer
                // skips it.
                if (Ut.readStringFromSTDIN().equalsIgnoreCase("Y")) {
                    executeShellCommand(shellCommand);
                }
            }
            exit();
        } else {
                // In frame mode the command is only remembered here; exit decides whether to run
                // it.
                frame.doFinal(title, message, shellCommand, shellHint);
                this.shellCommand = shellCommand;
        }
    }



    /** shows a text, on console or on the gui */
    private void doWrite(String title, String message) {
        // Passes true for toGoBack; the "Executing ...." messages call the three-argument form
        // with false.
        doWrite(title, message, true);
    }

    /** shows a text, on console or on the gui */
    private void doWrite(String title, String message, boolean toGoBack) {
        if(debug) Ut.infoln("-WRITE '"+message+"'");
        if (console) {
            doWriteConsole(message);
        } else {
            frame.doWrite(title, message, toGoBack);
        }
    }

    private void doStart(String title, String msgOrImg, boolean image) {
        if(debug) Ut.infoln("-START '"+msgOrImg+"'");
        if (console && !image) {
            doWriteConsole(title+"\n-----------\n"+msgOrImg);
        } else {
            if(debug) Ut.infoln("Title="+title+", msgOrImg="+msgOrImg+","+"image?="+image);
            frame.doStart(title, msgOrImg, image);
        }
    }

    /** no window: just write to stdout */
    private void doWriteConsole(String message) {
        if(debug) Ut.infoln("-WRITE_CONSOLE '"+message+"'");
        // Console output is prefixed with ">>".
        Ut.infoln(">>"+message);
    }

    /** shows an alert, on console or on the gui */
    private void doAlert(String message) {
        doAlert(message, true);
    }

    /** shows an alert, on console or on the gui */
    private void doAlert(String message, boolean toGoBack) {
        if(debug) Ut.infoln("-ALERT '"+message+"'");
        if (console) {
            doAlertConsole(message);
        } else {
            frame.doAlert(message, toGoBack);
        }
    }
    
    /** no window: just write to stdout */
    private void doAlertConsole(String message) {
        if(debug) Ut.infoln("-ALERT_CONSOLE '"+message+"'");
        Ut.infoln("**ALERT>>"+message);
    }
    
    /** shows the content of a file, on console or on the gui */
    private void doDisplay(String filePath) {
        if(debug) Ut.infoln("-DISPLAY '"+filePath+"'");
        if (console) {
            doDisplayConsole(filePath);
        } else {
            // In the frame the file is fetched through ResourceMgr, while the console path reads
            // it with Ut.readFile.
            String result = ResourceMgr.retrieveFile(filePath);
            frame.doDisplay(result);
        }
    }

    /** no window: prints the content of a file to stdout */
    private void doDisplayConsole(String filePath) {
        if(debug) Ut.infoln("-DISPLAY_CONSOLE '"+filePath+"'");
        String result = Ut.readFile(filePath);
        Ut.infoln("-----------------------------------------------");
        Ut.infoln(result);
        Ut.infoln("-----------------------------------------------");
    }
    
    /** window only, ignored on console */
    private void doChangeLookAndFeel(String className) {
        if (console) {
            // nothing to do on console
        } else {
            frame.setLookAndFeel(className);
        }
    }

    /** window identification */
    private void doShow(String frameDescription) {
        if (console) {
            // nothing to do on console
        } else {
            frame.doShow(frameDescription);
        }
    }

    /** window, no window */
    private void doSet(String varName, String varValue) {
        if(debug) Ut.infoln("-SET '"+varName+"'='"+varValue+"'");
        setVar(varName,varValue);
    }
    
    /** window */
    private void doUnzip(String title, String zipFileName, String destinationDirectory) {
        // Console mode unzips synchronously before returning. Frame mode starts an Unzipper thread
        // and returns, and the frame receives progress from that thread.
        if(debug) Ut.infoln("-UNZIP '"+title+"' "+zipFileName+"' in "+destinationDirectory);
        Unzip u = new Unzip(zipFileName, destinationDirectory);
        if (console) {
            Ut.info("Unzipping "+zipFileName+"->"+destinationDirectory+" :");
            // A dot is printed each time the percentage reaches prevPerc, which then rises by 5.
            // For example, with prevPerc 5, a jump from 3 to 17 prints one dot and sets prevPerc
            // to 10; the next chunk prints another.
            int perc, prevPerc=5;
            // Keeps unzipping chunk by chunk until chunkuncompress returns -1.
            while ((perc = u.chunkuncompress(false,true,true))!=-1) {
                if (perc>=prevPerc) {
                    prevPerc+=5;
                    Ut.info(".");
                }
            }
            Ut.infoln("");
        } else {
            // The frame's progress view is prepared before the thread starts sending setProgress
            // calls to it.
            frame.doUnzip(title, zipFileName, destinationDirectory);            
            // Kept in the field so cleanup can halt it. Only this threaded path merges the created
            // lists into filesWritten and dirsCreated.
            unzipper = new Unzipper(this, u);
            unzipper.start();
        }
    }



    /** window + vars */
    private void doInput(String title, String promptString, String varname, String defaultValue) {
        if(debug) Ut.infoln("-INPUT '"+varname+"' default: '"+defaultValue+"'");
        if (console) {
            doInputConsole(title, promptString, varname);
        } else {
            // The variable is not set here; goOn or back reads the frame's input into inVarName
            // later.
            frame.doInput(title, promptString, defaultValue);
            inVarName = varname;
            inputting = true;
        }
    }

    /** window + vars */
    private void doInputFile(String title, String promptString, String varname, String defaultValue) {
        if(debug) Ut.infoln("-INPUT FILE'"+varname+"'");
        if (console) {
            doInputConsole(title, promptString, varname);
        } else {
            // true asks for a file; doInputDir passes false to ask for a directory.
            frame.doInputFile(title, promptString, defaultValue, true);
            inVarName = varname;
            inputting = true;
        }
    }

    /** window + vars */
    private void doInputDir(String title, String promptString, String varname, String defaultValue) {
        if(debug) Ut.infoln("-INPUT DIR'"+varname+"'");
        if (console) {
            doInputConsole(title, promptString, varname);
        } else {
            frame.doInputFile(title, promptString, defaultValue, false);
            inVarName = varname;
            inputting = true;
        }
    }

    /** no window + vars */
    private void doInputConsole(String title, String promptString, String varname) {
        if(debug) Ut.infoln("-INPUT CONSOLE'"+varname+"'");
        Ut.infoln("#### "+title+" ####");
        // The prompt is printed without a newline, and the line read goes through setVar, so
        // trailing line ends are stripped.
        Ut.info(promptString+": ");setVar(varname, Ut.readStringFromSTDIN());
        if(debug) Ut.infoln("Read "+varname+"="+getVar(varname));
    }

    /** runs a static method of a class in a jar and shows the result */
    private void doExecJarMethod(String jarName, String className, String methodName, String[] params) {
        if(debug) Ut.infoln("-EXEC jarmethod'"+jarName+"->"+className+"::"+methodName+"'");
        // Shows a placeholder with toGoBack false before the call, which blocks until the method
        // returns.
        doWrite("Executing ....", null, false);
        // An empty or missing method name calls the class's main method.
        if (methodName==null || methodName.equals("")) methodName="main";
        // The result is also stored in $_$ by execJarMethod.
        String results = execJarMethod(jarName,className,methodName,params);
        if (console) {
            Ut.infoln("Ret val is '"+results+"'");
        }
        doWrite("Executing command", "result:\n"+results);
    }
    
    /** runs a static method (or main if no method name) of a class and shows the result */
    private void doExecJava(String className, String methodName, String[] params) {
        if(debug) Ut.infoln("-EXEC java'"+className+"::"+methodName+"'");

        doWrite("Executing ....", null, false);

        // With no method name main is called, its return value is not used, and only "Done." is
        // shown.
        if (methodName==null || methodName.equals(""))  {
        
            if(debug) Ut.infoln(" call main!");
            // Loads the class with Class.forName, while execJavaMethod loads it through
            // ResourceMgr.retrieveClass.
            execJavaMain(className, params);
            doWrite("Executing internal command", "Done.");
            
        } else {
            String results = execJavaMethod(className,methodName,params);
            if (console) {
                Ut.infoln("Ret val is '"+results+"'");
            }
            
            doWrite("Executing internal command", "result:\n"+results);
        }
    }
    
    /** runs the main class of a jar and shows its output */
    private void doExecJar(String jarName, String[] params) {
        if(debug) Ut.infoln("-EXEC jaR'"+jarName);

        doWrite("Executing JAR ....", null, false);
        if(debug) Ut.infoln(" call JAR main!");

        // execJar returns null on failure after reporting the error itself.
        String results = execJar(jarName,params);
        if (results==null) /* error, already written */
            doWrite("Executing JAR", "Done.");
        else
            doWrite("Executing JAR", "Done. Results follows:\n"+results);
    }


    /** internal.*/
    private String execJavaMethod(String className, String methodName, String[] params) {
        String results=null;
        // Clears $_$ first, so a failed call leaves it empty rather than holding an earlier
        // result.
        setVar("_","");
        Object obj;
        try { 
            // Only ClassNotFoundException is handled here; the result is converted by
            // returnValueToString.
            obj = MetaUt.simpleInvokeStaticMethod(
                ResourceMgr.retrieveClass(className),methodName,params);
        } catch (ClassNotFoundException e) {
            Ut.error ("Class '"+className+"' not found.");
            return null;
        }
        
        results=returnValueToString(obj);
        // setVar turns a null result into "", so $_$ is never null.
        setVar("_",results);
        return results;
    }
    
    /** internal.*/
    private void execJavaMain(String className, String[] params) {
        setVar("_","");
        try { 
            // params is wrapped in an Object[] so the whole String[] becomes main's one argument
            // instead of being spread over several.
            MetaUt.simpleInvokeStaticMethod(Class.forName(className),"main", new Object[] {params});
        } catch (ClassNotFoundException e) {
            Ut.error ("Class '"+className+"' not found.");
            return;
        }
    }
    
    /** external .jar. */
    private String execJar(String jarName, String[] params) {
        String ret=null;
        setVar("_","");
        
        URL u;
        try {
            u = MiniInstaller.class.getResource("/"+jarName);
               
        } catch (Exception e) {
            Ut.error("Invalid URL: "+jarName);
            return null;            
        }
        
        if (debug) Ut.infoln("URL is '"+u+"' from "+jarName);

        // The loader reads the jar's manifest; without a Main-Class attribute there is nothing to
        // run and null is returned.
        MetaJarClassLoader ml = new MetaJarClassLoader(jarName);
        String className = ml.getMainClassName();
        
        if (className==null) {
            Ut.error(jarName+" does not contain a 'Main-Class' manifest attribute");
            return null;
        }
        
        if (debug) Ut.infoln("URL main class is  '"+className+"'");
        
        // redirect stdout/stderr to buffer
        ByteArrayOutputStream ostmout = new ByteArrayOutputStream();
        ByteArrayOutputStream ostmerr = new ByteArrayOutputStream();
        PrintStream terr = new PrintStream(ostmerr, true);
        PrintStream tout = new PrintStream(ostmout, true);
        // The original streams are saved so each exit path, success or one of the three caught
        // exceptions, puts them back before reporting.
        PrintStream stderr = System.err;
        PrintStream stdout = System.out;
        try { 
            System.setErr(terr);
            System.setOut(tout);
            ml.invokeClass(className, params);
            System.setOut(stdout);
            System.setErr(stderr);
            // Drops the loader reference and asks for garbage collection once the jar has run.
            ml = null;
            System.gc();
            ret = ostmout.toString();
            
        } catch(ClassNotFoundException ee) {
            System.setOut(stdout);
            System.setErr(stderr);
            Ut.error("Class not found: "+className);
        } catch(NoSuchMethodException ex) {
            System.setOut(stdout);
            System.setErr(stderr);
            Ut.error("Class does not define a 'main' method: "+className);
        } catch(InvocationTargetException ex) {
            System.setOut(stdout);
            System.setErr(stderr);
            Ut.error("Invoke excpt: "+ex);
            Ut.error("Invoke excpt: "+ex.getTargetException());
        }
        
        // store the ret for $_$
        setVar("_",ret);
        return ret;        
    }



    /** external .jar. */
    private String execJarMethod(String jarName, String className, String methodName, String[] params) {
        String ret=null;
        setVar("_","");
        
        URL u;
        try {
            u = MiniInstaller.class.getResource("/"+jarName);
               
        } catch (Exception e) {
            Ut.error("Invalid URL: "+jarName);
            return null;            
        }
        
        if (debug) Ut.infoln("URL is '"+u+"' from "+jarName);

        MetaJarClassLoader ml = new MetaJarClassLoader(jarName);
        
        // An empty class name falls back to the jar's manifest Main-Class.
        if (className==null || className.equals("")) {
            className = ml.getMainClassName();
        }
        
        if (className==null || className.equals("")) {
            Ut.error("Class not specified or "+jarName+" does not contain a 'Main-Class' manifest attribute");
            return null;
        }
        
        if (debug) Ut.infoln("URL main class is  '"+className+"'");
        
        try { 
            // Loaded through the jar's own loader, so the class is found inside the jar.
            Class cls = ml.loadClass(className);
            // store the ret for $_$; main takes the arguments as its one String[], as in execJavaMain.
            Object obj = MetaUt.simpleInvokeStaticMethod(cls,methodName,
                methodName.equals("main") ? new Object[] {params} : params);            
            ml = null;
            System.gc();
            ret=returnValueToString(obj);
            setVar("_",ret);
        } catch (ClassNotFoundException e) {
            Ut.error ("Class '"+className+"' not found in "+jarName+"");
            return null;
        }

        return ret;        
    }
    
    
    /** returns the stripped string representation of the object.*/
    private String returnValueToString(Object obj) {
    
        // A null result returns null; the callers then concatenate it into the text "null".
        if (obj==null) return null;
        
        // Boxed scalars and Strings are returned via toString.
        if (obj instanceof String || obj instanceof Boolean || obj instanceof Long ||
            obj instanceof Double || obj instanceof Float  || obj instanceof Integer) {
                return obj.toString();
        
        } else if (obj instanceof String[] || obj instanceof Boolean[] || obj instanceof Long[] ||
            obj instanceof Float[] || obj instanceof Double[]|| obj instanceof Integer[]
            || obj instanceof boolean[] || obj instanceof double[]|| obj instanceof long[] ||
            obj instanceof float[] || obj instanceof int[]) {
            // Array elements are joined with ", ", so int[]{1,2,3} gives "1, 2, 3" and an empty
            // array gives "". Array.get boxes primitive elements before toString.
            String ret="";
            String objar[] = new String[Array.getLength(obj)];
            for (int i=0;i<objar.length;i++) {
               objar[i]=Array.get(obj,i).toString();
            }
            for (int i=0; i<objar.length; i++) {
                if(i<objar.length-1)
                    ret+=objar[i]+", ";
                else
                    ret+=objar[i];                
            }            
            return ret;
        } else
            return "";
    }
    
    /** copies the files matching mask from path to where, in background.
    */
    private void doCopy(String path, String mask, String where) {
        if(debug) Ut.infoln("-COPY "+path+"("+mask+") to "+where);
        
        // Shows a placeholder with toGoBack false, then reuses the frame's unzip progress view
        // with copy texts.
        doWrite("Copying files "+mask+" from "+path+" to "+where, null, false);
        if(debug) Ut.infoln(" Copying!");

        if (console) {
            Ut.infoln(" Starting Copying!");
        } else {
            frame.doUnzip("Copying files ", " from "+path, " to "+where);            
        }
        //.... copy
        copier = new Copier(this, path, where, mask);        
        copier.start();
    }

    private void close() {
        // Cleanup runs only when exit happens before the last command; at the last command the
        // installed files stay.
        if(!isLastStep()) {
            cleanup();
        }
    }

    /** stops running tasks and deletes the files and directories written so far */
    private void cleanup() {

        if(debug) Ut.infoln("Cleanup");
        // Each task is asked to halt, and cleanup then spins until it sets stopped, which both
        // tasks do after their file lists are complete.
        if(copier!=null && copier.isAlive()) {
            copier.halt();
            while (!copier.isStopped())           {}
        }
        // stop unzipping, if running.
        if(unzipper!=null && unzipper.isAlive()) {
            unzipper.halt();
            while (!unzipper.isStopped())           {}
        }
        //.. delete written and created.

        for(int i=0;i<filesWritten.size();i++) {
            File f = (File)filesWritten.get(i);
            try {
                if(debug) Ut.infoln("FILES WRITTEN: "+f.getCanonicalPath());

                FilePermission p = new FilePermission(f.getCanonicalPath(), "delete");
                // The delete result is only logged, so a file that cannot be deleted is skipped
                // silently unless debug is on.
                boolean rs = f.delete();
                if(debug) Ut.infoln("Deleted file rs="+rs+", exist="+f.exists());
                
            } catch (IOException e) {
                Ut.error("Unable to get Canonical path of "+f+":"+e);
            }
        }
        for(int i=0;i<dirsCreated.size();i++) {
            File f = (File)dirsCreated.get(i);
            try {
                if(debug) Ut.infoln("DIR CREATED: "+f.getCanonicalPath());
                // File.delete removes a directory only when it is empty; deleteOnExit registers
                // another attempt when the JVM exits.
                f.delete();
                f.deleteOnExit();
            } catch (IOException e) {
                Ut.error("Unable to get Canonical path of "+f+":"+e);
            }
        }

        if (unzipper!=null && unzipper.isAlive()) {
            unzipper.interrupt();
        }
    }

    /** cleans up, runs the final shell command if requested, and exits. */
    public void exit() {

        // close runs before the frame is disposed, and the shell decision is read from the frame
        // before dispose.
        close();
        boolean execshell = frame!=null && frame.shouldExecuteShell();
        if (frame!=null) frame.dispose();
        
        // Console mode already asked about and ran its shell command in doFinal.
        if (!console && execshell && shellCommand!=null)
            executeShellCommand(shellCommand);
        
        // Ends the JVM, including any background copy or unzip thread still running.
        System.exit(0);
    }
    
    /**
     * Moves back to the previous interactive command after saving the current input, if any.
     */
    public void back() {
        if(debug) Ut.infoln("go back..");
        wait=false;
        
        // The answer is stored both in its variable and in the command's value, so a later rerun
        // of this input shows it again.
        if (inputting) {
            String tmp = frame.getInput();
            setVar(inVarName,tmp);
            inputting=false;
            scriptReader.scriptCommands[currCommand].value=tmp;
        }
        
        stepBackExecute(scriptReader);
    }
    
    /** true if the current command is the last one. */
    public boolean isLastStep() {
        // With 10 commands this is true once currCommand reaches 9. With maxCmds 0, as in the
        // parameter constructor, -1 >= -1 is true, so close does no cleanup.
        return currCommand >= maxCmds -1;
    }

    /** go on */
    public void goOn() {
        if(debug) Ut.infoln("go on..");
        wait=false;
        
        // Saves the pending input before stepping, as back does.
        if (inputting) {
            String tmp = frame.getInput();
            setVar(inVarName,tmp);
            inputting=false;
            scriptReader.scriptCommands[currCommand].value=tmp;
        }
        
        // Once stepExecute has moved the index past the end, for example to 10 of 10 commands, the
        // next goOn exits instead of stepping.
        if (currCommand>=maxCmds) {
            exit(); // Last.
        } else
            stepExecute(scriptReader);

    }

    /** use to execute shell commands (like doing something after the installation. */
    private void executeShellCommand(String command) {
        try {
            if(debug) Ut.infoln("Executing <"+command+">");
            // Runtime.exec splits the string at whitespace and starts the process without waiting
            // for it or reading its output.
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            Ut.error("Error executing shell command '"+command+"':"+e);
        }
    }

    /**
     * Non-numeric width or height leaves the frame size unchanged.
     */
    private void doSetDims(String width, String height) {
        int w,h;
        try {
            w = Integer.parseInt(width);
            h = Integer.parseInt(height);
            setDims(w,h);
        } catch (NumberFormatException e) {
            // wrong values are ignored
        }
    }
    
    /**
     * inv is the new visibility of the step display, true to show it.
     */
    private void doStepVisible(boolean inv) {
        frame.setStepVisible(inv);
    }
    
    private void doHide() {
        frame.setVisible(false);
    }
    
    /**
     * The frame is rebuilt before it is made visible, so settings applied while it was hidden take
     * effect.
     */
    private void doShow() {
        frame.rebuild();
        frame.setVisible(true);
    }
    
    //......................................................................
    //   G E T T E R S   &   S E T T E R S
    //......................................................................
    
    private void setDims(int width, int height) {
        frame.updateDims(new Dimension(width, height));
    }
    
    /**
     * Public, unlike the other frame setters, though execute also reaches it through _TITLE.
     */
    public void doSetTitle(String title) {
        frame.changeTitle(title);
    }

    //......................................................................
    //   P R I V A T E  C L A S S E S
    //......................................................................
    /** utility class: run unzip & interrupt  */
    private static class Unzipper extends Thread {
        /**
         * Unzip source, stepped one chunk per loop iteration by run.
         */
        private Unzip u;
        // volatile: cleanup spins on another thread until it sees stopped.
        private volatile boolean stop;
        private volatile boolean stopped;
        /**
         * Gives the thread the owner's frame and its created-file vectors.
         */
        private final MiniInstaller owner;

        public Unzipper(MiniInstaller owner, Unzip u) {
            this.owner=owner;
            this.u=u;
        }
        public boolean isStopped(){ return stopped; }
        public void     halt() { stop=true; }
        
        public void run() { 
            stopped=false;
            stop =false;
            // Progress goes to the frame when perc reaches prevPerc, which then rises by 2 per
            // update. For example, with prevPerc 4, a chunk at 9 updates and sets prevPerc 6, and
            // the next chunk at 10 updates again.
            int perc, prevPerc=2;
            while ((perc = u.chunkuncompress(false,true,true))!=-1) {
                if (perc>=prevPerc) {
                    prevPerc+=2;
                    owner.frame.setProgress(perc);
                }
                // The stop flag is checked after each chunk, so halt takes effect only when the
                // current chunk ends.
                if (stop)break;
            }
            // Sent whether the unzip finished or was halted.
            owner.frame.setProgress(UNZIP_DONE);            
            // The lists are merged even after a halt, and stopped is set only afterwards, so
            // cleanup's wait guarantees it sees the partial output.
            owner.importVector(owner.dirsCreated,  u.getCreatedDirsList());
            owner.importVector(owner.filesWritten, u.getExtractedFilesList());
            stopped =true;
            
            if (owner.console) {
                Ut.infoln(".\nDone");
            } else {
                owner.frame.setProgress(UNZIP_DONE);            
            }
        }
    }

    /** utility class: run copy & interrupt  */
    private static class Copier extends Thread {
        /**
         * stop is written by halt on another thread; stopped tells cleanup the copy has ended.
         */
        private volatile boolean stop, stopped;
        private String source, destination, filefilter;
        private final MiniInstaller owner;

        public Copier(MiniInstaller owner, String path, String destination, String filefilter) {
            this.owner  =owner;
            this.source=path;
            this.destination=destination;
            this.filefilter=filefilter;
        }
        public void halt() { stop=true; }
        public boolean isStopped(){ return stopped; }
        
        public void run() { 
            stop = false;
            stopped=false;
            // MiniFileFilter is an inner class, so it is created through the owner instance.
            FileFilter fileFilter = owner.new MiniFileFilter(filefilter);
            // listFiles returns null when the source is not a readable directory; the filter
            // rejects subdirectories, so only top-level files are copied.
            File sources[] = new File(source).listFiles(fileFilter);
            if (sources==null) {
                Ut.infoln("Could not read source directory :'"+source+"'");
                owner.doAlert(
                    "Error copying files from: "+source+"\nperhaps directory does not exist, has no permissions?");
                // stopped is set before returning so a waiting cleanup ends.
                stopped=true;
                return;
            }
            File destDir = new File(destination);
            if (!destDir.exists()) {
                // Every missing directory is listed, outermost first, as Unzip does, so cleanup
                // removes them all; an existing one is left in place.
                int at=owner.dirsCreated.size();
                for (File d=destDir; d!=null && !d.exists(); d=d.getParentFile())
                    owner.dirsCreated.insertElementAt(d,at);
                if (!destDir.mkdirs()) {
                    Ut.infoln("Could not find destination directory, or could not write to it :'"+destination+"'");
                    owner.doAlert(
                        "Error copying files to: "+destination+"\nperhaps directory does not exist and cannot be created?");
                    stopped=true;
                    return;
                } // else we need to remove, in case we fail.
            }
            
            // Total bytes of all matching files; 100 is used when every file is empty.
            long tot =0;
            int i;
            for (i=0;i<sources.length;i++) 
                tot+=sources[i].length();
            if (tot==0) tot = 100; // avoid division by zero.
            
            // Progress is reported about every tenth of the total; for example, 5000 bytes gives
            // chunks of 500 and updates near each 10 percent. A total under 10 bytes takes chunks of
            // 1, as chunks of 0 would never finish.
            int chunks = (int)Math.max(tot/10, 1);
            long doneSize=0, doneStep = 0;                         
            if(owner.debug) Ut.infoln("Total size="+tot+" thr="+chunks);
            boolean failure=false;
            // The stop flag is checked before each file and before each block.
            for(i=0;i<sources.length && !stop; i++) {
                if(owner.debug) Ut.infoln("copying '"+sources[i]+"' to '"+destination+"':");
            
                String filename = sources[i].getName();
                File dest = new File(destination, filename);
                FileInputStream from = null;
                FileOutputStream to  = null;
                try {
                    int bytesAvailable;
                    from = new FileInputStream(sources[i]);
                    to  = new FileOutputStream(dest);
                    // The destination is listed as soon as it is opened, so a partly written file
                    // is also deleted by cleanup.
                    owner.filesWritten.add(dest);
                    
                    // Reads until available reports no bytes left in the source file.
                    while ((bytesAvailable=from.available()) > 0) {
                    
                        // Blocks are at most chunks bytes; with chunks 500 and 1200 bytes
                        // remaining, the blocks are 500, 500 and 200.
                        int size = (bytesAvailable > chunks)? chunks : bytesAvailable;
                        byte[] bytes = new byte[size];   // create the array

                        if (stop) break;
                        from.read(bytes);              // read a block of bytes
                        to.write(bytes);               // write them
                        doneSize+=size;
                        // Reports when more than chunks bytes were copied since the last report.
                        // With chunks 500 and 500-byte blocks of a 5000-byte total, 500 is not
                        // enough, and 1000 reports 20% and sets doneStep to 1000.
                        if ((doneSize-doneStep)>chunks) {
                            int perc = (int) (100.0f * doneSize/(float) tot);                        
                            if (owner.console) Ut.info(perc+"% ");
                            else
                                owner.frame.setProgress(perc);
                            doneStep=doneSize;
                        }
                    }
                    to.close();
                    from.close();

                    // After each file the running percentage is reported, so two 2500-byte files
                    // give 50 after the first.
                    int perc = (int) (100.0f * doneSize/(float) tot);
                    if(owner.debug) Ut.infoln("Perc%="+perc);
                    if (owner.console) Ut.info(perc+"% ");
                    else
                        owner.frame.setProgress(perc);

                } catch (FileNotFoundException e) {
                    // A file that cannot be opened stops the whole copy; the remaining sources are
                    // not copied.
                    Ut.infoln("Could not find file '"+sources[i]+"' or copy it:"+e);
                    failure=true;
                    break;
                }
                catch (IOException e) {
                    Ut.infoln("Generic I/O error copying '"+sources[i]+"' to '"+dest+"':"+e);
                    failure=true;                    
                    break;
                }
                finally {
                    // closed however the file's copy ended
                    try { if (to!=null) to.close(); if (from!=null) from.close(); } catch (IOException e) {}
                }
            } // end of for (i=0;i<sources.length;i++) 
            // Set however the copy ended, so cleanup, which waits for it, never waits for good.
            stopped=true;
            if (owner.console) {
                Ut.infoln(".\nDone");
            } else {
                owner.frame.setProgress(UNZIP_DONE);          
            }
            
            // The alert comes after the progress view has been finished.
            if (failure) {
                owner.doAlert(
                    "Error copying files to: "+destination+"\nperhaps directory does not exist, has no permissions?");            
            }
        }
    }

    /**
     * Matches file names against a pattern. A comma-separated list is split into sub-filters
     * without trimming, so "a, b" gives " b" as its second pattern. "*" or "*.*" matches all
     * files, a pattern without a star matches exactly, and otherwise the text before the first
     * star must start the name and the text after the last star must end it.
     */
    private class MiniFileFilter implements FileFilter {
    
        String  filter  = null;
        boolean exact   = false, all=false, multi=false;
        String begin="", end="";
        MiniFileFilter[] multiFilter = null;
        
        MiniFileFilter(String filter) {
            this.filter=filter;
            // Each comma-separated part becomes its own filter and accept ORs their results.
            if ( filter.indexOf(",")!=-1) {
                multi = true;
                Vector v = new Vector();
                StringTokenizer st = new StringTokenizer(filter,",");
                while (st.hasMoreTokens()) {
                    v.add(new MiniFileFilter(st.nextToken()));
                }
                multiFilter = new MiniFileFilter[(v.size())];
                System.arraycopy(v.toArray(),0,multiFilter, 0,v.size());
                if(debug) Ut.infoln("Built MiniFileFilter: ["+filter+"] multi="+multi+", num="+multiFilter.length);
                return;
            }
            
            if (filter.equals("*.*") || filter.equals("*")) {
                all =true;
            } else if ( filter.indexOf("*")==-1) {
                exact = true;
            } else {
                // For "*.txt" begin is "" and end is ".txt"; for "a*b*c" begin is "a", end is "c",
                // and the middle "b" is ignored.
                begin = filter.substring(0, filter.indexOf("*"));
                end = filter.substring(filter.lastIndexOf("*")+1, filter.length());
            }
            if(debug) Ut.infoln("Built MiniFileFilter: ["+filter+"] multi="+multi+", all="+all+ ", exact="+exact+", begin="+begin+", end="+end);
        }
        
        public String toString() {
            if (multi) {
                StringBuffer sb= new StringBuffer("Built MULTI  MiniFileFilter:");
                for (int i=0; i< multiFilter.length; i++) {
                    sb.append("\t[+" + i + "]=" + multiFilter[i].toString());
                }
                return sb.toString();
            } else
                return "Built MiniFileFilter: ["+filter+"] multi="+multi+", all="+all+ ", exact="+exact+", begin="+begin+", end="+end;
        }
    
        /**
         * Directories are always rejected, so subdirectories are never copied.
         */
        public boolean accept(File f) {
            if (f.isDirectory()) return false;        
            String candidate = f.getName();
            
            if(debug) Ut.infoln("Accepting of '"+f+"'->'"+candidate+"' for "+toString());
            boolean accepting=true;
            if (multi) {
                accepting = false;
                for (int i=0; i< multiFilter.length; i++) {
                    // The loop visits every sub-filter, but once one accepts, the || skips the
                    // rest's accept calls.
                    accepting = accepting || multiFilter[i].accept(f);
                }
            } else if (all) {
                accepting = true;
            } else if (exact) {
                accepting = candidate.equals(filter);
            } else {
                // Prefix and suffix may overlap: with "ab*b", the name "ab" both starts with "ab"
                // and ends with "b", so it is accepted.
                accepting = (candidate.startsWith(begin) && candidate.endsWith(end));
            }
            
            if(debug) Ut.infoln("accepting="+accepting);
            return accepting;
        }
    };
    
    /**
     * Appends every element of source to dest in order.
     */
    private void importVector(Vector dest, Vector source) {
        for (int i=0; i< source.size();i++) dest.add(source.get(i));
    }

    /**
     * Forwards the choice to the frame, whose shouldExecuteShell answer exit reads.
     */
    public void executeShellOnExit(boolean b) {
        frame.executeShellOnExit(b);
    }

}

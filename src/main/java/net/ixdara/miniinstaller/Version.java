/*
 * Holds the program's identity as static strings and prints them through Ut.infoln. writeFullInfo
 * frames writeInfo with dashed rules and adds the GUI and file versions, while writeInfo prints
 * name, version and build date, then the contact line and the short license notice.
 */
package net.ixdara.miniinstaller;

import net.ixdara.util.Ut;

public class Version {

	public static String name="Mini Installer";
  public static String version="1.0";
	public static String year="2002";
  public static String guiVersion="1.5";
  public static String fileVersion="1.6";
  /**
   * Built from year, so changing year also changes the shown build date.
   */
  public static String buildDate="16-February-"+year;
  
  public static String author="Sample Author (author@installer.example)";
  public static String link="http://www.installer.example/java/miniinstaller";
  public static String licenseFile="LICENSE.txt";

	public static void writeFullInfo() {
		Ut.infoln("-----------------------------");
		writeInfo();
		Ut.infoln(" Gui version\t"+guiVersion);
		Ut.infoln(" Files version\t"+fileVersion);
		Ut.infoln("-----------------------------");
	}

	public static void writeInfo() {
		Ut.infoln(" "+name+" version\t"+version+"\t\t\tbuilt on "+buildDate);
		writeContactInfo();
		Ut.infoln("");
		writeShortGPL();
		Ut.infoln("");
	}




	public static void writeContactInfo() {
		Ut.infoln(" Copyright (C) "+year+" "+author+"\n "+link);
	}

	public static void writeShortGPL() {
		Ut.infoln
		(" "+name+" comes with ABSOLUTELY NO WARRANTY;\n This is free software, and you are welcome to redistribute it under certain\n conditions; Please see the enclosed '"+licenseFile+"' file for details.");
	}
	
	/**
	 * Name and version joined by a single space.
	 */
	public static String getFQName() {
		return name+" "+version;
	}

}

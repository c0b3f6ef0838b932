/*
 * Keeps the installer's shared fonts in static fields that panels read when they are built. init
 * installs the defaults, each setter replaces one font, and makeBold and makeItalic return a new
 * font with that style bit added.
 */
package net.ixdara.miniinstaller.gui;

import java.awt.Font;

public class GuiProperties{
	private static final String TIMES_ROMAN = "TimesRoman";
	private static final String DIALOG = "Dialog";
	static Font titleFont;
	static Font stepFont;
	static Font selectedStepFont;
	static Font smallTitleFont;
	static Font textFont;

	public static void init(){
		setTitleFont(TIMES_ROMAN, Font.BOLD | Font.ITALIC, 20);
		setStepFont(DIALOG, Font.PLAIN, 12);
		setSmallTitleFont(DIALOG, Font.PLAIN, 12);
		setTextFont(DIALOG, Font.PLAIN, 12);
	}

	public static void setTitleFont(String fontName, int fontStyle, int size){
		titleFont = new Font(fontName, fontStyle, size);
	}

	public static void setSmallTitleFont(String fontName, int fontStyle, int size){
		smallTitleFont = new Font(fontName, fontStyle, size);
	}

	public static void setTextFont(String fontName, int fontStyle, int size){
		textFont = new Font(fontName, fontStyle, size);
	}

	/**
	 * The step font also yields a selected variant with BOLD added at the same size, so PLAIN
	 * gives BOLD and ITALIC gives BOLD|ITALIC.
	 */
	public static void setStepFont(String fontName, int fontStyle, int size){
		stepFont = new Font(fontName, fontStyle, size);
		selectedStepFont = new Font(fontName, fontStyle | Font.BOLD, size);
	}

	public static Font makeBold(Font f){
		return new Font(f.getFontName(), f.getStyle() | Font.BOLD, f.getSize());
	}

	public static Font makeItalic(Font f){
		return new Font(f.getFontName(), f.getStyle() | Font.ITALIC, f.getSize());
	}


}

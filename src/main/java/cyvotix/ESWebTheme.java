/*
 * Holds the application's Swing colours as static fields that any class can read and reassign.
 * applyDarkTheme overwrites the defaults in place, so only colours read after that call see the
 * new scheme. The helpers that change a component's background or scroll bar do nothing unless
 * themeEnabled is true, while createHeaderPanel always applies its colours. Scroll bar colour
 * reaches ThemedScrollBarUI through the shared scrollThumbColor field rather than through a
 * constructor.
 */
package cyvotix;

import app.form.FieldLabel;
import app.form.ResizeAwarePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

public final class ESWebTheme {
	/**
	 * Off by default, so the gated helpers below change nothing until it is set to true.
	 */
	public static boolean themeEnabled = false;


	public static final Color shadowGray = new Color(0x6E, 0x6E, 0x6E);

	public static final Color borderGray = new Color(0x82, 0x82, 0x82);
	private static Color paleGray = new Color(0xc8, 0xc8, 0xc8);

	public static final Color lightGray = new Color(0xd2, 0xd2, 0xd2);
	public static final Color whiteSmoke = new Color(0xf0, 0xf0, 0xf0);
	public static final Color brightWhite = new Color(0xfa, 0xfa, 0xfa);

	private static final Color slateBlue = new Color(94, 108, 122);

	private static final Color steelBlue = new Color(0x72, 0x82, 0xa6);
	private static final Color linkBlue = new Color(0x72, 0x82, 0xC8);
	private static final Color paleBlue = new Color(205, 235, 255);
	private static final Color ivoryWhite = new Color(0xF8, 0xFD, 0xFF);
	private static final Color orange = new Color(0xf7, 0x8c, 0x00);

	public static Color backgroundColor = brightWhite;
	public static Color foregroundColor = slateBlue;
	public static Color selectionForeground = paleBlue;
	public static Color selectionBackground = steelBlue;
	public static Color disabledBackground = brightWhite;
	public static Color disabledForeground = slateBlue;
	public static Color tableBorderColor = slateBlue;
	public static Color tableGridColor = steelBlue;

	public static Color scrollBarColor = linkBlue;
	public static Color buttonBackground = paleBlue;
	public static Color buttonForeground = paleBlue;
	public static Color linkColor = paleBlue;
	private static Color headerBackground = paleGray;
	private static Color headerForeground = Color.black;

	public static void setComponentBackground(JComponent component, Color color) {
		if (ESWebTheme.themeEnabled) {
			component.setBackground(color);
		}
	}

	public static void resetBackground(JComponent component) {
		setComponentBackground(component, backgroundColor);
	}

	/**
	 * Handoff slot read by ThemedScrollBarUI; any UI installed later picks up the last value set
	 * here.
	 */
	static Color scrollThumbColor = null;

	public static void setScrollBarColor(JScrollBar bar, Color color) {
		if (ESWebTheme.themeEnabled) {
			// Must be stored before setUI, because installing the UI calls
			// configureScrollBarColors, which reads this field.
			scrollThumbColor = color;
			bar.setUI(new ThemedScrollBarUI());
		}
	}

	public static ResizeAwarePanel createHeaderPanel(FieldLabel label) {
		ResizeAwarePanel panel = new ResizeAwarePanel();
		// A width of 0 leaves the width to the layout; only the 30-pixel height is fixed.
		panel.setPreferredSize(new Dimension(0, 30));
		panel.setBackground(headerBackground);
		panel.setLayout(new GridBagLayout());

		if (label != null) {
			label.setForeground(headerForeground);
			// deriveFont(float) keeps the label's face and style and changes only the size, to 14.
			label.setFont(label.getFont().deriveFont(14f));
			panel.add(label);
		}

		return panel;
	}

	/**
	 * Replaces the shared colours; components that were already styled keep their old colours
	 * until callers reapply them.
	 */
	public static void applyDarkTheme() {
		backgroundColor = ivoryWhite;
		foregroundColor = orange;
		selectionForeground = Color.black;
		selectionBackground = ivoryWhite;
		disabledBackground = Color.darkGray;
		disabledForeground = orange;
		tableBorderColor = orange;
		tableGridColor = orange;

		scrollBarColor = orange;
		buttonBackground = Color.darkGray;
		buttonForeground = Color.white;
		linkColor = new Color(0x3c, 0x3c, 0xff);

		headerBackground = orange;
		headerForeground = Color.black;
	}
}

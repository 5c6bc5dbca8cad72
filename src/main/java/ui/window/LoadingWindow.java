/*
 * Shows a borderless AWT window with one message label on a light gray panel, centred in the
 * screen's usable area. The message is painted synchronously with paintImmediately, so it appears
 * without waiting for a queued repaint. The shorter constructor makes the window's owner whichever
 * window WindowUtils last saw activated.
 */
package ui.window;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class LoadingWindow extends Window {
	private JLabel messageLabel = null;
	private JPanel contentPanel = null;


	/**
	 * The owner is the window WindowUtils last recorded as activated, which is null before any
	 * activation has been seen.
	 */
	public LoadingWindow(int width, int height, int centralTextSpace, int anchuraDelantera, int anchuraAtras) {
		super(WindowUtils.getParentWindow());
		layout(width, height, centralTextSpace, anchuraDelantera, anchuraAtras);
	}


	public LoadingWindow(Window parent, int anchura, int altura, int pos, int anchuraDelantera, int anchuraAtras) {
		super(parent);
		layout(anchura, altura, pos, anchuraDelantera, anchuraAtras);
	}


	public final void setMessage(String message) {
		this.messageLabel.setText(message);
		this.messageLabel.paintImmediately(this.messageLabel.getVisibleRect());
	}


	/**
	 * A null font or message keeps the current value; painting happens after setVisible, so the
	 * components are already on screen.
	 */
	public final void show(boolean clear, String message, Font font) {
		if (font != null) {
			this.messageLabel.setFont(font);
		}
		if (message != null) {
			this.messageLabel.setText(message);
		}
		this.setVisible(true);
		this.contentPanel.paintImmediately(this.contentPanel.getVisibleRect());
		this.messageLabel.paintImmediately(this.messageLabel.getVisibleRect());
	}


	private void layout(int width, int height, int centralTextSpace, int anchuraDelantera, int anchuraAtras) {
		this.contentPanel = new JPanel();
		this.contentPanel.setBackground(new Color(232, 232, 232));
		this.contentPanel.setLayout(new GridBagLayout());
		this.contentPanel.setBorder(BorderFactory.createLineBorder(Color.BLUE));
		this.messageLabel = new JLabel();
		this.messageLabel.setBackground(this.contentPanel.getBackground());
		this.messageLabel.setForeground(Color.BLACK);
		this.messageLabel.setOpaque(true);
		// centralTextSpace is used as a SwingConstants horizontal alignment such as CENTER; JLabel
		// rejects other values with IllegalArgumentException.
		this.messageLabel.setHorizontalAlignment(centralTextSpace);
		this.messageLabel.setVerticalAlignment(SwingConstants.CENTER);
		this.messageLabel.setText("");

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		// Non-zero weights let the label grow into all of the panel's space instead of sitting at
		// its preferred size.
		constraints.weightx = 0.1;
		constraints.weighty = 0.1;
		// anchuraDelantera and anchuraAtras become the label's left and right insets.
		constraints.insets = new Insets(0, anchuraDelantera, 0, anchuraAtras);

		this.contentPanel.add(this.messageLabel, constraints);
		this.add(this.contentPanel, BorderLayout.CENTER);
		Dimension screenSize = WindowUtils.getScreenSize();
		// Example: a 1920x1040 usable area and a 400x100 window give x = 760 and y = 470.
		this.setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);
	}
}

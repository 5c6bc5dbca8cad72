/*
 * Builds one attachment row: a label, a non-editable field that shows only the file name, and
 * browse, clear and open buttons, placed absolutely in a panel 56 pixels high. Every button gets
 * the path field as its tag and a listener built with this panel. The listeners read and update
 * the panel's package-visible filePath, id, attachmentType and readOnly fields, along with the
 * owner form's bindings. The full path stays in filePath, while the field and getDisplayPath
 * expose only the name from AppConfig.getFileName.
 */
package appmain;

import java.awt.Container;
import app.form.BoundedTextField;
import app.form.FieldLabel;
import app.form.ResizeAwarePanel;
import app.form.StyledButton;

final class AttachmentPanel extends ResizeAwarePanel {
	public boolean required = false;
	Container parent = null;
	private FieldLabel label = null;
	private BoundedTextField pathField = null;
	private StyledButton browseButton = null;
	private StyledButton clearButton = null;
	private StyledButton openButton = null;
	String filePath = null;
	String id = null;
	AttachmentType attachmentType = AttachmentType.taSemplice;
	boolean readOnly = true;
	AttoFormPanel owner;

	public AttachmentPanel(AttoFormPanel own, Container parnt, String name, String title, int x, int y, int width, boolean req, AttachmentType att, boolean readOnl) {
		super();
		owner = own;
		parent = parnt;
		required = req;
		attachmentType = att;
		readOnly = readOnl;
		try {
			this.setName(name);
			this.setBorder(null);
			this.setLayout(null);
			this.setBounds(x, y, width, 56);
			label = owner.createLabel("lb" + name, title, 0, 5, req);
			// The field width leaves 99 pixels on the right for three 25-pixel buttons separated
			// by gaps of 5, 10 and 10 pixels.
			pathField = AttoFormPanel.createInputField("ed" + name, "", 0, 5 + label.getHeight(), width - 69 - 30, req, 0, 0, false, null);
			pathField.linkedComponent = label;
			// Users cannot type a path; only the browse listener or setValue changes the field's
			// text.
			pathField.setEditable(false);
			label.setLabelFor(pathField);
			this.add(label);
			this.add(pathField);
			browseButton = new StyledButton();
			browseButton.tag = pathField;
			browseButton.setName(name + "_btSfoglia");
			browseButton.setBounds(0 + pathField.getWidth() + 5, pathField.getY() - 1, 25, 25);
			browseButton.setToolTipText("Sfoglia");
			browseButton.setIcon(AppConfig.createImageIcon("images/folder-explore.png"));
			browseButton.addActionListener(new AttachmentBrowseListener(this,owner));
			this.add(browseButton);
			clearButton = new StyledButton();
			clearButton.tag = pathField;
			clearButton.setName(name + "_btSvuota");
			clearButton.setBounds(browseButton.getX() + browseButton.getWidth() + 10, browseButton.getY(), browseButton.getWidth(), browseButton.getHeight());
			clearButton.setToolTipText("Svuota");
			clearButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
			clearButton.addActionListener(new ClearListener(this,owner));
			this.add(clearButton);
			// A required attachment cannot be emptied, so its clear button is hidden.
			if (required) clearButton.setVisible(false);
			// a completed envelope cannot be modified any more
			if (AppConfig.fileExists(AppConfig.basePath + "Atto.enc")) {
				clearButton.setVisible(false);
				browseButton.setVisible(false);
			}
			openButton = new StyledButton();
			openButton.tag = pathField;
			openButton.setName(name + "_btApri");
			// With a field of width w, browse sits at w+5 and clear at w+40, so open goes to w+75.
			// If clear is hidden, open moves into clear's slot at w+40. If browse is hidden too,
			// as when the envelope exists, open moves to w+5. The button widths are all equal, so
			// using browse's width here gives the same result.
			int oldX = clearButton.getX() + browseButton.getWidth() + 10;
			if (!clearButton.isVisible()) oldX = clearButton.getX();
			if (!browseButton.isVisible()) oldX = browseButton.getX();
			openButton.setBounds(oldX, browseButton.getY(), browseButton.getWidth(), browseButton.getHeight());
			openButton.setToolTipText("Apri");
			openButton.setIcon(AppConfig.createImageIcon("images/zoom-3.png"));
			openButton.addActionListener(new AttachmentOpenListener(this,owner));
			this.add(openButton);
		}
		catch (Throwable t) {AppConfig.showError(t);}
	}
	/**
	 * Assegna il percorso ad un allegato
	 */
	public final void setValue(String newPath,String newID) {
		filePath = newPath;
		this.id = newID;
		// A null path clears the field, and getDisplayPath returns an empty string in that case.
		if (filePath != null) pathField.setText(AppConfig.getFileName(filePath)); else pathField.setText("");
		// The id appears as a tooltip only when debug output is on, as the browse listener also
		// does for new ids.
		if (AppConfig.debugOutput) pathField.setToolTipText(newID);
	}
	/**
	 * Legge, solo in visualizzazione, il percorso di un allegato
	 */
	public final String getDisplayPath() {
		if (filePath != null) return AppConfig.getFileName(filePath); else return "";
	}
	/**
	 * Restituisce il percorso del file
	 */
	public final String getPath() {return filePath;}
	/**
	 * Restituisce l'identificatore dell'allegato
	 */
	public final String getID() {return id;}
	/*
	 * Ridefinizione del metodo per abilitare/disabilitare tutti i componenti simultaneamente
	 */
	public final void setEnabled(boolean value) {
		super.setEnabled(value);
		// Each child component follows the panel's state, so disabling the row also disables its
		// buttons and field.
		for(int i = 0; i < this.getComponentCount(); i++) this.getComponent(i).setEnabled(value);
	}

}

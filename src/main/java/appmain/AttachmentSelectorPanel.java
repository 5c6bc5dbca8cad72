/*
 * Builds a labelled attachment picker, 56 pixels high. In read-only mode it shows a non-editable
 * text field with the file name of a path set through setValue. Otherwise it shows a combo box
 * listing the owner's bound attachments by identifier, with their file paths kept in a parallel
 * vector. A magnifier button beside it hands the panel to OpenSelectionListener. The getters first
 * copy the combo selection into filePath and id, so they reflect the user's current choice.
 */
package appmain;

import java.awt.Component;
import java.util.Vector;
import app.form.BoundedTextField;
import app.form.ComboBoxField;
import app.form.FieldLabel;
import app.form.ResizeAwarePanel;
import app.form.StyledButton;
import envelope.MimeAssembler;

final class AttachmentSelectorPanel extends ResizeAwarePanel {
	public boolean required = false;
	private FieldLabel label = null;
	private ComboBoxField choiceBox = null;
	private BoundedTextField pathField = null;
	private StyledButton openButton = null;
	String filePath = null;
	private String id = null; 
	private Vector displayValues = null; // identifiers
	private Vector filePaths = null;
	private boolean isReadOnly = false;

	public AttachmentSelectorPanel(AttoFormPanel owner, String name, String title, int x, int y, int width, boolean req,boolean readOnly) {
		super();
		required = req;
		isReadOnly = readOnly;
		try {
			this.setName(name);
			this.setBorder(null);
			this.setLayout(null);
			this.setBounds(x, y, width, 56);
			label = owner.createLabel("lb" + name, title, 0, 5, req);
			Component edit = null;
			if (readOnly) {
				// The field is 33 pixels narrower than the panel, leaving room for the 25-pixel
				// open button and its 5-pixel gap.
				pathField = AttoFormPanel.createInputField("ed" + name, "", 0, 5 + label.getHeight(), width - 23 - 10, req, 0, 0, false, null);
				pathField.linkedComponent = label;
				pathField.setEditable(false);
				edit = pathField;
			}
			else {
				displayValues = new Vector();
				filePaths = new Vector();
				// An optional attachment gets a blank first entry in both vectors, so the user can
				// choose nothing; both vectors always grow together, so one index gives a matching
				// id and path.
				if (!req) {
					displayValues.add("");
					filePaths.add("");
				}
				// conformity attestations are not offered for selection
				for (int i=0; i < owner.bindings.size(); i++) {
					AttachmentInfo ai = (AttachmentInfo) owner.bindings.elementAt(i);
					switch (ai.type) {
						case taAttestazioneConformita:
						case taAttestConfByUser:
						case taAttestConfAuto:
							break;
						default:
					  		// An attachment without an identifier gets a fresh part id, written
					  		// back onto the shared binding so that later lookups by id find it.
					  		if (ai.owner == null || ai.owner.length() <= 0) ai.owner = MimeAssembler.newPartId();
							displayValues.add(ai.owner);
							filePaths.add(ai.fileName);
					}
				}
				choiceBox = AttoFormPanel.createComboField("ed" + name, 0, 5 + label.getHeight(), width - 23 - 10, displayValues, filePaths, -1, req);
				choiceBox.setMaximumRowCount(16);
				choiceBox.linkedComponent = label;
				choiceBox.setEditable(false);
				edit = choiceBox;
			}
			label.setLabelFor(edit);
			this.add(label);
			this.add(edit);
			openButton = new StyledButton();
			openButton.tag = edit;
			openButton.setName(name + "_btApri");
			// Places the button 5 pixels right of the field and one pixel higher, so it lines up
			// with the field's border.
			int oldX = 0 + edit.getWidth() + 5;
			openButton.setBounds(oldX, edit.getY() - 1, 25, 25);
			openButton.setToolTipText("Apri");
			openButton.setIcon(AppConfig.createImageIcon("images/zoom-3.png"));
			openButton.addActionListener(new OpenSelectionListener(this,owner));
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
		if (isReadOnly) {
			// Only the file name part of the path is shown; a null path clears the field.
			if (filePath != null) pathField.setText(AppConfig.getFileName(filePath)); else pathField.setText("");
			if (AppConfig.debugOutput && isReadOnly) pathField.setToolTipText(newID);
		}
		else {
			// With a null or empty id the combo selection is left as it was; otherwise the first
			// entry equal to the id is selected, and with no match the selection is also
			// unchanged.
			if (this.id != null && this.id.length() > 0) {
				for (int i=0; i < displayValues.size(); i++) {
					String s = (String) displayValues.elementAt(i);
					if (s.equals(this.id)) {
						choiceBox.setSelectedIndex(i);
						break;
					}
				}
			}
		}
	}
	/**
	 * Refreshes filePath and id from the combo's selected index; index -1 clears both to null, and
	 * in read-only mode the values from setValue are kept.
	 */
	private final void readSelection() {
		if (isReadOnly) return;
		int i = choiceBox.getSelectedIndex();
		if (i >= 0) {
			filePath = (String) filePaths.elementAt(i);
			id = (String) displayValues.elementAt(i);
		}
		else {
			filePath = null;
			id = null;
		}
	}
	/**
	 * Legge il percorso di un allegato
	 */
	public final String getDisplayPath() {
		readSelection();
		if (filePath != null) return AppConfig.getFileName(filePath); else return "";
	}
	/**
	 * Restituisce il percorso del file
	 */
	public final String getPath() {
		readSelection();
		return filePath;
	}
	/**
	 * Restituisce l'identificatore dell'allegato
	 */
	public final String getID() {
		readSelection();
		return id;
	}
	/**
	 * Ridefinizione del metodo per abilitare/disabilitare tutti i componenti simultaneamente
	 */
	public final void setEnabled(boolean value) {
		// Passes the flag on to every child, so the label, field and button are enabled or
		// disabled together.
		super.setEnabled(value);
		for(int i = 0; i < this.getComponentCount(); i++) {
			this.getComponent(i).setEnabled(value);
		}
	}

}

/*
 * Modal dialog that guides signing a file with an external program in two steps.
 * ExportButtonListener copies originalFileName to a chosen path and fills this dialog's
 * package-private path fields and has* flags. ImportButtonListener copies the signed result into
 * outputDir and sets importedPath. Both listeners read and write these fields directly, so the
 * three classes share one state. Cancelling and a finished import both call deleteExportedFiles,
 * which keeps files flagged as already present before the export.
 */
package appmain;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.SwingConstants;

import app.form.FieldLabel;
import app.form.StyledButton;
import ui.window.WindowUtils;

/**
 * Dialog per la firma di un file con un programma esterno
 */
public final class SignedFileDialog extends AppDialog {
    
    /**
     * Directory di destinazione del file firmato importato
     */
    String outputDir = null;
    
    /**
     * Percorso del file da firmare
     */
    String originalFileName = null;
    
    /**
     * Percorso del file esportato per la firma
     */
    String exportedPath = null;
    
    /**
     * Percorso del file .p7m atteso dalla firma del file esportato
     */
    String altExportPath = null;
    
    /**
     * Eventuale percorso del file pdf firmato atteso, se il file esportato è un pdf
     */
    String pdfExportPath = null;
    
    /**
     * Indica che il file esportato esisteva già prima dell'esportazione
     */
    boolean hasExportedFile = false;
    
    /**
     * Indica che il file .p7m atteso esisteva già prima dell'esportazione
     */
    boolean hasAltExportFile = false;
    
    /**
     * Indica che il file pdf firmato atteso esisteva già prima dell'esportazione
     */
    boolean hasPdfExportFile = false;
    
    /**
     * Ultima directory di lavoro del dialog
     */
    public String workDir = null;
    
    /**
     * Percorso del file firmato importato, se disponibile
     */
    public String importedPath = null;
    
    // Componenti
    private StyledButton exportButton = null;
    private StyledButton importButton = null;
    private StyledButton cancelButton = null;
    
    /**
     * Costruisce il dialog
     */
    public SignedFileDialog() {
        // This form leaves outputDir, originalFileName and workDir null; deleteExportedFiles
        // dereferences workDir, so workDir must be set before cancel runs.
        this.setModalityType(DEFAULT_MODALITY_TYPE);
        initialize();
    }
    
    /**
     * Costruisce il dialog
     * @param parent
     * @param outputDir 
     * @param originalFileName 
     * @param workDir 
     */
    public SignedFileDialog(Dialog parent, String outputDir, String originalFileName, String workDir) {
        // Fields are assigned before initialize because the title is built from originalFileName.
        super(parent, true);
        this.outputDir = outputDir;
        this.originalFileName = originalFileName;
        this.workDir = workDir;
        initialize();
    }
    
    /**
     * Cancella i file creati dall'esportazione che non esistevano in precedenza
     */
    final void deleteExportedFiles() {
        // Nothing is deleted while workDir equals AppConfig.basePath as a string. Otherwise each
        // path is deleted only if it is set, non-empty and not flagged as present before the
        // export.
        if (!workDir.equals(AppConfig.basePath)) {
            if (exportedPath != null && exportedPath.length() > 0 && !hasExportedFile)
                AppConfig.deleteFile(exportedPath);
            if (altExportPath != null && altExportPath.length() > 0 && !hasAltExportFile)
                AppConfig.deleteFile(altExportPath);
            if (pdfExportPath != null && pdfExportPath.length() > 0 && !hasPdfExportFile)
                AppConfig.deleteFile(pdfExportPath);
        }
    }
    
    final StyledButton getExportButton() {
        if (exportButton == null) {
            exportButton = new StyledButton();
            try {
                exportButton.setName("btEsportaFile");
                
                String text = "Esporta file per firma";
                exportButton.setText(text);
                
                // The import and cancel buttons copy this x, width and height, so moving or
                // resizing this button moves the whole column.
                exportButton.setBounds(110, 100, 170, 28);
                exportButton.addActionListener(new ExportButtonListener(this));
                
            } catch(Throwable e) {
                AppConfig.showError(e);
            }
        }
        return exportButton;
    }
    
    final StyledButton getImportButton() {
        if (importButton == null) {
            importButton = new StyledButton();
            try {
                importButton.setName("btImportaFile");
                
                String text = "Importa file firmato";
                importButton.setText(text);
                
                // Placed 40 pixels below the export button, at y=140.
                importButton.setBounds(getExportButton().getX(), getExportButton().getY()+40, getExportButton().getWidth(), getExportButton().getHeight());
                // Starts disabled and is enabled by ExportButtonListener after a successful
                // export.
                importButton.setEnabled(false);
                importButton.addActionListener(new ImportButtonListener(this));
                
            } catch(Throwable e) {
                AppConfig.showError(e);
            }
        }
        return importButton;
    }
    
    private StyledButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new StyledButton();
            try {
                cancelButton.setName("btAnnulla");
                cancelButton.setText("Annulla");
                // Cancel sits lower in the same column, at y=200.
                cancelButton.setBounds(getExportButton().getX(), 200, getExportButton().getWidth(), getExportButton().getHeight());
                cancelButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
                cancelButton.addActionListener(new CloseSignedFileDialogListener(this));
            } catch(Throwable e) {
                AppConfig.showError(e);
            }
        }
        return cancelButton;
    }
    
    @Override
    protected final void cancel() {
        deleteExportedFiles();
        confirmed = false;
        this.setVisible(false);
    }
    
    /**
     * Inizializza il Dialog
     */
    private void initialize() {
        try {
            this.setName("ESFormFirmaEsternaDialog");
            
            int w = 400;
            int h = 300;
            Dimension d = WindowUtils.getScreenSize();
            // Centred on screen: e.g. a 1920x1080 screen gives x=760, y=390 for the 400x300
            // dialog.
            this.setBounds((d.width-w)/2, (d.height-h)/2, w, h);
            this.setResizable(false);
            this.setTitle("Firma esterna di "+AppConfig.getFileName(originalFileName));
            
            this.getContentPane().setLayout(null);
            
            FieldLabel lbMsg = AppConfig.createLabel("lbMsg", "<html>Per importare un file firmato da un programma esterno, "
                    + "prima è necessario salvare il file da firmare in una cartella accessibile anche all'altro programma, "
                    + "poi, senza chiudere questa finestra, effettuare la firma ed infine importare il file firmato.</html>", 20, 5, 300);
            // With exportEnabled, the label font size is taken from AppConfig.columnCount.
            if (AppConfig.exportEnabled)
                lbMsg.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.columnCount));
            lbMsg.setBounds(10, 10, 380, 70);
            this.getContentPane().add(lbMsg);
            
            this.getContentPane().add(getExportButton());
            this.getContentPane().add(getImportButton());
            this.getContentPane().add(getCancelButton());
            
            FieldLabel lbMsg2 = AppConfig.createLabel("lbMsg2", "<html>(accertarsi che la firma sia nel formato correntemente accettato)</html>", 20, 5, 300);
            if (AppConfig.exportEnabled)
                lbMsg2.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.columnCount));
            lbMsg2.setBounds(5, 240, 380, 25);
            lbMsg2.setHorizontalAlignment(SwingConstants.CENTER);
            this.getContentPane().add(lbMsg2);
            
            escapeBlocked = true;
            
        } catch (Throwable e) {
            AppConfig.showError(e);
        }
    }
}

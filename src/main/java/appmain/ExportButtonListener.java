/*
 * Handles the export step of external signing: asks for a save path, copies the original file
 * there, and stores on the owning SignedFileDialog the exported path plus the .p7m and signed-PDF
 * paths an external signer is expected to produce. For each path it records whether
 * AppConfig.fileExists already reported it, so the dialog's deleteExportedFiles can spare those
 * files later. On success it disables export and enables the import button, which starts disabled.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * Listener per l'esportazione dei file da firmare
 */
final class ExportButtonListener implements ActionListener {

    private SignedFileDialog owner;

    ExportButtonListener(SignedFileDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        String path;
        
        // Proposes the original file's name inside the last working directory; workDir is expected
        // to end with a separator, as it does once set further below.
        String initPath = owner.workDir + AppConfig.getFileName(owner.originalFileName);

        // A cancelled chooser (null) or an empty path ends the handler without touching any owner
        // state.
        if ((path = AppConfig.chooseSaveFile(owner, initPath)) != null && path.length() > 0) {

            owner.exportedPath = path;
            owner.hasExportedFile = false;
            if (AppConfig.fileExists(owner.exportedPath))
                owner.hasExportedFile = true;

            owner.hasAltExportFile = false;
            owner.altExportPath = CadesPadesSigner.withP7mExtension(owner.exportedPath);
            if (AppConfig.fileExists(owner.altExportPath))
                owner.hasAltExportFile = true;
            
            owner.hasPdfExportFile = false;
            // Only a .pdf export, matched case-insensitively, gets a signed-PDF path.
            if (owner.exportedPath.toLowerCase().endsWith(".pdf")) {
                owner.pdfExportPath = CadesPadesSigner.withSignedPdfName(owner.exportedPath);
                if (AppConfig.fileExists(owner.pdfExportPath))
                    owner.hasPdfExportFile = true;
            }
            
            File exportedFile = new File(path);
            // Remembers the chosen folder, with a trailing separator, as the next initial
            // directory; e.g. choosing /docs/a.pdf sets workDir to /docs/.
            owner.workDir = exportedFile.getParentFile().toString() + File.separatorChar;
            
            AppConfig.copyFileSafely(owner.originalFileName, path);

            AppConfig.showMessage("File \""+path+"\" esportato con successo.\r\n"
                    + "E' ora possibile firmare tale file con un programma esterno.\r\n"
                    + "Successivamente si potrà importare il file firmato con l'apposito pulsante.",
                    JOptionPane.INFORMATION_MESSAGE);

            // Export is done once per dialog; import becomes available only after the owner's path
            // fields are filled above.
            owner.getExportButton().setEnabled(false);
            owner.getImportButton().setEnabled(true);
        }
    }
}

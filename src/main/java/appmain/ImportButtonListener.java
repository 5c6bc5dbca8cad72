/*
 * Handles the import step: the user picks a signed .p7m or .pdf, it is checked against the file
 * exported by SignedFileDialog, and then copied into the owner's outputDir under a name derived
 * from the original file. A .p7m goes through AppConfig.extractP7m and isSameSignedContent. A .pdf
 * must start with the exported name and pass CadesPadesSigner.isSignableFile. Mismatches ask the
 * user to confirm. On success the source and the exported files are deleted, confirmed is set and
 * the dialog hides.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Listener per l'importazione dei file firmati
 */
final class ImportButtonListener implements ActionListener {

    private SignedFileDialog owner;

    ImportButtonListener(SignedFileDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        FileChooser fileChooser = new FileChooser(new String[] { ".p7m", ".pdf" }, "file firmato (.p7m o .pdf)");

        // Preselects the expected signed PDF when one was derived at export and
        // AppConfig.acceptCookies is set; otherwise it preselects the expected .p7m path.
        if (AppConfig.acceptCookies && owner.pdfExportPath != null && owner.pdfExportPath.length() > 0)
            fileChooser.setSelectedFile(new File(owner.pdfExportPath));
        else
            fileChooser.setSelectedFile(new File(owner.altExportPath));

        int returnVal = fileChooser.showOpenDialog(owner);
        // Cancelling the chooser ends the import with no changes.
        if (returnVal != JFileChooser.APPROVE_OPTION)
            return;

        File file = fileChooser.getSelectedFile();
        String path = file.getAbsolutePath();

        // controllo il file

        String destPath = "";

        // If the file has neither ending, destPath stays empty, so the import stops before any
        // copy.
        if (path.toLowerCase().endsWith(".p7m")) {
            destPath = owner.outputDir + CadesPadesSigner.withP7mExtension(AppConfig.getFileName(owner.originalFileName));
            // From here on, path is whatever extractP7m returns in the picked file's folder; the
            // later checks, the copy and the delete all use it.
            path = AppConfig.extractP7m(path, AppConfig.getParentPath(path));

            if (!AppConfig.isSameSignedContent(owner.originalFileName, path)) {
                // Any answer from askConfirm other than 0 is treated as a refusal.
                if (AppConfig.askConfirm(owner,
                        "ATTENZIONE\r\nIl file firmato \""+path+"\""+"\r\n"
                        + "sembra avere un contenuto differente dal file da firmare.\r\n"
                        + "Proseguire comunque?", JOptionPane.YES_NO_OPTION) != 0)
                    return;
            }

        } else if (path.toLowerCase().endsWith(".pdf")) {
            // This compares names, not content: the path must start with the exported path minus
            // its extension, as returned by AppConfig.removeExtension, so a file in another folder
            // triggers the warning.
            if (!path.startsWith(AppConfig.removeExtension(owner.exportedPath))) {
                if (AppConfig.askConfirm(owner,
                        "ATTENZIONE\r\nIl file firmato \""+path+"\"\r\n"
                        + "ha un nome che inizia in modo differente da quello del file da firmare:\r\n"
                        + "è probabile che il file firmato selezionato non corrisponda all'originale esportato.\r\n"
                        + "Proseguire comunque?", JOptionPane.YES_NO_OPTION) != 0)
                    return;
            }
            destPath = owner.outputDir + CadesPadesSigner.withSignedPdfName(AppConfig.getFileName(owner.originalFileName));

            // Checked after the name warning, so a file the user chose to accept anyway can still
            // be rejected here.
            if (!CadesPadesSigner.isSignableFile(path)) {
                AppConfig.showMessage("File "+path+" non firmato.", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // When checkAttachmentFile returns false, nothing further happens in this handler and the
        // dialog stays open.
        if (AppConfig.checkAttachmentFile(path, true, true)) {
            
            // A double .p7m.p7m ending is rejected even after the checks above have passed.
            if (path.toLowerCase().endsWith(".p7m.p7m")) {
                AppConfig.showMessage("File "+path+":\r\n" +
                        "impossibile importare da questa finestra un file firmato a piu' livelli.", JOptionPane.ERROR_MESSAGE);
                return;
            }

            if (destPath.length() == 0)
                return;

            // Only a NO answer keeps the existing destination; any other result goes on to
            // overwrite it.
            if (AppConfig.fileExists(destPath)) {
                int result = AppConfig.confirmOverwrite(owner, new File(destPath));
                if (result == JOptionPane.NO_OPTION)
                    return;
            }

            // The order matters: importedPath is recorded after the copy, and the source and
            // exported files are deleted only afterwards.
            AppConfig.copyFileSafely(path, destPath);
            owner.importedPath = destPath;
            AppConfig.deleteFile(path);
            owner.deleteExportedFiles();

            AppConfig.logger.log(Level.INFO, "File firmato \"{0}\" importato con successo.", path);
            AppConfig.showMessage("File firmato \""+path+"\" importato con successo.",
                    JOptionPane.INFORMATION_MESSAGE);

            owner.confirmed = true;
            owner.setVisible(false);
            return;
        }
    }
}

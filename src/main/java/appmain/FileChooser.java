/*
 * File chooser with one filter per extension group and no accept-all filter; the first group's
 * filter is selected at start.
 */
package appmain;

import javax.swing.JFileChooser;

/**
 * Selezione di file con un filtro per ogni gruppo di estensioni
 */
public class FileChooser extends JFileChooser
{
    public FileChooser(String[] extensions, String description)
    {
        this(new String[][]{extensions}, new String[]{description});
    }

    /**
     * The two arrays are paired by index, and at least one group is needed because the first
     * filter is selected by index 0.
     */
    public FileChooser(String[][] extensions, String[] descriptions)
    {
        setAcceptAllFileFilterUsed(false);
        for (int i = 0; i < extensions.length; i++)
            addChoosableFileFilter(new ExtensionFileFilter(extensions[i], descriptions[i]));
        setFileFilter(getChoosableFileFilters()[0]);
    }
}

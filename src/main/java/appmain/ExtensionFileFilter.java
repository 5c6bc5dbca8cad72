/*
 * File chooser filter that always accepts directories, so the user can still move between folders,
 * and accepts a file only when AppConfig.hasExtension matches it against the given extensions.
 */
package appmain;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro dei file con le estensioni indicate
 */
public class ExtensionFileFilter extends FileFilter
{
    private final String[] extensions;
    private final String description;

    public ExtensionFileFilter(String[] extensions, String description)
    {
        this.extensions = extensions;
        this.description = description;
    }

    @Override
    public boolean accept(File f)
    {
        return f.isDirectory() || AppConfig.hasExtension(f, extensions);
    }

    @Override
    public String getDescription()
    {
        return description;
    }
}

// Stand-in for the absent core library: saves editor contents to their locations.
package ro.sync.exml.editor.save;

/**
 * Saves editor contents to their locations; the editors save through their document providers,
 * so this saver only stands for that service.
 */
public class FileSaver {
}

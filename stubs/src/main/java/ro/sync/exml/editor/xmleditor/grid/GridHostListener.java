// Stand-in for the absent core library: the page that hosts a grid.
package ro.sync.exml.editor.xmleditor.grid;

/**
 * Implemented by the page that hosts a grid.
 */
public interface GridHostListener {
}

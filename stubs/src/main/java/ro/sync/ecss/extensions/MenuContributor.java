// Stand-in for the absent core library: the menus and toolbars an Author extension contributes.
package ro.sync.ecss.extensions;

/**
 * What an extension contributes to the menus.
 */
public interface MenuContributor {
}

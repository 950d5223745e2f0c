// Stand-in for the absent core library: the CSS-rendering component that attribute edits are made on.
package ro.sync.ecss.component;

/**
 * The CSS-rendering component; handed on to the attribute items that edit through it.
 */
public interface EcssComponent {
}

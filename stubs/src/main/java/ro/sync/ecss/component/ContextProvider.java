// Stand-in for the absent core library: the component that provides the editing contexts of the Author popups.
package ro.sync.ecss.component;

/**
 * Provides the editing contexts; it is the component on which the popups edit.
 */
public interface ContextProvider extends EcssComponent {
}

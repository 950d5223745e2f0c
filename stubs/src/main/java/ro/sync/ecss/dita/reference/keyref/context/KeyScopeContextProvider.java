// Stand-in for the absent core library: gives the DITA key scope context in which keys are resolved.
package ro.sync.ecss.dita.reference.keyref.context;

/**
 * Gives the key scope context.
 */
public interface KeyScopeContextProvider {
}

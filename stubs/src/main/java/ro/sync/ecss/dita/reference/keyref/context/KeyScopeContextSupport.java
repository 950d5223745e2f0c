// Stand-in for the absent core library: an editor that gives a DITA key scope context provider.
package ro.sync.ecss.dita.reference.keyref.context;

/**
 * Gives a key scope context provider.
 */
public interface KeyScopeContextSupport {

  KeyScopeContextProvider getKeyScopeContextProvider();
}

// Stand-in for the absent core library: the stored content-completion configuration of an Author extension.
package ro.sync.ecss.persistance;

/**
 * Content completion configuration of an extension.
 */
public class ContextProviderPO {
}

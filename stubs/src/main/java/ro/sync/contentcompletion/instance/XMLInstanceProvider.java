// Stand-in for the absent core library: the provider of the edited XML instance for content completion.
package ro.sync.contentcompletion.instance;

/**
 * The provider of the edited XML instance for content completion.
 */
public interface XMLInstanceProvider {}

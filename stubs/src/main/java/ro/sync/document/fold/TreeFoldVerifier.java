// Stand-in for the absent core library: the verifier of fold regions from a tree.
package ro.sync.document.fold;

/**
 * The verifier of fold regions from a tree.
 */
public class TreeFoldVerifier {}

// Stand-in for the absent core library: the verifier of fold regions.
package ro.sync.document.fold;

/**
 * The verifier of fold regions.
 */
public interface FoldVerifier {}

// Stand-in for the absent core library: proposal info.
package ro.sync.exml.editor.completion;

/**
 * Proposal info.
 */
public class ProposalInfo {
}

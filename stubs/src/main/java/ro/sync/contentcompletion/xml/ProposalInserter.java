// Stand-in for the absent core library: proposal inserter.
package ro.sync.contentcompletion.xml;

/**
 * Proposal inserter.
 */
public class ProposalInserter {
}

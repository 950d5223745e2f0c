// Stand-in for the absent core library: a processing instruction in the live tree of an XML document.
package ro.sync.outline.xml;

/**
 * A processing instruction in the live tree of an XML document.
 */
public class ProcessingInstructionItem extends ro.sync.outline.TokenItem {
}

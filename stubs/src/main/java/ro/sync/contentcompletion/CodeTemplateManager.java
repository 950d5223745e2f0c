// Stand-in for the absent core library: code template manager.
package ro.sync.contentcompletion;

/**
 * Code template manager.
 */
public class CodeTemplateManager {
}

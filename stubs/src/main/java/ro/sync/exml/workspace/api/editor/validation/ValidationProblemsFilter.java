// Stand-in for the absent core library: a filter that the workspace API installs on the validation problems of an editor.
package ro.sync.exml.workspace.api.editor.validation;

/**
 * Filters validation problems.
 */
public abstract class ValidationProblemsFilter {
}

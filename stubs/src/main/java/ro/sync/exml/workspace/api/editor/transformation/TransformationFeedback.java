// Stand-in for the absent core library: told when a transformation started from the workspace API ends.
package ro.sync.exml.workspace.api.editor.transformation;

/**
 * Told of the end of a transformation.
 */
public interface TransformationFeedback {
}

// Stand-in for the absent core library: an editor that has a validation assistant.
package ro.sync.exml.editor.validate;

/**
 * Gives a validation assistant.
 */
public interface ValidationAssistantProvider {

  ValidationAssistant getValidationAssistant();
}

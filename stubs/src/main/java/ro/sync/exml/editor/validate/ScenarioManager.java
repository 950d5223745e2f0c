// Stand-in for the absent core library: scenario manager.
package ro.sync.exml.editor.validate;

/**
 * Scenario manager.
 */
public class ScenarioManager {
}

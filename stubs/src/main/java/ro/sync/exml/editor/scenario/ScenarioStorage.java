// Stand-in for the absent core library: where a scenario dialog stores its scenarios.
package ro.sync.exml.editor.scenario;

/**
 * The storage (global options or project) where scenarios are kept.
 */
public interface ScenarioStorage {
}

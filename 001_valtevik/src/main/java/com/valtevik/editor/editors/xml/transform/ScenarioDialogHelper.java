/*
 * Helper object that a scenario dialog keeps beside its fields. The dialogs of the first commit
 * only hold it; none of them calls into it yet.
 */
package com.valtevik.editor.editors.xml.transform;

/**
 * Helper kept by {@link AbstractScenarioDialog}.
 */
public class ScenarioDialogHelper {
}

/*
 * Marks an editor action whose enabled state is set by its owner. The action contributors
 * recompute the enabled state of their actions each time the editor or the licence changes, but
 * leave these actions alone.
 */
package com.valtevik.editor.editors.actions;

/**
 * An action enabled and disabled by its owner only.
 */
public interface ManuallyEnabledAction {
}

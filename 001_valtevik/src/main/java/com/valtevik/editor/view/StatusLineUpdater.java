package com.valtevik.editor.view;

/**
 * Status line updater.
 */
public class StatusLineUpdater {
}

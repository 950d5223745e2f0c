package com.valtevik.editor;

/**
 * Plugin workspace impl.
 */
public class PluginWorkspaceImpl {
}

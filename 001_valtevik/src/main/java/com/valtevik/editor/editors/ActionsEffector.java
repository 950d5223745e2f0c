package com.valtevik.editor.editors;

/**
 * Actions effector.
 */
public class ActionsEffector {
}

package com.valtevik.editor.editors;

/**
 * Operation executer.
 */
public class OperationExecuter {
}

package com.valtevik.editor.editors.xml;

/**
 * Alternate action bars provider.
 */
public class AlternateActionBarsProvider {
}

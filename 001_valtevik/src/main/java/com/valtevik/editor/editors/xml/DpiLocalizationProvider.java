package com.valtevik.editor.editors.xml;

/**
 * Dpi localization provider.
 */
public class DpiLocalizationProvider {
}

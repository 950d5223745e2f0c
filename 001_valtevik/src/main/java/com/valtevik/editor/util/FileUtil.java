package com.valtevik.editor.util;

/**
 * File util.
 */
public class FileUtil {
}

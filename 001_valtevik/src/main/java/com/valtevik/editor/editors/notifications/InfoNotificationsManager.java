package com.valtevik.editor.editors.notifications;

/**
 * Info notifications manager.
 */
public class InfoNotificationsManager {
}

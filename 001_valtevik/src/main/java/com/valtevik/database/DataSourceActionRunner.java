package com.valtevik.database;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.swtutil.Icons;

import org.eclipse.jface.resource.ImageDescriptor;

import ro.sync.db.actions.ActionExecutor;
import ro.sync.db.actions.ActionProgressListener;
import ro.sync.db.actions.BackgroundAction;
import ro.sync.db.actions.ConditionalAction;
import ro.sync.db.actions.DBAction;
import ro.sync.ui.application.WorkerThread;

/**
 * Runs the logic of a data source action in the current thread or in a
 * background thread.
 */
public class DataSourceActionRunner extends AbstractSchemaAction implements ActionExecutor {

  private DBAction source;
  private final ActionProgressListener listener;
  /**
   * Written by executeAction and reported to the listeners in the finally blocks.
   */
  boolean success = false;
  /**
   * Serializes background runs so each one reports its own result.
   */
  private final Object runLock = new Object();

  public DataSourceActionRunner(DBAction source,
      ActionProgressListener listener) {
    super(source.getName(), "Database",
        DataSourceActionRunner.getActionImage(source.getActionId()));
    this.source = source;
    this.listener = listener;
    // The enabled state is read once, at construction.
    if (source instanceof ConditionalAction) {
      setEnabled(((ConditionalAction)source).isEnabled());
    }
  }
  
  /**
   * @see com.valtevik.editor.AbstractSchemaAction#runAction()
   */
  @Override
  public final void performAction() {
    if (source instanceof BackgroundAction) {
      // Background actions run on a worker thread.
      WorkerThread worker = new WorkerThread(source.getTaskName()) {
        /**
         * @see ro.sync.ui.application.WorkerThread#execute()
         */
        protected void execute() {
          synchronized (runLock) {
            // Reset first so a run whose perform throws reports false rather than an earlier result.
            success = false;
            // The source is told before the external listener. finished is called even if perform
            // throws.
            if (source instanceof ActionProgressListener) {
              ((ActionProgressListener)source).started();
            }
            if (listener != null) {
              listener.started();
            }
            try {
              executeAction();
            } finally {
              if (source instanceof ActionProgressListener) {
                ((ActionProgressListener)source).finished(success);
              }
              if (listener != null) {
                listener.finished(success);
              }
            }
          }
        }
      };

      // Daemon status keeps this worker from holding the JVM open on exit.
      worker.setPriority(Thread.MIN_PRIORITY);
      worker.setDaemon(true);
      worker.start();
    } else {
      // Runs synchronously in the calling thread. In this path the source itself is not notified
      // as a progress listener.
      // Reset first so a run whose perform throws reports false rather than an earlier result.
      success = false;
      if (listener != null) {
        listener.started();
      }
      try {
        executeAction();
      } finally {
        if (listener != null) {
          listener.finished(success);
        }
      }
    }
  }

  protected void executeAction() {
    success = source.perform();
  }

  /**
   * Gets the image for an action
   * @param actionID  The unique identifier of the action.
   * 
   * @return The image or null if none.
   */
  private static ImageDescriptor getActionImage(int actionID) {
    // Returns null for ids without an icon and for any id not listed.
    ImageDescriptor image = null;
    switch (actionID) {
      case 0:
      case 6:
      case 16: {
        // Actions without an icon.
        break;
      }
      case 1:
        image = Icons.BROWSE_DEPENDENCIES;
        break;
      case 2:
        image = Icons.DATABASE_ACTION;
        break;
      case 3:
        image = Icons.NEW_FOLDER;
        break;
      case 4:
        image = Icons.NEW_FILE;
        break;
      case 5:
        image = Icons.COPY;           
        break;
      case 7:
        image = Icons.DROP;
        break;
      case 9:
        image = Icons.COMPILE;
        break;
      case 10:
        image = Icons.TOGGLE_NAMESPACE;
        break;
      case 11:
        image = Icons.NEW_ELEMENT;
        break;
      case 12:
        image = Icons.NEW_ATTRIBUTE;
        break;
      case 13:
        image = Icons.EDIT_ATTRIBUTES;
        break;
      case 14:
        image = Icons.REFRESH;
        break;
      case 15:
        image = Icons.COMPARE;
        break;
      case 17:
        image = Icons.EXECUTE_QUERY;
        break;
      default:
        break;
    }
    return image;
  }
}

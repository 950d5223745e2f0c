/*
 * The composite beside a visual editor control that holds its side panels (such as the strip of
 * differences of a compare side). Subclasses make the panel for the factory given.
 */
package com.valtevik.editor.editors.author.panels;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import com.valtevik.editor.editors.author.AuthorControl;

import ro.sync.ui.panels.SidePanel;
import ro.sync.ui.panels.SidePanelFactory;
import ro.sync.ui.panels.SidePanelType;

/**
 * The side panels of a visual editor control.
 */
public abstract class SidePanelsComposite extends Composite {

  /**
   * The control the panels stand beside.
   */
  private final AuthorControl authorControl;

  /**
   * <code>true</code> when the panels stand at the left of the control.
   */
  private final boolean leftSide;

  /**
   * The panels, by type.
   */
  private final Map<SidePanelType, SidePanel> panels = new EnumMap<>(SidePanelType.class);

  /**
   * Constructor. The panel of the factory is made at once.
   *
   * @param parent The parent.
   * @param authorControl The control the panels stand beside.
   * @param factory The factory of the panels.
   * @param leftSide <code>true</code> when the panels stand at the left of the control.
   */
  public SidePanelsComposite(Composite parent, AuthorControl authorControl, SidePanelFactory factory, boolean leftSide) {
    super(parent, SWT.NONE);
    this.authorControl = authorControl;
    this.leftSide = leftSide;
    SidePanel panel = createPanel(factory);
    if (panel != null) {
      panels.put(panel.getType(), panel);
    }
  }

  /**
   * Makes the panel for a factory.
   *
   * @param factory The factory.
   * @return The panel, null for none.
   */
  public abstract SidePanel createPanel(SidePanelFactory factory);

  /**
   * @return The panels, by type.
   */
  public Map<SidePanelType, SidePanel> getPanels() {
    return panels;
  }

  /**
   * @return The control the panels stand beside.
   */
  public AuthorControl getAuthorControl() {
    return authorControl;
  }

  /**
   * @return <code>true</code> when the panels stand at the left of the control.
   */
  public boolean isLeftSide() {
    return leftSide;
  }
}

// Stand-in for the absent core library: a scenario that publishes a DITA map or topic.
package ro.sync.exml.editor.xmleditor.transform.dita;

import java.util.ArrayList;
import java.util.List;

import ro.sync.exml.editor.xmleditor.transform.Scenario;
import ro.sync.exml.editor.xmleditor.transform.dita.filters.DITAVALSimpleFilterPO;

/**
 * DITA scenario: the publishing template, the DITAVAL filters and the feedback HTML fragment.
 */
public class DITAScenario extends Scenario {
  private String publishingTemplate;
  private List<DITAVALSimpleFilterPO> filters = new ArrayList<DITAVALSimpleFilterPO>();
  private String feedbackFragment;

  /**
   * @param name The scenario name.
   */
  public DITAScenario(String name) {
    super("DITA", name);
  }

  /** @return The path of the publishing template descriptor or package, may be <code>null</code>. */
  public String getPublishingTemplate() { return publishingTemplate; }
  /** @param publishingTemplate The path of the publishing template descriptor or package. */
  public void setPublishingTemplate(String publishingTemplate) { this.publishingTemplate = publishingTemplate; }
  /** @return The attributes whose elements are excluded from the output. */
  public List<DITAVALSimpleFilterPO> getFilters() { return filters; }
  /** @param filters The attributes whose elements are excluded from the output. */
  public void setFilters(List<DITAVALSimpleFilterPO> filters) { this.filters = filters; }
  /** @return The HTML fragment of the feedback, may be <code>null</code>. */
  public String getFeedbackFragment() { return feedbackFragment; }
  /** @param feedbackFragment The HTML fragment of the feedback. */
  public void setFeedbackFragment(String feedbackFragment) { this.feedbackFragment = feedbackFragment; }
}

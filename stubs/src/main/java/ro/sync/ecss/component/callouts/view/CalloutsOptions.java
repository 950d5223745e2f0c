// Stand-in for the absent core library: what the callouts of the visual editor show.
package ro.sync.ecss.component.callouts.view;

/**
 * What the callouts show.
 */
public class CalloutsOptions {
  /** Show deletions. */
  private boolean showDeletions = true;
  /** Show insertions. */
  private boolean showInsertions = true;
  /** Show comments. */
  private boolean showComments = true;
  /** Show the review time. */
  private boolean showReviewTime;

  /** @param show Show deletions. */
  public void setShowDeletions(boolean show) {
    showDeletions = show;
  }

  /** @param show Show insertions. */
  public void setShowInsertions(boolean show) {
    showInsertions = show;
  }

  /** @param show Show comments. */
  public void setShowComments(boolean show) {
    showComments = show;
  }

  /** @param show Show the review time. */
  public void setShowReviewTime(boolean show) {
    showReviewTime = show;
  }

  /** @return Show deletions. */
  public boolean isShowDeletions() {
    return showDeletions;
  }

  /** @return Show insertions. */
  public boolean isShowInsertions() {
    return showInsertions;
  }

  /** @return Show comments. */
  public boolean isShowComments() {
    return showComments;
  }

  /** @return Show the review time. */
  public boolean isShowReviewTime() {
    return showReviewTime;
  }
}

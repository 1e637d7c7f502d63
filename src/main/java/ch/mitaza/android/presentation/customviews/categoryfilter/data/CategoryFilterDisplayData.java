/*
 * Adds collapsed and selected display flags to a category filter entry and copies its four fields
 * at construction, so a later setApplied on the source does not reach the copy.
 */
package ch.mitaza.android.presentation.customviews.categoryfilter.data;

public class CategoryFilterDisplayData extends CategoryFilterData {
  private boolean isCollapsed;
  private boolean isSelected;

  public CategoryFilterDisplayData(CategoryFilterData categoryFilterData, boolean collapsed,
                                   boolean isSelected) {
    super(categoryFilterData.getId(), categoryFilterData.getName(), categoryFilterData.isApplied(),
      categoryFilterData.getApiId());
    this.isCollapsed = collapsed;
    this.isSelected = isSelected;
  }

  public boolean isCollapsed() {
    return isCollapsed;
  }

  public boolean isSelected() {
    return isSelected;
  }

  /**
   * Prints only the two display flags, with isSelected labelled isChecked.
   */
  @Override public String toString() {
    return "CategoryFilterDisplayData{" +
      "isCollapsed=" + isCollapsed +
      ", isChecked=" + isSelected +
      '}';
  }
}

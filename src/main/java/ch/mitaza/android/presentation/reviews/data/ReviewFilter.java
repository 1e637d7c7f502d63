/*
 * One choice for the review filter, with a display label, an id and its selected state.
 */
package ch.mitaza.android.presentation.reviews.data;

import java.io.Serializable;

/**
 * Serializable, so a list of filters can be put into a Bundle or Intent extra.
 */
public class ReviewFilter implements Serializable {

    private String label;
    private String id;
    private boolean isSelected;

    public ReviewFilter(String label, String id, boolean isSelected) {
        this.label = label;
        this.id = id;
        this.isSelected = isSelected;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public String toString() {
        // The selected flag is printed under the name isChecked.
        return "ReviewFilter{" +
                "label='" + label + '\'' +
                ", id='" + id + '\'' +
                ", isChecked=" + isSelected +
                '}';
    }
}

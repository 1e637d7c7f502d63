/*
 * Read-only holder for one sort option: a field, a display label, a direction string and whether
 * it is selected.
 */
package ch.mitaza.android.networking.models.filtersort;

public class SortingNM {

    private String field;
    private String label;
    private String direction;
    private boolean selected;

    public SortingNM() {
    }

    public String getDirection() {
        return direction;
    }

    public String getField() {
        return field;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Wraps the three strings in quotes but not the boolean, so a null label prints as
     * label='null' and selected prints bare, e.g. selected=true.
     */
    @Override
    public String toString() {
        return "SortingNM{" +
                "field='" + field + '\'' +
                ", label='" + label + '\'' +
                ", direction='" + direction + '\'' +
                ", selected=" + selected +
                '}';
    }
}

/*
 * Pairs an icon constant with a text label, exposed through getters and printed together by
 * toString.
 */
package ch.mitaza.android.networking.models.data;

public class IncludesNM {
    private IncludesIcon icon;
    private String label;

    public IncludesIcon getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return "IncludesNM{" +
                "icon=" + icon +
                ", label='" + label + '\'' +
                '}';
    }
}

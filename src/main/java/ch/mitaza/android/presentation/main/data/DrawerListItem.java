/*
 * Immutable value object for one row of the navigation drawer. It is built only through static
 * factories, each of which fixes a numeric type code and fills just the fields that type uses,
 * leaving the rest null or 0. The adapter reads the type to pick a layout and a binder. equals and
 * hashCode compare every field, so two items built from the same arguments are equal.
 */
package ch.mitaza.android.presentation.main.data;

import java.util.List;

public class DrawerListItem {
    /**
     * Holds one of the codes listed above the factories; this class produces no other values.
     */
    private int type;
    /**
     * A value of 0 means no image, and the adapter hides the image view then.
     */
    private int imageResource;
    /**
     * Only regular items set an id; every other type carries 0, so an id identifies a clickable
     * row.
     */
    private int id;
    private String title;
    private String subTitle;
    /**
     * Only spinner items set this list, and selectedSpinnerItem is an index into it.
     */
    private List<String> spinnerItems;
    private int selectedSpinnerItem;

    private DrawerListItem(int type, int id, int imageResource, String title, String subTitle, List<String> spinnerItems, int selectedSpinnerItem) {
        this.id = id;
        this.type = type;
        this.imageResource = imageResource;
        this.title = title;
        this.subTitle = subTitle;
        this.spinnerItems = spinnerItems;
        this.selectedSpinnerItem = selectedSpinnerItem;
    }

    // Item types: 0 header, 1 regular, 2 divider, 3 spinner, 4 customer care, 5 version
    public static DrawerListItem createHeader(int imageResource) {
        return new DrawerListItem(0, 0, imageResource, null, null, null, 0);
    }

    public static DrawerListItem createDivider() {
        return new DrawerListItem(2, 0, 0, null, null, null, 0);
    }

    public static DrawerListItem createSpinner(List<String> spinnerItems, int selectedSpinnerItem) {
        return new DrawerListItem(3, 0, 0, null, null, spinnerItems, selectedSpinnerItem);
    }

    /**
     * Builds an HTML title that the adapter renders with a tap-to-call link. For title "Hotline"
     * and phone "123", the title becomes Hotline : <b><br /><a href='tel:123'>123</a></b>.
     * openedTime is stored as the subtitle.
     */
    public static DrawerListItem createCustomerCare(String title, String phoneNumber, String openedTime) {
        final String number = "<b><br /><a href='tel:" + phoneNumber + "'>" + phoneNumber + "</a></b>";
        return new DrawerListItem(4, 0, 0, title + " : " + number, openedTime, null, 0);
    }

    public static DrawerListItem createVersion() {
        return new DrawerListItem(5, 0, 0, null, null, null, 0);
    }

    public static DrawerListItem createRegular(int id, int imageResource, String title, String subTitle) {
        return new DrawerListItem(1, id, imageResource, title, subTitle, null, 0);
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public List<String> getSpinnerItems() {
        return spinnerItems;
    }

    public int getSelectedSpinnerItem() {
        return selectedSpinnerItem;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DrawerListItem that = (DrawerListItem) o;

        if (type != that.type) return false;
        if (imageResource != that.imageResource) return false;
        if (id != that.id) return false;
        if (selectedSpinnerItem != that.selectedSpinnerItem) return false;
        // A nullable string or list counts as equal when both sides are null. The list is compared
        // element by element with List.equals.
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (subTitle != null ? !subTitle.equals(that.subTitle) : that.subTitle != null)
            return false;
        return spinnerItems != null ? spinnerItems.equals(that.spinnerItems) : that.spinnerItems == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, each folded in with a factor of 31. Overflow just wraps,
        // which does no harm to a hash value.
        int result = type;
        result = 31 * result + imageResource;
        result = 31 * result + id;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (subTitle != null ? subTitle.hashCode() : 0);
        result = 31 * result + (spinnerItems != null ? spinnerItems.hashCode() : 0);
        result = 31 * result + selectedSpinnerItem;
        return result;
    }

    @Override
    public String toString() {
        return "DrawerListItem{" +
                "type=" + type +
                ", imageResource=" + imageResource +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", spinnerItems=" + spinnerItems +
                ", selectedSpinnerItem=" + selectedSpinnerItem +
                '}';
    }
}

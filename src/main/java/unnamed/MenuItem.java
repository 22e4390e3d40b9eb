package unnamed;

/**
 * One row of the popup menu (ActionPopupWindow): a title and an icon resource.
 */
public class MenuItem {
    private final String title;
    private final int iconRes;

    public MenuItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}

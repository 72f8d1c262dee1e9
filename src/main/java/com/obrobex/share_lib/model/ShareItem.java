package com.obrobex.share_lib.model;

/**
 * One share target: id 1 is the system chooser, 7 is email, the others name an app's package.
 */
public class ShareItem {
    private int id;
    private int iconResId;
    private String title;
    private String packageName;

    public ShareItem(int id, int iconResId, String title, String packageName) {
        this.id = id;
        this.iconResId = iconResId;
        this.title = title;
        this.packageName = packageName;
    }

    public int getId() {
        return id;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }
}

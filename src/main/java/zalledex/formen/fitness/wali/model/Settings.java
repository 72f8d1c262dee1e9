/*
 * Mutable bean for one settings row, with defaults of progress 0, empty title and subtitle, switch
 * off and notify on. Two sets of accessors read and write the same private fields, so a value
 * written through one name is read back through the other.
 */
package zalledex.formen.fitness.wali.model;

public class Settings {
    /**
     * Title and subtitle start as empty strings, so their getters return text before any setter
     * runs; description has no initial value.
     */
    private int progress = 0;
    private int goal;
    private int position;
    private String title = "";
    /**
     * No method in this class assigns description, so getDescription and getAccount both return
     * null.
     */
    private String description;
    private String subtitle = "";
    private boolean enabled = false;
    private boolean notify = true;
    private boolean locked = false;

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public String getDescription() {
        return description;
    }

    // The settings screen's names for the same fields: the row type is progress, the text is
    // title, the icon is goal, the detail is subtitle, the switch state is enabled, the divider is
    // notify and the sync card's account is description.
    public int getType() {
        // Reads progress, so after setType(3) getProgress() also returns 3, and after
        // setProgress(40) the type reads as 40.
        return progress;
    }

    public void setType(int type) {
        this.progress = type;
    }

    public void setText(String text) {
        this.title = text;
    }

    public int getIcon() {
        return goal;
    }

    public void setIconId(int iconId) {
        // Writes goal, so a later getGoal() returns the icon id and getIcon() returns whatever
        // setGoal last stored.
        this.goal = iconId;
    }

    public String getDetail() {
        return subtitle;
    }

    public void setDetail(String detail) {
        // Shares subtitle with setSubtitle, so whichever of the two runs last sets the detail
        // text.
        this.subtitle = detail;
    }

    public boolean isChecked() {
        // Reads the same flag as isEnabled and is changed through setEnabled.
        return enabled;
    }

    public void setShowDivider(boolean showDivider) {
        this.notify = showDivider;
    }

    public String getAccount() {
        return description;
    }
}

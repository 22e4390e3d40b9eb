package unnamed;

/**
 * 黑名单页面的一条联系人：手机通讯录中的一个号码，selected 表示已在黑名单中。
 */
public class BlackContact {
    private String contactId = "";
    private String name = "";
    private String phoneNumber = "";
    private String normalizedNumber = "";
    private String label = "";
    private String sortLetter = "#";
    private boolean selected;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId == null ? "" : contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber == null ? "" : phoneNumber;
    }

    /**
     * 去掉空格、横线等分隔符后的号码
     */
    public String getNormalizedNumber() {
        return normalizedNumber;
    }

    public void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber == null ? "" : normalizedNumber;
    }

    /**
     * 号码类型标签（如“手机”“住宅”）
     */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    /**
     * 侧边索引用的首字母，A-Z 或 "#"
     */
    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter == null ? "#" : sortLetter;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "BlackContact [name=" + name + ", phoneNumber=" + phoneNumber + ", selected=" + selected + "]";
    }
}

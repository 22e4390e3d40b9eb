/*
 * Holds one blacklist entry: its Long id, an address-book id, number and name, plus the letters
 * and pinyin used to sort it. Every String field starts as "", and the number, sort-letter and
 * pinyin getters also return "" when the field holds null. This lets BlackContactAdapter's
 * comparator compare those three values without null checks.
 */
package unnamed;

import android.text.TextUtils;

public class BlackContactInfo {
    private Long id;
    private String contactId="";
    private String contactNumber="";
    private String contactName="";
    private String noneNameNumber="";//没有通讯录的黑名单新增号码
    private String sortLetters="";//显示数据拼音的首字母
    private boolean flag=true;
    private String fisrtSpell="";
    private String namePinYin="";

    /**
     * Both null and empty come back as "", so callers see one value for a missing spelling.
     */
    public String getNamePinYin() {
        if(namePinYin != null && !TextUtils.isEmpty(namePinYin)){
            return namePinYin;
        }else{
            return "";
        }
    }

    public String getSortLetters() {
        if(sortLetters != null && !TextUtils.isEmpty(sortLetters)){
            return sortLetters;
        }else{
            return "";
        }
    }

    public BlackContactInfo() {
    }

    /**
     * Any of the four arguments may be null; of these fields only getContactNumber masks null,
     * while getContactId and getContactName return whatever was passed.
     */
    public BlackContactInfo(Long id, String contactId, String contactNumber, String contactName) {
        this.id = id;
        this.contactId = contactId;
        this.contactNumber = contactNumber;
        this.contactName = contactName;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        if(contactNumber != null && !TextUtils.isEmpty(contactNumber)){
            return contactNumber;
        }else{
            return "";
        }
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    /**
     * Prints the raw fields, so a null passed to the constructor shows here as "null" even where a
     * getter returns "".
     */
    @Override
    public String toString() {
        return "BlackContactInfo{" +
                "id=" + id +
                ", contactId='" + contactId + '\'' +
                ", contactNumber='" + contactNumber + '\'' +
                ", contactName='" + contactName + '\'' +
                ", noneNameNumber='" + noneNameNumber + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                ", flag=" + flag +
                ", fisrtSpell='" + fisrtSpell + '\'' +
                ", namePinYin='" + namePinYin + '\'' +
                '}';
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

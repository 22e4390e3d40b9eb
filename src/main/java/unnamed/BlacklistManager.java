package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 通话录音黑名单：联系人来自手机通讯录，黑名单号码保存在本地表 CallBlackContacts
 * （BlackContactAdapter / BlackContactInfo）。
 */
public class BlacklistManager {
    private static final String TAG = "BlacklistManager";
    private static BlacklistManager instance;

    private final Context context;
    /** 最近一次加载的通讯录联系人 */
    private List<BlackContact> contacts = new ArrayList<>();

    public static synchronized BlacklistManager getInstance(Context context) {
        if (instance == null) {
            instance = new BlacklistManager(context.getApplicationContext());
        }
        return instance;
    }

    private BlacklistManager(Context context) {
        this.context = context;
    }

    private BlackContactAdapter getAdapter() {
        return BlackContactAdapter.getInstance(context);
    }

    /**
     * 读取通讯录联系人，已在黑名单中的号码标为选中；按首字母、拼音排序。
     * 没有通讯录权限或读取失败时返回空列表。
     */
    public synchronized List<BlackContact> getBlackContacts() {
        Set<String> blackNumbers = new HashSet<>();
        List<BlackContactInfo> blackInfos = getAdapter().loadAll2();
        if (blackInfos != null) {
            for (BlackContactInfo info : blackInfos) {
                blackNumbers.add(normalize(info.getContactNumber()));
            }
        }

        final PinyinHelper pinyinHelper = PinyinHelper.getInstance();
        List<BlackContact> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.LABEL},
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(2);
                    if (TextUtils.isEmpty(number)) {
                        continue;
                    }
                    BlackContact contact = new BlackContact();
                    contact.setContactId(cursor.getString(0));
                    String name = cursor.getString(1);
                    contact.setName(TextUtils.isEmpty(name) ? number : name);
                    contact.setPhoneNumber(number);
                    contact.setNormalizedNumber(normalize(number));
                    CharSequence label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                            context.getResources(), cursor.getInt(3), cursor.getString(4));
                    contact.setLabel(label == null ? "" : label.toString());
                    contact.setSortLetter(pinyinHelper.getSortLetter(contact.getName()));
                    contact.setSelected(blackNumbers.contains(contact.getNormalizedNumber()));
                    result.add(contact);
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "load contacts error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Collections.sort(result, new Comparator<BlackContact>() {
            @Override
            public int compare(BlackContact c1, BlackContact c2) {
                // "#" 排在最后
                String l1 = c1.getSortLetter();
                String l2 = c2.getSortLetter();
                if (!l1.equals(l2)) {
                    if ("#".equals(l1)) return 1;
                    if ("#".equals(l2)) return -1;
                    return l1.compareTo(l2);
                }
                int r = pinyinHelper.getPinyin(c1.getName()).compareTo(pinyinHelper.getPinyin(c2.getName()));
                return r != 0 ? r : c1.getNormalizedNumber().compareTo(c2.getNormalizedNumber());
            }
        });
        contacts = result;
        return result;
    }

    /**
     * 把一个联系人加入黑名单（号码已在表中时不重复加入）
     */
    public synchronized void addBlackContact(BlackContact contact) {
        if (contact == null || TextUtils.isEmpty(contact.getPhoneNumber())) {
            return;
        }
        if (findByNumber(contact.getNormalizedNumber()) != null) {
            return;
        }
        getAdapter().insert2(toInfo(contact));
    }

    /**
     * 把最近加载的全部通讯录联系人加入黑名单
     */
    public synchronized void addAllBlackContacts() {
        List<BlackContactInfo> toInsert = new ArrayList<>();
        Set<String> existing = new HashSet<>();
        List<BlackContactInfo> blackInfos = getAdapter().loadAll2();
        if (blackInfos != null) {
            for (BlackContactInfo info : blackInfos) {
                existing.add(normalize(info.getContactNumber()));
            }
        }
        for (BlackContact contact : contacts) {
            if (!TextUtils.isEmpty(contact.getPhoneNumber())
                    && existing.add(contact.getNormalizedNumber())) {
                toInsert.add(toInfo(contact));
            }
        }
        if (!toInsert.isEmpty()) {
            getAdapter().insertList(toInsert);
        }
    }

    /**
     * 从黑名单中移除这些联系人
     */
    public synchronized void removeBlackContacts(List<BlackContact> list) {
        if (list == null) {
            return;
        }
        for (BlackContact contact : list) {
            BlackContactInfo info = findByNumber(contact.getNormalizedNumber());
            if (info != null) {
                getAdapter().delete2(info);
            }
        }
    }

    private BlackContactInfo findByNumber(String normalizedNumber) {
        List<BlackContactInfo> blackInfos = getAdapter().loadAll2();
        if (blackInfos == null) {
            return null;
        }
        for (BlackContactInfo info : blackInfos) {
            if (normalize(info.getContactNumber()).equals(normalizedNumber)) {
                return info;
            }
        }
        return null;
    }

    private BlackContactInfo toInfo(BlackContact contact) {
        return new BlackContactInfo(null, contact.getContactId(), contact.getNormalizedNumber(), contact.getName());
    }

    /**
     * 去掉号码中的空格、横线和括号
     */
    static String normalize(String number) {
        if (number == null) {
            return "";
        }
        return number.replaceAll("[\\s\\-()]", "");
    }
}

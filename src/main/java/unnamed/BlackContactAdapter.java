/*
 * Holds one shared adapter over the blacklist contact table, keyed by the contact's Long id, and
 * defines the order in which such contacts sort. The comparator ranks by sort letters, then pinyin
 * name, then phone number, so equal initials fall back to the full spelling and equal spellings
 * fall back to the number.
 */
package unnamed;

import android.content.Context;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;

public class BlackContactAdapter extends DatabaseAdapter<BlackContactInfo,Long> {
    private Map<Character,String> letterIndex = new HashMap<>();
    private PinyinHelper pinyinHelper = null;
    private Context context;
    private static BlackContactAdapter instance;

    /**
     * Creates the adapter on the first call, and that construction also opens the shared database
     * session if none exists yet.
     */
    public static BlackContactAdapter getInstance(Context ctt) {
        if (instance == null) {
            instance = new BlackContactAdapter(ctt);
        }
        return instance;
    }

    private BlackContactAdapter(Context ctt) {
        super(ctt);
        context = ctt;
    }

    private Comparator<BlackContactInfo> comparator = new Comparator<BlackContactInfo>() {
        @Override
        public int compare(BlackContactInfo lhs, BlackContactInfo rhs) {
            return compareContacts(lhs, rhs);
        }

        // Example: two contacts with sort letters "Z" tie on the first key, so "zhang" against
        // "zhao" decides; the getters turn null into "", so no null reaches compareStrings.
        public int compareContacts(BlackContactInfo c1, BlackContactInfo c2) {
            int result = TextHelper.compareStrings(c1.getSortLetters(), c2.getSortLetters());
            if (result == 0) {
                result = TextHelper.compareStrings(c1.getNamePinYin(), c2.getNamePinYin());
                if (result == 0) {
                    result = TextHelper.compareStrings(c1.getContactNumber(), c2.getContactNumber());
                }
            }
            return result;
        }
    };

    @Override
    protected AbstractDao<BlackContactInfo, Long> getDao() {
        return daoSession.getBlackContactInfoDao();
    }
}

package unnamed;

import java.util.Collection;
import java.util.List;

/**
 * 集合、数组判空
 */
public class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}

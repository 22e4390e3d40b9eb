package unnamed;

/**
 * The pending move of the older play pointer (ui/play/view/PlayPointerView keeps one in a field);
 * no member of it is called.
 */
public class MoveHelper {
}

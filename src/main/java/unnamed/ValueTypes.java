/*
 * Groups an empty Value marker interface with three small holders: one for a string and two for a
 * boolean. In this code each holder exposes only a setter.
 */
package unnamed;

public class ValueTypes {

    /**
     * Has no methods, so implementing it only marks a type as a Value.
     */
    public interface Value {

    }

    public static class Values {
        public static class StringValue implements Value {
            private String value;

            public void setValue(String value) {
                this.value = value;
            }
        }

        public static class BooleanValue implements Value {
            private boolean value;

            public void setValue(boolean value) {
                this.value = value;
            }
        }

        /**
         * Same shape as BooleanValue. The two are separate types so callers can tell them apart by
         * class.
         */
        public static class FlagValue implements Value {
            private boolean value;

            public void setValue(boolean value) {
                this.value = value;
            }
        }
    }

}

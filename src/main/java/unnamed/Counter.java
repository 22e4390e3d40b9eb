/*
 * Contract for an indexed counter: its capacity, per-index values and reset.
 */
package unnamed;

public interface Counter {

    /**
     * 返回计数器容量
     */
    public int getSize();

    /**
     * 获取当前值
     */
    public int getValue(int index);

    /**
     * 重置计数器
     */
    public int reset();


}

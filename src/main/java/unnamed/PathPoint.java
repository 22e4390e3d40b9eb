/*
 * Mutable value for one path step: a destination, an operation code (MOVE, LINE or CUBIC) and, for
 * CUBIC only, one control point. Both constructors are private, so instances come from the static
 * factories, and control0 stays 0 for MOVE points.
 */
package unnamed;

public class PathPoint
{
    public float destinationX;
    
    public float destinationY;
    
    public float control0X;
    
    public float control0Y;
    
    public int operation;
    
    public static final int MOVE = 0;
    
    public static final int LINE = 1;
    
    public static final int CUBIC = 2;
    
    private PathPoint(int operation, float destX, float destY)
    {
        destinationX = destX;
        destinationY = destY;
        this.operation = operation;
    }
    
    /**
     * The control point comes before the destination, and createCubic passes its arguments through
     * in that order.
     */
    private PathPoint(float c0X, float c0Y, float c1X, float c1Y)
    {
        destinationX = c1X;
        destinationY = c1Y;
        control0X = c0X;
        control0Y = c0Y;
        operation = CUBIC;
    }
    
    public static PathPoint createMove(float destX, float destY)
    {
        return new PathPoint(PathPoint.MOVE, destX, destY);
    }
    
    public static PathPoint createCubic(float x0, float y0, float x1, float y1)
    {
        return new PathPoint(x0, y0, x1, y1);
    }
    
    @Override
    public String toString()
    {
        return "PathPoint{" + "destinationX=" + destinationX + ", destinationY=" + destinationY + ", mControl0X="
                + control0X + ", mControl0Y=" + control0Y + ", mOperation=" + operation + '}';
    }
}

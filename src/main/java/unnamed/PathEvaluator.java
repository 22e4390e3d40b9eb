/*
 * Animator type evaluator that finds the position at fraction t between two PathPoint values. It
 * picks the formula from the end point's operation and returns a new MOVE point for every case.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class PathEvaluator implements TypeEvaluator
{
    @Override
    public Object evaluate(float t, Object startValue, Object endValue)
    {
        return interpolate(t, (PathPoint)startValue, (PathPoint)endValue);
    }
    
    public PathPoint interpolate(float t, PathPoint startPoint, PathPoint endPoint)
    {
        float oneMinusT = 1 - t;
        float x;
        float y;
        if (endPoint.operation == PathPoint.CUBIC)
        {
            // Quadratic Bézier from the start's destination through the end's control0 to the
            // end's destination; for example, t 0.5 with start (0,0), control (10,0) and end
            // (10,10) gives (7.5, 2.5).
            x = startPoint.destinationX * (oneMinusT * oneMinusT) + 2 * t * oneMinusT * endPoint.control0X + t * t
                    * endPoint.destinationX;
            y = startPoint.destinationY * (oneMinusT * oneMinusT) + 2 * t * oneMinusT * endPoint.control0Y + t * t
                    * endPoint.destinationY;
        }
        else if (endPoint.operation == PathPoint.LINE)
        {
            // Straight-line interpolation; for example, t 0.25 from x 0 to x 8 gives 2.
            x = t * (endPoint.destinationX - startPoint.destinationX) + startPoint.destinationX;
            y = t * (endPoint.destinationY - startPoint.destinationY) + startPoint.destinationY;
        }
        else
        {
            // A MOVE end point jumps straight to its destination for any t.
            x = endPoint.destinationX;
            y = endPoint.destinationY;
        }
        return PathPoint.createMove(x, y);
    }
}

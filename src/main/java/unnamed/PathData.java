/*
 * Collects path points in insertion order: addPoint stores a MOVE point, and addCurvePoint stores
 * a CUBIC point with one control point. getPoints returns the internal list itself, not a copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PathData
{
    private List<PathPoint> points = new ArrayList<>();
    
    public void addPoint(float x, float y)
    {
        points.add(PathPoint.createMove(x, y));
    }
    
    public void addCurvePoint(float control0X, float control0Y, float destinationX, float destinationY)
    {
        points.add(PathPoint.createCubic(control0X, control0Y, destinationX, destinationY));
    }
    
    public Collection<PathPoint> getPoints()
    {
        return points;
    }
}

// Replacement for the flowtextview library's CollisionHelper (not served here), written from the app's use.
package uk.co.deanwild.flowtextview.helpers;

import java.util.List;

import uk.co.deanwild.flowtextview.models.Line;
import uk.co.deanwild.flowtextview.models.Obstacle;

/** Finds where a line of text may go beside the obstacles. */
public class CollisionHelper {

    /**
     * Returns the free span of the line whose bottom is lineYbottom: each obstacle that overlaps the
     * line vertically cuts off the side of the span that leaves less room.
     */
    public static Line calculateLineSpaceForGivenYOffset(float lineYbottom, int lineHeight, float viewWidth,
            List<Obstacle> obstacles) {
        Line line = new Line();
        line.rightBound = viewWidth;
        for (Obstacle obstacle : obstacles) {
            if (obstacle.topLefty < lineYbottom && obstacle.bottomRighty > lineYbottom - lineHeight) {
                if (line.rightBound - obstacle.bottomRightx >= obstacle.topLeftx - line.leftBound) {
                    line.leftBound = Math.max(line.leftBound, obstacle.bottomRightx);
                } else {
                    line.rightBound = Math.min(line.rightBound, obstacle.topLeftx);
                }
            }
        }
        return line;
    }
}

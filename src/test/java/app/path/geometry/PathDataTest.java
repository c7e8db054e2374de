package app.path.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathDataTest {

    @Test
    public void recordsSegmentsAndReplaysThemUnderTheMatrix() {
        PathData data = new PathData();
        data.lineTo(100, 0);
        assertEquals(100f, data.currentX, 0.001f);
        data.arcTo(0, 0, 100, 50, 0, 90);
        assertEquals(50f, data.currentX, 0.001f);
        assertEquals(50f, data.currentY, 0.001f);

        Path out = new Path();
        Matrix scale = new Matrix();
        scale.setScale(2, 2);
        data.draw(scale, out);
        RectF bounds = new RectF();
        out.computeBounds(bounds, true);
        assertEquals(200f, bounds.right, 0.5f);
        assertEquals(100f, bounds.bottom, 0.5f);

        data.reset(5, 6);
        assertEquals(5f, data.currentX, 0f);
        assertEquals(6f, data.originY, 0f);
        Path empty = new Path();
        data.draw(new Matrix(), empty);
        assertEquals(true, empty.isEmpty());
    }

    @Test
    public void trackerSlotsStartSharedAndOnlyLineCurrentIsReplaced() {
        PathTracker tracker = new PathTracker();
        PathTracker other = new PathTracker();
        assertNotNull(tracker.getFirstArc());
        assertSame(tracker.getFirstArc(), other.getFourthArc());
        assertSame(tracker.getLineMid(), tracker.getLineCurrent());
        EdgeShape edge = new EdgeShape();
        tracker.setLineCurrent(edge);
        assertSame(edge, tracker.getLineCurrent());
        assertSame(other.getLineCurrent(), tracker.getLineEnd());
    }
}

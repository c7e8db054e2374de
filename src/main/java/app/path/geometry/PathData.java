package app.path.geometry;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Records line and arc segments and replays them in insertion order. currentX/currentY hold the
 * end point of the last recorded segment. originX/originY change only through reset.
 */
public class PathData {
    private final List<Segment> segments = new ArrayList<>();
    public float originX;
    public float originY;
    public float currentX;
    public float currentY;

    public PathData() {
        reset(0.0f, 0.0f);
    }

    /**
     * Appends a segment whose draw emits lineTo(x, y). It joins from wherever the output path
     * currently ends.
     */
    public void lineTo(float x, float y) {
        LineSegment lineSegment = new LineSegment();
        lineSegment.targetX = x;
        lineSegment.targetY = y;
        segments.add(lineSegment);
        currentX = x;
        currentY = y;
    }

    public void arcTo(float left, float top, float right, float bottom,
                      float startAngle, float sweepAngle) {
        ArcSegment arcSegment = new ArcSegment(left,
                top,
                right,
                bottom);
        arcSegment.startAngle = startAngle;
        arcSegment.sweepAngle = sweepAngle;
        segments.add(arcSegment);
        // End point on the ellipse at startAngle + sweepAngle. Example: bounds (0, 0, 100, 50),
        // start 0 and sweep 90 give 90 degrees, so current = (50 + 50·0, 25 + 25·1) = (50, 50).
        double currentAngle = Math.toRadians(startAngle + sweepAngle);
        currentX = (left + right) * 0.5f + (right - left) / 2 * (float) Math.cos(currentAngle);
        currentY = (top + bottom) * 0.5f + (bottom - top) / 2 * (float) Math.sin(currentAngle);
    }

    public void draw(Matrix m, Path out) {
        for (int i = 0, size = segments.size(); i < size; i++) {
            Segment segment = segments.get(i);
            segment.draw(m, out);
        }
    }

    public void reset(float x, float y) {
        originX = x;
        originY = y;
        currentX = x;
        currentY = y;
        segments.clear();
    }

    public static class ArcSegment extends Segment {
        /**
         * Shared by every arc and set just before each use.
         */
        private static final RectF bounds = new RectF();
        public float startAngle;
        public float sweepAngle;
        public float left;
        public float top;
        public float right;
        public float bottom;

        public ArcSegment(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public void draw(Matrix m, Path out) {
            // Undo m so the segment is appended in its own coordinates, then reapply m so out
            // stays in m's space. If m cannot be inverted, Matrix.invert leaves this matrix as it
            // was.
            Matrix inverse = matrix;
            m.invert(inverse);
            out.transform(inverse);
            bounds.set(left, top, right, bottom);
            // With forceMoveTo false, a straight line joins the path's current point to the arc
            // start.
            out.arcTo(bounds, startAngle, sweepAngle, false);
            out.transform(m);
        }
    }

    public abstract static class Segment {
        /**
         * Scratch matrix reused to hold the inverse on each draw.
         */
        protected final Matrix matrix = new Matrix();

        public abstract void draw(Matrix m, Path out);
    }

    public static class LineSegment extends Segment {
        private float targetX;
        private float targetY;

        @Override
        public void draw(Matrix m, Path out) {
            Matrix inverse = matrix;
            m.invert(inverse);
            out.transform(inverse);
            out.lineTo(targetX, targetY);
            out.transform(m);
        }
    }
}

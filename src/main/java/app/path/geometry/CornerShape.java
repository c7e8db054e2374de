package app.path.geometry;

/**
 * A corner slot of PathTracker.
 */
public class CornerShape {
}

package app.path.geometry;

/**
 * An edge slot of PathTracker.
 */
public class EdgeShape {
}

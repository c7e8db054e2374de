package app.path.geometry;

/**
 * Holds four corner shapes and four edge shapes. Every slot starts as a shared empty instance, so
 * the getters return non-null until setLineCurrent is passed null. Only lineCurrent can be
 * replaced.
 */
public class PathTracker {

    private static final CornerShape EMPTY_ARC = new CornerShape();
    private static final EdgeShape EMPTY_LINE = new EdgeShape();
    private CornerShape firstArc = EMPTY_ARC;
    private CornerShape secondArc = EMPTY_ARC;
    private CornerShape thirdArc = EMPTY_ARC;
    private CornerShape fourthArc = EMPTY_ARC;
    private EdgeShape lineLast = EMPTY_LINE;
    private EdgeShape lineCurrent = EMPTY_LINE;
    private EdgeShape lineMid = EMPTY_LINE;
    private EdgeShape lineEnd = EMPTY_LINE;

    public EdgeShape getLineMid() {
        return lineMid;
    }

    public void setLineCurrent(EdgeShape lineCurrent) {
        this.lineCurrent = lineCurrent;
    }

    public CornerShape getFourthArc() {
        return fourthArc;
    }

    public CornerShape getThirdArc() {
        return thirdArc;
    }

    public EdgeShape getLineEnd() {
        return lineEnd;
    }

    public EdgeShape getLineLast() {
        return lineLast;
    }

    public EdgeShape getLineCurrent() {
        return lineCurrent;
    }

    public CornerShape getFirstArc() {
        return firstArc;
    }

    public CornerShape getSecondArc() {
        return secondArc;
    }
}

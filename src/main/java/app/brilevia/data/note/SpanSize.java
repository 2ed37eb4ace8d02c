/*
 * Holds a size to apply over the character range from start to end.
 */
package app.brilevia.data.note;

public class SpanSize {
    public int start;
    public int end;
    public float size;

    public SpanSize(int start, int end, float size) {
        super();
        this.start = start;
        this.end = end;
        this.size = size;
    }
}

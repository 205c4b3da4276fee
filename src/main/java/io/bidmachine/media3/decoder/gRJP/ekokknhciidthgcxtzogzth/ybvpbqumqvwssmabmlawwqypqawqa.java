/*
 * Holds six fixed 32-bit int constants as compile-time values; the class has no methods or state,
 * so callers only read these fields.
 */
package io.bidmachine.media3.decoder.gRJP.ekokknhciidthgcxtzogzth;

public final class ybvpbqumqvwssmabmlawwqypqawqa {
    public static final int AGVJTXBQFQ = 0b0101_1011_0101_1011_0011_1111_0010_1110;
    /**
     * With its top bit set, this binary literal is a negative int in Java's two's-complement
     * range.
     */
    public static final int BSONWLOERK = 0b1100_1100_1011_0101_0101_1101_1001_1101;
    public static final int SAYOLWTUKV = 0b0111_0010_1111_1110_1010_0011_0000_1100;
    public static final int UZGYXZEQKN = 0b0010_0001_1011_1000_0111_0111_1001_0111;
    public static final int XMWCEQELQI = 0b0101_1110_1001_1101_0010_0100_1010_0011;
    public static final int ZWREUYWIHK = 0b0001_1101_0011_0110_0110_0100_1111_0111;
}

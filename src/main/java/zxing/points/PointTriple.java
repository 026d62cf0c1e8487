/*
 * Holds the first three entries of an array as pointA, pointB and pointC with getters; an array
 * shorter than three throws during construction.
 */
package zxing.points;

import com.google.zxing.qrcode.detector.d_2;

/**
 * A data class containing three points.
 */
public final class PointTriple {

	private final d_2 pointA;
	private final d_2 pointB;
	private final d_2 pointC;

	public PointTriple(d_2[] points) {
		pointA = points[0];
		pointB = points[1];
		pointC = points[2];
	}

	public final d_2 getPointA() {
		return pointA;
	}

	public final d_2 getPointB() {
		return pointB;
	}

	public final d_2 getPointC() {
		return pointC;
	}

}

/*
 * Starting from a small box in a binary image, detect pushes the sides outward in the order right,
 * down, left, up. It repeats whole passes until one pass meets no set bit on any border, so the
 * box ends up surrounding the dark region around the start with a clear margin. It then searches
 * each corner of that box along short diagonals that move inward step by step, and returns the
 * first set pixel in each corner, moved by one pixel. detect throws NotFoundException if any side
 * reaches the image edge or any corner has no hit. The fields hold only the starting box, and
 * detect works on local copies of it.
 */
package app.detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import matrix.BitMatrix;

/**
 * Grows a box outward from a start point until its borders are white, then locates a black point near each
 * corner of the box.
 */
public final class BullseyeDetector {
    private final BitMatrix image;
    private final int width;
    private final int height;
    /**
     * Inclusive edges of the starting box; set once in the constructor and only read by detect.
     */
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    public BullseyeDetector(BitMatrix bitMatrix) throws NotFoundException {
        // Default is a box of initSize 10 centred on the image; on a 100×100 image it runs from 45
        // to 55 on both axes.
        this(bitMatrix, 10, bitMatrix.getWidth() / 2, bitMatrix.getHeight() / 2);
    }

    public BullseyeDetector(BitMatrix bitMatrix, int initSize, int x, int y) throws NotFoundException {
        this.image = bitMatrix;
        this.height = bitMatrix.getHeight();
        this.width = bitMatrix.getWidth();
        int halfSize = initSize / 2;
        this.left = x - halfSize;
        this.right = x + halfSize;
        this.top = y - halfSize;
        this.bottom = y + halfSize;
        // The starting box must lie inside the image; for example, x = 3 with initSize 10 gives
        // left = -2 and is rejected here.
        if (this.top < 0 || this.left < 0 || this.bottom >= this.height || this.right >= this.width) {
            throw NotFoundException.a();
        }
    }

    /**
     * Scans pixels start..end inclusive, along row fixed when horizontal and along column fixed
     * otherwise, and stops at the first set bit.
     */
    private boolean containsBlackRun(int start, int end, int fixed, boolean horizontal) {
        BitMatrix bitMatrix = this.image;
        if (horizontal) {
            for (int x = start; x <= end; x++) {
                if (bitMatrix.get(x, fixed)) {
                    return true;
                }
            }
        } else {
            for (int y = start; y <= end; y++) {
                if (bitMatrix.get(fixed, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Samples distance points from the start toward the end, leaving out the end itself; distance
     * is the rounded length. Example: (10,20) to (13,24) has length 5 and steps 0.6 and 0.8, so it
     * samples (10,20), (11,21), (11,22), (12,22) and (12,23). When start and end coincide,
     * distance is 0 and nothing is sampled, so the method returns null.
     */
    private ResultPoint findBlackPointBetween(float startX, float startY, float endX, float endY) {
        float vx = startX - endX;
        float vy = startY - endY;
        int distance = MathUtils.round((float) Math.sqrt(vx * vx + vy * vy));
        float xStep = (endX - startX) / distance;
        float yStep = (endY - startY) / distance;
        for (int i = 0; i < distance; i++) {
            int x = MathUtils.round(startX + i * xStep);
            int y = MathUtils.round(startY + i * yStep);
            if (this.image.get(x, y)) {
                return new ResultPoint(x, y);
            }
        }
        return null;
    }

    public final ResultPoint[] detect() throws NotFoundException {
        int newLeft = left;
        int newRight = right;
        int newTop = top;
        int newBottom = bottom;
        boolean rightCompleted = false;
        boolean leftCompleted = false;
        boolean topCompleted = false;
        boolean bottomCompleted = false;
        boolean maxSizeOK = false;
        boolean allDone = false;
        boolean blackPointFoundOnBorder = true;
        // Each pass grows all four sides in turn; a pass that finds no set bit on any side means
        // every border is clear, which ends the loop.
        while (blackPointFoundOnBorder) {
            boolean isBlack;
            blackPointFoundOnBorder = false;
            isBlack = true;

            // Go right until at least one run hits out of bound or black
            while ((isBlack || !rightCompleted) && newRight < width) {
                isBlack = containsBlackRun(newTop, newBottom, newRight, false);
                if (isBlack) {
                    newRight++;
                    rightCompleted = true;
                    blackPointFoundOnBorder = true;
                } else if (!rightCompleted) {
                    newRight++;
                }
            }

            // A side at the image edge has no clear margin; the break skips the remaining sides,
            // and detect then fails.
            if (newRight >= width) {
                allDone = true;
                break;
            }

            // Go down until at least one run hits out of bound or black
            isBlack = true;
            // Rows are scanned across the current width, including columns just added on the
            // right, so the growth of one side is covered by the next.
            while ((isBlack || !bottomCompleted) && newBottom < height) {
                isBlack = containsBlackRun(newLeft, newRight, newBottom, true);
                if (isBlack) {
                    newBottom++;
                    bottomCompleted = true;
                    blackPointFoundOnBorder = true;
                } else if (!bottomCompleted) {
                    newBottom++;
                }
            }

            if (newBottom >= height) {
                allDone = true;
                break;
            }

            // Go left until at least one run hits out of bound or black
            isBlack = true;
            // The same rule mirrored: the edge moves toward 0 and fails once it passes column 0.
            while ((isBlack || !leftCompleted) && newLeft >= 0) {
                isBlack = containsBlackRun(newTop, newBottom, newLeft, false);
                if (isBlack) {
                    newLeft--;
                    leftCompleted = true;
                    blackPointFoundOnBorder = true;
                } else if (!leftCompleted) {
                    newLeft--;
                }
            }

            if (newLeft < 0) {
                allDone = true;
                break;
            }

            // Go up until at least one run hits out of bound or black
            isBlack = true;
            while ((isBlack || !topCompleted) && newTop >= 0) {
                isBlack = containsBlackRun(newLeft, newRight, newTop, true);
                if (isBlack) {
                    newTop--;
                    blackPointFoundOnBorder = true;
                    topCompleted = true;
                } else if (!topCompleted) {
                    newTop--;
                }
            }

            if (newTop < 0) {
                allDone = true;
                break;
            }

            // Records that the box grew; this counts only if no side reached the image edge.
            if (blackPointFoundOnBorder) {
                maxSizeOK = true;
            }
        }

        if (!allDone && maxSizeOK) {
            // Find a black point near each corner of the box
            ResultPoint topPoint = null;
            ResultPoint bottomPoint = null;
            ResultPoint rightPoint = null;
            ResultPoint leftPoint = null;

            // size is the final box width, and diagonal offsets run from 1 to size-1, so a box
            // with width 1 or less tries none and fails.
            int size = newRight - newLeft;
            for (int i = 1; i < size; i++) {
                // Lower-left corner: the cut joins the left edge i rows above the bottom to the
                // bottom edge i columns right of the left, so it moves inward as i grows, and the
                // first set pixel found wins.
                leftPoint = findBlackPointBetween(newLeft, newBottom - i, newLeft + i, newBottom);
                if (leftPoint != null) {
                    break;
                }
            }

            if (leftPoint == null) {
                throw NotFoundException.a();
            }

            for (int i = 1; i < size; i++) {
                // Upper-left corner, searched the same way from the top and left edges.
                bottomPoint = findBlackPointBetween(newLeft, newTop + i, newLeft + i, newTop);
                if (bottomPoint != null) {
                    break;
                }
            }

            if (bottomPoint == null) {
                throw NotFoundException.a();
            }

            for (int i = 1; i < size; i++) {
                // Upper-right corner, searched from the right and top edges.
                rightPoint = findBlackPointBetween(newRight, newTop + i, newRight - i, newTop);
                if (rightPoint != null) {
                    break;
                }
            }

            if (rightPoint == null) {
                throw NotFoundException.a();
            }

            for (int i = 1; i < size; i++) {
                // Lower-right corner, searched from the right and bottom edges.
                topPoint = findBlackPointBetween(newRight, newBottom - i, newRight - i, newBottom);
                if (topPoint != null) {
                    break;
                }
            }

            if (topPoint == null) {
                throw NotFoundException.a();
            }

            // The pattern of ±1 signs is chosen by comparing b() of the lower-right hit with half
            // the image width; each branch moves every point by one pixel on both axes.
            float maxSize = this.width / 2.0f;
            float left = leftPoint.b();
            float left2 = leftPoint.c();
            float top = bottomPoint.b();
            float top2 = bottomPoint.c();
            float right = rightPoint.b();
            float right2 = rightPoint.c();
            float bottom = topPoint.b();
            float bottom2 = topPoint.c();

            // The result order is the hits from the upper-left, lower-left, upper-right and
            // lower-right corners.
            if (bottom < maxSize) {
                return new ResultPoint[]{new ResultPoint(top - 1.0f, top2 + 1.0f), new ResultPoint(left + 1.0f, left2 + 1.0f), new ResultPoint(right - 1.0f, right2 - 1.0f), new ResultPoint(bottom + 1.0f, bottom2 - 1.0f)};
            } else {
                return new ResultPoint[]{new ResultPoint(top + 1.0f, top2 + 1.0f), new ResultPoint(left + 1.0f, left2 - 1.0f), new ResultPoint(right - 1.0f, right2 + 1.0f), new ResultPoint(bottom - 1.0f, bottom2 - 1.0f)};
            }
        } else {
            throw NotFoundException.a();
        }
    }
}

/*
 * Decodes a Data Matrix symbol from an image. With the PURE_BARCODE hint it samples an
 * axis-aligned grid: it measures the module size from the dark run at the top-left corner, reads
 * one pixel per module into a new matrix and decodes that. Without the hint the Detector finds the
 * symbol and supplies both the sampled bits and the corner points. Either way the decoded text and
 * raw bytes become an f_2 tagged DATA_MATRIX, with byte segments and error correction level
 * attached as metadata when they are present.
 */
package barcode.datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.b_2;
import com.google.zxing.datamatrix.decoder.c_2;
import com.google.zxing.datamatrix.detector.Detector;
import com.google.zxing.e_2;
import com.google.zxing.f_2;
import com.google.zxing.g_2;

import common.BitMatrix;
import common.DecoderResult;
import common.TracerEntryProvider;

import java.util.EnumMap;
import java.util.List;

public final class DataMatrixReader implements e_2 {

    /**
     * Shared empty array used as the points of a result from the pure path, which locates no
     * corner points.
     */
    private static final g_2[] NO_POINTS = new g_2[0];

    private final c_2 decoder = new c_2();

    /**
     * Left empty; calling it changes nothing in this reader.
     */
    @Override
    public void e() {
        // do nothing
    }

    @Override
    public f_2 a(b_2 image,  EnumMap hints)
            throws NotFoundException, ChecksumException, FormatException {
        DecoderResult decoderResult;
        g_2[] points;
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = image.c();
            int[] topLeft = bits.getTopLeft();
            int[] bottomRight = bits.getBottomRight();
            if (topLeft == null || bottomRight == null) {
                throw NotFoundException.a();
            }
            // The module size is the length of the dark run starting at the top-left corner
            int width = bits.getWidth();
            int edgeX = topLeft[0];
            int edgeY = topLeft[1];
            // Walks right along the top edge while pixels are dark, and the run length is taken as
            // one module. Example: a top-left corner at x=10 with dark pixels through x=17 stops
            // at edgeX=18, giving moduleSize 8.
            while (edgeX < width && bits.get(edgeX, edgeY)) {
                edgeX++;
            }
            // Reaching the image edge means no light pixel ended the run, so the module size can't
            // be measured.
            if (edgeX == width) {
                throw NotFoundException.a();
            }
            int moduleSize = edgeX - topLeft[0];
            if (moduleSize == 0) {
                throw NotFoundException.a();
            }

            int top = topLeft[1];
            int bottom = bottomRight[1];
            int left = topLeft[0];
            int right = bottomRight[0];
            // Integer division of the bounding box by the module size; a box from x=10 to x=89 (80
            // px) with moduleSize 8 gives 10 modules.
            int matrixWidth = (right - left + 1) / moduleSize;
            int matrixHeight = (bottom - top + 1) / moduleSize;
            if (matrixWidth <= 0 || matrixHeight <= 0) {
                throw NotFoundException.a();
            }

            // Push in the "border" by half the module width so that we start
            // sampling in the middle of the module.
            int nudge = moduleSize / 2;
            top += nudge;
            left += nudge;

            // Now just read off the bits
            BitMatrix newBits = new BitMatrix(matrixWidth, matrixHeight);
            for (int y = 0; y < matrixHeight; y++) {
                int iOffset = top + y * moduleSize;
                for (int x = 0; x < matrixWidth; x++) {
                    // Samples one pixel at the center of each module; with top 10, moduleSize 8
                    // and nudge 4, row y=2 is read at 14 + 16 = 30.
                    if (bits.get(left + x * moduleSize, iOffset)) {
                        newBits.set(x, y);
                    }
                }
            }

            decoderResult = decoder.a(newBits);
            points = NO_POINTS;
        } else {
            Detector detector = new Detector(image.c());
            TracerEntryProvider detectorResult = detector.a();
            decoderResult = decoder.a(detectorResult.getBits());
            points = detectorResult.getPoints();
        }

        f_2 result =
                new f_2(
                        decoderResult.getText(),
                        decoderResult.getRawBytes(), points,
                        BarcodeFormat.DATA_MATRIX);
        // Metadata is added only for values the decoder actually returned; a null leaves that key
        // absent.
        List byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.h(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.h(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }        return result;
    }
}

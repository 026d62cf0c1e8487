/*
 * Decodes a MaxiCode symbol only when the caller supplies the PURE_BARCODE hint. It finds the
 * bounding box of dark pixels, samples it onto a 30 by 33 module grid, hands that grid to
 * MaxiCodeDecoder, and wraps the decoded text and bytes in a zxing Result with no result points.
 * Without the hint, or when no dark pixels are found, NotFoundException is thrown.
 */
package app.maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import barcode.BitMatrix;
import barcode.DecoderResult;

import java.util.EnumMap;

import maxidecode.MaxiCodeDecoder;

public final class MaxiCodeReader implements Reader {

    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    private final MaxiCodeDecoder decoder = new MaxiCodeDecoder();

    @Override
    public final Result a(BinaryBitmap image, EnumMap hints) throws ChecksumException, FormatException, NotFoundException {
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix matrix = image.getBlackMatrix();
            int[] enclosingRectangle = matrix.getEnclosingRectangle();
            if (enclosingRectangle != null) {
                int left = enclosingRectangle[0];
                int top = enclosingRectangle[1];
                int width = enclosingRectangle[2];
                int height = enclosingRectangle[3];
                BitMatrix bits = new BitMatrix(30, 33);
                for (int y = 0; y < 33; y++) {
                    // Each row and column samples the centre of its cell, and odd rows shift right
                    // by half a cell to match the staggered rows of the symbol. Example with width
                    // 60 and height 66: row 0 reads y = top + 1 and column 0 reads x = left + 1,
                    // while row 1, column 0 reads x = left + 2.
                    int iy = top + (y * height + (height / 2)) / 33;
                    for (int x = 0; x < 30; x++) {
                        int ix = left + (x * width + (width / 2) + (y & 0x01) * width / 2) / 30;
                        if (matrix.get(ix, iy)) {
                            bits.set(x, y);
                        }
                    }
                }
                MaxiCodeDecoder decoder = this.decoder;
                DecoderResult decoderResult = decoder.decode(bits);
                ResultPoint[] points = NO_POINTS;
                Result result = new Result(
                    decoderResult.getText(),
                    decoderResult.getRawBytes(),
                    points,
                    BarcodeFormat.MAXICODE
                );
                String ecLevel = decoderResult.getECLevel();
                // Error-correction level metadata is attached only when the decoder reported one.
                if (ecLevel != null) {
                    result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
                }
                return result;
            }
            throw NotFoundException.getNotFoundInstance();
        }
        throw NotFoundException.getNotFoundInstance();
    }

    @Override
    public final void reset() {
    }

}

/*
 * Decodes PDF417 symbols from a bitmap. Each eight-point array listed by the f_2 that q4.a_2.a
 * builds is passed to PDF417ScanningDecoder as points 4 to 7, together with a lower and an upper
 * bound taken from point-pair distances, and each decoded symbol becomes a Result. Only the first
 * Result is returned, and NotFoundException is thrown when there is none.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;

import h4.d_2;
import h4.f_2;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;

public final class Pdf417MultiReader implements Reader {
    /**
     * Absolute difference of the two b() values, or 0 when either point is null, so a missing
     * point never raises the maximum.
     */
    private static int distanceOrZero(ResultPoint a, ResultPoint b) {
        if (a == null || b == null) {
            return 0;
        } else {
            return (int) Math.abs(a.b() - b.b());
        }
    }

    /**
     * Same difference, or Integer.MAX_VALUE when either point is null.
     */
    private static int distanceOrMax(ResultPoint a, ResultPoint b) {
        if (a == null || b == null) {
            return Integer.MAX_VALUE;
        } else {
            return (int) Math.abs(a.b() - b.b());
        }
    }

    @Override
    public Result decode(BinaryBitmap image, EnumMap hints) throws ChecksumException, FormatException, NotFoundException {
        ArrayList list  = new ArrayList();
        f_2 entryProvider = q4.a_2.a(image);
        Iterator iterator = ((List<ResultPoint[]>) entryProvider.b()).iterator();
        while (iterator.hasNext()) {
            ResultPoint[] points = (ResultPoint[])iterator.next();
            // Both bounds come from the pairs 0-4, 6-2, 1-5 and 7-3, with the second and fourth
            // scaled by 17/18 using integer division: distances 36, 54, 40 and 45 become 36, 51,
            // 40 and 42, so the minimum is 36 and the maximum is 51.
            d_2 decoderResult = PDF417ScanningDecoder.decode(entryProvider.a(), points[4], points[5], points[6], points[7], Math.min(Math.min(distanceOrMax(points[0], points[4]), distanceOrMax(points[6], points[2]) * 17 / 18), Math.min(distanceOrMax(points[1], points[5]), distanceOrMax(points[7], points[3]) * 17 / 18)), Math.max(Math.max(distanceOrZero(points[0], points[4]), distanceOrZero(points[6], points[2]) * 17 / 18), Math.max(distanceOrZero(points[1], points[5]), distanceOrZero(points[7], points[3]) * 17 / 18)));
            Result result = new Result(decoderResult.g(), decoderResult.d(), points, BarcodeFormat.PDF_417);
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.b());
            Pdf417ExtraMetadata extraMetadata = (Pdf417ExtraMetadata)decoderResult.c();
            if (extraMetadata != null)
                result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, extraMetadata);
            list.add(result);
        }
        // Every candidate is decoded, but only index 0 is returned.
        Result[] retArray = (Result[]) list.toArray(new Result[0]);
        if (retArray != null && retArray.length != 0) {
            Result ret = retArray[0];
            if (ret != null) {
                return ret;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    @Override
    public void reset() {}
}

package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.decoder.Decoder;

import common.DecoderResult;

import detector.AztecDetector;

import java.util.EnumMap;
import java.util.List;

/**
 * This implementation can detect and decode Aztec codes in an image.
 */
public final class AztecReader implements Reader {

  /**
   * Locates and decodes an Aztec code in an image.
   *
   * @return a {@link Result} representing the content encoded by the Aztec code
   * @throws NotFoundException if an Aztec code cannot be found
   * @throws FormatException if an Aztec code cannot be decoded
   */
  @Override
  public Result a(BinaryBitmap image, EnumMap hints)
      throws NotFoundException, FormatException {
    DecoderResult decoderResult = null;
    ResultPoint[] points = null;
    // One detector serves both attempts. A NotFoundException from getBlackMatrix propagates before
    // any retry.
    AztecDetector detector = new AztecDetector(image.getBlackMatrix());

    FormatException formatException = null;
    NotFoundException ex = null;
    try {
      AztecDetectorResult detectorResult = detector.detect(false);
      // Overwritten by the second attempt, so the points always come from the last detection that
      // succeeded.
      points = detectorResult.getPoints();
      decoderResult = new Decoder().decode(detectorResult);
    } catch (NotFoundException e) {
      ex = e;
    } catch (FormatException e) {
      formatException = e;
    }
    // Retry in the other detection mode; the first failure is reported if both fail
    if (decoderResult == null) {
      try {
        AztecDetectorResult detectorResult = detector.detect(true);
        points = detectorResult.getPoints();
        decoderResult = new Decoder().decode(detectorResult);
      } catch (NotFoundException | FormatException e) {
        // The first attempt stops at its first exception, so at most one of ex and formatException
        // is set. The second attempt's exception e is thrown only when the first set neither.
        if (ex != null) {
          throw ex ;
        }
        if (formatException != null) {
          throw formatException;
        }
        throw e;
      }
    }

    if (hints != null) {
      ResultPointCallback rpcl = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
      if (rpcl != null) {
        // Each point of the decoded symbol is reported to the caller's callback before the Result
        // is built.
        for (ResultPoint point : points) {
          rpcl.foundPossibleResultPoint(point);
        }
      }
    }

    Result res = new Result(decoderResult.getText(),
        decoderResult.getRawBytes(), points, BarcodeFormat.AZTEC);
    List<byte[]> byteSegments = decoderResult.getByteSegments();
    // Metadata is added only when the decoder supplies it, so consumers must handle absent keys.
    if (byteSegments != null) {
      res.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      res.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return res;
  }

  /**
   * The class keeps no state between calls.
   */
  @Override
  public void reset() {
    // do nothing
  }
}

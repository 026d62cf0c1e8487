package app.barcode;

import com.google.zxing.ResultPoint;

import common.BitMatrix;
import common.TracerEntryProvider;

/**
 * <p>Extends {@link TracerEntryProvider} with information specific to Aztec codes,
 * like the number of layers and whether it's compact.</p>
 */
public final class AztecDetectorResult extends TracerEntryProvider {

  /**
   * Fixed at construction.
   */
  private final boolean compact;
  private final int layers;
  private final int codewordCount;

  /**
   * layers and codewordCount are stored as given, without range checks; the points go to the
   * superclass.
   */
  public AztecDetectorResult(BitMatrix bits,
                             ResultPoint[] points,
                             boolean compact,
                             int layers,
                             int codewordCount) {
    super(bits, points, 0);
    this.compact = compact;
    this.layers = layers;
    this.codewordCount = codewordCount;
  }

  public int getLayers() {
    return layers;
  }

  public int getCodewordCount() {
    return codewordCount;
  }

  public boolean isCompact() {
    return compact;
  }

}

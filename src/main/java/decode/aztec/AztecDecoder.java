/*
 * Decodes a bit matrix in two error-correction stages. The first 20 extracted bytes, 10 data and
 * 10 check, are corrected first so that the low four bits of byte 0 can be read. That value picks
 * how the bytes from offset 20 split into data and check bytes, and they are corrected as two
 * halves interleaved by even and odd index. Data bytes from both stages are packed and passed to
 * AztecResultBuilder; unknown values raise FormatException and failed correction raises
 * ChecksumException.
 */
package decode.aztec;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import h4.b_2;
import h4.d_2;

import j4.a_2;
import j4.c_2;

public final class AztecDecoder {

    private final c_2 rsDecoder;

    public AztecDecoder() {
        rsDecoder = new c_2(a_2.o);
    }

    /**
     * rsSwitch 0 corrects every byte as one block, 1 takes the even-indexed bytes and 2 the
     * odd-indexed ones, which halves both the block length and the check count. Example: 84 data
     * and 40 check bytes with rsSwitch 1 give a 62-entry block with 20 check entries, and byte
     * offset+2k fills entry k.
     */
    private void correctBlock(byte[] data, int offset, int dataCodewords, int numEcCodewords, int rsSwitch)
            throws ChecksumException {
        //CHECKSTYLE:OFF
        int mode;
        switch (rsSwitch) {
            case 2:
                mode = 2;
                break;
            case 0:
                mode = 1;
                break;
            default:
                mode = 2;
                break;
        }
        //CHECKSTYLE:ON

        int blockSize = (dataCodewords + numEcCodewords) / mode;

        int[] codewords = new int[blockSize];
        for (int i = 0; i < dataCodewords + numEcCodewords; i++) {
            if (rsSwitch == 0 || i % 2 == rsSwitch - 1) {
                codewords[i / mode] = data[i + offset] & 0xFF;
            }
        }

        try {
            rsDecoder.a(numEcCodewords / mode, codewords);
        } catch (ReedSolomonException e) {
            throw ChecksumException.getChecksumInstance();
        }

        // only the data codewords are written back
        for (int i = 0; i < dataCodewords; i++) {
            if (rsSwitch == 0 || i % 2 == rsSwitch - 1) {
                data[i + offset] = (byte) codewords[i / mode];
            }
        }
    }

    public DecoderResult decode(b_2 bits)
            throws ChecksumException, FormatException {
        byte[] rawBits = new BitMatrixExtractor(bits).extract();

        correctBlock(rawBits, 0, 10, 10, 0);

        int layerNum = rawBits[0] & 0x0f;
        byte[] rectifiedBits;
        switch (layerNum) {
            //CHECKSTYLE:OFF
            case 2:
            case 3:
            case 4:
                correctBlock(rawBits, 20, 84, 40, 1);
                correctBlock(rawBits, 20, 84, 40, 2);
                rectifiedBits = new byte[94];
                break;
            case 5:
                correctBlock(rawBits, 20, 68, 56, 1);
                correctBlock(rawBits, 20, 68, 56, 2);
                rectifiedBits = new byte[78];
                break;
            default:
                throw FormatException.getFormatInstance();
        }
        //CHECKSTYLE:ON

        System.arraycopy(rawBits, 0, rectifiedBits, 0, 10);
        // The first stage keeps bytes 0-9 and skips its check bytes 10-19, and the second copies
        // its data bytes from offset 20: 84 for values 2-4 and 68 for 5, so the totals are 94 and
        // 78.
        System.arraycopy(rawBits, 20, rectifiedBits, 10, rectifiedBits.length - 10);

        return AztecResultBuilder.build(layerNum, rectifiedBits);
    }

}

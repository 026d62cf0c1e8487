/*
 * Encodes bytes as standard Base64 text. The alphabet is loaded once at init, and a() maps each
 * 3-byte group to 4 symbols, padding a short final group with '='.
 */
package okio

object z {

    @JvmField
    val b: Int = 0
    private val a: ByteArray

    init {
        a = ByteString.Companion.c("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").d()
        ByteString.Companion.c("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_")
    }

    @JvmStatic
    fun a(input: ByteArray): String {
        val map = a
        // Rounds the output up to whole 4-character blocks; 5 input bytes give (5+2)/3*4 = 8.
        val out = ByteArray((input.size + 2) / 3 * 4)
        var index = 0
        // Length covered by full 3-byte groups; for 5 bytes this is 3, leaving 2 bytes for the
        // tail.
        val end = input.size - input.size % 3
        var i = 0
        while (i < end) {
            val byte0 = input[i++]
            val byte1 = input[i++]
            val byte2 = input[i++]
            // Masking with 0xff turns the signed byte into 0..255 before shifting, so negative
            // bytes still give indices in 0..63.
            out[index++] = map[(byte0.toInt() and 0xff).shr(2)]
            out[index++] = map[(byte0.toInt() and 0x03 shl 4 or (byte1.toInt() and 0xff).shr(4))]
            out[index++] = map[(byte1.toInt() and 0x0f shl 2 or (byte2.toInt() and 0xff).shr(6))]
            out[index++] = map[(byte2.toInt() and 0x3f)]
        }

        when (input.size - end) {
            // One leftover byte yields 2 symbols followed by two '='.
            1 -> {
                val byte0 = input[i]
                out[index++] = map[(byte0.toInt() and 0xff).shr(2)]
                out[index++] = map[(byte0.toInt() and 0x03 shl 4)]
                out[index++] = '='.code.toByte()
                out[index++] = '='.code.toByte()
            }
            // Two leftover bytes yield 3 symbols followed by one '='.
            2 -> {
                val byte0 = input[i++]
                val byte1 = input[i]
                out[index++] = map[(byte0.toInt() and 0xff).shr(2)]
                out[index++] = map[(byte0.toInt() and 0x03 shl 4 or (byte1.toInt() and 0xff).shr(4))]
                out[index++] = map[(byte1.toInt() and 0x0f shl 2)]
                out[index++] = '='.code.toByte()
            }
        }
        return String(out, 0, index, Charsets.UTF_8)
    }
}

/**
 * Computes a table-driven CRC-32 over a byte range, the checksum PngImage writes into PNG chunk
 * CRC fields. update builds the 256-entry table on first use, then folds each byte into a register
 * that starts at all ones, and compute inverts the result.
 */
final class Crc32 {
    private static int[] crcTable;

    private static void buildTable() {
        crcTable = new int[256];
        int c;
        for (int n = 0; n < 256; n++) {
            c = n;
            for (int k = 0; k < 8; k++) {
                if ((c & 1) == 1) {
                    c = 0xEDB88320 ^ (c >>> 1);
                } else {
                    c = c >>> 1;
                }
            }
            crcTable[n] = c;
        }
    }

    private static int update(byte[] buffer, int offset, int length) {
        int c = 0xffffffff;
        if (crcTable == null) {
            buildTable();
        }
        // The range is offset up to offset + length, exclusive; a length of 0 makes compute return
        // 0, since all ones inverted is 0.
        for (int n = offset; n < length + offset; n++) {
            c = crcTable[(c ^ buffer[n]) & 0xff] ^ (c >>> 8);
        }
        return c;
    }

    static int compute(byte[] buffer, int offset, int length) {
        return update(buffer, offset, length) ^ 0xffffffff;
    }

    private Crc32() {
    }
}

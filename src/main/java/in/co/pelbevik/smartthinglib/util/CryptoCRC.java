package in.co.pelbevik.smartthinglib.util;

/**
 * 16-bit CRC of the unit's local frames, written after the frame's other bytes, low byte first.
 * The variant is CRC-16/CCITT (polynomial 0x1021, MSB first, no final XOR); the callers give the
 * start value (0, as in CRC-16/XMODEM).
 */
public class CryptoCRC {

    /**
     * Returns the CRC of the first len bytes of data, starting from crc; only the low 16 bits count.
     */
    public static int calculateCRC(int crc, byte[] data, int len) {
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xff) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xffff;
    }
}

package in.co.pelbevik.smartthinglib.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the unit's local frames: a 16-byte key and the 16-byte IV that travels in each frame.
 * The mode is AES/CTR/NoPadding, a stream mode: the ciphertext is as long as the plaintext, so
 * decrypt returns as many bytes as it is given and the one-byte length fields stay exact.
 */
public class CryptoAES {

    private static final String TRANSFORMATION = "AES/CTR/NoPadding";

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public CryptoAES(byte[] key, byte[] iv) {
        this.key = new SecretKeySpec(key, "AES");
        this.iv = new IvParameterSpec(iv);
    }

    public byte[] encrypt(byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] decrypt(byte[] data) throws Exception {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key, iv);
        return cipher.doFinal(data);
    }
}

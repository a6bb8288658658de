/*
 * Stand-in for the host platform's Java 8 runtime: Java 8's SunJCE gave "AES/GCM/PKCS5Padding" (GCM takes no
 * padding, so the name meant plain GCM); Java 17 refuses that name. This provider answers it with the
 * runtime's own "AES/GCM/NoPadding", so util/AES128 runs here as on the host. The example and the tests
 * install it once, as the host's JVM would have it.
 */
package standin;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;

public final class Java8Ciphers extends Provider {
    private static final long serialVersionUID = 1L;

    private Java8Ciphers() {
        super("Java8Ciphers", 1.0, "AES/GCM/PKCS5Padding as on Java 8");
        // Only the full transformation name is registered, so plain AES/GCM/NoPadding and every
        // other request still go to the runtime's own providers, even with this one at position 1.
        put("Cipher.AES/GCM/PKCS5Padding", GcmCipher.class.getName());
    }

    public static synchronized void install() {
        if (Security.getProvider("Java8Ciphers") == null) {
            // Position 1 puts it ahead of every other provider, so
            // Cipher.getInstance("AES/GCM/PKCS5Padding") lands here.
            Security.insertProviderAt(new Java8Ciphers(), 1);
        }
    }

    /** AES/GCM on the runtime's own NoPadding cipher. */
    public static final class GcmCipher extends CipherSpi {
        private final Cipher gcm;

        public GcmCipher() throws GeneralSecurityException {
            // The runtime's provider is named explicitly, so this lookup does not come back to
            // this class; if that provider is missing, construction fails with a
            // GeneralSecurityException.
            gcm = Cipher.getInstance("AES/GCM/NoPadding", "SunJCE");
        }

        /**
         * The mode request is ignored: the wrapped cipher stays GCM whatever is asked.
         */
        @Override
        protected void engineSetMode(String mode) {
        }

        /**
         * The padding request is ignored too, so no padding is ever added, as the registered name
         * meant on Java 8.
         */
        @Override
        protected void engineSetPadding(String padding) {
        }

        @Override
        protected int engineGetBlockSize() {
            return gcm.getBlockSize();
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            return gcm.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            return gcm.getIV();
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return gcm.getParameters();
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws java.security.InvalidKeyException {
            gcm.init(opmode, key, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException {
            gcm.init(opmode, key, params, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException {
            gcm.init(opmode, key, params, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int len) {
            return gcm.update(input, offset, len);
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outOffset)
                throws javax.crypto.ShortBufferException {
            return gcm.update(input, offset, len, output, outOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int len)
                throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            return gcm.doFinal(input, offset, len);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outOffset)
                throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException,
                javax.crypto.BadPaddingException {
            return gcm.doFinal(input, offset, len, output, outOffset);
        }
    }
}

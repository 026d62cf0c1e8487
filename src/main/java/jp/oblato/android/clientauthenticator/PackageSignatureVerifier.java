/*
 * Checks whether any signing certificate of a calling package matches an expected SHA-1
 * fingerprint written in hex. verify loads the package's signatures from PackageManager, hashes
 * each one with sha1Hex and compares the results case-insensitively. Null inputs, an unknown
 * package or missing signatures all give false rather than an exception.
 */
package jp.oblato.android.clientauthenticator;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 呼び出し元アプリの署名が、 認可ページの返した package_signature と一致するかを調べる。
 */
final class PackageSignatureVerifier {

    private PackageSignatureVerifier() {
        // do nothing
    }

    /**
     * @param packageManager PackageManager
     * @param packageName 呼び出し元のパッケージ名（結果待ちで起動されていない場合は null）
     * @param packageSignature 署名証明書の SHA-1 ダイジェスト（16進）
     * @return 呼び出し元の署名のいずれかが一致する場合 true
     */
    static boolean verify(final PackageManager packageManager, final String packageName,
            final String packageSignature) {
        if (packageName == null || packageSignature == null) {
            return false;
        }
        final PackageInfo info;
        try {
            info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (info.signatures == null) {
            return false;
        }
        for (Signature signature : info.signatures) {
            // Case-insensitive, so an upper-case fingerprint still matches the lower-case digits
            // that sha1Hex builds.
            if (packageSignature.equalsIgnoreCase(sha1Hex(signature.toByteArray()))) {
                return true;
            }
        }
        return false;
    }

    private static String sha1Hex(final byte[] data) {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
            final StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask maps the signed byte to 0..255, so -1 prints as "ff" with no sign
                // extension; the 20 digest bytes give 40 hex characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // equalsIgnoreCase(null) is false, so a missing algorithm means no match.
            return null;
        }
    }
}

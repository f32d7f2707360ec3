/*
 * Restores a playable video from an encrypted container. decryptFile checks the file exists;
 * decryptVideoFile reads the first 1024 bytes and checks a 13-byte tag. It then reads three
 * lengths, decrypts an AES key and IV with an RSA public key from assets, AES-decrypts the video
 * header and checks its size. writeVideoStream writes that header followed by the rest of the
 * file. Files without the tag are copied unchanged by copyFile. Progress and outcome go to a
 * DecryptCallback.
 */
package app.video.crypto;

import android.text.TextUtils;

import com.qihoo.common.interfaces.type.DecryptState;

import app.util2.RsaUtils;
import app.util2.Base64Utils;
import app.util2.ByteUtils;
import app.util2.ContextHolder;
import app.util2.AesUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;

public class VideoDecryptor {

    public static void decryptFile(File encryptedFile, File outFile, DecryptCallback callback) throws IOException {
        if (encryptedFile.exists()) {
            decryptVideoFile(encryptedFile, outFile, callback);
        } else {
            // A missing file is reported through the callback instead of thrown.
            callback.onFinished(false, new Exception("解析的文件不存在！"));
        }
    }

    /**
     * 输出数据
     * @param encryptedFile 加密文件
     * @param outFile 输出文件
     * @throws IOException
     */
    public static void writeVideoStream(File encryptedFile, File outFile, DecryptCallback callback, int filePosition, byte[] headFile) throws IOException {
        OutputStream out = null;
        InputStream in = null;
        try {
            //输出视频头
            out = new FileOutputStream(outFile);
            // The decrypted header goes first, in place of the whole container prefix.
            out.write(headFile);
            //复制视频流
            in = new FileInputStream(encryptedFile);
            //跳过视频头部的多余数据
            in.skip(filePosition);
            byte[] b = new byte[1024];
            int len;
            while ((len = in.read(b)) != -1) {
                out.write(b, 0, len);
            }
            // Success also passes a non-null Exception, which only carries a message.
            callback.onFinished(true, new Exception("成功"));
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFinished(false, e);
        } finally {
            if (in != null) {
                in.close();
            }
        }

    }

    /**
     * 从assets目录下读取内容
     * @param fileName assets文件名
     * @return 文件内容
     */
    public static String readAssetText(String fileName, DecryptCallback callback) {
        String text = "";
        try (InputStream is = ContextHolder.getContext().getAssets().open(fileName);
             InputStreamReader isr = new InputStreamReader(is);
             BufferedReader br = new BufferedReader(isr)) {
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined with no separator, so the PEM line breaks are dropped before
                // the text is Base64-decoded by the caller.
                text += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFinished(false, e);
            // On failure the callback has already been told, and the empty result tells
            // decryptVideoFile to stop.
            return "";
        }
        return text;
    }

    /**
     * 复制文件
     * @param from 加密文件
     * @param out 输出文件
     */
    public static void copyFile(File from, File out ,DecryptCallback callback) throws IOException {
        OutputStream os = null;
        InputStream is  = null;
        try {
            // Pass-through path: bytes are copied unchanged and no onProcess stages are reported.
            os = new FileOutputStream(out);
            is = new FileInputStream(from);
            byte[] b = new byte[1024];
            int len;
            while ((len = is.read(b)) != -1) {
                os.write(b, 0, len);
            }
            callback.onFinished(true, new Exception("直接输出-成功"));
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFinished(false, e);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * 预计的数据结构: 13 Bytes(特征码)+ 4 Bytes(RSA 加密段长度 length1)+ 4 Bytes(AES 加密的视频头长度 length2)+ 4 Bytes(解密后视频头部长度 length3)+ RSA 加密段(length1)+ AES 加密的视频头(length2)+ 视频流(to the end)
     * @param encryptedFile 加密文件
     * @param outFile 输出文件
     * @throws IOException
     */
    public static void decryptVideoFile(File encryptedFile, File outFile, DecryptCallback callback) throws IOException {
        callback.onStart();
        InputStream in = null;
        try {
            //读取文件头
            in = new FileInputStream(encryptedFile);
            // Every slice below comes from this buffer, so 25 + length1 + length2 must fit within
            // these 1024 bytes.
            byte[] head = new byte[1024];
            in.read(head);
            in.close();

            //解析文件头
            String ty = new String(head, 0, 13, "utf-8");
            // Only a tag that differs from the expected one skips decryption; a matching tag
            // continues to the length fields.
            if (!TextUtils.isEmpty(ty) && !ty.equals("wallpaper_1.0")) {
                //不是预期的视频文件，就直接输出加密文件
                copyFile(encryptedFile, outFile, callback);
                return;
            }

            //分割数据
            byte[] length1Byte = Arrays.copyOfRange(head, 13, 17);
            byte[] length2Byte = Arrays.copyOfRange(head, 17, 21);
            byte[] length3Byte = Arrays.copyOfRange(head, 21, 25);
            int length1 = ByteUtils.bytesToInt(length1Byte);
            int length2 = ByteUtils.bytesToInt(length2Byte);
            int length3 = ByteUtils.bytesToInt(length3Byte);

            callback.onProcess(DecryptState.PARSE_FILE_HEAD);

            String pkStr = readAssetText("rsa_public_key.pem", callback);
            // An empty key text means readAssetText already reported the failure through the
            // callback.
            if (pkStr.isEmpty()) {
                return;
            }
            byte[] pk = Base64Utils.decodeBase64(pkStr);//RSA 公钥

            byte[] keyByte = Arrays.copyOfRange(head, 25, 25 + length1);
            // The RSA section is Base64 text; decoding it and decrypting with the public key
            // yields a JSON string whose "key" and "iv" fields are themselves Base64.
            String aesKeyStr = RsaUtils.decryptWithPublicKey(Base64Utils.decodeBase64(new String(keyByte, StandardCharsets.UTF_8)), pk);
            JSONObject keyObj = new JSONObject(aesKeyStr);
            byte[] key = Base64Utils.decodeBase64(keyObj.getString("key"));
            byte[] iv = Base64Utils.decodeBase64(keyObj.getString("iv"));

            callback.onProcess(DecryptState.PARSE_KEY);

            byte[] videoHeadSecStream = Arrays.copyOfRange(head, 25 + length1, 25 + length1 + length2);
            // The AES section is passed to AesUtils as UTF-8 text, together with the key and IV
            // from the JSON.
            byte[] videoHead = AesUtils.decrypt(new String(videoHeadSecStream, StandardCharsets.UTF_8), key, iv);

            callback.onProcess(DecryptState.PARSE_VIDEO_HEAD);
            if (videoHead != null) {
                // length3 checks the decrypted header size. A mismatch fails without writing
                // output. If videoHead is null, the failure is reported as well.
                if (videoHead.length == length3) {
                    callback.onProcess(DecryptState.GENERATE_VIDEO);
                    // The same stream offset used by the slicing above tells writeVideoStream
                    // where the plain video begins.
                    writeVideoStream(encryptedFile, outFile, callback, 25 + length1 + length2, videoHead);
                } else {
                    callback.onFinished(false, new Exception("视频头文件校验失败"));
                }
            } else {
                callback.onFinished(false, new Exception("视频头解密失败"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parsing and decryption errors, such as bad JSON or a bad range, end up here as a
            // failed onFinished; only IOException from close escapes the method.
            callback.onFinished(false, e);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * decryptVideoFile calls onStart once. On the decrypt path, onProcess then reports
     * PARSE_FILE_HEAD, PARSE_KEY, PARSE_VIDEO_HEAD and GENERATE_VIDEO in that order, and
     * onFinished gives the outcome.
     */
    public interface DecryptCallback {

        void onStart();

        void onProcess(DecryptState state);

        void onFinished(boolean isSuccess, Exception e);

    }

}

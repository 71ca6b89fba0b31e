package com.zenlatix.ds.kernel.modules.relayserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * 画像アイコンを処理するユーティリティクラスです。
 *
 *
 */
public class ImageIconUtil {

    //
    // static メソッド
    //
    public static byte[] convert(byte[] imageBinary, String imageFormat) throws Exception {

        // ImageIO.read returns null when no reader recognises the bytes. ImageIO.write then
        // throws.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(imageBinary));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // If no writer exists for imageFormat, ImageIO.write returns false and the result is an
        // empty array.
        ImageIO.write(image, imageFormat, out);

        return out.toByteArray();
    }

	/**
	 * PNG 形式の画像をレスポンス経由で出力します。
	 * 
	 * @param context  {@link CommandContext}
	 * @param imageBinary 画像のバイナリデータ
	 * @throws Exception 処理中に発生した例外
	 */
    public static void writePngImage(CommandContext context, byte[] imageBinary) throws Exception
    {
        // PNG で出力する
        writeImage(context, convert(imageBinary, "png"), "png");
    }

	/**
	 * 画像をレスポンス経由で出力します。
	 * 
	 * @param context {@link CommandContext}
	 * @param imageBinary 画像のバイナリデータ
	 * @param imageFormat 画像形式
	 * @throws Exception 処理中に発生した例外
	 */
    public static void writeImage(CommandContext context, byte[] imageBinary, String imageFormat) throws Exception
    {
        // 画像ヘッダを設定
        context.setContentType("image/" + imageFormat);

        // 画像を書き込む
        OutputStream out = null;

        // The content type is set above before the stream is opened, so it still reaches the
        // response header.
        try {
            out = context.getOutputStream();
            out.write(imageBinary);
        } finally {
            if (out != null) {
                // Closing the response stream ends the response, so nothing more can be written
                // after this call.
                out.close();
            }
        }
    }
}

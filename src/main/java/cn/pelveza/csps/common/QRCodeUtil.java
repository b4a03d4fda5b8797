/*
 * Builds a QR code bitmap with an optional logo in the middle. createQRCode scales the logo with
 * getScaleLogo and encodes the text with ZXing at the highest error correction level, so a covered
 * center can still be read. It then copies the module matrix into an ARGB pixel array, painting
 * the scaled logo into its centered block. Last, it hands the result to addLogo, which draws the
 * original logo again at the same one-fifth size over the center.
 */
package cn.pelveza.csps.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCodeUtil {
    public static Bitmap createQRCode(String str, int widthAndHeight,int heightAndHeight, Bitmap logoBm) {
        try {
            // Null or empty text returns null before any bitmap is created.
            if (str==null||"".equals(str) ) {
                return null;
            }
            Bitmap logoBm1 = getScaleLogo(logoBm, widthAndHeight, heightAndHeight); //将logo缩放到二维码尺寸的五分之一
            int left=0,top = 0; //logo位置初始化

            if (logoBm1 != null) {//如果有logo，重新初始化logo位置
                // Example: a 500x500 code with a 200x100 logo scaled to 100x50 gives left 200 and
                // top 225, so the logo block covers columns 200 to 299 and rows 225 to 274.
                left = (widthAndHeight - logoBm1.getWidth()) / 2;
                top = (heightAndHeight - logoBm1.getHeight()) / 2;
            }


            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();  //二维码生成设置
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bm = writer.encode(str, BarcodeFormat.QR_CODE, widthAndHeight, heightAndHeight, hst); //开始生成二维码

            //下面开始处理图片
            int[] pixels = new int[widthAndHeight*heightAndHeight]; // 按行存放的像素矩阵，一个点一个值
            for (int i = 0; i < heightAndHeight; i++) {  //逐行扫描
                for (int j = 0; j < widthAndHeight; j++) { //逐列扫描
                    // The logo test needs both left and top to be non-zero; with no logo they stay
                    // 0, so every pixel takes the module-color path.
                    if ( !(left!=0&&top!=0&&(j>=left && j < logoBm1.getWidth()+left)&&(i>=top&&i<logoBm1.getHeight()+top) )) //到达非logo部分，不用在意，在源码基础上直接设值
                    {
                        // Light modules outside a margin of half the logo's height and width are
                        // never written, so they stay 0, which is fully transparent in the bitmap.
                        // For the 100x50 logo example, white fills only rows 25 to 475 and columns
                        // 50 to 449. With no logo every light module is white.
                        if (bm.get(j, i)) { //该点为黑色
                            pixels[i*widthAndHeight+j] = 0xff000000;
                        } else {
                            // 白色只填在去掉半个logo宽高边框的区域内
                           if(logoBm1 == null || (i>=logoBm1.getHeight()/2&&j>=logoBm1.getWidth()/2&&i<=heightAndHeight-logoBm1.getHeight()/2&&j<widthAndHeight-logoBm1.getWidth()/2))
                             pixels[i*widthAndHeight+j] = 0xffffffff;
                        }

                    }
                    else { //到达logo部分，不同于非logo部分，需要逐个点处理logo，将他们如实画到二维码上。
                        int onePixel = 0xffffffff; //存储logo某点的颜色值
                        if (logoBm1 != null) {
                            onePixel = logoBm1.getPixel(j-left, i-top); //得到logo某个像素点的颜色值
                            // A logo pixel of exactly 0 is fully transparent, so the QR module
                            // color shows through there; partly transparent or opaque logo pixels
                            // are copied as they are.
                            if (onePixel == 0) {
                                if (bm.get(j, i)) {
                                    onePixel = 0xff000000;
                                }  else {
                                    onePixel = 0xffffffff;
                                }
                            }
                        }
                        pixels[i*widthAndHeight + j] = onePixel;


                    }
                }

            }

            //生成二维码图片

            Bitmap qrimg = Bitmap.createBitmap(widthAndHeight, heightAndHeight, Bitmap.Config.ARGB_8888);
            // The stride equals the width, which matches the row-major index i*width+j used to
            // fill the array.
            qrimg.setPixels(pixels, 0, widthAndHeight, 0, 0, widthAndHeight, heightAndHeight);


            Bitmap qrAddlogo=null;//最终产品
            // addLogo gets the unscaled logo and rescales it itself; if drawing throws it returns
            // null, and so does this method.
            if (logoBm!=null)
                qrAddlogo= addLogo(qrimg, logoBm); //二维码生成好后，最后在绘制一次logo。这样才清晰
            else
                qrAddlogo=qrimg;

            return qrAddlogo;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Draws logoBm centered over qrimg within one fifth of the code width and height. Returns qrimg
     * unchanged for an empty logo, and null for an empty code or any drawing exception.
     */
    private static  Bitmap addLogo(Bitmap qrimg, Bitmap logoBm) {
        if (qrimg == null) {
            return null;
        }
        if (logoBm == null) {
            return qrimg;
        }



        int qrwidth = qrimg.getWidth();
        int qrheight = qrimg.getHeight();
        int logowidth = logoBm.getWidth();
        int logoheight = logoBm.getHeight();

        if(qrheight==0||qrwidth==0)
            return null;
        if(logowidth==0||logoheight==0)
            return qrimg;
        //logo缩放为二维码宽高的五分之一以内，并位于中心
        float scale = Math.min(qrwidth * 1.0f / 5.0f / logowidth, qrheight * 1.0f / 5.0f / logoheight);

        Bitmap bmp = Bitmap.createBitmap(qrwidth, qrheight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(qrimg, 0, 0, null);
            // Scaling around the center keeps a logo that is drawn centered in unscaled
            // coordinates centered after it shrinks. Example: on a 500x500 code a 200x100 logo
            // gets scale 0.5 and is drawn at (150,200), which maps to a 100x50 logo at (200,225).
            canvas.scale(scale, scale, qrwidth / 2, qrheight / 2);
            canvas.drawBitmap(logoBm, (qrwidth - logowidth) / 2, (qrheight - logoheight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            bmp = null;
            e.getStackTrace();
        }





        return bmp;

    }


    /**
     * 将logo缩放到二维码宽高的五分之一以内
     *
     * @param bitmap
     * @return
     */
    private static Bitmap getScaleLogo(Bitmap bitmap, int w, int h) {
        if (bitmap == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        // The smaller ratio wins so both sides fit within one fifth: a 200x100 logo on 500x500
        // gives min(0.5, 1.0) = 0.5, or 100x50. A 50x50 logo gives 2 and is enlarged to 100x100.
        float scaleFactor = Math.min(w * 1.0f / 5.0f / bitmap.getWidth(), h * 1.0f / 5.0f / bitmap.getHeight());
        matrix.postScale(scaleFactor, scaleFactor);
        // Passing true applies filtering, which smooths the resampled logo.
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return resizeBmp;
    }
}

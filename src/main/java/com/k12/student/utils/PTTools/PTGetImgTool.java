/*
 * Launches the system content picker for images; onActivityResult then copies each returned image
 * into the cache directory. It can also crop and scale the copy into a second JPEG. Options from
 * getImg stay in static fields until the result arrives, so a second getImg before then overwrites
 * them. The host activity must forward its results to onActivityResult. Crop requests deliver the
 * first processed path to the crop listener; other requests deliver processed and original paths
 * to the get listener.
 */
package com.k12.student.utils.PTTools;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.wq.photo.widget.PickConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选图，图片先原样存入 PickConfig.getDealImagePath()，需要时再裁剪、缩小成 jpg，经 onActivityResult 交给监听
 */
public class PTGetImgTool {
    /**
     * Tells this picker's result apart from other requests routed through the same activity.
     */
    private static final int REQUEST_CODE = 6001;
    private static PTGetImgListener sGetListener;
    private static PTCropImgListener sCropListener;
    /**
     * Application context, so the static field does not hold on to the activity.
     */
    private static Context sCtx;
    /**
     * sCount caps how many picked images are kept. sMaxW and sMaxH bound the output size, where
     * Integer.MAX_VALUE means no limit.
     */
    private static int sCount, sAspectX, sAspectY, sMaxW, sMaxH;
    private static boolean sCompress, sCut;

    public interface PTGetImgListener {
        /** 处理后的图片路径 */
        void getComImg(List<String> list);

        /** 原图路径 */
        void getDefaultImg(List<String> list);
    }

    public interface PTCropImgListener {
        void getCropComImg(String path);
    }

    public static void setGetlistener(PTGetImgListener l) {
        sGetListener = l;
    }

    public static void setCroplistener(PTCropImgListener l) {
        sCropListener = l;
    }

    /**
     * @param count    最多选几张
     * @param compress 是否缩小到 maxW x maxH 以内重存为 jpg（裁剪时总会）
     * @param isCut    是否按 aspectX:aspectY 居中裁剪，结果交给 PTCropImgListener
     */
    public static void getImg(Activity a, int count, boolean compress, boolean isCut, int aspectX, int aspectY, int maxW, int maxH) {
        sCtx = a.getApplicationContext();
        sCount = count;
        sCompress = compress;
        // Cropping needs a positive ratio; if either side is zero or negative, the request falls
        // back to a plain pick.
        sCut = isCut && aspectX > 0 && aspectY > 0;
        sAspectX = aspectX;
        sAspectY = aspectY;
        // A bound of zero or less removes the limit for that side.
        sMaxW = maxW > 0 ? maxW : Integer.MAX_VALUE;
        sMaxH = maxH > 0 ? maxH : Integer.MAX_VALUE;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Multiple selection is requested only when more than one image is wanted.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
        try {
            a.startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            PTTools.toast(a, "没有可用的相册");
        }
    }

    /**
     * 是选图的结果时处理并返回 true
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE)
            return false;
        // Returns true even on cancel, so the caller knows the result was handled here. sCtx is
        // null if getImg never ran in this process.
        if (resultCode != Activity.RESULT_OK || data == null || sCtx == null)
            return true;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        // Multi-select results arrive as ClipData and are trimmed to sCount; a single pick arrives
        // through getData.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && i < sCount; i++)
                uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        File dir = new File(PickConfig.getDealImagePath());
        dir.mkdirs();
        List<String> defList = new ArrayList<>();
        List<String> comList = new ArrayList<>();
        // Names share one seconds timestamp T plus the index, as T_0.jpg and T_0_c.jpg, so two
        // picks in the same second write to the same files.
        String time = DateTool.getTimestampFromSystemMillion();
        for (int i = 0; i < uris.size(); i++) {
            File src = new File(dir, time + "_" + i + ".jpg");
            if (!save(uris.get(i), src))
                continue;
            // With neither compression nor cropping, the copied original also serves as the
            // processed path.
            String com = sCompress || sCut ? deal(src, new File(dir, time + "_" + i + "_c.jpg")) : src.getPath();
            // An image whose processing failed is left out of both lists, which keeps them aligned
            // by index.
            if (com != null) {
                defList.add(src.getPath());
                comList.add(com);
            }
        }
        // When no image survives, the user sees a toast and no listener is called.
        if (comList.isEmpty()) {
            PTTools.toast(sCtx, "图片获取失败");
        } else if (sCut) {
            if (sCropListener != null)
                sCropListener.getCropComImg(comList.get(0));
        } else if (sGetListener != null) {
            sGetListener.getComImg(comList);
            sGetListener.getDefaultImg(defList);
        }
        return true;
    }

    private static boolean save(Uri uri, File out) {
        // The copy keeps the picked bytes unchanged, whatever their format, under a .jpg name.
        try (InputStream in = sCtx.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            FileTool.copy(in, os);
            return true;
        } catch (Exception e) {
            PTTools.loge("PTGetImgTool: " + e);
            return false;
        }
    }

    private static String deal(File src, File out) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), opt);
        int sample = 1;
        // Doubles the sample size while a further halving would still meet both bounds. For
        // example, 4000x3000 with a 1000x1000 limit gives 2 (2000x1500), since halving again gives
        // a height of 750.
        while (opt.outWidth / (sample * 2) >= sMaxW && opt.outHeight / (sample * 2) >= sMaxH)
            sample *= 2;
        opt = new BitmapFactory.Options();
        opt.inSampleSize = sample;
        Bitmap b = BitmapFactory.decodeFile(src.getPath(), opt);
        // A file that cannot be decoded returns null, so the caller drops that image.
        if (b == null)
            return null;
        int w = b.getWidth(), h = b.getHeight();
        if (sCut) {
            // Products are compared as long to avoid overflow. A wider-than-ratio image keeps its
            // centre width, so 2000x1500 at 1:1 keeps a 1500x1500 middle starting at x 250.
            if ((long) w * sAspectY > (long) h * sAspectX) {
                int nw = h * sAspectX / sAspectY;
                b = Bitmap.createBitmap(b, (w - nw) / 2, 0, nw, h);
            } else {
                int nh = w * sAspectY / sAspectX;
                b = Bitmap.createBitmap(b, 0, (h - nh) / 2, w, nh);
            }
            w = b.getWidth();
            h = b.getHeight();
        }
        // The scale fits both bounds and keeps the aspect. For example, 1500x1500 into 800x600
        // gives k 0.4 and 600x600. A k of 1 or more leaves the bitmap as is, so images are never
        // enlarged.
        float k = Math.min((float) sMaxW / w, (float) sMaxH / h);
        if (k < 1)
            b = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(w * k)), Math.max(1, Math.round(h * k)), true);
        try (OutputStream os = new FileOutputStream(out)) {
            // Always JPEG at quality 80, whatever the source format.
            b.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out.getPath();
        } catch (Exception e) {
            PTTools.loge("PTGetImgTool: " + e);
            return null;
        }
    }

    /**
     * 删除选图留下的缓存图片
     */
    public static void deleteCacheImages() {
        // Deletes the whole cache directory, including originals whose paths were handed to
        // listeners earlier.
        FileTool.delete(new File(PickConfig.getDealImagePath()));
    }

    /**
     * 图片加载框架的磁盘缓存目录
     */
    public static String getImageLoadCachePath() {
        // Directory under the external storage root, created if missing. File drops the trailing
        // slash from the returned path.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ptcache/imgcache/");
        dir.mkdirs();
        return dir.getPath();
    }
}

/*
 * Stores bitmaps as files in the app's private files directory and reads them back, either as a
 * path lookup or as a WebView resource response; paths handed back are empty strings when no file
 * is available.
 */
package zalledex.formen.fitness.wali.tips.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import zalledex.formen.fitness.wali.tips.TipsLogger;

public class BitmapFileHelper {

    /**
     * 将图片保存在文件中
     * @param context 上下文
     * @param bitmap 图片
     * @param fileName 文件名
     * @return 文件路径
     */
    public static String saveBitmapToFile(Context context,Bitmap bitmap,String fileName)
    {
        FileOutputStream outputStream = null;
        File file = null;
        try {
            // openFileOutput writes into getFilesDir, so this File names the same path the stream
            // writes to.
            file = new File(context.getFilesDir(),fileName);
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);

            // Quality 100 is the maximum JPEG quality, whatever extension the file name carries.
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,outputStream);

            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }

        // "" when opening or writing threw.
        String filePath ="";
        if(file!=null){
            filePath = file.getAbsolutePath();
        }
        TipsLogger.log("filePath = "+filePath);
        return filePath;
    }

    /**
     * 获取已存储的文件路径
     */
    public static String getExistingFilePath(Context context,String fileName)
    {
        String filePath = context.getFilesDir()+"/"+fileName;
        File file = new File(filePath);
        // Looks in the same directory saveBitmapToFile writes to; a missing file gives "" rather
        // than a path.
        return file.exists()?filePath:"";
    }

    /**
     * 创建返回响应页
     */
    public static WebResourceResponse createWebImageResponse(String filePath)
    {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // A missing file leaves the stream null, but a response is still returned, always labeled
        // image/png.
        return new WebResourceResponse("image/png","UTF-8",inputStream);
    }

    /**
     * 最后一段路径
     */
    public static String getLastPathSegment(String url)
    {
        // split drops trailing empty strings, so "a/b/c.jpg" gives "c.jpg", "a/b/" gives "b", and
        // "/" gives an empty array and so "".
        String[] segments = url.split("/");
        return segments.length>0?segments[segments.length-1]:"";
    }

    public static void deleteJpgFile(String filePath){
        // Empty paths and files with any other extension are left alone.
        if(!TextUtils.isEmpty(filePath)&&filePath.endsWith(".jpg")){
            File file = new File(filePath);
            if(file.exists()){
                file.delete();
                TipsLogger.log("delete "+filePath);
            }
        }
    }
}

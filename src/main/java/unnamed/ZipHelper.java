/*
 * Writes a single file or a whole directory tree into one zip archive, reporting progress to a
 * ShareProgressListener and stopping early when cancel is called. zipFile opens the output streams
 * and checks the source. For a directory, it hands each child to the recursive zipEntry, which
 * streams files into entries named by their path below the source directory. getTotalSize and
 * getFileSize supply the byte counts that scale progress. The volatile cancelled flag is the
 * shared state: zipFile clears it at the start, and cancel sets it for the copy loops to check.
 */
package unnamed;

import android.annotation.SuppressLint;

import com.iflytek.recinbox.view.history.share.ShareType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件压缩
 */
public class ZipHelper
{
    private volatile boolean cancelled = false;
    
    public void cancel()
    {
        cancelled = true;
    }
    
    /**
     * 文件压缩方式 一是压缩 一个文件 二是 压缩一个文件夹下的所有数据
     * 
     * @param sourceFilePath
     *            :待压缩的文件路径
     * @param zipFilePath
     *            :压缩后存放路径
     * @param shareType
     *            压缩文件类型
     */
    @SuppressLint("NewApi")
    public boolean zipFile(String sourceFilePath, String zipFilePath, ShareType shareType,
            ShareProgressListener listener)
    {
        // Cleared on every call so that a cancel from an earlier run does not end this one at
        // once.
        cancelled = false;
        
        boolean success = false;
        OutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        ZipOutputStream zipOutputStream = null;
        try
        {
            File zipDir = new File(zipFilePath);
            if (!zipDir.getParentFile().exists())
            {
                zipDir.getParentFile().mkdirs();
            }
            // The archive file is created here, before the source is checked, so the early false
            // returns below rely on the finally block to delete it.
            outputStream = new FileOutputStream(zipFilePath);
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            zipOutputStream = new ZipOutputStream(bufferedOutputStream);
            
            // 将需要压缩的目录封装成文件
            File sourceFile = new File(sourceFilePath);
            // 如果压缩的源文件不存在
            if (!sourceFile.exists())
            {
                try
                {
                    outputStream.close();
                    bufferedOutputStream.close();
                    zipOutputStream.closeEntry();
                    zipOutputStream.close();
                }
                catch (IOException e)
                {
                    Logger2.debug("", "", e);
                }
                
                return false;
            }
            
            // A single file becomes one entry named by the file name alone; getTotalSize returns 0
            // for a plain file, so zipEntry sends no per-chunk progress for it.
            if (sourceFile.isFile())
            {// 如果是文件的话，则直接压缩该文件
                int size = getTotalSize(sourceFile);
                success = zipEntry(sourceFile, "", zipOutputStream, 0, size, listener);
                if (!success)
                {
                    try
                    {
                        outputStream.close();
                        bufferedOutputStream.close();
                        zipOutputStream.closeEntry();
                        zipOutputStream.close();
                    }
                    catch (IOException e)
                    {
                        Logger2.debug("", "", e);
                    }
                    return false;
                }
            }
            else
            {// 如果是文件夹 则将该文件夹下所有的子文件和文件夹一次读取压缩
                // Top-level children get an empty base, so the source directory's own name is not
                // part of any entry path.
                File[] listFiles = sourceFile.listFiles();
                int percent = 0;
                
                int totalSize = getTotalSize(sourceFile);
                
                for (int i = 0; i < listFiles.length; i++)
                {
                    success = zipEntry(listFiles[i], "", zipOutputStream, percent, totalSize, listener);
                    int tempPercent = getFileSize(listFiles[i]);
                    if (totalSize > 0)
                    {
                        // The child's share of the total, in whole percent, is scaled by 0.1 and
                        // added; for example, a 5120-byte child of 10240 bytes is 50 percent and
                        // adds 5.
                        percent += (int)(tempPercent * 100L / totalSize) * 0.1;
                    }
                    if (!success)
                    {
                        try
                        {
                            outputStream.close();
                            bufferedOutputStream.close();
                            zipOutputStream.closeEntry();
                            zipOutputStream.close();
                        }
                        catch (IOException e)
                        {
                            Logger2.debug("", "", e);
                        }
                        return false;
                    }
                    // Cancelling stops after the current child without counting as failure: the
                    // archive is closed with the entries written so far, and true is returned.
                    if (this.cancelled == true)
                    {
                        // 取消
                        break;
                    }
                }
            }
            
            zipOutputStream.closeEntry();
            zipOutputStream.close();
            return true;
        }
        catch (Exception e)
        {
            // Any exception, including a runtime one, closes whatever streams were opened and
            // yields false.
            try
            {
                if (outputStream != null)
                {
                    outputStream.close();
                }
                if (bufferedOutputStream != null)
                {
                    bufferedOutputStream.close();
                }
                if (zipOutputStream != null)
                {
                    zipOutputStream.closeEntry();
                    zipOutputStream.close();
                }
            }
            catch (IOException e1)
            {
                Logger2.debug("", "", e);
            }
            return false;
        }
        finally
        {
            try
            {
                if (outputStream != null)
                {
                    outputStream.close();
                }
                if (bufferedOutputStream != null)
                {
                    bufferedOutputStream.close();
                }
            }
            catch (IOException e)
            {
                Logger2.debug("", "", e);
            }
            // Any exit that leaves success false, including the early returns, deletes the archive
            // file.
            if (!success)
            {
                File file = new File(zipFilePath);
                if (file.exists())
                {
                    file.delete();
                }
            }
            if (listener != null)
            {
                // The listener receives 100 on every exit, whether zipping succeeded, failed or
                // was cancelled.
                listener.onProgress(100);
            }
        }
    }
    
    /**
     * 具体 压缩 过程
     * 
     * @param sourceFile
     *            待压缩文件（夹）
     * @param base
     *            压缩路径
     * @param zos
     *            压缩流
     */
    private boolean zipEntry(File sourceFile, String base, ZipOutputStream zos, int prePercent, long totalSize,
            ShareProgressListener listener)
    {
        InputStream is = null;
        byte[] bufs = new byte[1024 * 1];
        int read = 0;
        // In the directory branch i is the child index; in the file branch it counts chunks,
        // starting at 0.
        int i = 0;
        try
        {
            if (sourceFile.isDirectory())
            {
                File[] listFiles = sourceFile.listFiles();
                int percent = 0;
                int tempPercent = 0;
                for (i = 0; i < listFiles.length; i++)
                {
                    // Each level appends its directory name and a slash, so entry paths mirror the
                    // tree below the source directory, such as sub/a.txt.
                    boolean success = zipEntry(listFiles[i], base + sourceFile.getName() + "/", zos, percent, totalSize,
                            listener);
                    tempPercent = getTotalSize(listFiles[i]);
                    // percent is recomputed from the child just zipped and is handed to the next
                    // sibling as its starting offset.
                    percent = totalSize > 0 ? (int)(tempPercent * 100L / totalSize) : 0;
                    
                    if (!success)
                    {
                        return false;
                    }
                    // A cancel returns true, which the caller treats like success rather than
                    // failure.
                    if (this.cancelled == true)
                    {
                        // 取消
                        return true;
                    }
                }
            }
            else
            {// 当前的是文件
             // 初始化的压缩包入口
                is = new FileInputStream(sourceFile);
                zos.putNextEntry(new ZipEntry(base + sourceFile.getName()));
                
                while ((read = is.read(bufs)) != -1)
                {
                    zos.write(bufs, 0, read);
                    if (totalSize > 0)
                    {
                        
                        // Progress is 90 plus prePercent plus a tenth of the share covered by the
                        // chunks counted so far; for example, 1024-byte reads of a 10240-byte
                        // total with i at 5 give 5*102400/10240 = 50, times 0.1 is 5, so 95 when
                        // prePercent is 0.
                        int percent = (int)(i * (read * 100L) / totalSize * 0.1) + prePercent + 90;
                        if (listener != null)
                        {
                            listener.onProgress(percent);
                        }
                        i++;
                        Logger2.debug("ZipUtils========>", "percent : " + (read * 100L * i / totalSize * 0.1)
                                + " prePercent : " + prePercent + "i" + i);
                    }
                    
                    // Cancel breaks out mid-file, and the entry below is still closed with the
                    // bytes written so far.
                    if (this.cancelled == true)
                    {
                        // 取消
                        
                        break;
                    }
                }
                zos.closeEntry();
            }
        }
        catch (IOException e)
        {
            // An I/O error in any file makes this call return false, and zipFile then returns
            // false and deletes the archive.
            Logger2.debug("", "", e);
            return false;
        }
        finally
        {
            try
            {
                if (is != null)
                {
                    is.close();
                }
            }
            catch (IOException e)
            {
                Logger2.debug("", "", e);
            }
        }
        
        return true;
    }
    
    /**
     * Sums the sizes of the plain files below a directory, recursing into subdirectories; a path
     * that is not a directory gives 0.
     */
    private static int getTotalSize(File sourceFile)
    {
        if (!sourceFile.isDirectory())
        {
            return 0;
        }
        
        File[] listFiles = sourceFile.listFiles();
        
        int size = 0;
        for (int i = 0; i < listFiles.length; i++)
        {
            if (listFiles[i].isDirectory())
            {
                size += getTotalSize(listFiles[i]);
            }
            else
            {
                size += getFileSize(listFiles[i]);
            }
        }
        return size;
    }
    
    /**
     * 获取文件大小
     * 
     * @param targetFile
     *            文件
     * @return 文件大小
     */
    private static int getFileSize(File targetFile)
    {
        long actualSize = 0L;
        if (targetFile.exists())
        {
            try
            {
                FileInputStream inputStream = new FileInputStream(targetFile);
                try
                {
                    // available() on a freshly opened file stream gives the bytes left to read,
                    // which serves as the file size; a missing file or a read error leaves 0.
                    actualSize = inputStream.available();
                }
                finally
                {
                    inputStream.close();
                }
                targetFile.createNewFile();
                
            }
            catch (IOException e)
            {
                Logger2.logError("", "get file size error", e);
            }
            
        }
        return (int)actualSize;
    }
}

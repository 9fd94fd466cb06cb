/*
 * Keeps recent sound as a bounded queue of fixed 400-sample blocks and encodes it to an MP3 file
 * on demand. The constructor fills a pool of 1200 blocks. add copies each frame into a pooled
 * block, or reuses the oldest queued block once all are queued, so only the newest 1200 × 400 =
 * 480000 samples survive. save2mp3 drains the queue through LameUtil block by block and returns
 * each block to the pool. It ends with flushMp3, which writes the encoder tail and closes the
 * encoder and the file.
 */
package cn.valnovia.mamhao.smartdevice.utils.babyvoice;

import android.util.Log;

import com.czt.mp3recorder.util.LameUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class AudioCacheDatas {

    class BufferItem {
        public final int MAX_SIZE = 400;
        public int size;
        short[] data = new short[MAX_SIZE];
    }

    List<BufferItem> mLstData = null;
    List<BufferItem> mPools = null;

    public AudioCacheDatas()
    {
        mLstData = new LinkedList<BufferItem>();
        mPools = new LinkedList<BufferItem>();
        for (int i=0; i<1200; ++i)
        {
            BufferItem bi = new BufferItem();
            bi.size = bi.MAX_SIZE;
            mPools.add(bi);
        }
    }

    public void add(short[] data)
    {
        BufferItem bi = null;

        // An empty pool means all blocks are queued, so the oldest queued block is taken and its
        // samples are dropped.
        if (mPools.isEmpty()){
            bi = null;
        } else {
            bi = mPools.remove(0);
        }
        if (bi == null) {
            bi = mLstData.remove(0);
        }

        if (bi.MAX_SIZE < data.length) Log.wtf("AudioCacheDatas", "error!!!!!");
        // A frame longer than 400 samples is logged above and cut to its first 400.
        bi.size = (data.length >= bi.MAX_SIZE) ? bi.MAX_SIZE : data.length;
        System.arraycopy(data, 0, bi.data, 0, bi.size);

        // 添加到尾部
        mLstData.add(bi);
    }

    /***
     * 录音结束。将MP3结尾写入MP3文件
     */
    void flushMp3(byte[] buffer, FileOutputStream fo){
        try {
            /***
             * 结束转码
             */
            final int flushResult = LameUtil.flush(buffer);
            fo.write(buffer, 0, flushResult);

        } catch (Exception e) {
        } finally {
            try {
                LameUtil.close();
                if (null != fo) {
                    fo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public void save2mp3(String strMp3File)
    {
        // An empty queue writes no file. A save drains the queue, so a second save with no add in
        // between returns here.
        if (mLstData.isEmpty())
            return;

        byte[] buffer = new byte[7700];

        FileOutputStream fo = null;
        try {
            fo = new FileOutputStream(strMp3File);
            LameUtil.init(8000, 1, 0, 32, 5);
            while (!mLstData.isEmpty()) {
                BufferItem bi = mLstData.remove(0);

                int readSize = bi.size;
                final int encodedSize = LameUtil.encode(bi.data, bi.data, readSize, buffer);
                if (encodedSize > 0) {
                    fo.write(buffer, 0, encodedSize);
                }
                mPools.add(bi);
            }

        } catch (Exception e) {
            Log.e("AudioCacheDatas", e.getMessage());
        }

        // 写入MP3结尾并关闭文件
        flushMp3(buffer, fo);
    }
}

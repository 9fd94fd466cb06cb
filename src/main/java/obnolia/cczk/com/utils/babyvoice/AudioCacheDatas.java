/*
 * Keeps a bounded queue of recent 16-bit PCM chunks and later encodes them into one MP3 file. Each
 * chunk is copied into a preallocated 400-sample item. add moves an item from the free pool to the
 * data queue. save2mp3 drains the queue through LameUtil in order and returns each item to the
 * pool, then flushMp3 writes the encoder's final bytes and closes the encoder and the file.
 */
package obnolia.cczk.com.utils.babyvoice;

import android.util.Log;

import com.czt.mp3recorder.util.LameUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class AudioCacheDatas {

    List<BufferItem>    mLstData=null;
    List<BufferItem>    mPools=null;

    public AudioCacheDatas()
    {
        mLstData=new LinkedList<>();
        mPools=new LinkedList<>();

        for(int i=0;i<1200;i++)
        {
            BufferItem item=new BufferItem();
            item.size=item.MAX_SIZE;
            mPools.add(item);
        }
    }

    public void add(short[] data)
    {
        BufferItem item=mPools.isEmpty()?null:mPools.remove(0);
        // When the pool is empty, the oldest queued chunk is recycled and its audio is dropped, so
        // the queue keeps only the newest 1200 chunks.
        if(item==null)item= mLstData.remove(0);

        int size=item.MAX_SIZE;
        if(item.MAX_SIZE<data.length) Log.wtf("AudioCacheDatas","error!!!!!");

        // Longer input is truncated to the item size; for example, a 500-sample chunk stores only
        // its first 400 samples.
        size=data.length>=item.MAX_SIZE?item.MAX_SIZE:data.length;

        item.size=size;

        System.arraycopy(data, 0, item.data, 0, item.size);

        mLstData.add(item);
    }

    class BufferItem{
        public final int    MAX_SIZE=400;
        public int          size;
        short[]             data=new short[MAX_SIZE];

    }

    /**
     * The flush result is written first, and the finally block then closes the encoder and the
     * stream whether or not the flush succeeded.
     */
    void flushMp3(byte[] buffer,FileOutputStream fos){
        try {
            //将MP3结尾信息写入buffer中
            final int flushResult = LameUtil.flush(buffer);
            fos.write(buffer, 0, flushResult);
        } catch (Exception e) {
            Log.e("AudioCacheDatas", "flush mp3 error", e);
        } finally {
            try {
                LameUtil.close();
                if(fos != null){
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void save2mp3(String srcFile) {

            // An empty queue returns before the stream is opened, so no file is written at all.
            if(mLstData.isEmpty())return;

            FileOutputStream fos=null;
            byte[] mp3Buffer=new byte[7700];

            try {
                fos=new FileOutputStream(srcFile);
                LameUtil.init(8000,1,0,32,5);

                while (!mLstData.isEmpty()){
                    BufferItem item= mLstData.remove(0);

                    // The same buffer is passed as both the left and the right channel input.
                    final int bytesEncoded = LameUtil.encode(item.data, item.data, item.size, mp3Buffer);
                    if (bytesEncoded > 0) {
                        fos.write(mp3Buffer, 0, bytesEncoded);
                    }
                    // Returning the item to the pool lets add reuse it without allocating.
                    mPools.add(item);

                }

            } catch (Exception e) {
                Log.e("AudioCacheDatas",e.getMessage());
            }

        // This runs even after a failure above so that the encoder and stream get closed. If the
        // stream never opened, the write inside flushMp3 fails and is only logged.
        flushMp3(mp3Buffer,fos);
    }
}

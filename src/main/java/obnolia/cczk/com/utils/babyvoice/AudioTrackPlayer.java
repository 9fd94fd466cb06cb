/*
 * Plays incoming 16-bit PCM chunks through an 8000 Hz mono AudioTrack after upsampling them, and
 * also keeps a copy in a raw PCM file and in an MP3 cache. The first WriteData call only starts
 * playback. start builds the track, the AudioReSample and the AudioCacheDatas, then runs a
 * PlayerProcess on a new thread. WriteData queues chunks into that thread's list, and its loop
 * resamples them, appends them to a local buffer and writes that buffer to the track. saveMp3
 * encodes the cached chunks, so start must have run first for the cache to exist.
 */
package obnolia.cczk.com.utils.babyvoice;

import obnolia.cczk.com.base.BaseApp;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.czt.mp3recorder.DataEncodeThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class AudioTrackPlayer {
    AudioReSample mResample =null;
    AudioTrack    mTracker=null;
    PlayerProcess mPlayThread =null;
    AudioCacheDatas mMp3Caches=null;

    public AudioTrackPlayer()
    {

    }

    public AudioTrackPlayer(int sampleRateInHz, int channels, int circle_num)
    {

    }

    AudioTrack  create(){
        int iSampleRate=8000;
        AudioTrack.getMinBufferSize(iSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The track has a 2400-byte buffer in stream mode; write may accept fewer samples than
        // offered, and run handles that case.
        AudioTrack track=new AudioTrack(AudioManager.STREAM_MUSIC,iSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, 2400, AudioTrack.MODE_STREAM);

        AudioManager audioManager = (AudioManager)BaseApp.INSTANCE.getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMicrophoneMute(false);
        track.setStereoVolume(1.0f, 1.0f);

        // The factor is 8000 / 2000 = 4, so each 100-sample input chunk becomes 400 samples.
        // PlayerProcess copies these references when it is built, so create must finish first.
        mResample =new AudioReSample(8000,2000);
        mPCMBuffer=new short[1024*1024];

        mMp3Caches=new AudioCacheDatas();
        return track;
    }

    short[] mPCMBuffer;

    /**
     * The chunk that triggers start is dropped. size is only checked for zero, and the whole array
     * is queued without a copy.
     */
    public void WriteData(short[] data, int size) {
        if (mTracker  == null) {
             start();
             return;
        }

        if (data == null || size == 0)
        {
            return;
        }

        try {
            if(mPlayThread ==null)
                return;

            mPlayThread.pushData(data);
        } catch (Exception e) {
            Log.d("LZW","error write audio to play:"+e.getMessage());
        }
    }

    public void ShutDown(){
        stop();
    }

    public void start(){
        // Stopping first signals any previous thread to end before a new track, resampler and
        // cache replace the old ones.
        stop();
        mTracker =create();

        mPlayThread =new PlayerProcess(mTracker);

        Thread th = new Thread(mPlayThread);
        th.start();
    }

    /**
     * This only sets the thread's flag, so the thread releases its own track later in close, while
     * the track is stopped here right away.
     */
    public void stop(){
        if(mPlayThread !=null){
            mPlayThread.stop();
            mPlayThread =null;
        }

        if(mTracker !=null){
            mTracker.stop();
            mTracker =null;
        }
    }

    List<byte[]> mByteList=new ArrayList<>();
    FileOutputStream mp3FileOutputStream;
    DataEncodeThread mEncodeThread;

    private byte[] mMp3Buffer;

    /**
     * The old file is deleted first because save2mp3 writes nothing when the cache is empty.
     */
    public String saveMp3()
    {
        File f = new File(Mp3AudioUtil.getMp3Path());
        if(f.exists())
        {
            f.delete();
        }

        mMp3Caches.save2mp3(Mp3AudioUtil.getMp3Path());

        return Mp3AudioUtil.getMp3Path();
    }

    private class PlayerProcess implements Runnable{
        boolean            mbRun=true;
        AudioTrack         mPlayer=null;
        File               mFile=null;
        /**
         * Chunks from pushData go here, and additions and removals lock on the list itself.
         */
        List<short[]>      mIncomingData=new ArrayList<>();
        FileInputStream    mInFile= null;
        FileOutputStream   mOutFile = null;

        ByteBuffer WRITE_BYTEBUF=ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);

        AudioReSample      mResample=null;
        AudioCacheDatas    mMp3Caches=null;

        public PlayerProcess(AudioTrack newPlayer){
            mPlayer=newPlayer;
            mResample=AudioTrackPlayer.this.mResample;
            mMp3Caches=AudioTrackPlayer.this.mMp3Caches;
        }

        public void stop(){
            mbRun=false;
        }

        public void pushData(short[] data){
            if(data==null|| data.length==0)
                return;

            synchronized (mIncomingData){
                mIncomingData.add(data);
            }

        }


        void sleep(int time){
            try {
                Thread.sleep(time);
            }catch (Exception e){

            }
        }

        /**
         * Runs after run's loop ends, resetting the resampler history, releasing the track and
         * closing both streams, then deleting the file at the MP3 path.
         */
        void close(){
            try {

                if(mResample!=null)
                {
                    mResample.reset();
                }

                if (mPlayer != null) {
                    if(mPlayer.getState()== AudioTrack.STATE_INITIALIZED) {
                        mPlayer.stop();
                    }
                    mPlayer.release();
                    mPlayer = null;
                }

                if(mOutFile!=null)
                {
                    mOutFile.close();
                    mOutFile=null;
                }

                if(mInFile!=null)
                {
                    mInFile.close();
                    mInFile=null;
                }

                File f=new File(Mp3AudioUtil.getMp3Path());
                if(f.exists()) f.delete();
                Log.d("LZW","SAVE MP3 FILE:"+f.getAbsolutePath());
            }catch (Exception e)
            {
                Log.d("LZW","PlayerProcess:=>close: "+e.getMessage());
            }

            mFile=null;
        }

        //读取pcm文件数据
        int read(byte[] data){
            try {
                if(mInFile==null)
                {
                    mInFile=new FileInputStream(mFile);
                }

                if(mInFile==null)
                    return 0;

                return mInFile.read(data);
            }catch (Exception e)
            {
                Log.d("LZW","Error->audio player:"+e.getMessage());
            }

            return 0;
        }

        int write(short[] data,int start,int stop){
            short[] incoming=null;

            // Chunks are consumed only while at least two are queued, so one always stays back.
            // The buffer must also still have room for a full resampled chunk of 400 samples.
            while(mIncomingData.size()!=1&&!mIncomingData.isEmpty()&&(stop-start)>= mResample.minPerFrameSize()) {
                synchronized (mIncomingData) {
                    incoming = mIncomingData.get(0);
                }

                if(incoming==null|| incoming.length==0){
                    Log.d("LZW-","shit error,data is null=>"+ mIncomingData.size());
                    continue;
                }

                if(mResample!=null){

                    // tmp is the resampler's shared 400-entry array; it is copied out here before
                    // the next chunk overwrites it.
                    short[] tmp=mResample.resameple(incoming,incoming.length);

                    for(int i=0;i<tmp.length;i++)
                    {
                        data[start]=tmp[i];
                        start++;
                    }

                    // The same samples go into the MP3 cache, which copies them, and into the raw
                    // PCM file.
                    mMp3Caches.add(tmp);

                    save(tmp,0,tmp.length);

                    synchronized (mIncomingData) {
                        mIncomingData.remove(0);
                    }
                }
            }

            // Returns the new end of valid data; for example, start 150 plus two chunks gives 950.
            return start;
        }

        int count=0;

        int dataCount=0;

        //将pcm数据存储到pcm文件中
        void save(short[] data,int start, int stop){
            try {
                Log.e("MLOG-AUDIO","<><><><"+count++);
                dataCount++;

                if(mOutFile ==null) mOutFile =new FileOutputStream(mFile);
                if(mOutFile ==null) return;

                int len=stop-start;
                if(len==0)
                    return;

                if(len*2>1024)
                    Log.d("LZW-A","error=>"+len);

                ((Buffer) WRITE_BYTEBUF).clear();

                while(start<stop){
                    WRITE_BYTEBUF.putShort(data[start]);
                    start++;
                }
                mOutFile.write(WRITE_BYTEBUF.array(),0,len*2);
            }catch (Exception e){
                Log.d("LZW","write data error:"+e.getMessage());
            }

        }

        @Override
        public void run() {
            Mp3AudioUtil.getInstance().createFile();

            String mLogPath= Mp3AudioUtil.getInstance().pcmRawFilePath();
            mFile=new File(mLogPath);

            // Playback starts before any data arrives, and the loop below waits for six queued
            // chunks as a prebuffer, or for stop.
            mPlayer.play();

            short[] writeData=new short[60000];
            int writeSize=0; //有效数据

            while(mIncomingData.size()<6){
                if(!mbRun){
                    break;
                }

                sleep(50);
            }

            while(mbRun){
                if(Thread.currentThread().isInterrupted()){
                    break;
                }

                try{
                    int playState=mPlayer.getPlayState();
                    if(playState==AudioTrack.PLAYSTATE_PAUSED){
                        mPlayer.play();
                    }

                    sleep(50);

                    // writeSize counts the unplayed samples already at the front of writeData, and
                    // new samples are appended after them.
                    int curSize=write(writeData,writeSize,writeData.length);

                    if(mIncomingData.isEmpty() && curSize==0){
                        System.gc();
                    }

                    if(curSize==0)
                         continue;

                    // For a short[] write the result counts samples, which matches the units of
                    // curSize.
                    int writeBytes=mPlayer.write(writeData,0,curSize);

                    if(writeBytes<=0){
                        Log.d("LZW","write audio is :"+writeBytes);
                        // On an error code the whole buffer is kept for the next try.
                        writeSize=curSize;
                        continue;
                    }

                    if(curSize==writeBytes){
                        writeSize=0;
                    }
                    else{
                        // On a partial write the unplayed tail moves to the front; for example,
                        // curSize 800 and writeBytes 500 leave 300 samples at positions 0..299.
                        int a=0,b=writeBytes;
                        while(b<curSize){
                            writeData[a]=writeData[b];
                            a++;
                            b++;
                        }
                        writeSize=a;
                    }
                }catch (Exception e){
                    Log.d("LZW-","shit audio player:=>"+e.getMessage());
                    // After any exception the queue and the pending samples are discarded, so
                    // playback resumes from fresh data.
                    mIncomingData.clear();
                    writeSize=0;
                }
            }

            // This is reached after stop clears mbRun or after the thread is interrupted.
            close();
        }
    }
}

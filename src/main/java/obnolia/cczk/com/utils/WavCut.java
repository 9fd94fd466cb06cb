/*
 * Cuts audio files in several ways. cut trims a WAV file by copying a byte range chosen in
 * proportion to playback time and patching the two size fields of the 44-byte header, while clip
 * copies encoded samples between two timestamps using MediaExtractor. MP3 files follow a
 * three-step path: fenLiData writes copies without a leading ID3 tag and a trailing TAG block,
 * initMP3Frame walks a file frame by frame to list frame lengths, and CutingMp3 sums those lengths
 * to find byte offsets, writes the slice and deletes the source. initMP3Frame reads offset 0 as a
 * frame header, so it expects a file that starts with a frame, such as the output of fenLiData.
 */
package obnolia.cczk.com.utils;

import obnolia.cczk.com.base.BaseApp;
import obnolia.cczk.com.utils.babyvoice.Mp3AudioUtil;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class WavCut {
    /**
     * Capacity of the buffer that clip allocates for each sample it reads.
     */
    private static final int SAMPLE_SIZE = 1 * 1024 * 1024;

    /**
     * 截取wav音频文件
     *
     * @param sourcePath 原文件的路径全称
     * @param targetPath 目标文件的路径全称
     * @param start      开始时间(毫秒)
     * @param end        结束时间(毫秒)
     * @return 是否截取成功
     */
    public static boolean cut(String sourcePath, String targetPath, long start, long end) {
        try {
            // Both paths must end in .wav, compared case-insensitively.
            if (!(sourcePath.toLowerCase().endsWith(".wav") && targetPath.toLowerCase().endsWith(".wav"))) {
                return false;
            }

            File wavFile = new File(sourcePath);
            if (!wavFile.exists()) {
                return false;
            }

            // Duration in ms from MediaPlayer; it is 0 when the file cannot be opened, which the
            // start >= len check then rejects.
            long len = getTimeLen(wavFile);
            // Checks run in order: start not negative, end positive, start before the duration,
            // end within it, start before end; any failure returns false without touching the
            // target.
            if (start < 0) {
                return false;
            }
            if (end <= 0) {
                return false;
            }
            if (start >= len) {
                return false;
            }
            if (end > len) {
                return false;
            }
            if (start >= end) {
                return false;
            }

            FileInputStream fis = new FileInputStream(wavFile);
            // Assumes a 44-byte header followed directly by sample data, and contentLen / len
            // gives whole bytes per millisecond. E.g. a 441,044-byte file lasting 5000 ms has
            // 441,000 data bytes, which truncates to 88 bytes/ms; start 1000 and end 3000 then
            // give a skip of 88,000 and 176,000 bytes to copy.
            long contentLen = wavFile.length() - 44;
            long skip = contentLen / len * start;
            contentLen = contentLen / len * (end - start);
            // Going through a String makes parseInt throw NumberFormatException for values above
            // Integer.MAX_VALUE; that is not an IOException, so it propagates out of this method.
            int conten = Integer.parseInt(String.valueOf(contentLen));
            int skipint = Integer.parseInt(String.valueOf(skip));

            ByteBuffer byteBuffer = ByteBuffer.allocate(4);
            // The first size field is data bytes + 36, where 36 is the 44-byte header minus its
            // first 8 bytes; in the example it is 176,036.
            byteBuffer.putInt(conten + 36);
            byte[] fileLen = byteBuffer.array();

            ByteBuffer byteBuffer1 = ByteBuffer.allocate(4);
            byteBuffer1.putInt(conten);
            byte[] contentlen = byteBuffer1.array();


            // ByteBuffer writes big-endian by default, and reversing gives the little-endian byte
            // order that the header stores.
            byte[] fileLenReverse = reverse(fileLen);
            byte[] contentlenReverse = reverse(contentlen);


            byte[] header = new byte[44];
            // The source header is reused as it is, apart from the two size fields patched below.
            fis.read(header, 0, header.length);

            //长度4-7；长度40-43
            for (int i = 0; i < 4; i++) {
                header[4 + i] = fileLenReverse[i];
                header[40 + i] = contentlenReverse[i];
            }

            // The whole output, header then data, is built in memory before the target is written.
            byte[] data = new byte[conten + header.length];

            for (int i = 0; i < header.length; i++) {
                data[i] = header[i];
            }

            // Reading into a throwaway array of skip bytes moves the stream to the first byte to
            // keep.
            byte[] skipbyte = new byte[skipint];
            fis.read(skipbyte, 0, skipbyte.length);

            fis.read(data, header.length, data.length - header.length);
            fis.close();

            File desFile = new File(targetPath);
            // An existing target is deleted first and then replaced.
            if (desFile.exists()) {
                desFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(desFile);
            fos.write(data);
            fos.flush();
            fos.close();
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    //获取文件播放时长

    public static Long getTimeLen(File file) {
        // MediaPlayer.create returns null when it cannot prepare the file, and that case is mapped
        // to 0.
        MediaPlayer mp = MediaPlayer.create(BaseApp.getInstance(), Uri.parse(file.getAbsolutePath()));
        if (mp == null) {
            return 0L;
        }
        int duration = mp.getDuration();
        mp.release();
        // Durations under one second are raised to 1000 ms; together with the rejected 0 case,
        // this means cut never divides by zero.
        if (duration < 1000) {
            return 1000l;
        }
        return Long.valueOf(duration);
    }

    /**
     * These helpers convert int and short values to and from little-endian bytes, the byte order
     * of WAV header fields.
     */
    private static byte[] intToByteArray(int i) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(i);
        return buffer.array();
    }

    private static byte[] shortToByteArray(short s) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(s);
        return buffer.array();
    }

    private static short byteArrayToShort(byte[] b) {
        ByteBuffer buffer = ByteBuffer.wrap(b);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer.getShort();
    }

    private static int byteArrayToInt(byte[] b) {
        ByteBuffer buffer = ByteBuffer.wrap(b);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer.getInt();
    }

    /**
     * Reverses the array in place and returns that same array, not a copy.
     */
    public static byte[] reverse(byte[] bs) {
        int l = bs.length;
        for (int i = 0; i < l / 2; i++) {
            byte temp = bs[i];
            bs[i] = bs[l - 1 - i];
            bs[l - 1 - i] = temp;
        }
        return bs;
    }

    /**
     * 截取MP3音频文件--推荐使用("android 4.1 之后版本使用")
     *
     * @param sourcePath 原文件的路径全称
     * @param targetPath 目标文件的路径全称
     * @param start      开始时间(微秒)
     * @param end        结束时间(微秒)
     * @return 文件没有音轨或读写失败时为 false，否则为 true
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean clip(String sourcePath, String targetPath, Long start, Long end) {
        MediaExtractor extractor = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(sourcePath);

            // Index of the first track whose MIME type starts with audio, or -1 if there is none.
            int audioTrack = getAudioTrack(extractor);
            if (audioTrack < 0) {//验证文件是否有效
                return false;
            }
            extractor.selectTrack(audioTrack);
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(targetPath));
            long duration = start;//时间锚点
            // Starts at the sync sample at or before start, so the output can begin slightly
            // earlier than requested.
            extractor.seekTo(duration, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            while (true) {
                ByteBuffer buffer = ByteBuffer.allocate(SAMPLE_SIZE);
                int sampleSize = extractor.readSampleData(buffer, 0);// 读到一帧音频
                // 获取当前时间戳
                long timeStamp = extractor.getSampleTime();//时间锚点
                Log.e("MLOG", timeStamp + ">>timeStamp>>>");
                // Samples are kept while the timestamp is below end + 1,000,000 µs, so up to one
                // second past end is included; e.g. end 5,000,000 keeps samples stamped below
                // 6,000,000. At end of stream readSampleData returns -1, which also stops the
                // loop.
                if (((timeStamp <= end) || (timeStamp > end && timeStamp - end < 1000000)) && sampleSize > 0) {
                    byte[] bytes = new byte[sampleSize];
                    buffer.get(bytes, 0, sampleSize);
                    // Only raw sample bytes are written, with no container header around them.
                    bufferedOutputStream.write(bytes);
                } else {
                    break;
                }
                extractor.advance();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (extractor != null) {
                extractor.release();
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }


    @TargetApi(16)
    private static int getAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mimeType = format.getString(MediaFormat.KEY_MIME);
            if (mimeType.startsWith("audio")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Writes two files next to the source and returns the path of the second: path+01 holds the
     * data after any leading ID3 tag, and path+001 holds path+01 minus a trailing 128-byte TAG
     * block. Both files are left on disk.
     */
    public static String fenLiData(String pathz) throws IOException {
        File flie = new File(pathz);//源文件
        File fileBytes01 = new File(pathz + "01");//存储结果文件1
        File fileByte001 = new File(pathz + "001");//存储结果文件2

        RandomAccessFile randomAccessFile = new RandomAccessFile(flie, "rw");
        FileOutputStream fileOutputStream = null;
        try {
        fileOutputStream = new FileOutputStream(fileBytes01);
        //如果有标签
        byte[] signature = new byte[3];
        randomAccessFile.read(signature);
        String sig = new String(signature);
        // The source is checked for the three bytes ID3 at its start.
        if ((sig.equals("ID3"))) {
            //定位到标签大小的位置
            randomAccessFile.seek(6);
            byte[] bytes = new byte[4];

            randomAccessFile.read(bytes);
            // The size at offsets 6-9 uses 7 bits per byte, and 10 is added for the tag header
            // itself; e.g. bytes 00 00 02 01 give (2 << 7) + 1 + 10 = 267, the offset where the
            // audio starts.
            int tagSize = ((bytes[0] & 0x7f) << 21)
                    + ((bytes[1] & 0x7f) << 14) + ((bytes[2] & 0x7f) << 7)
                    + (bytes[3] & 0x7f) + 10;
            randomAccessFile.seek(tagSize);
            //截取文件数据 存储到fcx01
            int temp;
            byte[] data = new byte[1024 * 4];
            while ((temp = randomAccessFile.read(data)) != -1) {
                fileOutputStream.write((data), 0, temp);
            }
            fileOutputStream.close();
            randomAccessFile.close();

        } else {
            //无id3标签
            randomAccessFile.seek(0);
            int ch = 0;
            byte[] bb = new byte[1024 * 4];
            while ((ch = randomAccessFile.read(bb)) != -1) {
                fileOutputStream.write(bb, 0, ch);          //写了bb数组 有效写了长度ch
            }
            fileOutputStream.close();
            randomAccessFile.close();
        }
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } finally {
                randomAccessFile.close();
            }
        }
        //根据数据长度判断是否有尾部标签
        RandomAccessFile fcx01 = new RandomAccessFile(fileBytes01, "rw");
        FileOutputStream fcx001 = null;
        try {
        byte[] bv = new byte[3];
        // The last 128 bytes are checked for TAG; if path+01 is shorter than 128 bytes, seek gets
        // a negative offset and throws an IOException out of the method.
        fcx01.seek(fcx01.length() - 128);
        fcx01.read(bv);
        String tagOfend = new String(bv);
        if (!tagOfend.equals("TAG")) {  //如果没有尾部标签
            fcx001 = new FileOutputStream(fileByte001);
            fcx01.seek(0);
            int ch01 = 0;
            byte[] cc = new byte[1024 * 4];
            while ((ch01 = fcx01.read(cc)) != -1) {
                fcx001.write(cc, 0, ch01);          //写了cc数组 有效写了长度ch01
            }
            fcx01.close();
            fcx001.close();
        } else {                      //如果有尾部标签
            fcx001 = new FileOutputStream(fileByte001);
            int ch01 = 0;
            fcx01.seek(0);
            // Copies everything except the final 128 bytes.
            byte[] cc = new byte[(int) (fcx01.length() - 128)];
            fcx01.read(cc);
            fcx001.write(cc);
            fcx01.close();
            fcx001.close();
        }
        } finally {
            try {
                fcx01.close();
            } finally {
                if (fcx001 != null) {
                    fcx001.close();
                }
            }
        }
        //返回去掉标签后的mp3文件路径
        return fileByte001.getAbsolutePath();
    }

    //初始化完整帧数组
    public static List<Integer> initMP3Frame(String path) {
        int IsPadding = 0;
        int FrameLength = 0;

        File file = new File(path);
        // One entry per frame in file order; null is returned instead if the file cannot be opened
        // or a header gives a zero table entry.
        List<Integer> frameList = new ArrayList<>();

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        int count = 0;          //标记帧起始指针递增
        // Starts at offset 0 and jumps by each computed frame length until the pointer reaches the
        // file length.
        for (int seekpointer = count; seekpointer < file.length(); ) {
            int nH1L = 0;
            //定位到指定帧的对应指针位置
            byte[] frameHead1 = new byte[4];
            // Seek and read failures are only printed, and the loop then works on whatever bytes
            // the array already holds.
            try {
                raf.seek(seekpointer);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                raf.read(frameHead1);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only the third header byte is used: its high four bits index the bitrate table, bits
            // 3-2 index the sample-rate table and bit 1 is the padding. The & masks undo sign
            // extension of the signed byte and keep each index within its table.
            nH1L = (frameHead1[2] >> 4) & 0x0f;
            nH1L = getBitRate(nH1L) * 1000; //BitRate
            FrameLength = ((frameHead1[2] >> 2) & 0x03);
            FrameLength = getsampleRate(FrameLength);       //Frequency
            IsPadding = (frameHead1[2] >> 1) & 0x01;
            // A zero entry from either table ends the scan with null, discarding the frames
            // already collected.
            if (nH1L == 0 || FrameLength == 0) {
                closeQuietly(raf);
                return null;
            }
            // E.g. bitrate index 9 reads 128, which becomes 128,000, and sample index 0 reads
            // 44,100; with no padding, 144 * 128,000 / 44,100 = 417 after integer division.
            FrameLength = (((144 * nH1L) / FrameLength) + IsPadding);

            frameList.add(FrameLength);
            seekpointer += FrameLength;
        }
        closeQuietly(raf);
        return frameList;
    }

    private static void closeQuietly(RandomAccessFile raf) {
        try {
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据帧长度数组进行帧的计数，从mp3剪切到新文件，并删除源文件
     * 每秒为38.15帧,那么每0.026秒约为一帧
     *
     * @param path 源mp3文件路径
     * @param name 新文件名前缀
     * @throws IOException
     */
    public static String CutingMp3(String path, String name, List<Integer> frameList, double startTime, double endTime) throws IOException {
        File file = new File(path);
        int temp = 0;   //为删除文件做准备
        String cutingPathName = "";
        // Times are in seconds, each frame counts as 0.026 s and the quotient is truncated; e.g.
        // 1.0 s gives frame 38 and 2.0 s gives frame 76.
        int startinframe = (int) (startTime / 0.026);//这里是查找定位
        int endinframe = (int) (endTime / 0.026);//这里是查找定位
        // endinframe may equal the list size because only frames 0 to endinframe - 1 are summed;
        // equal start and end frames give an empty file.
        if ((startinframe > endinframe) || (startinframe < 0) || (endinframe < 0) || (endinframe > frameList.size())) {
            return null;
        }

        //定位指针计算
        //hope中存放起始指针，end中存放的是终点。
        long hope = 0;
        long end = 0;
        // hope is the byte offset of the start frame and end the offset just past the last kept
        // frame, both summed from offset 0, so frameList must describe this same file from its
        // first byte.
        for (int i = 0; i < startinframe; i++) {
            hope += frameList.get(i);
        }
        for (int i = 0; i < endinframe; i++) {
            end += frameList.get(i);
        }
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.seek(hope);
        // Output goes to Mp3AudioUtil.basePath + name + cut.mp3, and a file of that name is
        // overwritten.
        File newfile = new File(Mp3AudioUtil.basePath + name + "cut" + ".mp3");
        cutingPathName = newfile.getAbsolutePath();
        //组织新的mp3文件的读写流

        FileOutputStream fop = new FileOutputStream(newfile);
        //新建字节数组：end-hope
        byte[] bytes = new byte[(int) (end - hope)];
        //读取文件
        raf.read(bytes);
        //文件写文件
        fop.write(bytes);
        raf.close();
        fop.close();
        //删除源文件
        File file1 = new File(path);
        if (file1.exists()) {
            temp = 1;
        }
        if (temp == 1) {
            file1.delete();
        }
        return cutingPathName;
    }

    /**
     * In initMP3Frame, id comes from a 4-bit field, so it is always 0-15 and within the table.
     */
    private static int getBitRate(int id) {
        int[] dwBitRateTable = {0, 32, 40, 48, 56, 64, 80, 96,
                112, 128, 160, 192, 224, 256, 320, 0};
        return dwBitRateTable[id];
    }

    /**
     * In initMP3Frame, id comes from a 2-bit field, so it is always 0-3.
     */
    private static int getsampleRate(int id) {
        int[] dwSampleRateTable = {44100, 48000, 32000, 0};
        return dwSampleRateTable[id];
    }
}

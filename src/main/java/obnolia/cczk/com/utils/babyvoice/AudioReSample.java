/*
 * Upsamples 16-bit PCM chunks by an integer factor and smooths them with FIR filters. Filter
 * history is kept between calls so that consecutive chunks join without gaps. resameple first
 * fills each gap between input samples by linear interpolation, then runs Filter with the mh1
 * table and the mVol gain. When setFre has chosen 2, it also rectifies that result and runs Filter
 * again with mh2. The output arrays are fields reused by every call, so a returned array is
 * overwritten by the next call, and reset clears the history before an unrelated stream is fed in.
 */
package obnolia.cczk.com.utils.babyvoice;

public class AudioReSample {
    private int mSampleFrequency = 1000;
    private int mFrequency = 8000;
    /**
     * The defaults give a factor of 8000 / 1000 = 8; the constructor recomputes it from its
     * arguments.
     */
    private int mFreDiff = mFrequency / mSampleFrequency;
    private int mTimesPerFrame = 50; //(定义每复采样的帧率，每秒50帧数)
    private int mPlayBufLenPerFrame = mTimesPerFrame * mFreDiff;

    /**
     * Holds the last input sample of the previous chunk, which is the start point for
     * interpolating the next chunk's first samples.
     */
    private int mPerFrameLastData=0;

    private int mDatasPerFrame = mFrequency / (1000 / mTimesPerFrame);
    private int mPlayBufWindowns = 3;             //播放窗口
    private int mPlayBufFramesPerWindown = 6;     //每个窗口帧大小
    private int mPlayBufLen = mDatasPerFrame * mPlayBufWindowns * mPlayBufFramesPerWindown;

    private int mPlayIndex = 0;
    private int mWriteIndex = 0;       //播放索引位置, 及将要写待播的数据位置

    /**
     * A value of 1 means one filter pass, and 2 adds the rectify-and-filter pass in resameple;
     * setFre accepts no other value.
     */
    private int mFreDoubles = 1;        //频率倍数
    /**
     * Filter length: both history arrays are this long, and Filter reads this many coefficients
     * from whichever table it is given.
     */
    private final int mN = 100;
    /**
     * This gain goes to the first Filter pass, which turns 2 into a scale of (2 - 1) * 0.5 + 1 =
     * 1.5.
     */
    private int mVol = 2;
    /**
     * History of the last mN interpolated samples, fed to the mh1 pass.
     */
    short[] mPerDatasSrc = new short[mN];
    /**
     * History of the last mN rectified samples, fed to the mh2 pass.
     */
    short[] mPerDatasFilter = new short[mN];

    //Fir1 低通滤波器   N=100;
    private double[] mh1 = {
            0.00000000000000000000,
            0.00000660171158362618,
            0.00002241350982545271,
            0.00002589512244300064,
            -0.00001317735022563120,
            -0.00011055156343038767,
            -0.00024588392809221801,
            -0.00035653760634871017,
            -0.00035526343820035763,
            -0.00016933434525700751,
            0.00021297683619620007,
            0.00071019758502438315,
            0.00114998040582343488,
            0.00131518956245922978,
            0.00102541572453544378,
            0.00022770226545476687,
            -0.00094035182535063558,
            -0.00214879264421932206,
            -0.00295136068207652424,
            -0.00292799593851824506,
            -0.00185341852677504930,
            0.00016755435553183560,
            0.00265699672801830156,
            0.00484964362316808993,
            0.00590319047862786071,
            0.00518245057616538870,
            0.00252986031509510296,
            -0.00157636509420034414,
            -0.00605398611506032486,
            -0.00946330700072851654,
            -0.01042459360171280783,
            -0.00809583901861267894,
            -0.00256215068964450651,
            0.00500784086888864866,
            0.01253030117678087060,
            0.01750130453212378775,
            0.01771750340650099529,
            0.01203581467660892402,
            0.00094826945496599023,
            -0.01322809198194097818,
            -0.02665679871024587693,
            -0.03476225831473722031,
            -0.03332715384565370650,
            -0.01964207802180361874,
            0.00659730107761861147,
            0.04290496790448073629,
            0.08427629114911128577,
            0.12409297314253879929,
            0.15547507669201699311,
            0.17276132665043228132,
            0.17276132665043228132,
            0.15547507669201699311,
            0.12409297314253879929,
            0.08427629114911128577,
            0.04290496790448073629,
            0.00659730107761861147,
            -0.01964207802180361874,
            -0.03332715384565370650,
            -0.03476225831473722031,
            -0.02665679871024587693,
            -0.01322809198194097818,
            0.00094826945496599023,
            0.01203581467660892402,
            0.01771750340650099529,
            0.01750130453212378775,
            0.01253030117678087060,
            0.00500784086888864866,
            -0.00256215068964450651,
            -0.00809583901861267894,
            -0.01042459360171280783,
            -0.00946330700072851654,
            -0.00605398611506032486,
            -0.00157636509420034414,
            0.00252986031509510296,
            0.00518245057616538870,
            0.00590319047862786071,
            0.00484964362316808993,
            0.00265699672801830156,
            0.00016755435553183560,
            -0.00185341852677504930,
            -0.00292799593851824506,
            -0.00295136068207652424,
            -0.00214879264421932206,
            -0.00094035182535063558,
            0.00022770226545476687,
            0.00102541572453544378,
            0.00131518956245922978,
            0.00114998040582343488,
            0.00071019758502438315,
            0.00021297683619620007,
            -0.00016933434525700751,
            -0.00035526343820035763,
            -0.00035653760634871017,
            -0.00024588392809221801,
            -0.00011055156343038767,
            -0.00001317735022563120,
            0.00002589512244300064,
            0.00002241350982545271,
            0.00000660171158362618,
            0.00000000000000000000
    };

    //Fir1 带通滤波器  N=100
    private double[] mh2 = {
            -0.00003757357008032388,
            -0.00031319804717121606,
            -0.00073285206642486718,
            -0.00107396980812193593,
            -0.00111636202963909745,
            -0.00076019390465098712,
            -0.00011555917205653398,
            0.00050526667757275189,
            0.00073096251218197431,
            0.00036588669142177079,
            -0.00041572862370516770,
            -0.00107100077155659758,
            -0.00095129778152207615,
            0.00027786149378041279,
            0.00231314359721902816,
            0.00424507813354196085,
            0.00502142790478147369,
            0.00413018913404807712,
            0.00207909190094267095,
            0.00028647909432218732,
            0.00031792902416727818,
            0.00284223217564589126,
            0.00695857952193663564,
            0.01043510781203414883,
            0.01089309645348167413,
            0.00733911068991141588,
            0.00109170389638782782,
            -0.00463565877062966047,
            -0.00648287799669536356,
            -0.00312987827392977047,
            0.00342879671397262167,
            0.00852619226451418612,
            0.00732651813453962762,
            -0.00207688235361960597,
            -0.01684659801753179356,
            -0.03026630063282157101,
            -0.03523742130094443608,
            -0.02870252162467505399,
            -0.01440943946342353322,
            -0.00199625076365990282,
            -0.00224874226191457753,
            -0.02064005305920791880,
            -0.05261672371166630008,
            -0.08364027461663909714,
            -0.09477313095217220189,
            -0.07164797933249385323,
            -0.01257195122654410037,
            0.06850912008947417163,
            0.14621012240116977397,
            0.19363035607095347586,
            0.19363035607095347586,
            0.14621012240116977397,
            0.06850912008947417163,
            -0.01257195122654410037,
            -0.07164797933249385323,
            -0.09477313095217220189,
            -0.08364027461663909714,
            -0.05261672371166630008,
            -0.02064005305920791880,
            -0.00224874226191457753,
            -0.00199625076365990282,
            -0.01440943946342353322,
            -0.02870252162467505399,
            -0.03523742130094443608,
            -0.03026630063282157101,
            -0.01684659801753179356,
            -0.00207688235361960597,
            0.00732651813453962762,
            0.00852619226451418612,
            0.00342879671397262167,
            -0.00312987827392977047,
            -0.00648287799669536356,
            -0.00463565877062966047,
            0.00109170389638782782,
            0.00733911068991141588,
            0.01089309645348167413,
            0.01043510781203414883,
            0.00695857952193663564,
            0.00284223217564589126,
            0.00031792902416727818,
            0.00028647909432218732,
            0.00207909190094267095,
            0.00413018913404807712,
            0.00502142790478147369,
            0.00424507813354196085,
            0.00231314359721902816,
            0.00027786149378041279,
            -0.00095129778152207615,
            -0.00107100077155659758,
            -0.00041572862370516770,
            0.00036588669142177079,
            0.00073096251218197431,
            0.00050526667757275189,
            -0.00011555917205653398,
            -0.00076019390465098712,
            -0.00111636202963909745,
            -0.00107396980812193593,
            -0.00073285206642486718,
            -0.00031319804717121606,
            -0.00003757357008032388
    };

    //Fir1  带通滤波器   N=100
    private double[] mh3 = {
            0.00002660000809216624,
            0.00008745789824975898,
            -0.00063144308394666692,
            -0.00060068441149094348,
            0.00037013508595884291,
            0.00051501908887225476,
            -0.00047440695389088305,
            -0.00040674426818578864,
            0.00117668709327137540,
            0.00148686743823453037,
            -0.00008698038482638411,
            0.00005861563259631512,
            0.00270446249692335291,
            0.00319676656714794963,
            0.00055209715710194348,
            0.00070400530368999166,
            0.00482444861538116496,
            0.00537445435651745449,
            0.00091490934479857485,
            0.00083835419049764477,
            0.00680722306993678408,
            0.00714597672695060131,
            -0.00015075415669501972,
            -0.00081379822912454023,
            0.00746400196954061076,
            0.00727832589425641220,
            -0.00411837282747385074,
            -0.00572048580160842183,
            0.00568240190615246339,
            0.00479455911669445323,
            -0.01220070308575345091,
            -0.01493459839388557271,
            0.00119149283245460879,
            -0.00024454508785436829,
            -0.02482140366957564058,
            -0.02865324141518555737,
            -0.00468911981932239732,
            -0.00601214773059540434,
            -0.04167754215204622673,
            -0.04655630767153206832,
            -0.00822261820509559909,
            -0.00789403727644453647,
            -0.06361225174621205083,
            -0.07071801706449370837,
            0.00031371960516551400,
            0.00784319029685861083,
            -0.10628000498224284637,
            -0.13332606078931054418,
            0.10516958874328749128,
            0.40510160304834307912,
            0.40510160304834307912,
            0.10516958874328749128,
            -0.13332606078931054418,
            -0.10628000498224284637,
            0.00784319029685861083,
            0.00031371960516551400,
            -0.07071801706449370837,
            -0.06361225174621205083,
            -0.00789403727644453647,
            -0.00822261820509559909,
            -0.04655630767153206832,
            -0.04167754215204622673,
            -0.00601214773059540434,
            -0.00468911981932239732,
            -0.02865324141518555737,
            -0.02482140366957564058,
            -0.00024454508785436829,
            0.00119149283245460879,
            -0.01493459839388557271,
            -0.01220070308575345091,
            0.00479455911669445323,
            0.00568240190615246339,
            -0.00572048580160842183,
            -0.00411837282747385074,
            0.00727832589425641220,
            0.00746400196954061076,
            -0.00081379822912454023,
            -0.00015075415669501972,
            0.00714597672695060131,
            0.00680722306993678408,
            0.00083835419049764477,
            0.00091490934479857485,
            0.00537445435651745449,
            0.00482444861538116496,
            0.00070400530368999166,
            0.00055209715710194348,
            0.00319676656714794963,
            0.00270446249692335291,
            0.00005861563259631512,
            -0.00008698038482638411,
            0.00148686743823453037,
            0.00117668709327137540,
            -0.00040674426818578864,
            -0.00047440695389088305,
            0.00051501908887225476,
            0.00037013508595884291,
            -0.00060068441149094348,
            -0.00063144308394666692,
            0.00008745789824975898,
            0.00002660000809216624
    };

    /**
     * With (8000, 2000), as AudioTrackPlayer calls it, mFreDiff = 4 and mDatasPerFrame = 8000 /
     * (1000 / 50) = 400. Integer division drops any remainder, so a ratio such as 8000 / 3000
     * gives a factor of 2.
     */
    public AudioReSample(int newFrequency, int newSampleFrequency) {
        mFrequency = newFrequency;
        mSampleFrequency = newSampleFrequency;
        mFreDiff = mFrequency / mSampleFrequency;
        mTimesPerFrame = 50;
        mPlayBufLenPerFrame = mTimesPerFrame * mFreDiff;
        mDatasPerFrame = mFrequency / (1000 / mTimesPerFrame);
        for (int i = 0; i < mN; i++) {
            mPerDatasSrc[i] = 0;
            mPerDatasFilter[i] = 0;
        }
    }

    /**
     * Clears both filter histories so the next chunk is filtered as if it were preceded by
     * silence; mPerFrameLastData is left as it was.
     */
    public void reset(){
        for (int i = 0; i < mN; i++) {
            mPerDatasSrc[i] = 0;
            mPerDatasFilter[i] = 0;
        }
    }

    public void setFre(int newFre) {
        if (newFre >= 1 && newFre <= 2) {
            this.mFreDoubles = newFre;
        }
    }

    /**
     * Gives the output length of one mN-sample input chunk: 100 * 4 = 400 at the factor
     * AudioTrackPlayer uses, which is exactly the size of the buffers below.
     */
    public int minPerFrameSize(){
        return mN*mFreDiff;
    }

    /**
     * These are the shared output and work buffers. OUT_DATA_LEN = mFreDiff * bufSize must not
     * exceed 400 or the loops index past their end; at factor 4, bufSize can be at most 100.
     */
    short[] OUT_DATA = new short[400];
    short[] INT_DATA = new short[400];
    /**
     * Returns the whole 400-entry OUT_DATA array, whatever OUT_DATA_LEN was. bufSize must be at
     * least 1, because the last sample is read first. OUT_DATA_LEN must be at least mN, because
     * the history copies read its last mN entries.
     */
    public short[] resameple(short[] data, int bufSize) {//数据重采样
        int OUT_DATA_LEN = mFreDiff * bufSize;
        short []OUT_DATA = this.OUT_DATA;     //频率转化后的数据
        short []INT_DATA = this.INT_DATA;
        //(1)清空缓冲
        for (int i = 0; i < OUT_DATA_LEN; i++) {
            // Only the first OUT_DATA_LEN entries are cleared, so older values beyond them stay in
            // the returned array.
            OUT_DATA[i]=0;
            INT_DATA[i]=0;
        }

        //(2)菱形滤波（线性化）
        int cur=mPerFrameLastData;
        // This is saved before the loop so that the next call interpolates from this chunk's final
        // sample.
        mPerFrameLastData=data[bufSize-1];
        for (int i = 0; i < bufSize; i++) {
            int next = data[i];
            // Worked example at factor 4: cur = 0 and next = 100 give per_diff = 25 and the
            // samples 25, 50, 75, 100. Each input sample therefore ends its group, and the
            // previous sample is not repeated.
            float per_diff = (float) (next-cur) / mFreDiff;
            for (int j = 0; j < mFreDiff; j++) {
                INT_DATA[i*mFreDiff+j] = (short) (cur + per_diff * (j+1));
            }
            cur = next;
        }

        // First pass: the mh1 table with gain mVol writes the filtered samples into OUT_DATA.
        Filter(INT_DATA, OUT_DATA, mPerDatasSrc, mh1, OUT_DATA_LEN, mN, mVol);
        for (int i = 0; i < mN; i++) {
            // Keeps the last mN interpolated samples as history for the next call's first pass.
            mPerDatasSrc[i] = INT_DATA[OUT_DATA_LEN-mN+i];
        }

        if (mFreDoubles == 2){
            for (int i = 0; i<OUT_DATA_LEN; i++)  {
                // Full-wave rectifies the first-pass output before the second pass reads it from
                // INT_DATA.
                INT_DATA[i] = (short) Math.abs(OUT_DATA[i]);
            }
            // The second pass uses mh2 and gain 2, a scale of 1.5, with its own history, and
            // overwrites OUT_DATA.
            Filter(INT_DATA, OUT_DATA, mPerDatasFilter, mh2, OUT_DATA_LEN, mN, 2);
            for (int i=0; i<mN;i++) {
                mPerDatasFilter[i] = INT_DATA[OUT_DATA_LEN-mN+i];
            }
        }
        return OUT_DATA;
    }

    /**
     * This is a direct-form FIR: each output is the dot product of N coefficients with the newest
     * N scaled inputs, and inputs before indata[0] come from pre_indata. Inputs are scaled by k
     * and clamped before filtering, and the sum is clamped again before it is narrowed to short.
     * pre_indata is updated in place with unscaled samples, which carries the state into the next
     * call.
     */
    void Filter(short[]indata, short[]outdata, short[]pre_indata, double[]h, int INDATA_LEN, int N, int vol){
        int i, j;
        double k = 1.0;
        // Maps the gain so that vol 1 gives 1.0, vol 2 gives 1.5 and vol 3 gives 2.0.
        k = ((double)vol - 1.0) * 0.5 + 1.0;
        double tmp = 0.0;
        // Layout: entries 0..N-1 hold the scaled history and entries N..N+INDATA_LEN-1 hold the
        // scaled new input. The array is allocated on every call.
        int[]filterdata = new int[INDATA_LEN + N];   //N是滤波器长度
        for (i = 0; i < N; i++){
            filterdata[i]   = (int)((double)pre_indata[i] * k);
            // Clamping keeps scaled values in 16-bit range; for example, 30000 * 1.5 = 45000
            // becomes 32767.
            if (filterdata[i] > 32767)  filterdata[i] = 32767;
            else if (filterdata[i] < -32767) filterdata[i] = -32767;
        }

        for(i=N; i<INDATA_LEN + N; i++){
            filterdata[i]   = (int)((double)indata[i-N] * k);
            if (filterdata[i] > 32767) filterdata[i] = 32767;
            else if (filterdata[i] < -32767) filterdata[i] = -32767;
        }

        // The history can be rewritten here because filterdata already holds its own scaled copy
        // of the old history.
        if (INDATA_LEN >= N){
            for (i = 0; i< N; i++){
                pre_indata[i] = indata[INDATA_LEN - N + i];
            }
        }
        else {
            // For short input, the old history shifts left by INDATA_LEN and the new samples are
            // appended. For example, N = 100 and INDATA_LEN = 30 move history 30..99 into slots
            // 0..69 and put the input in 70..99.
            int remainder = N - INDATA_LEN;
            i = 0;
            j = 0;
            for (i = 0; i < remainder; i++){
                pre_indata[i] = pre_indata[i + INDATA_LEN];
            }
            for (j = 0; j < INDATA_LEN; j++){
                pre_indata[i] = indata[j];
                i++;
            }
        }

        for (j = 0; j < INDATA_LEN; j++) {
            tmp = 0;
            for (i = 0; i < N; i++) {
                // j - i + N runs from j + N (i = 0, the current sample indata[j]) down to j + 1 (i
                // = N - 1). So h[0] weights the newest sample, and for j < N - 1 the window
                // reaches back into the history.
                tmp += h[i] * filterdata[j - i + N];
            }
            // Clamping to ±32767 stops the short cast from wrapping, so -32768 is never produced.
            if (tmp > 32767) tmp = 32767;
            else if (tmp < -32767) tmp = -32767;
            outdata[j] = (short)tmp;
        }
    }
}

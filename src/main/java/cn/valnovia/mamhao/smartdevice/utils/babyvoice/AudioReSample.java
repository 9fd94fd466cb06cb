/*
 * Raises the sample rate of short PCM frames by an integer factor and filters them, keeping state
 * between calls so consecutive frames join smoothly. resameple fills each gap between neighbouring
 * input samples by linear interpolation, starting from the previous frame's last sample, then runs
 * Filter with the mh1 taps and a gain from mVol. When setFre chose 2, it rectifies that result and
 * filters again with mh2. Each pass keeps its last mN inputs as history, and reset clears both
 * histories. Results go to shared 400-sample arrays that each call overwrites.
 */
package cn.valnovia.mamhao.smartdevice.utils.babyvoice;

public class AudioReSample {
    /**
     * The defaults give a factor of 8000 / 1000 = 8. The constructor recomputes the factor and the
     * per-frame values below from its arguments.
     */
    private int mSampleFrequency = 1000;
    private int mFrequency = 8000;
    private int mFreDiff = mFrequency / mSampleFrequency;
    private int mTimesPerFrame = 50;
    private int mPerFrameLastData = 0;
    private int mPlayBufLenPerFrame = mTimesPerFrame * mFreDiff;
    private int mDatasPerFrame = (int)(mFrequency/(1000/mTimesPerFrame));

    private int mPlayBufWindowns = 3;
    private int mPlayBufFramesPerWindown = 6;
    private int mPlayBufLen = mDatasPerFrame * mPlayBufWindowns * mPlayBufFramesPerWindown;
    private int mPlayIndex = 0;
    private int mWriteIndex = 0;
    private int mFreDoubles = 1;
    /**
     * Gain code for the first Filter pass; Filter turns 2 into an amplification of 1.5.
     */
    private int mVol = 2;

    /**
     * Number of filter taps and of history samples; it matches the 100 entries of each coefficient
     * table.
     */
    private final int mN = 100;
    /**
     * History of the last mN interpolated samples fed to the first filter pass.
     */
    short[] mPerDatasSrc = new short[mN];
    /**
     * History for the second pass, used only when mFreDoubles is 2.
     */
    short[] mPerDatasFilter = new short[mN];

    /**
     * Taps for the first Filter pass in resameple.
     */
    private double[] mh1 = {
        0,
        0.00000660172,
        0.0000224135,
        0.0000258951,
        -0.0000131774,
        -0.000110552,
        -0.0002458840,
        -0.0003565380,
        -0.0003552620,
        -0.0001693340,
        0.0002129760,
        0.0007101980,
        0.0011499800,
        0.0013151900,
        0.0010254200,
        0.0002277020,
        -0.0009403520,
        -0.0021487900,
        -0.0029513600,
        -0.0029280000,
        -0.0018534200,
        0.0001675540,
        0.0026570000,
        0.0048496400,
        0.0059031900,
        0.0051824500,
        0.0025298600,
        -0.0015763700,
        -0.0060539900,
        -0.0094633100,
        -0.0104246000,
        -0.0080958400,
        -0.0025621500,
        0.0050078400,
        0.0125303000,
        0.0175013000,
        0.0177175000,
        0.0120358000,
        0.0009482700,
        -0.0132281000,
        -0.0266568000,
        -0.0347623000,
        -0.0333272000,
        -0.0196421000,
        0.0065973000,
        0.0429050000,
        0.0842762000,
        0.1240930000,
        0.1554750000,
        0.1727610000,
        0.1727610000,
        0.1554750000,
        0.1240930000,
        0.0842762000,
        0.0429050000,
        0.0065973000,
        -0.0196421000,
        -0.0333272000,
        -0.0347623000,
        -0.0266568000,
        -0.0132281000,
        0.0009482700,
        0.0120358000,
        0.0177175000,
        0.0175013000,
        0.0125303000,
        0.0050078400,
        -0.0025621500,
        -0.0080958400,
        -0.0104246000,
        -0.0094633100,
        -0.0060539900,
        -0.0015763700,
        0.0025298600,
        0.0051824500,
        0.0059031900,
        0.0048496400,
        0.0026570000,
        0.0001675540,
        -0.0018534200,
        -0.0029280000,
        -0.0029513600,
        -0.0021487900,
        -0.0009403520,
        0.0002277020,
        0.0010254200,
        0.0013151900,
        0.0011499800,
        0.0007101980,
        0.0002129760,
        -0.0001693340,
        -0.0003552620,
        -0.0003565380,
        -0.0002458840,
        -0.000110552,
        -0.0000131774,
        0.0000258951,
        0.0000224135,
        0.00000660172,
        0};

    /**
     * Taps for the second pass, applied to the rectified output of the first.
     */
    private double[] mh2 = {
        -0.0000375736,
        -0.0003131980,
        -0.0007328520,
        -0.0010739700,
        -0.0011163600,
        -0.0007601940,
        -0.0001155590,
        0.0005052670,
        0.0007309630,
        0.0003658870,
        -0.0004157290,
        -0.0010710000,
        -0.0009512980,
        0.0002778620,
        0.0023131400,
        0.0042450800,
        0.0050214300,
        0.0041301900,
        0.0020790900,
        0.0002864790,
        0.0003179290,
        0.0028422300,
        0.0069585800,
        0.0104351000,
        0.0108931000,
        0.0073391100,
        0.0010917000,
        -0.0046356600,
        -0.0064828800,
        -0.0031298800,
        0.0034288000,
        0.0085261900,
        0.0073265200,
        -0.0020768800,
        -0.0168466000,
        -0.0302663000,
        -0.0352374000,
        -0.0287025000,
        -0.0144094000,
        -0.0019962500,
        -0.0022487400,
        -0.0206401000,
        -0.0526167000,
        -0.0836403000,
        -0.0947731000,
        -0.0716480000,
        -0.0125719000,
        0.0685091000,
        0.1462100000,
        0.1936300000,
        0.1936300000,
        0.1462100000,
        0.0685091000,
        -0.0125719000,
        -0.0716480000,
        -0.0947731000,
        -0.0836403000,
        -0.0526167000,
        -0.0206401000,
        -0.0022487400,
        -0.0019962500,
        -0.0144094000,
        -0.0287025000,
        -0.0352374000,
        -0.0302663000,
        -0.0168466000,
        -0.0020768800,
        0.0073265200,
        0.0085261900,
        0.0034288000,
        -0.0031298800,
        -0.0064828800,
        -0.0046356600,
        0.0010917000,
        0.0073391100,
        0.0108931000,
        0.0104351000,
        0.0069585800,
        0.0028422300,
        0.0003179290,
        0.0002864790,
        0.0020790900,
        0.0041301900,
        0.0050214300,
        0.0042450800,
        0.0023131400,
        0.0002778620,
        -0.0009512980,
        -0.0010710000,
        -0.0004157290,
        0.0003658870,
        0.0007309630,
        0.0005052670,
        -0.0001155590,
        -0.0007601940,
        -0.0011163600,
        -0.0010739700,
        -0.0007328520,
        -0.0003131980,
        -0.0000375736};

    private double[] mh3 = {
        0.0000266000,
        0.0000874579,
        -0.0006314430,
        -0.0006006840,
        0.0003701350,
        0.0005150190,
        -0.0004744070,
        -0.0004067440,
        0.0011766900,
        0.0014868700,
        -0.0000869804,
        0.0000586156,
        0.0027044600,
        0.0031967700,
        0.0005520970,
        0.0007040050,
        0.0048244500,
        0.0053744500,
        0.0009149090,
        0.0008383540,
        0.0068072200,
        0.0071459800,
        -0.0001507540,
        -0.0008137980,
        0.0074640000,
        0.0072783300,
        -0.0041183700,
        -0.0057204900,
        0.0056824000,
        0.0047945600,
        -0.0122007000,
        -0.0149346000,
        0.0011914900,
        -0.0002445490,
        -0.0248214000,
        -0.0286532000,
        -0.0046891200,
        -0.0060121500,
        -0.0416775000,
        -0.0465563000,
        -0.0082226200,
        -0.0078940400,
        -0.0636123000,
        -0.0707180000,
        0.0003137200,
        0.0078431900,
        -0.1062800000,
        -0.1333260000,
        0.1051700000,
        0.4051020000,
        0.4051020000,
        0.1051700000,
        -0.1333260000,
        -0.1062800000,
        0.0078431900,
        0.0003137200,
        -0.0707180000,
        -0.0636123000,
        -0.0078940400,
        -0.0082226200,
        -0.0465563000,
        -0.0416775000,
        -0.0060121500,
        -0.0046891200,
        -0.0286532000,
        -0.0248214000,
        -0.0002445490,
        0.0011914900,
        -0.0149346000,
        -0.0122007000,
        0.0047945600,
        0.0056824000,
        -0.0057204900,
        -0.0041183700,
        0.0072783300,
        0.0074640000,
        -0.0008137980,
        -0.0001507540,
        0.0071459800,
        0.0068072200,
        0.0008383540,
        0.0009149090,
        0.0053744500,
        0.0048244500,
        0.0007040050,
        0.0005520970,
        0.0031967700,
        0.0027044600,
        0.0000586156,
        -0.0000869804,
        0.0014868700,
        0.0011766900,
        -0.0004067440,
        -0.0004744070,
        0.0005150190,
        0.0003701350,
        -0.0006006840,
        -0.0006314430,
        0.0000874579,
        0.0000266000
    };

    /**
     * Integer division sets the factor, so AudioTrackPlayer's (8000, 2000) gives 4. A devFreq that
     * does not divide freq is truncated (8000 / 3000 = 2), and devFreq 0 throws
     * ArithmeticException. mDatasPerFrame becomes freq / 20, here 400.
     */
    public AudioReSample(int freq , int devFreq) {
        mFrequency = freq;
        mSampleFrequency = devFreq;
        mFreDiff = mFrequency / mSampleFrequency;
        mTimesPerFrame = 50;
        mPlayBufLenPerFrame = mTimesPerFrame * mFreDiff;
        mDatasPerFrame = (int)(mFrequency/(1000/mTimesPerFrame));
        reset();
    }

    /**
     * The next frame is filtered as if preceded by silence. mPerFrameLastData is not cleared, so
     * the first interpolation gap still starts from the last sample seen.
     */
    public void reset(){
        for (int i=0; i<mN; ++i){
            mPerDatasSrc[i] = 0;
            mPerDatasFilter[i] = 0;
        }
    }

    /***
     * @param fre 范围1和2
     * 为2时resample将翻倍输出。
     */

    public void setFre(int fre)
    {
        // Values other than 1 and 2 are ignored and the current setting is kept.
        if (fre >= 1 && fre <= 2)
        {
            mFreDoubles = fre;
        }
    }

    // 最小取样个数
    public int minPerFrameSize() {
        // With factor 4 this is 400, the length of OUT_DATA and INT_DATA. AudioTrackPlayer uses it
        // as the free space one frame needs.
        return 100 * mFreDiff;
    }


    /**
     * Needs len × mFreDiff between mN and 400. Below 100 the history copy indexes a negative
     * position, and above 400 the shared arrays overflow; both throw
     * ArrayIndexOutOfBoundsException. The result is OUT_DATA itself, 400 long, and the next call
     * overwrites it.
     */
    public short[] resameple(short[] data, int len) {


        int indataLen = len * mFreDiff;
        short[] outdata = OUT_DATA;
        short[] intdata = INT_DATA;

        // Only the first indataLen entries are cleared; later entries keep values from earlier
        // calls.
        for (int i=0; i<indataLen; ++i) {
            outdata[i] = 0;
            intdata[i] = 0;
        }

        int perData = mPerFrameLastData;
        // 因为n内插了(n-1)数据，最后一个数据没用到，现在用上。
        mPerFrameLastData = data[len-1];
        // Each input sample yields mFreDiff outputs stepping from the previous sample to it. With
        // factor 4, a previous sample of 0 and data[i] of 100 give a delta of 25 and outputs 25,
        // 50, 75, 100, the last equal to data[i].
        for (int i = 0; i < len; ++i) {
            for (int j = 0; j < mFreDiff; ++j) {
                float delta = data[i] - perData;
                delta = delta / mFreDiff;
                intdata[mFreDiff * i + j] = (short) (perData + (j+1) * delta);
            }
            perData = data[i];
        }


        // The first pass uses the mh1 taps, gain 1.5 from mVol and the history mPerDatasSrc, and
        // puts its result in outdata.
        Filter(intdata, outdata, mPerDatasSrc, mh1, indataLen, mN, mVol);
        // Keeps the last mN interpolated samples as history for the next call. When indataLen ≥
        // mN, Filter has already stored these same values.
        for (int i=0; i<mN; ++i)
        {
            mPerDatasSrc[i] = intdata[indataLen-mPerDatasSrc.length+i];
        }
        if (mFreDoubles == 2)
        {
            // The absolute value of the first pass feeds the second pass. INT_DATA can be reused
            // because its interpolated samples are already in history.
            for (int i=0; i<indataLen; ++i)
                intdata[i] = (short)Math.abs(outdata[i]);

            // The second pass uses mh2 and vol 2 (gain 1.5), replaces outdata and keeps its own
            // history in mPerDatasFilter.
            Filter(intdata, outdata, mPerDatasFilter, mh2, indataLen, mN, 2);
            for (int i=0; i<mN; ++i)
            {
                mPerDatasFilter[i] = intdata[indataLen-mPerDatasFilter.length+i];
            }
        }

        return outdata;

    }

    /**
     * Shared working arrays. resameple returns OUT_DATA itself, so callers must copy what they
     * need before calling again.
     */
    short[] OUT_DATA = new short[400];
    short[] INT_DATA = new short[400];

    /////////////////////////////////////////////////////////////////////////////
    //	函数名称：Filter
    //	功能描述：FIR滤波，输入数据先按vol放大并限幅
    //	输入参数：indata：输入数据
    //			 predata：延迟队列，存上一段输入数据
    //			 h:窗函数
    //			 indataLen：输入数据原始数据长度
    //		     firN：窗函数系数个数
    //		     vol：放大系数
    //	输出参数：outdata：输出数据
    /////////////////////////////////////////////////////////////////////////////
    void Filter(short[] indata, short[] outdata, short[] predata, double[] h, int indataLen, int firN, int vol) {
        // vol 1 gives 1.0, vol 2 gives 1.5 and vol 3 gives 2.0.
        double ampl = 1.0 + (vol-1)*0.5;
        // data holds firN history samples followed by the indataLen new ones, all scaled by ampl
        // and clipped to ±32767. This lets the convolution reach back across the frame boundary.
        int[] data = new int[indataLen + firN];
        for (int i = 0; i < firN; i++) {
            data[i] = (int) (predata[i]*ampl);
            if (data[i] > 32767) {
                data[i] = 32767;
            } else if (data[i] < -32767) {
                data[i] = -32767;
            }
        }
        for (int i = firN; i < indataLen + firN; i++) {
            data[i] = (int) (indata[i - firN] * ampl);
            if (data[i] > 32767) {
                data[i] = 32767;
            } else if (data[i] < -32767) {
                data[i] = -32767;
            }
        }
        // History stores the unscaled inputs, so each later use scales them once.
        if (indataLen >= firN) {//输入数据长度>=firN
            for (int n = 0; n < firN; n++) {
                predata[n] = indata[indataLen - firN + n];
            }
        } else {//输入数据长度<firN
            // A short input shifts the history left. With firN 100 and indataLen 30, entries 30–99
            // move to 0–69 and the 30 new samples fill 70–99.
            int temp = firN - indataLen;
            int i = 0;
            for (i = 0; i < temp; i++) {
                predata[i] = predata[i + indataLen];
            }
            for (int n = 0; n < indataLen; n++) {
                predata[i] = indata[n];
                i++;
            }
        }
        for (int n = 0; n < indataLen; n++) {
            double y = 0;
            // data[n + firN] is indata[n], so m = 0 weights the current sample and m = firN − 1
            // the sample firN − 1 earlier; data[0] is never read.
            for (int m = 0; m < firN; m++)
                y = y + h[m] * data[n - m + firN];
            // Output is clipped to ±32767, and the short cast truncates toward zero.
            if (y > 32767) {
                y = 32767;
            } else if (y < -32767) {
                y = -32767;
            }
            outdata[n] = (short) y;
        }
    }


}

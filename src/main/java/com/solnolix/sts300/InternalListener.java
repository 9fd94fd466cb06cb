package com.solnolix.sts300;

public interface InternalListener {
        /**
         * This callback interface notifies when data will be saved to internal database
         *
         * @param year
         * @param month
         * @param date
         * @param data Raw sleep data in hex format
         */
        void saveToDatabase(int year, int month, int date, String data);

        void matRequestSleepLogAck(boolean isSuccess);

        void sleepLogUploaded(boolean isSuccess);

        void matInfoResponseInvalid();

        /**
         * Carries one day's raw sleep log; STS300 uploads it to the cloud only when an account is
         * set.
         */
        void sleepLogRawData(int year, int month, int date, int bleSyncResp, int overallStatus, int version, String rawData);
}
